/*
 * Reads and writes files directly by path: Java-serialized objects, a JPEG of a Bitmap, and a
 * string. Two pruning helpers delete the entries of a folder, one by their number and one by their
 * modification time. Each method catches its exceptions and reports failure as null or false
 * rather than throwing. Loading the class logs a message once from the static initializer.
 */
package com.telrevex.foundation.utils.io;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.telrevex.foundation.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IOUtils {
    private static final String TAG = "IOTools";

    static {
        Logger.i("IOTools");
    }

    public static final Object readObject(String filename) {
        try {
            if (filename == null || filename.length() == 0) {
                return null;
            }

            // A missing file gives null without printing anything. A file that is present but
            // unreadable or not serialized throws inside the try, which also gives null.
            if (!(new File(filename).exists())) {
                return null;
            }

            // try-with-resources closes the ObjectInputStream and then the FileInputStream, even
            // when readObject throws.
            try (FileInputStream in = new FileInputStream(filename);
                 ObjectInputStream p = new ObjectInputStream(in)) {
                return p.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final boolean writeObject(String filename, Object object) {
        if (object == null) {
            return false;
        }
        try {
            if (filename == null || filename.length() == 0) {
                return false;
            }

            File file = new File(filename);
            // The old file is deleted before writing, and a failed write deletes what it left, so
            // it leaves no file.
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file);
                 ObjectOutputStream p = new ObjectOutputStream(out)) {
                p.writeObject(object);
            } catch (Exception e) {
                file.delete();
                // Rethrowing passes the failure to the outer catch, which prints it and returns
                // false.
                throw e;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static final boolean writeBitmap2JPG(File f, Bitmap bmp) {
        try (FileOutputStream fos = new FileOutputStream(f)) {
            // JPEG quality 90 on the 0–100 scale; false when the bitmap could not be written.
            boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeString(String FilePath, String sBuffer) {
        try {
            File file = new File(FilePath);
            if (file.exists()) {
                file.delete();
                Logger.i("--->UN 构建csv邮件成功！");
            }
            // The text is encoded with the platform's default charset and copied into the file in
            // 1024-byte chunks. Any existing file was deleted above, so the new bytes replace it.
            ByteArrayInputStream input = new ByteArrayInputStream(sBuffer
                    .toString().getBytes());
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = input.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            }
            input.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 文件夹中文件数量达到指定值时，删除其中全部文件
     */
    public static final boolean deletePathFilesifMore(String path, long count) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File parentFile = new File(path);
            File[] files = parentFile.listFiles();
            // listFiles gives null when path is not a readable folder. That counts as nothing to
            // delete, so true is returned.
            if (files == null) {
                return true;
            }
            Logger.i("deletePathFilesifMore path:" + path + ", count:" + files.length);
            // All entries are deleted once their number reaches count: with count 100, 99 files
            // are kept, while 100 files are all deleted. Non-empty subfolders remain, because
            // File.delete cannot remove them.
            if (files.length < count) {
                return true;
            }
            for (File file : files) {
                if (file != null) {
                    Logger.i("deletePathFilesifMore file:" + file.getAbsolutePath());
                    file.delete();
                }
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * 删除文件夹中修改时间早于指定时间（或晚于当前时间）的文件
     */
    public static final boolean deletePathFilesOldFile(String path, long lastModified) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File parentFile = new File(path);
            File[] files = parentFile.listFiles();
            if (files == null) {
                return true;
            }
            Logger.i("deletePathFilesOldFile path:" + path + ", count:" + files.length);
            for (File file : files) {
                // An entry is deleted when its time is before lastModified or after the current
                // clock. For example, passing now minus 86400000 removes entries older than one
                // day and any entry with a future time.
                if (file != null && (file.lastModified() < lastModified ||
                        file.lastModified() > System.currentTimeMillis())) {
                    Logger.i("deletePathFilesOldFile file:" + file.getAbsolutePath());
                    file.delete();
                }
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

}
