/*
 * Keeps a file-backed cache with one file per key inside the "object" folder that
 * StorageUtils.getCacheDir gives. Writes turn any non-String value into JSON through JSONUtils and
 * store the text as UTF-8 with Okio. Reads load that text and parse it back into an object or a
 * list, giving null when the text is empty. The overloads that take overTime first compare the
 * file's modification time with the current clock, so an entry older than overTime milliseconds
 * reads as null. readObject and writeObject instead use Java serialization in a folder the caller
 * gives.
 */
package com.telrevex.foundation.utils.io;

import android.text.TextUtils;

import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class CacheUtils {

    /**
     * 取得缓存对象--(过期时间，只在一些即使没有网络依然需要的数据需要添加，默认为永久)
     *
     * @param key       缓存key
     * @param valueType 缓存对象Class
     * @param overTime  过期时间
     * @return 对象实体
     */
    public static <T> T getObject(String key, Class<T> valueType, long overTime) {
        // A missing file has lastModified 0, so its age is the whole epoch time and it reads as
        // null. With overTime 60000, a file written at 1000 and read at 61000 has age 60000, which
        // is not greater, so it is still read.
        if (System.currentTimeMillis() - lastModified(key) > overTime) {
            return null;
        }
        return getObject(key, valueType);
    }

    /**
     * 取得缓存对象，取不到则返回空
     *
     * @param key       缓存key
     * @param valueType 缓存对象Class
     * @return 对象实体
     */
    public static <T> T getObject(String key, Class<T> valueType) {
        String data = getString(key);
        if (!TextUtils.isEmpty(data)) {
            return JSONUtils.fromJson(data, valueType);
        } else {
            return null;
        }
    }

    /**
     * 取得缓存数组，过期或取不到则返回空
     *
     * @param key       缓存key
     * @param valueType 缓存对象内部项类型Class
     * @param overTime  过期时间
     * @return 对象实体
     */
    public static <T> List<T> getArray(String key, Class<T> valueType, long overTime) {
        // The file's time is checked before any file is opened, so an expired or missing key
        // returns null without creating a file.
        if (System.currentTimeMillis() - lastModified(key) > overTime) {
            return null;
        }
        return getArray(key, valueType);
    }

    /**
     * 取得缓存数组，取不到则返回空
     *
     * @param key       缓存key
     * @param valueType 缓存对象内部项类型Class
     * @return 对象实体
     */
    public static <T> List<T> getArray(String key, Class<T> valueType) {
        String data = getString(key);
        if (!TextUtils.isEmpty(data)) {
            return JSONUtils.fromJson2Array(data, valueType);
        } else {
            return null;
        }
    }

    /**
     * 取得对象——针对无数据结构对象
     */
    public static Object getObject(String key) {
        String data = getString(key);
        if (!TextUtils.isEmpty(data)) {
            // Returns the stored text itself without JSON parsing, so a value stored as JSON comes
            // back as its JSON string.
            return data;
        } else {
            return null;
        }
    }

    /**
     * 取得对象的时间
     */
    public static long lastModified(String key) {
        // File.lastModified gives 0 when the file does not exist, which makes every timed read of
        // a missing key return null.
        return new File(cacheDir(), key).lastModified();
    }

    /**
     * 取得对象--针对无数据结构对象
     */
    public static Object getObject(String key, long overTime) {
        if (System.currentTimeMillis() - lastModified(key) > overTime) {
            return null;
        }
        return getObject(key);
    }

    /**
     * 取得String数据
     */
    public static String getString(String cacheKey) {
        // Reading a missing key creates an empty file and yields "". A later timed read of that
        // key then sees a fresh time, but it still returns null because the text is empty.
        return readUtf8(cacheDir(), cacheKey);
    }

    /**
     * 储存对象
     */
    public static boolean putObject(String key, Object obj) {
        // TextUtils.isEmpty is true for both null and "", so both are rejected here. putString
        // itself does not check the key.
        if (TextUtils.isEmpty(key)) {
            Logger.e("缓存创建失败-KEY不存在,key:" + key);
            return false;
        }
        return putString(key, obj);
    }


    /**
     * 存储对象
     */
    public static boolean putString(String key, Object data) {
        // Strings are stored as they are; any other value is converted by JSONUtils.toJson before
        // writing.
        String text = data instanceof String ? (String) data : JSONUtils.toJson(data);
        return writeUtf8(cacheDir(), key, text);
    }

    /**
     * The folder that holds one file per cache key, created on first use.
     */
    private static String cacheDir() {
        String dir = StorageUtils.getCacheDir("object");
        if (!FileUtils.exists(dir)) FileUtils.mkdir(dir);
        return dir;
    }

    public static String readUtf8(String pathName, String fileName) {
        File file = new File(pathName, fileName);
        // FileUtils.createNewFile fails only when creating the file throws. A missing file is
        // therefore created empty and read back as "".
        if (!FileUtils.createNewFile(file)) {
            Logger.e("文件不存在，缓存" + fileName + "读取失败");
            return "";
        }
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(file));
            // Reads the whole file as one string. Any I/O error is printed and "" is returned.
            return source.readUtf8();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(source);
        }
        return "";
    }

    public static Object readObject(String pathName, String fileName) {
        File file = new File(pathName, fileName);
        // Uses the same creation step as readUtf8. On an empty new file the ObjectInputStream
        // constructor throws, and that is caught and gives null.
        if (!FileUtils.createNewFile(file)) {
            Logger.e("文件不存在，缓存" + fileName + "读取失败");
            return null;
        }
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(file));
            ObjectInputStream inputStream = new ObjectInputStream(source.inputStream());

            return inputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(source);
        }
        return null;
    }

    public static boolean writeUtf8(String pathName, String cacheKey, String data) {
        File file = new File(pathName, cacheKey);
        // Okio.sink opens the file without appending, so the new text replaces any earlier
        // content.
        if (!FileUtils.createNewFile(file)) {
            Logger.e("文件创建失败，缓存" + cacheKey + "储存失败");
            return false;
        }

        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(file));
            bufferedSink.writeUtf8(data);
            // Buffered bytes reach the file only when close flushes them, so a failed flush is
            // caught below and reported.
            bufferedSink.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the sink when the write failed before its own close.
            closeQuietly(bufferedSink);
        }
        return false;
    }

    public static boolean writeObject(String pathName, String cacheKey, Object data) {
        File file = new File(pathName, cacheKey);
        // A missing parent folder makes file creation throw, which yields false here before
        // anything is written.
        if (!FileUtils.createNewFile(file)) {
            Logger.e("文件创建失败，缓存" + cacheKey + "储存失败");
            return false;
        }

        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(file));
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(bufferedSink.outputStream());
            objectOutputStream.writeObject(data);
            bufferedSink.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedSink);
        }
        return false;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

}
