/*
 * Checks that tapping the hint on a ringing alarm window schedules exactly one snooze, due the
 * alarm's interval later and under an id other than the alarm that rang. The test inserts an alarm
 * through Alarms and hands it to AlarmRingTest.ring, which gives back the window. It clicks the
 * hint, then reads every stored schedule back through ScheduleManager.
 */
package me.carda.awesome_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.xq.pclock.Alarms;
import com.xq.pclock.R;

import java.util.Map;

import me.carda.awesome_notifications.core.managers.ScheduleManager;
import me.carda.awesome_notifications.core.models.NotificationModel;
import me.carda.awesome_notifications.core.window.AlarmWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmSnoozeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tappingTheHintSnoozesForTheIntervalUnderANewId() {
        // The expected due window below reads the interval 5 as minutes.
        AlarmWindowActivity window = AlarmRingTest.ring(context, Alarms.insert(context, 1, "1", "27000000", Map.of("interval", 5)));
        int rangId = Alarms.config(context, 1).getAlarmId();
        long tapped = System.currentTimeMillis();
        window.findViewById(R.id.tv_hint).performClick();

        // The daily ring stays scheduled beside the snooze.
        int snoozes = 0;
        for (String id : ScheduleManager.listScheduledIds(context)) {
            // No stored schedule may keep the id of the alarm that rang.
            assertNotEquals(String.valueOf(rangId), id);
            long due = new NotificationModel().fromJson(ScheduleManager.getScheduleById(context, id)).schedule.timeInMillis();
            // A schedule counts as the snooze when it is due between the tap time plus 5 minutes,
            // less one second of slack, and now plus 5 minutes. For example, a tap at T gives the
            // range [T+299000, now+300000].
            if (due >= tapped - 1000 + 5 * 60_000 && due <= System.currentTimeMillis() + 5 * 60_000) {
                snoozes++;
            }
        }
        assertEquals(1, snoozes);
    }
}
