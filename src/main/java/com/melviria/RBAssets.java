/*
 * Indexes the entries of zip packages as a tree of Asset nodes. Each entry path is split at '/'
 * into directory nodes hung under root. Every node, directory or file, is also kept in a sorted
 * map by its full path, so get and list can find it directly. The constructor loads the entries
 * under "assets/" from the given package, and add merges a whole extra package on top.
 */
package com.melviria;

import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class RBAssets {

    private final static String TAG = "rb-app";
    private final static String asset_root = "assets/";

    private TreeMap<String, Asset> assets;
    /**
     * Set by the field initializer before the constructor runs; the constructor then stores it in
     * the map under the empty path.
     */
    private Asset root = dirOf("", false);

    private void addAsset(Asset asset)
    {
        String path = asset.getPath();

        Asset node = root;
        int pos = 0;
        // For example, "assets/a/b.png" visits the segments "assets" and "a", creating nodes keyed
        // "assets" and "assets/a" if absent. It then attaches the file to the "a" node.
        while (true){

            int prev = pos;
            pos = path.indexOf('/',pos);
            if( pos==-1 ) {
                break;
            } else {
                Asset prevNode = node.get(path.substring(prev, pos));
                if(prevNode == null) {
                    prevNode = new Asset(path.substring(0, pos), false);
                    node.attach(prevNode);
                    assets.put(path.substring(0, pos), prevNode);
                }

                node = prevNode;
                pos++;
            }
        }

        node.attach(asset);
        // A path already in the map is replaced there by the newer asset.
        assets.put(path, asset);
    }


    private void addFS(String asset_file, boolean isAsset) {

        try
        {
            Log.i(TAG, "Add zip package to FS: "+asset_file);

            ZipFile fd = new ZipFile(asset_file);
            for(ZipEntry ze : Collections.list(fd.entries())) {
                // Packages added with isAsset true keep only entries under "assets/", while extra
                // packages keep every entry. An IOException stops the scan but keeps the entries
                // already added.
                if(!isAsset || ze.getName().startsWith(asset_root))
                    addAsset(new Asset(ze, fd, isAsset));
            }

            Log.i(TAG, "Complete");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

    }

    private Asset dirOf(String path, boolean isDir)
    {
        int pos = path.lastIndexOf('/');
        return pos==-1 ? new Asset("", false) :
                new Asset(path.substring(pos+1), isDir);
    }

    public RBAssets(String apk_file)
    {
        NativeInit(getClass(), root.getClass(), Asset.Reader.class);
        // The map must exist before addFS runs, because addAsset stores into it.
        assets = new TreeMap<String, Asset>();
        assets.put("", root);

        addFS(apk_file, true);
    }

    public void add(String assets_pack)
    {
        addFS(assets_pack, false);
    }

    public Asset get(String path)
    {
        return assets.get(path);
    }

    public String[] list(String path)
    {
        // Throws NullPointerException for a path not in the map, since get returns null then.
        return get(path).list();
    }

    public Asset root()
    {
        return root;
    }

    // Native
    private native void NativeInit(Class assets, Class asset, Class reader);
}
