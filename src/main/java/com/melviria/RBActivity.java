/*
 * Hosts the native game library. It forwards lifecycle, focus, key, touch, text and network events
 * into native code, and it answers native queries about the device, app version, memory, screen
 * and connectivity. onCreate registers the class with native code and sets up the window, asset
 * reader and network receiver. onStart then launches one worker thread that runs the native main
 * loop. onResume and onPause pair up registering the network receiver and raising or lowering the
 * worker's priority. The static inst points at the live activity from onCreate until onDestroy.
 */
package com.melviria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.UUID;

import core.RBAssets;

public class RBActivity extends Activity implements TextWatcher, View.OnKeyListener  {
    public static final String TAG = "rb-app";
    public static RBActivity inst = null;

    /**
     * Runs when the class is first used, before any native method below can be called.
     */
    static
    {
        System.loadLibrary("game");
    }

    private native void PutChar(char ch);
    private native void FocusEvent(boolean state);
    private native void Key(KeyEvent ev);
    private native void Touch(MotionEvent ev);
    private native void NetworkChanged();

    private native void NativeInit(Class activity);
    private native void PauseEvent();
    private native void ResumeEvent();
    private native void DestroyEvent();
    private native void LowMemoryEvent();
    private native void Run();
    private native void KeyboardChanged(boolean shown);

    private EditText    edittext = null;
    /**
     * Set after the activity clears the edit box itself, so that the text-change callback the
     * clearing triggers is ignored.
     */
    private boolean     skip_next_sym = false;

    protected Thread worker = null;
    private RBView view = null;
    private RBAssets assets = null;
    private BroadcastReceiver net_receiver = null;

    public void addAssetsPack(String asset_file)
    {
        assets.add(asset_file, false);
    }

    /**
     * Only the first view passed in is adopted, and later calls are ignored. The no-extract flag
     * keeps the IME from switching to its full-screen editing view.
     */
    public void setEditText(View v)
    {
        if(edittext==null)
        {
            edittext = (EditText)v;
            edittext.addTextChangedListener(this);
            edittext.setOnKeyListener(this);
            edittext.setImeOptions(edittext.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    // Open a url
    public void openUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // Failures, such as no app being able to handle the URL, are printed and otherwise
            // ignored.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // App version
    public String getAppVersion() {
        // Returned unchanged if the package lookup throws.
        String version = "1.0.0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    // Startup commands
    public String getCmd() {
        String cmd = "";

        Bundle b = getIntent().getExtras();
        if(b != null) {
            StringBuilder bufferBuilder = new StringBuilder();
            // Pairs are joined with no separator between them, in the bundle's key order. For
            // example, extras a="1" and b=null give "a=1b". An entry whose getString result is
            // null adds only its key.
            for(String k : b.keySet()) {
                try {
                    String val = b.getString(k);
                    bufferBuilder.append(k);
                    if(val != null) {
                        bufferBuilder.append('=').append(val);
                    }
                }
                catch(Exception ex) {
                }
            }

            cmd = bufferBuilder.toString();
        }

        return cmd;
    }

    // sdk version
    public int getSDKVer() {
        return Build.VERSION.SDK_INT;
    }

    public String getOSVer() {
        return Build.VERSION.RELEASE;
    }

    //get native heap allocated size
    public int getNativeMemory() {
        // The long byte count is narrowed to int, so only sizes up to 2^31-1 bytes come back
        // unchanged.
        return (int)Debug.getNativeHeapAllocatedSize();
    }

    public float getDpi()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Average of horizontal and vertical density. For example, 400 and 420 dpi give 410.
        return (float)((metrics.xdpi + metrics.ydpi)*0.5);
    }

    public double getPhoneMaxScreenSize()
    {
        return 6.5;
    }

    /**
     * Estimates the diagonal in inches from the pixel size and average dpi. For example, 1080x1920
     * at 420 dpi gives about 2.57 by 4.57 inches, a diagonal near 5.24. That is not above 6.5, so
     * the result is false.
     */
    public boolean isTablet() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double x = ((double)metrics.widthPixels/this.getDpi());
        double y = ((double)metrics.heightPixels/this.getDpi());
        double screenInches = Math.sqrt(x*x + y*y);
        return screenInches > this.getPhoneMaxScreenSize();
    }

    public String getUUID()
    {
        // Model, serial and manufacturer are joined and hashed into a name-based UUID, so the same
        // three values always give the same string.
        String m_szUniqueID = Build.MODEL
                + Build.SERIAL
                + Build.MANUFACTURER;
        byte[] bytes =  m_szUniqueID.getBytes();
        UUID uuid = UUID.nameUUIDFromBytes(bytes);
        return uuid.toString();
    }

    //Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Thread.currentThread().setName("main");
        // inst and the native registration come before super.onCreate, so native code can reach
        // the activity during the rest of creation.
        inst = this;
        NativeInit(getClass());
        super.onCreate(savedInstanceState);

        // A window feature must be requested before any content view is added, which is why it
        // sits here rather than in showGL.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assets = new RBAssets(getApplicationInfo().sourceDir, false, this);

        // Created once here but registered only between onResume and onPause. It goes through
        // inst, so it does nothing after onDestroy clears inst.
        net_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (RBActivity.inst != null) {
                    RBActivity.inst.NetworkChanged();
                }
            }
        };

        Log.i(TAG, "Configuration: "+ getResources().getConfiguration().toString());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "Configuration changed. " + newConfig.toString());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The worker is created only once per activity instance, and later onStart calls keep the
        // running native loop.
        if (worker == null) {
            worker = new Thread() {
                public void run() {
                    Run();
                }
            };

            worker.start();
        }
    }

    @Override
    protected void onPause() {
        PauseEvent();
        // Must balance the registration in onResume, because unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(net_receiver);
        // worker exists by now because onStart runs before the activity can pause.
        worker.setPriority(Thread.MIN_PRIORITY);
        super.onPause();
    }

    @Override
    protected void onResume() {
        worker.setPriority(Thread.NORM_PRIORITY);
        ResumeEvent();

        // NetworkChanged is also called right away, so native code rechecks a state it may have
        // missed while paused.
        registerReceiver(net_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        NetworkChanged();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        DestroyEvent();
        super.onDestroy();
        // Cleared after DestroyEvent, so native code can still reach the activity while it shuts
        // down.
        inst = null;
    }

    @Override
    public void onLowMemory() {
        LowMemoryEvent();
        super.onLowMemory();
    }


    public void showGL() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                // Runs on the UI thread and adds the view only once; later calls find it already
                // there.
                if(view==null) {
                    view = new RBView(inst);
                    addContentView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
                    view.SetupViewParams(view.getClass());
                }
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys carrying FLAG_WOKE_HERE, the press that woke the device, are not forwarded.
		// Returning false leaves the system's own handling in place.
		if ((event.getFlags() & KeyEvent.FLAG_WOKE_HERE) == 0)
			Key(event);
		return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((event.getFlags() & KeyEvent.FLAG_WOKE_HERE) == 0)
			Key(event);
        return false;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter and Delete from the edit box are forwarded and consumed here. Typed
        // characters reach native code through afterTextChanged instead.
        if( (event.getFlags() & KeyEvent.FLAG_WOKE_HERE) == 0 &&
            (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DEL))
        {
                Key(event);
                return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box below re-enters this method with empty text, and the flag swallows that
        // one call.
        if(skip_next_sym)
        {
            skip_next_sym = false;
            return;
        }
        String text = s.toString();
        if(!text.isEmpty())
        {
            // Push only the first character
            PutChar(text.charAt(0));
            // For example, typing "a" sends 'a', sets the flag and clears the box, while pasted
            // "abc" sends only 'a'.
            skip_next_sym = true;
            edittext.setText("");
        }
    }

    // Touch event
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches received while another window covers this one are dropped.
        if ((ev.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) == 0) {
            Touch(ev);
            if(view!=null)
                view.SetupViewParams(view.getClass());
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        FocusEvent(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * setEditText must have run first, since the request targets edittext.
     */
    public void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // With a null handler, the result is delivered on whichever thread the input system
        // reports it, not posted to the UI thread. Codes other than shown or hidden, such as the
        // unchanged ones, send nothing.
        imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT, new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int r, Bundle resultData) {
                switch (r) {
                    case InputMethodManager.RESULT_SHOWN:
                        KeyboardChanged(true);
                        break;
                    case InputMethodManager.RESULT_HIDDEN:
                        KeyboardChanged(false);
                        break;
                }
            }

        });
    }

    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly.
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY,
                new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int r, Bundle resultData) {
                switch (r) {
                    case InputMethodManager.RESULT_SHOWN:
                        KeyboardChanged(true);
                        break;
                    case InputMethodManager.RESULT_HIDDEN:
                        KeyboardChanged(false);
                        break;
                }
            }

        });
    }


    public int getInternetConnectionState()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // 0 means no connection or an unrecognised type, 1 means mobile data, and 2 means Wi-Fi,
        // WiMAX, Ethernet or Bluetooth. For example, a connected network of any other type still
        // gives 0.
        int state = 0;
        if (info != null)
        {
            if (info.isConnected())
            {

                if (   info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_WIMAX
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET
                    || info.getType() == ConnectivityManager.TYPE_BLUETOOTH)
                {
                    state = 2;
                }
                else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    state = 1;
                }
            }
        }
        return state;
    }
}
