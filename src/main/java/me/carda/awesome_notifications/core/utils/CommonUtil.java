/*
 * Runs one ringing alarm from start to close. It picks the audio stream and volume, plays a
 * warning tone, text-to-speech or a media file according to the alarm's '#'-separated broadcast
 * content, and sets up the closing challenge (countdown, shake, arithmetic, picking characters in
 * order, or shouting). Each close path records a usage-statistics row and then calls closeAlarm,
 * which forwards to the owning activity or service. closeAlarmCommon undoes the playback and
 * volume changes and updates the stored alarm row and the in-memory scheduleAlarm list. The owner
 * must assign context, audioManager, alarmUtil, ttsUtils, time and the view fields before use, and
 * setMediaVolume must run before redoMediaVolume. Also holds helpers for SQLite alarm rows,
 * blocking weather and horoscope requests over OkHttp, bitmap scaling and blurring, unit and
 * screen-size conversions, and lock-screen permission probes.
 */
package me.carda.awesome_notifications.core.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.davidmiguel.numberkeyboard.NumberKeyboard;
import com.davidmiguel.numberkeyboard.NumberKeyboardListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nlf.calendar.Lunar;
import com.squareup.seismic.ShakeDetector;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import me.carda.awesome_notifications.AwesomeNotificationsPlugin;
import me.carda.awesome_notifications.R;
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;
import me.carda.awesome_notifications.core.helper.AudioDeviceHelper;
import me.carda.awesome_notifications.core.managers.ScheduleManager;
import me.carda.awesome_notifications.core.models.AlarmUsageStatistics;
import me.carda.awesome_notifications.core.models.DateTypeAdapter;
import me.carda.awesome_notifications.core.window.Alarm;
import me.carda.awesome_notifications.core.window.AlarmWindowActivity;
import me.carda.awesome_notifications.core.window.AlarmWindowService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Holds the views and playback state of one ringing alarm. The two-argument constructors record
 * either an AlarmWindowService or an AlarmWindowActivity, and closeAlarm forwards to whichever one
 * is non-null. With the no-argument constructor both are null and context is unset, so closeAlarm
 * does nothing and any method that reads context fails.
 */
public class CommonUtil {

    // 存储星座的"英文":"中文" 映射
    static final Map<String, String> starLuck = new HashMap<String, String>() {
        // 星座的 "英文":"中文" 映射表 map.get("baiyang")
        {
            put("baiyang", "白羊座");
            put("jinniu", "金牛座");
            put("shuangzi", "双子座");
            put("juxie", "巨蟹座");
            put("shizi", "狮子座");
            put("chunv", "处女座");
            put("tiancheng", "天秤座");
            put("tianxie", "天蝎座");
            put("sheshou", "射手座");
            put("mojie", "摩羯座");
            put("shuiping", "水瓶座");
            put("shuangyu", "双鱼座");
        }
    };

    /**
     * Views assigned by the owner before closeAlarmMode runs. auto shows the mode-1 countdown.
     * count and shakeView belong to the shake mode. topic, answer and error belong to the
     * arithmetic mode. text belongs to the character-picking mode. decibel, decibelCount,
     * currentDb, maxDb and decibelTotal belong to the shout mode. waitTimeVisibility restyles hint
     * and hides close.
     */
    public TextView count, answer, auto, shakeView, decibelCount, currentDb, maxDb, decibelTotal, decibel,
            topic, hint, text, label, mode, close, dateWeekLunar;
    /**
     * Shows the current reading in the shout mode. Its maximum is threshold + times × step.
     */
    public ProgressBar progressBar;
    /**
     * customImage shows the still image, or the blurred video thumbnail behind the video. error is
     * shown when a confirmed arithmetic answer is wrong and hidden again on the next key press.
     */
    public ImageView customImage, error;
    public VideoView videoView;
    /**
     * Containers that closeAlarmMode makes visible for the shake, shout, arithmetic and
     * character-picking modes.
     */
    public LinearLayout lShake, lDecibel, lTopic, lText;
    /**
     * createButton adds one button per shuffled character to this grid and removes each one when
     * it is picked correctly. An empty grid closes the alarm.
     */
    public GridLayout gridLayout;
    /**
     * The moment the alarm began ringing. Every statistics record formats it as the ring time, so
     * it must be set before any close path runs.
     */
    public Calendar time;
    /**
     * In-memory copy of the alarm list. closeAlarmCommon and broadcast type 5 find the ringing
     * alarm in it by getId and edit or remove that entry. When it is null those updates are
     * skipped.
     */
    public List<Alarm> scheduleAlarm;
    public TTsUtils ttsUtils;
    /**
     * Countdown for close mode 1, started in closeAlarmMode. closeAlarmCommon cancels it as its
     * last step.
     */
    public CountDownTimer timer;
    /**
     * Configuration of the ringing alarm. Almost every method reads it, and delayRemind and
     * startCountdown change its id and time before rescheduling it.
     */
    public AlarmUtil alarmUtil;

    /**
     * Number keyboard for the arithmetic close mode. closeAlarmMode sets its key width and
     * listener.
     */
    public NumberKeyboard button;

    /**
     * Gson with a Date adapter. It parses the JSON maps stored in the configuration (tone, video,
     * broadcast payload, HTTP replies) and serializes alarmUtil back into alarm rows. Raw Map
     * parsing turns every JSON number into a Double.
     */
    public Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .create();
    /**
     * Inactivity timer set by startCountdown: 900000 ms, which is 15 minutes. Only dispose cancels
     * it.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * Output gain booster on audio session 0, created in setMediaVolume. The previous instance is
     * released each time a new one is made, and dispose releases the last one.
     */
    private LoudnessEnhancer loudnessEnhancer = null;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"), Hhmm = new SimpleDateFormat("HH:mm");
    /**
     * Microphone level monitor for close mode 5. It is stopped once the required number of loud
     * readings is reached.
     */
    public DecibelMeter decibelMeter;
    /**
     * Completion callbacks of spoken content close the alarm only while this is true. Being
     * volatile, a write from any thread is seen by those callbacks on the main thread.
     */
    public volatile boolean isServiceActive = true;
    /**
     * Created lazily and reused through reset() for tones and audio content. closeAlarmCommon
     * stops and releases it.
     */
    public MediaPlayer mediaPlayer = null;
    public AudioManager audioManager;
    public ShakeDetector shakeDetector;

    /**
     * match counts correct picks in the character mode and is reset per text. shakeCount starts at
     * 1 and advances twice per counted shake. countDecibel counts loud readings. lastMediaVolume
     * is the stream level saved by setMediaVolume so redoMediaVolume can restore it.
     */
    public int match = 0, shakeCount = 1, countDecibel = 0, lastMediaVolume = 0;
    /**
     * Created on first use by setMediaVolume or alarmBroadcastContentResult. redoMediaVolume and
     * the stream choice in alarmBroadcastContent read it without creating it, so one of those two
     * must have run first.
     */
    private AudioDeviceHelper audioDeviceHelper = null;
    public Context context;
    private AlarmWindowService alarmWindowService;

    private AlarmWindowActivity alarmWindowActivity;

    /**
     * Remembered by setMediaVolume so that redoMediaVolume restores the same stream it changed.
     */
    private boolean isVideo;

    /**
     * Month/day formatter in the default locale. It is not used by this class's own methods.
     */
    public final SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd", Locale.getDefault());

    public CommonUtil() {
    }

    /**
     * Binds to the overlay service. closeAlarm then forwards to alarmWindowService.
     */
    public CommonUtil(AlarmWindowService alarmWindowService, Context context) {
        this.alarmWindowService = alarmWindowService;
        this.context = context;
    }

    /**
     * Binds to the activity. closeAlarm prefers alarmWindowActivity whenever it is non-null.
     */
    public CommonUtil(AlarmWindowActivity alarmWindowActivity, Context context) {
        this.alarmWindowActivity = alarmWindowActivity;
        this.context = context;
    }

    /**
     * Counts vibrate mode as silent too. audioManager must be assigned beforehand.
     */
    public boolean isPhoneSilent() {
        int ringerMode = audioManager.getRingerMode();
        return ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
    }

    /**
     * Sets the level of the stream the alarm will play on, keeps the previous level and prepares
     * the loudness boost. volume is a fraction from 0 to 1.
     */
    public void setMediaVolume(float volume, boolean isVideo) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // With Do Not Disturb on and no notification-policy access, the volume is left
            // untouched and lastMediaVolume is not refreshed.
            if (DndUtils.isDoNotDisturbOn(context) && !notificationManager.isNotificationPolicyAccessGranted()) {
                return;
            }
            // Created here once, so that redoMediaVolume can later use it.
            if (audioDeviceHelper == null)
                audioDeviceHelper = new AudioDeviceHelper(context);
            this.isVideo = isVideo;
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
            // Stream choice: video always uses MUSIC. Otherwise static_sound_bell (default true)
            // gives ALARM. With the bell off and no audio device connected, it gives RING. With
            // the bell off and a device connected, it gives MUSIC. For example, bell off with
            // headphones connected and no video gives STREAM_MUSIC.
            int mediaPlayerType = !isVideo && (sp.getBoolean("flutter.static_sound_bell", true) || !audioDeviceHelper.isAnyAudioDeviceConnected()) ? sp.getBoolean("flutter.static_sound_bell", true) ? AudioManager.STREAM_ALARM : AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC;
            // The current level is saved before any change. It is saved even when the silent-mode
            // check below returns without setting a new level.
            lastMediaVolume = audioManager.getStreamVolume(mediaPlayerType);
            int maxVolume = audioManager.getStreamMaxVolume(mediaPlayerType);
            if (loudnessEnhancer != null) {
                loudnessEnhancer.release();
            }
            // Target gain is in millibels: a boost of 1.5 gives 1500 mB, which is 15 dB. A boost
            // of 0 creates the effect but leaves it disabled.
            loudnessEnhancer = new LoudnessEnhancer(0);
            loudnessEnhancer.setTargetGain((int) (alarmUtil.getVolumeBoost() * 1000));
            loudnessEnhancer.setEnabled(alarmUtil.getVolumeBoost() != 0);
            // A silent or vibrating phone with the bell off, no video and no connected device
            // keeps its level. This is the exact negation of the restore condition in
            // redoMediaVolume.
            if (isPhoneSilent() && !sp.getBoolean("flutter.static_sound_bell", true) && !isVideo && !audioDeviceHelper.isAnyAudioDeviceConnected())
                return;
            // Converts the fraction to a stream step, truncating: 0.7 × 15 steps gives 10.5, which
            // becomes 10. Flags 0 means no volume UI is shown.
            audioManager.setStreamVolume(
                    mediaPlayerType,
                    (int) (volume * maxVolume),
                    0
            );
        } catch (Exception e) {
            // Any failure is only logged, so the boost may be replaced while the stream level is
            // left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Puts the saved level back on the stream that setMediaVolume changed. It uses the remembered
     * isVideo and the same formula, so a static_sound_bell change in between would restore a
     * different stream.
     */
    public void redoMediaVolume() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (DndUtils.isDoNotDisturbOn(context) && !notificationManager.isNotificationPolicyAccessGranted()) {
            return;
        }
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        // Same stream formula as setMediaVolume. audioDeviceHelper must already exist here.
        int mediaPlayerType = !isVideo && (sp.getBoolean("flutter.static_sound_bell", true) || !audioDeviceHelper.isAnyAudioDeviceConnected()) ? sp.getBoolean("flutter.static_sound_bell", true) ? AudioManager.STREAM_ALARM : AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC;
        // Restores exactly in the cases where setMediaVolume did set a level, so a silent phone
        // keeps the level it had.
        if (!isPhoneSilent() || sp.getBoolean("flutter.static_sound_bell", true) || isVideo || audioDeviceHelper.isAnyAudioDeviceConnected()) {
            audioManager.setStreamVolume(
                    mediaPlayerType,
                    lastMediaVolume,
                    0
            );
        }
    }

    /**
     * Plays the alarm's content, chosen by the first '#' field of getBroadcastContent. 1 speaks a
     * fixed text. 2 speaks selected date, lunar and weather items. 0 and 3 play an audio URI. 5
     * speaks a horoscope. content is a prefix that types 1 and 5 speak before their text. For
     * label type 0, the end of playback records an automatic close and closes the alarm.
     */
    public void alarmBroadcastContent(String content) {
        // Converts the 0–10 volume setting to MediaPlayer's 0–1 gain, so 7 becomes 0.7.
        float volume = (float) (alarmUtil.getVolume() / 10.0);
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        boolean staticSoundBell = sp.getBoolean("flutter.static_sound_bell", true);
        boolean timeSystem = sp.getBoolean("flutter.time_system", true);
        // Computed once for the ganzhi, zodiac and almanac items of type 2 (bits 5 to 10).
        Lunar lunar = Lunar.fromDate(alarmUtil.getScheduledNotificationDateTime());
        // Layout is type#payload with an optional third field. For example "1#Good morning" speaks
        // that text, and "5#baiyang#..." carries a horoscope key and its last fetched text.
        String[] broadcastContent = alarmUtil.getBroadcastContent().split("#");
        // Used only for audio-file playback in types 0 and 3. With the bell off it is the
        // notification stream.
        int mediaPlayerType = staticSoundBell ? AudioManager.STREAM_ALARM : AudioManager.STREAM_NOTIFICATION;
        // For a type other than 1, 2 or 5, when isDeviceProtectedStorage reports true, no audio
        // file is played. Only the spoken time is read, and only if isSpeakTime is on.
        if (!Arrays.asList("1", "2", "5").contains(broadcastContent[0]) && isDeviceProtectedStorage(context.getApplicationContext())) {
            String toSpeechContext = "";
            // Builds the spoken time from the period word of getTimePeriod, the hour in 24-hour or
            // 12-hour form according to time_system, then the minute.
            if (alarmUtil.isSpeakTime()) {
                toSpeechContext = "现在时间 " + DateUtils.formatDate(
                        alarmUtil.getScheduledNotificationDateTime(),
                        Arrays.asList(getTimePeriod(alarmUtil.getScheduledNotificationDateTime()),
                                timeSystem ? "H" : "h", "点", "n", "分"), Locale.getDefault()) + "。";
                // A text ending 点30分 becomes 点半, and 点0分 becomes 点整. Only minute 30 or minute 0
                // can match these patterns.
                toSpeechContext = toSpeechContext.replaceAll("30分", "半").replaceAll("点0分", "点整");
            }
            // Label type 0 uses the overload that takes getTimeNumber. The other types pass
            // isUseLoop instead. With the bell off the stream value passed is 6.
            if (alarmUtil.getLabelType() == 0) {
                ttsUtils.speak(toSpeechContext, staticSoundBell ? AudioManager.STREAM_ALARM : 6, alarmUtil.getTimeNumber(), (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch());
            } else {
                ttsUtils.speak(toSpeechContext, staticSoundBell ? AudioManager.STREAM_ALARM : 6, (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch(), alarmUtil.isUseLoop());
            }
        } else {
            switch (broadcastContent[0]) {
                // Fixed text: payload[1] is appended to the prefix. Only label type 0 closes on
                // its own when speech ends.
                case "1":
                    if (alarmUtil.getLabelType() == 0) {
                        ttsUtils.speak(content + broadcastContent[1], staticSoundBell ? AudioManager.STREAM_ALARM : 6,
                                alarmUtil.getTimeNumber(), (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch()).thenRun(() -> {
                            // thenRun runs on whichever thread completes the future, so the close
                            // is posted to the main looper, where the views can be touched.
                            runOnUiThread(() -> {
                                if (isServiceActive) {
                                    Log.i("AlarmWindowService:", "语音标签报时关闭");
                                    // Label text is 报时 for type 0, 闹钟 for 1, and 提醒 otherwise. The
                                    // alarm time is formatted HH:nn, and the ring and close times
                                    // HH:nn:ss.
                                    insertAlarmUsageStatistics(context,
                                            alarmUtil.getLabelType() == 0 ? "报时" :
                                                    alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                            DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                    Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                            "操作：自动关闭",
                                            "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                    Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                            "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                    Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                    closeAlarm(false);
                                }
                            });
                        });
                    } else {
                        // Non-zero label types get no completion handler, so they keep sounding
                        // until the alarm is closed some other way.
                        ttsUtils.speak(content + broadcastContent[1], staticSoundBell ? AudioManager.STREAM_ALARM : 6,
                                (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch(), alarmUtil.isUseLoop());
                    }
                    break;

                // payload[1] is a string of flags where position i set to '1' appends item i. For
                // example "1010000000" speaks the month/day and the weekday.
                case "2":
                    String broadcastContentStr = broadcastContent[1];
                    StringBuilder stringBuilder = new StringBuilder();
                    // Starts from the spoken time only when isSpeakTime is set. Otherwise it
                    // starts empty, and the content argument is not used by this type.
                    if (alarmUtil.isSpeakTime()) {
                        String currentTimeStr = "现在时间 " + DateUtils.formatDate(
                                alarmUtil.getScheduledNotificationDateTime(),
                                Arrays.asList(getTimePeriod(alarmUtil.getScheduledNotificationDateTime()),
                                        timeSystem ? "H" : "h", "点", "n", "分"), Locale.getDefault()) + "。";
                        stringBuilder = new StringBuilder(currentTimeStr.replaceAll("30分", "半").replaceAll("点0分", "点整"));
                    }
                    // Items are appended in flag order, whatever order the settings were chosen
                    // in.
                    for (int i = 0; i < broadcastContentStr.length(); i++) {
                        if ('1' == broadcastContentStr.charAt(i)) {
                            switch (i) {
                                case 0:
                                    stringBuilder.append(DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(), Arrays.asList("m", "月", "d", "日"), Locale.getDefault())).append("。");
                                    break;
                                case 1:
                                    // The lunar day text has 廿 replaced by 二十 so the speech engine
                                    // reads twenty.
                                    stringBuilder.append("农历").append(Lunar.fromDate(alarmUtil.getScheduledNotificationDateTime()).getMonth()).append("月").append(Lunar.fromDate(alarmUtil.getScheduledNotificationDateTime()).getDayInChinese().replaceAll("廿", "二十")).append("。");
                                    break;
                                case 2:
                                    stringBuilder.append("星期").append(Lunar.fromDate(alarmUtil.getScheduledNotificationDateTime()).getWeekInChinese()).append("。");
                                    break;
                                case 3:
                                    // Flag 3 (current weather) is skipped when flag 4 is set,
                                    // because item 4 already ends with the current weather. A
                                    // string that sets flag 3 must therefore be at least five
                                    // characters long.
                                    if ('1' != broadcastContentStr.charAt(4)) {
                                        if (alarmUtil.getAddressLine() != null) {
                                            // getWeather blocks this thread for up to 5 seconds.
                                            // It is called separately for item 3 and for item 4.
                                            List<String> weatherList = getWeather(alarmUtil.getAddressLine());
                                            // An empty list means the request failed, timed out or
                                            // returned no data.
                                            if (weatherList.isEmpty()) {
                                                stringBuilder.append("天气未知。");
                                            } else {
                                                // Index 0 is the current weather and index 1 the
                                                // temperature. A null or empty entry falls back to
                                                // the value saved in alarmUtil.
                                                stringBuilder = new StringBuilder(stringBuilder + "当前位置" + alarmUtil.getLocation() + "，天气" + (isNotEmptyOrNull(weatherList.get(0)) ? weatherList.get(0) : alarmUtil.getWeather()) + "，" + (isNotEmptyOrNull(weatherList.get(1)) ? weatherList.get(1) : alarmUtil.getTemperature()) + "度。");
                                            }
                                        } else {
                                            stringBuilder.append("天气未知。");
                                        }
                                    }
                                    break;
                                // Day and night forecast followed by current weather. Indices 2–5
                                // are day weather, day temperature, night weather and night
                                // temperature.
                                case 4:
                                    if (alarmUtil.getAddressLine() != null) {
                                        List<String> weatherList = getWeather(alarmUtil.getAddressLine());
                                        if (weatherList.isEmpty()) {
                                            stringBuilder.append("天气未知。");
                                        } else {
                                            // Entries 2–5 are null when the reply had no forecast
                                            // block, so each one falls back to the saved value.
                                            stringBuilder = new StringBuilder(stringBuilder + "当前位置" + alarmUtil.getLocation() + "，" + "白天天气" + (isNotEmptyOrNull(weatherList.get(2)) ? weatherList.get(2) : alarmUtil.getDayWeather()) + "，" + (isNotEmptyOrNull(weatherList.get(3)) ? weatherList.get(3) : alarmUtil.getDayAirTemperature()) + "度，夜间天气" + (isNotEmptyOrNull(weatherList.get(4)) ? weatherList.get(4) : alarmUtil.getNightWeather()) + "，" + (isNotEmptyOrNull(weatherList.get(5)) ? weatherList.get(5) : alarmUtil.getNightAirTemperature()) + "度。当前天气" + (isNotEmptyOrNull(weatherList.get(0)) ? weatherList.get(0) : alarmUtil.getWeather()) + "，" + (isNotEmptyOrNull(weatherList.get(1)) ? weatherList.get(1) : alarmUtil.getTemperature()) + "度。");
                                        }
                                    } else {
                                        stringBuilder.append("天气未知。");
                                    }
                                    break;
                                case 5:
                                    // Items 5–7 end in a comma, a comma and a full stop, so set
                                    // together they read as one sentence.
                                    stringBuilder.append(lunar.getYearInGanZhi()).append(lunar.getYearShengXiao()).append("年，");
                                    break;
                                case 6:
                                    stringBuilder.append(lunar.getMonthInGanZhi()).append("月，");
                                    break;
                                case 7:
                                    stringBuilder.append(lunar.getDayInGanZhi()).append("日。");
                                    break;
                                case 8:
                                    stringBuilder.append(lunar.getTimeZhi()).append("时。");
                                    break;
                                case 9:
                                    // Joins the day's favourable and unfavourable activities with
                                    // 、.
                                    stringBuilder.append("宜：").append(String.join("、", lunar.getDayYi())).append("。忌：").append(String.join("、", lunar.getDayJi())).append("。");
                                    break;
                                case 10:
                                    stringBuilder.append(lunar.getDayShengXiao()).append("冲").append(lunar.getDayChongShengXiao()).append("。");
                                    break;
                            }
                        }
                    }
                    // Four speak variants: with or without the third field (passed to speak
                    // together with context), and label type 0 versus others. Every variant closes
                    // only when the label type is 0.
                    if (alarmUtil.getLabelType() == 0) {
                        if (broadcastContent.length > 2) {
                            ttsUtils.speak(stringBuilder.toString(), staticSoundBell ? AudioManager.STREAM_ALARM : 6,
                                    alarmUtil.getTimeNumber(), (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch(),
                                    context, broadcastContent[2]).thenRun(() -> {
                                runOnUiThread(() -> {
                                    if (isServiceActive && alarmUtil.getLabelType() == 0) {
                                        Log.i("AlarmWindowService:", "天气日历报时关闭");
                                        insertAlarmUsageStatistics(context,
                                                alarmUtil.getLabelType() == 0 ? "报时" :
                                                        alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                                DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                        Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                                "操作：自动关闭",
                                                "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                                "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                        closeAlarm(false);
                                    }
                                });
                            });
                        } else {
                            ttsUtils.speak(stringBuilder.toString(), staticSoundBell ? AudioManager.STREAM_ALARM : 6,
                                    alarmUtil.getTimeNumber(), (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch()).thenRun(() -> {
                                runOnUiThread(() -> {
                                    if (isServiceActive && alarmUtil.getLabelType() == 0) {
                                        Log.i("AlarmWindowService:", "天气日历报时关闭");
                                        insertAlarmUsageStatistics(context,
                                                alarmUtil.getLabelType() == 0 ? "报时" :
                                                        alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                                DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                        Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                                "操作：自动关闭",
                                                "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                                "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                        closeAlarm(false);
                                    }
                                });
                            });
                        }
                    } else {
                        // For non-zero label types the completion check at the label-type test is
                        // never true, so speech ending leaves the alarm ringing.
                        if (broadcastContent.length > 2) {
                            ttsUtils.speak(stringBuilder.toString(), staticSoundBell ? AudioManager.STREAM_ALARM : 6,
                                    (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch(), alarmUtil.isUseLoop(),
                                    context, broadcastContent[2]).thenRun(() -> {
                                runOnUiThread(() -> {
                                    if (isServiceActive && alarmUtil.getLabelType() == 0) {
                                        Log.i("AlarmWindowService:", "天气日历报时关闭");
                                        insertAlarmUsageStatistics(context,
                                                alarmUtil.getLabelType() == 0 ? "报时" :
                                                        alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                                DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                        Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                                "操作：自动关闭",
                                                "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                                "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                        closeAlarm(false);
                                    }
                                });
                            });
                        } else {
                            ttsUtils.speak(stringBuilder.toString(), staticSoundBell ? AudioManager.STREAM_ALARM : 6,
                                    (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch(), alarmUtil.isUseLoop()).thenRun(() -> {
                                runOnUiThread(() -> {
                                    if (isServiceActive && alarmUtil.getLabelType() == 0) {
                                        Log.i("AlarmWindowService:", "天气日历报时关闭");
                                        insertAlarmUsageStatistics(context,
                                                alarmUtil.getLabelType() == 0 ? "报时" :
                                                        alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                                DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                        Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                                "操作：自动关闭",
                                                "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                                "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                        closeAlarm(false);
                                    }
                                });
                            });
                        }
                    }
                    break;

                case "0":
                case "3":
                    Map<String, Object> data = null;
                    try {
                        // Parse errors leave data null, which skips playback.
                        data = gson.fromJson(broadcastContent[1], Map.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (data != null && !Objects.equals(data.get("uri"), "")) {
                        Uri uri = Uri.parse((String) data.get("uri"));
                        // A missing file shows a toast and falls back to the default alarm
                        // ringtone when the bell is on, or the default notification sound when it
                        // is off.
                        if (!uriExists(context, uri) ? true : false) {
                            Toast.makeText(context, "音频内容不存在，请重新选择", Toast.LENGTH_SHORT).show();
                            if (staticSoundBell) {
                                uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                            } else {
                                uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                            }
                        }
                        // The default ringtone URI can be null when none is set. Nothing plays
                        // then.
                        if (uri != null) {
                            try {
                                // One player is reused. reset() returns it to the idle state so
                                // setDataSource is allowed again.
                                if (mediaPlayer == null) {
                                    mediaPlayer = new MediaPlayer();
                                }
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(context, uri);
                                // Non-zero label types loop until closed. Label type 0 plays once
                                // and closes in onCompletion.
                                if (alarmUtil.getLabelType() != 0) {
                                    mediaPlayer.setLooping(true);
                                }
                                mediaPlayer.setVolume(volume, volume);
                                // The alarm stream is kept. The notification stream is kept when
                                // no audio device is connected, and becomes STREAM_SYSTEM when one
                                // is. The stream type must be set before prepare().
                                mediaPlayer.setAudioStreamType(mediaPlayerType == AudioManager.STREAM_ALARM || !audioDeviceHelper.isAnyAudioDeviceConnected() ? mediaPlayerType : AudioManager.STREAM_SYSTEM);
                                // Prepares synchronously on this thread. An IOException from the
                                // data source or prepare lands in the catch below.
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                Log.i("AlarmWindowService:", "开始播放铃声");
                                // A looping player does not report completion, so only the
                                // single-play label type 0 reaches this handler.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (alarmUtil.getLabelType() == 0) {
                                            Log.i("AlarmWindowService:", "铃声和录制声音报时关闭");
                                            insertAlarmUsageStatistics(context,
                                                    alarmUtil.getLabelType() == 0 ? "报时" :
                                                            alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                                    DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                            Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                                    "操作：自动关闭",
                                                    "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                            Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                                    "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                            Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                            closeAlarm(false);
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                // Only label type 0 is closed after a failed start, 10 seconds
                                // later. Other exceptions are not caught here and reach the
                                // caller.
                                if (alarmUtil.getLabelType() == 0) {
                                    Log.i("AlarmWindowService:", "铃声和录制声音报时异常关闭");
                                    logAndCloseAlarmWithDelay(context, 10000L);
                                }
                            }
                        }
                    }
                    break;

                // Horoscope: payload[1] is the sign key, and the optional payload[2] is the text
                // fetched last time.
                case "5":
                    String message;
                    int index = -1;
                    // With only the type field, the spoken text is 星座未知.
                    if (broadcastContent.length >= 2) {
                        // Falls back to the previously fetched text, or to the empty string when
                        // there is no third field.
                        message = broadcastContent.length == 3 ? broadcastContent[2] : "";
                        // Blocks up to 5 seconds. A null result keeps the fallback message.
                        String starLuck = getStarLuck(broadcastContent[1]);
                        if (isNotEmptyOrNull(starLuck)) {
                            message = starLuck;
                            // Stores the fresh text in the configuration so it becomes the
                            // fallback next time.
                            alarmUtil.setBroadcastContent("5#" + broadcastContent[1] + "#" + starLuck);
                            // Only the in-memory list entry is updated with the re-serialized
                            // configuration. This code does not write it to the database.
                            if (scheduleAlarm != null) {
                                for (int i = 0; i < scheduleAlarm.size(); i++) {
                                    if (scheduleAlarm.get(i).getId() == alarmUtil.getId()) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                            if (index != -1) {
                                Alarm alarm = scheduleAlarm.get(index);
                                alarm.setConfiguration(gson.toJson(alarmUtil));
                                scheduleAlarm.set(index, alarm);
                            }
                        }
                    } else {
                        // Reached only when the content has no '#' payload at all.
                        message = "星座未知";
                    }
                    // Label type 0 closes once speech ends, provided isServiceActive is still set.
                    if (alarmUtil.getLabelType() == 0) {
                        ttsUtils.speak(content + message, staticSoundBell ? AudioManager.STREAM_ALARM : 6,
                                alarmUtil.getTimeNumber(), (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch())
                                .thenRun(() -> {
                                    runOnUiThread(() -> {
                                        if (isServiceActive) {
                                            Log.i("AlarmWindowService:", "星座报时关闭");
                                            insertAlarmUsageStatistics(context,
                                                    alarmUtil.getLabelType() == 0 ? "报时" :
                                                            alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                                    DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                            Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                                    "操作：自动关闭",
                                                    "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                            Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                                    "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                            Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                            closeAlarm(false);
                                        }
                                    });
                                });
                    } else {
                        ttsUtils.speak(content + message, staticSoundBell ? AudioManager.STREAM_ALARM : 6,
                                (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch(), alarmUtil.isUseLoop());
                    }
                    break;
            }
        }
    }

    /**
     * 报时类型先播放提示音再报时，其他类型直接播报内容
     */
    public void alarmBroadcastContentResult() {
        // Label type 0 plays the JSON warning tone first and continues in
        // reportTimeNextBroadcastContent when the tone completes or cannot play. A missing tone
        // setting goes straight there. Other label types skip the tone and call
        // alarmBroadcastContent with an empty prefix.
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        boolean staticSoundBell = sp.getBoolean("flutter.static_sound_bell", true), timeSystem = sp.getBoolean("flutter.time_system", true);
        Log.i("AlarmWindowService:", "staticSoundBell：" + staticSoundBell + "timeSystem：" + timeSystem);
        // 0–10 setting scaled to a 0–1 gain, for example 5 becomes 0.5.
        float volume = (float) (alarmUtil.getVolume() / 10.0);
        // Ensures the device helper exists before the stream choice and before redoMediaVolume.
        if (audioDeviceHelper == null)
            audioDeviceHelper = new AudioDeviceHelper(context);
        if (alarmUtil.getLabelType() == 0) {
            if (alarmUtil.getWarningTone() != null) {
                Map<String, Object> data = null;
                try {
                    data = gson.fromJson(alarmUtil.getWarningTone(), Map.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The empty string means no tone was chosen: uri stays null and the tone is
                // skipped.
                Uri uri = !Objects.equals(data.get("uri"), "") ? Uri.parse((String) data.get("uri")) : null;
                // A chosen but missing file falls back to the default notification sound. This
                // fallback does not depend on the bell setting.
                if (!uriExists(context, uri) && !Objects.equals(data.get("uri"), "")) {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                }
                // Stream for the tone. With a connected audio device and the bell off it is
                // switched to STREAM_SYSTEM below.
                int type = staticSoundBell ? AudioManager.STREAM_ALARM : AudioManager.STREAM_NOTIFICATION;
                if (uri != null) {
                    try {
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(context, uri);
                        if (alarmUtil.getLabelType() != 0) {
                            mediaPlayer.setLooping(true);
                        }
                        mediaPlayer.setVolume(volume, volume);
                        mediaPlayer.setAudioStreamType(type == AudioManager.STREAM_ALARM || !audioDeviceHelper.isAnyAudioDeviceConnected() ? type : AudioManager.STREAM_SYSTEM);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // Once the tone ends, the spoken time and the content follow.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                reportTimeNextBroadcastContent();
                            }
                        });
                        Log.i("AlarmWindowService:", "开始播放提示音");
                    } catch (IOException e) {
                        // A tone that fails to load does not stop the announcement, which
                        // continues at once.
                        reportTimeNextBroadcastContent();
                        Log.i("AlarmWindowService:", "提示音播放错误");
                    }
                } else {
                    reportTimeNextBroadcastContent();
                    Log.i("AlarmWindowService:", "提示音Uri为空");
                }
            } else {
                reportTimeNextBroadcastContent();
            }
        } else {
            alarmBroadcastContent("");
        }
    }

    /**
     * 报时后面的逻辑
     */
    public void reportTimeNextBroadcastContent() {
        // Speaks the time and then hands the same time text to alarmBroadcastContent as its
        // prefix. Types 1 and 5 speak the prefix before their text, and type 2 rebuilds its own
        // time text. Here the time is spoken separately only for other types such as the audio
        // types 0 and 3, whose playback starts right after. When isSpeakTime is off the prefix is
        // empty.
        alarmUtil.getVolume();
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        boolean staticSoundBell = sp.getBoolean("flutter.static_sound_bell", true), timeSystem = sp.getBoolean("flutter.time_system", true);
        String toSpeechContext = "";
        if (alarmUtil.isSpeakTime()) {
            toSpeechContext = "现在时间 " + DateUtils.formatDate(
                    alarmUtil.getScheduledNotificationDateTime(),
                    Arrays.asList(getTimePeriod(alarmUtil.getScheduledNotificationDateTime()),
                            timeSystem ? "H" : "h", "点", "n", "分"), Locale.getDefault()) + "。";
            // Same 点半 and 点整 rewriting as in alarmBroadcastContent.
            toSpeechContext = toSpeechContext.replaceAll("30分", "半").replaceAll("点0分", "点整");
            String[] broadcastContent = alarmUtil.getBroadcastContent().split("#");
            // Types 1, 2 and 5 would speak the time again inside alarmBroadcastContent, so it is
            // spoken here only for other types.
            if (!Arrays.asList("1", "2", "5").contains(broadcastContent[0])) {
                ttsUtils.speak(toSpeechContext, !staticSoundBell ? 6 : AudioManager.STREAM_ALARM, alarmUtil.getTimeNumber(), (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch());
            }
        }
        alarmBroadcastContent(toSpeechContext);
    }

    /**
     * Forwards to the activity when one was given, otherwise to the service. With neither, nothing
     * happens.
     */
    public void closeAlarm(boolean isByUser) {
        if (alarmWindowActivity != null) {
            alarmWindowActivity.closeAlarm(isByUser);
        } else if (alarmWindowService != null) {
            alarmWindowService.closeAlarm(isByUser);
        }
    }

    /**
     * Tears down a ringing alarm and updates its stored state. In order it stops vibration, shuts
     * down TTS, restores the volume, stops a configured video, stops and releases the media
     * player, cancels the pending alarm if not closed by the user, updates or deletes the alarm
     * entry, notifies Flutter and cancels the mode-1 countdown. The inactivity timer and the
     * loudness booster are left to dispose.
     */
    public void closeAlarmCommon(boolean isByUser) {
        if (alarmUtil.isVibrate()) {
            VibrationUtil.close();
        }
        if (ttsUtils != null) {
            ttsUtils.shutdown();
        }
        // Restores the stream level saved by setMediaVolume. It needs audioDeviceHelper to have
        // been created.
        redoMediaVolume();
        Map<String, Object> data = null;
        try {
            data = gson.fromJson(alarmUtil.getVideo(), Map.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // The video view is stopped only when the configuration holds a video map, since only then
        // was it started.
        if (data != null && !data.isEmpty()) {
            videoView.stopPlayback();
        }
        // Errors from a player in a bad state are logged so the rest of the teardown still runs.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {
                Log.e("CommonUtil", "Error MediaPlayer: " + e.getMessage());
            }
        }
        // delayRemind passes true after it has already given alarmUtil the snooze's new alarm id,
        // so skipping this delete keeps the snooze. Automatic and challenge closes pass false.
        if (!isByUser) {
            AlarmUtil.deleteAlarm(alarmUtil.getAlarmId());
        }
        // Finds the ringing alarm in the in-memory list by getId. No match leaves the stored entry
        // untouched.
        int index = -1;
        if (scheduleAlarm != null) {
            for (int i = 0; i < scheduleAlarm.size(); i++) {
                if (scheduleAlarm.get(i).getId() == alarmUtil.getId()) {
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            Alarm itemAlarm = scheduleAlarm.get(index);
            // getIndex is the position of the slot that just rang in the '#'-separated time list.
            // -1 means the entry has no slot position. A slot is last when getIndex equals the
            // slot count minus one.
            String[] timeArray = itemAlarm.getTime().split("#");
            // First period fields treated as ending after their last slot: "0" plus "7" for label
            // type 2, or "0" plus "5" for other label types.
            Set<String> integerSet = new HashSet<>(Arrays.asList("0", alarmUtil.getLabelType() == 2 ? "7" : "5"));
            String[] periodArray = alarmUtil.getPeriod().split("#");
            String firstPeriod = periodArray[0];
            // With ring-delete on, the alarm's row is deleted after its last slot. The pending id
            // and the list entry go only when the database delete reports a removed row, otherwise
            // a toast is shown.
            if (alarmUtil.isRingDelete() && (timeArray.length - 1 == scheduleAlarm.get(index).getIndex() || scheduleAlarm.get(index).getIndex() == -1)) {
                if (Alarm.deleteAlarm(context, alarmUtil.getId()) != 0) {
                    AlarmUtil.deleteAlarm(scheduleAlarm.get(index).getAlarmId());
                    scheduleAlarm.remove(index);
                } else {
                    Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-repeating alarm that rang its last slot is switched off: not shown, alarm
                // id 0, and slot index back to 0 unless it was -1. This is only done when the
                // close was not by the user.
                if (integerSet.contains(firstPeriod) && (timeArray.length - 1 == scheduleAlarm.get(index).getIndex() || scheduleAlarm.get(index).getIndex() == -1)) {
                    if (!isByUser) {
                        itemAlarm = scheduleAlarm.get(index);
                        itemAlarm.setIsShow(0);
                        itemAlarm.setAlarmId(0);
                        itemAlarm.setIndex(itemAlarm.getIndex() != -1 ? 0 : -1);
                        // Database writes are skipped while isDeviceProtectedStorage reports true.
                        if (!isDeviceProtectedStorage(context.getApplicationContext())) {
                            Alarm.updateAlarm(context, itemAlarm);
                        }
                    }
                } else {
                    if (!isDeviceProtectedStorage(context.getApplicationContext())) {
                        // Any other alarm is handed back to AlarmUtil.setAlarmItem with its list
                        // entry.
                        AlarmUtil.setAlarmItem(context, scheduleAlarm.get(index));
                    }
                }
            }
        }
        // Tells the Flutter side the alarm list changed, when an event sink is attached.
        if (AwesomeNotificationsPlugin.eventSink != null) {
            AwesomeNotificationsPlugin.eventSink.success(new HashMap<String, Object>() {{
                put("updateAlarm", true);
            }});
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sets up how the alarm is closed from getCloseAlarmMode, a "type#params" string. 1 is a timed
     * auto-close with MM:SS. 2 is shaking N times. 3 is arithmetic. 4 is picking the characters of
     * a text in order. 5 is shouting above a decibel threshold. Modes 2–5 take effect only when
     * getAlarmMode is 0.
     */
    @SuppressLint("SetTextI18n")
    public void closeAlarmMode() {
        List<String> modeParam = Arrays.asList(alarmUtil.getCloseAlarmMode().split("#"));
        switch (modeParam.get(0)) {
            case "1":
                auto.setVisibility(View.VISIBLE);
                // Example "1#05:30" gives 330000 ms, ticking every second.
                timer = new CountDownTimer(getMillifromMMSS(modeParam.get(1)), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Floors to whole seconds: 329400 ms left shows "05:29".
                        long totalSeconds = millisUntilFinished / 1000;
                        long minutes = totalSeconds / 60;
                        long seconds = totalSeconds % 60;
                        if (alarmUtil.getAlarmMode() == 0) {
                            auto.setText(zeroFill(minutes) + ":" + zeroFill(seconds) + "后将自动关闭闹钟");
                        } else {
                            auto.setText(zeroFill(minutes) + ":" + zeroFill(seconds) + "后自动关闭");
                        }
                    }

                    @Override
                    public void onFinish() {
                        insertAlarmUsageStatistics(context,
                                alarmUtil.getLabelType() == 0 ? "报时" :
                                        alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                        Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                "操作：自动关闭",
                                "响起时间：" + DateUtils.formatDate(time.getTime(),
                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                        closeAlarm(false);
                    }
                }.start();
                break;
            case "2":
                if (alarmUtil.getAlarmMode() == 0) {
                    waitTimeVisibility();
                    lShake.setVisibility(View.VISIBLE);
                    SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    // hearShake runs on the sensor callback. Each call advances shakeCount by one
                    // and the label shows shakeCount / 2.
                    shakeDetector = new ShakeDetector(new ShakeDetector.Listener() {
                        @Override
                        public void hearShake() {
                            // shakeCount starts at 1, so for a target of 3 the alarm closes on the
                            // sixth call. shakeCount then goes to 0 and the increment below leaves
                            // it at 1 again.
                            if (Integer.parseInt((alarmUtil.getCloseAlarmMode().split("#")[1])) * 2 == shakeCount) {
                                shakeDetector.stop();
                                shakeCount = 0;
                                insertAlarmUsageStatistics(context,
                                        alarmUtil.getLabelType() == 0 ? "报时" :
                                                alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                        DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                        "操作：摇晃手机",
                                        "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                        "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                closeAlarm(false);
                            } else {
                                shakeView.setText("已摇动" + (shakeCount / 2) + "次");
                            }
                            ++shakeCount;
                        }
                    });
                    shakeDetector.start(sensorManager, SensorManager.SENSOR_DELAY_UI);
                    count.setText("摇动手机" + modeParam.get(1) + "次关闭闹钟");
                }
                break;
            case "3":
                if (alarmUtil.getAlarmMode() == 0) {
                    waitTimeVisibility();
                    lTopic.setVisibility(View.VISIBLE);
                    // "3#level" uses randomTopic. "3#ops#digits" (three parts) uses
                    // randomTopicTwo. Index 0 is the question text and index 1 its Integer answer.
                    List<Object> kv = modeParam.size() == 3 ? randomTopicTwo(modeParam.get(1) + "#" + modeParam.get(2)) : randomTopic(modeParam.get(1));
                    topic.setText((CharSequence) kv.get(0));
                    // Three keys per row fill the real screen width, less 26.67 dp each.
                    button.setKeyWidth(getRealScreenWidth() / 3 - dpToPx(26.67f));
                    button.setListener(new NumberKeyboardListener() {
                        // 点击数字按钮执行的操作
                        @Override
                        public void onNumberClicked(int number) {
                            VibrationUtil.vibrate(context, 50);
                            // At most 19 digits can be typed. BigInteger compares them without the
                            // overflow a long would hit near 19 digits.
                            if (answer.getText().length() < 19) {
                                answer.setText(answer.getText() + String.valueOf(number));
                                // Closes as soon as the typed digits equal the answer, without
                                // pressing confirm. Leading zeros still compare equal, so 007
                                // matches 7.
                                if (new BigInteger((String) answer.getText()).equals(new BigInteger(kv.get(1).toString()))) {
                                    insertAlarmUsageStatistics(context,
                                            alarmUtil.getLabelType() == 0 ? "报时" :
                                                    alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                            DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                    Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                            "操作：数学运算",
                                            "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                    Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                            "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                    Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                    closeAlarm(false);
                                }
                                error.setVisibility(View.GONE);
                            }
                        }

                        // 点击左小按钮执行的操作
                        @Override
                        public void onLeftAuxButtonClicked() {
                            VibrationUtil.vibrate(context, 50);
                            // Backspace removes the last digit. An entry of one or zero characters
                            // becomes empty.
                            if (answer.getText().length() > 1) {
                                answer.setText(answer.getText().subSequence(0, answer.getText().length() - 1));
                            } else {
                                answer.setText("");
                            }
                            error.setVisibility(View.GONE);
                        }

                        // 点击右小按钮执行的操作
                        @Override
                        public void onRightAuxButtonClicked() {
                            VibrationUtil.vibrate(context, 50);
                            String ans = answer.getText() == null ? "" : answer.getText().toString().trim();
                            // The confirm key compares the entry's value, however long, with the
                            // answer. An empty entry just shows the error view.
                            if (!ans.isEmpty() && new BigInteger(ans).equals(BigInteger.valueOf((int) kv.get(1)))) {
                                insertAlarmUsageStatistics(context,
                                        alarmUtil.getLabelType() == 0 ? "报时" :
                                                alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                        DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                                Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                        "操作：数学运算",
                                        "响起时间：" + DateUtils.formatDate(time.getTime(),
                                                Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                        "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                                Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                                closeAlarm(false);
                            } else {
                                error.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                break;
            case "4":
                if (alarmUtil.getAlarmMode() == 0) {
                    waitTimeVisibility();
                    // "4#custom#text" uses the given text. Otherwise modeParam[1] selects a
                    // category for RandomWords.getRandomAphorism.
                    String textRead = Objects.equals(alarmUtil.getCloseAlarmMode().split("#")[1], "custom") ? alarmUtil.getCloseAlarmMode().split("#")[2] : RandomWords.getRandomAphorism(modeParam.get(1));
                    text.setText(textRead);
                    lText.setVisibility(View.VISIBLE);
                    // Only basic Han characters, ASCII letters and digits become buttons.
                    // Whitespace and punctuation stay in the shown text but are never picked.
                    Character[] charArray = shuffleString(textRead);
                    match = 0;
                    for (Character character : charArray) {
                        Button button = createButton(character, gridLayout, text);
                        GridLayout.LayoutParams Params = new GridLayout.LayoutParams();
                        // Each button's width is the real screen width divided by the column
                        // count, minus 13.34 dp. Its height is 36.67 dp with 3.67 dp margins on
                        // every side.
                        Params.width = (getRealScreenWidth() / gridLayout.getColumnCount()) - dpToPx(13.34f);
                        Params.height = dpToPx(36.67f);
                        Params.setMargins(dpToPx(3.67f), dpToPx(3.67f), dpToPx(3.67f), dpToPx(3.67f));
                        gridLayout.addView(button, Params);
                    }
                }
                break;
            case "5":
                if (alarmUtil.getAlarmMode() == 0) {
                    waitTimeVisibility();
                    lDecibel.setVisibility(View.VISIBLE);
                    // Parameters are threshold:times:step. Example "70:3:5" shows a maximum of 70
                    // + 3 × 5 = 85 dB.
                    List<String> db = Arrays.asList(modeParam.get(1).split(":"));
                    SpannableString spannableString = new SpannableString(db.get(0) + "dB");
                    spannableString.setSpan(new AbsoluteSizeSpan(spToPx(32)), 0, spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(spToPx(18.75f)), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    decibel.setText(spannableString);
                    decibelCount.setText("第" + (countDecibel + 1) + "次(" + countDecibel + "/" + db.get(1) + ")");
                    progressBar.setMax(Integer.parseInt(db.get(0)) + Integer.parseInt((db.get(1))) * Integer.parseInt(db.get(2)));
                    maxDb.setText((Integer.parseInt(db.get(0)) + Integer.parseInt((db.get(1))) * Integer.parseInt(db.get(2))) + "dB");
                    decibelTotal.setText("喊出" + db.get(1) + "次高分贝声音");
                    decibelMeter = new DecibelMeter(new DecibelMeter.DecibelListener() {
                        @Override
                        public void onDecibelChange(double decibel1) {
                            int decibel = (int) decibel1;
                            // Every reading at or above the first number counts, so a sustained
                            // loud sound counts once per callback. The shown target rises by one
                            // step per count, but the comparison always uses the first number.
                            if (decibel >= Integer.parseInt(db.get(0))) {
                                countDecibel += 1;
                                decibelCount.setText("第" + countDecibel + "次(" + countDecibel + "/" + db.get(1) + ")");
                                SpannableString spannableStringDecibelCount = new SpannableString((Integer.parseInt(db.get(0)) + countDecibel * Integer.parseInt(db.get(2))) + "dB");
                                spannableStringDecibelCount.setSpan(new AbsoluteSizeSpan(spToPx(32)), 0, spannableStringDecibelCount.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableStringDecibelCount.setSpan(new AbsoluteSizeSpan(spToPx(18.75f)), spannableStringDecibelCount.length() - 2, spannableStringDecibelCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                CommonUtil.this.decibel.setText(spannableStringDecibelCount);
                            }
                            // Closes once the count equals the required number. The count goes
                            // back to 0 first.
                            if (countDecibel == Integer.parseInt(db.get(1))) {
                                decibelMeter.stop();
                                countDecibel = 0;
                                closeAlarm(false);
                            }
                            currentDb.setText("当前分贝：" + decibel + "dB");
                            // The integer part of the current reading is shown in dB and set as
                            // the bar's progress.
                            progressBar.setProgress(decibel);
                        }
                    });
                    decibelMeter.start();
                }
            default:
                break;
        }
    }

    /**
     * After delayMillis on the main looper, records an automatic close and closes the alarm. The
     * weak reference lets the context be collected meanwhile, and a collected context skips both
     * steps. The ring and close times are both taken at that moment, and the label is only 报时 or
     * 闹钟.
     */
    private void logAndCloseAlarmWithDelay(Context context, long delayMillis) {
        final WeakReference<Context> weakContext = new WeakReference<>(context);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Context ctx = weakContext.get();
                if (ctx != null) {
                    insertAlarmUsageStatistics(ctx,
                            alarmUtil.getLabelType() == 0 ? "报时" : "闹钟",
                            DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                    Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                            "操作：自动关闭",
                            "响起时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                    Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                            "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                    Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                    closeAlarm(false);
                }
            }
        }, delayMillis);
    }

    /**
     * Builds one character button for the picking mode. indexMap maps the n-th letter, digit or
     * Han character to its position in the shown text. For example "Hi, 你好" gives 0→0, 1→1, 2→4,
     * 3→5. Its entries must line up with the characters shuffleString kept, in the same order, so
     * that pick number match finds the right position.
     */
    public Button createButton(Character character, GridLayout gridLayout, TextView textView) {
        Button button = new Button(context);
        button.setAllCaps(false);
        button.setText(character.toString());
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.keyboard_shape);
        button.setGravity(Gravity.CENTER);
        String originalText = textView.getText().toString();
        int adjustedIndex = 0;
        Map<Integer, Integer> indexMap = new HashMap<>();
        for (int i = 0; i < originalText.length(); i++) {
            if (Character.isLetterOrDigit(originalText.charAt(i)) || isChineseCharacter(originalText.charAt(i))) {
                indexMap.put(adjustedIndex, i);
                adjustedIndex++;
            }
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibrationUtil.vibrate(context, 50);
                CharSequence buttonText = ((Button) v).getText();
                String currentText = textView.getText().toString();
                // match is shared by every button, so the expected character is the next one in
                // the text whatever button was pressed. Any button whose character matches works,
                // which covers duplicate characters.
                int index = indexMap.get(CommonUtil.this.match);
                char currentCharacter = currentText.charAt(index);
                if (currentCharacter == buttonText.charAt(0)) {
                    CommonUtil.this.match++;
                    SpannableString spannableString = new SpannableString(textView.getText());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF00B177);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    // Colours and bolds the text up to and including the matched character. The
                    // spans are set on a copy of the already coloured text, so earlier highlights
                    // are kept.
                    spannableString.setSpan(colorSpan, 0, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(styleSpan, 0, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    int i;
                    // Also colours the punctuation or spaces right after the match, up to the next
                    // pickable character.
                    for (i = index + 1; i < currentText.length(); i++) {
                        if (!Character.isLetterOrDigit(currentText.charAt(i)) && !isChineseCharacter(currentText.charAt(i))) {
                            ForegroundColorSpan colorNonSpan = new ForegroundColorSpan(0xFF00B177);
                            spannableString.setSpan(colorNonSpan, i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        } else {
                            break;
                        }
                    }
                    textView.setText(spannableString);
                    gridLayout.removeView(button);
                    // The last correct pick empties the grid and closes the alarm.
                    if (gridLayout.getChildCount() == 0) {
                        insertAlarmUsageStatistics(
                                context,
                                alarmUtil.getLabelType() == 0 ? "报时" : alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                DateUtils.formatDate(
                                        alarmUtil.getScheduledNotificationDateTime(),
                                        Arrays.asList("HH", ":", "nn"), Locale.getDefault()
                                ),
                                "操作：选择文字",
                                "响起时间：" + DateUtils.formatDate(
                                        time.getTime(),
                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()
                                ),
                                "关闭时间：" + DateUtils.formatDate(
                                        Calendar.getInstance().getTime(),
                                        Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()
                                )
                        );
                        closeAlarm(false);
                    }
                    // match wraps to 0 once every letter, digit and Han character has been picked.
                    if (match == indexMap.size()) {
                        match = 0;
                    }
                }
            }
        });
        return button;
    }

    /**
     * Snoozes the alarm for getInterval minutes. The pending alarm is cancelled, and a new alarm
     * id is made from the current time's hash plus 1, so for example a 5-minute interval rings 5
     * minutes from now. It always ends with closeAlarm(true), even if rescheduling threw, so the
     * new id is not deleted during the close.
     */
    public void delayRemind() {
        try {
            Log.i("AlarmWindowService:", "延时关闭");
            // While isDeviceProtectedStorage reports true it only reschedules: no statistics
            // record, no preference write and no database update.
            if (isDeviceProtectedStorage(context.getApplicationContext())) {
                AlarmUtil.deleteAlarm(alarmUtil.getAlarmId());
                Calendar calendar = Calendar.getInstance();
                alarmUtil.setAlarmId(AlarmUtil.hashAlarmId(calendar.getTime()) + 1);
                calendar.add(Calendar.MINUTE, alarmUtil.getInterval());
                alarmUtil.setScheduledNotificationDateTime(calendar.getTime());
                AlarmUtil.scheduleAlarm(context, alarmUtil);
            } else {
                insertAlarmUsageStatistics(context,
                        alarmUtil.getLabelType() == 0 ? "报时" :
                                alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                        DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                        "操作：" + alarmUtil.getInterval() + "分钟后提醒",
                        "响起时间：" + DateUtils.formatDate(time.getTime(),
                                Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                        "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                AlarmUtil.deleteAlarm(alarmUtil.getAlarmId());
                Calendar calendar = Calendar.getInstance();
                alarmUtil.setAlarmId(AlarmUtil.hashAlarmId(calendar.getTime()) + 1);
                calendar.add(Calendar.MINUTE, alarmUtil.getInterval());
                alarmUtil.setScheduledNotificationDateTime(calendar.getTime());
                // Stores the snooze id under "flutter.<id>" in FlutterSharedPreferences, so
                // deleteUselessAlarm treats it as wanted and does not cancel it.
                context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                        .putLong("flutter." + alarmUtil.getId(), alarmUtil.getAlarmId())
                        .apply();
                // Sets the delay flag in the stored configuration before scheduling.
                delayRemindAlarm();
                AlarmUtil.scheduleAlarm(context, alarmUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeAlarm(true);
    }

    /**
     * 将当前闹钟配置标记为延时提醒并写回数据库
     */
    @SuppressLint("Range")
    public void delayRemindAlarm() {
        // Sets the delayRemind flag on alarmUtil and writes the whole configuration, serialized,
        // into the alarm's row. The other columns are copied back unchanged. When the table or the
        // row is missing, nothing is changed, and errors are only logged.
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try {
            if (!isTableExist(db, "Alarm")) {
                Log.e("AlarmHelper", "Alarm table does not exist");
                return;
            }
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(alarmUtil.getId())};
            try (Cursor cursor = db.query("Alarm", null, selection, selectionArgs, null, null, null)) {
                if (cursor.moveToFirst()) {
                    // Set before serialization so the stored configuration includes the flag.
                    alarmUtil.setDelayRemind(true);
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int alarmIdIndex = cursor.getColumnIndexOrThrow("alarm_id");
                    int timeIndex = cursor.getColumnIndexOrThrow("time");
                    int isShowIndex = cursor.getColumnIndexOrThrow("is_show");
                    int labelIndex = cursor.getColumnIndexOrThrow("label");
                    int labelTypeIndex = cursor.getColumnIndexOrThrow("label_type");
                    int periodIndex = cursor.getColumnIndexOrThrow("period");
                    int indexIndex = cursor.getColumnIndexOrThrow("subscript");
                    Alarm alarm = new Alarm();
                    alarm.setId(cursor.getLong(idIndex));
                    alarm.setAlarmId(cursor.getInt(alarmIdIndex));
                    alarm.setTime(cursor.getString(timeIndex));
                    alarm.setIsShow(cursor.getInt(isShowIndex));
                    alarm.setLabel(cursor.getString(labelIndex));
                    alarm.setLabelType(cursor.getInt(labelTypeIndex));
                    alarm.setPeriod(cursor.getString(periodIndex));
                    alarm.setConfiguration(gson.toJson(alarmUtil));
                    alarm.setIndex(cursor.getInt(indexIndex));
                    Alarm.updateAlarm(context, alarm);
                }
            }
        } catch (Exception e) {
            Log.e("AlarmHelper", "Error in delayRemindAlarm", e);
        }
    }

    /**
     * Makes a small blurred preview from a video file. A frame is scaled to 320 px wide keeping
     * its aspect, so 1920×1080 becomes 320×180, then blurred with radius 10. It returns null when
     * no frame can be read or the path is rejected. The retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            Bitmap originalBitmap = mediaMetadataRetriever.getFrameAtTime();
            if (originalBitmap == null) return null;
            int maxWidth = 320;
            float ratio = (float) maxWidth / originalBitmap.getWidth();
            int height = (int) (originalBitmap.getHeight() * ratio);
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, maxWidth, height, true);
            // The full-size frame is recycled once the scaled copy exists.
            originalBitmap.recycle();
            return optimizedBlur(resizedBitmap, 10);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blurs with the RenderScript intrinsic into a new bitmap and leaves the input as it is.
     * ScriptIntrinsicBlur takes radii from 1 to 25. On any failure the RenderScript context is
     * destroyed and the slower CPU blur runs instead, with the radius capped at 10. A null input
     * or a radius below 1 returns null.
     */
    private Bitmap optimizedBlur(Bitmap originalBitmap, int radius) {
        if (originalBitmap == null || radius < 1) {
            return null;
        }
        RenderScript rs = null;
        try {
            Bitmap resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            rs = RenderScript.create(context);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, originalBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, resultBitmap);
            blurScript.setRadius(radius);
            blurScript.setInput(tmpIn);
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(resultBitmap);
            rs.destroy();
            return resultBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            if (rs != null) {
                rs.destroy();
            }
            return simpleFastBlur(originalBitmap, Math.min(radius, 10));
        }
    }

    // 按行做水平方向的均值模糊（原地计算，左右边缘各 radius 个像素不处理）
    private Bitmap simpleFastBlur(Bitmap src, int radius) {
        // Works on a copy, so the source bitmap is unchanged. The pixels are updated in place, so
        // each average already includes the blurred left-hand neighbours: with radius 2 a pixel
        // averages its 5 horizontal neighbours. Results are truncated, alpha is forced opaque, and
        // rows narrower than 2 × radius + 1 stay as they were.
        Bitmap result = src.copy(src.getConfig(), true);
        if (radius < 1) {
            return result;
        }
        int w = result.getWidth(), h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = radius; x < w - radius; x++) {
                int yi = y * w + x;
                int rsum = 0, gsum = 0, bsum = 0;
                for (int i = -radius; i <= radius; i++) {
                    int p = pixels[yi + i];
                    rsum += (p >> 16) & 0xff;
                    gsum += (p >> 8) & 0xff;
                    bsum += p & 0xff;
                }
                int div = radius * 2 + 1;
                pixels[yi] = (rsum / div) << 16 | 0xff000000 | (gsum / div) << 8 | (bsum / div);
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * 将时间列表转换为 "HH:mm~HH:mm" 格式
     */
    public String adjustTime(List<String> prompt) {
        // Turns time slots given as milliseconds since midnight into a range. For example
        // ["25200000","43200000"] gives "07:00~12:00". When the last entry is not numeric, the one
        // before it is used. A single entry gives one time, and an empty list throws.
        if (prompt.size() >= 2) {
            String first = prompt.get(0);
            String last = AlarmUtil.isNumericString(prompt.get(prompt.size() - 1)) ? prompt.get(prompt.size() - 1) : prompt.get(prompt.size() - 2);
            return millisecondsToTime(first) + "~" + millisecondsToTime(last);
        }
        return millisecondsToTime(prompt.get(0));
    }

    /**
     * 毫秒转时分秒
     *
     * @param time 毫秒
     * @return "HH:mm"格式
     */
    public String millisecondsToTime(String time) {
        // Adds the offset to today's local midnight and reads the hour and minute. For example
        // "27000000" gives 07:30, and an empty string counts as 0, giving 00:00. Offsets of a day
        // or more wrap into the next day.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(time.isEmpty() ? "0" : time));
        return zeroFill(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + zeroFill(calendar.get(Calendar.MINUTE));
    }

    public boolean isNotEmptyOrNull(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * zeroFill
     * description 自动补齐0
     */
    public String zeroFill(long time) {
        // Pads single digits for clock display, so 7 becomes "07" and 12 stays "12".
        return time >= 10 ? String.valueOf(time) : "0" + time;
    }

    /**
     * Makes an arithmetic question for a level. 0 uses one digit with + or -. 1 uses two digits
     * with + or -. 2 uses two digits with x or ÷. Subtraction puts the larger number first so the
     * answer is never negative. An unknown level returns an empty list.
     */
    public List<Object> randomTopic(String type) {
        Random random = new Random();
        List<Object> list = new ArrayList<>();
        int a, b;
        switch (type) {
            case "0":
                a = next(random, 1, 9);
                b = next(random, 1, 9);
                if (random.nextInt(2) == 0) {
                    list.add(a + "+" + b + "=");
                    list.add(a + b);
                } else {
                    list.add(Math.max(a, b) + "-" + Math.min(a, b) + "=");
                    list.add(Math.max(a, b) - Math.min(a, b));
                }
                break;
            case "1":
                a = next(random, 10, 99);
                b = next(random, 10, 99);
                if (random.nextInt(2) == 0) {
                    list.add(a + "+" + b + "=");
                    list.add(a + b);
                } else {
                    list.add(Math.max(a, b) + "-" + Math.min(a, b) + "=");
                    list.add(Math.max(a, b) - Math.min(a, b));
                }
                break;
            case "2":
                a = next(random, 10, 99);
                b = next(random, 10, 99);
                if (random.nextInt(2) == 0) {
                    list.add(a + "x" + b + "=");
                    list.add(a * b);
                } else {
                    // Both numbers are at least 10, so b can divide a only when b ≤ a, and b = a
                    // always divides. The loop therefore ends, and the question is a ÷ b, for
                    // example 84 ÷ 42 = 2.
                    while (b == 0 || a % b != 0) {
                        b = next(random, 10, 99);
                    }
                    list.add(Math.max(a, b) + "÷" + Math.min(a, b) + "=");
                    list.add(Math.max(a, b) / Math.min(a, b));
                }
                break;
        }
        return list;
    }

    /**
     * Spec "ops#digits": ops lists operator codes 0–3 (+ - x ÷) and digits lists digit counts
     * minus one. One of each is picked at random. For example "03#1" gives an addition or a
     * division with 2-digit numbers. A spec without exactly two parts, or with an unknown
     * operator, returns an empty list.
     */
    public List<Object> randomTopicTwo(String type) {
        Random random = new Random();
        List<Object> list = new ArrayList<>();
        String[] parts = type.split("#");
        if (parts.length != 2) {
            return list;
        }
        String operations = parts[0];
        String digitsOption = parts[1];
        char operator = operations.charAt(random.nextInt(operations.length()));
        int a, b, randomDigit = Character.getNumericValue(digitsOption.charAt(random.nextInt(digitsOption.length()))) + 1;
        a = generateNumber(randomDigit, random);
        b = generateNumber(randomDigit, random);
        String expression;
        int result;
        switch (operator) {
            case '0': // 加法
                expression = a + "+" + b + "=";
                result = a + b;
                break;
            case '1': // 减法
                if (a < b) {
                    int temp = a;
                    a = b;
                    b = temp; // 交换a和b
                }
                expression = a + "-" + b + "=";
                result = a - b;
                break;
            case '2': // 乘法
                expression = a + "x" + b + "=";
                result = a * b;
                break;
            case '3': // 除法
                if (b == 0) {
                    b = 1; // 避免除0错误
                }
                // Redraws both numbers until a is a multiple of b, so the answer is a whole
                // number. With equal digit counts, a = b always qualifies.
                while (a % b != 0) {
                    a = generateNumber(randomDigit, random);
                    b = generateNumber(randomDigit, random);
                    if (b == 0) {
                        b = 1; // 避免除0错误
                    }
                }
                expression = a + "÷" + b + "=";
                result = a / b;
                break;
            default:
                return list; // 无效运算符，返回空列表
        }
        list.add(expression);
        list.add(result);
        return list;
    }

    /**
     * Returns a number with exactly digits digits, from 10^(digits-1) to 10^digits - 1: 3 gives
     * 100–999. It fits an int for up to 9 digits.
     */
    public int generateNumber(int digits, Random random) {
        int lowerBound = (int) Math.pow(10, digits - 1);
        int upperBound = (int) Math.pow(10, digits) - 1;
        return lowerBound + random.nextInt(upperBound - lowerBound + 1);
    }

    /**
     * "MM:SS" to milliseconds: "05:30" gives 5 × 60000 + 30 × 1000 = 330000.
     */
    public long getMillifromMMSS(String millis) {
        List<String> timeUnits = Arrays.asList(millis.split(":"));
        return Long.parseLong(timeUnits.get(0)) * 1000 * 60 + Long.parseLong(timeUnits.get(1)) * 1000;
    }

    /**
     * Both ends are included: next(r, 1, 9) can return 1 or 9.
     */
    public int next(Random random, int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Tests the CJK Unified Ideographs block, Extension A and the Compatibility Ideographs block.
     */
    private boolean isChineseCharacter(char c) {
        return (c >= '\u4E00' && c <= '\u9FA5') || (c >= '\u3400' && c <= '\u4DBF') || (c >= '\uF900' && c <= '\uFAFF');
    }

    /**
     * Keeps only ASCII letters and Han characters. From API 29 it uses the \p{IsHan} script class.
     * Below that it uses the range 4E00–9FA5, and if the pattern throws it uses 4E00–9FFF.
     */
    public String replaceHanCharacters(String input) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return input.replaceAll("[^a-zA-Z\\p{IsHan}]", "");
            } else {
                return input.replaceAll("[^a-zA-Z\\u4e00-\\u9fa5]", "");
            }
        } catch (Exception e) {
            return input.replaceAll("[^a-zA-Z\\u4e00-\\u9fff]", "");
        }
    }

    // 将字符串转换为字符数组并打乱顺序
    public Character[] shuffleString(String input) {
        // Strips whitespace, then everything except basic Han characters, ASCII letters and
        // digits, and returns the rest in random order. For example "a b!c" yields some order of
        // a, b and c.
        input = input.replaceAll("\\s+", "");
        input = input.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9]", "");
        char[] chars = input.toCharArray();
        List<Character> charList = new ArrayList<>();
        for (char c : chars) {
            charList.add(c);
        }
        Collections.shuffle(charList);
        return charList.toArray(new Character[0]);
    }

    /**
     * Times are seconds since midnight from timeToSecond, with the current time cut to the minute.
     * The start is inclusive and the end exclusive. Example window 22:00–06:00 is 79200–21600: at
     * 23:30 (84600) the plain test fails, but the wrap test holds.
     */
    public boolean nightOrDay(int nightStartTime, int nightEndTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        int currentTimeSeconds = timeToSecond(simpleDateFormat.format(new Date()));
        if (currentTimeSeconds >= nightStartTime && currentTimeSeconds < nightEndTime) {
            return true;
        } else {
            // Night can wrap midnight only where the window crosses it (start after end).
            return nightStartTime > nightEndTime && (currentTimeSeconds < nightEndTime || currentTimeSeconds >= nightStartTime);
        }
    }

    /**
     * Cancels every scheduled notification whose id is neither the alarm id of a shown alarm nor a
     * snooze id stored under "flutter.<id>". Alarms that are not shown keep neither id, so their
     * pending notifications are cancelled. A failed cancel is logged and the loop goes on with the
     * rest.
     */
    public void deleteUselessAlarm(List<Alarm> alarmList) {
        List<String> androidAlarms = ScheduleManager.listScheduledIds(context);
        SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        Set<String> validAlarmIds = new HashSet<>();
        Set<String> delayRemindIds = new HashSet<>();
        for (Alarm alarm : alarmList) {
            if (alarm.getIsShow() == 1) {
                validAlarmIds.add(String.valueOf(alarm.getAlarmId()));
                long storedAlarmId = prefs.getLong("flutter." + alarm.getId(), -1);
                if (storedAlarmId != -1) {
                    delayRemindIds.add(String.valueOf(storedAlarmId));
                }
            }
        }
        for (String androidId : androidAlarms) {
            if (!validAlarmIds.contains(androidId) && !delayRemindIds.contains(androidId)) {
                try {
                    ScheduleManager.cancelScheduleById(context, androidId);
                } catch (AwesomeNotificationsException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rounds half up for positive values: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
     */
    public int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Stops the inactivity countdown and turns the loudness boost off and releases it.
     */
    public void dispose() {
        // closeAlarmCommon does not touch these two, so this must be called as well for a complete
        // teardown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (loudnessEnhancer != null) {
            loudnessEnhancer.setEnabled(false);
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
    }

    /**
     * 查询全部闹钟
     */
    @SuppressLint("Range")
    public List<Alarm> getAllAlarms(Context context) {
        // Reads every Alarm row, including the stored configuration JSON. A missing table or
        // column is logged and ends the read early, so the list then holds only the rows read so
        // far.
        List<Alarm> alarmList = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try (Cursor cursor = db.query("Alarm", null, null, null, null, null, null)) {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int alarmIdIndex = cursor.getColumnIndexOrThrow("alarm_id");
            int timeIndex = cursor.getColumnIndexOrThrow("time");
            int isShowIndex = cursor.getColumnIndexOrThrow("is_show");
            int labelIndex = cursor.getColumnIndexOrThrow("label");
            int labelTypeIndex = cursor.getColumnIndexOrThrow("label_type");
            int periodIndex = cursor.getColumnIndexOrThrow("period");
            int configurationTypeIndex = cursor.getColumnIndexOrThrow("configuration");
            int indexIndex = cursor.getColumnIndexOrThrow("subscript");
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm();
                alarm.setId(cursor.getLong(idIndex));
                alarm.setAlarmId(cursor.getInt(alarmIdIndex));
                alarm.setTime(cursor.getString(timeIndex));
                alarm.setIsShow(cursor.getInt(isShowIndex));
                alarm.setLabel(cursor.getString(labelIndex));
                alarm.setLabelType(cursor.getInt(labelTypeIndex));
                alarm.setPeriod(cursor.getString(periodIndex));
                alarm.setConfiguration(cursor.getString(configurationTypeIndex));
                alarm.setIndex(cursor.getInt(indexIndex));
                alarmList.add(alarm);
            }
        } catch (Exception e) {
            Log.e("DBHelper", "Error fetching alarms", e);
        }
        return alarmList;
    }

    /**
     * 查询 is_show 为 1 的闹钟
     */
    @SuppressLint("Range")
    @NonNull
    public ArrayList<Alarm> getShowAlarmList(@NonNull Context context) {
        // Like getAllAlarms, but only rows with is_show = 1. A missing table returns an empty list
        // before querying.
        ArrayList<Alarm> alarmList = new ArrayList<>();
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        try {
            if (!isTableExist(db, "Alarm")) return alarmList;
            String selection = "is_show = ?";
            String[] selectionArgs = {"1"};
            try (Cursor cursor = db.query("Alarm", null, selection, selectionArgs, null, null, null)) {
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int alarmIdIndex = cursor.getColumnIndexOrThrow("alarm_id");
                int timeIndex = cursor.getColumnIndexOrThrow("time");
                int isShowIndex = cursor.getColumnIndexOrThrow("is_show");
                int labelIndex = cursor.getColumnIndexOrThrow("label");
                int labelTypeIndex = cursor.getColumnIndexOrThrow("label_type");
                int periodIndex = cursor.getColumnIndexOrThrow("period");
                int configurationTypeIndex = cursor.getColumnIndexOrThrow("configuration");
                int indexIndex = cursor.getColumnIndexOrThrow("subscript");
                while (cursor.moveToNext()) {
                    Alarm alarm = new Alarm();
                    alarm.setId(cursor.getLong(idIndex));
                    alarm.setAlarmId(cursor.getInt(alarmIdIndex));
                    alarm.setTime(cursor.getString(timeIndex));
                    alarm.setIsShow(cursor.getInt(isShowIndex));
                    alarm.setLabel(cursor.getString(labelIndex));
                    alarm.setLabelType(cursor.getInt(labelTypeIndex));
                    alarm.setPeriod(cursor.getString(periodIndex));
                    alarm.setConfiguration(cursor.getString(configurationTypeIndex));
                    alarm.setIndex(cursor.getInt(indexIndex));
                    alarmList.add(alarm);
                }
            }
        } catch (Exception e) {
            Log.e("AlarmHelper", "Error getting show alarm list", e);
        }
        return alarmList;
    }

    /**
     * 查询表是否存在
     */
    private boolean isTableExist(SQLiteDatabase db, String tableName) {
        // Looks the name up in sqlite_master, so a missing table gives false instead of a query
        // error.
        String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        try (Cursor cursor = db.rawQuery(sql, new String[]{tableName})) {
            return cursor.getCount() > 0;
        }
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss" 格式的时间
     */
    public Calendar dateParse(String dateText) {
        // Parses "yyyy-MM-dd HH:mm:ss" by hand. The month is reduced by one for Calendar, so "03"
        // becomes index 2. Milliseconds keep their current value, and missing parts throw.
        Calendar calendar = Calendar.getInstance();
        String[] dateTimeParts = dateText.split(" ");
        String[] dateParts = dateTimeParts[0].split("-");
        String[] timeParts = dateTimeParts[1].split(":");
        Date date = new Date();
        calendar.set(
                Integer.parseInt(dateParts[0]),
                Integer.parseInt(dateParts[1]) - 1,
                Integer.parseInt(dateParts[2]),
                Integer.parseInt(timeParts[0]),
                Integer.parseInt(timeParts[1]),
                Integer.parseInt(timeParts[2])
        );
        return calendar;
    }

    /**
     * 时分转秒
     */
    public int timeToSecond(String hhmm) {
        // "07:30" gives 7 × 3600 + 30 × 60 = 27000 seconds since midnight.
        return Integer.parseInt(hhmm.split(":")[0]) * 3600 + Integer.parseInt(hhmm.split(":")[1]) * 60;
    }

    /**
     * 获取当前位置天气
     */
    public List<String> getWeather(String cityName) {
        // Blocks the caller up to 5 seconds for the weather request. On success it returns six
        // entries: current weather, temperature, day weather, day temperature, night weather and
        // night temperature. A timeout, an interrupt, an error, a code other than 200, or a reply
        // without data gives an empty list.
        List<String> list = new ArrayList<>(6);
        try {
            CompletableFuture<Map> httpWeather = httpWeather(cityName);
            Map result = null;
            try {
                result = httpWeather.get(5000, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                return Collections.emptyList();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return Collections.emptyList();
            }
            // Gson reads the JSON number 200 into a raw Map as the Double 200.0, so the code is
            // compared with that.
            if (result != null && result.containsKey("code") && Objects.equals(result.get("code"), 200.0)) {
                Map data = (Map) result.get("data");
                if (data != null) {
                    // Entries are cast to String. A non-string value throws, is caught below, and
                    // yields an empty list.
                    list.add((String) data.get("weather"));
                    list.add((String) data.get("temperature"));
                    Map f1 = (Map) data.get("f1");
                    if (f1 != null) {
                        list.add((String) f1.get("dayWeather"));
                        list.add((String) f1.get("dayAirTemperature"));
                        list.add((String) f1.get("nightWeather"));
                        list.add((String) f1.get("nightAirTemperature"));
                    } else {
                        // Without the forecast block the four day and night entries stay empty,
                        // so callers fall back to the saved values.
                        list.addAll(Collections.nCopies(4, null));
                    }
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * 请求当前天气
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public CompletableFuture<Map> httpWeather(String cityName) {
        // Runs the request on the common fork-join pool through supplyAsync. It POSTs {"cityName":
        // ...} as JSON. Every failure is caught, so the future completes with an empty map, or
        // with null if the body was empty, and never exceptionally.
        return CompletableFuture.supplyAsync(new Supplier<Map>() {
            @Override
            public Map get() {
                Map<String, Object> result = new HashMap<>();
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("cityName", cityName);
                    JSONObject jsonObject = new JSONObject(map);
                    // The base address is read from the clock.service.url system property, with a
                    // built-in default.
                    String url = System.getProperty("clock.service.url", "https://api.clock-service.example") + "/baseapi/open/app/v1/clock/weather/getNowWeather";
                    RequestBody requestBody = RequestBody.create(MediaType.get("application/json"), jsonObject.toString());
                    Request request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();
                    // try-with-resources closes the response. The body is read once as a string
                    // and parsed into a Map.
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            result = gson.fromJson(response.body().string(), Map.class);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    /**
     * 查询星座
     */
    public String getStarLuck(String constellation) {
        // Waits up to 5 seconds for the horoscope and builds the sentence to speak. Any timeout,
        // error or missing field returns null, and the caller then keeps its fallback text.
        String output = null;
        try {
            CompletableFuture<Map> httpStarLuck = httpStarLuck(constellation);
            Map result = httpStarLuck.get(5000, TimeUnit.MILLISECONDS);
            if (result != null && result.containsKey("code") && Objects.equals(result.get("code"), 200.0)) {
                Map data = (Map) ((Map) result).get("data");
                Map day = (Map) data.get("day");
                // The cast applies before the multiplication, so the love score is truncated and
                // then multiplied by 20: 4.0 gives 80 and 3.5 gives 60.
                output = starLuck.get(constellation) + "，今日幸运数字，" + day.get("luckyNum")
                        + "；幸运颜色，" + day.get("luckyColor")
                        + "；贵人星座，" + day.get("grxz")
                        + "；爱情指数，百分之" + (int) ((Double) day.get("loveStar")).doubleValue() * 20
                        + "。";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Same request pattern as httpWeather, with the body {"star": key}. It completes with an empty
     * map, or null, on failure.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public CompletableFuture<Map> httpStarLuck(String constellation) {
        return CompletableFuture.supplyAsync(new Supplier<Map>() {
            @Override
            public Map get() {
                Map<String, Object> result = new HashMap<>();
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("star", constellation);
                    JSONObject jsonObject = new JSONObject(map);
                    String url = System.getProperty("clock.service.url", "https://api.clock-service.example") + "/baseapi/open/app/v1/clock/starluck/getTodayStar";
                    RequestBody requestBody = RequestBody.create(MediaType.get("application/json"), jsonObject.toString());
                    Request request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            result = gson.fromJson(response.body().string(), Map.class);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    public void runOnUiThread(Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable runs later and not
        // inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 强制等待时间可见性
     */
    public void waitTimeVisibility() {
        // Used by the challenge close modes. It hides the close control. When a snooze interval is
        // set, hint is restyled as a full-width 47 dp bar with 113.33 dp side margins and white
        // text. Otherwise hint is hidden.
        close.setVisibility(View.GONE);
        if (alarmUtil.getInterval() > 0) {
            hint.setBackgroundResource(R.drawable.close_shape);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(47)
            );
            layoutParams.setMargins(dpToPx(113.33f), 0, dpToPx(113.33f), 0);
            hint.setLayoutParams(layoutParams);
            hint.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            hint.setVisibility(View.GONE);
        }
    }

    public void startCountdown() {
        // auto_delay defaults to true. Close mode 1 is skipped because it already has its own
        // countdown.
        boolean isAutoDelay = SharedPreferencesUtils.getSharedPreferences(context).getBoolean("flutter.is_autoDelay", true);
        if (!Objects.equals((alarmUtil.getCloseAlarmMode().split("#"))[0], "1") && isAutoDelay) {
            // After 15 minutes without a close, closes the alarm and reschedules it 10 minutes
            // later under a new id. The new id is stored under "flutter.<id>" only when storage is
            // readable. Errors are only logged.
            countDownTimer = new CountDownTimer(900000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Log.i("AlarmWindowService:", "长时间无操作自动关闭");
                    try {
                        // Closing first runs the teardown on the old id. The old pending alarm is
                        // then cancelled again before the new id is assigned.
                        closeAlarm(false);
                        AlarmUtil.deleteAlarm(alarmUtil.getAlarmId());
                        Calendar calendar = Calendar.getInstance();
                        alarmUtil.setAlarmId(AlarmUtil.hashAlarmId(calendar.getTime()) + 1);
                        calendar.add(Calendar.MINUTE, 10);
                        alarmUtil.setScheduledNotificationDateTime(calendar.getTime());
                        if (!isDeviceProtectedStorage(context.getApplicationContext())) {
                            SharedPreferences dbSp = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                            dbSp.edit()
                                    .putLong("flutter." + alarmUtil.getId(), alarmUtil.getAlarmId())
                                    .apply();
                        }
                        AlarmUtil.scheduleAlarm(context, alarmUtil);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 处理视频
     */
    public void asyncVideoDeal(Map param) {
        // Expects a one-entry map whose value is a video path. The file check and the blurred
        // thumbnail run on a new worker thread. The view setup is posted to the main thread, and
        // playback starts once prepared. Label type 0 closes when the video ends, and other types
        // restart it. A missing file only speaks a notice on the alarm stream.
        if (param != null && !param.isEmpty()) {
            videoView.setVisibility(View.VISIBLE);
            customImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isMuted = SharedPreferencesUtils.getSharedPreferences(context).getBoolean("flutter.static_sound_bell", true);
                    String videoPath = (String) param.values().iterator().next();
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        Bitmap fst = getVideoThumbnail(videoPath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                customImage.setImageBitmap(fst);
                                videoView.setVideoPath(videoPath);
                                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                                        videoView.start();
                                    }
                                });
                                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (alarmUtil.getLabelType() == 0) {
                                            Log.i("AlarmWindowService:", "视频报时关闭");
                                            insertAlarmUsageStatistics(
                                                    context,
                                                    alarmUtil.getLabelType() == 0 ? "报时" :
                                                            alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                                    DateUtils.formatDate(
                                                            alarmUtil.getScheduledNotificationDateTime(),
                                                            Arrays.asList("HH", ":", "nn"), Locale.getDefault()
                                                    ),
                                                    "操作：自动关闭",
                                                    "响起时间：" + DateUtils.formatDate(
                                                            time.getTime(),
                                                            Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()
                                                    ),
                                                    "关闭时间：" + DateUtils.formatDate(
                                                            Calendar.getInstance().getTime(),
                                                            Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()
                                                    )
                                            );
                                            closeAlarm(false);
                                        } else {
                                            videoView.start();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ttsUtils.speak("视频文件已丢失，请重新设置。", AudioManager.STREAM_ALARM, 1,
                                        (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch());
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Decodes on the calling thread and shows the image centre-cropped. A file that fails to
     * decode leaves the view with a null bitmap.
     */
    public void imageDealFull(Map param) {
        if (param != null && !param.isEmpty()) {
            String imagePath = (String) param.values().iterator().next();
            Bitmap fst = BitmapFactory.decodeFile(imagePath);
            customImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            customImage.setImageBitmap(fst);
        }
    }

    /**
     * 处理图片
     */
    public void imageDealTop(Map param) {
        // Fits the image to a card of screen width minus 32 dp by 120 dp. It scales by the larger
        // of the two ratios so both sides cover the card, crops the centre, and draws it with 10
        // dp rounded corners at alarmUtil.alpha (0–1 mapped to 0–255). Example: a 1000×500 image
        // for a 1000×300 px card gives scales 1.0 and 0.6, so scale 1.0 and a crop starting 100 px
        // down.
        if (param != null && !param.isEmpty()) {
            int MARGIN = dpToPx(16);
            String imagePath = (String) param.values().iterator().next();
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                Bitmap originalBitmap = BitmapFactory.decodeFile(imageFile.getPath());
                int targetWidth = getRealScreenWidth() - MARGIN * 2;
                int targetHeight = dpToPx(120);
                float scaleX = (float) targetWidth / originalBitmap.getWidth();
                float scaleY = (float) targetHeight / originalBitmap.getHeight();
                float scale = Math.max(scaleX, scaleY);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                int cropX = (scaledBitmap.getWidth() - targetWidth) / 2;
                int cropY = (scaledBitmap.getHeight() - targetHeight) / 2;
                Rect cropRect = new Rect(cropX, cropY, cropX + targetWidth, cropY + targetHeight);
                Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                Bitmap bitmapOutput = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapOutput);
                BitmapShader shader = new BitmapShader(croppedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(shader);
                paint.setAlpha((int) (alarmUtil.alpha * 255));
                RectF rectF = new RectF(0, 0, targetWidth, targetHeight);
                float radius = dpToPx(10);
                canvas.drawRoundRect(rectF, radius, radius, paint);
                customImage.setImageBitmap(bitmapOutput);
            }
        }
    }

    /**
     * Synchronous form of asyncVideoDeal. The thumbnail is built on the calling thread, and
     * playback starts before the listeners are attached. Completion closes label type 0 and
     * restarts the video for the others.
     */
    public void videoDeal(Map param) {
        if (param != null && !param.isEmpty()) {
            boolean isMuted = SharedPreferencesUtils.getSharedPreferences(context).getBoolean("flutter.static_sound_bell", true);
            String videoPath = (String) param.values().iterator().next();
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                videoView.setVisibility(View.VISIBLE);
                customImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap fst = getVideoThumbnail(videoFile.getPath());
                customImage.setImageBitmap(fst);
                videoView.setVideoPath(videoFile.getPath());
                videoView.start();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (alarmUtil.getLabelType() == 0) {
                            Log.i("AlarmWindowService:", "视频报时关闭");
                            insertAlarmUsageStatistics(context,
                                    alarmUtil.getLabelType() == 0 ? "报时" :
                                            alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒",
                                    DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(),
                                            Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                    "操作：自动关闭",
                                    "响起时间：" + DateUtils.formatDate(time.getTime(),
                                            Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()),
                                    "关闭时间：" + DateUtils.formatDate(Calendar.getInstance().getTime(),
                                            Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault()));
                            closeAlarm(false);
                        } else {
                            videoView.start();
                        }
                    }
                });
            } else {
                ttsUtils.speak("视频文件已丢失，请重新设置。", AudioManager.STREAM_ALARM, 1,
                        (float) alarmUtil.getSpeed(), (float) alarmUtil.getPitch());
            }
        }
    }

    /**
     * 更新闹钟预计响铃时间
     */
    public String updateTime(Context context, Alarm itemAlarm) {
        // Describes the time until the alarm's next ring, leaving out zero parts. For example 1
        // day and 30 minutes gives "1天30分钟后响铃". Less than a minute gives "不到1分钟响铃". A past time,
        // or a configuration that cannot be parsed, gives "无闹钟响铃".
        AlarmUtil alarmUtil = null;
        try {
            alarmUtil = gson.fromJson(itemAlarm.getConfiguration(), AlarmUtil.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (alarmUtil != null) {
            String remindTime = "无闹钟响铃";
            long currentTime = System.currentTimeMillis();
            long futureTime = alarmUtil.getScheduledNotificationDateTime().getTime();
            long remainingTime = futureTime - currentTime;
            // 1000 × 60 × 60 × 24 = 86400000 still fits an int, so these divisions are exact.
            long days = remainingTime / (1000 * 60 * 60 * 24);
            long hours = (remainingTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (remainingTime % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (remainingTime / 1000) % 60;
            if (days > 0 && hours > 0 && minutes > 0) {
                remindTime = days + "天" + hours + "小时" + minutes + "分钟后响铃";
            } else if (days > 0 && hours > 0) {
                remindTime = days + "天" + hours + "小时后响铃";
            } else if (days > 0 && minutes > 0) {
                remindTime = days + "天" + minutes + "分钟后响铃";
            } else if (hours > 0 && minutes > 0) {
                remindTime = hours + "小时" + minutes + "分钟后响铃";
            } else if (days > 0) {
                remindTime = days + "天后响铃";
            } else if (hours > 0) {
                remindTime = hours + "小时后响铃";
            } else if (minutes > 0) {
                remindTime = minutes + "分钟后响铃";
            } else if (seconds > 0) {
                remindTime = "不到1分钟响铃";
            }
            return remindTime;
        }
        return "无闹钟响铃";
    }

    /**
     * 判断uri对应的文件是否存在
     */
    public boolean uriExists(Context context, Uri uri) {
        // Tells whether the audio the URI names is still present on disk.
        if (uri == null) return false;
        // A file-scheme URI names its file, which the content resolver cannot look up.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath()).exists();
        // Other scheme URIs are resolved through the content resolver to a file path and checked on
        // disk. Anything else is treated as a plain file path.
        if (isUri(Objects.requireNonNull(uri.toString()))) {
            String filePath = null;
            ContentResolver resolver = context.getContentResolver();
            // Asks for the media DATA column, which holds a file path, and checks that path. No
            // row, a null cursor or a failed query gives false.
            String[] projection = {MediaStore.Audio.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, projection, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                    File file = new File(filePath);
                    if (file.exists()) {
                        cursor.close();
                        return true;
                    } else {
                        cursor.close();
                        return false;
                    }
                }
                cursor.close();
            }
        } else {
            File file = new File(uri.getPath());
            return file.exists();
        }
        return false;
    }

    /**
     * Prefix test only. Any other string is treated as a plain file path by uriExists.
     */
    private boolean isUri(String uri) {
        return uri.startsWith("http://") || uri.startsWith("https://") ||
                uri.startsWith("file://") || uri.startsWith("content://");
    }

    /**
     * 插入统计
     */
    public void insertAlarmUsageStatistics(Context context, String label, String arrivalTime,
                                           String operation, String shutdownTime, String closingTime) {
        // Inserts one statistics row stamped with the current time and its "yyyy.MM.dd" day.
        // Callers pass the ring time as shutdownTime and the close time as closingTime. A non-zero
        // insert result notifies Flutter with updateAUS, and any exception is dropped without
        // logging.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String date = sdf.format(new Date(currentTime));

        AlarmUsageStatistics item = new AlarmUsageStatistics(currentTime, date, label,
                arrivalTime, operation, shutdownTime, closingTime);

        try {
            long newRowId = AlarmUsageStatistics.insert(context, item);
            if (newRowId != 0) {
                if (AwesomeNotificationsPlugin.eventSink != null) {
                    AwesomeNotificationsPlugin.eventSink.success(new HashMap<String, Object>() {{
                        put("updateAUS", true);
                    }});
                }
                System.out.println("添加成功");
            } else System.out.println("添加失败");
        } catch (Exception e) {
        }
    }

    /**
     * Splits the current HH:mm into four digits: 09:47 gives ["0","9","4","7"].
     */
    public String[] getSplitTime() {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        String strHours = String.format("%02d", hours);
        String strMinutes = String.format("%02d", minutes);
        String[] result = new String[4];
        result[0] = strHours.substring(0, 1);
        result[1] = strHours.substring(1, 2);
        result[2] = strMinutes.substring(0, 1);
        result[3] = strMinutes.substring(1, 2);
        return result;
    }

    /**
     * sp转像素
     */
    public int spToPx(float sp) {
        // Rounds to the nearest pixel. At a scaled density of 3, 18.75 sp gives 56.25, which
        // rounds to 56 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Full display width including system bars, in the current orientation.
     */
    public int getRealScreenWidth() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        return realSize.x;
    }

    /**
     * The smaller side of the full display, which stays the same in portrait and landscape.
     */
    public int getFixedScreenWidth() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        // 返回宽高中较小的值
        return Math.min(realSize.x, realSize.y);
    }

    public int getRealScreenHeight() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        return realSize.y;
    }

    /**
     * Reads the framework's status_bar_height dimension. When that resource is absent the result
     * is 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        // 获取系统资源中的状态栏高度的资源ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 获取状态栏高度的像素值
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * dp转像素
     */
    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Period word for the spoken time: hours 0–5 凌晨, 6–8 早上, 9–11 上午, 12 中午, 13–16 下午, 17–18 傍晚,
     * 19–21 晚上, 22–23 深夜.
     */
    public String getTimePeriod(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 6) {
            return "凌晨";
        } else if (hour < 9) {
            return "早上";
        } else if (hour < 12) {
            return "上午";
        } else if (hour == 12) {
            return "中午";
        } else if (hour < 17) {
            return "下午";
        } else if (hour < 19) {
            return "傍晚";
        } else if (hour < 22) {
            return "晚上";
        } else {
            return "深夜";
        }
    }

    /**
     * 字符串转日期
     */
    public Calendar stringToDate(String timestamp) {
        // Parses a yyyyMMdd string: characters 0–3 are the year, 4–5 the month minus one, and the
        // rest the day. The time of day keeps the current clock values.
        Calendar calendar = Calendar.getInstance();
        int year = Integer.parseInt(timestamp.substring(0, 4));
        int month = Integer.parseInt(timestamp.substring(4, 6)) - 1;
        int day = Integer.parseInt(timestamp.substring(6));
        calendar.set(year, month, day);
        return calendar;
    }

    /**
     * Calls checkOpNoThrow by reflection with op 10020 for this app's uid and package. Only
     * MODE_ALLOWED counts as true. A missing method or any other reflection failure gives false.
     */
    public static boolean canShowLockView(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            @SuppressLint("PrivateApi") Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object result = method.invoke(ops, 10020, android.os.Process.myUid(), context.getPackageName());
            return ((int) result == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取SharedPreferences时抛出异常则视为设备加密存储。
     *
     * @param context 应用程序的上下文。
     * @return 读取失败返回 true，否则返回 false。
     */
    public static boolean isDeviceProtectedStorage(Context context) {
        // Callers in this class use a true result to skip database and preference writes and to
        // limit playback, as in closeAlarmCommon, delayRemind and startCountdown.
        try {
            SharedPreferencesUtils.getSharedPreferences(context).getBoolean("flutter.ring_lock_screen", true);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Calls checkOp by reflection with op 24. Only MODE_ALLOWED counts as true, and an exception
     * thrown by checkOp itself also gives false.
     */
    public static boolean meizuCanShowLockView(Context context) {

        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            @SuppressLint("PrivateApi") Method method = ops.getClass().getMethod("checkOp", int.class, int.class, String.class);
            Object result = method.invoke(ops, 24, android.os.Process.myUid(), context.getPackageName());
            return ((int) result == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads this package's currentstate from the queried permission provider. The cursor is closed
     * in every case. A missing column makes the read throw, which is caught, so flag keeps its
     * default.
     */
    public static int getVivoLockStatus(Context context) {
        // 查询失败或无记录时返回 1
        int flag = 1;
        String packageName = context.getPackageName();
        String packageState = "pkgname = ?";
        Uri VIVOSECURITYLOCKED_URI = Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action");
        try {
            Cursor queryCursor = context.getContentResolver().query(VIVOSECURITYLOCKED_URI, null, packageState, new String[]{packageName}, null);
            if (queryCursor != null) {
                try {
                    if (queryCursor.moveToFirst()) {
                        flag = queryCursor.getInt(queryCursor.getColumnIndex("currentstate"));
                    }
                } finally {
                    queryCursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return flag;
    }
}
