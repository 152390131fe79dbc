/*
 * Offers static helpers on java.io.File: creating a folder or an empty file, checking whether a
 * path exists, summing and formatting folder sizes, and deleting folder contents recursively. Each
 * method works only on the path it is given and shares no state. Several of them catch failures
 * and print them instead of throwing.
 */
package com.telrevex.foundation.utils.io;

import android.text.TextUtils;

import com.telrevex.foundation.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * 检查目录是否存在，如果不存在，则创建一个目录
     *
     * @param destDirName 目录
     * @return true : 目录不存在，已经创建； false：目录已存在
     */
    public static boolean mkdir(String destDirName) {
        File dstFile = new File(destDirName);
        // Returns true once mkdirs has been called, whatever mkdirs itself returned.
        if (!dstFile.exists() && !dstFile.isDirectory()) {
            Logger.i(destDirName + "目录不存在，需要创建");
            dstFile.mkdirs();
            return true;
        } else {
            Logger.i(destDirName + "目录已存在，无需创建");
            return false;
        }
    }

    /**
     * 判断某一路径是否存在
     *
     * @param path 需要检测的路径
     * @return true：存在；false：不存在
     */
    public static boolean exists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 计算目录大小
     *
     * @param file 目录文件
     * @return 目录文件总大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable folder. The resulting
            // NullPointerException is caught, and the sum so far (0 here) is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 将文件大小转换为合适单位
     *
     * @param fileS 文件原大小
     * @return 转换后的单位及大小
     */
    public static String FormetFileSize(long fileS) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Sizes below 1024 bytes read as "0 M". For example, 1536 bytes gives 1536 / 1024 = 1.5,
        // which "#.00" formats as "1.50 K", and 3145728 bytes gives "3.00 M".
        if (fileS < 1024) {
            fileSizeString = "0 M";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + " K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + " M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + " G";
        }
        return fileSizeString;
    }

    /**
     * 删除路径里的文件及子目录
     *
     * @param path           路径
     * @param containpath    是否删除本路径对应的目录
     * @param ifcheckboxfile 是否删除空目录
     */
    public static void deleteFolderFile(String path, boolean containpath, boolean ifcheckboxfile) {
        if (TextUtils.isEmpty(path)) return;
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // Children are always passed containpath true, so every nested file is
                    // removed; the top path itself is kept unless containpath is set. Children are
                    // handled first, so a folder is already emptied before its own check.
                    deleteFolderFile(files[i].getAbsolutePath(), true, ifcheckboxfile);
                }
            }
            if (containpath) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    // A folder is removed only when ifcheckboxfile is set and no entries are left
                    // in it, because File.delete cannot remove a non-empty folder.
                    if (ifcheckboxfile) {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新建文件，如果已存在，则直接返回true，否则尝试创建
     *
     * @param file 新建文件名
     * @return true：文件已存在或者已尝试创建；false：文件建立出错
     */
    public static boolean createNewFile(File file) {
        if(!file.exists()){
            try {
                // Returns true whether createNewFile reports a new file or one that appeared
                // meanwhile. Only an exception, such as one caused by a missing parent folder,
                // gives false.
                file.createNewFile();
                return true;
            } catch (Exception e){
                return false;
            }
        }
        return true;
    }
}
