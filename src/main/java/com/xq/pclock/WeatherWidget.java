/*
 * Home-screen widget provider that shows the next alarm, icons for the alarm types present, the
 * current city and temperature, a five-day forecast and a membership banner. Refreshes arrive
 * through onUpdate and through a repeating inexact alarm broadcast that this class schedules for
 * itself and routes via onReceive to updateWidget; every refreshWidget call re-arms that alarm.
 * refreshWidget fills one RemoteViews with alarm and banner data and pushes it at once, while a
 * worker thread posts two requests to a weather service, parses the JSON and pushes the same views
 * again. The static fields hold the shared HTTP client, the last response bodies and a failure
 * counter, and every widget instance and worker thread shares them.
 */
package com.xq.pclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import es.antonborri.home_widget.HomeWidgetLaunchIntent;
import es.antonborri.home_widget.HomeWidgetProvider;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.carda.awesome_notifications.core.utils.JsonUtils;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.window.Alarm;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class WeatherWidget extends HomeWidgetProvider {
    /**
     * Content type for both weather request bodies.
     */
    public static final MediaType JSON = MediaType.get("application/json");

    /**
     * One client serves every request from every instance and thread, so its connection pool is
     * reused.
     */
    public static OkHttpClient httpClient = new OkHttpClient();

    /**
     * Last successful response bodies, kept across calls; a failed request leaves the previous
     * body in place, so parsing falls back to the last good data, or stops if none was ever
     * received.
     */
    public static String weatherNowJson = "";
    public static String weatherForecastJson = "";

    /**
     * Raised on failed requests and on caught exceptions, and reset to 0 whenever a forecast
     * body is present.
     */
    public static int failureCount;

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call replace the one existing alarm
     * rather than add another. An explicit mutability flag is required from Android 12. The first
     * broadcast is due fifteen minutes after the refresh that arms it, and timing is inexact.
     */
    public static void scheduleUpdates(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Explicit intent aimed at this provider; onReceive matches its action and calls
        // updateWidget, because this intent carries no widget ids.
        Intent intent = new Intent(context, WeatherWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );

        // 设置每15分钟更新一次
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                pendingIntent
        );
    }

    /**
     * Builds the widget for one id: the alarm row and banner are set and pushed immediately, and
     * the weather fields are filled on a worker thread that pushes the same views object later.
     */
    public static void refreshWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Re-arming on every refresh replaces the existing alarm, so the next scheduled broadcast
        // is always fifteen minutes after the latest refresh, whatever started it.
        scheduleUpdates(context);
        // 创建RemoteViews对象
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        // The list is sorted so that element 0 supplies the ring-time text.
        List<Alarm> showAlarms = CommonUtil.sort(CommonUtil.getShowAlarmList(context));
        boolean chime = false;
        boolean alarm = false;
        boolean remind = false;
        // Label types 0, 1 and 2 each switch on one icon; with an empty list all three flags stay
        // false and the icons are hidden.
        if (!showAlarms.isEmpty()) {
            chime = showAlarms.stream().anyMatch(item -> item.getLabelType() == 0);
            alarm = showAlarms.stream().anyMatch(item -> item.getLabelType() == 1);
            remind = showAlarms.stream().anyMatch(item -> item.getLabelType() == 2);
            views.setTextViewText(R.id.tv_weather_ring, CommonUtil.updateTime(context, showAlarms.get(0)));
        }else{
            // Fixed placeholder text shown when no alarm is listed.
            views.setTextViewText(R.id.tv_weather_ring, "无闹钟响铃");
        }
        views.setViewVisibility(R.id.iv_weather_chime, chime? View.VISIBLE: View.GONE);
        views.setViewVisibility(R.id.iv_weather_alarm, alarm? View.VISIBLE: View.GONE);
        views.setViewVisibility(R.id.iv_weather_remind, remind? View.VISIBLE: View.GONE);
        // Network fetching runs only while failureCount is 0 or 1; it is reset to 0 only inside
        // the worker, after a forecast body is present.
        if (failureCount <= 1){
            // 更新Widget上的TextView内容
            try {
                // Android does not allow network calls on the main thread, so both blocking
                // requests run here, one after the other.
                new Thread(() -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("cityName", null);
                    // The same body is posted to both endpoints.
                    RequestBody body = RequestBody.create(new JSONObject(params).toString(), JSON);
                    //获取当前城市今日天气
                    Request request = new Request.Builder()
                            .url(System.getProperty("weather.api.url", "https://weather-api.example") + "/baseapi/open/app/v1/pclock/weather/getNowWeather")
                            .post(body)
                            .build();
                    // try-with-resources closes the response and its body on every path.
                    try (Response response = httpClient.newCall(request).execute()) {
                        // On a failed status the worker waits five seconds and runs a full
                        // refreshWidget again, which may start a new worker; afterwards this
                        // worker carries on with whatever body is cached.
                        if (!response.isSuccessful()) {
                            failureCount++;
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            refreshWidget(context, appWidgetManager, appWidgetId);
                        } else {
                            weatherNowJson = response.body().string();
                        }
                        // Only the case where no body has ever been received stops here, without
                        // pushing weather data.
                        if(weatherNowJson == null || weatherNowJson.equals("")) {
                            return;
                        }
                        // The data field is converted back to text and parsed again as its own
                        // object, and f1 is handled the same way.
                        JSONObject jsonData = new JSONObject(new JSONObject(weatherNowJson).get("data").toString());
                        JSONObject jsonF1 = new JSONObject(new JSONObject(jsonData.get("f1").toString()).toString());
                        // Sunrise and sunset for today, used further down to choose between day
                        // and night icons.
                        String sunBeginEnd = jsonF1.get("sunBeginEnd").toString();
                        views.setTextViewText(R.id.tv_location, jsonData.get("cityName").toString());
                        // The temperature value is shown as given, followed by a degree sign.
                        views.setTextViewText(R.id.tv_temp, jsonData.get("temperature") + "°");
                        //获取当前城市15天天气
                        request = new Request.Builder()
                                .url(System.getProperty("weather.api.url", "https://weather-api.example") + "/baseapi/open/app/v1/pclock/weather/getWeatherDay15")
                                .post(body)
                                .build();
                        // 同步请求
                        try (Response forecastResponse = httpClient.newCall(request).execute()) {
                            // Same retry pattern as the first request; a failure leaves the
                            // previous forecast body cached.
                            if (!forecastResponse.isSuccessful()) {
                                failureCount++;
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                refreshWidget(context, appWidgetManager, appWidgetId);
                            } else {
                                weatherForecastJson = forecastResponse.body().string();
                            }
                            if(weatherForecastJson != null && !weatherForecastJson.equals("")) {
                                // A present forecast body counts as success and clears the
                                // counter, which allows later refreshes to fetch again.
                                failureCount = 0;
                                JSONObject jsonData15 = new JSONObject(new JSONObject(weatherForecastJson).get("data").toString());
                                JSONArray jsonDataList = jsonData15.getJSONArray("dayList");
                                // Exactly the first five days are read; a list with fewer entries
                                // makes get throw JSONException, which the catch below treats as a
                                // failure.
                                String temp1 = (String) ((JSONObject) jsonDataList.get(0)).get("daytime");
                                String temp2 = (String) ((JSONObject) jsonDataList.get(1)).get("daytime");
                                String temp3 = (String) ((JSONObject) jsonDataList.get(2)).get("daytime");
                                String temp4 = (String) ((JSONObject) jsonDataList.get(3)).get("daytime");
                                String temp5 = (String) ((JSONObject) jsonDataList.get(4)).get("daytime");
                                // Slot 1 is labelled "today" and slot 2 "tomorrow"; an empty
                                // daytime gives "--" as the label and "--/--" as the date.
                                String text1 = "--";
                                if(temp1.equals("")){
                                    text1 = "--";
                                }
                                else{
                                    text1 = "今天";
                                }
                                views.setTextViewText(R.id.day5_weather_day1, text1);
                                views.setTextViewText(R.id.day5_weather_date1, temp1.equals("")?"--/--":CommonUtil.sdfDate.format(CommonUtil.stringToDate(temp1).getTime()));
                                views.setTextViewText(R.id.day5_weather_day2, temp2.equals("")?"--":"明天");
                                views.setTextViewText(R.id.day5_weather_date2, temp2.equals("")?"--/--": CommonUtil.sdfDate.format(CommonUtil.stringToDate(temp2).getTime()));
                                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
                                // so subtracting 1 gives an index of 0 to 6 into CommonUtil.week;
                                // a Wednesday gives 4, so index 3.
                                views.setTextViewText(R.id.day5_weather_day3, temp3.equals("")?"--":CommonUtil.week[CommonUtil.stringToDate(temp3).get(Calendar.DAY_OF_WEEK) - 1]);
                                views.setTextViewText(R.id.day5_weather_date3, temp3.equals("")?"--/--": CommonUtil.sdfDate.format(CommonUtil.stringToDate(temp3).getTime()));
                                views.setTextViewText(R.id.day5_weather_day4, temp4.equals("")?"--":CommonUtil.week[CommonUtil.stringToDate(temp4).get(Calendar.DAY_OF_WEEK) - 1]);
                                views.setTextViewText(R.id.day5_weather_date4, temp4.equals("")?"--/--": CommonUtil.sdfDate.format(CommonUtil.stringToDate(temp4).getTime()));
                                views.setTextViewText(R.id.day5_weather_day5, temp5.equals("")?"--":CommonUtil.week[CommonUtil.stringToDate(temp5).get(Calendar.DAY_OF_WEEK) - 1]);
                                views.setTextViewText(R.id.day5_weather_date5, temp5.equals("")?"--/--": CommonUtil.sdfDate.format(CommonUtil.stringToDate(temp5).getTime()));
                                JSONObject temp15Weather1 = jsonDataList.getJSONObject(0);
                                JSONObject temp15Weather2 = jsonDataList.getJSONObject(1);
                                JSONObject temp15Weather3 = jsonDataList.getJSONObject(2);
                                JSONObject temp15Weather4 = jsonDataList.getJSONObject(3);
                                JSONObject temp15Weather5 = jsonDataList.getJSONObject(4);
                                // sunBeginEnd holds two times joined by '|'. Without a '|', or
                                // with an empty time, the lookup throws, and the catch below
                                // counts it as a failure. One day/night choice from today's sun
                                // times applies to all five slots.
                                boolean dayOrNight = CommonUtil.nightOrDay(CommonUtil.timeToSecond(sunBeginEnd.split("\\|")[0]), CommonUtil.timeToSecond(sunBeginEnd.split("\\|")[1]));
                                // An empty weather code becomes the key "NA", which is then looked
                                // up in the icon maps like any other code.
                                String weatherCode1 = "NA";
                                String weatherCode2 = "NA";
                                String weatherCode3 = "NA";
                                String weatherCode4 = "NA";
                                String weatherCode5 = "NA";
                                // When dayOrNight is true, the day codes and dayWeatherIcon are
                                // used for every slot; otherwise the night codes and
                                // nightWeatherIcon are used.
                                if(dayOrNight){
                                    weatherCode1 = temp15Weather1.getString("dayWeatherCode").isEmpty()?"NA":temp15Weather1.getString("dayWeatherCode");
                                    weatherCode2 = temp15Weather2.getString("dayWeatherCode").isEmpty()?"NA":temp15Weather2.getString("dayWeatherCode");
                                    weatherCode3 = temp15Weather3.getString("dayWeatherCode").isEmpty()?"NA":temp15Weather3.getString("dayWeatherCode");
                                    weatherCode4 = temp15Weather4.getString("dayWeatherCode").isEmpty()?"NA":temp15Weather4.getString("dayWeatherCode");
                                    weatherCode5 = temp15Weather5.getString("dayWeatherCode").isEmpty()?"NA":temp15Weather5.getString("dayWeatherCode");
                                }
                                else{
                                    weatherCode1 = temp15Weather1.getString("nightWeatherCode").isEmpty()?"NA":temp15Weather1.getString("nightWeatherCode");
                                    weatherCode2 = temp15Weather2.getString("nightWeatherCode").isEmpty()?"NA":temp15Weather2.getString("nightWeatherCode");
                                    weatherCode3 = temp15Weather3.getString("nightWeatherCode").isEmpty()?"NA":temp15Weather3.getString("nightWeatherCode");
                                    weatherCode4 = temp15Weather4.getString("nightWeatherCode").isEmpty()?"NA":temp15Weather4.getString("nightWeatherCode");
                                    weatherCode5 = temp15Weather5.getString("nightWeatherCode").isEmpty()?"NA":temp15Weather5.getString("nightWeatherCode");
                                }
                                // Each code is looked up in the icon map of the same period, so
                                // codes and icons always come from matching sets.
                                views.setImageViewResource(R.id.day5_weather_weather1, dayOrNight?CommonUtil.dayWeatherIcon.get(weatherCode1):CommonUtil.nightWeatherIcon.get(weatherCode1));
                                views.setImageViewResource(R.id.day5_weather_weather2, dayOrNight?CommonUtil.dayWeatherIcon.get(weatherCode2):CommonUtil.nightWeatherIcon.get(weatherCode2));
                                views.setImageViewResource(R.id.day5_weather_weather3, dayOrNight?CommonUtil.dayWeatherIcon.get(weatherCode3):CommonUtil.nightWeatherIcon.get(weatherCode3));
                                views.setImageViewResource(R.id.day5_weather_weather4, dayOrNight?CommonUtil.dayWeatherIcon.get(weatherCode4):CommonUtil.nightWeatherIcon.get(weatherCode4));
                                views.setImageViewResource(R.id.day5_weather_weather5, dayOrNight?CommonUtil.dayWeatherIcon.get(weatherCode5):CommonUtil.nightWeatherIcon.get(weatherCode5));
                                JSONObject object1 = (JSONObject) jsonDataList.get(0);
                                // Each slot shows the day temperature, then the night temperature,
                                // both as given; a day value of 25 and a night value of 18 give
                                // "25°/18°".
                                views.setTextViewText(R.id.day5_weather_temp1, object1.get("dayAirTemperature") + "°/" + object1.get("nightAirTemperature") + "°");
                                object1 = (JSONObject) jsonDataList.get(1);
                                views.setTextViewText(R.id.day5_weather_temp2, object1.get("dayAirTemperature") + "°/" + object1.get("nightAirTemperature") + "°");
                                object1 = (JSONObject) jsonDataList.get(2);
                                views.setTextViewText(R.id.day5_weather_temp3, object1.get("dayAirTemperature") + "°/" + object1.get("nightAirTemperature") + "°");
                                object1 = (JSONObject) jsonDataList.get(3);
                                views.setTextViewText(R.id.day5_weather_temp4, object1.get("dayAirTemperature") + "°/" + object1.get("nightAirTemperature") + "°");
                                object1 = (JSONObject) jsonDataList.get(4);
                                views.setTextViewText(R.id.day5_weather_temp5, object1.get("dayAirTemperature") + "°/" + object1.get("nightAirTemperature") + "°");
                                // 提交更新请求
                                appWidgetManager.updateAppWidget(appWidgetId, views);
                            }
                        } catch (IOException | JSONException | IndexOutOfBoundsException | NumberFormatException ex) {
                            failureCount++;
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            refreshWidget(context, appWidgetManager, appWidgetId);
                        }
                        // Pushes the views again after the forecast step, including when it failed
                        // or had no body, so the city and temperature set above still appear.
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    } catch (IOException | JSONException ex) {
                        failureCount++;
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        refreshWidget(context, appWidgetManager, appWidgetId);
                    }
                }).start();
            } catch (Exception e) {
                failureCount++;
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                refreshWidget(context, appWidgetManager, appWidgetId);
                e.printStackTrace();
            }
        }
        // The Flutter shared_preferences plugin stores its keys with a "flutter." prefix; this
        // value is Base64 text holding a JSON object. When it is missing, the banner keeps its
        // layout default.
        String userCacheEncodedString = SharedPreferencesUtils.getSharedPreferences(context).getString("flutter.user_cache", null);
        if (userCacheEncodedString != null) {
            byte[] userCacheBytes = Base64.decode(userCacheEncodedString, Base64.DEFAULT);
            Map<String, Object> userCache = JsonUtils.fromJson(new String(userCacheBytes));
            // The banner is hidden only when is_login_state is true and is_vip is a nonzero
            // number. is_vip is cast to double, so a stored value of 1 hides it and 0 shows it.
            if(userCache.get("is_login_state") != null && (boolean) userCache.get("is_login_state") && userCache.get("is_vip") != null && (double) userCache.get("is_vip") != 0){
                views.setViewVisibility(R.id.rl_weather_is_vip, View.GONE);
            }
            else{
                views.setViewVisibility(R.id.rl_weather_is_vip, View.VISIBLE);
                // The button opens MainActivity with the URI "vip", using the launch intent helper
                // from home_widget.
                views.setOnClickPendingIntent(R.id.iv_weather_btn_vip,
                        HomeWidgetLaunchIntent.INSTANCE.getActivity(context,
                                MainActivity.class, Uri.parse("vip")));
            }
        }
        // This first push shows the alarm row and banner without waiting for the network; the
        // weather fields arrive with the worker's later pushes.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * No setup is done when the first instance is added.
     */
    @Override
    public void onEnabled(Context context) {

    }

    /**
     * No teardown is done when the last instance is removed; the repeating alarm stays scheduled.
     */
    @Override
    public void onDisabled(Context context) {

    }

    /**
     * Called by the base class for update broadcasts that carry widget ids; the preferences
     * argument passed in by home_widget is not read here.
     */
    @Override
    public void onUpdate(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager, @NonNull int[] appWidgetIds, @NonNull SharedPreferences sharedPreferences) {
        for (int appWidgetId : appWidgetIds) {
            // 更新每个实例的Widget
            refreshWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Update broadcasts are handled here before super is called. A system broadcast that
        // carries ids also reaches onUpdate through super, while the alarm's intent carries no ids
        // and so is served only here.
        switch (intent.getAction()) {
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                updateWidget(context);
        }
        super.onReceive(context, intent);
    }

    /**
     * Looks up every placed instance of this provider, since the alarm broadcast names none, and
     * refreshes each one.
     */
    public void updateWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidget.class));

        for (int appWidgetId : appWidgetIds) {
            refreshWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
