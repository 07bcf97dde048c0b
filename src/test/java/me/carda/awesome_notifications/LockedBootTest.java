package me.carda.awesome_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.xq.pclock.Alarms;

import java.util.Collections;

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
        Context deContext = context.createDeviceProtectedStorageContext();
        SharedPreferencesUtils.getSharedPreferences(deContext).edit().putBoolean("flutter.isAuthorization", true).commit();
        Alarms.insert(deContext, 1, "1", "27000000", Collections.emptyMap());
        AwesomeNotificationsPlugin.awesomeNotifications = null;

        new LockedBootReceiver().onReceive(context, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockedBootService.class.getName(), started.getComponent().getClassName());

        ServiceController<LockedBootService> service = Robolectric.buildService(LockedBootService.class, started).create().startCommand(0, 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertEquals(Alarms.next(7, 30).getTime(), shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
