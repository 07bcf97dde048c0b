/*
 * Rings an alarm through AlarmRingTest.ring and closes its window in each close mode chosen by
 * closeAlarmMode: the close button, a shake, a math answer typed on the keypad, and picking
 * characters. Each close adds one AlarmUsageStatistics row, so statistics() climbs within a test.
 * The first test also registers the plugins on a FlutterEngine, listens on the event channel
 * through DartSide and checks that the next ring is scheduled.
 */
package me.carda.awesome_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.xq.pclock.Alarms;
import com.xq.pclock.DartSide;
import com.xq.pclock.R;

import java.util.Collections;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;
import me.carda.awesome_notifications.core.managers.ScheduleManager;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.DBHelper;
import me.carda.awesome_notifications.core.window.Alarm;
import me.carda.awesome_notifications.core.window.AlarmWindowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AlarmCloseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Rows accumulate across the rings in one test, which is why the later counts are 2 and then
     * 4.
     */
    private long statistics() {
        return DatabaseUtils.queryNumEntries(DBHelper.getInstance(context).getReadableDatabase(), "AlarmUsageStatistics");
    }

    private AlarmWindowActivity ring(String closeMode) {
        // Every ring uses a daily type-1 alarm at 07:30 and differs only in closeAlarmMode.
        return AlarmRingTest.ring(context, Alarms.insert(context, 1, "1", "27000000", Map.of("closeAlarmMode", closeMode)));
    }

    @Test
    public void closeButtonRecordsTellsDartAndSchedulesTheNextRing() {
        // The engine gets its plugins and the listener before the ring, so the event sent on close
        // is captured.
        FlutterEngine engine = new FlutterEngine(context);
        GeneratedPluginRegistrant.registerWith(engine);
        DartSide dart = new DartSide();
        engine.getDartExecutor().getBinaryMessenger().listen(AwesomeNotificationsPlugin.EVENT_CHANNEL, null, dart);

        AlarmWindowActivity window = ring("0");
        window.findViewById(R.id.tv_close).performClick();

        assertTrue(window.isFinishing());
        assertEquals(1, statistics());
        assertTrue(dart.received.contains(Collections.singletonMap("updateAUS", true)));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The close schedules the same 07:30 alarm for its next occurrence after now.
        assertEquals(Alarms.next(7, 30).getTime(), shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
        // The next ring is scheduled under the id that the alarm now stores. The id is drawn at
        // random, so it may repeat the one that rang.
        assertEquals(Collections.singletonList(String.valueOf(Alarms.config(context, 1).getAlarmId())),
                ScheduleManager.listScheduledIds(context));
    }

    @Test
    public void shakeARightMathAnswerAndPickingTheCharactersCloseTheirModes() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before the ring, so that the window registers its listener;
        // get(0) is that listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AlarmWindowActivity shaken = ring("2#1");
        SensorEventListener detector = shadowOf(sensors).getListeners().get(0);
        // Two bursts 2 s apart, each of 11 readings 60 ms apart (0 to 600 ms), with 30 on every
        // axis. Timestamps are nanoseconds: shake 1 at i = 10 is (2000 + 600) × 1,000,000.
        for (int shake = 0; shake < 2; shake++) {
            for (int i = 0; i <= 10; i++) {
                detector.onSensorChanged(SensorEventBuilder.newBuilder()
                        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                        .setValues(new float[]{30f, 30f, 30f})
                        .setTimestamp((shake * 2_000L + i * 60L) * 1_000_000L).build());
            }
        }
        assertTrue(shaken.isFinishing());
        assertEquals(1, statistics());

        // Earlier rows are deleted so that the next ring fires only the new alarm.
        AlarmUtil.deleteAllAlarm();
        AlarmWindowActivity math = ring("3#0");
        // The clear key stays hidden while the entry is empty.
        assertEquals(View.GONE, math.findViewById(R.id.iv_clear).getVisibility());
        String topic = ((TextView) math.findViewById(R.id.tv_topic)).getText().toString();
        // A topic such as "12+7=" loses its "=", splits on + or - into 12 and 7, and gives the
        // answer 19.
        String[] operands = topic.replace("=", "").split("[+-]");
        int a = Integer.parseInt(operands[0]), b = Integer.parseInt(operands[1]);
        String answer = String.valueOf(topic.contains("+") ? a + b : a - b);
        ViewGroup keyboard = math.findViewById(R.id.number);
        // First an entry longer than an int, confirmed, which is only wrong, then cleared.
        String wrong = (answer.charAt(0) == '9' ? "1" : "9").repeat(11);
        // Each character presses every key whose text equals it, and "✓" confirms the entry.
        for (char digit : (wrong + "✓").toCharArray()) {
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                if (((Button) keyboard.getChildAt(i)).getText().toString().equals(String.valueOf(digit))) {
                    keyboard.getChildAt(i).performClick();
                }
            }
        }
        assertEquals(View.VISIBLE, math.findViewById(R.id.iv_clear).getVisibility());
        for (int i = 0; i < wrong.length(); i++) {
            // The key at index 9 is pressed once per entered digit to empty the entry.
            keyboard.getChildAt(9).performClick();
        }
        // No "✓" follows the right digits; the assertion shows the window finishing on the entry
        // alone.
        for (char digit : answer.toCharArray()) {
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                View key = keyboard.getChildAt(i);
                if (((Button) key).getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        assertTrue(math.isFinishing());
        assertEquals(2, statistics());

        // A poem line, then the user's own text with a digit in it.
        for (String mode : new String[]{"4#诗词", "4#custom#7点起床"}) {
            AlarmUtil.deleteAllAlarm();
            AlarmWindowActivity picking = ring(mode);
            String line = ((TextView) picking.findViewById(R.id.tv_text)).getText().toString();
            ViewGroup grid = picking.findViewById(R.id.gl_text);
            // The first key showing each wanted character is pressed; break stops a repeated
            // character from being pressed twice at once.
            for (char wanted : line.toCharArray()) {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    Button key = (Button) grid.getChildAt(i);
                    if (key.getText().charAt(0) == wanted) {
                        key.performClick();
                        break;
                    }
                }
            }
            assertTrue(line, picking.isFinishing());
        }
        // One close each for shake, math and both picking modes gives four rows.
        assertEquals(4, statistics());
    }
}
