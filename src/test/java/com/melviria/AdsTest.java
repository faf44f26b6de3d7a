/*
 * Each network is first called before it is set up and must report nothing, then set up, checked
 * for readiness, shown, and its end reported to the core as a counted native call. Running the
 * main looper with idle is what lets loads and plays finish. Back-to-back plays show that a second
 * play or show is ignored while one is running.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Launched.count;
import static testing.Launched.field;
import static testing.Launched.idle;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.playhaven.android.view.FullScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The ad networks of the chain, each against a stand-in network that fills. */
public class AdsTest extends ChainStarted {

    @Test
    public void chartboostCachesAndPlaysAVideoAndAnInterstitial() {
        // Before InitChartboost nothing is cached, and this banner call shows nothing, since
        // InterstitialFinished is only counted after the later show.
        assertFalse(activity.CanPlayVideoChartboost());
        activity.ShowBannerChartboost();
        activity.InitChartboost("app", "signature");
        // The load stays in progress until idle runs the main looper.
        assertTrue(activity.UpdateVideoInProgressChartboost());
        idle();
        assertFalse(activity.UpdateVideoInProgressChartboost());
        assertTrue(activity.CanShowBannerChartboost());
        assertTrue(activity.CanPlayVideoChartboost());

        activity.PlayVideoChartboost();
        idle();
        assertEquals(1, count("com_melviria_RBChartboostActivity.VideoComplete(true)"));
        // A video is still playable after one completes.
        assertTrue(activity.CanPlayVideoChartboost());

        activity.ShowBannerChartboost();
        idle();
        assertEquals(1, count("com_melviria_RBChartboostActivity.InterstitialFinished(true)"));
    }

    @Test
    public void upsightOpensAPlacementAndReportsItsEnd() {
        // Neither a show before any session nor a session with null token and secret lets Upsight
        // show.
        activity.ShowBannerUpsight();
        activity.StartSessionUpsight(null, null);
        idle();
        assertFalse(activity.CanShowBannerUpsight());

        activity.StartSessionUpsight("token", "secret");
        idle();
        assertTrue(activity.CanShowBannerUpsight());
        activity.ShowBannerUpsight();
        // The placement opens FullScreen for a result; returning RESULT_OK reports
        // InterstitialFinished(true), and the next placement can show again.
        IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FullScreen.class.getName(), shown.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(shown.intent, Activity.RESULT_OK, null);
        assertEquals(1, count("com_melviria_RBUpsightActivity.InterstitialFinished(true)"));
        assertTrue(activity.CanShowBannerUpsight());
    }

    @Test
    public void upsightReportsAPlacementThatCannotShow() throws Exception {
        activity.StartSessionUpsight("token", "secret");
        idle();
        ((com.playhaven.android.Placement) field(activity, "m_placement")).reset();
        activity.ShowBannerUpsight();
        assertEquals(1, count("com_melviria_RBUpsightActivity.InterstitialFinished(false)"));
    }

    @Test
    public void adColonyPlaysOneVideoAfterAnotherOnceConfigured() {
        // A play before InitializeAdColony ends without any PlayEnds call.
        activity.PlayAdColony();
        idle();
        assertEquals(0, count("com_melviria_RBAdColonyActivity.PlayEnds"));
        activity.InitializeAdColony("version:1.0", "app", "zone");
        idle();
        // Each round plays one more video, so the count of PlayEnds(true) equals the round number.
        for (int played = 1; played <= 2; played++) {
            assertTrue(activity.CanPlayAdColony());
            activity.PlayAdColony();
            idle();
            assertEquals(played, count("com_melviria_RBAdColonyActivity.PlayEnds(true)"));
        }
    }

    @Test
    public void vunglePlaysOneVideoAfterAnother() {
        activity.InitializeVungle("app");
        idle();
        for (int played = 1; played <= 2; played++) {
            assertTrue(activity.CanPlayVungle());
            // CanPlayVungle turns false while a video plays, and the second PlayVungle is dropped,
            // so each round adds exactly one PlayEnds, and it is a true one.
            activity.PlayVungle();
            assertFalse(activity.CanPlayVungle());
            activity.PlayVungle();
            idle();
            assertEquals(played, count("com_melviria_RBVungleActivity.PlayEnds"));
            assertEquals(played, count("com_melviria_RBVungleActivity.PlayEnds(true)"));
        }
    }

    @Test
    public void appLovinReportsWhetherTheVideoWasWatchedAndTheInterstitialsEnd() throws Exception {
        // Nothing can be shown before InitAppLovin.
        assertFalse(activity.CanShowBannerAppLovin());
        activity.InitAppLovin();
        idle();
        assertTrue(activity.CanPlayVideoAppLovin());
        activity.PlayVideoAppLovin();
        idle();
        assertEquals(1, count("com_melviria_RBAppLovinActivity.VideoComplete(true)"));

        assertTrue(activity.CanPlayVideoAppLovin());
        ((AppLovinIncentivizedInterstitial) field(activity, "m_video")).closeNextEarly();
        activity.PlayVideoAppLovin();
        idle();
        assertEquals(1, count("com_melviria_RBAppLovinActivity.VideoComplete(false)"));

        // CanShowBannerAppLovin is false while an interstitial shows and the second show is
        // dropped, so each round finishes exactly once.
        for (int shown = 1; shown <= 2; shown++) {
            assertTrue(activity.CanShowBannerAppLovin());
            activity.ShowBannerAppLovin();
            assertFalse(activity.CanShowBannerAppLovin());
            activity.ShowBannerAppLovin();
            idle();
            assertEquals(shown, count("com_melviria_RBAppLovinActivity.InterstitialFinished(true)"));
        }
    }
}
