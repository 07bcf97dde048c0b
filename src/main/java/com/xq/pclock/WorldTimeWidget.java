/*
 * Redraws each home-screen world-time widget from stored preferences and the alarm list. onUpdate
 * passes every widget id to the static updateWidget. updateWidget fills one RemoteViews in three
 * independent passes: the next-alarm text with its three label-type icons, up to four world-clock
 * rows or an add-world-time panel, and a membership panel driven by a Base64 JSON user cache. None
 * of these changes reaches the screen until the closing updateAppWidget call, so every view change
 * must come before it.
 */
package com.xq.pclock;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import es.antonborri.home_widget.HomeWidgetLaunchIntent;
import es.antonborri.home_widget.HomeWidgetProvider;

import java.util.List;
import java.util.Map;

import me.carda.awesome_notifications.core.utils.JsonUtils;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.window.Alarm;

public class WorldTimeWidget extends HomeWidgetProvider {
    @Override
    public void onUpdate(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager, @NonNull int[] appWidgetIds, @NonNull SharedPreferences widgetData) {
        // The widgetData argument is not used; updateWidget reads its own preferences through
        // SharedPreferencesUtils.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // A fresh RemoteViews starts from the layout's own defaults, so any view this method
        // leaves untouched is shown as the layout declares it. For example, the membership panel
        // is left alone when no user cache is stored.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.world_time_widget);
        SharedPreferences preferences = SharedPreferencesUtils.getSharedPreferences(context);
        List<Alarm> allAlarmList = CommonUtil.getShowAlarmList(context);
        List<Alarm> alarmsList = CommonUtil.sort(allAlarmList);
        boolean isChime = false;
        boolean isAlarm = false;
        boolean isRemind = false;

        // 闹钟响铃时间
        if (!alarmsList.isEmpty()) {
            // Each flag is true when at least one alarm in the list carries that label type: 0
            // shows the chime icon, 1 the alarm icon and 2 the remind icon. An empty list leaves
            // all three false, which hides all three icons.
            isChime = alarmsList.stream().anyMatch(alarm -> alarm.getLabelType() == 0);
            isAlarm = alarmsList.stream().anyMatch(alarm -> alarm.getLabelType() == 1);
            isRemind = alarmsList.stream().anyMatch(alarm -> alarm.getLabelType() == 2);
            // The ring text is built from the first element of the list that CommonUtil.sort
            // returns.
            views.setTextViewText(R.id.tv_world_ring, CommonUtil.updateTime(context, alarmsList.get(0)));
        } else {
            views.setTextViewText(R.id.tv_world_ring, "无闹钟响铃");
        }

        // 有闹钟
        views.setViewVisibility(R.id.iv_world_chime, isChime ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.iv_world_alarm, isAlarm ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.iv_world_remind, isRemind ? View.VISIBLE : View.GONE);

        String worldIdString = preferences.getString("flutter.world_time", null);
        if (worldIdString != null) {
            views.setViewVisibility(R.id.ll_not_world_time, View.GONE);
            views.setViewVisibility(R.id.ll_world_time, View.VISIBLE);
            List<String> worldTime = CommonUtil.decode(worldIdString);

            // 获取时区列表的数量，并将其与4进行比较，选择较小者作为循环的上限
            final int zoneIdsSize = Math.min(worldTime.size(), 4);
            // For example, six stored zones give 4 rows. Two stored zones fill rows 0 and 1 here,
            // and the second loop hides rows 2 and 3. A stored but empty list gives zero, which
            // falls back to the same add-world-time panel as a missing preference.
            if (zoneIdsSize == 0) {
                // 添加跳转事件
                views.setOnClickPendingIntent(R.id.ll_not_world_time, HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, Uri.parse("add_world_time")));
                views.setViewVisibility(R.id.ll_not_world_time, View.VISIBLE);
                views.setViewVisibility(R.id.ll_world_time, View.GONE);
            }
            for (int i = 0; i < zoneIdsSize; i++) {
                String worlds = worldTime.get(i);
                // Each stored key must exist in CommonUtil.city, whose value is a list with the
                // display name at index 0 and the zone id at index 1. Only the text before the
                // full-width "（" is shown, so the name must contain that character; otherwise
                // indexOf returns -1 and substring throws.
                List<String> time = (List<String>) CommonUtil.city.get(worlds);
                views.setViewVisibility(CommonUtil.worlds.get(i), View.VISIBLE);
                // CommonUtil.worlds, worldTime, worldLocation and worldTempo are parallel lists of
                // view ids indexed by row. Here RemoteViews invokes the row view's setTimeZone
                // method by name, passing the zone id.
                views.setString(CommonUtil.worldTime.get(i), "setTimeZone", time.get(1));
                views.setTextViewText(CommonUtil.worldLocation.get(i), time.get(0).substring(0, time.get(0).indexOf("（")));
                views.setTextViewText(CommonUtil.worldTempo.get(i), CommonUtil.comparisonLocalTime(time.get(1)));
            }
            // Rows past the stored count are hidden explicitly, so each of the four id lists must
            // hold at least four entries.
            for (int i = zoneIdsSize; i < 4; i++) {
                views.setViewVisibility(CommonUtil.worlds.get(i), View.GONE);
            }
        } else {
            // 添加跳转事件
            views.setOnClickPendingIntent(R.id.ll_not_world_time, HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, Uri.parse("add_world_time")));
            views.setViewVisibility(R.id.ll_not_world_time, View.VISIBLE);
            views.setViewVisibility(R.id.ll_world_time, View.GONE);
        }

        // 用户vip
        final String userCache = preferences.getString("flutter.user_cache", null);
        if (userCache != null) {
            // The cached user is Base64 text wrapping a JSON object, which JsonUtils parses into a
            // map.
            byte[] decodedBytes = Base64.decode(userCache, Base64.DEFAULT);
            Map<String, Object> userCacheMap = JsonUtils.fromJson(new String(decodedBytes));
            // 是否登录
            final boolean loginState = userCacheMap.get("is_login_state") != null && (boolean) userCacheMap.get("is_login_state");
            final boolean userVip = loginState && userCacheMap.get("is_vip") != null && (double) userCacheMap.get("is_vip") != 0;
            // 是否显示购买会员区域
            if (loginState && userVip) {
                views.setViewVisibility(R.id.rl_world_is_vip, View.GONE);
            } else {
                views.setViewVisibility(R.id.rl_world_is_vip, View.VISIBLE);

                // 添加跳转事件
                views.setOnClickPendingIntent(R.id.iv_world_btn_vip, HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, Uri.parse("vip")));
            }
        }
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * The callbacks for the first widget added and the last widget removed are empty; all drawing
     * happens in onUpdate.
     */
    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
