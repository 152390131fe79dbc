/*
 * Reads the music of the device's external media store into a list of value objects, one per row,
 * with a getter for each field.
 */
package com.telrevex.foundation.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A song of the device's media store: its file, title, artist and length in milliseconds.
 */
public class AudioItem {
    String path;
    String title;
    String artist;
    /**
     * Milliseconds, as the store's DURATION column gives them.
     */
    long duration;

    public AudioItem(String path, String title, String artist, long duration) {
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }

    /**
     * The device's music, by title.
     */
    public static List<AudioItem> query(Context context) {
        List<AudioItem> songs = new ArrayList<>();
        // Asks for four columns, whose order fixes the cursor indices 0 to 3 read below. Only rows
        // with IS_MUSIC non-zero are returned, sorted by title.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor yields an empty list, and try-with-resources skips closing a null
            // resource.
            while (cursor != null && cursor.moveToNext()) {
                // getString answers null for an empty column, so title or artist can be null.
                songs.add(new AudioItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
        }
        return songs;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }
}
