/*
 * ring() schedules an alarm row, fires the AlarmManager entry at once and builds the
 * AlarmWindowActivity from the intent that was started; AlarmCloseTest relies on it too. The tests
 * then check the window's time, mode and label text. They also check that a locked keyguard moves
 * the same content into a floating view owned by AlarmWindowService.
 */
package me.carda.awesome_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.xq.pclock.Alarms;
import com.xq.pclock.R;

import java.io.File;
import java.util.Map;

import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.window.Alarm;
import me.carda.awesome_notifications.core.window.AlarmWindowActivity;
import me.carda.awesome_notifications.core.window.AlarmWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Schedules the row, lets its time come and opens the window that was started. */
    static AlarmWindowActivity ring(Context context, Alarm alarm) {
        // Clears the plugin static so that setAlarmItem does not reuse an instance left by an
        // earlier test.
        AwesomeNotificationsPlugin.awesomeNotifications = null;
        AlarmUtil.setAlarmItem(context, alarm);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires the next scheduled alarm without waiting for its time; idling the main looper lets
        // the receiver start the activity.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmWindowActivity.class.getName(), started.getComponent().getClassName());
        // The window is built from the started intent itself, so it sees the same extras.
        return Robolectric.buildActivity(AlarmWindowActivity.class, started).setup().get();
    }

    @Test
    public void dueAlarmOpensTheWindowWithItsTimeLabelAndMode() throws Exception {
        // The ring tone is an existing file named by a file-scheme URI.
        Uri tone = Uri.fromFile(File.createTempFile("tone", ".mp3"));
        // Registers the tone with ShadowMediaPlayer, with a 1000 ms duration and no preparation
        // delay, so that the player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmWindowActivity window = ring(context, Alarms.insert(context, 1, "1", "27000000",
                Map.of("broadcastContent", "0#{\"uri\":\"" + tone + "\"}")));
        // No toast appeared while the window set itself up with this tone.
        assertNull(ShadowToast.getLatestToast());
        // 27000000 ms after midnight is shown as 07:30.
        assertEquals("闹钟时间 07:30", ((TextView) window.findViewById(R.id.tv_alarm_time)).getText().toString());
        assertEquals("闹钟", ((TextView) window.findViewById(R.id.tv_mode)).getText().toString());
        assertEquals("起床", ((TextView) window.findViewById(R.id.tv_label)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.tv_date_week_lunar)).getText().toString().contains("周"));
    }

    @Test
    public void onTheLockScreenTheWindowHandsOverToTheService() {
        // No photo, and alpha as the platform channel decodes it (a Double).
        AlarmWindowActivity window = ring(context, Alarms.insert(context, 1, "1", "27000000", Map.of("video", "", "photo", "", "alpha", 0.8)));
        // Locking the keyguard and then losing focus is what triggers the hand-over to the
        // service.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        window.onWindowFocusChanged(false);
        Intent handedOver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmWindowService.class.getName(), handedOver.getComponent().getClassName());

        // The service is created and sent one start command, and its floating view is then read
        // from the shadow window manager.
        AlarmWindowService service = Robolectric.buildService(AlarmWindowService.class, handedOver).create().startCommand(0, 1).get();
        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        View floating = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(0);
        assertEquals("闹钟时间 07:30", ((TextView) floating.findViewById(R.id.tv_alarm_time)).getText().toString());
        assertEquals("起床", ((TextView) floating.findViewById(R.id.tv_label)).getText().toString());
    }
}
