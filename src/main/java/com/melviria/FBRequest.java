/*
 * Runs one Facebook Graph API call at a time for native code and hands the result back through the
 * native Complete method. start stores the path, parameters and verb, then sendRequest builds a
 * GraphRequest with the current access token and posts its launch to the UI thread. The response
 * arrives in onCompleted. A cancel flag, shared by start, cancel and onCompleted, decides whether
 * a finished response still reaches native code.
 */
package com.melviria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

public class FBRequest implements GraphRequest.Callback {

    /**
     * Static, so only the first instance sets up the native statics, however many requests are
     * created later.
     */
    private static boolean ms_native_initialized = false;

    private GraphRequest    m_request = null;
    private String          m_graph_path = null;
    private Bundle          m_params = null;
    private boolean         m_http_get = true;

    private Activity			    m_context = null;
    private boolean                 m_is_cancelled = false;
    private GraphRequestAsyncTask   m_task = null;

    public FBRequest(Activity context) {

        if(!ms_native_initialized)
        {
            PlatformInitStatics();
            ms_native_initialized = true;
        }

        m_context = context;
    }

    private static native void PlatformInitStatics();
    private native void Complete(boolean failed, String response);

    private void sendRequest()
    {
        // A fresh request is built for each call, so m_request always names the latest start, and
        // the UI-thread check below compares against it.
        m_request = new GraphRequest();
        m_request.setAccessToken(AccessToken.getCurrentAccessToken());
        m_request.setGraphPath(m_graph_path);
        m_request.setParameters(m_params);
        m_request.setHttpMethod(m_http_get ? HttpMethod.GET : HttpMethod.POST);
        m_request.setCallback(this);

        // executeAsync is posted to the UI thread, so m_task stays null until that runs. A cancel
        // before then only sets the flag, and a request that a later start replaced is not sent.
        final GraphRequest request = m_request;
        m_context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (request == m_request)
                    m_task = request.executeAsync();
            }
        });
    }

    /**
     * Once the flag is set, onCompleted drops the response and Complete is never called for it,
     * even if the HTTP call has already finished.
     */
    public void cancel()
    {
        m_is_cancelled = true;
        if(m_task!=null)
            m_task.cancel(true);
    }

    public void onCompleted(GraphResponse graph_response)
    {
        // Cancelled requests also skip error handling, so no login prompt or dialog appears for
        // them.
        if(!m_is_cancelled)
        {
            boolean failed = graph_response.getError() != null;
            String response = graph_response.getRawResponse();

            if(failed)
            {
                Log.w(RBActivity.TAG, "Facebook Request: " + graph_response.getError().toString());
                // Login-recoverable errors go to the Facebook login manager to resolve with this
                // activity. Other errors show a dialog only when Facebook supplies a user-facing
                // title.
                if(graph_response.getError().getCategory() == FacebookRequestError.Category.LOGIN_RECOVERABLE)
                {
                    LoginManager.getInstance().resolveError(m_context, graph_response);
                }
                else
                {
                    String error_title = graph_response.getError().getErrorUserTitle();
                    String error_message = graph_response.getError().getErrorUserMessage();

                    if(error_title!=null)
                    {
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_context);
                        alertDialog.setMessage(error_message)
                                .setTitle(error_title)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                }
            }
            // Called for success and failure alike, with the raw response body, after any prompt
            // has been started.
            Complete(failed, response);
        }
    }

    public void start(String graph_path, Bundle params, boolean get)
    {
        // Clearing the flag here lets an object that was cancelled be reused for a new request.
        m_is_cancelled = false;

        m_graph_path = graph_path;
        m_params = params;
        m_http_get = get;

        sendRequest();
    }
}
