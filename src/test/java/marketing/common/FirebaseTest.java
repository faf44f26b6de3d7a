/*
 * Checks the launch activity's Firebase handling: a new intent is forwarded to
 * MessageForwardingService as a RECEIVE action with its data and extras kept. RBFirebaseActivity
 * reports whether POST_NOTIFICATIONS is granted and requests it.
 */
package marketing.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.MessageForwardingService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import testing.Launched;

public class FirebaseTest extends Launched {

    @Test
    public void newIntentsAreForwardedToTheMessagingService() {
        Intent message = new Intent(Intent.ACTION_VIEW, Uri.parse("app://message/7")).putExtra("body", "Daily bonus");
        controller.newIntent(message);
        // The forwarded copy keeps the original URI and the body extra, but its action is
        // replaced.
        Intent forwarded = shadowOf(app).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("app://message/7", forwarded.getDataString());
        assertEquals("Daily bonus", forwarded.getStringExtra("body"));
    }

    @Test
    public void notificationPermissionIsCheckedAndRequested() throws Exception {
        RBFirebaseActivity firebase = field(field(app, "marketingManager"), "firebaseActivity");
        // Nothing has granted the permission yet, so the check starts out false.
        assertFalse(firebase.checkNotificationPermission());
        firebase.requestNotificationPermission(0);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request goes out with code 301, although 0 was passed in.
        assertEquals(301, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);

        // Once the shadow app grants the permission, the same check turns true.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(firebase.checkNotificationPermission());
    }
}
