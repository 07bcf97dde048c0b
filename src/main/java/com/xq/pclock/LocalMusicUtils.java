/*
 * Lists the device's music tracks. getmusic queries MediaStore's external audio table for rows
 * flagged as music, sorted by title, and copies each row into a Music holder.
 */
package com.xq.pclock;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's music from MediaStore.
 */
public class LocalMusicUtils {
    /**
     * Holds one row: the MediaStore id, title, artist, duration and the DATA file path.
     */
    public static class Music {
        public long id;
        public String name;
        public String singer;
        public long duration;
        public String path;
    }

    public static List<Music> getmusic(Context context) {
        List<Music> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        // The projection order fixes the column indexes 0 to 4 read below. The cursor is closed by
        // try-with-resources, and a null cursor yields an empty list.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                Music music = new Music();
                music.id = cursor.getLong(0);
                music.name = cursor.getString(1);
                music.singer = cursor.getString(2);
                // MediaStore reports DURATION in milliseconds.
                music.duration = cursor.getLong(3);
                music.path = cursor.getString(4);
                list.add(music);
            }
        }
        return list;
    }
}
