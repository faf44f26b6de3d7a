package com.playhaven.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the PlayHaven (Upsight) SDK: a network that fills. Configuring needs a token and a
 * secret; an open request is answered on the main looper; preloading makes a placement ready;
 * showing it plays it through at once.
 */
public class PlayHaven {
    public static void configure(Context context, String token, String secret) throws PlayHavenException {
        if (token == null || secret == null) {
            throw new PlayHavenException("A token and a secret are needed");
        }
        Log.d("PlayHaven", "configure " + token);
    }
}
