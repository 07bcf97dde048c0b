/*
 * Draws the clock widget and provides helpers that CalendarWidget also calls. onUpdate first arms
 * a repeating alarm for the provider and then rebuilds each widget instance: the split time
 * digits, the lunar date, the next ring with its type icons, and the VIP area driven by the cached
 * user. The alarm broadcasts ACTION_APPWIDGET_UPDATE to the provider with its widget ids, which
 * brings onUpdate back and re-arms the alarm each time.
 */
package com.xq.pclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.nlf.calendar.Lunar;

import java.util.Date;
import java.util.List;
import java.util.Map;

import es.antonborri.home_widget.HomeWidgetLaunchIntent;
import es.antonborri.home_widget.HomeWidgetProvider;
import me.carda.awesome_notifications.core.utils.JsonUtils;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.window.Alarm;

/**
 * The time as four digits, the lunar date, the next ring and the VIP area. An alarm brings an
 * update every minute so the digits follow the clock.
 */
public class ClockWidget extends HomeWidgetProvider {

    /**
     * Shared by both providers, which pass their own class so each one gets its own alarm and its
     * own update broadcast.
     */
    public static void scheduleUpdates(Context context, Class<?> provider) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, provider);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The ids are read at scheduling time, so a widget added later is included once a later
        // onUpdate schedules again.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider)));
        // The PendingIntent is always the same for a given provider: request code 0 and an equal
        // intent. FLAG_UPDATE_CURRENT refreshes its id extras, and setting an alarm with an equal
        // PendingIntent replaces the earlier alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake the device, so updates pause while it sleeps. Inexact repeating lets
        // the system batch deliveries, so ticks can drift from minute boundaries. The first tick
        // comes 60000 ms (one minute) from now.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + 60000, 60000, pendingIntent);
    }

    /** "正月初一" style text of today's lunar date. */
    public static String lunarDate() {
        Lunar lunar = Lunar.fromDate(new Date());
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }

    /**
     * The next ring text and the chime, alarm and remind icons of the shown alarms, as the other
     * widgets show them.
     */
    public static void showNextRing(Context context, RemoteViews views, int ringId, int chimeId, int alarmId, int remindId) {
        // The list is sorted before index 0 is read, so the ring text belongs to the first alarm
        // in CommonUtil.sort's order. An empty list shows the fixed no-alarm text instead.
        List<Alarm> showAlarms = CommonUtil.sort(CommonUtil.getShowAlarmList(context));
        views.setTextViewText(ringId, showAlarms.isEmpty() ? "无闹钟响铃" : CommonUtil.updateTime(context, showAlarms.get(0)));
        // Label types 0, 1 and 2 map to the chime, alarm and remind icons. Each icon shows if at
        // least one shown alarm has that type, so several icons can be visible together.
        views.setViewVisibility(chimeId, showAlarms.stream().anyMatch(item -> item.getLabelType() == 0) ? View.VISIBLE : View.GONE);
        views.setViewVisibility(alarmId, showAlarms.stream().anyMatch(item -> item.getLabelType() == 1) ? View.VISIBLE : View.GONE);
        views.setViewVisibility(remindId, showAlarms.stream().anyMatch(item -> item.getLabelType() == 2) ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the VIP area for a logged-in VIP of the cached user (Base64 JSON); otherwise shows it
     * with its button opening MainActivity at "vip". Without a cached user it stays as laid out.
     */
    public static void showVipArea(Context context, RemoteViews views, int areaId, int buttonId) {
        String userCache = SharedPreferencesUtils.getSharedPreferences(context).getString("flutter.user_cache", null);
        // Returning here leaves the area's visibility and click unset, so the layout's defaults
        // apply.
        if (userCache == null) {
            return;
        }
        // is_vip is cast to double because JsonUtils reads numbers as Double. is_login_state is
        // read as a JSON boolean.
        Map<String, Object> user = JsonUtils.fromJson(new String(Base64.decode(userCache, Base64.DEFAULT)));
        // Both keys must be present and set. For example, is_login_state true with is_vip 1 hides
        // the area; is_vip 0, a false login state or a missing key shows it.
        if (user.get("is_login_state") != null && (boolean) user.get("is_login_state")
                && user.get("is_vip") != null && (double) user.get("is_vip") != 0) {
            views.setViewVisibility(areaId, View.GONE);
        } else {
            views.setViewVisibility(areaId, View.VISIBLE);
            views.setOnClickPendingIntent(buttonId, HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, Uri.parse("vip")));
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.clock_widget);
        // The four strings from getSplitTime go into the two hour and two minute text views, in
        // that order.
        String[] time = CommonUtil.getSplitTime();
        views.setTextViewText(R.id.tv_hour1, time[0]);
        views.setTextViewText(R.id.tv_hour2, time[1]);
        views.setTextViewText(R.id.tv_minute1, time[2]);
        views.setTextViewText(R.id.tv_minute2, time[3]);
        views.setTextViewText(R.id.tv_lunar, lunarDate());
        showNextRing(context, views, R.id.tv_ring, R.id.chime, R.id.alarm, R.id.remind);
        showVipArea(context, views, R.id.rl_clock_is_vip, R.id.iv_clock_btn_vip);
        // updateAppWidget sends the whole RemoteViews, so every view above is set again on each
        // update.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager, @NonNull int[] appWidgetIds, @NonNull SharedPreferences widgetData) {
        // Scheduling comes before drawing, so the alarm is re-armed with the current id list on
        // every update.
        scheduleUpdates(context, ClockWidget.class);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
