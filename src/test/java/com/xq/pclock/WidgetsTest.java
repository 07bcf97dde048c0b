/*
 * Places each home-screen widget through the shadow AppWidgetManager and checks the text and
 * visibility of the views a launcher would show. Alarm rows are inserted with Alarms.insert and
 * scheduled with AlarmUtil.setAlarmItem before the widgets are created. List widgets are read by
 * running their RemoteViewsService factories through rows(). The weather widget is pointed at a
 * local server through the weather.api.url property and polled until data or a failure shows.
 * WeatherWidget.failureCount, WeatherWidget.weatherNowJson and the plugin's awesomeNotifications
 * are statics shared across tests, so each test resets the ones it depends on.
 */
package com.xq.pclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.nlf.calendar.Lunar;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.carda.awesome_notifications.AwesomeNotificationsPlugin;
import me.carda.awesome_notifications.core.managers.ScheduleManager;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.DBHelper;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.window.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager launcher;

    @Before
    public void setUp() {
        // Runs before each test: it takes a fresh shadow launcher and clears the plugin static, so
        // no instance carries over from an earlier test.
        launcher = shadowOf(AppWidgetManager.getInstance(context));
        AwesomeNotificationsPlugin.awesomeNotifications = null;
    }

    /**
     * A missing id gives a NullPointerException from getText rather than a failed assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows a RemoteViewsService gives, each applied as the launcher shows it. */
    private List<View> rows(Class<? extends RemoteViewsService> service, Intent intent) {
        // onCreate is called before getCount, following the factory lifecycle the platform drives.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service).onGetViewFactory(intent);
        factory.onCreate();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            // Each RemoteViews is applied into a throwaway FrameLayout parent so that its row can
            // be searched with findViewById.
            rows.add(factory.getViewAt(i).apply(context, new FrameLayout(context)));
        }
        return rows;
    }

    @Test
    public void alarmListShowsRowsAndItsButtonTogglesTheAlarm() {
        // Times are milliseconds after midnight: 27000000 / 3600000 = 7.5 h, which is 07:30. The
        // second row is a type 2 with slots at 08:00 and 18:00. The third is a type 0 with slots
        // at 08:00, 10:00 and 12:00.
        Alarm wake = Alarms.insert(context, 1, "1", "27000000", Collections.emptyMap());
        Alarms.insert(context, 2, "1", "28800000#64800000", Collections.emptyMap());
        Alarms.insert(context, 0, "1", "28800000#36000000#43200000", Collections.emptyMap());
        // Only this row is scheduled, so the toggles below act on an alarm that is already live.
        AlarmUtil.setAlarmItem(context, wake);
        // The toggle runs before a list is placed: Robolectric would bind the list's service
        // inside the widget broadcasts that the toggle sends.
        Intent toggle = new Intent(context, MyAlarmWidget.class).setAction(MyAlarmWidget.ISSHOW)
                .putExtra(MyAlarmWidget.COLLECTION_VIEW_EXTRA, wake.getId());
        // The first ISSHOW broadcast switches the alarm off: isShow drops to 0 and no scheduled id
        // is left.
        context.sendBroadcast(toggle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MyAlarmWidget.getAlarmById(context, wake.getId()).getIsShow());
        assertTrue(ScheduleManager.listScheduledIds(context).isEmpty());
        // A second broadcast switches it back on and schedules it again.
        context.sendBroadcast(toggle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MyAlarmWidget.getAlarmById(context, wake.getId()).getIsShow());
        // The expected id is read from the stored row after the second toggle, because that row
        // holds the id the alarm was scheduled under.
        assertEquals(Collections.singletonList(String.valueOf(MyAlarmWidget.getAlarmById(context, wake.getId()).getAlarmId())),
                ScheduleManager.listScheduledIds(context));

        // With rows present, the empty-state block is hidden and the list is shown.
        View list = launcher.getViewFor(launcher.createWidget(MyAlarmWidget.class, R.layout.my_alarm_widget));
        assertEquals(View.GONE, list.findViewById(R.id.ll_not_alarm).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.lv_alarm).getVisibility());
        // Rows come in insertion order. A row with several slots shows its first and last slot
        // joined by a tilde, so 08:00, 10:00 and 12:00 become 08:00~12:00.
        List<View> rows = rows(MyAlarmService.class, new Intent(context, MyAlarmService.class));
        assertEquals("07:30", text(rows.get(0), R.id.tv_time));
        assertEquals("闹钟", text(rows.get(0), R.id.tv_type));
        assertEquals("08:00~18:00", text(rows.get(1), R.id.tv_time));
        assertEquals("提醒", text(rows.get(1), R.id.tv_type));
        assertEquals("08:00~12:00", text(rows.get(2), R.id.tv_time));

        // The Alarm table is emptied directly, so the next widget sees no rows and shows the empty
        // state.
        DBHelper.getInstance(context).getWritableDatabase().delete("Alarm", null, null);
        View empty = launcher.getViewFor(launcher.createWidget(MyAlarmWidget.class, R.layout.my_alarm_widget));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_not_alarm).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lv_alarm).getVisibility());
    }

    /**
     * The URL property is set only while the widget is created and polled, and the finally block
     * clears it so later code reads no leftover value.
     */
    private View weatherWidget(String serverUrl) throws InterruptedException {
        System.setProperty("weather.api.url", serverUrl);
        try {
            int id = launcher.createWidget(WeatherWidget.class, R.layout.weather_widget);
            // Polls at most 50 times at 100 ms, about five seconds. It stops once the fifth day's
            // temperature is filled in or any failure is counted. Each pass idles the main looper
            // so that posted view updates are applied. The latest view is returned either way, so
            // callers must check the outcome themselves.
            for (int i = 0; i < 50 && text(launcher.getViewFor(id), R.id.day5_weather_temp5).isEmpty() && WeatherWidget.failureCount == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return launcher.getViewFor(id);
        } finally {
            System.clearProperty("weather.api.url");
        }
    }

    @Test
    public void weatherShowsTheServersCityAndFiveDays() throws Exception {
        // Sun times both ahead of now or both past it: it is night here.
        Calendar sun = Calendar.getInstance();
        // Splitting at noon keeps both times on today's date. At 09:10 sunrise becomes 10:10 and
        // sunset 11:10, both ahead; at 15:20 they become 13:20 and 14:20, both past.
        sun.add(Calendar.HOUR_OF_DAY, sun.get(Calendar.HOUR_OF_DAY) < 12 ? 1 : -2);
        // Keeps the characters from index 11 on, the time part that replaces the "06:40|17:00"
        // pair in the data.
        String sunrise = CommonUtil.sdf.format(sun.getTime()).substring(11);
        sun.add(Calendar.HOUR_OF_DAY, 1);
        // The shared data file is copied into a temp file, so the edit never changes the original.
        Path data = Files.createTempFile("weather", ".json");
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json"))
                .replace("06:40|17:00", sunrise + "|" + CommonUtil.sdf.format(sun.getTime()).substring(11)));
        StandInServer server = new StandInServer(data);
        // Reset before polling, since the loop ends on any nonzero count.
        WeatherWidget.failureCount = 0;
        View view;
        try {
            // The server is stopped in finally, even if polling throws.
            view = weatherWidget(server.url());
        } finally {
            server.stop();
        }
        assertEquals("上海", text(view, R.id.tv_location));
        assertEquals("12°", text(view, R.id.tv_temp));
        assertEquals("今天", text(view, R.id.day5_weather_day1));
        assertEquals("明天", text(view, R.id.day5_weather_day2));
        Calendar third = Calendar.getInstance();
        third.add(Calendar.DAY_OF_MONTH, 2);
        // DAY_OF_WEEK runs from Sunday = 1, so subtracting one indexes CommonUtil.week from Sunday
        // at 0.
        assertEquals(CommonUtil.week[third.get(Calendar.DAY_OF_WEEK) - 1], text(view, R.id.day5_weather_day3));
        assertEquals(CommonUtil.sdfDate.format(new Date()), text(view, R.id.day5_weather_date1));
        assertEquals("15°/8°", text(view, R.id.day5_weather_temp1));
        // With both sun times arranged for night, the fifth day's icon is the night drawable.
        assertEquals(R.drawable.night00, shadowOf(((ImageView) view.findViewById(R.id.day5_weather_weather5)).getDrawable()).getCreatedFromResId());
        // The refresh itself shows the weather, so the next one is due in fifteen minutes.
        ShadowAlarmManager.ScheduledAlarm tick = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // One minute of slack is allowed for time the test itself takes, so the trigger must be
        // more than fourteen minutes ahead.
        assertTrue(tick.getTriggerAtMs() - System.currentTimeMillis() > AlarmManager.INTERVAL_FIFTEEN_MINUTES - 60000);

        // An unsuccessful reply, and sun times without a '|', each count as a failure.
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.json")).replace("06:40|17:00", "06:40"));
        // A second server serves the copy whose sun field has no '|'.
        server = new StandInServer(data);
        try {
            // "/moved" asks the server for a path that gives an unsuccessful reply, and "" fetches
            // the edited data with the broken sun field. Both statics are reset on each pass, so
            // one pass's count cannot end the next pass's polling.
            for (String path : new String[]{"/moved", ""}) {
                WeatherWidget.failureCount = 0;
                WeatherWidget.weatherNowJson = "";
                weatherWidget(server.url() + path);
                assertTrue(path, WeatherWidget.failureCount > 0);
            }
        } finally {
            server.stop();
        }

        WeatherWidget.failureCount = 0;
        WeatherWidget.weatherNowJson = "";
        // Nothing listens on port 1 of the loopback address, so the fetch fails. The ring line is
        // still filled with the text shown when no alarm is set.
        View down = weatherWidget("http://127.0.0.1:1");
        assertTrue(WeatherWidget.failureCount > 0);
        assertEquals("无闹钟响铃", text(down, R.id.tv_weather_ring));
    }

    @Test
    public void vipUsersSeeNoVipButton() {
        // The user cache is Base64 of a JSON object in which is_vip 1 marks a VIP. NO_WRAP keeps
        // the encoding on one line.
        SharedPreferencesUtils.getSharedPreferences(context).edit().putString("flutter.user_cache",
                Base64.encodeToString("{\"is_login_state\":true,\"is_vip\":1}".getBytes(), Base64.NO_WRAP)).commit();
        WeatherWidget.failureCount = 2; // no fetch: only the VIP area is looked at
        Object[][] widgets = {{ClockWidget.class, R.layout.clock_widget, R.id.iv_clock_btn_vip},
                {MyAlarmWidget.class, R.layout.my_alarm_widget, R.id.iv_alarm_btn_vip},
                {CalendarWidget.class, R.layout.calendar_widget, R.id.iv_calendar_btn_vip},
                {WeatherWidget.class, R.layout.weather_widget, R.id.iv_weather_btn_vip}};
        // Each entry gives a widget class, its layout and its VIP button id. The button's parent
        // must be GONE, so the whole VIP area is hidden, not just the button.
        for (Object[] widget : widgets) {
            @SuppressWarnings("unchecked")
            View view = launcher.getViewFor(launcher.createWidget((Class<? extends android.appwidget.AppWidgetProvider>) widget[0], (int) widget[1]));
            assertEquals(View.GONE, ((View) view.findViewById((int) widget[2]).getParent()).getVisibility());
        }
    }

    /**
     * Builds the value the widget reads: CommonUtil.LIST_IDENTIFIER followed by Base64 of a
     * Java-serialized ArrayList.
     */
    private static String encodeList(List<String> list) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new ArrayList<>(list));
        }
        return CommonUtil.LIST_IDENTIFIER + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void worldTimeShowsTheChosenCities() throws Exception {
        // With no world_time preference set, the empty-state block shows.
        View none = launcher.getViewFor(launcher.createWidget(WorldTimeWidget.class, R.layout.world_time_widget));
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_not_world_time).getVisibility());

        SharedPreferencesUtils.getSharedPreferences(context).edit()
                .putString("flutter.world_time", encodeList(Arrays.asList("Chicago", "Juba", "San Francisco"))).commit();
        View view = launcher.getViewFor(launcher.createWidget(WorldTimeWidget.class, R.layout.world_time_widget));
        assertEquals(View.GONE, view.findViewById(R.id.ll_not_world_time).getVisibility());
        // Each chosen city fills one slot in order with its display name and time zone; San
        // Francisco maps to America/Los_Angeles.
        assertEquals("芝加哥", text(view, R.id.tv_world_location1));
        assertEquals("朱巴", text(view, R.id.tv_world_location2));
        assertEquals("America/Chicago", ((android.widget.TextClock) view.findViewById(R.id.tv_world_time1)).getTimeZone());
        // The tempo line shows what comparisonLocalTime computes for that zone.
        assertEquals(CommonUtil.comparisonLocalTime("Africa/Juba"), text(view, R.id.tv_world_tempo2));
        assertEquals("America/Los_Angeles", ((android.widget.TextClock) view.findViewById(R.id.tv_world_time3)).getTimeZone());
        // Only three cities were chosen, so the fourth slot is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.ll_world4).getVisibility());
    }

    @Test
    public void clockShowsTheTimeLunarDateAndNextRing() {
        // A 07:30 alarm is scheduled so that the ring line shows a countdown, the alarm block is
        // visible and the chime block is hidden.
        Alarm wake = Alarms.insert(context, 1, "1", "27000000", Collections.emptyMap());
        AlarmUtil.setAlarmItem(context, wake);
        View view = launcher.getViewFor(launcher.createWidget(ClockWidget.class, R.layout.clock_widget));
        String[] time = CommonUtil.getSplitTime();
        assertEquals(time[0] + time[1] + time[2] + time[3],
                text(view, R.id.tv_hour1) + text(view, R.id.tv_hour2) + text(view, R.id.tv_minute1) + text(view, R.id.tv_minute2));
        Lunar lunar = Lunar.fromDate(new Date());
        // The expected lunar text is built with the same library for the same day.
        assertEquals(lunar.getMonthInChinese() + "月" + lunar.getDayInChinese(), text(view, R.id.tv_lunar));
        assertTrue(text(view, R.id.tv_ring), text(view, R.id.tv_ring).endsWith("后响铃"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.alarm).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.chime).getVisibility());
    }

    @Test
    public void calendarShowsThisMonthUnderTheWeekHeader() {
        // No alarm rows exist here, so the ring line shows the no-alarm text.
        View view = launcher.getViewFor(launcher.createWidget(CalendarWidget.class, R.layout.calendar_widget));
        assertEquals("无闹钟响铃", text(view, R.id.tv_calendar_ring));
        assertTrue(text(view, R.id.tv_calendar_lunar).contains("月"));

        // The GRID extra makes the same service give either the week header or the days.
        List<View> header = rows(CalendarService.class, new Intent().putExtra(CalendarService.GRID, CalendarService.HEADER));
        assertEquals(7, header.size());
        assertEquals("日", text(header.get(0), R.id.tv_item));
        List<View> days = rows(CalendarService.class, new Intent().putExtra(CalendarService.GRID, CalendarService.DAYS));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on a Wednesday (4) has 3 blanks.
        // With 31 days that makes 34 cells, with day 1 at index 3.
        int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        assertEquals(blanks + first.getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        assertEquals("1", text(days.get(blanks), R.id.tv_item));
        assertEquals(String.valueOf(first.getActualMaximum(Calendar.DAY_OF_MONTH)), text(days.get(days.size() - 1), R.id.tv_item));
    }
}
