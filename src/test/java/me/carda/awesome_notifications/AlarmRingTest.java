package me.carda.awesome_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.xq.pclock.Alarms;
import com.xq.pclock.R;

import java.util.Collections;

import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.window.Alarm;
import me.carda.awesome_notifications.core.window.AlarmWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Schedules the row, lets its time come and opens the window that was started. */
    static AlarmWindowActivity ring(Context context, Alarm alarm) {
        AwesomeNotificationsPlugin.awesomeNotifications = null;
        AlarmUtil.setAlarmItem(context, alarm);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmWindowActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AlarmWindowActivity.class, started).setup().get();
    }

    @Test
    public void dueAlarmOpensTheWindowWithItsTimeLabelAndMode() {
        AlarmWindowActivity window = ring(context, Alarms.insert(context, 1, "1", "27000000", Collections.emptyMap()));
        assertEquals("闹钟时间 07:30", ((TextView) window.findViewById(R.id.tv_alarm_time)).getText().toString());
        assertEquals("闹钟", ((TextView) window.findViewById(R.id.tv_mode)).getText().toString());
        assertEquals("起床", ((TextView) window.findViewById(R.id.tv_label)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.tv_date_week_lunar)).getText().toString().contains("周"));
    }
}
