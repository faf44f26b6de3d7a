/*
 * Sends nothing over the network; executeAsync answers from this request's own fields.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK; see FacebookSdk. The answer is the request itself as JSON: its
 * path, method and parameters.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private AccessToken accessToken;
    private String graphPath;
    private Bundle parameters = new Bundle();
    private HttpMethod httpMethod = HttpMethod.GET;
    private Callback callback;

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void setGraphPath(String graphPath) {
        this.graphPath = graphPath;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public GraphRequestAsyncTask executeAsync() {
        GraphRequestAsyncTask task = new GraphRequestAsyncTask();
        GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!task.cancelled && callback != null) {
                callback.onCompleted(response);
            }
        });
        return task;
    }

    private GraphResponse answer() {
        try {
            // Here a token that is not the current one fails, though Facebook's server accepts any
            // valid token of the app.
            if (accessToken == null || accessToken.isExpired() || accessToken != AccessToken.getCurrentAccessToken()) {
                String message = "Error validating access token";
                return new GraphResponse(new JSONObject().put("error", new JSONObject().put("message", message)).toString(),
                        new FacebookRequestError(message));
            }
            JSONObject params = new JSONObject();
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    params.put(key, String.valueOf(parameters.get(key)));
                }
            }
            return new GraphResponse(new JSONObject().put("path", graphPath).put("method", httpMethod.name())
                    .put("params", params).toString(), null);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
