/*
 * Each library's Android log lines and the recorded native calls show what the chain does. The
 * checks cover what is logged before and after a session starts, how event parameters are parsed,
 * how Graph requests complete or are cancelled, and that a second session key is ignored.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.Launched.count;
import static testing.Launched.idle;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Flurry, Facebook, Amazon and Adjust, as the core drives them through the chain. */
public class ServicesTest extends ChainStarted {

    /**
     * Collects, in order, the messages logged under one tag.
     */
    private static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @After
    public void loggedOut() {
        // Clearing the token keeps one test's login out of the next.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void flurryLogsEventsAndFollowsTheSessionOnceStarted() {
        // A pause and resume before StartSession logs nothing under Flurry.
        controller.pause().resume();
        assertTrue(logged("Flurry").isEmpty());
        activity.StartSession("key");
        idle();
        activity.StartEvent("level", "n;;3;;mode;;hard", true);
        activity.EndEvent("level", null);
        // Parameters arrive as name;;value pairs; "n;;3;;mode" leaves mode without a value, and
        // the event is then logged with no parameters at all.
        activity.StartEvent("odd", "n;;3;;mode", false);
        controller.pause().resume();
        List<String> flurry = logged("Flurry");
        assertEquals("init key", flurry.get(0));
        // Map order is not fixed, so both orders of the two parameters are accepted.
        assertTrue(flurry.contains("logEvent level {mode=hard, n=3} timed=true") || flurry.contains("logEvent level {n=3, mode=hard} timed=true"));
        assertTrue(flurry.contains("logEvent level"));
        assertTrue(flurry.contains("logEvent odd {} timed=false"));
        assertTrue(flurry.contains("onEndSession"));
        assertTrue(flurry.contains("onStartSession"));
        assertFalse(activity.CanShowBannerFlurry());
    }

    @Test
    public void facebookLogsEventsAndLogsInForGraphRequests() {
        activity.FacebookEvent("level", "n;;3");
        activity.FacebookEventPurchase(2.5f, "EUR");
        assertTrue(logged("FacebookAppEvents").contains("logEvent level Bundle[{n=3}]"));
        assertTrue(logged("FacebookAppEvents").contains("logPurchase 2.5 EUR"));
        // No request can be made before a login.
        assertNull(activity.FacebookMakeRequest());

        // The first login fails and reports false to the core; the second succeeds and reports
        // true.
        LoginManager.getInstance().failNextLogin(new FacebookException("network unreachable"));
        activity.FacebookLogin();
        assertEquals(1, count("com_melviria_RBFacebookActivity.StateChangedCb(false)"));
        assertFalse(activity.FacebookIsLoggedIn());
        activity.FacebookLogin();
        assertEquals(1, count("com_melviria_RBFacebookActivity.StateChangedCb(true)"));
        assertTrue(activity.FacebookIsLoggedIn());
        Bundle params = new Bundle();
        params.putString("fields", "name");
        activity.FacebookMakeRequest().start("me", params, true);
        idle();
        // The completion hands the core a flag and the response JSON; the flag is false on success
        // and true with an error body, as the next test shows.
        assertEquals(1, count("com_melviria_FBRequest.Complete(false, {\"path\":\"me\",\"method\":\"GET\",\"params\":{\"fields\":\"name\"}})"));

        // A cancelled request never completes, so the Complete count stays at one.
        FBRequest cancelled = activity.FacebookMakeRequest();
        cancelled.start("me", params, false);
        cancelled.cancel();
        idle();
        assertEquals(1, count("com_melviria_FBRequest.Complete"));

        activity.FacebookLogout();
        assertFalse(activity.FacebookIsLoggedIn());
        assertNull(activity.FacebookMakeRequest());
    }

    @Test
    public void aGraphRequestWithoutAValidTokenFailsAndLogsInAgain() {
        // A request made while logged in but started after logout fails with an error and starts a
        // new login, which succeeds: StateChangedCb(true) is reported twice.
        activity.FacebookLogin();
        FBRequest request = activity.FacebookMakeRequest();
        activity.FacebookLogout();
        request.start("me", new Bundle(), true);
        idle();
        assertEquals(1, count("com_melviria_FBRequest.Complete(true, {\"error\""));
        assertEquals(2, count("com_melviria_RBFacebookActivity.StateChangedCb(true)"));
        assertTrue(activity.FacebookIsLoggedIn());
    }

    @Test
    public void amazonAndAdjustStartTheirSessionOnceWithTheFirstKey() {
        // Only the first key reaches each SDK. Amazon registers the app under its package name,
        // and Adjust starts in production and then follows the pause and resume.
        activity.AmznStartSession("amazon-key");
        activity.AmznStartSession("other-key");
        activity.AdjustStartSession("adjust-token");
        activity.AdjustStartSession("other-token");
        idle();
        assertEquals(List.of("setAppKey amazon-key", "registerApp com.zalvaza.solitaire.amazon"), logged("AmazonAds"));
        assertEquals(List.of("onCreate adjust-token (production)", "onResume"), logged("Adjust"));
        controller.pause().resume();
        assertEquals(List.of("onCreate adjust-token (production)", "onResume", "onPause", "onResume"), logged("Adjust"));
    }
}
