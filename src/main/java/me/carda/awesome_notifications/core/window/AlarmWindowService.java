/*
 * Android service that, when started with an alarm's JSON detail, shows an overlay window for a
 * ringing alarm and handles its dismissal. onStartCommand parses the detail into an AlarmUtil held
 * by a freshly built CommonUtil, which then holds the views, media player, TTS, vibration and
 * shake state for the rest of the service. It builds either a full-screen window (alarm mode 0) or
 * a small top banner, wires the delay, close, volume-key and shake actions, and starts a
 * countdown. The shake, volume-key and close-button paths record a usage entry and then call
 * closeAlarm, which removes the window, hands cleanup to CommonUtil and stops the service. A
 * configuration change tears the window and media down and replays the last start command.
 */
package me.carda.awesome_notifications.core.window;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

import me.carda.awesome_notifications.R;
import me.carda.awesome_notifications.core.models.NotificationModel;
import me.carda.awesome_notifications.core.utils.AlarmUtil;
import me.carda.awesome_notifications.core.utils.CommonUtil;
import me.carda.awesome_notifications.core.utils.DateUtils;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.utils.TTsUtils;
import me.carda.awesome_notifications.core.utils.VibrationUtil;

public class AlarmWindowService extends Service implements ShakeDetector.Listener{

    private View floatingWidgetView;
    private WindowManager windowManager;
    /**
     * The last start arguments are kept so onConfigurationChanged can call onStartCommand again
     * with the same values.
     */
    public Intent startIntent;
    public int startFlags;
    public int startId;
    public CommonUtil commonUtil;
    /**
     * Set once closeAlarm has run its cleanup, so onDestroy does not close the alarm a second
     * time.
     */
    public boolean alarmClosed = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService.
        return null;
    }
    /**
     * Rebuilds the alarm UI for the new configuration: the window is sized from the screen, so the
     * old one is removed and playback, speech and vibration are stopped before the start command
     * is replayed.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (floatingWidgetView != null&&floatingWidgetView.isAttachedToWindow()){
            windowManager.removeView(floatingWidgetView);
        }

        if (commonUtil!=null){
            if ( commonUtil.alarmUtil!=null && commonUtil.alarmUtil.isVibrate()) VibrationUtil.close();
            if (commonUtil.ttsUtils!=null) commonUtil.ttsUtils.shutdown();
            if (commonUtil.videoView != null)commonUtil.videoView.stopPlayback();
            // The player is stopped and released here; the replayed start command assigns a new
            // MediaPlayer.
            if (commonUtil.mediaPlayer != null){
                commonUtil.mediaPlayer.stop();
                commonUtil.mediaPlayer.release();
            }
        }
        // Replaying the start command creates a new CommonUtil, so any state held by the previous
        // one is dropped.
        onStartCommand(startIntent,startFlags,startId);
    }


    /**
     * Called by the ShakeDetector for each detected shake. The number after "#" in the close mode
     * is doubled and compared with shakeCount, and the text shows shakeCount/2. Example: with mode
     * "x#3" the target is 6, so calls made with shakeCount 0 to 5 show 0, 0, 1, 1, 2, 2, and the
     * call made with shakeCount 6 closes the alarm.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void hearShake() {
        // The mode string must contain "#" followed by an integer; otherwise split or parseInt
        // throws here.
        if (Integer.parseInt(commonUtil.alarmUtil.getCloseAlarmMode().split("#")[1])*2==commonUtil.shakeCount){
            commonUtil.shakeDetector.stop();
            commonUtil.shakeCount = 0;
            // Records label type 0, 1 or any other value as one of three label texts, with the
            // scheduled time as HH:nn and the ring and close times as HH:nn:ss.
            commonUtil.insertAlarmUsageStatistics(commonUtil.context,commonUtil.alarmUtil.getLabelType()==0?"报时":(commonUtil.alarmUtil.getLabelType()==1?"闹钟":"提醒"),
                    DateUtils.formatDate(commonUtil.alarmUtil.getScheduledNotificationDateTime(), Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                    "操作：摇晃手机","响起时间："+ DateUtils.formatDate(commonUtil.time.getTime(), Arrays.asList("HH", ":", "nn",":","ss"), Locale.getDefault())
                    ,"关闭时间："+DateUtils.formatDate(Calendar.getInstance().getTime(), Arrays.asList("HH", ":", "nn",":","ss"), Locale.getDefault()));
            closeAlarm(false);
        }else {
            commonUtil.shakeView.setText("已摇动"+commonUtil.shakeCount/2+"次");
        }
        // Incremented even after the reset above, so shakeCount is 1 once the alarm has been
        // closed by shaking.
        commonUtil.shakeCount++;
    }
    /**
     * Shared close path for the shake, key and button handlers and for onDestroy; needRestart is
     * passed straight to CommonUtil.closeAlarmCommon.
     */
    public void closeAlarm(boolean needRestart){
        try {
            Log.i("AlarmWindowService:","手动关闭");
            // The window is removed only while it is attached, because removeView on a detached
            // view throws.
            if (floatingWidgetView.isAttachedToWindow()) windowManager.removeView(floatingWidgetView);
            commonUtil.closeAlarmCommon(needRestart);
            alarmClosed = true;
        }catch (Exception e){
            Log.e("AlarmWindowService","Error fetching close" ,e);
        }
        // Runs even when cleanup threw, so the service always stops after a close attempt.
        stopSelf();
    }

    /**
     * Frees CommonUtil resources and the media player, then closes the alarm if none of the close
     * paths has already done so.
     */
    @Override
    public  void onDestroy(){
        super.onDestroy();
        //执行资源回收
        if (commonUtil != null){
            commonUtil.dispose();
            commonUtil.isServiceActive = false;
            if (commonUtil.mediaPlayer != null){
                commonUtil.mediaPlayer.release();
                commonUtil.mediaPlayer = null;
            }
            // Without this check an alarm that has already been closed would be logged and cleaned
            // up a second time.
            if(alarmClosed) return;

            closeAlarm(false);
        }
    }

    /**
     * Runs only for an intent with extras; a null intent, such as a restart by the system, skips
     * setup and goes straight to the default return.
     */
    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public int onStartCommand(final Intent intent, final int flags,final int startId) {

        if(intent != null && !intent.getExtras().isEmpty()){

            // Uses device-protected storage when CommonUtil reports it, so preferences can be read
            // before the user unlocks after a reboot.
            Context appContext = CommonUtil.isDeviceProtectedStorage(this) ? this.createDeviceProtectedStorageContext() : this;

            startIntent = intent;
            startFlags = flags;
            this.startId = startId;

            // Each start builds a new CommonUtil, which replaces any shared state left from an
            // earlier start.
            commonUtil = new CommonUtil(this,appContext);
            // Views and system services below use the application context rather than the storage
            // context chosen above.
            commonUtil.context = getApplicationContext();
            String detail =intent.getStringExtra("detail");
            commonUtil.time = Calendar.getInstance();

            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(appContext);
            if (detail!=null){
                commonUtil.audioManager = (AudioManager) commonUtil.context.getSystemService(Context.AUDIO_SERVICE);
                NotificationModel notificationModel = new NotificationModel().fromJson(detail);
                // The alarm settings are a JSON string stored under "payloadAlarm" in the
                // notification payload, parsed with CommonUtil's Gson.
                commonUtil.alarmUtil = commonUtil.gson.fromJson(notificationModel.content.payload.get("payloadAlarm"),AlarmUtil.class);
                commonUtil.ttsUtils = new TTsUtils(commonUtil.context);
                commonUtil.mediaPlayer = new MediaPlayer();
                // Stores the id of the ringing alarm so other code that reads these preferences
                // can find it.
                sharedPreferences.edit().putLong("flutter.alarmId",commonUtil.alarmUtil.getAlarmId()).apply();
                Map<?,?> customPhotoList = commonUtil.gson.fromJson(commonUtil.alarmUtil.getPhoto(),Map.class);
                Map<?,?> customVideoList = commonUtil.gson.fromJson(commonUtil.alarmUtil.getVideo(),Map.class);
                // An empty or null video map means no video; setMediaVolume uses this flag.
                boolean hasVideo = customVideoList != null&&!customVideoList.isEmpty();
                //先查看有无到时间的闹钟关闭
                commonUtil.scheduleAlarm = commonUtil.getAllAlarms(commonUtil.context);
                commonUtil.deleteUselessAlarm(commonUtil.scheduleAlarm);

                // On Android O and later a background app must use startForegroundService to start
                // a service it runs in the foreground.
                if (sharedPreferences.getBoolean("flutter.resident", false)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(commonUtil.context, ResidentNotificationService.class));
                    }else{
                        startService(new Intent(commonUtil.context, ResidentNotificationService.class));
                    }
                }

                // Mode 0 shows a window covering the full screen height; any other mode shows a
                // compact banner at the top.
                if (commonUtil.alarmUtil.getAlarmMode() == 0){
                    // The real height is used so the window also covers the system bar areas.
                    int heightPixels= commonUtil.getRealScreenHeight();
                    //为父布局设置LayoutParam
                    int displayParam= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_PHONE;
                    // These flags keep the screen on, turn it on and show the window over the lock
                    // screen, and let touches outside the window reach other apps.
                    int windowFlags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
                    // Full width, real screen height, translucent so the layout can draw with
                    // transparency.
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,heightPixels,displayParam,windowFlags,PixelFormat.TRANSLUCENT);

                    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    //初始化父布局
                    floatingWidgetView = (LayoutInflater.from(this)).inflate(R.layout.floating_widget_layout, null);

                    //为父布局添加布局参数
                    windowManager.addView(floatingWidgetView, params);

                    final TextView alarmTime = floatingWidgetView.findViewById(R.id.tv_alarm_time);
                    // Views are looked up only after addView; every later CommonUtil call that
                    // reads them depends on this order.
                    alarmTime.setText("闹钟时间 "  + commonUtil.Hhmm.format(commonUtil.alarmUtil.getScheduledNotificationDateTime()));
                    commonUtil.dateWeekLunar = floatingWidgetView.findViewById(R.id.tv_date_week_lunar);
                    commonUtil.mode = floatingWidgetView.findViewById(R.id.tv_mode);
                    commonUtil.label = floatingWidgetView.findViewById(R.id.tv_label);
                    commonUtil.hint = floatingWidgetView.findViewById(R.id.tv_hint);
                    commonUtil.close = floatingWidgetView.findViewById(R.id.tv_close);
                    commonUtil.auto = floatingWidgetView.findViewById(R.id.tv_auto);
                    commonUtil.lShake = floatingWidgetView.findViewById(R.id.ll_shake);
                    commonUtil.shakeView = floatingWidgetView.findViewById(R.id.tv_shake);
                    commonUtil.count = floatingWidgetView.findViewById(R.id.tv_shake_count);
                    commonUtil.topic = floatingWidgetView.findViewById(R.id.tv_topic);
                    commonUtil.lTopic = floatingWidgetView.findViewById(R.id.ll_math);
                    commonUtil.answer = floatingWidgetView.findViewById(R.id.tv_answer);
                    commonUtil.error =  floatingWidgetView.findViewById(R.id.iv_clear);
                    commonUtil.button = floatingWidgetView.findViewById(R.id.number);
                    commonUtil.lText = floatingWidgetView.findViewById(R.id.ll_text);
                    commonUtil.text = floatingWidgetView.findViewById(R.id.tv_text);
                    commonUtil.gridLayout = floatingWidgetView.findViewById(R.id.gl_text);
                    commonUtil.lDecibel =  floatingWidgetView.findViewById(R.id.ll_decibel);
                    commonUtil.decibel = floatingWidgetView.findViewById(R.id.tv_decibel);
                    commonUtil.decibelCount = floatingWidgetView.findViewById(R.id.tv_decibel_count);
                    commonUtil.progressBar =  floatingWidgetView.findViewById(R.id.progressBar);
                    commonUtil.currentDb =  floatingWidgetView.findViewById(R.id.tv_current_db);
                    commonUtil.maxDb =  floatingWidgetView.findViewById(R.id.tv_max_db);
                    commonUtil.decibelTotal =  floatingWidgetView.findViewById(R.id.tv_decibel_total);
                    commonUtil.customImage =  floatingWidgetView.findViewById(R.id.custom_image);
                    commonUtil.videoView =  floatingWidgetView.findViewById(R.id.custom_video);
                    ImageView image = floatingWidgetView.findViewById(R.id.default_image);

                    // The default image is shown only when there are no custom photos and the
                    // close mode prefix is "0" or "1".
                    if ((customPhotoList == null || customPhotoList.isEmpty())&& Arrays.asList("0","1").contains(commonUtil.alarmUtil.getCloseAlarmMode().split("#")[0]))image.setVisibility(View.VISIBLE);
                    else image.setVisibility(View.GONE);

                    Solar solar = Solar.fromDate(new Date());
                    Lunar lunar = solar.getLunar();
                    // alarmBroadcastContentResult and closeAlarmMode run after the views are
                    // assigned, because they read the CommonUtil fields set above.
                    commonUtil.alarmBroadcastContentResult();
                    commonUtil.closeAlarmMode();

                    if (commonUtil.alarmUtil.isVibrate())VibrationUtil.vibrateRepeatedly(commonUtil.context);
                    // Volume is stored in tenths: a volume of 7 gives 0.7f.
                    commonUtil.setMediaVolume((float) (commonUtil.alarmUtil.getVolume()/10.0),hasVideo);

                    //图片处理
                    commonUtil.imageDealFull(customPhotoList);
                    //异步视频处理
                    commonUtil.asyncVideoDeal(customVideoList);

                    commonUtil.dateWeekLunar.setText(new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date())+" 周"+solar.getWeekInChinese()+"  "+lunar.getMonthInChinese()+"月"+lunar.getDayInChinese());
                    commonUtil.mode.setText(commonUtil.alarmUtil.getLabelType() == 0 ? "报时" : (commonUtil.alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒"));
                    commonUtil.label.setText(commonUtil.alarmUtil.getLabel());
                    // A positive interval shows the delay hint; otherwise the hint is hidden and
                    // the close button is widened to a 47dp row with 113.33dp side margins.
                    if (commonUtil.alarmUtil.getInterval()>0)commonUtil.hint.setText(commonUtil.alarmUtil.getInterval()+"分钟后提醒");
                    else {
                        commonUtil.hint.setVisibility(View.GONE);
                        int itemHeight = commonUtil.dpToPx(47);
                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
                        layoutParam.setMargins(commonUtil.dpToPx(113.33F),0,commonUtil.dpToPx(113.33F),0);
                        commonUtil.close.setLayoutParams(layoutParam);
                    }
                }else{
                    // The banner is at most 360dp wide; its height is 100dp when the device width
                    // is at most the fixed screen width, else 85dp.
                    int deviceWidth= commonUtil.getRealScreenWidth();
                    int screenWidth= Math.min(deviceWidth, commonUtil.dpToPx(360));
                    int reSize = deviceWidth<=commonUtil.getFixedScreenWidth()?100:85;
                    int screenHeight= commonUtil.dpToPx(reSize);
                    int displayParam= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_PHONE;
                    int windowFlags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(screenWidth,screenHeight,displayParam,windowFlags,PixelFormat.TRANSLUCENT);
                    // Anchored to the top edge and moved 12dp down.
                    params.gravity = Gravity.TOP;
                    params.y = commonUtil.dpToPx(12);

                    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    //初始化父布局
                    floatingWidgetView = (LayoutInflater.from(appContext)).inflate(R.layout.floating_top_layout, null);

                    // The background alpha comes from the alarm as a fraction: 0.5 gives
                    // (int)127.5 = 127.
                    Drawable drawable = ContextCompat.getDrawable(appContext,R.drawable.progress_shape);
                    if (drawable!=null)
                    {
                        int alpha = (int) (commonUtil.alarmUtil.getAlpha() * 255.0F);
                        drawable.setAlpha(alpha);
                        floatingWidgetView.setBackground(drawable);
                    }

                    //为父布局添加布局参数
                    windowManager.addView(floatingWidgetView, params);
                    commonUtil.mode = floatingWidgetView.findViewById(R.id.tv_top_type);
                    commonUtil.hint = floatingWidgetView.findViewById(R.id.tv_top_delay);
                    commonUtil.close = floatingWidgetView.findViewById(R.id.tv_top_close);
                    commonUtil.auto = floatingWidgetView.findViewById(R.id.tv_top_auto);
                    commonUtil.topic = floatingWidgetView.findViewById(R.id.tv_top_hint);
                    // A null label hides the hint line; an empty label still shows it.
                    if (commonUtil.alarmUtil.getLabel() != null){
                        commonUtil.topic.setVisibility(View.VISIBLE);
                        commonUtil.topic.setText(commonUtil.alarmUtil.getLabel());
                    }else commonUtil.topic.setVisibility(View.GONE);
                    commonUtil.customImage =  floatingWidgetView.findViewById(R.id.top_custom_image);
                    commonUtil.videoView =  floatingWidgetView.findViewById(R.id.top_custom_video);
                    //顶部弹窗
                    commonUtil.mode.setText(commonUtil.alarmUtil.getLabelType() == 0 ? "报时" : (commonUtil.alarmUtil.getLabelType() == 1 ? "闹钟" : "提醒"));
                    // Type 0 and any unknown type use the time-report background.
                    switch (commonUtil.alarmUtil.getLabelType()){
                        case 1:
                            commonUtil.mode.setBackgroundResource(R.drawable.alarm_shape);
                            break;
                        case 2:commonUtil.mode.setBackgroundResource(R.drawable.remind_shape);
                        break;
                        case 0:
                        default:commonUtil.mode.setBackgroundResource(R.drawable.report_time_shape);
                    }

                    if (commonUtil.alarmUtil.getInterval() > 0) {
                        commonUtil.hint.setVisibility(View.VISIBLE);
                    } else {
                        commonUtil.hint.setVisibility(View.GONE);
                    }
                    commonUtil.alarmBroadcastContentResult();
                    commonUtil.closeAlarmMode();
                    if (commonUtil.alarmUtil.isVibrate()) VibrationUtil.vibrateRepeatedly(commonUtil.context);
                    commonUtil.setMediaVolume((float) (commonUtil.alarmUtil.getVolume()/10.0),hasVideo);
                    //图片处理
                    commonUtil.imageDealTop(customPhotoList);
                    //异步视频处理
                    commonUtil.asyncVideoDeal(customVideoList);
                }
                // The window must take focus to receive key events, so it is made focusable only
                // when key-off is enabled.
                if (commonUtil.alarmUtil.isKeyOffDelay()){
                    floatingWidgetView.setFocusable(true);
                    floatingWidgetView.setFocusableInTouchMode(true);
                    floatingWidgetView.requestFocus();
                    floatingWidgetView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            //判断是音量键
                            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode==KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)){
                                // A volume key press delays the alarm when an interval is set;
                                // otherwise it logs and closes the alarm.
                                if (commonUtil.alarmUtil.getInterval()>0) commonUtil.delayRemind();
                                else {
                                    commonUtil.insertAlarmUsageStatistics(commonUtil.context,commonUtil.alarmUtil.getLabelType()==0?"报时":(commonUtil.alarmUtil.getLabelType()==1?"闹钟":"提醒"),
                                            DateUtils.formatDate(commonUtil.alarmUtil.getScheduledNotificationDateTime(), Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                            "操作：按键关闭", "响起时间：" + DateUtils.formatDate(commonUtil.time.getTime(), Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault())
                                            ,"关闭时间："+DateUtils.formatDate(Calendar.getInstance().getTime(), Arrays.asList("HH", ":", "nn",":","ss"), Locale.getDefault()));
                                    closeAlarm(false);
                                }
                                // Returning true marks the volume key as handled; other keys and
                                // key-up events return false.
                                return true;
                            }
                            return false;
                        }
                    });
                }

                // In the top banner the hint is still clickable after being hidden when the
                // interval is 0, but a hidden view receives no clicks.
                commonUtil.hint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonUtil.delayRemind();
                    }
                });
                // The close button logs a manual close before calling closeAlarm.
                commonUtil.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.i("AlarmWindowService:","手动关闭");
                        commonUtil.insertAlarmUsageStatistics(commonUtil.context,commonUtil.alarmUtil.getLabelType()==0?"报时":(commonUtil.alarmUtil.getLabelType()==1?"闹钟":"提醒"),
                                DateUtils.formatDate(commonUtil.alarmUtil.getScheduledNotificationDateTime(), Arrays.asList("HH", ":", "nn"), Locale.getDefault()),
                                "操作：手动关闭", "响起时间：" + DateUtils.formatDate(commonUtil.time.getTime(), Arrays.asList("HH", ":", "nn", ":", "ss"), Locale.getDefault())
                                ,"关闭时间："+DateUtils.formatDate(Calendar.getInstance().getTime(), Arrays.asList("HH", ":", "nn",":","ss"), Locale.getDefault()));
                        closeAlarm(false);
                    }
                });
            }
            // 开始闹钟关闭倒计时
            commonUtil.startCountdown();
        }
        // The countdown above is started for any intent with extras, even without a detail string,
        // and always uses the CommonUtil built by this call.
        return super.onStartCommand(intent, flags, startId);
    }
}
