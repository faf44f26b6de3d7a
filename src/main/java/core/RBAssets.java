/*
 * Builds an in-memory index of package contents: a tree of Asset objects under a root with an
 * empty path, plus a flat map from path to Asset for direct lookup. The constructor registers the
 * classes with the native side, then reads the base package, keeping only entries under "assets/"
 * and cutting that prefix. add() merges more packages and keeps every entry under its full name.
 * Missing parent directories are created on insert, so the tree and the map stay in step, and a
 * later file with the same path replaces an earlier one.
 */
package core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RBAssets {

    private static final String asset_root = "assets/";
    private static final String TAG = "rb-app";

    private Asset root;
    private TreeMap<String, Asset> assets;
    private Context context;


    public RBAssets (String apk, boolean isAndroidAppBundle, Context context) {
        this.context = context;
        // Tells the native side which reader class open() will return, matching the flag passed to
        // each Asset.
        if (isAndroidAppBundle)
            NativeInit(this.getClass(), Asset.class, Asset.BundleReader.class);
        else
            NativeInit(this.getClass(), Asset.class, Asset.ApkReader.class);

        assets = new TreeMap<String,Asset>();

        // Stored under the key "", so get("") returns the root.
        root = new Asset("", false, context, isAndroidAppBundle);
        assets.put(root.getPath(), root);

        addApkFS (apk, true,isAndroidAppBundle);
    }

    public Asset root()
    {
        return root;
    }

    public void add(String apk, boolean isAndroidAppBundle) {
        addApkFS (apk, false, isAndroidAppBundle);
    }

    public Asset get(String path) {
        return assets.get(path);
    }

    /**
     * Throws a NullPointerException for an unknown path and an UnsupportedOperationException for a
     * file.
     */
    public String[] list (String path) {
        Asset asset = get(path);
        return asset.list();
    }

    private void addApkFS (String apk, boolean add_only_assets, boolean isAndroidAppBundle) {
        try {
            Log.i(TAG, "Add zip package to FS: "+apk);

            // The zip is left open because file assets keep it for ApkReader. If an IOException
            // occurs, it is printed and scanning stops, but entries added before it remain.
            ZipFile zip = new ZipFile(apk);

            for (ZipEntry zentry: Collections.list(zip.entries())) {
                if (add_only_assets && !zentry.getName().startsWith(asset_root))
                    continue;

                Asset asset = new Asset(zentry, zip, add_only_assets, context, isAndroidAppBundle);
                addAsset(asset, isAndroidAppBundle);
            }

            Log.i(TAG, "Add zip package to FS is completed");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Walks the asset path, creating any missing parent directories along the way
    private void addAsset(Asset asset, boolean isAndroidAppBundle){
        Asset parent = root;
        String path = asset.getPath();
        int idx = 0;
        while (true) {
            int next_idx = path.indexOf('/', idx);

            if (next_idx == -1) {
                parent.attach(asset);
                // A directory that the tree already holds is kept, with its children.
                assets.put(path, parent.get(asset.getName()));
                break;
            }
            else {
                String name = path.substring(idx, next_idx);
                Asset a = parent.get(name);
                if (a == null) {
                    Asset directory = new Asset(path.substring(0, next_idx), false, context, isAndroidAppBundle);
                    parent.attach(directory);
                    assets.put(path.substring(0, next_idx), directory);
                    a = directory;
                }
                parent = a;
            }

            idx = next_idx + 1;
        }
    }

    private native void NativeInit(Class my_class, Class asset_class, Class reader_class);
}
