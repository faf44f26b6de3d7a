package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalvaza.solitaire.amazon.ClientApplication;
import com.zalvaza.solitaire.amazon.GoogleLaunchActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app as a tap on its icon starts it: the manifest's Application and GoogleLaunchActivity,
 * created, started and resumed. The native core's stand-in logs each call under "native-core".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Launched {
    protected ActivityController<GoogleLaunchActivity> controller;
    protected GoogleLaunchActivity activity;
    protected ClientApplication app;

    @Before
    public void launch() {
        app = (ClientApplication) RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(GoogleLaunchActivity.class).setup();
        activity = controller.get();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the Java side has handed the core so far, oldest first. */
    public static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native-core")) {
            calls.add(item.msg);
        }
        return calls;
    }

    public static long count(String call) {
        return calls().stream().filter(c -> c.startsWith(call)).count();
    }

    /** Waits for a call that the core's worker thread makes, and fails if it never comes. */
    public static void awaitCall(String call) throws InterruptedException {
        for (int i = 0; i < 250 && count(call) == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue("never called: " + call, count(call) > 0);
    }

    /** A field that the core reads through JNI, or that the app keeps to itself. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
