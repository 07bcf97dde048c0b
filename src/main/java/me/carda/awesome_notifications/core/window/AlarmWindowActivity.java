/*
 * Shows a ringing alarm, built from the JSON in the "detail" intent extra, either as a full window
 * or as a top banner. It closes the alarm on a button tap, a set number of shakes or a volume key,
 * and snoozes it from the hint view or a volume key. onCreate decodes the extra into a
 * NotificationModel and then an AlarmUtil, and stores these and the views in one shared CommonUtil
 * before starting vibration, image and video handling and the countdown. Every close path here
 * ends in closeAlarm, which runs the shared close step once and finishes the window. On focus loss
 * or pause, startOverlay hands the alarm to a service or a new window while the device is locked,
 * and snoozes or closes it when unlocked.
 */
package me.carda.awesome_notifications.core.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.squareup.seismic.ShakeDetector;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import me.carda.awesome_notifications.AwesomeNotificationsFlutterExtension;
import me.carda.awesome_notifications.AwesomeNotificationsPlugin;
import me.carda.awesome_notifications.R;
import me.carda.awesome_notifications.core.AwesomeNotifications;
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;
import me.carda.awesome_notifications.core.models.NotificationModel;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.CommonUtil;
import me.carda.awesome_notifications.core.utils.DateUtils;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.utils.TTsUtils;
import me.carda.awesome_notifications.core.utils.VibrationUtil;

/**
 * ShakeDetector calls hearShake for each shake it detects; the detector itself is held and stopped
 * through commonUtil.
 */
public class AlarmWindowActivity extends Activity implements ShakeDetector.Listener {
    /**
     * Set by closeAlarm even when the close step throws; onDestroy runs closeAlarm only while this
     * is false.
     */
    public boolean alarmClosed = false;
    /**
     * Set on the first focus gain and not cleared here, so onPause reopens the alarm only after
     * the window has been shown with focus.
     */
    public boolean windowFocused = false;
    /**
     * Set when a volume key snoozes or closes the alarm, so the pause and focus loss that follow
     * do not reopen it through startOverlay.
     */
    public boolean keyPressed = false;
    /**
     * Raw JSON from the "detail" extra, kept so startOverlay can pass it on unchanged; null when
     * the window was started without it.
     */
    private String data;
    /**
     * Lets activityFinish close the shown window from outside. It is cleared there and in the
     * onDestroy of the window it holds.
     */
    private static AlarmWindowActivity instance;
    /**
     * Video settings decoded from AlarmUtil.getVideo; startOverlay relaunches this window instead
     * of the service when this is not null.
     */
    private Map videoMap = null;
    /**
     * Lets the shared close step run at most once, and stops shakes, pauses and focus loss from
     * acting once closing has begun.
     */
    private boolean isFinishing = false;
    public CommonUtil commonUtil;
    /**
     * Time in milliseconds of the last key press that onKeyDown accepted.
     */
    private long lastKeyDownTime = 0;

    /**
     * Static, so callers need no reference; does nothing when no window is held.
     */
    public static void activityFinish() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    /**
     * True only between onStart and onStop of the window that instance holds.
     */
    private static boolean isActive = false;

    public static boolean isActivityActive() {
        return isActive;
    }


    /**
     * isDismiss reaches closeAlarmCommon only on the first call, and every caller here passes
     * false. finish runs on every call, even after an exception, so the window leaves in all
     * cases.
     */
    public void closeAlarm(boolean isDismiss) {
        try {
            if (!isFinishing) {
                isFinishing = true;
                commonUtil.closeAlarmCommon(isDismiss);
            }
            alarmClosed = true;
        } catch (Exception e) {
            Log.e("AlarmWindowActivity", "Error fetching close", e);
        }
        finish();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void hearShake() {
        if (isFinishing) {
            return;
        }
        // The close mode must hold "#" followed by an integer, or the split index or parseInt
        // throws. The count check comes before the increment, so with "x#3" the threshold is 6 and
        // the close happens on the call that finds shakeCount at 6.
        if (Integer.parseInt(commonUtil.alarmUtil.getCloseAlarmMode().split("#")[1]) * 2 == commonUtil.shakeCount) {
            // Stopping the detector and resetting the count keeps later shakes from counting
            // toward a second close.
            commonUtil.shakeDetector.stop();
            commonUtil.shakeCount = 0;
            // Logs the label type, the scheduled time as hours and minutes, the action, the ring
            // time recorded in onCreate and the current time with seconds; the close button and
            // the volume key write the same record with their own action string.
            commonUtil.insertAlarmUsageStatistics(commonUtil.context, commonUtil.alarmUtil.getLabelType() == 0 ? "报时" : commonUtil.alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒", DateUtils.formatDate(commonUtil.alarmUtil.getScheduledNotificationDateTime(), Arrays.asList("HH", ":", "nn"), Locale.getDefault()), "操作：摇晃手机", "响起时间：" + DateUtils.formatDate(commonUtil.time.getTime(), Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()), "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(), Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
            closeAlarm(false);
        } else {
            // The shown number is shakeCount halved by integer division, so counts 4 and 5 both
            // show 2.
            commonUtil.shakeView.setText("已摇动" + commonUtil.shakeCount / 2 + "次");
        }
        commonUtil.shakeCount++;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so activityFinish can reach a window that is still being built.
        instance = this;
        Context applicationContext = this;
        // Device-protected storage lets preferences be read before the user first unlocks after
        // boot.
        if (CommonUtil.isDeviceProtectedStorage(this))
            applicationContext = createDeviceProtectedStorageContext();
        try {
            AwesomeNotificationsFlutterExtension.initialize();
            // A failure here is only printed, and building the window goes on.
            AwesomeNotificationsPlugin.awesomeNotifications = new AwesomeNotifications(applicationContext);
        } catch (AwesomeNotificationsException exception) {
            exception.printStackTrace();
        }
        this.commonUtil = new CommonUtil(this, applicationContext);
        // The ring time; the statistics records report it as the moment the alarm went off.
        commonUtil.time = Calendar.getInstance();
        SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(applicationContext);
        // Without this extra none of the alarm setup or views below are built; only the countdown
        // and the lock-screen flags are applied.
        data = getIntent().getStringExtra("detail");
        if (data != null) {
            commonUtil.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            NotificationModel notificationModel = new NotificationModel().fromJson(data);
            // The alarm settings are a second JSON string under the "payloadAlarm" payload key,
            // decoded with the shared Gson into the AlarmUtil that every later step reads.
            commonUtil.alarmUtil = commonUtil.gson.fromJson(notificationModel.content.payload.get("payloadAlarm"), AlarmUtil.class);
            commonUtil.ttsUtils = new TTsUtils(this);
            commonUtil.mediaPlayer = new MediaPlayer();
            sharedPreferences.edit().putLong("flutter.alarmId", commonUtil.alarmUtil.getAlarmId()).apply();
            Map photoMap = commonUtil.gson.fromJson(commonUtil.alarmUtil.getPhoto(), Map.class);
            videoMap = commonUtil.gson.fromJson(commonUtil.alarmUtil.getVideo(), Map.class);
            // Passed to setMediaVolume with the volume, telling it whether a video is set.
            boolean isVideoMapNotEmpty = videoMap != null && !videoMap.isEmpty();
            try {
                // Reading and pruning the stored alarms and starting the resident service share
                // one try, so any failure is printed and the window is still shown; a failure in
                // getAllAlarms skips the rest of the block.
                commonUtil.scheduleAlarm = commonUtil.getAllAlarms(this);
                commonUtil.deleteUselessAlarm(commonUtil.scheduleAlarm);
                boolean isResident = sharedPreferences.getBoolean("flutter.resident", false);
                if (isResident) {
                    // From Android O on, a service started from here goes through
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this, ResidentNotificationService.class));
                    } else {
                        startService(new Intent(this, ResidentNotificationService.class));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Alarm mode 0 builds the full-screen layout; any other value builds the top banner.
            if (commonUtil.alarmUtil.getAlarmMode() == 0) {
                setContentView(R.layout.floating_widget_layout);
                ((TextView) findViewById(R.id.tv_alarm_time)).setText("闹钟时间 " + commonUtil.Hhmm.format(commonUtil.alarmUtil.getScheduledNotificationDateTime()));
                commonUtil.dateWeekLunar = findViewById(R.id.tv_date_week_lunar);
                commonUtil.mode = findViewById(R.id.tv_mode);
                commonUtil.label = findViewById(R.id.tv_label);
                commonUtil.hint = findViewById(R.id.tv_hint);
                commonUtil.close = findViewById(R.id.tv_close);
                commonUtil.auto = findViewById(R.id.tv_auto);
                commonUtil.lShake = findViewById(R.id.ll_shake);
                commonUtil.shakeView = findViewById(R.id.tv_shake);
                commonUtil.count = findViewById(R.id.tv_shake_count);
                commonUtil.topic = findViewById(R.id.tv_topic);
                commonUtil.lTopic = findViewById(R.id.ll_math);
                commonUtil.answer = findViewById(R.id.tv_answer);
                commonUtil.error = findViewById(R.id.iv_clear);
                commonUtil.button = findViewById(R.id.number);
                commonUtil.lText = findViewById(R.id.ll_text);
                commonUtil.text = findViewById(R.id.tv_text);
                commonUtil.gridLayout = findViewById(R.id.gl_text);
                commonUtil.lDecibel = findViewById(R.id.ll_decibel);
                commonUtil.decibel = findViewById(R.id.tv_decibel);
                commonUtil.decibelCount = findViewById(R.id.tv_decibel_count);
                commonUtil.progressBar = findViewById(R.id.progressBar);
                commonUtil.currentDb = findViewById(R.id.tv_current_db);
                commonUtil.maxDb = findViewById(R.id.tv_max_db);
                commonUtil.decibelTotal = findViewById(R.id.tv_decibel_total);
                commonUtil.customImage = findViewById(R.id.custom_image);
                commonUtil.videoView = findViewById(R.id.custom_video);
                ImageView defaultImage = findViewById(R.id.default_image);
                // The first "#"-separated field of the close mode selects the close method. The
                // default image shows only when no photo is set and that field is "0" or "1", e.g.
                // "1#3" with an empty photo map.
                if ((photoMap == null || photoMap.isEmpty()) && Arrays.asList("0", "1").contains(commonUtil.alarmUtil.getCloseAlarmMode().split("#")[0])) {
                    defaultImage.setVisibility(View.VISIBLE);
                } else {
                    defaultImage.setVisibility(View.GONE);
                }
                Solar solar = Solar.fromDate(new Date());
                Lunar lunar = solar.getLunar();
                commonUtil.alarmBroadcastContentResult();
                commonUtil.closeAlarmMode();
                if (commonUtil.alarmUtil.isVibrate()) {
                    VibrationUtil.vibrateRepeatedly(commonUtil.context);
                }
                // The stored volume is in tenths, e.g. 7 becomes 0.7f.
                commonUtil.setMediaVolume((float) (commonUtil.alarmUtil.getVolume() / 10.0), isVideoMapNotEmpty);
                commonUtil.imageDealFull(photoMap);
                commonUtil.asyncVideoDeal(videoMap);
                // Shows the month and day, the weekday from the solar date and the lunar month and
                // day, all taken when the window is built.
                commonUtil.dateWeekLunar.setText(new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date()) + " 周" + solar.getWeekInChinese() + "  " + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese());
                // Label type 0 and 1 pick the first two texts, and any other value picks the
                // third.
                commonUtil.mode.setText(commonUtil.alarmUtil.getLabelType() == 0 ? "报时" : commonUtil.alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒");
                commonUtil.label.setText(commonUtil.alarmUtil.getLabel());
                // With a snooze interval the hint shows the minutes. Without one the hint is
                // hidden, and the close button fills the row between 113.33dp side margins at a
                // height of 47dp.
                if (commonUtil.alarmUtil.getInterval() > 0) {
                    commonUtil.hint.setText(commonUtil.alarmUtil.getInterval() + "分钟后提醒");
                } else {
                    commonUtil.hint.setVisibility(View.GONE);
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, commonUtil.dpToPx(47.0f));
                    editParams.setMargins(commonUtil.dpToPx(113.33f), 0, commonUtil.dpToPx(113.33f), 0);
                    commonUtil.close.setLayoutParams(editParams);
                }
            } else {
                setContentView(R.layout.alarm_top_activity);
                int left = commonUtil.dpToPx(16f);
                View existingLayout = findViewById(R.id.existing_layout);
                // The banner spans the real screen width less 16dp on each side and is 100dp tall;
                // e.g. 1080 px at 3 px per dp gives 1080 - 96 = 984 px.
                existingLayout.getLayoutParams().width = commonUtil.getRealScreenWidth() - left * 2;
                existingLayout.getLayoutParams().height = commonUtil.dpToPx(100.f);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) existingLayout.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                // Places the banner just under the status bar with a 12dp gap.
                params.topMargin = commonUtil.getStatusBarHeight() + commonUtil.dpToPx(12f);
                existingLayout.setLayoutParams(params);
                Drawable originalDrawable = ContextCompat.getDrawable(applicationContext, R.drawable.progress_shape);
                if (originalDrawable != null) {
                    // getAlpha is scaled by 255 and truncated by the int cast, e.g. 0.5 gives 127.
                    int alpha = (int) ((commonUtil.alarmUtil.getAlpha()) * 255);
                    originalDrawable.setAlpha(alpha);
                    existingLayout.setBackground(originalDrawable);
                }
                commonUtil.mode = findViewById(R.id.tv_top_type);
                commonUtil.hint = findViewById(R.id.tv_top_delay);
                commonUtil.close = findViewById(R.id.tv_top_close);
                commonUtil.auto = findViewById(R.id.tv_top_auto);
                commonUtil.topic = findViewById(R.id.tv_top_hint);
                // With no label, the topic view keeps the visibility the layout gives it.
                if (commonUtil.alarmUtil.getLabel() != null) {
                    commonUtil.topic.setVisibility(View.VISIBLE);
                    commonUtil.topic.setText(commonUtil.alarmUtil.getLabel());
                }
                commonUtil.customImage = findViewById(R.id.top_custom_image);
                commonUtil.videoView = findViewById(R.id.top_custom_video);
                commonUtil.mode.setText(commonUtil.alarmUtil.getLabelType() == 0 ? "报时" : commonUtil.alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒");
                // Types 1 and 2 get their own badge shapes, and every other value gets the default
                // shape, in step with the text set above.
                switch (commonUtil.alarmUtil.getLabelType()) {
                    case 1:
                        commonUtil.mode.setBackgroundResource(R.drawable.alarm_shape);
                        break;
                    case 2:
                        commonUtil.mode.setBackgroundResource(R.drawable.remind_shape);
                        break;
                    default:
                        commonUtil.mode.setBackgroundResource(R.drawable.report_time_shape);
                        break;
                }
                // The hint is shown only when a snooze interval is set.
                if (commonUtil.alarmUtil.getInterval() > 0) {
                    commonUtil.hint.setVisibility(View.VISIBLE);
                } else {
                    commonUtil.hint.setVisibility(View.GONE);
                }
                commonUtil.alarmBroadcastContentResult();
                commonUtil.closeAlarmMode();
                if (commonUtil.alarmUtil.isVibrate()) {
                    VibrationUtil.vibrateRepeatedly(commonUtil.context);
                }
                commonUtil.setMediaVolume((float) (commonUtil.alarmUtil.getVolume() / 10.0), isVideoMapNotEmpty);
                commonUtil.imageDealTop(photoMap);
                commonUtil.asyncVideoDeal(videoMap);
            }
            // hint and close are bound in both branches above, so these listeners serve either
            // layout.
            commonUtil.hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonUtil.delayRemind();
                }
            });
            commonUtil.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AlarmWindowActivity:", "手动关闭");
                    // The record is written before closeAlarm, which then finishes the window.
                    commonUtil.insertAlarmUsageStatistics(commonUtil.context, commonUtil.alarmUtil.getLabelType() == 0 ? "报时" : commonUtil.alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒", DateUtils.formatDate(commonUtil.alarmUtil.getScheduledNotificationDateTime(), Arrays.asList("HH", ":", "nn"), Locale.getDefault()), "操作：手动关闭", "响起时间：" + DateUtils.formatDate(commonUtil.time.getTime(), Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()), "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(), Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                    closeAlarm(false);
                }
            });
        }
        // Runs whether or not the detail extra was present.
        commonUtil.startCountdown();
        boolean ringLockScreen = sharedPreferences.getBoolean("flutter.ring_lock_screen", true);
        // With the preference on, its default, and Android 8.1 or later, the window shows over the
        // lock screen and turns the screen on; earlier versions get nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && ringLockScreen) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A relaunched window may already have replaced this one.
        if (instance == this) instance = null;
        // Releases the shared helpers and the media player first. Then, if no close path ran,
        // closeAlarm runs, so a window destroyed by the system still goes through the close step.
        commonUtil.dispose();
        commonUtil.isServiceActive = false;
        if (commonUtil.mediaPlayer != null) {
            commonUtil.mediaPlayer.release();
            commonUtil.mediaPlayer = null;
        }

        if (!alarmClosed) {
            closeAlarm(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key press less than 1000 ms after the last accepted one is swallowed without moving
        // the timestamp; e.g. of presses at 0, 600 and 1100 ms, the 600 ms press is dropped and
        // the 1100 ms press is handled. Any accepted key, volume or not, restarts the interval.
        long currentTime = System.currentTimeMillis();

        // 如果距离上一次按键小于设定的间隔，则返回 true 以阻止事件
        if (currentTime - lastKeyDownTime < 1000) {
            return true;
        }

        // 更新上一次按键的时间戳
        lastKeyDownTime = currentTime;
        // Volume keys act only when the alarm enables key control. They snooze when an interval is
        // set and otherwise log and close, and keyPressed is set first so the focus loss that
        // follows does not reopen the alarm.
        if (commonUtil.alarmUtil.isKeyOffDelay() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                keyPressed = true;
                if (commonUtil.alarmUtil.getInterval() > 0) {
                    commonUtil.delayRemind();
                } else {
                    commonUtil.insertAlarmUsageStatistics(commonUtil.context, commonUtil.alarmUtil.getLabelType() == 0 ? "报时" : commonUtil.alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒", DateUtils.formatDate(commonUtil.alarmUtil.getScheduledNotificationDateTime(), Arrays.asList("HH", ":", "nn"), Locale.getDefault()), "操作：按键关闭", "响起时间：" + DateUtils.formatDate(commonUtil.time.getTime(), Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()), "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(), Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                    closeAlarm(false);
                }
                return true; // 返回 true 以阻止事件
            }
        }
        // Other keys, and volume keys with key control off, keep their normal behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause after the window has had focus, with no key action and no close under way, goes
        // through startOverlay.
        if (windowFocused && !keyPressed && !isFinishing) {
            try {
                startOverlay(commonUtil.context);
            } catch (AwesomeNotificationsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stop of a window that a relaunch replaced leaves the new one active.
        if (instance == this || instance == null) isActive = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            windowFocused = true;
        } else if (!keyPressed && !isFinishing) {
            try {
                startOverlay(commonUtil.context);
            } catch (AwesomeNotificationsException e) {
                e.printStackTrace();
            }
        }
    }

    public void startOverlay(Context applicationContext) throws AwesomeNotificationsException {
        KeyguardManager keyguardManager = (KeyguardManager) applicationContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Checks the lock state through the passed context. While locked, the alarm is handed to
        // another component; while unlocked, it is snoozed or closed.
        if (keyguardManager.isKeyguardLocked()) {
            // A close mode whose first field is not "5", with videoMap null, reopens the alarm as
            // AlarmWindowService with the same JSON; otherwise this window starts again in a
            // cleared new task. An empty video map is not null, so it takes the window path, and
            // with no JSON nothing is started.
            if (!Arrays.asList(commonUtil.alarmUtil.getCloseAlarmMode().split("#")).get(0).equals("5") && videoMap == null) {
                if (data != null) {
                    Intent intent = new Intent(applicationContext, AlarmWindowService.class);
                    intent.putExtra("detail", data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    applicationContext.startService(intent);
                }
            } else {
                Intent alarmIntent = new Intent(applicationContext, AlarmWindowActivity.class);
                if (data != null) {
                    alarmIntent.putExtra("detail", data);
                    alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    applicationContext.startActivity(alarmIntent);
                }
            }
        } else {
            // Unlocked, the alarm snoozes when an interval is set and otherwise closes, with no
            // statistics record written here.
            if (commonUtil.alarmUtil.getInterval() > 0) {
                commonUtil.delayRemind();
            } else {
                closeAlarm(false);
            }
        }
    }
}
