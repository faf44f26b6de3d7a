/*
 * Drives RBAppLovinActivity, as ChainStarted sets it up, the way the native core would. It checks
 * that lifecycle events, network changes, keys, touches and typed characters reach the core, that
 * the keyboard and the GL view are shown, and that the activity answers the core's queries and
 * loads asset packs. Each check counts recorded native calls by their leading text, so a shorter
 * string also matches calls with any arguments.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Launched.awaitCall;
import static testing.Launched.count;
import static testing.Launched.field;
import static testing.Launched.idle;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import core.Asset;
import core.RBAssets;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityTest extends ChainStarted {
    /**
     * Leading text of every call the core gets through RBActivity's natives, with package and
     * class joined by underscores.
     */
    static final String ACTIVITY = "com_melviria_RBActivity.";

    @Test
    public void theLifecycleReachesTheCore() throws Exception {
        // NativeInit is handed the runtime class at the chain's top, RBAppLovinActivity, not
        // RBActivity.
        assertEquals(1, count(ACTIVITY + "NativeInit(class com.melviria.RBAppLovinActivity)"));
        // Run is awaited rather than counted, since it may be recorded after the calls made while
        // creating and resuming.
        awaitCall(ACTIVITY + "Run()");
        assertEquals(1, count(ACTIVITY + "ResumeEvent()"));
        assertEquals(1, count(ACTIVITY + "NetworkChanged()"));
        // inst holds the live activity and is cleared again on destroy, as checked below.
        assertSame(activity, RBActivity.inst);

        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertEquals(2, count(ACTIVITY + "NetworkChanged()"));
        activity.onWindowFocusChanged(true);
        activity.onLowMemory();
        assertEquals(1, count(ACTIVITY + "FocusEvent(true)"));
        assertEquals(1, count(ACTIVITY + "LowMemoryEvent()"));

        // After pause, the next connectivity broadcast adds no NetworkChanged, so the count stays
        // at two.
        controller.pause();
        assertEquals(1, count(ACTIVITY + "PauseEvent()"));
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertEquals(2, count(ACTIVITY + "NetworkChanged()"));
        controller.stop().destroy();
        assertEquals(1, count(ACTIVITY + "DestroyEvent()"));
        assertNull(RBActivity.inst);
        // The activity is already destroyed here, so a fresh one is set up for ChainStarted's
        // @After to tear down.
        controller = Robolectric.buildActivity(RBAppLovinActivity.class).setup();
    }

    @Test
    public void keysTouchAndTypedTextReachTheCore() {
        // Back goes to the core but is not consumed: onKeyDown returns false, leaving the key to
        // the system as well.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A key-down flagged FLAG_WOKE_HERE is not passed on, so Key is counted twice, for the
        // plain down and the up.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_WOKE_HERE));
        assertEquals(2, count(ACTIVITY + "Key(KeyEvent"));

        // Only the first touch reaches the core; the second comes from an obscured window and is
        // dropped, so Touch is counted once.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        activity.onTouchEvent(touch);
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, pointer, at, 0, 0, 1, 1, 0, 0, 0,
                MotionEvent.FLAG_WINDOW_IS_OBSCURED));
        assertEquals(1, count(ACTIVITY + "Touch(MotionEvent { action=ACTION_DOWN"));
        assertEquals(1, count(ACTIVITY + "Touch("));

        EditText edittext = new EditText(activity);
        activity.setEditText(edittext);
        // Typing into the first edit text still reaches PutChar, which shows that this second call
        // did not replace it.
        activity.setEditText(new EditText(activity));
        // Appending q sends one PutChar('q'); afterTextChanged then empties the field, and the
        // nested call that the emptying causes sends nothing.
        edittext.append("q");
        assertEquals(1, count(ACTIVITY + "PutChar('q')"));
        // Clearing the field by hand sends nothing, because afterTextChanged ignores empty text,
        // and r then counts once.
        edittext.setText("");
        edittext.append("r");
        assertEquals(1, count(ACTIVITY + "PutChar('r')"));
        // Delete goes to Key and is consumed, while A is not; with the two Back keys that makes
        // three Key calls.
        assertTrue(activity.onKey(edittext, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertFalse(activity.onKey(edittext, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(3, count(ACTIVITY + "Key(KeyEvent"));
    }

    @Test
    public void theKeyboardAndTheCoresViewAreShown() throws Exception {
        EditText edittext = new EditText(activity);
        activity.setContentView(edittext);
        activity.setEditText(edittext);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // showKeyboard and hideKeyboard flip the soft input visibility that the shadow input
        // method manager reports.
        activity.showKeyboard();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        activity.hideKeyboard();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // Two showGL calls still set the view up once, so the second call does not add another
        // RBView.
        activity.showGL();
        activity.showGL();
        idle();
        // field reads the activity's private view field, whose context is the activity itself.
        RBView view = field(activity, "view");
        assertSame(activity, view.getContext());
        assertEquals(1, count("com_melviria_RBView.SetupViewParams(class com.melviria.RBView)"));
        // A touch makes the core set the view up again, which brings the count to two.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(2, count("com_melviria_RBView.SetupViewParams"));
    }

    @Test
    public void answersTheCoresQueriesAndAddsAssetPacks() throws Exception {
        assertEquals("1.0.0", activity.getAppVersion());
        // getCmd joins the intent's extras with no separator, as key=value for a string or the
        // bare key for the int; extras have no fixed order, so both orders are accepted.
        assertEquals("", activity.getCmd());
        activity.setIntent(new Intent().putExtra("level", "3").putExtra("debug", 1));
        assertTrue(activity.getCmd().equals("level=3debug") || activity.getCmd().equals("debuglevel=3"));
        assertEquals(Build.VERSION.SDK_INT, activity.getSDKVer());
        assertEquals(Build.VERSION.RELEASE, activity.getOSVer());
        assertTrue(activity.getNativeMemory() >= 0);
        // The default screen is expected at 160 dpi, and it is not taken for a tablet.
        assertEquals(160f, activity.getDpi(), 1f);
        assertFalse(activity.isTablet());
        assertEquals(activity.getUUID(), activity.getUUID());
        assertEquals(1, activity.getInternetConnectionState());

        // openUrl starts an activity whose intent carries the URL as its data.
        activity.openUrl("https://example.org/");
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getDataString());

        // A zip with one single-byte entry is added; afterwards the entry opens with length 1,
        // while the packaged config directory still lists config.ini.
        File pack = File.createTempFile("pack", ".zip");
        pack.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            zip.putNextEntry(new ZipEntry("music/theme.ogg"));
            zip.write(1);
        }
        activity.addAssetsPack(pack.getPath());
        RBAssets assets = field(activity, "assets");
        assertEquals(1, ((Asset.ApkReader) assets.get("music/theme.ogg").open()).length());
        assertEquals("config.ini", assets.list("config")[0]);
    }
}
