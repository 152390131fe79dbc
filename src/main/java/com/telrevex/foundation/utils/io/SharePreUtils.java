/*
 * Wraps the app's default SharedPreferences, taken from the context that ApplicationContextHolder
 * holds, with typed read and write overloads for String, boolean, long and int. Reads return
 * defValue when the key is absent or the lookup throws. Writes call commit, which saves to disk
 * before returning, and pass on its result. An exception during a write is logged and also gives
 * false. Every call fetches the preferences anew, so this class keeps no state of its own.
 */
package com.telrevex.foundation.utils.io;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telrevex.foundation.ApplicationContextHolder;
import com.telrevex.foundation.utils.Logger;

public class SharePreUtils {
    /**
     * 从SharedPreference中读取数据
     */
    public static String read(String key, String defValue){
        // The preferences are fetched outside the try, so a failure to get them is thrown to the
        // caller instead of becoming defValue.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextHolder.getContext());
        try{
            // getString throws ClassCastException when the key holds another type; that is caught
            // here and gives defValue.
            return preferences.getString(key, defValue);
        }catch (Exception e){
            return defValue;
        }
    }

    /**
     * 从SharedPreference中读取数据
     */
    public static boolean read(String key, boolean defValue){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextHolder.getContext());
        try{
            // Follows the same fallback as the String read: an absent key or a non-boolean value
            // gives defValue.
            return preferences.getBoolean(key, defValue);
        }catch (Exception e){
            return defValue;
        }
    }

    /**
     * 从SharedPreference中读取数据
     */
    public static long read(String key, long defValue){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextHolder.getContext());
        try{
            // A stored value of another type yields defValue.
            return preferences.getLong(key, defValue);
        }catch (Exception e){
            return defValue;
        }
    }

    /**
     * 从SharedPreference中读取数据
     */
    public static int read(String key, int defValue){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextHolder.getContext());
        try{
            // A stored value of another type yields defValue.
            return preferences.getInt(key, defValue);
        }catch (Exception e){
            return defValue;
        }
    }

    /**
     * 写数据到SharedPreference
     */
    public static boolean write(String key, String value){
        try {
            // Here the lookup is inside the try, so a failure to get the preferences is logged and
            // gives false.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextHolder.getContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes synchronously and returns false when saving fails. The same pattern
            // repeats in every write overload.
            if (editor.commit()) {
                Logger.i("setVolumePercent OK percent:" + value);
                return true;
            } else {
                Logger.i("setVolumePercent error percent:" + value);
                return false;
            }
        } catch (Exception e) {
            Logger.i("setVolumePercent percent:" + value);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写数据到SharedPreference
     */
    public static boolean write(String key, boolean value){
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextHolder.getContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            if (editor.commit()) {
                Logger.i("setVolumePercent OK percent:" + value);
                return true;
            } else {
                Logger.i("setVolumePercent error percent:" + value);
                return false;
            }
        } catch (Exception e) {
            Logger.i("setVolumePercent percent:" + value);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写数据到SharedPreference
     */
    public static boolean write(String key, long value){
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextHolder.getContext());
            SharedPreferences.Editor editor = preferences.edit();
            // putLong keeps the full 64-bit value. Reading it back needs read(key, long), because
            // read(key, int) on this key gives defValue.
            editor.putLong(key, value);
            if (editor.commit()) {
                Logger.i("setVolumePercent OK percent:" + value);
                return true;
            } else {
                Logger.i("setVolumePercent error percent:" + value);
                return false;
            }
        } catch (Exception e) {
            Logger.i("setVolumePercent percent:" + value);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写数据到SharedPreference
     */
    public static boolean write(String key, int value){
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContextHolder.getContext());
            SharedPreferences.Editor editor = preferences.edit();
            // An int stored here can be read only by read(key, int); read(key, long) on this key
            // gives defValue.
            editor.putInt(key, value);
            if (editor.commit()) {
                Logger.i("setVolumePercent OK percent:" + value);
                return true;
            } else {
                Logger.i("setVolumePercent error percent:" + value);
                return false;
            }
        } catch (Exception e) {
            Logger.i("setVolumePercent percent:" + value);
            e.printStackTrace();
            return false;
        }
    }
}
