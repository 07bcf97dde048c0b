/*
 * Backs a widget's alarm list. onGetViewFactory returns an AlarmListFactory that loads
 * CommonUtil.getAlarmList on creation and on every data-set change. The host then calls getCount,
 * getViewAt and getItemId against that loaded list. A tap on a row's button reaches the widget's
 * click template with that row's alarm id merged in.
 */
package com.xq.pclock;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.carda.awesome_notifications.core.window.Alarm;

/**
 * The rows of MyAlarmWidget's list: one my_alarm_list_item per alarm with its time, type, hint
 * and on/off button. The button's fill-in intent carries the row id for the IS_SHOW toggle.
 */
public class MyAlarmService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AlarmListFactory(getApplicationContext());
    }

    private static class AlarmListFactory implements RemoteViewsFactory {
        private final Context context;
        /**
         * This list is replaced as a whole by onDataSetChanged. The positions passed to getViewAt
         * and getItemId refer to the most recent snapshot.
         */
        private List<Alarm> alarms = new ArrayList<>();

        AlarmListFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            alarms = CommonUtil.getAlarmList(context);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Alarm alarm = alarms.get(position);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_alarm_list_item);
            // A report time or a remind keeps several "#"-joined times and shows their span.
            views.setTextViewText(R.id.tv_time, CommonUtil.adjustTime(Arrays.asList(alarm.getTime().split("#"))));
            views.setTextViewText(R.id.tv_type, ResidentNotification.getTypeName(alarm.getLabelType()));
            // An alarm with IS_SHOW 1 shows CommonUtil.updateTime's text and the remind_shape
            // button. Any other value shows the alarm's label and the undefined drawable.
            views.setTextViewText(R.id.tv_alarm_hint, alarm.getIsShow() == 1 ? CommonUtil.updateTime(context, alarm) : alarm.getLabel());
            views.setImageViewResource(R.id.iv_btn, alarm.getIsShow() == 1 ? R.drawable.remind_shape : R.drawable.undefined);
            // Each row gets a fresh intent carrying only its alarm id under COLLECTION_VIEW_EXTRA.
            // The framework merges fill-in intents into the collection's pending-intent template,
            // so one template serves every row.
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra(MyAlarmWidget.COLLECTION_VIEW_EXTRA, alarm.getId());
            views.setOnClickFillInIntent(R.id.iv_btn, fillInIntent);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The alarm id is used rather than the position. With hasStableIds true, this lets the
            // host match rows across refreshes even when alarms are added, removed or reordered.
            return alarms.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
