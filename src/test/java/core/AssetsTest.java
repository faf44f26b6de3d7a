/*
 * Exercises RBAssets as HCCore holds it: a tree of directories and files built from the APK and
 * extended by zip packs added through addAssetsPack. Files opened from the APK come back as an
 * ApkReader. An RBAssets built with its boolean argument set reads through the AssetManager as a
 * BundleReader. The tests also check listings, lookups of odd paths, the operations each kind of
 * node refuses, and a pack that cannot be read.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import testing.Launched;

public class AssetsTest extends Launched {
    /**
     * Must match the bundled config/config.ini byte for byte, since both reader tests compare the
     * whole contents with it.
     */
    private static final String CONFIG = "; Game settings, read by the native core.\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads the whole asset with one read sized by reader.length(), and decodes only the n bytes
     * that call actually returned.
     */
    private static String read(Asset asset) throws IOException {
        Asset.Reader reader = asset.open();
        byte[] bytes = new byte[(int) reader.length()];
        int n = reader.read(bytes, 0, bytes.length);
        reader.close();
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    /**
     * Builds a zip whose file entries hold their own name as content, so a read can be checked
     * against the path; names ending in "/" become directory entries with no data.
     */
    private File pack(String... entries) throws IOException {
        // TemporaryFolder.newFile fails if the name already exists, so a test can call pack only
        // once.
        File file = folder.newFile("pack.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/"))
                    zip.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    @Test
    public void theApksAssetsAndAddedPacksAreListedAndRead() throws Exception {
        HCCore core = (HCCore) app.getCore();
        assertEquals(app.getApplicationInfo().sourceDir, app.getApkPath(false));
        RBAssets assets = field(core, "assets");
        assertArrayEquals(new String[]{"config.ini"}, assets.list("config"));
        Asset config = assets.get("config/config.ini");
        assertTrue(config.open() instanceof Asset.ApkReader);
        assertEquals(CONFIG, read(config));

        core.addAssetsPack(pack("levels/one.txt", "levels/deep/two.txt", "top.txt").getPath());
        // Only direct children are listed, with deep before one.txt although one.txt was packed
        // first; two.txt sits under deep and is not listed here.
        assertArrayEquals(new String[]{"deep", "one.txt"}, assets.list("levels"));
        // The root now holds at least config, levels and top.txt.
        assertTrue(assets.list("").length >= 3);
        assertEquals("levels/deep/two.txt", read(assets.get("levels/deep/two.txt")));
        // root() gives the top directory, and its get takes a name relative to that directory.
        assertEquals("top.txt", read(assets.root().get("top.txt")));
    }

    @Test
    public void aPacksDirectoryEntriesStandForTheirDirectoriesInAnyOrder() throws Exception {
        HCCore core = (HCCore) app.getCore();
        // Directory entries come both before and after the files inside them, and "late/deep/"
        // comes after its own file, yet each directory is listed once.
        core.addAssetsPack(pack("levels/", "levels/1.txt", "late/deep/2.txt", "late/", "late/deep/").getPath());
        RBAssets assets = field(core, "assets");
        assertArrayEquals(new String[]{"1.txt"}, assets.list("levels"));
        assertArrayEquals(new String[]{"deep"}, assets.list("late"));
        assertArrayEquals(new String[]{"2.txt"}, assets.list("late/deep"));
        // A path with a trailing slash does not find the directory.
        assertNull(assets.get("levels/"));
        assertEquals("levels/1.txt", read(assets.get("levels/1.txt")));
        assertEquals("late/deep/2.txt", read(assets.get("late/deep/2.txt")));
    }

    @Test
    public void theBundleReaderReadsThroughTheAssetManager() throws Exception {
        // A separate RBAssets over the APK path with the flag set, independent of the one the core
        // holds.
        RBAssets assets = new RBAssets(app.getApkPath(false), true, app);
        Asset.Reader reader = assets.get("config/config.ini").open();
        assertTrue(reader instanceof Asset.BundleReader);
        assertEquals(CONFIG.length(), reader.length());
        byte[] bytes = new byte[CONFIG.length()];
        assertEquals(bytes.length, reader.read(bytes, 0, bytes.length));
        assertEquals(CONFIG, new String(bytes, StandardCharsets.UTF_8));
        reader.close();
        // After close, the reader refuses any further read with IOException.
        assertThrows(IOException.class, () -> reader.read(bytes, 0, 1));
    }

    @Test
    public void directoriesAndFilesRefuseTheOthersOperationsAndABrokenPackAddsNothing() throws Exception {
        RBAssets assets = field(app.getCore(), "assets");
        Asset config = assets.get("config/config.ini");
        // Listing a file, calling get or attach on a file, and opening a directory each throw
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> assets.list("config/config.ini"));
        assertThrows(UnsupportedOperationException.class, () -> config.get("x"));
        assertThrows(UnsupportedOperationException.class, () -> config.attach(config));
        assertThrows(UnsupportedOperationException.class, () -> assets.get("config").open());

        int before = assets.list("").length;
        ((HCCore) app.getCore()).addAssetsPack(folder.newFile("broken.zip").getPath());
        assertEquals(before, assets.list("").length);
        assertNull(assets.get("broken.zip"));
    }

    @Test
    public void theAssetPackPathIsEmptyWithoutAnInstalledPack() {
        // With no asset pack installed under the test runner, the pack path comes back empty
        // rather than null.
        assertEquals("", app.getApkPath(true));
    }
}
