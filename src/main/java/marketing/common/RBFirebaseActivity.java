/*
 * Connects a host application to Firebase Cloud Messaging and to Android's notification
 * permission. onCreate passes this class and the host activity to a native initializer.
 * onNewIntent repackages an intent that arrived while the app was in the background and hands it
 * to Firebase's MessageForwardingService. The permission methods check or request
 * POST_NOTIFICATIONS only on Android 13 (TIRAMISU) and later. All platform access goes through the
 * HCCoreApplication given to the constructor.
 */
package marketing.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.MessageForwardingService;

import marketing.common.core.HCCoreApplication;

public class RBFirebaseActivity {
    private static final String TAG = "RBFirebaseActivity";
    /**
     * The activity receives this code back with the permission result, which lets it tell this
     * request apart from others.
     */
    private static final int PERMISSION_REQUEST_CODE = 301;
    private static final String notificationPermission = Manifest.permission.POST_NOTIFICATIONS;
    private HCCoreApplication application;

    public RBFirebaseActivity(HCCoreApplication application) {
        this.application = application;
    }

    public void onCreate() {
        PlatformInitFirebase(getClass(), application.getActivity());
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "A message was sent to this app while it was in the background.");
        // Forward the received message to Firebase's messaging service
        Intent forwardIntent = new Intent(application.getContext(), MessageForwardingService.class);
        // This is the standard FCM receive action, so the forwarding service treats the intent as
        // an incoming message.
        forwardIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
        forwardIntent.putExtras(intent);
        forwardIntent.setData(intent.getData());
        application.getContext().startService(forwardIntent);
    }

    public boolean checkNotificationPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (ContextCompat.checkSelfPermission(application.getContext(), notificationPermission) == PackageManager.PERMISSION_GRANTED);
        }
        // Before Android 13, posting notifications needs no runtime permission, so it counts as
        // granted.
        return true;
    }

    public void requestNotificationPermission(long parent){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            // The request is asynchronous, so the outcome reaches the activity's permission
            // callback and is not returned here.
            ActivityCompat.requestPermissions(application.getActivity(), new String[]{notificationPermission}, PERMISSION_REQUEST_CODE);
        }
    }

    private native void PlatformInitFirebase(Class entryClass, Activity activity);
}
