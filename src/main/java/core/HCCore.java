/*
 * Connects the application lifecycle to the native core. onCreate sets up the native side with
 * this class and the context, builds the asset index from the package path chosen by the native
 * flag, prepares a connectivity receiver, and starts the advertising-id lookup. onStart starts a
 * single worker thread that runs the native Run, while onPause and onResume unregister or register
 * the receiver and lower or restore that thread's priority. The public methods supply device,
 * network, storage and display data, and run UI actions such as opening a link or showing a
 * consent dialog. The native library is loaded when the class is first initialized.
 */
package core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

import marketing.common.core.HCCoreApplication;
import marketing.common.core.HCCoreNative;

public class HCCore implements HCCoreNative {

    public static final String TAG = "hc-core-object";
    /**
     * Skip flag.
     */
    private boolean skip_next_sym = false;
    /**
     * Created once in onStart; onPause and onResume assume it already exists.
     */
    protected Thread worker = null;
    private RBAssets assets = null;
    private HCCoreApplication application;

    public HCCore(HCCoreApplication application) {
        this.application = application;
    }

    @Override
    public void onDestroy() {
        DestroyEvent();
    }

    @Override
    public void onCreate()
    {
        // Names the calling thread "main" before the native side is initialized on it.
        Thread.currentThread().setName("main");

        Context context = application.getContext();

        // Called before any other native method in this class, with this class and the application
        // context.
        NativeInit(this.getClass(), context);

        boolean needUsePlayAssetDelivery = needUsePlayAssetDelivery();

        // The same native flag chooses both the package path and which reader type the assets will
        // use.
        assets = new RBAssets(application.getApkPath(needUsePlayAssetDelivery), needUsePlayAssetDelivery, context);

        // Only created here; onResume registers it and onPause unregisters it, so onResume must
        // run before onPause.
        net_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                NetworkChanged();
            }
        };

        Log.i(TAG, "Configuration: "+context.getResources().getConfiguration().toString());

        updateADID();
    }

    @Override
    public void onStart()
    {
        // Guarded so repeated onStart calls do not start a second native Run thread.
        if (worker == null)
        {
            worker = new Thread() {
                public void run() {
                    Run();
                }
            };
            worker.start();
        }
    }

    @Override
    public void onPause()
    {
        PauseEvent();
        application.getContext().unregisterReceiver(net_receiver);
        // Lowered rather than stopped, so the native loop keeps running in the background at the
        // lowest priority.
        worker.setPriority(Thread.MIN_PRIORITY);
    }

    @Override
    public void onResume()
    {
        worker.setPriority(Thread.NORM_PRIORITY);
        application.getContext().registerReceiver(net_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    //
    // Java methods exposed to native code
    //

    public String getOSVer()
    {
        return Build.VERSION.RELEASE;
    }

    public int getSDKVer()
    {
        return Build.VERSION.SDK_INT;
    }

    public String getDeviceModel()
    {
        return Build.MODEL;
    }

    public String getDeviceVendor()
    {
        return Build.MANUFACTURER;
    }

    public String getUUID()
    {
        // Uses a name-based UUID over model, serial and manufacturer, so the same device always
        // yields the same string; the bytes use the platform default charset.
        String devID = Build.MODEL + Build.SERIAL + Build.MANUFACTURER;

        return UUID.nameUUIDFromBytes(devID.getBytes()).toString();
    }

    /**
     * Android ID followed by the Wi-Fi MAC without colons, lowercased, e.g. "AA:BB:CC:DD:EE:FF"
     * becomes "aabbccddeeff". Each missing or empty part falls back to zeros.
     */
    public String getUUID2() {
        Context context = application.getContext();
        String deviceId = "0000000000000000";
        String macAddress = "000000000000";

        ContentResolver contentResolver = context.getContentResolver();
        String androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            deviceId = androidId;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();

        String _macAddress = wInfo.getMacAddress();
        if (_macAddress != null && !_macAddress.isEmpty()) {
            macAddress = _macAddress.replaceAll(":", "");
        }
        String uuid = deviceId + macAddress;

        return uuid.toLowerCase();
    }

    private String adid = null;
    private BroadcastReceiver net_receiver = null;

    // The advertising id is looked up by reflection so that Play Services stays optional
    private void updateADID() {
        new Thread() {
            public void run() {
                try {
                    Class<?> advertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Method getAdvertisingIdInfo = advertisingIdClient.getMethod ("getAdvertisingIdInfo",  Context.class);
                    Object infoObj = getAdvertisingIdInfo.invoke (null, application.getContext ());
                    Method getId = infoObj.getClass ().getMethod ("getId");
                    adid = (String) getId.invoke (infoObj);
                }
                catch (Throwable  e) {}
            }
        }.start();
    }


    /**
     * Always returns an empty string.
     */
    public String getCmd () {
        return "";
    }

    public String getADID () {
        return adid;
    }

    public int getNativeMemory() {
        // The byte count is narrowed to int, so sizes above Integer.MAX_VALUE wrap.
        return (int) Debug.getNativeHeapAllocatedSize();
    }

    /**
     * Checks the free space on the volume holding the cache directory; the log uses whole
     * megabytes, so 52428800 bytes shows as 50 MB.
     */
    public boolean hasEnoughStorageSpaceFor(long bytesize) {
        File path = application.getContext().getCacheDir();
        long bytesAvailable = path.getFreeSpace();
        Log.d (TAG,"Total volume of free space: "+ bytesAvailable/1048576L +" MB");
        return (bytesize <= bytesAvailable);
    }

    public String getAppVersion()
    {
        String ver;
        try {
            Context context = application.getContext();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver = pinfo.versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
            // Fallback for any failure reading the package info.
            ver = "1.0.0.0";
        }
        return ver;
    }

    /**
     * Extra packs are indexed with every entry kept under its full name.
     */
    public void addAssetsPack(String path) {
        assets.add(path, needUsePlayAssetDelivery());
    }

    /**
     * Returns 2 for Wi-Fi, WiMAX, Ethernet or Bluetooth, 1 for mobile, and 0 when there is no
     * connection or the connection is of any other type.
     */
    public int getInternetConnectionState()
    {
        ConnectivityManager cm = (ConnectivityManager) application.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if ((ni != null) && (ni.isConnected())) {
            if (( ni.getType() == ConnectivityManager.TYPE_WIFI ) || ( ni.getType() == ConnectivityManager.TYPE_WIMAX ) || ( ni.getType() == ConnectivityManager.TYPE_ETHERNET ) || ( ni.getType() == ConnectivityManager.TYPE_BLUETOOTH )) return 2;
            else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) return 1;
        }
        return 0;
    }

    public void openUrl(String url)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            safedkStartActivity(application.getActivity(), browserIntent);
        }
        catch (Exception e) {
            // Failures such as a missing handler for the link are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Static, so the dialog built later on the UI thread reads the values from the most recent
     * call.
     */
    private static String title,text,accept,terms,url;

    public void showGDPRDialog(String _title,String _text,String _accept,String _terms,String _url)
    {
        title = _title;
        text = _text;
        accept = _accept;
        terms = _terms;
        url = _url;
        application.getActivity().runOnUiThread (
            new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(application.getActivity())
                     .setCancelable(false)
                     .setTitle(title)
                     .setMessage(text)
                     .setPositiveButton(accept, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) {
                         dialog.dismiss();
                         // Reports acceptance to the native side only after the dialog is
                         // dismissed.
                         TermsAccepted();
                         }
                     })
                     .setNegativeButton(terms, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton) {
                         openUrl(url);
                         dialog.dismiss();
                         showGDPRDialog(title,text,accept,terms,url);
                         }
                     }).show();
                }
            }
        );
    }

    public float getLogicalDensity()
    {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        application.getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.density;
    }

    public boolean isTablet()
    {
        DisplayMetrics dm = application.getContext().getResources().getDisplayMetrics();
        // Converts pixels to inches and takes the diagonal; for example, 1080 by 1920 at 480 dpi
        // gives 2.25 and 4 inches, and a diagonal of about 4.59 inches.
        double x = ((double) dm.widthPixels/getDpi());
        double y = ((double) dm.heightPixels/getDpi());
        double sz = Math.sqrt((x*x)+(y*y));
        return (sz > application.getPhoneMaxScreenSize());
    }

    public float getDpi()
    {
        return application.getContext().getResources().getConfiguration().densityDpi;
    }

    public String getPackageName()
    {
       return application.getContext().getPackageName();
    }

    public AssetManager getCoreAssets() {
        return application.getContext().getResources().getAssets();
    }

    /**
     * Logs a fixed message through the imported Logger and does nothing for a null intent.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) { return; }
        activity.startActivity(intent);
    }

    // Native methods declaration
    private native void NativeInit(Class myClass, Context context);
    /**
     * Invoked only from the worker thread started in onStart.
     */
    private native void Run();

    private native void PauseEvent();
    private native void DestroyEvent();
    private native void NetworkChanged();
    private native void TermsAccepted();

    private native boolean needUsePlayAssetDelivery();

    static
    {
        // Runs at class initialization, before any native method in this class can be called.
        System.loadLibrary("appcore");
    }
}
