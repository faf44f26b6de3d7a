/*
 * Checks HCCore's link and consent handling: openUrl starts a VIEW intent for the address, and
 * showGDPRDialog shows the message with an accept button and a terms button. The terms button
 * opens the link and brings up a fresh dialog, and only accepting reports TermsAccepted to the
 * core.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import testing.Launched;

public class ConsentTest extends Launched {

    @Test
    public void openUrlStartsAViewIntent() {
        ((HCCore) app.getCore()).openUrl("https://example.org/terms");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/terms", started.getDataString());
        // openUrl also leaves at least one log line under the SafeDK tag.
        assertFalse(ShadowLog.getLogsForTag("SafeDK").isEmpty());
    }

    @Test
    public void termsReopenTheDialogAndAcceptTellsTheCore() {
        HCCore core = (HCCore) app.getCore();
        core.showGDPRDialog("Privacy", "We keep scores.", "Accept", "Terms", "https://example.org/terms");
        // idle() runs the queued main-looper work, so the dialog that showGDPRDialog posts is
        // actually on screen.
        idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertEquals("We keep scores.", shadowOf(first).getMessage().toString());

        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("https://example.org/terms", shadowOf(activity).getNextStartedActivity().getDataString());
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // After the terms link opens, a new dialog object is expected, not the first one shown
        // again.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // The prefix has no parentheses, so this shows that no TermsAccepted call of any kind has
        // happened yet.
        assertEquals(0, count("core_HCCore.TermsAccepted"));

        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(second.isShowing());
        // The positive button both dismisses the dialog and makes exactly one TermsAccepted call.
        assertEquals(1, count("core_HCCore.TermsAccepted()"));
    }
}
