/*
 * Provides the fallback behaviour for HCCoreApplication's default methods.
 */
package marketing.common.core;

import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

public final class HCCoreApplicationDefaults {
    public static String getApkPath(HCCoreApplication hcCoreApplication, boolean obb) {
        // When obb is true, the path comes from the "InstallPack" asset pack. An empty string
        // means the pack is not available on the device.
        if (obb){
            var assetPackManager = AssetPackManagerFactory.getInstance(hcCoreApplication.getContext());
            AssetLocation assetLocation = assetPackManager.getAssetLocation("InstallPack", "config/config.ini");
            return assetLocation != null ? assetLocation.path() : "";
        }
        else{
            // Otherwise it returns the path of the installed base APK.
            return hcCoreApplication.getContext().getApplicationInfo().sourceDir;
        }
    }

    public static double getPhoneMaxScreenSize(HCCoreApplication hcCoreApplication) {
        // The argument is ignored, and every caller gets the same fixed size.
        return 6.5d;
    }
}
