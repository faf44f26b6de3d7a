package marketing.common.core;

/**
 * The core's side of the app lifecycle, as ClientApplication forwards it.
 */
public interface HCCoreNative {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();
}
