/*
 * Resolves app storage locations and measures free and total space through Android's Environment,
 * Context and StatFs. It also saves a Bitmap as a JPEG on external storage and registers it with
 * MediaStore. Cache and file folders prefer external storage when it is mounted or not removable,
 * and otherwise fall back to internal storage. The size methods multiply a block count by the
 * block size of the file system they query.
 */
package com.telrevex.foundation.utils.io;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.telrevex.foundation.ApplicationContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtils {
    public StorageUtils() {
    }
    
    /**
     * 判断外部存储是否可用
     */
    public static boolean hasExternalStorage() {
        // Only MEDIA_MOUNTED counts, so a read-only mount gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
    }
    
    /**
     * 获取内存缓存路径
     */
    public static String getCacheDir() {
        return ApplicationContextHolder.getContext().getCacheDir().getPath();
    }
    
    /**
     * 获取缓存文件夹
     */
    public static String getCacheDir(String category) {
        // External storage is used when it is mounted, or when it is built in even if not mounted.
        // Only removable storage that is unmounted falls back to the internal cache folder. The
        // category becomes a subfolder name, which this method does not create.
        if (hasExternalStorage() || !Environment.isExternalStorageRemovable()) { 
            return ApplicationContextHolder.getContext().getExternalCacheDir().getPath() + File.separator + category;
        } else {
            return ApplicationContextHolder.getContext().getCacheDir().getPath() + File.separator + category;
        }
    }
    
    /**
     * 获取应用私有目录
     */
    public static String getFileDir(String category) { 
        if (hasExternalStorage() || !Environment.isExternalStorageRemovable()) { 
            // getExternalFilesDir creates the category folder itself, while the internal branch
            // only builds the path.
            return ApplicationContextHolder.getContext().getExternalFilesDir(category).getPath(); 
        } else { 
            return ApplicationContextHolder.getContext().getFilesDir().getPath() + File.separator + category;
        }         
    }
    
    /**
     * 可用内存
     */
    public static long getAvailableStorageSize() { 
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath()); 
        // The block size is widened to long before multiplying. So 4096-byte blocks times 1000000
        // blocks gives 4096000000 bytes, a product that would overflow an int.
        long blockSize = stat.getBlockSize(); 
        long availBlocks = stat.getAvailableBlocks(); 
        return (availBlocks * blockSize);
    }
    
    /**
     * 总内存
     */
    public static long getTotalStorageSize() { 
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath()); 
        long blockSize = stat.getBlockSize(); 
        long blockCount = stat.getBlockCount();
        return (blockCount * blockSize);
    }
    
    /**
     * 外部可用内存
     */
    public static long getAvailableExternalStorageSize() { 
        if (hasExternalStorage()) {
            File path = Environment.getExternalStorageDirectory(); 
            StatFs stat = new StatFs(path.getPath()); 
            long blockSize = stat.getBlockSize(); 
            long availBlocks = stat.getAvailableBlocks(); 
            return (availBlocks * blockSize);
        } 
        // A result of 0 stands both for unmounted storage and for storage with no free space.
        return 0;
    }
    
    /**
     * 外部总内存
     */
    public static long getTotalExternalStorageSize() { 
        if (hasExternalStorage()) {
            File path = Environment.getExternalStorageDirectory(); 
            StatFs stat = new StatFs(path.getPath()); 
            long blockSize = stat.getBlockSize(); 
            long blockCount = stat.getBlockCount();
            return (blockCount * blockSize);
        } 
        return 0;
    }

    /**
     * 保存图片到图库
     * @param context
     * @param bmp
     * @throws IOException
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) throws IOException {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "cytv");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming the file by the current time in milliseconds gives each save a new name, unless
        // two saves fall in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = new FileOutputStream(file);
        // Quality 100 is the top of the JPEG scale.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();

        // 其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
    }
}
