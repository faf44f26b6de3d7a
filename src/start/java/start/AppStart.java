package start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, not a test: Robolectric creates the manifest's Application and
 * starts the launcher, GoogleLaunchActivity, or the activity class that the system property
 * start.activity names, through create, start and resume, as a tap on the icon would. The app's
 * log, the native core stand-in's lines included, goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(System.getProperty("start.activity")).asSubclass(Activity.class);
        Intent tap = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), activity);
        Robolectric.buildActivity(activity, tap).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
