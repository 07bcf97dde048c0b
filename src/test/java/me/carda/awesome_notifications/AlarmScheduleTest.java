/*
 * Checks how AlarmUtil.setAlarmItem picks the next ring of an alarm row under different repeat
 * rules, reading the result back with Alarms.config and the shadow AlarmManager. The repeat-rule
 * test runs against a local server whose URL is given through the clock.service.url property. In
 * that test a lunar-library holiday is added at run time to make the workday rule skip a day. A
 * last check covers how volumeBoost is parsed from JSON.
 */
package me.carda.awesome_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;

import com.nlf.calendar.util.HolidayUtil;
import com.xq.pclock.Alarms;
import com.xq.pclock.CommonUtil;
import com.xq.pclock.MyAlarmWidget;

import java.nio.file.Path;
import java.util.Calendar;

import java.util.Collections;
import java.util.Date;

import me.carda.awesome_notifications.core.managers.ScheduleManager;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.DBHelper;
import me.carda.awesome_notifications.core.window.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dailyAlarmIsScheduledForItsNextTime() {
        // Clears the plugin static so that scheduling starts from a fresh instance.
        AwesomeNotificationsPlugin.awesomeNotifications = null;
        Alarm alarm = Alarms.insert(context, 1, "1", "27000000", Collections.emptyMap());
        AlarmUtil.setAlarmItem(context, alarm);

        // The stored date and the AlarmManager trigger must both equal the next 07:30.
        Date next = Alarms.next(7, 30);
        AlarmUtil config = Alarms.config(context, alarm.getId());
        assertEquals(next, config.getScheduledNotificationDateTime());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(next.getTime(), shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
        // Exactly one id is scheduled, and it is the one the row's config holds.
        assertEquals(Collections.singletonList(String.valueOf(config.getAlarmId())), ScheduleManager.listScheduledIds(context));
        // The row's map rebuilds the row.
        assertEquals(alarm.getId(), new Alarm(alarm.toMap()).getId());
    }

    @Test
    public void repeatRulesPickTheNextRing() throws Exception {
        // The property and the server are both undone in finally, even if an assertion fails.
        StandInServer server = new StandInServer(Path.of("stubs/server/data.json"));
        System.setProperty("clock.service.url", server.url());
        try {
            // Workdays: the day first chosen, once made a holiday of the lunar library's table,
            // is skipped for a later weekday.
            Alarm workdays = Alarms.insert(context, 1, "2", "27000000", Collections.emptyMap());
            AlarmUtil.setAlarmItem(context, workdays);
            Calendar first = Calendar.getInstance();
            first.setTime(Alarms.config(context, workdays.getId()).getScheduledNotificationDateTime());
            // The string has the form yyyyMMdd, then 01, then yyyyMMdd, with both dates taken from
            // the date first chosen.
            HolidayUtil.fix(String.format("%tY%<tm%<td01%<tY%<tm%<td", first));
            // The row is read back and scheduled again so that the new holiday applies.
            AlarmUtil.setAlarmItem(context, MyAlarmWidget.getAlarmById(context, workdays.getId()));
            Calendar skipped = Calendar.getInstance();
            skipped.setTime(Alarms.config(context, workdays.getId()).getScheduledNotificationDateTime());
            assertTrue(skipped.after(first));
            assertTrue(skipped.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && skipped.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);

            // Weekday mask, Monday first: Sundays only.
            Alarm sundays = Alarms.insert(context, 1, "3#0000001", "27000000", Collections.emptyMap());
            AlarmUtil.setAlarmItem(context, sundays);
            Calendar sunday = Calendar.getInstance();
            sunday.setTime(Alarms.next(7, 30));
            // Walks forward from the next 07:30 to the first Sunday; if that time is today and
            // today is a Sunday, it stays as is.
            while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                sunday.add(Calendar.DAY_OF_MONTH, 1);
            }
            assertEquals(sunday.getTime(), Alarms.config(context, sundays.getId()).getScheduledNotificationDateTime());

            // A daily remind with two slots takes the nearer one: midnight, or an hour from now.
            Calendar now = Calendar.getInstance();
            // At 14:25 this gives 15 × 3600000 + 25 × 60000 = 55500000. At 23:10 the hour wraps to
            // 0, giving 600000, which is 00:10.
            int inAnHour = ((now.get(Calendar.HOUR_OF_DAY) + 1) % 24) * 3600000 + now.get(Calendar.MINUTE) * 60000;
            Alarm remind = Alarms.insert(context, 2, "1", "0#" + inAnHour, Collections.emptyMap());
            AlarmUtil.setAlarmItem(context, remind);
            Date midnight = Alarms.next(0, 0);
            Date slot = Alarms.next(inAnHour / 3600000, inAnHour / 60000 % 60);
            // The earlier of midnight and the slot is expected.
            assertEquals(slot.before(midnight) ? slot : midnight, Alarms.config(context, remind.getId()).getScheduledNotificationDateTime());

            // A remind on today's date whose slots, 00:00 and 00:01, have passed ends today.
            Alarm today = Alarms.insert(context, 2, "7#" + (now.get(Calendar.MONTH) + 1) + "#" + now.get(Calendar.DAY_OF_MONTH) + "S", "0#60000", Collections.emptyMap());
            AlarmUtil.setAlarmItem(context, today);
            Calendar lastSlot = Calendar.getInstance();
            lastSlot.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 1, 0);
            lastSlot.set(Calendar.MILLISECOND, 0);
            // The stored time is today's 00:01, the last slot, even though it has passed.
            assertEquals(lastSlot.getTime(), Alarms.config(context, today.getId()).getScheduledNotificationDateTime());

            // A one-shot report time that finished (slot -1) and is switched on again the same day.
            Alarm again = Alarms.insert(context, 0, "0", "86340000", Collections.emptyMap());
            ContentValues finished = new ContentValues();
            finished.put("subscript", -1);
            DBHelper.getInstance(context).getWritableDatabase().update("Alarm", finished, "id = ?", new String[]{String.valueOf(again.getId())});
            AlarmUtil.setAlarmItem(context, MyAlarmWidget.getAlarmById(context, again.getId()));
            // Either outcome passes: the row is switched off, or its next ring lies in the future.
            assertTrue(MyAlarmWidget.getAlarmById(context, again.getId()).getIsShow() == 0
                    || Alarms.config(context, again.getId()).getScheduledNotificationDateTime().after(new Date()));
        } finally {
            System.clearProperty("clock.service.url");
            server.stop();
        }
    }

    @Test
    public void volumeBoostReadsAFlagOrANumber() {
        // true reads as 10, false as 0 and the string "2.5" as 2.5; a delta of 0 demands exact
        // equality.
        assertEquals(10.0, CommonUtil.gson.fromJson("{\"volumeBoost\": true}", AlarmUtil.class).getVolumeBoost(), 0);
        assertEquals(0.0, CommonUtil.gson.fromJson("{\"volumeBoost\": false}", AlarmUtil.class).getVolumeBoost(), 0);
        assertEquals(2.5, CommonUtil.gson.fromJson("{\"volumeBoost\": \"2.5\"}", AlarmUtil.class).getVolumeBoost(), 0);
    }
}
