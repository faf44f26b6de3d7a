/*
 * Sends connectivity broadcasts and counts NetworkChanged calls: one while the activity is
 * resumed, none while it is paused, and one more after it resumes.
 */
package core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import testing.Launched;

public class NetworkTest extends Launched {

    private void networkChanges() {
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Broadcast delivery happens on the main looper, so it must run before the count is read.
        idle();
    }

    @Test
    public void networkChangesReachTheCoreOnlyWhileResumed() {
        networkChanges();
        assertEquals(1, count("core_HCCore.NetworkChanged()"));

        controller.pause();
        networkChanges();
        assertEquals(1, count("core_HCCore.NetworkChanged()"));

        controller.resume();
        networkChanges();
        assertEquals(2, count("core_HCCore.NetworkChanged()"));
    }
}
