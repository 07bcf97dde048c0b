/*
 * Robolectric tests of MainActivity's native side. Each test launches the activity through Start,
 * takes the engine's messenger, and calls methods on Start.CHANNEL through DartSide. It then
 * checks the replies against shadowed system services, or against the intents, services and
 * notifications those calls produce. Some tests reverse the direction: they install a Dart handler
 * on the channel and record what native code sends. Branches for a particular device maker are
 * reached by changing the Build manufacturer through ShadowBuild.
 */
package com.xq.pclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.AppOpsManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.window.ResidentNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Launched again before each test, together with its messenger.
     */
    private MainActivity activity;
    private BinaryMessenger messenger;

    @Before
    public void launch() {
        activity = Start.launch();
        messenger = Start.dart(activity);
    }

    /**
     * Every call in this class goes to the app's own channel; the location plugin is called
     * directly on its channel.
     */
    private Object call(String method, Object arguments) {
        return DartSide.call(messenger, Start.CHANNEL, method, arguments);
    }

    /**
     * Each call pops the oldest unread started activity, so the checks must follow the order of
     * the calls that started them.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Pairs alternating arguments, so args("volume", 0.5, "isAlarm", true) gives {volume=0.5,
     * isAlarm=true}; it expects an even count.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void startedAppAnswersOnItsChannelsAndTheLocationPlugin() {
        // Vibrate ringer mode already reports silent, while normal mode does not.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals(true, call("is_silent_mode", null));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals(false, call("is_silent_mode", null));
        // An unknown method replies notImplemented rather than an error.
        assertEquals("notImplemented", call("no_such_method", null));
        // Only the reply type is checked, since the enabled providers decide the value.
        assertEquals(Boolean.class, DartSide.call(messenger, "flutter_location", "isLocationServiceEnabled", null).getClass());
    }

    @Test
    public void statusQueriesAnswerFromTheSystemState() {
        // Each query is flipped both ways where the shadow allows it, so a reply that never
        // changes would fail.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, call("is_overLay", null));
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, call("is_overLay", null));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertEquals(true, call("is_battery_opt", null));
        // With the default manufacturer, these maker checks answer false and is_oppo_bg_start
        // answers true.
        assertEquals(false, call("is_lock_show", null));
        assertEquals(false, call("check_hw_back_pop", null));
        assertEquals(false, call("check_hh_back_pop", null));
        assertEquals(true, call("is_oppo_bg_start", null));

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        ShadowBuild.setManufacturer("OPPO");
        // Under this manufacturer, is_back_pop follows the app op with this code for this uid and
        // package: allowed gives true and ignored gives false.
        shadowOf(appOps).setMode(10003, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(true, call("is_back_pop", null));
        shadowOf(appOps).setMode(10003, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(false, call("is_back_pop", null));
        ShadowBuild.setManufacturer("vivo");
        // Under the other manufacturer, is_lock_show still answers false.
        assertEquals(false, call("is_lock_show", null));

        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        assertEquals(true, call("has_notification_policy_access", null));
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        // do_not_disturb is true for interruption filter NONE and false for ALL.
        assertEquals(true, call("do_not_disturb", null));
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        assertEquals(false, call("do_not_disturb", null));
    }

    @Test
    public void settingsScreensOpenPerMakerWithTheDetailsPageAsFallback() {
        call("open_overLay", null);
        // The overlay screen is started for a result by the activity, so it is read from the
        // activity's queue and not the application's.
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.xq.pclock", overlay.getDataString());
        call("battery_opt", null);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started().getAction());
        call("vivo_battery_opt", null);
        // vivo_battery_opt opens an explicit component in another package rather than an action.
        assertEquals("com.iqoo.powersaving", started().getComponent().getPackageName());
        call("open_notification_policy_access", null);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, started().getAction());
        call("launch_app_detail", args("package", "com.example.app"));
        // The package argument becomes the id in a market details link.
        assertEquals("market://details?id=com.example.app", started().getDataString());
        call("launch_app_detail", args("package", ""));
        // An empty package falls back to this app's own id.
        assertEquals("market://details?id=com.xq.pclock", started().getDataString());

        call("open_permission", null);
        // With no maker match, open_permission opens the details page for this app's package.
        assertEquals("package:com.xq.pclock", started().getDataString());
        ShadowBuild.setManufacturer("Xiaomi");
        call("open_permission", null);
        // Under this manufacturer it opens the maker's permission editor component by class name.
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", started().getComponent().getClassName());
        ShadowBuild.setManufacturer("HUAWEI");
        call("open_huawei_phone_manager", null);
        assertEquals("com.huawei.systemmanager", started().getComponent().getPackageName());

        // With only the details page installed, the maker's screen is not found and the details
        // page opens instead.
        shadowOf(app).checkActivities(true);
        // checkActivities makes a start succeed only for intents that resolve, and this details
        // intent is the only one registered.
        Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", "com.xq.pclock", null));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, info);
        // The manufacturer set above is still in place, but its editor no longer resolves, so the
        // details page opens instead.
        call("open_permission", null);
        assertEquals("package:com.xq.pclock", started().getDataString());
    }

    @Test
    public void volumeIsSetAndRestoredUnlessDoNotDisturbBlocksIt() {
        // Expected volumes derive from the shadow's maximum: a maximum of 7, for example, makes
        // 0.5 give (int) 3.5 = 3.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        // A reply of 1 means the volume was set; the blocked call below replies 0.
        assertEquals(1, call("set_volume", args("volume", 0.5, "isAlarm", true, "isMusic", false)));
        assertEquals((int) (0.5 * max), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // redo_volume puts back the volume that stood before set_volume, here 1.
        assertEquals(1, call("redo_volume", null));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        // Do-not-disturb on without policy access blocks the change, so the reply is 0 and the
        // stream stays at 1.
        assertEquals(0, call("set_volume", args("volume", 1.0, "isAlarm", true, "isMusic", false)));
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        DartSide dart = new DartSide();
        // This handler stands in for Dart and records the method name that native code invokes.
        messenger.setDartHandler(Start.CHANNEL, (call, result) -> dart.success(call.method));
        // Volume-up is consumed, so onKeyDown returns true, and it is reported to Dart as a
        // "volume" call.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals("volume", dart.last());
    }

    @Test
    public void loudnessIsBoostedAndClosed() {
        // Only the replies are checked here, not any change to the audio itself.
        assertEquals(1, call("volume_boost", args("volumeBoost", 1.5)));
        assertEquals(true, call("close_volume_boost", null));
    }

    @Test
    public void systemSoundsComeFromTheMediaProvider() {
        // The install supplies the media rows that these counts and titles come from.
        MediaProvider.install(app);
        List<?> alarms = (List<?>) call("getAlarms", null);
        assertEquals(2, alarms.size());
        assertEquals("Morning", ((Map<?, ?>) alarms.get(0)).get("title"));
        assertEquals(2, ((List<?>) call("getRingtones", null)).size());
        assertEquals(2, ((List<?>) call("getNotifications", null)).size());
        // With the system alarm sound set to internal row 2, currentAlarm returns that row's id,
        // title and uri.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, MediaProvider.INTERNAL + "/2");
        Map<?, ?> current = (Map<?, ?>) call("currentAlarm", null);
        assertEquals("2", current.get("id"));
        assertEquals("Evening", current.get("title"));
        assertEquals(MediaProvider.INTERNAL + "/2", current.get("uri"));
        // A uri outside the internal rows still comes back as the uri, with an empty id.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, "content://media/external/audio/media/7");
        current = (Map<?, ?>) call("currentAlarm", null);
        assertEquals("", current.get("id"));
        assertEquals("content://media/external/audio/media/7", current.get("uri"));
    }

    @Test
    public void localMusicIsListedFromMediaStore() {
        MediaProvider.install(app);
        // One row counts as local music. Its duration comes back as a long in milliseconds, 180000
        // being 3 minutes, and its uri is the file path.
        List<?> music = (List<?>) call("getLocalAudio", null);
        assertEquals(1, music.size());
        Map<?, ?> song = (Map<?, ?>) music.get(0);
        assertEquals("7", song.get("id"));
        assertEquals("Singer-Song", song.get("title"));
        assertEquals(180000L, song.get("milli"));
        assertEquals("/music/song.mp3", song.get("uri"));
    }

    @Test
    public void residentNotificationNamesTheNextAlarmUntilClosed() {
        ResidentNotification.notificationManager = null;
        // Inserts and schedules a shown alarm at time "27000000". That is 27,000,000 ms, or 7.5
        // hours, which is why the expected next alarm is at 7:30.
        AlarmUtil.setAlarmItem(app, Alarms.insert(app, 1, "1", "27000000", new HashMap<>()));
        assertEquals(true, call("resident_notification", null));
        // resident_notification only starts the service; the test then builds and runs the service
        // by hand from that intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ResidentNotificationService.class.getName(), start.getComponent().getClassName());
        ServiceController<ResidentNotificationService> service = Robolectric.buildService(ResidentNotificationService.class, start).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // The text must name the next 7:30, today or tomorrow, formatted with CommonUtil.sdf.
        assertEquals("下个闹钟将在" + CommonUtil.sdf.format(Alarms.next(7, 30)) + "提醒您",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertEquals(true, call("close_resident_notification", null));
        // Closing stops the service and removes the notification with its id.
        assertEquals(ResidentNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(ResidentNotification.NOTIFICATION_ID));
    }

    @Test
    public void widgetsArePinnedUnlessTheLauncherOrItsPermissionRefuses() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).setRequestPinAppWidgetSupported(false);
        // Without pin support, shortcut_app_widget is false and add_app_widget replies 0; with it,
        // they give true and 1.
        assertEquals(false, call("shortcut_app_widget", null));
        assertEquals(0, call("add_app_widget", "weather"));
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);
        assertEquals(true, call("shortcut_app_widget", null));
        assertEquals(1, call("add_app_widget", "clock"));

        ShadowBuild.setManufacturer("Xiaomi");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(10017, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Under this manufacturer, this app op set to ignored makes add_app_widget reply -1, apart
        // from the 0 given when pinning is not supported.
        assertEquals(-1, call("add_app_widget", "calendar"));

        assertEquals(false, call("exist_app_widget", "world_time"));
        shadowOf(widgets).createWidget(WorldTimeWidget.class, R.layout.world_time_widget);
        // exist_app_widget turns true once one WorldTimeWidget instance exists.
        assertEquals(true, call("exist_app_widget", "world_time"));
    }

    @Test
    public void deviceProtectedStorageIsWrittenAndFlutterPreferencesAreReadByType() {
        // writeToDE writes device-protected storage, which a locked boot reads.
        Object[][] values = {{"s", "text"}, {"b", true}, {"i", 42}, {"l", 1L << 40}, {"f", 1.5f}, {"d", 2.5}};
        // Six types, one per key, and each write must reply true.
        for (Object[] value : values) {
            assertEquals(true, call("writeToDE", args("key", value[0], "value", value[1])));
        }
        // Idling lets anything queued on the main looper by the writes run before the read.
        shadowOf(Looper.getMainLooper()).idle();
        // The values are read back through a device-protected context, under the "flutter."
        // prefix.
        Map<String, ?> stored = SharedPreferencesUtils.getSharedPreferences(app.createDeviceProtectedStorageContext()).getAll();
        for (Object[] value : values) {
            // A double is stored as a float, so 2.5 comes back as 2.5f; every other value keeps
            // its type.
            assertEquals(value[1] instanceof Double ? 2.5f : value[1], stored.get("flutter." + value[0]));
        }
        // readToDE reads the Flutter preferences of unlocked storage, where the Dart side keeps
        // ints as longs: an int default then gives the long.
        SharedPreferencesUtils.getSharedPreferences(app).edit().putString("flutter.s", "text").putBoolean("flutter.b", true)
                .putLong("flutter.i", 42L).putFloat("flutter.f", 1.5f).commit();
        assertEquals("text", call("readToDE", args("key", "s", "defaultValue", "")));
        assertEquals(true, call("readToDE", args("key", "b", "defaultValue", false)));
        assertEquals(42L, call("readToDE", args("key", "i", "defaultValue", 0)));
        // A stored float comes back as the double 1.5 when the default is a double.
        assertEquals(1.5, call("readToDE", args("key", "f", "defaultValue", 0.0)));
        // A missing key returns the default.
        assertEquals("none", call("readToDE", args("key", "missing", "defaultValue", "none")));
        assertEquals("error:INVALID_ARGS", call("writeToDE", args("value", 1)));
        // A call without a key replies with the INVALID_ARGS error, for both reads and writes.
        assertEquals("error:INVALID_ARGS", call("readToDE", args("defaultValue", 1)));
    }

    @Test
    public void audioDevicesComingAndGoingAreSentToDart() {
        DartSide dart = new DartSide();
        // Records each native call as its method name followed by the toString of its arguments.
        messenger.setDartHandler(Start.CHANNEL, (call, result) -> dart.success(call.method + " " + call.arguments));
        // The silent ringer mode is what makes isSilent true in both events.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        shadowOf(audio).addOutputDevice(headset, true);
        shadowOf(audio).removeOutputDevice(headset, true);
        // Adding and then removing the same wired headset gives one event each, in that order,
        // once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dart.received.size());
        assertEquals("handler_blue {isSilent=true, connect=true}", dart.received.get(0));
        assertEquals("handler_blue {isSilent=true, connect=false}", dart.received.get(1));
    }
}
