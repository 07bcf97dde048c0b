/*
 * Alarm holds one alarm record and moves it between three forms: a string-keyed map, an Android
 * Parcel and a row of the SQLite "Alarm" table. The map keys are the same names that updateAlarm
 * uses as column names, so a map from toMap lines up with the table's columns. Parcel writing and
 * reading go field by field in one fixed order. The static helpers reach the database through the
 * DBHelper singleton. updateAlarm then calls updateWidget, which sends an APPWIDGET_UPDATE
 * broadcast to five widget provider classes looked up by name in the app's package.
 */
package me.carda.awesome_notifications.core.window;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import me.carda.awesome_notifications.core.utils.DBHelper;

public class Alarm implements Parcelable {

    /**
     * id is the row key used in the WHERE clause of deleteAlarm and updateAlarm, and updateAlarm
     * never writes it into the row values.
     */
    private long id = 0L;
    private int alarmId = 0;
    private String time = "";
    private int isShow = 0;
    private String label = "";
    private int labelType = 0;
    private String period = "";
    private String configuration = "";
    /**
     * index is stored under the key and column name "subscript" in toMap, the map constructor and
     * updateAlarm, not under "index".
     */
    private int index = 0;

    public Alarm() {
        super();
    }

    public int getAlarmId() {
        return alarmId;
    }

    public String getConfiguration() {
        return configuration;
    }

    public long getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getIsShow() {
        return isShow;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelType() {
        return labelType;
    }

    public String getPeriod() {
        return period;
    }

    public String getTime() {
        return time;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A map built here can be passed back to Alarm(Map), which reads the same keys.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", this.id);
        map.put("alarm_id", this.alarmId);
        map.put("time", this.time);
        map.put("is_show", this.isShow);
        map.put("label", this.label);
        map.put("label_type", this.labelType);
        map.put("period", this.period);
        map.put("configuration", this.configuration);
        map.put("subscript", this.index);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeInt(this.alarmId);
        parcel.writeString(this.time);
        parcel.writeInt(this.isShow);
        parcel.writeString(this.label);
        parcel.writeInt(this.labelType);
        parcel.writeString(this.period);
        parcel.writeString(this.configuration);
        parcel.writeInt(this.index);
    }

    public Alarm(Map<String, Object> map) {
        // id goes through Number, so either an Integer or a Long is accepted. The int fields below
        // are cast directly, so a missing key fails on unboxing and a Long value fails the cast. A
        // missing string key just leaves that field null.
        this.id = ((Number) map.get("id")).longValue();
        this.alarmId = (int) map.get("alarm_id");
        this.time = (String) map.get("time");
        this.isShow = (int) map.get("is_show");
        this.label = (String) map.get("label");
        this.labelType = (int) map.get("label_type");
        this.period = (String) map.get("period");
        this.configuration = (String) map.get("configuration");
        this.index = (int) map.get("subscript");
    }

    public Alarm(Parcel parcel) {
        // Reads follow the same order as writeToParcel: long id, then alarmId, time, isShow,
        // label, labelType, period, configuration and index.
        this.id = parcel.readLong();
        this.alarmId = parcel.readInt();
        this.time = parcel.readString();
        this.isShow = parcel.readInt();
        this.label = parcel.readString();
        this.labelType = parcel.readInt();
        this.period = parcel.readString();
        this.configuration = parcel.readString();
        this.index = parcel.readInt();
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel parcel) {
            return new Alarm(parcel);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public static int deleteAlarm(Context context, long id) {
        SQLiteDatabase writableDatabase = DBHelper.getInstance(context).getWritableDatabase();
        String[] whereArgs = {String.valueOf(id)};
        // Returns the number of rows removed, which is 0 when no row has this id. Unlike
        // updateAlarm, it does not refresh the widgets.
        return writableDatabase.delete("Alarm", "id = ?", whereArgs);
    }

    // Asks the widget provider class of the given name in this package to refresh all its widgets.
    public static void sendBroadcast(Context context, String widgetName) {
        try {
            // The provider class name is the package name, a dot and widgetName. If no such class
            // exists, the ClassNotFoundException is printed and nothing is sent.
            Class<?> widgetClass = Class.forName(context.getPackageName() + "." + widgetName);
            Intent intent = new Intent(context, widgetClass);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            // The extra carries every widget id currently bound to this provider, so one broadcast
            // asks the provider to redraw all of its instances.
            intent.putExtra("appWidgetIds", AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context, widgetClass)));
            context.sendBroadcast(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void updateAlarm(Context context, Alarm alarm) {
        // All fields except id are written to the row whose id matches. If no row matches, nothing
        // changes and no error is raised. Any exception is printed and swallowed.
        try {
            SQLiteDatabase writableDatabase = DBHelper.getInstance(context).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("alarm_id", alarm.getAlarmId());
            contentValues.put("time", alarm.getTime());
            contentValues.put("is_show", alarm.getIsShow());
            contentValues.put("label", alarm.getLabel());
            contentValues.put("label_type", alarm.getLabelType());
            contentValues.put("period", alarm.getPeriod());
            contentValues.put("configuration", alarm.getConfiguration());
            contentValues.put("subscript", alarm.getIndex());
            writableDatabase.update("Alarm", contentValues, "id = ?", new String[]{String.valueOf(alarm.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the widgets are refreshed even when the database
        // update threw.
        updateWidget(context);
    }

    /**
     * Each sendBroadcast call catches its own lookup failure, so a provider class that is missing
     * is skipped without stopping the broadcasts to the rest.
     */
    public static void updateWidget(Context context) {
        sendBroadcast(context, "MyAlarmWidget");
        sendBroadcast(context, "ClockWidget");
        sendBroadcast(context, "WeatherWidget");
        sendBroadcast(context, "WorldTimeWidget");
        sendBroadcast(context, "CalendarWidget");
    }
}
