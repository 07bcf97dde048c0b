package me.carda.awesome_notifications.core.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database shared with the Dart side: the Alarm table and the statistics written when an
 * alarm is closed. Each table is created when absent.
 */
public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "clock.db";
    private static final int DATABASE_VERSION = 1;
    private static DBHelper instance;
    private final String path;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        path = context.getDatabasePath(DATABASE_NAME).getPath();
    }

    /**
     * One helper per database file. The context is kept as given: a device-protected context opens
     * the copy in device-protected storage.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null || !instance.path.equals(context.getDatabasePath(DATABASE_NAME).getPath())) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onOpen(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (db.isReadOnly()) {
            return;
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS Alarm (id INTEGER PRIMARY KEY AUTOINCREMENT, alarm_id INTEGER, "
                + "time TEXT, is_show INTEGER, label TEXT, label_type INTEGER, period TEXT, configuration TEXT, "
                + "subscript INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AlarmUsageStatistics (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "create_time INTEGER, date TEXT, label TEXT, arrival_time TEXT, operation TEXT, "
                + "shutdown_time TEXT, closing_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The Dart side owns the schema's version: a newer one is kept as it is. */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
