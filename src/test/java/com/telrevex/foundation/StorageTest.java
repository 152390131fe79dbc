/*
 * Checks the storage helpers on Robolectric's app folders. CacheUtils stores each value as a file
 * named by its key in the object cache folder and judges its age by the file's modification time.
 * SharePreUtils keeps typed preferences, and FileUtils formats sizes, sums folders and deletes
 * trees. IOUtils reads and writes serialized objects and prunes folders by file count or by age.
 */
package com.telrevex.foundation;

import com.telrevex.foundation.utils.io.CacheUtils;
import com.telrevex.foundation.utils.io.FileUtils;
import com.telrevex.foundation.utils.io.IOUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.foundation.utils.io.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cache files, the preferences and the file helpers, on the app's storage in the host.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * A plain two-field object to round-trip through the cache; the non-ASCII name checks that
     * text keeps its encoding.
     */
    public static class Entry {
        String name;
        int count;
    }

    @Test
    public void cachedObjectsAreWrittenToFilesAndExpireByTheirTime() {
        Entry entry = new Entry();
        entry.name = "卡片";
        entry.count = 3;
        assertTrue(CacheUtils.putObject("entry", entry));
        // putObject writes one non-empty file, named by the key, in the object cache folder.
        assertTrue(new File(StorageUtils.getCacheDir("object"), "entry").length() > 0);
        assertEquals("卡片", CacheUtils.getObject("entry", Entry.class, 60000).name);

        // Dating the file two minutes back puts it past the 60 s limit, so the timed read gives
        // null while the read without a limit still works.
        new File(StorageUtils.getCacheDir("object"), "entry").setLastModified(System.currentTimeMillis() - 120000);
        assertNull(CacheUtils.getObject("entry", Entry.class, 60000));
        assertEquals(3, CacheUtils.getObject("entry", Entry.class).count);

        // A list is stored the same way and read back with typed elements through getArray.
        assertTrue(CacheUtils.putObject("list", Arrays.asList(entry, entry)));
        List<Entry> list = CacheUtils.getArray("list", Entry.class);
        assertEquals(2, list.size());
        assertTrue(CacheUtils.putString("raw", "plain text"));
        // putString stores raw text, and the untyped getObject returns it unchanged.
        assertEquals("plain text", CacheUtils.getObject("raw"));

        // An empty key is refused, and a key never written reads as null rather than throwing.
        assertFalse(CacheUtils.putObject("", entry));
        assertNull(CacheUtils.getObject("never-written", Entry.class));
    }

    @Test
    public void preferencesKeepEachTypeAndFallBackOnMismatch() {
        assertTrue(SharePreUtils.write("token", "abc"));
        assertTrue(SharePreUtils.write("mode", 1));
        assertTrue(SharePreUtils.write("seen", true));
        assertTrue(SharePreUtils.write("time", 42L));
        // Each value reads back with the type it was written with.
        assertEquals("abc", SharePreUtils.read("token", ""));
        assertEquals(1, SharePreUtils.read("mode", 0));
        assertTrue(SharePreUtils.read("seen", false));
        assertEquals(42L, SharePreUtils.read("time", 0L));
        assertEquals("none", SharePreUtils.read("missing", "none"));
        // a value of another type gives the default
        assertEquals("def", SharePreUtils.read("mode", "def"));
        assertEquals(5, SharePreUtils.read("token", 5));
        assertEquals(5L, SharePreUtils.read("token", 5L));
    }

    @Test
    public void fileHelpersFollowTheirRules() throws Exception {
        // Below 1 KB the text is "0 M"; from 1 KB up there are two decimals with K, M or G at
        // powers of 1024, so 1536 bytes is 1.50 K.
        assertEquals("0 M", FileUtils.FormetFileSize(1023));
        assertEquals("1.50 K", FileUtils.FormetFileSize(1536));
        assertEquals("2.00 M", FileUtils.FormetFileSize(2 * 1048576));
        assertEquals("1.00 G", FileUtils.FormetFileSize(1073741824));

        File root = new File(StorageUtils.getCacheDir(), "tree");
        // mkdir creates the missing parents and returns false when the folder already exists.
        assertTrue(FileUtils.mkdir(root + "/a/b"));
        assertFalse(FileUtils.mkdir(root + "/a/b"));
        assertTrue(IOUtils.writeString(root + "/a/one.txt", "12345"));
        assertTrue(IOUtils.writeString(root + "/a/b/two.txt", "123"));
        // getFolderSize sums file lengths at every depth, 5 + 3 = 8, and returns 0 when given a
        // file instead of a folder.
        assertEquals(8, FileUtils.getFolderSize(root));
        assertEquals(0, FileUtils.getFolderSize(new File(root, "a/one.txt")));

        // files go at every depth; folders only when asked and left empty
        FileUtils.deleteFolderFile(root.getPath(), false, false);
        assertEquals(0, FileUtils.getFolderSize(root));
        assertTrue(new File(root, "a/b").isDirectory());
        // With both flags true the whole tree goes, the root included.
        FileUtils.deleteFolderFile(root.getPath(), true, true);
        assertFalse(root.exists());
    }

    @Test
    public void serializedObjectsAndFolderPruning() throws Exception {
        File dir = new File(StorageUtils.getCacheDir(), "objects");
        dir.mkdirs();
        String file = dir + "/list.bin";
        // A Serializable list round-trips, and equals compares contents, so the copy read back
        // matches.
        assertTrue(IOUtils.writeObject(file, new java.util.ArrayList<>(Arrays.asList("a", "b"))));
        assertEquals(Arrays.asList("a", "b"), IOUtils.readObject(file));
        // A null object is refused, and the file written before stays in place.
        assertFalse(IOUtils.writeObject(file, null));
        assertTrue(new File(file).exists());
        // A missing file reads as null.
        assertNull(IOUtils.readObject(dir + "/missing.bin"));

        new File(dir, "x").createNewFile();
        // The folder is emptied only when it holds at least the given number of files: list.bin
        // and x are 2, under 3, so both stay, while a limit of 2 removes both; the call returns
        // true either way.
        assertTrue(IOUtils.deletePathFilesifMore(dir.getPath(), 3));
        assertEquals(2, dir.listFiles().length);
        assertTrue(IOUtils.deletePathFilesifMore(dir.getPath(), 2));
        assertEquals(0, dir.listFiles().length);

        File old = new File(dir, "old"), fresh = new File(dir, "fresh");
        old.createNewFile();
        fresh.createNewFile();
        // A time of 1000 ms after the epoch makes old far older than the 5000 ms limit, while
        // fresh, just created, is kept.
        old.setLastModified(1000);
        assertTrue(IOUtils.deletePathFilesOldFile(dir.getPath(), 5000));
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
