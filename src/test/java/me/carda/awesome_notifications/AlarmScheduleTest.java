package me.carda.awesome_notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.xq.pclock.Alarms;

import java.util.Collections;
import java.util.Date;

import me.carda.awesome_notifications.core.managers.ScheduleManager;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.window.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dailyAlarmIsScheduledForItsNextTime() {
        AwesomeNotificationsPlugin.awesomeNotifications = null;
        Alarm alarm = Alarms.insert(context, 1, "1", "27000000", Collections.emptyMap());
        AlarmUtil.setAlarmItem(context, alarm);

        Date next = Alarms.next(7, 30);
        AlarmUtil config = Alarms.config(context, alarm.getId());
        assertEquals(next, config.getScheduledNotificationDateTime());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(next.getTime(), shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
        assertEquals(Collections.singletonList(String.valueOf(config.getAlarmId())), ScheduleManager.listScheduledIds(context));
    }
}
