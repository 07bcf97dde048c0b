/*
 * Shows a home-screen widget that lists the alarms stored in the SQLite "Alarm" table and lets
 * each one be switched on or off. onUpdate redraws every placed instance with updateWidgetView,
 * which also arms a repeating broadcast that returns as ACTION_APPWIDGET_UPDATE; onReceive answers
 * that by asking the list to reload through updateWidget. An ISSHOW broadcast, built from the
 * click template set on the list, carries a row id under COLLECTION_VIEW_EXTRA; onReceive flips
 * that row with toggleAlarm, notifies the Flutter side if the app is in the foreground, and
 * reloads the list. getAlarmById and getContentValues share one column mapping for reading and
 * writing rows.
 */
package com.xq.pclock;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import es.antonborri.home_widget.HomeWidgetLaunchIntent;
import es.antonborri.home_widget.HomeWidgetProvider;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.carda.awesome_notifications.AwesomeNotificationsPlugin;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.DBHelper;
import me.carda.awesome_notifications.core.utils.JsonUtils;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.window.Alarm;

public class MyAlarmWidget extends HomeWidgetProvider {
    /**
     * Custom action for the toggle broadcast: updateWidgetView puts it on the list's
     * click-template intent, and onReceive matches it.
     */
    public static final String ISSHOW = "com.xq.IS_SHOW";
    /**
     * Extra key for the Alarm row id, read as a long; onReceive treats the default -1 as "no id
     * sent".
     */
    public static final String COLLECTION_VIEW_EXTRA = "com.xq.COLLECTION_VIEW_EXTRA";

    /**
     * Fills a new Alarm from the row with the given id; if the table is missing or no row matches,
     * the caller gets the bare new Alarm with nothing read from the database. The annotation
     * silences the lint warning that getColumnIndex may return -1.
     */
    @SuppressLint("Range")
    public static Alarm getAlarmById(Context context, long id) {
        Alarm alarm = new Alarm();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        boolean alarmExist = CommonUtil.isTableExist(db, "Alarm");
        if (alarmExist) {
            Cursor cursor = db.rawQuery("select * from Alarm where id = ?", new String[]{String.valueOf(id)});
            // Should several rows match, the loop leaves the values of the last one.
            while (cursor.moveToNext()) {
                alarm.setId(cursor.getLong(cursor.getColumnIndex("id")));
                alarm.setAlarmId(cursor.getInt(cursor.getColumnIndex("alarm_id")));
                alarm.setTime(cursor.getString(cursor.getColumnIndex("time")));
                alarm.setIsShow(cursor.getInt(cursor.getColumnIndex("is_show")));
                alarm.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                alarm.setLabelType(cursor.getInt(cursor.getColumnIndex("label_type")));
                alarm.setPeriod(cursor.getString(cursor.getColumnIndex("period")));
                alarm.setConfiguration(cursor.getString(cursor.getColumnIndex("configuration")));
                alarm.setIndex(cursor.getInt(cursor.getColumnIndex("subscript")));
            }
            cursor.close();
        }
        return alarm;
    }

    /**
     * Arms a repeating RTC_WAKEUP alarm that re-sends ACTION_APPWIDGET_UPDATE to this provider
     * about every 10 s, inexact so the system may batch or delay it. Request code 0 with an
     * identical intent yields the same PendingIntent, so each call replaces the earlier schedule
     * instead of adding another.
     */
    public static void scheduleWidgetUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MyAlarmWidget.class); // 创建 Intent
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags); // 序列化 Intent
        // 设置定时任务，每10秒触发一次
        long intervalMillis = 10000; // 10秒
        // The first trigger time is now, so the first update fires right away.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMillis, pendingIntent);
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        String action = intent.getAction();
        // 处理不同的广播事件
        switch (action) {
            // Only reloads the list rows; the layout and the empty-state panel are rebuilt only in
            // updateWidgetView.
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                // Widget 更新事件
                updateWidget(context);
                break;
            case ISSHOW:
                // 开启/关闭 闹钟
                long id = intent.getLongExtra(COLLECTION_VIEW_EXTRA, -1);
                if (id != -1) {
                    try {
                        // The database is toggled before the refresh below, so the reloaded list
                        // already shows the new state.
                        toggleAlarm(context, id);
                        // The event map {"updateAlarm": true} is sent only while this app's
                        // process is foreground and the sink exists.
                        if (isAppInForeground(context)) {
                            EventChannel.EventSink eventSink = AwesomeNotificationsPlugin.eventSink;
                            if (eventSink != null) {
                                eventSink.success(new HashMap<String, Object>() {{
                                    put("updateAlarm", true);
                                }});
                            }
                        }
                        updateWidget(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Runs for every action, so the base provider still handles its own standard broadcasts
        // after the cases above.
        super.onReceive(context, intent);
    }

    /**
     * Walks the running processes and returns true only for one at IMPORTANCE_FOREGROUND whose
     * name equals this app's package; a null list yields false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (processInfo.processName.equals("com.xq.pclock")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does not rebuild RemoteViews: it only makes the adapter bound to lv_alarm re-fetch its data
     * for every instance of this provider, and with no widgets placed the id array is empty.
     */
    public static void updateWidget(Context context) {
        // 获取 Widget 实例
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // 获取 Widget 的 ID
        ComponentName provider = new ComponentName(context, MyAlarmWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
        // 调用 AppWidgetManager 的 notifyAppWidgetViewDataChanged 方法通知 ListView 数据发生变化
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_alarm);
    }

    /**
     * Full redraw of one instance; it re-arms the periodic update every time, and both the "+"
     * icon and the empty-state panel open MainActivity with the "my_alarm" URI.
     */
    public static void updateWidgetView(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        scheduleWidgetUpdate(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.my_alarm_widget);
        HomeWidgetLaunchIntent homeWidgetLaunchIntent = HomeWidgetLaunchIntent.INSTANCE;
        PendingIntent pendingIntent = homeWidgetLaunchIntent.getActivity(context, MainActivity.class, Uri.parse("my_alarm"));
        // 右上角加号
        rv.setOnClickPendingIntent(R.id.iv_add, pendingIntent);
        // With no alarms the placeholder is shown and the list hidden; otherwise the list gets a
        // fresh adapter.
        if (CommonUtil.getAlarmList(context).isEmpty()) {
            // 无闹钟
            rv.setOnClickPendingIntent(R.id.ll_not_alarm, pendingIntent);
            rv.setViewVisibility(R.id.ll_not_alarm, View.VISIBLE);
            rv.setViewVisibility(R.id.lv_alarm, View.GONE);
        } else {
            // 有闹钟
            rv.setViewVisibility(R.id.ll_not_alarm, View.GONE);
            rv.setViewVisibility(R.id.lv_alarm, View.VISIBLE);
            Intent serviceIntent = new Intent(context, MyAlarmService.class);
            // 所有的 Intent 都指向相同的服务类 MyAlarmService，系统会认为这些 Intent 是等价的，除非它们的 Uri 不同。
            // 使用带随机数的 Uri 作为 Intent 的数据后，系统会根据 Uri 的不同来区分 Intent，因此可以创建出新的 RemoteAdapter 实例。
            Uri uri = Uri.fromParts("content", widgetId + String.valueOf(1000 + (new Random().nextInt(1000) + 1)), null);
            serviceIntent.setData(uri);
            rv.setRemoteAdapter(R.id.lv_alarm, serviceIntent);
        }
        // Template intent for list clicks, aimed at this provider with the ISSHOW action.
        Intent intent = new Intent(context, MyAlarmWidget.class);
        intent.setAction(ISSHOW);
        // 判断用户是否为VIP
        SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
        // The cached user is Base64 text of a JSON object; the VIP area is hidden only when
        // is_login_state is true and is_vip, read as a double, is nonzero. With no cache this
        // block is skipped and the area keeps its layout visibility.
        String userInfo = sharedPreferences.getString("flutter.user_cache", null);
        if (userInfo != null) {
            byte[] decode = Base64.decode(userInfo, Base64.DEFAULT);
            String decodeString = new String(decode);
            Map<String, Object> map = JsonUtils.fromJson(decodeString);
            if (map.get("is_login_state") != null && (boolean) map.get("is_login_state")
                    && map.get("is_vip") != null && (double) map.get("is_vip") != 0) {
                // 已登录且是会员, 将下面区域隐藏
                rv.setViewVisibility(R.id.rl_alarm_is_vip, View.GONE);
            } else {
                // 未登录或非会员, 显示下面区域
                rv.setViewVisibility(R.id.rl_alarm_is_vip, View.VISIBLE);
                PendingIntent pendingIntentVip = homeWidgetLaunchIntent.getActivity(context, MainActivity.class, Uri.parse("vip"));
                rv.setOnClickPendingIntent(R.id.iv_alarm_btn_vip, pendingIntentVip);
            }
        }
        // 序列化 Intent
        PendingIntent pendingIntentAction = PendingIntent.getBroadcast(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        rv.setPendingIntentTemplate(R.id.lv_alarm, pendingIntentAction);
        // 更新
        appWidgetManager.updateAppWidget(widgetId, rv);
    }

    /**
     * Flips is_show (1 becomes 0, any other value becomes 1), writes every column back by id, then
     * cancels the system alarm when switched off or schedules it when switched on. With no Alarm
     * table nothing happens; errors are logged.
     */
    public void toggleAlarm(Context context, long id) {
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        boolean alarmExist = CommonUtil.isTableExist(db, "Alarm");
        if (alarmExist) {
            try {
                Alarm alarm = getAlarmById(context, id);
                alarm.setIsShow(alarm.getIsShow() == 1 ? 0 : 1);
                ContentValues values = getContentValues(alarm);
                db.update("Alarm", values, "id = ?", new String[]{String.valueOf(id)});
                if (alarm.getIsShow() == 0) {
                    AlarmUtil.deleteAlarm(context, alarm.getAlarmId());
                } else {
                    AlarmUtil.setAlarmItem(context, alarm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each listed instance gets a full redraw, which also re-arms the periodic update.
     */
    @Override
    public void onUpdate(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager, @NonNull int[] appWidgetIds, @NonNull SharedPreferences widgetData) {
        for (int widgetId : appWidgetIds) {
            updateWidgetView(context, appWidgetManager, widgetId);
        }
    }

    @NonNull
    private static ContentValues getContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("alarm_id", alarm.getAlarmId());
        values.put("time", alarm.getTime());
        values.put("is_show", alarm.getIsShow());
        values.put("label", alarm.getLabel());
        values.put("label_type", alarm.getLabelType());
        values.put("period", alarm.getPeriod());
        values.put("configuration", alarm.getConfiguration());
        values.put("subscript", alarm.getIndex());
        return values;
    }

    /**
     * Nothing is done when the first instance is added.
     */
    @Override
    public void onEnabled(Context context) {

    }

    /**
     * Nothing is done when the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {

    }
}
