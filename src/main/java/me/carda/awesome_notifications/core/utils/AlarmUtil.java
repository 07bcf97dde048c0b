/*
 * Computes the next firing instant of stored alarms and schedules each one as a single Awesome
 * Notifications notification; an instance is also the JSON configuration record of one alarm.
 * setAlarm and setAlarmItem cancel an alarm's previous notification, then dispatch by label type
 * to reportTimeSet, alarmClockSet or remindSet, which parse the '#'-separated period rule and step
 * forward by day, month or year until a future instant fits. updateAlarmClockSet and
 * updateTimeQuantumSet then give that instant a fresh id, schedule it through scheduleAlarm and
 * write the updated configuration back into the Alarm. The static code shares one CommonUtil,
 * whose Gson reads and writes that configuration.
 */
package me.carda.awesome_notifications.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.JsonAdapter;
import com.nlf.calendar.Holiday;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.SolarMonth;
import com.nlf.calendar.SolarYear;
import com.nlf.calendar.util.HolidayUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.carda.awesome_notifications.AwesomeNotificationsFlutterExtension;
import me.carda.awesome_notifications.AwesomeNotificationsPlugin;
import me.carda.awesome_notifications.core.AwesomeNotifications;
import me.carda.awesome_notifications.core.completion_handlers.NotificationThreadCompletionHandler;
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;
import me.carda.awesome_notifications.core.logs.Logger;
import me.carda.awesome_notifications.core.models.NotificationModel;
import me.carda.awesome_notifications.core.window.Alarm;
import me.carda.awesome_notifications.core.window.ResidentNotificationService;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;

/**
 * Instance fields hold one alarm's settings as read by commonUtil.gson from
 * Alarm.getConfiguration(); toJson and fromJson give the same values a Map form with matching key
 * names.
 */
public class AlarmUtil {
    long id;
    /**
     * A '#'-separated rule whose segment 0 picks the case in alarmClockSet, remindSet or
     * reportTimeSet, where the same code means different rules in each; later segments hold, by
     * case, a weekday mask, a day with an S or L suffix, a month, a year, or a 14-character mask
     * with its current position.
     */
    String period;
    String time;
    int timeNumber;
    boolean useLoop;
    boolean speakTime;
    /**
     * Gson reads and writes this field through VolumeBoostAdapter instead of its default double
     * handling.
     */
    @JsonAdapter(VolumeBoostAdapter.class)
    double volumeBoost;
    String photo;
    int interval;
    boolean delayRemind;
    String label;
    int labelType;
    /**
     * Id of the currently scheduled notification; updateAlarmClockSet and updateTimeQuantumSet
     * overwrite it with hashAlarmId of each new instant, and scheduleAlarm uses it as the
     * notification id.
     */
    int alarmId;
    String broadcastContent;
    int voice;
    String warningTone;
    double speed;
    double pitch;
    double volume;
    boolean vibrate;
    String closeAlarmMode;
    boolean ringDelete;
    /**
     * Instant last scheduled; remindSet and reportTimeSet compare its day with today to keep or
     * reset the slot index, and the 14-day cycle cases start stepping from it.
     */
    Date scheduledNotificationDateTime;
    String location;
    /**
     * When not null, updateTimeQuantumSet refreshes the six weather fields below from
     * commonUtil.getWeather(addressLine) before scheduling.
     */
    String addressLine;
    String weather;
    String temperature;
    String dayWeather;
    String dayAirTemperature;
    String nightWeather;
    String nightAirTemperature;
    String video;
    int alarmMode;
    boolean keyOffDelay;
    float alpha;

    /**
     * All-argument constructor used by fromJson; every value is stored as given, with no defaults
     * applied here.
     */
    public AlarmUtil(long id, String period, String time, int timeNumber, boolean useLoop, boolean speakTime, double volumeBoost, String photo, int interval, boolean delayRemind, String label, int labelType, int alarmId, String broadcastContent, int voice, String warningTone, double speed, double pitch, double volume, boolean vibrate, String closeAlarmMode, boolean ringDelete, Date scheduledNotificationDateTime, String location, String addressLine, String weather, String temperature, String dayWeather, String dayAirTemperature, String nightWeather, String nightAirTemperature, String video, int alarmMode, boolean keyOffDelay, float alpha) {
        this.id = id;
        this.period = period;
        this.time = time;
        this.timeNumber = timeNumber;
        this.useLoop = useLoop;
        this.speakTime = speakTime;
        this.volumeBoost = volumeBoost;
        this.photo = photo;
        this.interval = interval;
        this.delayRemind = delayRemind;
        this.label = label;
        this.labelType = labelType;
        this.alarmId = alarmId;
        this.broadcastContent = broadcastContent;
        this.voice = voice;
        this.warningTone = warningTone;
        this.speed = speed;
        this.pitch = pitch;
        this.volume = volume;
        this.vibrate = vibrate;
        this.closeAlarmMode = closeAlarmMode;
        this.ringDelete = ringDelete;
        this.scheduledNotificationDateTime = scheduledNotificationDateTime;
        this.location = location;
        this.addressLine = addressLine;
        this.weather = weather;
        this.temperature = temperature;
        this.dayWeather = dayWeather;
        this.dayAirTemperature = dayAirTemperature;
        this.nightWeather = nightWeather;
        this.nightAirTemperature = nightAirTemperature;
        this.video = video;
        this.alarmMode = alarmMode;
        this.keyOffDelay = keyOffDelay;
        this.alpha = alpha;
    }

    /**
     * Fixed pool sized to the processor count; setAlarm submits one task per call and that task
     * walks its whole list in order, so items of one list run one after another while separate
     * setAlarm calls may overlap.
     */
    private static final ExecutorService alarmExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    /**
     * Shared static state: its gson converts configuration JSON, its context feeds the lazy plugin
     * creation in deleteAlarm, and scheduleAlarm reads its isServiceActive flag and runOnUiThread.
     */
    static final CommonUtil commonUtil = new CommonUtil();
    /**
     * Schedules the next ring of a clock-type alarm whose Alarm.getTime() is one millisecond
     * offset from midnight; segment 0 of the period selects the rule, and a code not listed below
     * schedules nothing.
     */
    public static void alarmClockSet(Context context, Alarm alarm) {
        Calendar calendar = Calendar.getInstance();
        AlarmUtil alarmUtil = commonUtil.gson.fromJson(alarm.getConfiguration(), AlarmUtil.class);
        String period = alarmUtil.getPeriod().split("#")[0];
        // Today's midnight plus the offset: an offset of 27000000 gives 07:30:00. The offset must
        // parse as an int, and one day is 86400000. set() leaves MILLISECOND as read from
        // getInstance(), so it is cleared after the offset is added.
        calendar.set(calendar.get(YEAR), calendar.get(MONTH), calendar.get(DAY_OF_MONTH), 0, 0, 0);
        calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(alarm.getTime()));
        calendar.set(Calendar.MILLISECOND, 0);
        // Read only by the 14-day case, which stores it back unchanged alongside the new cycle
        // position.
        int index = alarm.getIndex();
        switch (period) {
            case "0": // 不重复
            case "1": // 每天
                // Both codes take today's time if it is still ahead, otherwise the same time
                // tomorrow; with an offset of 07:30 and the clock at 08:00, the ring lands on
                // 07:30 tomorrow.
                if (calendar.after(Calendar.getInstance())) {
                    updateAlarmClockSet(context, alarm, alarmUtil, calendar.getTime());
                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    updateAlarmClockSet(context, alarm, alarmUtil, calendar.getTime());
                }
                break;
            case "2": // 工作日
                // Today counts only if its time is still ahead and isWorkingDays accepts the day;
                // otherwise the search starts from tomorrow, keeps the time of day, and schedules
                // the first working day it reaches.
                if (calendar.after(Calendar.getInstance()) && isWorkingDays(calendar)) {
                    updateAlarmClockSet(context, alarm, alarmUtil, calendar.getTime());
                } else {
                    // Ends through break at the first accepted day; setAlarmItem only calls here
                    // with isShow 1.
                    while (alarm.getIsShow() == 1) {
                        calendar.add(DAY_OF_MONTH, 1);
                        if (isWorkingDays(calendar)) {
                            updateAlarmClockSet(context, alarm, alarmUtil, calendar.getTime());
                            break;
                        }
                    }
                }
                break;
            case "3": //自定义
                // Segment 1 is a seven-character weekday mask starting at Monday: (DAY_OF_WEEK +
                // 5) % 7 maps Calendar.MONDAY (2) to 0, Calendar.SATURDAY (7) to 5 and
                // Calendar.SUNDAY (1) to 6.
                if (calendar.after(Calendar.getInstance()) && String.valueOf(alarmUtil.getPeriod().split("#")[1].split("")[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7]).equals("1")) {
                    updateAlarmClockSet(context, alarm, alarmUtil, calendar.getTime());
                } else {
                    // Steps one day at a time from tomorrow until the mask has '1' at that
                    // weekday's position; the time of day from the offset is kept.
                    while (alarm.getIsShow() == 1) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        if (String.valueOf(alarmUtil.getPeriod().split("#")[1].split("")[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7]).equals("1")) {
                            updateAlarmClockSet(context, alarm, alarmUtil, calendar.getTime());
                            break;
                        }
                    }
                }
                break;
            case "4": // 交替日
                String timeInterval = alarmUtil.getPeriod();
                // Segment 2 is the current position, 0 to 13, in the 14-character mask held in
                // segment 1.
                int c = Integer.parseInt(timeInterval.split("#")[2]);
                // Starts from the last scheduled instant instead of today plus the offset, so the
                // stored position still lines up with that day; its time of day is reused.
                calendar.setTimeInMillis(alarmUtil.scheduledNotificationDateTime.getTime());
                calendar.set(Calendar.MILLISECOND, 0);
                while (alarm.getIsShow() == 1) {
                    // A day fits when it is ahead of now and its mask character is '1'; each miss
                    // moves one day on and one position round the cycle, so position 13 wraps to
                    // 0.
                    if (calendar.after(Calendar.getInstance()) && timeInterval.split("#")[1].charAt(c) == '1') {
                        // This overload writes position c back into the period, so the next call
                        // resumes from the scheduled day.
                        updateTimeQuantumSet(context, alarm, alarmUtil, calendar.getTime(), index, c);
                        break;
                    } else {
                        c = (c + 1) % 14;
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case "5": //指定日期
                // The split segments are copied into an ArrayList because updateAlarmConfiguration
                // may insert a year into the list, which a fixed-size Arrays.asList view would
                // reject; the single offset string comes with index -1, so the Alarm's index is
                // stored as -1.
                specifiedDateUpdate(new ArrayList<>(Arrays.asList(alarmUtil.getPeriod().split("#"))), calendar, alarm, alarmUtil, alarm.getTime(), -1, context);
                break;
        }
    }
    /**
     * Cancels the notification with this id, first creating the plugin's AwesomeNotifications
     * instance from commonUtil.context when none exists; exceptions from cancelling are printed
     * and not rethrown.
     */
    public static void deleteAlarm(Integer alarmId) {
        try {
            if (AwesomeNotificationsPlugin.awesomeNotifications == null) {
                AwesomeNotificationsFlutterExtension.initialize();
                AwesomeNotificationsPlugin.awesomeNotifications = new AwesomeNotifications(commonUtil.context);
            }
            // cancelNotification reports whether a notification with that id existed; the result
            // is only logged, and only in debug mode.
            boolean cancelled = AwesomeNotificationsPlugin.awesomeNotifications.cancelNotification(alarmId);
            if (AwesomeNotifications.debug)
                Logger.d(AlarmUtil.class.getSimpleName(),  cancelled ? "Notification "+alarmId+" cancelled" : "Notification "+alarmId+" was not found");
        } catch (AwesomeNotificationsException e) {
            e.printStackTrace();
        }
    }
    /**
     * Gives the fallback above its context, for callers in a process without the plugin instance.
     */
    public static void deleteAlarm(Context context, Integer alarmId) {
        // The lazy creation in the other overload reads this shared context, which also stays set
        // for every later caller.
        commonUtil.context = context;
        deleteAlarm(alarmId);
    }
    /**
     * Unlike deleteAlarm, does nothing when no plugin instance exists yet instead of creating one.
     */
    public static void deleteAllAlarm() {
        if (AwesomeNotificationsPlugin.awesomeNotifications != null) {
            try {
                AwesomeNotificationsPlugin.awesomeNotifications.cancelAllNotifications();
            } catch (AwesomeNotificationsException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds an instance from a map, substituting a default for each missing or null key: empty
     * strings, 0 and false in general, but true for speakTime and keyOffDelay, 1.0 for speed,
     * pitch and volume, 0.5 for alpha, "00:00" for time and the current moment for the scheduled
     * date.
     */
    public static AlarmUtil fromJson(Map<String, Object> json) {
        // Integer-like values go through Number, so Integer, Long or Double input all work;
        // volumeBoost, speed, pitch and volume are parsed from toString(), so numeric strings are
        // accepted too; booleans and strings are cast directly and throw ClassCastException on
        // other types; an unparseable date string yields null through parseIso8601String.
        return new AlarmUtil(
                json.get("id") != null
                        ? ((Number) json.get("id")).longValue()
                        : 0,
                json.get("period") != null
                        ? (String) json.get("period")
                        : "",
                json.get("time") != null
                        ? (String) json.get("time")
                        : "00:00",
                json.get("timeNumber") != null
                        ? ((Number) json.get("timeNumber")).intValue()
                        : 0,
                json.get("useLoop") != null
                        ? (boolean) json.get("useLoop")
                        : false,
                json.get("speakTime") != null
                        ? (boolean) json.get("speakTime")
                        : true,
                json.get("volumeBoost") != null
                        ? Double.parseDouble(json.get("volumeBoost").toString())
                        : 0,
                json.get("photo") != null
                        ? (String) json.get("photo")
                        : "",
                json.get("interval") != null
                        ? ((Number) json.get("interval")).intValue()
                        : 0,
                json.get("delayRemind") != null
                        ? (boolean) json.get("delayRemind")
                        : false,
                json.get("label") != null
                        ? (String) json.get("label")
                        : "",
                json.get("labelType") != null
                        ? ((Number) json.get("labelType")).intValue()
                        : 0,
                json.get("alarmId") != null
                        ? ((Number) json.get("alarmId")).intValue()
                        : 0,
                json.get("broadcastContent") != null
                        ? (String) json.get("broadcastContent")
                        : "",
                json.get("voice") != null
                        ? ((Number) json.get("voice")).intValue()
                        : 0,
                json.get("warningTone") != null
                        ? (String) json.get("warningTone")
                        : "",
                json.get("speed") != null
                        ? Double.parseDouble(json.get("speed").toString())
                        : 1.0,
                json.get("pitch") != null
                        ? Double.parseDouble(json.get("pitch").toString())
                        : 1.0,
                json.get("volume") != null
                        ? Double.parseDouble(json.get("volume").toString())
                        : 1.0,
                json.get("vibrate") != null
                        ? (boolean) json.get("vibrate")
                        : false,
                json.get("closeAlarmMode") != null
                        ? (String) json.get("closeAlarmMode")
                        : "",
                json.get("ringDelete") != null
                        ? (boolean) json.get("ringDelete")
                        : false,
                json.get("scheduledNotificationDateTime") != null
                        ? parseIso8601String(json.get("scheduledNotificationDateTime").toString())
                        : new Date(),
                json.get("location") != null
                        ? (String) json.get("location")
                        : "",
                json.get("addressLine") != null
                        ? (String) json.get("addressLine")
                        : "",
                json.get("weather") != null
                        ? (String) json.get("weather")
                        : "",
                json.get("temperature") != null
                        ? (String) json.get("temperature")
                        : "",
                json.get("dayWeather") != null
                        ? (String) json.get("dayWeather")
                        : "",
                json.get("dayAirTemperature") != null
                        ? (String) json.get("dayAirTemperature")
                        : "",
                json.get("nightWeather") != null
                        ? (String) json.get("nightWeather")
                        : "",
                json.get("nightAirTemperature") != null
                        ? (String) json.get("nightAirTemperature")
                        : "",
                json.get("video") != null
                        ? (String) json.get("video")
                        : "",
                json.get("alarmMode") != null
                        ? ((Number) json.get("alarmMode")).intValue()
                        : 0,
                json.get("keyOffDelay") != null
                        ? (boolean) json.get("keyOffDelay")
                        : true,
                json.get("alpha") != null
                        ?( ((Number)json.get("alpha"))).floatValue()
                        : 0.5f
        );
    }
    /**
     * Derives a non-negative notification id from the instant, a fixed seed string and a random
     * number below 1000, so two calls for the same date usually give different ids; the 0x7FFFFFFF
     * mask clears the sign bit, turning a hash of -5 into 2147483643.
     */
    public static int hashAlarmId(Date date) {
        Random random = new Random();
        int hash = Objects.hash(date.getTime(),"AlarmIdSeed", random.nextInt(1000));
        return hash & 0x7FFFFFFF;
    }
    /**
     * True only when the whole string is one or more ASCII digits, so an empty string, a sign or a
     * decimal point gives false; reportTimeSet uses it to drop a trailing segment that is not an
     * offset.
     */
    public static boolean isNumericString(String str) {
        String regExp = "^\\d+$"; // 匹配一个或多个数字
        return str.matches(regExp);
    }
    /**
     * Compares the fields as each calendar reads them in its own zone; the callers here pass
     * calendars from Calendar.getInstance(), which share the default zone.
     */
    public static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }
    public static boolean isWorkingDays(Calendar calendar) {
        // The holiday table takes a 1-based month, hence MONTH + 1. A listed day counts exactly
        // when isWork() is true, even on a weekend, and any other listed day never counts; an
        // unlisted day counts only Monday to Friday, since DAY_OF_WEEK runs from SUNDAY (1) to
        // SATURDAY (7).
        Holiday holiday = HolidayUtil.getHoliday(calendar.get(YEAR),calendar.get(MONTH) + 1,calendar.get(DAY_OF_MONTH));
        int dayOfWeek = calendar.get(DAY_OF_WEEK);
        return (holiday != null && holiday.isWork()) || (holiday == null && dayOfWeek < Calendar.SATURDAY && dayOfWeek > Calendar.SUNDAY);
    }
    /**
     * Formats in the default zone with milliseconds and no offset, which matches the third pattern
     * of parseIso8601String, so toJson output reads back to the same millisecond; a new formatter
     * per call keeps SimpleDateFormat, which is not thread-safe, unshared across the executor's
     * threads.
     */
    public static String iso8601String(Date d){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        return sdf.format(d);
    }
    /**
     * Returns null for null or blank input and for text that no pattern accepts.
     */
    public static Date parseIso8601String(String isoString){
        if (isoString == null || isoString.trim().isEmpty()) {
            return null;
        }
        // Tried in order with offset patterns first: text carrying an offset such as +08:00 parses
        // there, while text without one fails them and reaches the local patterns, read in the
        // default zone; date-only text gives that day's midnight.
        final String[] patterns = new String[] {
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd",
        };
        for (final String pattern : patterns) {
            try {
                DateFormat format = new SimpleDateFormat(pattern);
                // Non-lenient, so out-of-range fields such as month 13 fail and fall through to
                // the next pattern instead of rolling over.
                format.setLenient(false);
                return format.parse(isoString);
            }
            catch (ParseException ignore) { }
        }
        return null;
    }
    /**
     * Reads the target of a specified-date rule. More than three segments mean kind, year, month
     * and day; otherwise kind, month and day, and the year stays the calendar's current one. The
     * day segment ends in S or L, so 15S gives day 15 and suffix S. Month and day are always
     * replaced from the period, so only the year default is ever returned; the month is returned
     * as written, for SolarMonth.fromYm and LunarMonth.fromYm to read.
     */
    private static Map<String, Object> parsePeriod(List<String> period, Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        String ls = "";
        if (period.size() > 3) {
            String specifyDate = period.get(3);
            String isLunarOrSolar = String.valueOf(specifyDate.charAt(specifyDate.length()-1));
            year = Integer.parseInt(period.get(1));
            month =  Integer.parseInt(period.get(2));
            day =  Integer.parseInt(specifyDate.substring(0, specifyDate.length()-1));
            ls = isLunarOrSolar;
        } else {
            String specifyDate = period.get(2);
            String isLunarOrSolar = String.valueOf(specifyDate.charAt(specifyDate.length()-1));
            month = Integer.parseInt(period.get(1));
            day = Integer.parseInt(specifyDate.substring(0, specifyDate.length()-1));
            ls = isLunarOrSolar;
        }
        Map<String, Object> dateMap = new HashMap<>();
        dateMap.put("year", year);
        dateMap.put("month", month);
        dateMap.put("day", day);
        dateMap.put("isLunarOrSolar", ls);
        return dateMap;
    }
    /**
     * Schedules the next slot of a reminder whose Alarm.getTime() holds millisecond offsets from
     * midnight joined by '#'; index selects the slot, and once every slot of a day, month or year
     * has been tried the search moves on by that unit, depending on the rule.
     */
    public static void remindSet(Context context, Alarm alarm){
        List<String> timeNumberList = Arrays.asList(alarm.getTime().split("#"));
        Calendar calendar = Calendar.getInstance();
        AlarmUtil alarmUtil = commonUtil.gson.fromJson(alarm.getConfiguration(), AlarmUtil.class);
        String period = alarmUtil.period.split("#")[0];
        // A stored index of -1, as written by the specified-date path and the expiring one-time
        // case, restarts at slot 0.
        int index =  alarm.getIndex()==-1?0:alarm.getIndex();
        Calendar theDate = Calendar.getInstance();
        theDate.setTime(alarmUtil.getScheduledNotificationDateTime());
        // The stored slot is resumed only when the last scheduled instant fell on today; on any
        // other day the search restarts from the first slot.
        if(!isSameDay(calendar,theDate)){
            index = 0;
        }
        switch (period) {
            case "0": //不重复的响铃周期
                // Tries today's slots in order; the day is rebuilt from its own midnight on each
                // pass, which keeps it fixed as long as offsets stay under one day.
                do {
                    if (alarm.getIsShow() != 1) return;
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.after(Calendar.getInstance())) {
                        updateTimeQuantumSet(context, alarm, alarmUtil, calendar.getTime(), index);
                        return;
                    }
                    index = (index + 1) % timeNumberList.size();
                    // Wrapping to slot 0 means every slot of today has passed, so the alarm is
                    // switched off and that state is persisted through the same update path with
                    // index -1.
                    if (index == 0) {
                        alarm.setIsShow(0);
                        alarm.setAlarmId(0);
                        updateTimeQuantumSet(context, alarm, alarmUtil, calendar.getTime(), -1);
                        break;
                    }
                } while (true);
                break;
            case "1": //每天的响铃周期
                // Cycles through the slots and advances the day each time the index wraps; with
                // slots at 08:00 and 20:00 and the clock at 21:00, it tries 08:00 and 20:00 today,
                // then schedules 08:00 tomorrow.
                while (alarm.getIsShow() == 1) {
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.after(Calendar.getInstance())) {
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                        break;
                    }
                    index = (index + 1) % timeNumberList.size();
                    if (index == 0) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case "2": //每月的响铃周期
                // Segment 1 is a day of the month with an S or L suffix, such as 31S; the suffix
                // picks the solar or lunar branch, and any other suffix schedules nothing.
                String day = String.valueOf(alarmUtil.getPeriod().split("#")[1].charAt(alarmUtil.getPeriod().split("#")[1].length()-1));
                int date = Integer.parseInt(alarmUtil.getPeriod().split("#")[1].substring(0, alarmUtil.getPeriod().split("#")[1].length()-1));
                if(day.equals("S")){
                    // Searches from the current solar month; SolarMonth months are 1-based, hence
                    // the +1 and -1 around Calendar's 0-based MONTH.
                    SolarMonth theMonth = SolarMonth.fromYm(calendar.get(YEAR), calendar.get(MONTH)+1);
                    while (alarm.getIsShow() == 1) {
                        int days = theMonth.getDays().size();
                        // A month shorter than the target day leaves calendar at a time not after
                        // now, so each slot fails once, the index wraps and the next month is
                        // tried; 31S thus skips every 30-day month and month 2.
                        if(days >= date){
                            Calendar instance = Calendar.getInstance();
                            instance.set(theMonth.getYear(),theMonth.getMonth()-1,date,0,0,0);
                            instance.set(Calendar.MILLISECOND, 0);
                            calendar.setTimeInMillis(instance.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                            calendar.set(Calendar.MILLISECOND, 0);
                        }
                        if (calendar.after(Calendar.getInstance())) {
                            updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                            break;
                        }
                        index = (index + 1) % timeNumberList.size();
                        if (index == 0) {
                            theMonth = theMonth.next(1);
                        }
                    }
                } else if (day.equals("L")) {
                    // Starts from the lunar month containing today; the target lunar day is
                    // converted to its solar date, whose midnight plus the slot offset is tested,
                    // and a lunar month with too few days is skipped the same way as above.
                    Lunar lunar = Lunar.fromDate(calendar.getTime());
                    LunarMonth theMonth = LunarMonth.fromYm(lunar.getYear(),lunar.getMonth());
                    while (alarm.getIsShow() == 1) {
                        int days = theMonth.getDayCount();
                        if(days >= date) {
                            Lunar lunar1 = Lunar.fromYmdHms(theMonth.getYear(), theMonth.getMonth(), date, 0, 0, 0);
                            Solar solar = lunar1.getSolar();
                            Calendar instance = Calendar.getInstance();
                            instance.set(solar.getYear(),solar.getMonth()-1,solar.getDay(),0,0,0);
                            instance.set(Calendar.MILLISECOND, 0);
                            calendar.setTimeInMillis(instance.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                            calendar.set(Calendar.MILLISECOND, 0);
                        }
                        if (calendar.after(Calendar.getInstance())) {
                            updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                            break;
                        }
                        index = (index + 1) % timeNumberList.size();
                        if (index == 0) {
                            theMonth = theMonth.next(1);
                        }
                    }
                }
                break;
            case "3": //每年的响铃周期
                String timePeriod = alarmUtil.getPeriod();
                // Segment 1 is the month and segment 2 the day with its S or L suffix.
                String isLunarOrSolar = String.valueOf(timePeriod.split("#")[2].charAt(timePeriod.split("#")[2].length()-1));
                int month = Integer.parseInt(timePeriod.split("#")[1]);
                int specifyDate = Integer.parseInt(timePeriod.split("#")[2].substring(0, timePeriod.split("#")[2].length()-1));
                if(isLunarOrSolar.equals("S")){
                    // Starts with this solar year's month; after all slots of a year fail, the
                    // next year's month is tried, so a day missing from some years, such as day 29
                    // of month 2, waits for a year that has it.
                    SolarYear theYear = SolarYear.fromYear(calendar.get(YEAR));
                    SolarMonth theMonth = SolarMonth.fromYm(theYear.getYear(), month);
                    while (alarm.getIsShow() == 1) {
                        int days = theMonth.getDays().size();
                        if(days >= specifyDate){
                            Calendar instance = Calendar.getInstance();
                            instance.set(theMonth.getYear(),theMonth.getMonth()-1,specifyDate,0,0,0);
                            instance.set(Calendar.MILLISECOND, 0);
                            calendar.setTimeInMillis(instance.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                            calendar.set(Calendar.MILLISECOND, 0);
                        }
                        if (calendar.after(Calendar.getInstance())) {
                            updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                            break;
                        }
                        index = (index + 1) % timeNumberList.size();
                        if (index == 0) {
                            theYear = theYear.next(1);
                            theMonth = SolarMonth.fromYm(theYear.getYear(), month);
                        }
                    }
                } else if (isLunarOrSolar.equals("L")) {
                    Lunar lunar = Lunar.fromDate(calendar.getTime());
                    // Uses the current lunar year and the given lunar month, converting the chosen
                    // lunar day to a solar date before adding the slot offset.
                    LunarYear theYear = LunarYear.fromYear(lunar.getYear());
                    LunarMonth theMonth = LunarMonth.fromYm(lunar.getYear(),month);
                    while (alarm.getIsShow() == 1) {
                        int days = theMonth.getDayCount();
                        if(days >= specifyDate) {
                            Lunar lunar1 = Lunar.fromYmdHms(theMonth.getYear(), theMonth.getMonth(), specifyDate, 0, 0, 0);
                            Solar solar = lunar1.getSolar();
                            Calendar instance = Calendar.getInstance();
                            instance.set(solar.getYear(),solar.getMonth()-1,solar.getDay(),0,0,0);
                            instance.set(Calendar.MILLISECOND, 0);
                            calendar.setTimeInMillis(instance.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                            calendar.set(Calendar.MILLISECOND, 0);
                        }
                        if (calendar.after(Calendar.getInstance())) {
                            updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                            break;
                        }
                        index = (index + 1) % timeNumberList.size();
                        if (index == 0) {
                            theYear = theYear.next(1);
                            theMonth = LunarMonth.fromYm(theYear.getYear(),month);
                        }
                    }
                }
                break;
            case "4": // 工作日
                // Each slot is tested on the current day, which isWorkingDays must accept; the day
                // advances only after all of its slots have been tried.
                while (alarm.getIsShow() == 1) {
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.after(Calendar.getInstance()) && isWorkingDays(calendar)) {
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                        break;
                    }
                    index = (index + 1) % timeNumberList.size();
                    if (index == 0) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case "5": //自定义
                String timePeriod1 = alarmUtil.getPeriod();
                while (alarm.getIsShow() == 1) {
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    // Same Monday-first weekday mask as alarmClockSet's weekday case, read here
                    // with charAt, where index 0 is Monday and 6 is Sunday.
                    if (calendar.after(Calendar.getInstance()) && String.valueOf(timePeriod1.split("#")[1].charAt((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7)).equals("1")) {
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                        break;
                    }
                    index = (index + 1) % timeNumberList.size();
                    if (index == 0) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case "6":
                // Segment 2 is the position in the 14-character mask of segment 1; stepping starts
                // from the last scheduled day, and position and day advance together only when the
                // slot index wraps, so all slots of one day share one mask character.
                int day2 = Integer.parseInt(alarmUtil.period.split("#")[2]);
                calendar.setTimeInMillis(alarmUtil.scheduledNotificationDateTime.getTime());
                calendar.set(Calendar.MILLISECOND, 0);
                while (alarm.getIsShow() == 1) {
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.after(Calendar.getInstance()) && alarmUtil.period.split("#")[1].charAt(day2) == '1') {
                        // Stores both the slot and the cycle position, so the next run resumes at
                        // this day and slot.
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index, day2);
                        break;
                    }
                    index = (index + 1) % timeNumberList.size();
                    if (index == 0) {
                        day2 = (day2 + 1) % 14;
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case "7":
                // Passes the whole slot list, so specifiedDateUpdate walks the slots and switches
                // the alarm off once the last one has passed.
                specifiedDateUpdate(new ArrayList<>(Arrays.asList(alarmUtil.getPeriod().split("#"))), calendar, alarm, alarmUtil, timeNumberList, index, context);
                break;
        }

    }
    /**
     * Same slot search as remindSet for time-report alarms, with its own codes: 0 stops after
     * today's last slot, 1 repeats daily, 2 uses working days, 3 the weekday mask, 4 the 14-day
     * cycle and 5 a specified date.
     */
    public static void reportTimeSet(Context context, Alarm alarm) {
        Calendar calendar = Calendar.getInstance();
        List<String> timeNumberList = Arrays.asList(alarm.getTime().split("#"));
        // A trailing segment that is not all digits is dropped, so the list holds only offsets;
        // either way the list becomes a modifiable ArrayList.
        if(!isNumericString(timeNumberList.get(timeNumberList.size()-1))) {
            timeNumberList = new ArrayList<>(timeNumberList.subList(0,timeNumberList.size()-1));
        }else {
            timeNumberList = new ArrayList<>(timeNumberList);
        }
        AlarmUtil alarmUtil = commonUtil.gson.fromJson(alarm.getConfiguration(), AlarmUtil.class);
        String period = alarmUtil.period.split("#")[0];
        // Same slot reset as remindSet: -1 becomes 0, and a last scheduled day other than today
        // restarts at slot 0.
        int index = alarm.getIndex()==-1?0:alarm.getIndex();
        Calendar theDate = Calendar.getInstance();
        theDate.setTime(alarmUtil.getScheduledNotificationDateTime());
        if(!isSameDay(calendar,theDate)){
            index = 0;
        }
        switch (period) {
            case "0": //不重复的响铃周期
                // Tries today's slots; when the index wraps, all of them have passed, so the alarm
                // is switched off and persisted with index -1.
                while (alarm.getIsShow() == 1) {
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.after(Calendar.getInstance())) {
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                        break;
                    }
                    if(index>=timeNumberList.size())
                        continue;
                    index = (index + 1) % timeNumberList.size();
                    if (index == 0) {
                        alarm.setIsShow(0);
                        alarm.setAlarmId(0);
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), -1);
                        break;
                    }
                }
                break;
            case "1": //每天的响铃周期
                while (alarm.getIsShow() == 1) {
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.after(Calendar.getInstance())) {
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                        break;
                    }
                    index = (index + 1) % timeNumberList.size();
                    if (index == 0) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case "2": // 工作日
                while (alarm.getIsShow() == 1) {
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.after(Calendar.getInstance()) && isWorkingDays(calendar)) {
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                        break;
                    }
                    index = (index + 1) % timeNumberList.size();
                    if (index == 0) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case "3": //自定义
                while (alarm.getIsShow() == 1) {
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    String period1 = alarmUtil.getPeriod();
                    // The mask in segment 1 is read as in remindSet's weekday case: Monday at
                    // index 0, Sunday at 6.
                    if (calendar.after(Calendar.getInstance()) && period1.split("#")[1].charAt((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) == '1') {
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index);
                        break;
                    }
                    index = (index + 1) % timeNumberList.size();
                    if (index == 0) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case "4": // 交替日
                String timeInterval = alarmUtil.getPeriod();
                // As in remindSet's cycle case, the position comes from segment 2 and the search
                // from the last scheduled day, and both advance together once all slots of a day
                // have been tried.
                int c = Integer.parseInt(timeInterval.split("#")[2]);
                calendar.setTimeInMillis(alarmUtil.scheduledNotificationDateTime.getTime());
                calendar.set(Calendar.MILLISECOND, 0);
                while (alarm.getIsShow() == 1) {
                    calendar.set(calendar.get(YEAR),calendar.get(MONTH),calendar.get(DAY_OF_MONTH),0,0,0);
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + Integer.parseInt(timeNumberList.get(index)));
                    calendar.set(Calendar.MILLISECOND, 0);
                    if (calendar.after(Calendar.getInstance()) && timeInterval.split("#")[1].charAt(c) == '1') {
                        updateTimeQuantumSet(context,alarm, alarmUtil, calendar.getTime(), index, c);
                        break;
                    }
                    index = (index + 1) % timeNumberList.size();
                    if (index == 0) {
                        c = (c + 1) % 14;
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                break;
            case "5": //指定日期
                // Receives the trimmed slot list and the resumed index.
                specifiedDateUpdate(new ArrayList<>(Arrays.asList(alarmUtil.getPeriod().split("#"))), calendar, alarm, alarmUtil, timeNumberList, index , context);
                break;
        }
    }

    /**
     * Turns the configuration into the content and schedule maps that NotificationModel.fromMap
     * reads and creates one non-repeating notification at scheduledNotificationDateTime, using
     * alarmId as the notification id so setAlarmItem can cancel it later under the id the Alarm
     * stores.
     */
    public static void scheduleAlarm(Context context, AlarmUtil alarmUtil) {
        Map<String, Object> content = new HashMap<String, Object>() {{
            put("id", alarmUtil.alarmId);
            put("channelKey", "alarm_notif");
            put("groupKey", null);
            put("title", "闹钟");
            put("body", DateUtils.formatDate(alarmUtil.getScheduledNotificationDateTime(), Arrays.asList("HH",":","nn"),Locale.getDefault()) + "已经响起");
            put("summary", "闹钟");
            put("showWhen", true);
            put("icon", null);
            put("payload", new HashMap<String, Object>() {{
                // The whole configuration travels in the payload as JSON, so a handler of the
                // notification can rebuild this instance with Gson.
                put("payloadAlarm", commonUtil.gson.toJson(alarmUtil));
            }});
            put("largeIcon", null);
            put("bigPicture", null);
            put("customSound", null);
            put("autoDismissible", true);
            put("privacy",null);
            put("category", "Alarm");
            put("actionType", "Default");
            put("color", 4294967295L);
            put("backgroundColor", null);
            put("wakeUpScreen", true);
            put("fullScreenIntent", false);
            put("criticalAlert", true);
            put("roundedLargeIcon", false);
            put("roundedBigPicture", false);
            put("createdSource", null);
            put("createdLifeCycle", null);
            put("displayedLifeCycle", null);
            put("createdDate", null);
            put("displayedDate", null);
            put("hideLargeIconOnExpand", false);
            put("progress", null);
            put("ticker", "ticker");
            put("locked", false);
            put("notificationLayout", "Default");
            put("displayOnForeground", false);
            put("displayOnBackground", false);
        }};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(alarmUtil.getScheduledNotificationDateTime());
        Map<String, Object> schedule = new HashMap<String, Object>() {{
            // The schedule fields below are read in the default zone, and sending that zone's id
            // keeps them tied to the same zone.
            put("timeZone", TimeZone.getDefault().getID());
            put("allowWhileIdle", true);
            // Each computed instant gets its own notification; a later one appears only when the
            // scheduling methods run again.
            put("repeats", false);
            put("preciseAlarm", true);
            put("era", null);
            put("year", calendar.get(YEAR));
            // Calendar months are 0-based, so 1 is added for the schedule map.
            put("month", calendar.get(MONTH)+1);
            put("day", calendar.get(DAY_OF_MONTH));
            put("hour",calendar.get(HOUR_OF_DAY));
            put("minute", calendar.get(MINUTE));
            put("second", calendar.get(SECOND));
            put("weekday", null);
            put("weekOfMonth", null);
            put("weekOfYear", null);
        }};
        // A map the model rejects is printed and leaves notificationModel null, which skips
        // creation below.
        NotificationModel notificationModel = null;
        try {
            notificationModel = new NotificationModel().fromMap(new HashMap<String, Object>() {{
                put("content", content);
                put("schedule", schedule);
                put("actionButtons", null);
            }});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Creation needs an existing plugin instance, and none is created here; the completion
        // result is ignored.
        if (AwesomeNotificationsPlugin.awesomeNotifications != null && notificationModel != null) {
            try {
                AwesomeNotificationsPlugin.awesomeNotifications.createNotification(notificationModel, new NotificationThreadCompletionHandler() {
                    @Override
                    public void handle(boolean success, AwesomeNotificationsException e) {

                    }
                });
            } catch (AwesomeNotificationsException e) {
                e.printStackTrace();
            }
        }
        // The steps below are skipped when CommonUtil.isDeviceProtectedStorage reports true; the
        // notification above is still created.
        if(!CommonUtil.isDeviceProtectedStorage(context.getApplicationContext())){
            // Flutter's shared_preferences plugin stores its keys in this file with a flutter.
            // prefix, so this reads the app's resident flag.
            SharedPreferences sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            boolean resident = sharedPreferences.getBoolean("flutter.resident", false);
            if (resident) {
                Intent intent = new Intent(context, ResidentNotificationService.class);
                // From API 26 a service started while the app may be in the background must go
                // through startForegroundService; older versions start it through
                // TgSystem.startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, intent);
                } else {
                    TgSystem.startService(context, intent);
                }
            }
            if (AwesomeNotificationsPlugin.eventSink != null) {
                // Flutter event sinks must be called on the main thread, hence the post;
                // isServiceActive is checked when the runnable runs, not when it is posted.
                commonUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (commonUtil.isServiceActive) {
                            AwesomeNotificationsPlugin.eventSink.success(new HashMap<String, Object>(){{
                                put("updateAlarm", true);
                            }});
                        }
                    }
                });
            }
        }
    }
    /**
     * Reschedules every alarm in the list on the shared executor and returns before any of that
     * work is done; items whose stored id equals alarmId are skipped, and an exception in one item
     * ends the rest of that task.
     */
    public static void setAlarm(Context context, List<Alarm> scheduleAlarm, int alarmId) {
        alarmExecutor.execute(new Runnable(){
            @Override
            public void run() {
                for (Alarm alarmItem: scheduleAlarm) {
                    if(alarmId != alarmItem.getAlarmId())
                        setAlarmItem(context,alarmItem);
                }
            }
        });
    }
    /**
     * Acts only on shown alarms: the notification under the stored id is cancelled first, so the
     * old occurrence is not left beside the new one, then the alarm is recomputed by label type;
     * 0, 1 and 2 go to reportTimeSet, alarmClockSet and remindSet, and any other type is only
     * cancelled.
     */
    public static void setAlarmItem(Context context, Alarm alarmItem) {
        if(alarmItem.getIsShow()== 1){
            deleteAlarm(context, alarmItem.getAlarmId());
            switch (alarmItem.getLabelType()) {
                case 0: //报时
                    reportTimeSet(context,alarmItem);
                    break;
                case 1: //闹钟
                    alarmClockSet(context,alarmItem);
                    break;
                case 2: //提醒
                    remindSet(context,alarmItem);
                    break;
            }
        }
    }

    /**
     * Schedules a rule tied to one solar (S) or lunar (L) date. timeNumber is either one offset
     * string from alarmClockSet or the slot list from remindSet and reportTimeSet, and index is
     * the slot to start at. Each pass builds a candidate, lets updateAlarmConfiguration fill in
     * the year and decide expiry, then schedules and stops once the candidate is ahead or the
     * alarm has been switched off.
     */
    public static void specifiedDateUpdate(List<String> period, Calendar calendar, Alarm alarm, AlarmUtil alarmUtil, Object timeNumber, int index, Context context) {
        Map<String, Object> dateMap = parsePeriod(period, calendar);
        int year = (int) dateMap.get("year");
        int month = (int) dateMap.get("month");
        int day = (int) dateMap.get("day");
        String isLunarOrSolar = (String) dateMap.get("isLunarOrSolar");
        if ("S".equals(isLunarOrSolar)) {
            SolarYear theYear = SolarYear.fromYear(year);
            SolarMonth theMonth = SolarMonth.fromYm(year, month);
            int timeNumberIndex = index;
            while (true) {
                boolean isAfterCurrent = false;
                if (alarm.getIsShow() != 1) {
                    break;
                }
                // If the month lacks the day, calendar keeps its previous value and that value is
                // tested instead.
                if (theMonth.getDays().size() >= day) {
                    Calendar instance = Calendar.getInstance();
                    instance.set(theMonth.getYear(), theMonth.getMonth() - 1, day, 0, 0, 0);
                    instance.set(Calendar.MILLISECOND, 0);
                    // A single string serves every pass; a list is read at the current slot.
                    String offsetMillis = timeNumber instanceof List ? (String) ((List<?>) timeNumber).get(timeNumberIndex) : (String) timeNumber;
                    calendar.setTimeInMillis(instance.getTimeInMillis() + Integer.parseInt(offsetMillis));
                    calendar.set(Calendar.MILLISECOND, 0);
                }
                isAfterCurrent = calendar.after(Calendar.getInstance());
                // Runs before the schedule step, so an expiring alarm is persisted with isShow 0
                // by that same step; with one offset string a past candidate always expires, so
                // the loop schedules and ends on its first pass, while with three slots a past
                // candidate at slot 0 or 1 moves on and only slot 2 expires.
                updateAlarmConfiguration(period, calendar, alarm, alarmUtil, timeNumber, timeNumberIndex, year, isAfterCurrent);
                if (isAfterCurrent || alarm.getIsShow() == 0) {
                    updateTimeQuantumSet(context, alarm, alarmUtil, calendar.getTime(), timeNumberIndex);
                    break;
                }
                // A list advances one slot per pass and the year only when it wraps; a single
                // string advances the year every pass. The size check holds for any period
                // parsePeriod could read, since it needs at least three segments.
                if (timeNumber instanceof List) {
                    timeNumberIndex = (timeNumberIndex + 1) % ((List<?>) timeNumber).size();
                }
                boolean shouldMoveToNextYear = false;
                if (timeNumber instanceof List && timeNumberIndex == 0 && period.size() >= 3) {
                    shouldMoveToNextYear = true;
                } else if (!(timeNumber instanceof List) && period.size() >= 3) {
                    shouldMoveToNextYear = true;
                }
                if (shouldMoveToNextYear) {
                    theYear = theYear.next(1);
                    theMonth = SolarMonth.fromYm(theYear.getYear(), month);
                }
                // Stops the search once it reaches more than 100 years past the current year.
                if (theYear.getYear() > Calendar.getInstance().get(YEAR) + 100) {
                    break;
                }
            }
        } else if ("L".equals(isLunarOrSolar)) {
            LunarYear theYear = LunarYear.fromYear(year);
            LunarMonth theMonth = LunarMonth.fromYm(year, month);
            int timeNumberIndex = index;
            while (true) {
                boolean isAfterCurrent = false;
                if (alarm.getIsShow() != 1) {
                    break;
                }
                // Lunar months have 29 or 30 days, so day 30 in a short month is skipped the same
                // way as in the solar branch.
                if (theMonth.getDayCount() >= day) {
                    Lunar lunar1 = Lunar.fromYmdHms(theMonth.getYear(), theMonth.getMonth(), day, 0, 0, 0);
                    Solar solar = lunar1.getSolar();
                    Calendar instance = Calendar.getInstance();
                    instance.set(solar.getYear(), solar.getMonth() - 1, solar.getDay(), 0, 0, 0);
                    instance.set(Calendar.MILLISECOND, 0);
                    String offsetMillis = timeNumber instanceof List ? (String) ((List<?>) timeNumber).get(timeNumberIndex) : (String) timeNumber;
                    calendar.setTimeInMillis(instance.getTimeInMillis() + Integer.parseInt(offsetMillis));
                    calendar.set(Calendar.MILLISECOND, 0);
                }
                isAfterCurrent = calendar.after(Calendar.getInstance());
                updateAlarmConfiguration(period, calendar, alarm, alarmUtil, timeNumber, timeNumberIndex, year, isAfterCurrent);
                if (isAfterCurrent || alarm.getIsShow() == 0) {
                    updateTimeQuantumSet(context, alarm, alarmUtil, calendar.getTime(), timeNumberIndex);
                    break;
                }
                if (timeNumber instanceof List) {
                    timeNumberIndex = (timeNumberIndex + 1) % ((List<?>) timeNumber).size();
                }
                boolean shouldMoveToNextYear = false;
                if (timeNumber instanceof List && timeNumberIndex == 0 && period.size() >= 3) {
                    shouldMoveToNextYear = true;
                } else if (!(timeNumber instanceof List) && period.size() >= 3) {
                    shouldMoveToNextYear = true;
                }
                if (shouldMoveToNextYear) {
                    theYear = theYear.next(1);
                    theMonth = LunarMonth.fromYm(theYear.getYear(), month);
                }
                // The same 100-year cap, measured through LunarYear for the current year.
                if (theYear.getYear() > LunarYear.fromYear(Calendar.getInstance().get(YEAR)).getYear() + 100) {
                    break;
                }
            }
        }
    }
    /**
     * Updates the rule in place for specifiedDateUpdate. When the Alarm's period label equals the
     * fixed specified-date label and the rule has no year yet, the candidate's year is inserted as
     * segment 1 and saved into both configurations; since period is the caller's list, this
     * happens only once per search. The alarm is switched off when the candidate expires or falls
     * in a year other than year.
     */
    private static void updateAlarmConfiguration(List<String> period, Calendar calendar, Alarm alarm, AlarmUtil alarmUtil, Object timeNumber, int index, int year, boolean isAfterCurrent) {
        if (alarm.getPeriod().equals("指定日期") && period.size() == 3) {
            period.add(1, String.valueOf(calendar.get(Calendar.YEAR)));
            alarmUtil.setPeriod(String.join("#", period));
            alarm.setConfiguration(commonUtil.gson.toJson(alarmUtil));
        }
        // For a slot list, expired means the last slot is not ahead of now; for a single offset,
        // the one candidate is not ahead of now.
        boolean isExpired = timeNumber instanceof List ? ((List<?>) timeNumber).size() - 1 == index && !isAfterCurrent : !isAfterCurrent;
        if (isExpired || year != calendar.get(Calendar.YEAR)) {
            alarm.setIsShow(0);
        }
    }
    /**
     * Records date as the next ring: a new id from hashAlarmId and the date go into the
     * configuration before scheduleAlarm, which reads both; the Alarm then receives the same id
     * and JSON and is saved through Alarm.updateAlarm unless CommonUtil.isDeviceProtectedStorage
     * reports true. The Alarm's slot index is left untouched.
     */
    public static void updateAlarmClockSet(Context context, Alarm alarm, AlarmUtil alarmUtil, Date date) {
        int hashAlarmId = AlarmUtil.hashAlarmId(date);
        alarmUtil.setAlarmId(hashAlarmId);
        alarmUtil.setScheduledNotificationDateTime(date);
        AlarmUtil.scheduleAlarm(context, alarmUtil);
        alarm.setAlarmId(hashAlarmId);
        alarm.setConfiguration(commonUtil.gson.toJson(alarmUtil));
        if(!CommonUtil.isDeviceProtectedStorage(context.getApplicationContext())){
            Alarm.updateAlarm(context, alarm);
        }
    }
    /**
     * Like updateAlarmClockSet, but refreshes the weather fields first and also stores the slot
     * index in the Alarm, so the next search resumes there.
     */
    public static void updateTimeQuantumSet(Context context, Alarm alarm, AlarmUtil alarmUtil, Date date, int index) {
        if(alarmUtil.getAddressLine() != null){
            try {
                // The list is read in a fixed order: weather, temperature, day weather, day
                // temperature, night weather and night temperature. An empty list keeps the old
                // values; a shorter non-empty one throws inside the try, so fields set before the
                // failure keep their new values and the rest keep the old ones.
                List<String> weatherInfo = commonUtil.getWeather(alarmUtil.getAddressLine());
                if(!weatherInfo.isEmpty()){
                    alarmUtil.setWeather(weatherInfo.get(0));
                    alarmUtil.setTemperature(weatherInfo.get(1));
                    alarmUtil.setDayWeather(weatherInfo.get(2));
                    alarmUtil.setDayAirTemperature(weatherInfo.get(3));
                    alarmUtil.setNightWeather(weatherInfo.get(4));
                    alarmUtil.setNightAirTemperature(weatherInfo.get(5));
                }
            }catch (Exception e){
                System.out.println(e);
            }
        }
        int hashAlarmId = AlarmUtil.hashAlarmId(date);
        alarmUtil.setAlarmId(hashAlarmId);
        alarmUtil.setScheduledNotificationDateTime(date);
        AlarmUtil.scheduleAlarm(context, alarmUtil);
        alarm.setAlarmId(hashAlarmId);
        alarm.setConfiguration(commonUtil.gson.toJson(alarmUtil));
        alarm.setIndex(index);
        if(!CommonUtil.isDeviceProtectedStorage(context.getApplicationContext())){
            Alarm.updateAlarm(context, alarm);
        }
    }

    /**
     * Variant for the 14-day cycle rules that also writes cyclingInterval into segment 2 of the
     * period, so the next search starts at the position of the scheduled day.
     */
    public static void updateTimeQuantumSet(Context context, Alarm alarm, AlarmUtil alarmUtil, Date date, int index, int cyclingInterval) {
        if(alarmUtil.getAddressLine() != null){
            try {
                List<String> weatherInfo = commonUtil.getWeather(alarmUtil.getAddressLine());
                if(!weatherInfo.isEmpty()){
                    alarmUtil.setWeather(weatherInfo.get(0));
                    alarmUtil.setTemperature(weatherInfo.get(1));
                    alarmUtil.setDayWeather(weatherInfo.get(2));
                    alarmUtil.setDayAirTemperature(weatherInfo.get(3));
                    alarmUtil.setNightWeather(weatherInfo.get(4));
                    alarmUtil.setNightAirTemperature(weatherInfo.get(5));
                }
            }catch (Exception e){
                System.out.println(e);
            }
        }
        int hashAlarmId = AlarmUtil.hashAlarmId(date);
        alarmUtil.setAlarmId(hashAlarmId);
        alarmUtil.setScheduledNotificationDateTime(date);
        String[] timePeriods = alarmUtil.getPeriod().split("#");
        timePeriods[2] = String.valueOf(cyclingInterval);
        alarmUtil.setPeriod(timePeriods[0]+"#"+timePeriods[1]+"#"+timePeriods[2]);
        // Scheduled after the period is rewritten, so the payload JSON carries the new position.
        scheduleAlarm(context, alarmUtil);
        alarm.setAlarmId(hashAlarmId);
        alarm.setConfiguration(commonUtil.gson.toJson(alarmUtil));
        alarm.setIndex(index);
        if(!CommonUtil.isDeviceProtectedStorage(context.getApplicationContext())){
            Alarm.updateAlarm(context, alarm);
        }
    }
    public String getAddressLine() {
        return addressLine;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public int getAlarmMode() {
        return alarmMode;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getBroadcastContent() {
        return broadcastContent;
    }

    public String getCloseAlarmMode() {
        return closeAlarmMode;
    }

    public String getDayAirTemperature() {
        return dayAirTemperature;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public long getId() {
        return id;
    }

    public int getInterval() {
        return interval;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelType() {
        return labelType;
    }

    public String getLocation() {
        return location;
    }

    public String getNightAirTemperature() {
        return nightAirTemperature;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    /**
     * Returns the raw '#'-separated rule; callers split it themselves on each use.
     */
    public String getPeriod() {
        return period;
    }

    public String getPhoto() {
        return photo;
    }

    public double getPitch() {
        return pitch;
    }

    public Date getScheduledNotificationDateTime() {
        return scheduledNotificationDateTime;
    }

    public double getSpeed() {
        return speed;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTime() {
        return time;
    }

    public int getTimeNumber() {
        return timeNumber;
    }

    public String getVideo() {
        return video;
    }

    public int getVoice() {
        return voice;
    }

    public double getVolume() {
        return volume;
    }

    public double getVolumeBoost() {
        return volumeBoost;
    }

    public String getWarningTone() {
        return warningTone;
    }

    public String getWeather() {
        return weather;
    }

    public boolean isDelayRemind() {
        return delayRemind;
    }

    public boolean isKeyOffDelay() {
        return keyOffDelay;
    }

    public boolean isRingDelete() {
        return ringDelete;
    }

    public boolean isSpeakTime() {
        return speakTime;
    }

    public boolean isUseLoop() {
        return useLoop;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    /**
     * Changes only this record; the update methods set the Alarm's own id separately to the same
     * value.
     */
    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmMode(int alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBroadcastContent(String broadcastContent) {
        this.broadcastContent = broadcastContent;
    }

    public void setCloseAlarmMode(String closeAlarmMode) {
        this.closeAlarmMode = closeAlarmMode;
    }

    public void setDayAirTemperature(String dayAirTemperature) {
        this.dayAirTemperature = dayAirTemperature;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public void setDelayRemind(boolean delayRemind) {
        this.delayRemind = delayRemind;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setKeyOffDelay(boolean keyOffDelay) {
        this.keyOffDelay = keyOffDelay;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNightAirTemperature(String nightAirTemperature) {
        this.nightAirTemperature = nightAirTemperature;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    /**
     * A caller that changes the rule must also re-serialize this record into the Alarm, as
     * updateAlarmConfiguration and updateTimeQuantumSet do.
     */
    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public void setRingDelete(boolean ringDelete) {
        this.ringDelete = ringDelete;
    }

    /**
     * Must be set before scheduleAlarm, which reads it for both the schedule fields and the
     * notification body.
     */
    public void setScheduledNotificationDateTime(Date scheduledNotificationDateTime) {
        this.scheduledNotificationDateTime = scheduledNotificationDateTime;
    }

    public void setSpeakTime(boolean speakTime) {
        this.speakTime = speakTime;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeNumber(int timeNumber) {
        this.timeNumber = timeNumber;
    }

    public void setUseLoop(boolean useLoop) {
        this.useLoop = useLoop;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setVolumeBoost(double volumeBoost) {
        this.volumeBoost = volumeBoost;
    }

    public void setWarningTone(String warningTone) {
        this.warningTone = warningTone;
    }

    /**
     * One of the six fields updateTimeQuantumSet overwrites from getWeather when addressLine is
     * not null.
     */
    public void setWeather(String weather) {
        this.weather = weather;
    }

    /**
     * Map form with the same keys fromJson reads, so fromJson(toJson()) restores the values, the
     * date to the millisecond through the third pattern of parseIso8601String; the anonymous
     * HashMap subclass keeps a reference to this instance.
     */
    public Map<String, Object> toJson() {
        return new HashMap<String, Object>() {{
            put("id", id);
            put("period", period);
            put("time", time);
            put("timeNumber", timeNumber);
            put("useLoop", useLoop);
            put("speakTime", speakTime);
            put("volumeBoost", volumeBoost);
            put("photo", photo);
            put("interval", interval);
            put("delayRemind", delayRemind);
            put("label", label);
            put("labelType", labelType);
            put("alarmId", alarmId);
            put("broadcastContent", broadcastContent);
            put("voice", voice);
            put("warningTone", warningTone);
            put("speed", speed);
            put("pitch", pitch);
            put("volume", volume);
            put("vibrate", vibrate);
            put("closeAlarmMode", closeAlarmMode);
            put("ringDelete", ringDelete);
            put("scheduledNotificationDateTime", iso8601String(scheduledNotificationDateTime));
            put("location", location);
            put("addressLine", addressLine);
            put("weather", weather);
            put("temperature", temperature);
            put("dayAirTemperature", dayAirTemperature);
            put("nightAirTemperature", nightAirTemperature);
            put("dayWeather", dayWeather);
            put("nightWeather", nightWeather);
            put("video", video);
            put("alarmMode", alarmMode);
            put("keyOffDelay", keyOffDelay);
            put("alpha", alpha);
        }};
    }
}
