/*
 * Static folder paths, which stay null until init runs. init fills them from StorageUtils and
 * makes the cache and image folders.
 */
package com.telrevex.foundation.config;

import com.telrevex.foundation.utils.io.FileUtils;
import com.telrevex.foundation.utils.io.StorageUtils;

import java.io.File;

/**
 * Folders under the app's storage. MEDIA_DIR is ROOT_DIR: recorded media and the card sessions that
 * read it share one folder.
 */
public class DisplayConstants {
    public static String ROOT_DIR;
    public static String MEDIA_DIR;
    public static String CACHE_DIR;
    public static String IMAGE_DIR;

    /**
     * Points the folders at the storage of the current application context and creates them.
     */
    public static void init() {
        ROOT_DIR = StorageUtils.getFileDir("miaotu");
        MEDIA_DIR = ROOT_DIR;
        CACHE_DIR = StorageUtils.getCacheDir("cache");
        // IMAGE_DIR sits inside ROOT_DIR, so the shared media folder also holds the image folder.
        IMAGE_DIR = ROOT_DIR + File.separator + "image";
        FileUtils.mkdir(CACHE_DIR);
        FileUtils.mkdir(IMAGE_DIR);
    }
}
