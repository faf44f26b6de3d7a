/*
 * Models packaged files as a tree: directory assets hold their children in a name-sorted map, and
 * file assets can be opened for reading. Three constructors build a file from a path, a directory
 * from a path (optionally cutting the "assets/" prefix), or either kind from a zip entry. open()
 * picks the reader by the bundle flag: BundleReader reads through the Android AssetManager by
 * path, while ApkReader reads the stored zip entry. Equality and hashing use the path alone.
 * Readers must be closed by the caller, and finalize only logs a reader that was left open.
 */
package core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Asset {

    /**
     * Its seven characters are cut from the front of a path whenever dir_path is true, so such a
     * path must start with this prefix.
     */
    private static final String asset_root = "assets/";
    private static final String TAG = "rb-app";

    /**
     * Relative path with no trailing slash; name is the text after its last '/', or the whole path
     * if it has none.
     */
    private final String path;
    private final String name;
    private final boolean isDirectory;

    /**
     * Set only for file assets built from a zip entry, and null for every other asset.
     */
    private final ZipFile zip;
    private final ZipEntry zentry;

    /**
     * Non-null only for directories; a TreeMap keyed by child name, so list() returns names in
     * ascending order.
     */
    private TreeMap<String,Asset> childs;

    /**
     * Chooses in open() between reading by path through the AssetManager and reading the zip
     * entry.
     */
    private boolean isAndroidAppBundle;
    private Context context;

    /**
     * Builds a file asset; for example "img/ui/a.png" gives name "a.png", and "a.png" gives name
     * "a.png".
     */
    public Asset (String path, Context context, boolean isAndroidAppBundle) {
        this.isDirectory = false;
        this.zip = null;
        this.zentry = null;
        this.isAndroidAppBundle = isAndroidAppBundle;
        this.context = context;

        this.path = path;

        int i = path.lastIndexOf('/');
        if (i == -1)
            name = path;
        else
            name = path.substring(i+1);
    }

    /**
     * Builds a directory asset. With dir_path true, "assets/fonts" becomes path "fonts"; with ("",
     * false) the result is a root whose path and name are both "".
     */
    public Asset (String path, boolean dir_path, Context context, boolean isAndroidAppBundle) {
        isDirectory = true;
        zip = null;
        zentry = null;
        childs = new TreeMap<String,Asset>();
        this.isAndroidAppBundle = isAndroidAppBundle;
        this.context = context;

        if (dir_path)
            this.path = path.substring(asset_root.length());
        else
            this.path = path;

        int i = this.path.lastIndexOf('/');
        if (i == -1)
            name = this.path;
        else
            name = this.path.substring(i+1);
    }

    /**
     * With dir_path true, the entry "assets/img/" becomes "img/", then path "img" and name "img";
     * a file entry "assets/img/a.png" becomes path "img/a.png" and name "a.png".
     */
    public Asset (ZipEntry entry, ZipFile zip, boolean dir_path, Context context, boolean isAndroidAppBundle) {
        this.isAndroidAppBundle = isAndroidAppBundle;
        this.context = context;

        if (entry.isDirectory()) {
            isDirectory = true;
            this.zip = null;
            this.zentry = null;
            childs = new TreeMap<String, Asset>();
        } else {
            isDirectory = false;
            this.zip = zip;
            this.zentry = entry;
        }

        String entry_path;
        if (dir_path)
            entry_path = entry.getName().substring(asset_root.length());
        else
            entry_path = entry.getName();
        // A directory entry's name ends in '/'. Without it, the entry stands for its directory.
        path = isDirectory && entry_path.endsWith("/") ? entry_path.substring(0, entry_path.length() - 1) : entry_path;

        int i = path.lastIndexOf('/');
        if (i == -1)
            name = path;
        else
            name = path.substring(i+1);
    }

    /**
     * Compares paths only, so a directory and a file with the same path count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Asset)) {
            return false;
        } else {
            Asset asset = (Asset)obj;
            return this.path.equals(asset.path);
        }
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /**
     * Directories get a trailing slash, for example "[img/]" versus "[img/a.png]".
     */
    public String toString() {
        return "["+path+(isDirectory?"/]":"]");
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    /**
     * Copies the keys in TreeMap order; an empty directory yields an empty array.
     */
    public String[] list() throws UnsupportedOperationException{
        if (!isDirectory) {
            String err_msg = "Can't list nondirectory asset: "+toString();
            Log.e(TAG, err_msg);
            throw new UnsupportedOperationException(err_msg);
        }

        String[] childs_name = new String[childs.size()];
        Iterator<String> iterator = childs.keySet().iterator();
        int idx = 0;
        while (iterator.hasNext()) {
            childs_name[idx] = iterator.next();
            idx++;
        }

        return childs_name;
    }

    /**
     * Children are keyed by name. An existing child directory of the same name is kept so its
     * subtree survives, while a file, or a directory with a new name, replaces whatever was stored
     * under that name.
     */
    public void attach(Asset asset) throws UnsupportedOperationException {
        if (!isDirectory) {
            String err_msg = "Can't attach asset to nondirectory asset: "+toString();
            Log.e(TAG, err_msg);
            throw new UnsupportedOperationException(err_msg);
        }

        if (asset.isDirectory() && childs.containsKey(asset.name))
            return;

        childs.put(asset.name, asset);
    }

    /**
     * Returns null when no child has this name.
     */
    public Asset get(String name) throws UnsupportedOperationException {
        if (!isDirectory) {
            String err_msg = "Can't get from nondirectory asset: "+toString();
            Log.e(TAG, err_msg);
            throw new UnsupportedOperationException(err_msg);
        }

        return childs.get(name);
    }

    /**
     * The returned reader holds an open stream that the caller must close.
     */
    public Reader open() throws UnsupportedOperationException, IOException {
        if (isDirectory) {
            String err_msg = "Can't open directory asset: "+toString();
            Log.e(TAG, err_msg);
            throw new UnsupportedOperationException(err_msg);
        }
        if(isAndroidAppBundle){
            return new BundleReader(path, context);
        }else{
            return new ApkReader (path, zip, zentry);
        }
    }

    /**
     * read follows InputStream.read, returning the count of bytes read, or -1 at the end.
     */
    interface Reader {
        public void close() throws IOException;
        int read (byte[] buffer, int offset, int length) throws IOException;
        long length();
    }

    /**
     * Reads an asset by path through the app's AssetManager, caching its length when it is opened.
     */
    public class BundleReader implements Reader {

        private static final String TAG = "rb-app";

        private final String path;
        private InputStream stream;
        private long length;
        private Context context;

        /**
         * If the package context cannot be created, stream stays null and length stays 0, so later
         * reads throw IOException.
         */
        public BundleReader(String path, Context context)  throws IOException{
            stream = null;
            this.path = path;
            this.context = context;
            try {
                stream = context.createPackageContext(context.getPackageName(), 0)
                        .getAssets()
                        .open(path);
                // getSize may drain the stream while counting, so reset must come after it to
                // reopen the stream at the start.
                this.length = getSize();
                reset();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Compressed assets have no file descriptor, so their size is counted by reading the stream
        private long getSize() {
            long result = 0;

            try{
                try (AssetFileDescriptor fd = context.getAssets().openFd(path)){
                    result = fd.getLength();
                } catch (FileNotFoundException e){
                    Log.i(TAG, "Compressed file - reading using stream");
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = stream.read(buffer)) != -1) {
                        result += bytesRead;
                    }
                }
            } catch (IOException e){
                // Any other read failure keeps the bytes counted so far, so the reported length
                // can fall short.
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Only logs a reader that is collected while still open; it does not close the stream.
         */
        protected void finalize() throws Throwable {
            if (stream != null)
                Log.e(TAG, "Finalize opened asset reader: "+toString());
            super.finalize();
        }

        /**
         * Must run at most once, because it nulls the stream it closes; afterwards read and skip
         * throw IOException.
         */
        public void close() throws IOException {
            stream.close();
            stream = null;
        }

        public int read (byte[] buffer, int offset, int length) throws IOException {
            if (stream == null) {
                String error_msg = "Can't read closed asset: "+toString();
                Log.e(TAG, error_msg);
                throw new IOException(error_msg);
            }
            return stream.read(buffer, offset, length);
        }

        /**
         * May skip fewer bytes than asked; the long count from the stream is narrowed to int.
         */
        public int skip(int count) throws IOException {
            if (stream == null) {
                String error_msg = "Can't skip in closed asset: "+toString();
                Log.e(TAG, error_msg);
                throw new IOException(error_msg);
            }
            return (int) stream.skip(count);
        }

        /**
         * Replaces the stream with a fresh one positioned at byte 0.
         */
        public void reset() throws IOException {
            stream.close();
            try {
                stream = context.createPackageContext(context.getPackageName(), 0)
                        .getAssets()
                        .open(path);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Fixed in the constructor, either from the file descriptor or by counting the bytes read.
         */
        public long length() {
            return length;
        }

        public int hashCode() {
            return path.hashCode();
        }

        public String toString() {
            return "["+path+"]";
        }
    }

    /**
     * Reads a file asset straight from its zip entry in the package.
     */
    public class ApkReader implements Reader {

        private static final String TAG = "rb-app";

        private final String path;
        private final ZipFile zip;
        private final ZipEntry zentry;

        private InputStream stream;

        /**
         * Opens the entry stream at once, so a reader is ready to read as soon as it is built.
         */
        public ApkReader (String path, ZipFile zip, ZipEntry zentry) throws IOException {
            stream = null;
            this.path = path;
            this.zentry = zentry;
            this.zip = zip;
            stream = zip.getInputStream(zentry);
        }

        protected void finalize() throws Throwable {
            if (stream != null)
                Log.e(TAG, "Finalize opened asset reader: "+toString());
            super.finalize();
        }

        public void close() throws IOException {
            stream.close();
            stream = null;
        }

        public int read (byte[] buffer, int offset, int length) throws IOException {
            if (stream == null) {
                String error_msg = "Can't read closed asset: "+toString();
                Log.e(TAG, error_msg);
                throw new IOException(error_msg);
            }
            return stream.read(buffer, offset, length);
        }

        public int skip(int count) throws IOException {
            if (stream == null) {
                String error_msg = "Can't skip in closed asset: "+toString();
                Log.e(TAG, error_msg);
                throw new IOException(error_msg);
            }
            return (int) stream.skip(count);
        }

        /**
         * A zip entry stream cannot be rewound, so reset closes it and opens a new one at the
         * start.
         */
        public void reset() throws IOException {
            stream.close();
            stream = zip.getInputStream(zentry);
        }

        /**
         * ZipEntry.getSize returns -1 when the size is unknown; any negative size is reported as
         * -1.
         */
        public long length() {
            long size =  zentry.getSize();
            if (size >= 0)
                return size;
            return -1;
        }

        public int hashCode() {
            return path.hashCode();
        }

        public String toString() {
            return "["+path+"]";
        }
    }
}
