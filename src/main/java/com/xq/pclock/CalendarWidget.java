package com.xq.pclock;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import es.antonborri.home_widget.HomeWidgetProvider;

/**
 * This month as a grid (the week header and the day cells come from CalendarService), the lunar
 * date, a TextClock, the next ring, its icons and the VIP area.
 */
public class CalendarWidget extends HomeWidgetProvider {

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.calendar_widget);
        views.setRemoteAdapter(R.id.gv_header, gridIntent(context, appWidgetId, CalendarService.HEADER));
        views.setRemoteAdapter(R.id.gv_content, gridIntent(context, appWidgetId, CalendarService.DAYS));
        views.setTextViewText(R.id.tv_calendar_lunar, ClockWidget.lunarDate());
        ClockWidget.showNextRing(context, views, R.id.tv_calendar_ring, R.id.iv_calendar_chime, R.id.iv_calendar_alarm, R.id.iv_calendar_remind);
        ClockWidget.showVipArea(context, views, R.id.rl_calendar_is_vip, R.id.iv_calendar_btn_vip);
        appWidgetManager.updateAppWidget(appWidgetId, views);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gv_content);
    }

    /** The Uri tells the grids apart, so each gets its own adapter. */
    private static Intent gridIntent(Context context, int appWidgetId, String grid) {
        Intent intent = new Intent(context, CalendarService.class);
        intent.setData(Uri.fromParts("content", appWidgetId + "/" + grid, null));
        intent.putExtra(CalendarService.GRID, grid);
        return intent;
    }

    @Override
    public void onUpdate(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager, @NonNull int[] appWidgetIds, @NonNull SharedPreferences widgetData) {
        ClockWidget.scheduleUpdates(context, CalendarWidget.class);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
