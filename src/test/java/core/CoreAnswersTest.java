/*
 * Checks the answers HCCore gives the native core about the device, the app, storage, the screen
 * and the network on the runner's default device. The UUID2 cases set ANDROID_ID and the Wi-Fi MAC
 * through shadows, and follow how each missing part is replaced by zeros. The tablet test changes
 * the screen qualifiers, and the connection test walks network types through the shadow
 * ConnectivityManager.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import testing.Launched;

public class CoreAnswersTest extends Launched {

    @Test
    public void answersTheCoresQueries() throws Exception {
        HCCore core = (HCCore) app.getCore();
        assertEquals(Build.VERSION.RELEASE, core.getOSVer());
        assertEquals(35, core.getSDKVer());
        assertEquals(Build.MODEL, core.getDeviceModel());
        assertEquals(Build.MANUFACTURER, core.getDeviceVendor());
        // A second HCCore on the same app gives the same UUID, so the value stays stable across
        // instances.
        assertEquals(core.getUUID(), new HCCore(app).getUUID());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ABCDEF0123456789");
        // UUID2 is the lowercased ANDROID_ID followed by twelve hex digits, which the next lines
        // show come from the Wi-Fi side.
        assertTrue(core.getUUID2().matches("abcdef0123456789[0-9a-f]{12}"));
        WifiInfo neverEnabled = ShadowWifiInfo.newInstance();
        shadowOf(neverEnabled).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(neverEnabled);
        // With no MAC address, those twelve digits become zeros: 16 characters from ANDROID_ID
        // plus 12 zeros, 28 characters in all.
        assertEquals("abcdef0123456789000000000000", core.getUUID2());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // A null ANDROID_ID is zero-filled as well, so the whole value is 28 zeros.
        assertEquals("0000000000000000000000000000", core.getUUID2());
        assertNull(core.getADID());
        assertTrue(core.getNativeMemory() >= 0);
        assertTrue(core.hasEnoughStorageSpaceFor(1));
        // No device can have Long.MAX_VALUE bytes free, so this reaches the false branch.
        assertFalse(core.hasEnoughStorageSpaceFor(Long.MAX_VALUE));
        assertEquals("1.0.0", core.getAppVersion());
        // Default mdpi screen: a density of 1.0 and 160 dpi.
        assertEquals(1.0f, core.getLogicalDensity(), 0);
        assertEquals(160f, core.getDpi(), 0);
        assertFalse(core.isTablet());
        assertEquals("com.zalvaza.solitaire.amazon", core.getPackageName());
        assertNotNull(core.getCoreAssets().list(""));
        assertEquals("", core.getCmd());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void aScreenOverSixAndAHalfInchesIsATablet() {
        assertTrue(((HCCore) app.getCore()).isTablet());
    }

    @Test
    public void connectionStateFollowsTheActiveNetworksType() {
        HCCore core = (HCCore) app.getCore();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Expected states: Wi-Fi, Ethernet and Bluetooth give 2, mobile gives 1, and a VPN falls
        // through to 0.
        int[][] typeToState = {
                {ConnectivityManager.TYPE_WIFI, 2}, {ConnectivityManager.TYPE_ETHERNET, 2},
                {ConnectivityManager.TYPE_BLUETOOTH, 2}, {ConnectivityManager.TYPE_MOBILE, 1},
                {ConnectivityManager.TYPE_VPN, 0}};
        for (int[] pair : typeToState) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, pair[0], 0, true, NetworkInfo.State.CONNECTED));
            // The type number in the message shows which pair failed.
            assertEquals("type " + pair[0], pair[1], core.getInternetConnectionState());
        }
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A disconnected network gives 0 even when its type is Wi-Fi, and having no active network
        // at all gives 0 too.
        assertEquals(0, core.getInternetConnectionState());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, core.getInternetConnectionState());
    }
}
