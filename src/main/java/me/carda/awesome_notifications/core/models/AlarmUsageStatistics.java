/*
 * Captures one alarm-closing record in an immutable value and writes it as a row through the
 * shared DBHelper database. insert maps each field onto the column of the same meaning and folds
 * every failure into a 0 result.
 */
package me.carda.awesome_notifications.core.models;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import me.carda.awesome_notifications.core.utils.DBHelper;

/**
 * One row per closed alarm in the AlarmUsageStatistics table, which the Dart side reads.
 */
public class AlarmUsageStatistics {
    /**
     * Stored in create_time as an integer. The text fields are stored as given, and a null string
     * becomes a NULL column.
     */
    private final long currentTime;
    private final String date;
    private final String label;
    private final String arrivalTime;
    private final String operation;
    private final String shutdownTime;
    private final String closingTime;

    public AlarmUsageStatistics(long currentTime, String date, String label, String arrivalTime,
                                String operation, String shutdownTime, String closingTime) {
        this.currentTime = currentTime;
        this.date = date;
        this.label = label;
        this.arrivalTime = arrivalTime;
        this.operation = operation;
        this.shutdownTime = shutdownTime;
        this.closingTime = closingTime;
    }

    /**
     * Returns the new row id, or 0 when the row could not be written.
     */
    public static long insert(Context context, AlarmUsageStatistics item) {
        ContentValues values = new ContentValues();
        // These keys must match the columns DBHelper creates. An unknown key makes SQLite reject
        // the row, which ends up as a 0 result below.
        values.put("create_time", item.currentTime);
        values.put("date", item.date);
        values.put("label", item.label);
        values.put("arrival_time", item.arrivalTime);
        values.put("operation", item.operation);
        values.put("shutdown_time", item.shutdownTime);
        values.put("closing_time", item.closingTime);
        try {
            // SQLiteDatabase.insert returns -1 on a failed insert instead of throwing, and
            // Math.max turns that into 0. An AUTOINCREMENT id starts at 1, so 0 only ever means
            // failure.
            long rowId = DBHelper.getInstance(context).getWritableDatabase().insert("AlarmUsageStatistics", null, values);
            return Math.max(rowId, 0);
        } catch (Exception e) {
            // Exceptions, such as the database failing to open, are logged and also reported as 0,
            // so callers test a single value.
            Log.e("AlarmUsageStatistics", "insert failed", e);
            return 0;
        }
    }
}
