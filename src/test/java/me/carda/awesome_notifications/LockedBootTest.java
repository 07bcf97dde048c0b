/*
 * Checks the locked-boot path. With authorization set in device-protected storage,
 * LockedBootReceiver starts LockedBootService, which schedules the stored alarm again and then
 * stops itself. The flag and the alarm are written through the device-protected context, and the
 * resulting schedule is read back from that same context.
 */
package me.carda.awesome_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.xq.pclock.Alarms;

import java.util.Collections;
import java.util.List;

import me.carda.awesome_notifications.core.managers.ScheduleManager;
import me.carda.awesome_notifications.core.models.NotificationModel;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.window.LockedBootService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockedBootTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void authorizedLockedBootStartsTheServiceThatPutsAlarmsBack() {
        // Device-protected storage is the storage an app can read during a locked boot, before the
        // user unlocks.
        Context deContext = context.createDeviceProtectedStorageContext();
        // commit writes synchronously, so the flag is in place before the receiver runs.
        SharedPreferencesUtils.getSharedPreferences(deContext).edit().putBoolean("flutter.isAuthorization", true).commit();
        Alarms.insert(deContext, 1, "1", "27000000", Collections.emptyMap());
        // Starts with no static plugin instance, as after a fresh boot.
        AwesomeNotificationsPlugin.awesomeNotifications = null;

        new LockedBootReceiver().onReceive(context, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        // Robolectric records started services rather than running them, so the receiver's request
        // is read back here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockedBootService.class.getName(), started.getComponent().getClassName());

        // create and then startCommand run the service's lifecycle by hand, with flags 0 and start
        // id 1.
        ServiceController<LockedBootService> service = Robolectric.buildService(LockedBootService.class, started).create().startCommand(0, 1);
        List<String> scheduled = ScheduleManager.listScheduledIds(deContext);
        assertEquals(1, scheduled.size());
        NotificationModel ring = new NotificationModel().fromJson(ScheduleManager.getScheduleById(deContext, scheduled.get(0)));
        // 27000000 ms is 7.5 hours, which matches the 7 and 30 passed to Alarms.next for the
        // expected time.
        assertEquals(Alarms.next(7, 30).getTime(), ring.schedule.timeInMillis());
        // The service must stop itself once the alarms are scheduled again.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
