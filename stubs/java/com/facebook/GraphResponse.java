/*
 * Holds just a raw body and an error, unlike the SDK's parsed response.
 */
package com.facebook;

// Stand-in for the Facebook SDK; see FacebookSdk.
public class GraphResponse {
    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
