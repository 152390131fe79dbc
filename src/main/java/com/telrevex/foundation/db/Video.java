/*
 * Reads the external media store's videos into value objects and makes them Parcelable. The three
 * fields are written and read in the same order.
 */
package com.telrevex.foundation.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A video of the device's media store: its file, name and length in milliseconds.
 */
public class Video implements Parcelable {
    String path;
    String name;
    long duration;

    public Video(String path, String name, long duration) {
        this.path = path;
        this.name = name;
        this.duration = duration;
    }

    /**
     * The device's videos, newest first.
     */
    public static List<Video> query(Context context) {
        List<Video> videos = new ArrayList<>();
        // Asks for three columns, in the order read below. No filter is applied, and rows are
        // sorted by DATE_ADDED descending, so the newest come first.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) videos.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        return videos;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        // 0, as no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of path, name and duration must match the read order in
        // createFromParcel; swapping either side would mix up the fields.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(duration);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads follow the write order.
            return new Video(source.readString(), source.readString(), source.readLong());
        }

        @Override
        public Video[] newArray(int size) {
            // Lets a Parcel make a typed array when a Video[] is read.
            return new Video[size];
        }
    };
}
