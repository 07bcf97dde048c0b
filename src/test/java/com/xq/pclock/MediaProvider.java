/*
 * Serves a fixed media catalogue through the ContentProvider query path under the "media"
 * authority. URIs under INTERNAL give the two SOUNDS rows: all of them for the bare URI, or the
 * one whose id is the last path segment. Any other URI whose selection mentions is_music gives one
 * song row. Each row is shaped to the caller's projection by row(), and the write methods change
 * nothing.
 */
package com.xq.pclock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The media provider, the host's part: two system sounds (internal) and one song (external),
 * each answered in the columns asked for.
 */
public class MediaProvider extends ContentProvider {
    /**
     * Matched by prefix in query(): the exact string lists every sound, and a longer URI is read
     * as a lookup of one id.
     */
    public static final String INTERNAL = "content://media/internal/audio/media";
    private static final Object[][] SOUNDS = {{1L, "Morning", "Morning.ogg"}, {2L, "Evening", "Evening.ogg"}};

    public static void install(Context context) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection falls back to id, title and display name, in that order.
        String[] columns = projection != null ? projection : new String[]{"_id", "title", "_display_name"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (uri.toString().startsWith(INTERNAL)) {
            String one = uri.getLastPathSegment();
            for (Object[] sound : SOUNDS) {
                // For INTERNAL + "/2" the segment "2" matches only the Evening row; a segment that
                // is no sound id matches nothing and leaves the cursor empty.
                if (uri.toString().equals(INTERNAL) || one.equals(String.valueOf(sound[0]))) {
                    cursor.addRow(row(columns, sound[0], sound[1], sound[2], 0L, null, null));
                }
            }
        } else if (selection != null && selection.contains("is_music")) {
            cursor.addRow(row(columns, 7L, "Song", "song.mp3", 180000L, "Singer", "/music/song.mp3"));
        }
        return cursor;
    }

    private static Object[] row(String[] columns, Object id, Object title, Object name, Object duration, Object artist, Object data) {
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case "_id": row[i] = id; break;
                case "title": case "title_key": row[i] = title; break;
                case "_display_name": row[i] = name; break;
                case "duration": row[i] = duration; break;
                case "artist": row[i] = artist; break;
                case "_data": row[i] = data; break;
                // Unknown columns give null, except a column starting with a double quote, which
                // is taken as a literal: "\"x\"" gives x.
                default: row[i] = columns[i].startsWith("\"") ? columns[i].replace("\"", "") : null;
            }
        }
        return row;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
