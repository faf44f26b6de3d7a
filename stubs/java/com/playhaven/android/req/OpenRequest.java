package com.playhaven.android.req;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

// Stand-in for the PlayHaven (Upsight) SDK; see PlayHaven. The session opens with an empty answer.
public class OpenRequest {
    public void send(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> handleResponse(context, "{}"));
    }

    protected void handleResponse(Context context, String responseData) {
        Log.d("PlayHaven", "open: " + responseData);
    }
}
