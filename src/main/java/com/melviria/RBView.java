package com.melviria;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The view that RBActivity.showGL adds for the core to draw on. The core sets it up, and again
 * after each touch, through SetupViewParams.
 */
public class RBView extends GLSurfaceView {

    public RBView(Context context) {
        super(context);
    }

    public native void SetupViewParams(Class view_class);
}
