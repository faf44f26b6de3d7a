package com.melviria;

import static testing.Launched.idle;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The older activity chain as its example starts it: RBAppLovinActivity, the top of the chain,
 * created, started and resumed. This test stands in for the native core and calls its methods.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChainStarted {
    protected ActivityController<RBAppLovinActivity> controller;
    protected RBAppLovinActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(RBAppLovinActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }
}
