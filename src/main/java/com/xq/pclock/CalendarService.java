/*
 * Supplies the contents of a widget's grid views. onGetViewFactory reads the GRID extra of the
 * adapter intent and builds a GridFactory for either the seven weekday labels or the current
 * month's day cells. monthCells computes the day cells from a calendar. The factory fills its cell
 * list on creation and on each data-set change, then renders each cell as one calendar_item text
 * view.
 */
package com.xq.pclock;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Feeds CalendarWidget's grids with calendar_item cells: the week header (Sunday first), or this
 * month's days after a blank cell for each weekday before the 1st.
 */
public class CalendarService extends RemoteViewsService {
    /**
     * GRID is the extra key, and HEADER and DAYS are its values. Any value other than HEADER,
     * including a missing extra, yields the day grid.
     */
    public static final String GRID = "grid";
    public static final String HEADER = "header";
    public static final String DAYS = "days";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GridFactory(getApplicationContext(), HEADER.equals(intent.getStringExtra(GRID)));
    }

    static List<String> monthCells(Calendar today) {
        // The calendar is cloned, so moving to the 1st leaves the caller's calendar unchanged.
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        List<String> cells = new ArrayList<>();
        // Calendar.SUNDAY is 1, so this adds DAY_OF_WEEK - 1 blanks. For example, a month starting
        // on Wednesday (4) gets three blanks, which puts day 1 under the fourth header cell.
        for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add("");
        }
        // getActualMaximum gives the month's real length, for example 29 for a leap-year February.
        for (int day = 1; day <= first.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(String.valueOf(day));
        }
        return cells;
    }

    private static class GridFactory implements RemoteViewsFactory {
        private final Context context;
        private final boolean header;
        private List<String> cells = new ArrayList<>();

        GridFactory(Context context, boolean header) {
            this.context = context;
            this.header = header;
        }

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            // Calendar.getInstance() takes the current time, so each refresh rebuilds the days for
            // whatever month it is then.
            cells = header ? Arrays.asList("日", "一", "二", "三", "四", "五", "六") : monthCells(Calendar.getInstance());
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.calendar_item);
            views.setTextViewText(R.id.tv_item, cells.get(position));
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
            // The position is the id; the cell order is fixed for a given month.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
