/*
 * Hosts the Flutter UI and answers each call that Dart sends on one method channel, dispatching by
 * method name to native helpers for permission screens, app-op checks, stream volume, system
 * sounds, home-screen widgets and device-protected preferences. State is shared across calls. The
 * AudioManager and AudioDeviceHelper are fetched lazily and reused. set_volume saves the stream
 * and volume that redo_volume later writes back. The sound lists built by getRingtones, getAlarms
 * and getNotifications are what the matching current* calls search, so those lists should be
 * loaded first. configureFlutterEngine creates the channel before the device listener starts,
 * because that listener pushes connect events to Dart through it, and volume keys are reported to
 * Dart as "volume".
 */
package com.xq.pclock

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.AudioManager
import android.media.RingtoneManager
import android.media.audiofx.LoudnessEnhancer
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast

import com.zero.flutter_gromore_ads.utils.HookFlutterClipBordUtil

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import java.util.Locale

import me.carda.awesome_notifications.core.helper.AudioDeviceHelper
import me.carda.awesome_notifications.core.helper.AudioDeviceInfoWrapper
import me.carda.awesome_notifications.core.helper.DeviceConnectionListener
import me.carda.awesome_notifications.core.utils.CommonUtil
import me.carda.awesome_notifications.core.utils.DndUtils
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils
import me.carda.awesome_notifications.core.window.ResidentNotificationService

class MainActivity : FlutterActivity() {
    /**
     * Created on first need by setupDeviceListener, set_volume or redo_volume, so the listener and
     * the connected-device checks share one instance. Its monitoring stops in onDestroy.
     */
    private var audioDeviceHelper: AudioDeviceHelper? = null
    /**
     * Builds the intent for the system app-details screen of this package. Most vendor helpers
     * fall back to it when their own component cannot be started. FLAG_ACTIVITY_NEW_TASK lets it
     * be started through a plain Context as well as through this activity.
     */
    private fun getAppDetailSettingIntent(): Intent {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        return intent
    }

    /**
     * Maps the string Dart sends to a widget provider class. Any other string selects
     * MyAlarmWidget. That includes "null", which is what toString() gives for a call with no
     * arguments.
     */
    private fun getComponentName(context: Context, channel: String): ComponentName {
        return when (channel) {
            "weather" -> ComponentName(context, WeatherWidget::class.java)
            "clock" -> ComponentName(context, ClockWidget::class.java)
            "calendar" -> ComponentName(context, CalendarWidget::class.java)
            "world_time" -> ComponentName(context, WorldTimeWidget::class.java)
            else -> ComponentName(context, MyAlarmWidget::class.java)
        }
    }

    /**
     * Rebuilds localAudio from scratch on every call, so repeated calls never pile up entries.
     * Each track becomes a map with a string id, a title of singer and name joined by "-", the
     * duration under "milli" and the path under "uri". For singer "A" and name "B" the title is
     * "A-B". The list itself is the reply.
     */
    private fun getLocalAudio(context: Context, result: MethodChannel.Result) {
        this.localAudio = ArrayList()
        val getmusic = LocalMusicUtils.getmusic(context)
        for (myMusic in getmusic) {
            this.localAudio.add(
                hashMapOf<String, Any>(
                    Pair<String, Any>("id", myMusic.id.toString()),
                    Pair<String, Any>("title", myMusic.singer + "-" + myMusic.name),
                    Pair<String, Any>("milli", myMusic.duration),
                    Pair<String, Any>("uri", myMusic.path)
                )
            )
        }
        result.success(this.localAudio)
    }

    /**
     * Opens a security-app activity with this package name as an extra. There is no try block
     * here, so if the component is absent the exception leaves this method and the handler does
     * not reach result.success.
     */
    private fun goto360Permission(context: Context) {
        val intent = Intent("android.intent.action.MAIN")
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val packageName = getActivity().packageName
        intent.putExtra("packageName", packageName)
        intent.component = ComponentName(
            "com.qihoo360.mobilesafe",
            "com.qihoo360.mobilesafe.ui.index.AppEnterActivity"
        )
        context.startActivity(intent)
    }

    /**
     * Tries the vendor permission manager by explicit component. Any exception is logged and the
     * app-details screen opens instead, for example ActivityNotFoundException when that app is
     * absent.
     */
    private fun gotoHihonorPermission() {
        try {
            val intent = Intent()
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val comp = ComponentName(
                "com.hihonor.systemmanager",
                "com.hihonor.permissionmanager.ui.MainActivity"
            )
            intent.component = comp
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(getAppDetailSettingIntent())
        }
    }

    /**
     * Same pattern as gotoHihonorPermission with another system-manager package: the explicit
     * component is tried first, and any exception leads to app details.
     */
    private fun gotoHuaweiPermission() {
        try {
            val intent = Intent()
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val comp = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
            )
            intent.component = comp
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(getAppDetailSettingIntent())
        }
    }

    /**
     * Opens an activity inside the stock settings package by its nested class name, with the $
     * escaped in the literal, and passes this package as an extra. A failure falls back to app
     * details.
     */
    private fun gotoLGPermission(context: Context) {
        try {
            val intent = Intent("android.intent.action.MAIN")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val packageName = context.packageName
            intent.putExtra("packageName", packageName)
            val comp = ComponentName(
                "com.android.settings",
                "com.android.settings.Settings\$AccessLockSummaryActivity"
            )
            intent.setComponent(comp)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(getAppDetailSettingIntent())
        }
    }

    /**
     * The package extra is the literal "com.xq.pclock" rather than context.packageName, so it
     * names this app only while the application id stays the same. With no try block, a missing
     * component throws out to the caller.
     */
    private fun gotoLetvPermission(context: Context) {
        val intent = Intent()
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("packageName", "com.xq.pclock")
        val comp = ComponentName(
            "com.letv.android.letvsafe",
            "com.letv.android.letvsafe.PermissionAndApps"
        )
        intent.component = comp
        context.startActivity(intent)
    }

    /**
     * Uses an action with the default category instead of an explicit component, so the system
     * resolves whichever activity declares that action. If none does, app details open.
     */
    private fun gotoMeizuPermission() {
        try {
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory("android.intent.category.DEFAULT")
            intent.putExtra("packageName", "com.xq.pclock")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(getAppDetailSettingIntent())
        }
    }

    /**
     * Tries two editor activities in the same package in turn, each given the package under
     * "extra_pkgname". Only when both throw does the app-details screen open. The inner catch
     * drops its exception without logging it.
     */
    private fun gotoMiuiPermission(context: Context) {
        try {
            val intent =
                Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            intent.putExtra("extra_pkgname", context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent =
                    Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", context.packageName)
                context.startActivity(intent)
            } catch (e1: Exception) {
                // 否则跳转到应用详情
                startActivity(getAppDetailSettingIntent())
            }
        }
    }

    /**
     * Opens the vendor permission app by explicit component with the package name extra. On any
     * exception the app-details screen is used.
     */
    private fun gotoOppoPermission(context: Context) {
        try {
            val intent = Intent()
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("packageName", context.packageName)
            val comp = ComponentName(
                "com.coloros.securitypermission",
                "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"
            )
            intent.component = comp
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(getAppDetailSettingIntent())
        }
    }

    /**
     * Same pattern for another vendor's app: explicit component first, then app details on any
     * exception.
     */
    private fun gotoSonyPermission(context: Context) {
        try {
            val intent = Intent()
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("packageName", context.packageName)
            val comp = ComponentName(
                "com.sonymobile.cta",
                "com.sonymobile.cta.SomcCTAMainActivity"
            )
            intent.component = comp
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(getAppDetailSettingIntent())
        }
    }

    /**
     * Picks the activity by Build.MODEL. Because && binds tighter than ||, the test reads as
     * (contains the first string and not the longer one) or contains the third string. Matching
     * models get the tab activity with tabId "1", and every other model gets the detail activity
     * by its action. Neither path catches a launch failure.
     */
    private fun gotoVivoPermission(context: Context) {
        val model = Build.MODEL
        if (model.contains("Y85") && !model.contains("Y85A") || model.contains("vivo Y53L")) {
            val intent = Intent()
            intent.setClassName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.PurviewTabActivity"
            )
            intent.putExtra("packagename", context.packageName)
            intent.putExtra("tabId", "1")
            context.startActivity(intent)
        } else {
            val intent = Intent()
            intent.setClassName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
            )
            intent.setAction("secure.intent.action.softPermissionDetail")
            intent.putExtra("packagename", context.packageName)
            context.startActivity(intent)
        }
    }

    /**
     * If the app is not yet exempt from battery optimization, opens the per-app request dialog for
     * this package. If it is already exempt, opens the general optimization list, but only when
     * resolveActivity finds a handler, since startActivity throws ActivityNotFoundException
     * otherwise.
     */
    private fun ignoreBatteryOptimization(activity: Activity) {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        if (!powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
            @SuppressLint("BatteryLife") val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.setData(Uri.parse("package:" + activity.packageName))
            startActivity(intent)
        } else {
            val resolve =
                Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            if (this.packageManager.resolveActivity(resolve, 0) != null) {
                startActivity(resolve)
            }
        }
    }

    /**
     * Returns the first of two system-manager package names that getPackageInfo finds, trying them
     * in a fixed order. Returns null when neither is installed. The result says which package is
     * present, not merely whether one is.
     */
    private fun isAppInstalled(context: Context): String? {
        val packageManager = context.packageManager
        var packageName: String? = "com.huawei.systemmanager"
        try {
            packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            packageName = "com.hihonor.systemmanager"
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            } catch (e2: PackageManager.NameNotFoundException) {
                packageName = null
            }
        }
        return packageName
    }

    private fun load(context: Context, cursor: Cursor, list: ArrayList<HashMap<String, Any>>) {
        val keys: ArrayList<String> = ArrayList()
        // The do/while reads the current row before advancing, so the cursor is first moved to its
        // first row. A cursor with no rows gives an empty list.
        if (!cursor.isFirst && !cursor.moveToFirst()) {
            cursor.close()
            return
        }
        do {
            // Column positions come from RingtoneManager's index constants, not from
            // getColumnIndex, so they follow the layout of the cursor RingtoneManager returns.
            val title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
            val id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX)
            val uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + id
            // The title is the dedup key, so a row that repeats an earlier title is dropped even
            // when its uri differs.
            if (keys.indexOf(title) == -1) {
                list.add(
                    hashMapOf<String, Any>(
                        Pair<String, Any>("id", id),
                        Pair<String, Any>("title", title),
                        Pair<String, Any>("uri", uri)
                    )
                )
                keys.add(title)
            }
        } while (cursor.moveToNext())
        // The cursor is closed here and on the empty path, so the cursor from RingtoneManager
        // never outlives this call.
        cursor.close()
    }

    /**
     * Replaces alarms with a new list before filling it. currentAlarm searches this field, so
     * until getAlarms has run in this activity it finds nothing and falls back to the file name
     * with an empty id.
     */
    private fun loadAlarms(context: Context, result: MethodChannel.Result) {
        alarms = ArrayList<HashMap<String, Any>>()
        val ringtoneManager = RingtoneManager(context)
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM)
        val cursor = ringtoneManager.cursor
        load(context, cursor, alarms)
        result.success(alarms)
    }

    /**
     * Matches the default sound by comparing uri.toString() with each stored "uri" string. Every
     * match is written into current, so the last match wins. With no match, the file name becomes
     * the title and the id is "". current is cleared first, so an earlier answer never stays.
     */
    private fun loadCurrent(
        context: Context, list: ArrayList<HashMap<String, Any>>, uri: Uri,
        current: HashMap<String, Any>
    ) {
        current.clear()
        for (rt in list) {
            val title = rt["title"] as String
            val id = rt["id"] as String
            val u = rt["uri"] as String
            // This is an exact string match. A default uri whose text differs at all from the
            // built "base/id" form never matches here and takes the fallback below.
            if (uri.toString() == u) {
                current.putAll(
                    hashMapOf<String, Any>(
                        Pair<String, Any>("id", id),
                        Pair<String, Any>("title", title),
                        Pair<String, Any>("uri", u)
                    )
                )
            }
        }
        if (current.isEmpty()) {
            // The fallback title is whatever FileUtils.getFileName gives for the uri itself.
            val title: String = FileUtils.getFileName(context, uri).toString()
            val u: String = uri.toString()
            current.putAll(
                hashMapOf<String, Any>(
                    Pair<String, Any>("id", ""),
                    Pair<String, Any>("title", title),
                    Pair<String, Any>("uri", u)
                )
            )
        }
    }

    /**
     * Reads the system's actual default alarm uri and looks it up in alarms. The reply is the
     * shared currentAlarm map, which loadCurrent refills in place.
     */
    private fun loadCurrentAlarm(context: Context, result: MethodChannel.Result) {
        val currentUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM)
        loadCurrent(context, alarms, currentUri, currentAlarm)
        result.success(currentAlarm)
    }

    /**
     * The notification counterpart looks up the default notification sound in notifications and
     * replies with currentNotification.
     */
    private fun loadCurrentNotification(context: Context, result: MethodChannel.Result) {
        val currentUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION)
        loadCurrent(context, notifications, currentUri, currentNotification)
        result.success(currentNotification)
    }

    /**
     * The ringtone counterpart searches ringtones and replies with currentRingtone.
     */
    private fun loadCurrentRingtone(context: Context, result: MethodChannel.Result) {
        val currentUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
        loadCurrent(context, ringtones, currentUri, currentRingtone)
        result.success(currentRingtone)
    }

    /**
     * Same as loadAlarms for TYPE_NOTIFICATION. It replaces the notifications field that
     * currentNotification searches.
     */
    private fun loadNotifications(context: Context, result: MethodChannel.Result) {
        notifications = ArrayList<HashMap<String, Any>>()
        val ringtoneManager = RingtoneManager(context)
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION)
        val cursor = ringtoneManager.cursor
        load(context, cursor, notifications)
        result.success(notifications)
    }

    /**
     * Same as loadAlarms for TYPE_RINGTONE. It replaces the ringtones field that currentRingtone
     * searches.
     */
    private fun loadRingtones(context: Context, result: MethodChannel.Result) {
        ringtones = ArrayList<HashMap<String, Any>>()
        val ringtoneManager = RingtoneManager(context)
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE)
        val cursor = ringtoneManager.cursor
        load(context, cursor, ringtones)
        result.success(ringtones)
    }

    /**
     * Reads a preference and picks the getter from the runtime type of defValue. The
     * device-protected context is used only when CommonUtil.isDeviceProtectedStorage says so. A
     * Double is read through getFloat, so 0.1 comes back as the float nearest 0.1 widened to a
     * Double, not exactly 0.1. A default of any other type reads a String and, when none is
     * stored, returns defValue.toString().
     */
    private fun readToDeviceProtectedStorage(key: String, defValue: Any): Any {
        // 1. 根据设备类型选择上下文
        val context: Context = if (CommonUtil.isDeviceProtectedStorage(this.context)) {
            this.context.createDeviceProtectedStorageContext()
        } else {
            this.context
        }

        // 2. 获取SharedPreferences实例
        val prefs: SharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)

        // "alarm_on" is looked up as "flutter.alarm_on". writeToDeviceProtectedStorage builds the
        // same name, so both sides meet on one key.
        val flutterKey = "flutter.$key"

        return when (defValue) {
            is String -> prefs.getString(flutterKey, defValue) ?: defValue
            is Boolean -> prefs.getBoolean(flutterKey, defValue)
            is Int -> {
                // When the value under this key was stored as a Long, getInt throws
                // ClassCastException and the Long is returned instead, so an Int default can yield
                // a Long reply.
                try {
                    prefs.getInt(flutterKey, defValue)
                } catch (e: Exception) {
                    prefs.getLong(flutterKey, defValue.toLong())
                }
            }
            is Long -> prefs.getLong(flutterKey, defValue)
            is Float -> prefs.getFloat(flutterKey, defValue)
            is Double -> prefs.getFloat(flutterKey, defValue.toFloat()).toDouble()
            else -> prefs.getString(flutterKey, null) ?: defValue.toString()
        }
    }

    /**
     * Registers a listener that reports audio-device connects and disconnects to Dart under
     * HANDLERBLUE, then starts monitoring. Each event carries the current ringer state under
     * "isSilent" and the direction under "connect". Inside the object, isPhoneSilent is the
     * property, not the overload that takes an AudioManager. methodChannel!! throws if an event
     * arrives while the channel is null.
     */
    private fun setupDeviceListener() {
        if (audioDeviceHelper == null) {
            audioDeviceHelper = AudioDeviceHelper(context)
        }
        audioDeviceHelper!!.addListener(object : DeviceConnectionListener {
            override fun onDeviceConnected(device: AudioDeviceInfoWrapper?) {
                methodChannel!!.invokeMethod(
                    this@MainActivity.HANDLERBLUE,
                    mapOf(
                        Pair("isSilent", isPhoneSilent),
                        Pair("connect", true)
                    )
                )
            }

            override fun onDeviceDisconnected(device: AudioDeviceInfoWrapper?) {
                methodChannel!!.invokeMethod(
                    this@MainActivity.HANDLERBLUE,
                    mapOf(
                        Pair("isSilent", isPhoneSilent),
                        Pair("connect", false)
                    )
                )
            }
        })
        audioDeviceHelper!!.startMonitoring()
    }

    /**
     * Opens a power-saving manager activity by explicit component. With no try block, an absent
     * component throws out of the handler before result.success.
     */
    private fun vivoBatteryManagement() {
        val intent = Intent()
        val componentName =
            ComponentName(
                "com.iqoo.powersaving",
                "com.iqoo.powersaving.PowerSavingManagerActivity"
            )
        intent.setComponent(componentName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Writes always go through the device-protected context, without the CommonUtil check the
     * reader uses. A Double is kept as a Float, the type the reader reads it as. Values of any
     * other type are skipped, yet the caller still reports success. apply() is asynchronous, so a read that follows at once may see the old
     * value.
     */
    private fun writeToDeviceProtectedStorage(key: String, value: Any) {
        val context = context.createDeviceProtectedStorageContext()
        val prefs: SharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)
        val flutterKey = "flutter.$key"

        when (value) {
            is String -> prefs.edit().putString(flutterKey, value).apply()
            is Boolean -> prefs.edit().putBoolean(flutterKey, value).apply()
            is Int -> prefs.edit().putInt(flutterKey, value).apply()
            is Long -> prefs.edit().putLong(flutterKey, value).apply()
            is Float -> prefs.edit().putFloat(flutterKey, value).apply()
            is Double -> prefs.edit().putFloat(flutterKey, value.toFloat()).apply()
        }
    }

    /**
     * Calls the hidden AppOpsManager.checkOpNoThrow(int, int, String) by reflection for op 10020
     * with this uid and package, and answers true only for MODE_ALLOWED. Any reflection failure is
     * logged and yields false, such as the method being absent or the result not being an Int.
     */
    fun canShowLockView(context: Context): Boolean {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return try {
            val method = ops.javaClass.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            val result = method.invoke(ops, 10020, Process.myUid(), context.packageName) as Int
            result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Looks up a vendor AppOpsManagerEx class by reflection and prints each of its public field
     * names to stdout. It then reads the static op code and invokes checkHwOpNoThrow on a new
     * instance with this uid and package. Any exception from a missing class, field or method
     * yields false.
     */
    fun checkHhBackPopPermission(context: Context): Boolean {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        try {
            val clsAppOpsMgrEx: Class<*> = Class.forName("com.hihonor.android.app.AppOpsManagerEx")
            val array = clsAppOpsMgrEx.fields
            for (field in array) {
                println("荣耀：" + field.name)
            }
            // The field is static, so the object passed to getInt is ignored, and passing the
            // Class is enough.
            val popInt = clsAppOpsMgrEx.getField("HW_OP_CODE_POPUP_BACKGROUND_WINDOW").getInt(clsAppOpsMgrEx)
            val checkHwOpNoThrow =
                clsAppOpsMgrEx.getDeclaredMethod(
                    "checkHwOpNoThrow",
                    AppOpsManager::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )
            // getDeclaredMethod can return a non-public method, so access checks are switched off
            // before invoke.
            checkHwOpNoThrow.isAccessible = true
            val result = checkHwOpNoThrow.invoke(
                clsAppOpsMgrEx.newInstance(),
                appOpsManager,
                popInt,
                Process.myUid(),
                packageName
            ) as Int
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Follows the same reflective sequence as checkHhBackPopPermission on the other vendor's class
     * and logs the op result under the tag "checkHwBackPopPermission". A missing class, field or
     * method yields false.
     */
    fun checkHwBackPopPermission(context: Context): Boolean {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        try {
            val clsAppOpsMgrEx: Class<*> = Class.forName("com.huawei.android.app.AppOpsManagerEx")
            val popInt = clsAppOpsMgrEx.getField("HW_OP_CODE_POPUP_BACKGROUND_WINDOW").getInt(clsAppOpsMgrEx)
            val mthCheckHwOpNoThrow = clsAppOpsMgrEx.getDeclaredMethod(
                "checkHwOpNoThrow",
                AppOpsManager::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            mthCheckHwOpNoThrow.isAccessible = true
            val result = mthCheckHwOpNoThrow.invoke(
                clsAppOpsMgrEx.newInstance(),
                appOpsManager,
                popInt,
                Process.myUid(),
                packageName
            ) as Int
            Log.i("checkHwBackPopPermission", "result=$result")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * This channel name is shared with the Dart side. onKeyDown opens a second MethodChannel on
     * the same name to send "volume".
     */
    private val METHOD_CHANNEL = "com.xq.pclock.flutter/android"
    /**
     * The strings from here on are the method names Dart sends. The handler compares them with ==,
     * so each must match the Dart side exactly.
     */
    private val LAUNCH_APP_DETAIL = "launch_app_detail"
    private val ISOVERLAY = "is_overLay"
    private val OPENOVERLAY = "open_overLay"
    private val ISBATTERYOPT = "is_battery_opt"
    private val BATTERYOPT = "battery_opt"
    private val VIVOBATTERYOPT = "vivo_battery_opt"
    private val ISLOCKSHOW = "is_lock_show"
    private val ISBACKPOP = "is_back_pop"
    private val OPENPERMISSION = "open_permission"
    private val CHECKHWBACKPOP = "check_hw_back_pop"
    private val CHECKHHBACKPOP = "check_hh_back_pop"
    private val ISSILENTMODE = "is_silent_mode"
    private val ISOPPOBGSTART = "is_oppo_bg_start"
    private val SETVOLUME = "set_volume"
    private val REDOVOLUME = "redo_volume"
    /**
     * Unlike the others, this name travels from native code to Dart. The device listener uses it
     * for connect and disconnect events.
     */
    private val HANDLERBLUE = "handler_blue"
    private val RESIDENT_NOTIFICATION = "resident_notification"
    private val CLOSE_RESIDENT_NOTIFICATION = "close_resident_notification"
    private val OPEN_HUAWEI_PHONE_MANAGER = "open_huawei_phone_manager"
    private val REGUMENG = "reg_umeng"
    private val VOLUME_BOOST = "volume_boost"
    private val CLOSE_VOLUME_BOOST = "close_volume_boost"
    private val OPEN_NOTIFICATION_POLICY_ACCESS = "open_notification_policy_access"
    private val HAS_NOTIFICATION_POLICY_ACCESS = "has_notification_policy_access"
    private val DO_NOT_DISTURB = "do_not_disturb"

    /**
     * The three sound lists are replaced by getRingtones, getAlarms and getNotifications and
     * searched by the matching current* calls.
     */
    private var ringtones = ArrayList<HashMap<String, Any>>()
    private var alarms = ArrayList<HashMap<String, Any>>()
    private var notifications = ArrayList<HashMap<String, Any>>()
    /**
     * Each current map is one long-lived object that loadCurrent clears and refills, and that same
     * object is sent as the reply.
     */
    private var currentRingtone = HashMap<String, Any>()
    private var currentAlarm = HashMap<String, Any>()
    private var currentNotification = HashMap<String, Any>()
    /**
     * Rebuilt on each getLocalAudio call and sent as that call's reply.
     */
    private var localAudio = arrayListOf<HashMap<String, Any>>()
    /**
     * Fetched lazily by whichever path needs it first and reused afterwards.
     */
    private var audioManager: AudioManager? = null
    // The boost set by volume_boost, kept so the next boost or close_volume_boost reaches it.
    private var loudnessEnhancer: LoudnessEnhancer? = null
    /**
     * lastStreamType and lastVolume are saved by set_volume and written back by redo_volume.
     * Before the first set_volume the stream type is -1, and redo_volume has nothing to put back.
     */
    private var lastStreamType = -1
    /**
     * The volume, in the stream's own steps, that set_volume found before changing it. It is reset
     * to 0 at the start of each set_volume.
     */
    private var lastVolume = 0
    /**
     * Null until configureFlutterEngine assigns it. Every later use goes through !!.
     */
    private var methodChannel: MethodChannel? = null

    /**
     * Registers the generated plugins, passes the engine to HookFlutterClipBordUtil, creates the
     * channel, starts device monitoring and installs the call handler. It then lets the window
     * draw into a display cutout.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        HookFlutterClipBordUtil.hookClipBoard(flutterEngine)
        methodChannel =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, METHOD_CHANNEL)
        // Fetched once and captured by the widget branches of the handler.
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // This call must follow the channel assignment, because the listener it registers calls
        // methodChannel!! on each device event.
        setupDeviceListener()
        methodChannel!!.setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
            val prefs: SharedPreferences = SharedPreferencesUtils.getSharedPreferences(context)
            // static_sound_bell is read on every call, so a change made from Dart applies to the
            // next call, and a missing key counts as true. When it is false and the ringer is
            // silent or vibrate, set_volume and redo_volume change the volume only if an audio
            // device is connected. When it is true, they always do.
            val staticSoundBell = prefs.getBoolean("flutter.static_sound_bell",true)
            // A null package argument is not equal to "", so it takes the first branch and passes
            // null to startMarket.
            if (methodCall.method == LAUNCH_APP_DETAIL) {
                val appPkg = methodCall.argument<String>("package")
                if (appPkg != "") {
                    val marketTools = MarketTools()
                    marketTools.startMarket(this.context, appPkg)
                } else {
                    val marketTools = MarketTools()
                    marketTools.startMarket(this.context)
                }
                result.success(true)
            } else if (methodCall.method == REDOVOLUME) {
                // redo_volume writes lastVolume back to lastStreamType. It replies 0 when Do Not
                // Disturb is on and this app lacks notification-policy access, and 1 otherwise.
                // That includes the case before any set_volume, when the stream is -1 and nothing
                // is written. lastStreamType is not reset afterwards, so a second redo writes the
                // same saved volume again.
                if (audioDeviceHelper == null) {
                    audioDeviceHelper = AudioDeviceHelper(context)
                }
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if(DndUtils.isDoNotDisturbOn(context) && !notificationManager.isNotificationPolicyAccessGranted){
                    result.success(0)
                }else if(lastStreamType == -1){
                    result.success(1)
                }else{
                    if(audioManager == null){
                        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    }
                    if(isPhoneSilent(audioManager!!) && !staticSoundBell){
                        if(audioDeviceHelper!!.isAnyAudioDeviceConnected){
                            audioManager!!.setStreamVolume(lastStreamType,lastVolume, 0)
                        }
                    }else{
                        audioManager!!.setStreamVolume(lastStreamType,lastVolume, 0)
                    }
                    result.success(1)
                }
            } else if (methodCall.method == SETVOLUME) {
                // set_volume sets a stream to a fraction of its maximum and records the stream and
                // its previous volume for redo_volume. When Do Not Disturb is on without
                // notification-policy access it replies 0 and changes nothing. Otherwise it
                // replies 1.
                if (audioDeviceHelper == null) {
                    audioDeviceHelper = AudioDeviceHelper(context)
                }
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if(DndUtils.isDoNotDisturbOn(context) && !notificationManager.isNotificationPolicyAccessGranted){
                    result.success(0)
                }else{
                    lastVolume = 0
                    // Read as Number so Dart may send an int or a double. A missing volume,
                    // isAlarm or isMusic throws through !!.
                    val volume = methodCall.argument<Number>("volume")!!.toDouble()
                    val isAlarm = methodCall.argument<Boolean>("isAlarm")!!
                    val isMusic = methodCall.argument<Boolean>("isMusic")!!
                    // isMusic picks STREAM_MUSIC. Otherwise, with no audio device connected,
                    // isAlarm chooses between STREAM_ALARM and STREAM_NOTIFICATION; with a device
                    // connected, STREAM_MUSIC is used.
                    var streamType = AudioManager.STREAM_ALARM
                    if (isMusic) {
                        streamType = AudioManager.STREAM_MUSIC
                    } else if (!audioDeviceHelper!!.isAnyAudioDeviceConnected) {
                        streamType = if (isAlarm) AudioManager.STREAM_ALARM else AudioManager.STREAM_NOTIFICATION
                    } else {
                        streamType = AudioManager.STREAM_MUSIC
                    }
                    // Saved before the silent-mode check, so redo_volume still has a stream to
                    // write back to even when the volume is left unchanged.
                    lastStreamType = streamType
                    if (audioManager == null) {
                        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    }
                    // The level before the change. This is what redo_volume restores.
                    lastVolume = audioManager!!.getStreamVolume(lastStreamType)
                    val max = audioManager!!.getStreamMaxVolume(lastStreamType)

                    // The level is truncated: volume 0.5 with max 7 gives (3.5).toInt() = 3. A
                    // fraction above 1.0 gives an index above max.
                    if(isPhoneSilent(audioManager!!) && !staticSoundBell){
                        if(audioDeviceHelper!!.isAnyAudioDeviceConnected){
                            audioManager!!.setStreamVolume(streamType, (volume * max).toInt(), 0)
                        }
                    }else{
                        audioManager!!.setStreamVolume(streamType, (volume * max).toInt(), 0)
                    }
                    result.success(1)
                }
            } else if (methodCall.method == RESIDENT_NOTIFICATION) {
                // From API 26 the service is started with startForegroundService, which requires
                // the service to call startForeground soon after. Earlier versions use
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(
                        Intent(
                            context,
                            ResidentNotificationService::class.java
                        )
                    )
                } else {
                    startService(
                        Intent(
                            context,
                            ResidentNotificationService::class.java
                        )
                    )
                }
                result.success(true)
            } else if (methodCall.method == CLOSE_RESIDENT_NOTIFICATION) {
                // Stops the resident service, then asks ResidentNotification to close its
                // notification.
                stopService(
                    Intent(
                        context,
                        ResidentNotificationService::class.java
                    )
                )
                ResidentNotification.closeNotification()
                result.success(true)
            } else if (methodCall.method == ISOVERLAY) {
                // Reports whether this app may draw overlays.
                result.success(Settings.canDrawOverlays(this))
            } else if (methodCall.method == OPENOVERLAY) {
                // Opens the overlay permission page for this package and replies true at once.
                // Dart learns the outcome only by calling is_overLay again.
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                intent.setData(Uri.parse("package:$packageName"))
                startActivityForResult(intent, 0)
                result.success(true)
            } else if (methodCall.method == ISBATTERYOPT) {
                // Reports whether this package is already exempt from battery optimization.
                val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                result.success(powerManager.isIgnoringBatteryOptimizations(activity.packageName))
            } else if (methodCall.method == BATTERYOPT) {
                // ignoreBatteryOptimization chooses between the request dialog and the general
                // list. The reply is true in either case.
                ignoreBatteryOptimization(this.activity)
                result.success(true)
            } else if (methodCall.method == ISLOCKSHOW) {
                // The manufacturer is lowercased with Locale.ROOT, so locale casing rules cannot
                // alter the match. Three manufacturers have a check, and every other one gets
                // false. With getVivoLockStatus, state 1 gives false and any other value true. A
                // failed query also returns 1, so an unreadable state reads as not allowed.
                when (Build.MANUFACTURER.lowercase(Locale.ROOT)) {
                    "meizu" -> result.success(meizuCanShowLockView(this.context))
                    "xiaomi" -> result.success(canShowLockView(this.context))
                    "vivo" -> if (getVivoLockStatus(
                            this.context
                        ) == 1
                    ) {
                        result.success(false)
                    } else {
                        result.success(true)
                    }

                    else -> result.success(false)
                }
            } else if (methodCall.method == ISBACKPOP) {
                // Dispatches to one of five manufacturer checks, each of which answers false when
                // its reflection or query fails. getvivoBgStartActivityPermissionStatus maps 1 to
                // false and any other state to true. Unlisted manufacturers get false.
                when (Build.MANUFACTURER.lowercase(Locale.ROOT)) {
                    "huawei" -> result.success(huaWeiBackPopPermission(this.context))
                    "xiaomi" -> result.success(isAllowedBackPopPermission(this.context))
                    "vivo" -> if (getvivoBgStartActivityPermissionStatus(
                            this.context
                        ) == 1
                    ) {
                        result.success(false)
                    } else {
                        result.success(true)
                    }

                    "oppo" -> result.success(getOppoBgStartActivityPermissionStatus(this.context))
                    "honor" -> result.success(honorBackPopPermission(this.context))
                    else -> result.success(false)
                }
            } else if (methodCall.method == OPENPERMISSION) {
                // Opens the manufacturer's permission page, or app details for an unlisted
                // manufacturer. It replies true whichever page opened, but a helper without a try
                // block can throw before the reply.
                val manufacturer = Build.MANUFACTURER
                when (manufacturer.lowercase(Locale.ROOT)) {
                    "huawei" -> {
                        gotoHuaweiPermission()
                    }

                    "xiaomi" -> {
                        gotoMiuiPermission(this.context)
                    }

                    "sony" -> {
                        gotoSonyPermission(this.context)
                    }

                    "oppo" -> {
                        gotoOppoPermission(this.context)
                    }

                    "letv" -> {
                        gotoLetvPermission(this.context)
                    }

                    "vivo" -> {
                        gotoVivoPermission(this.context)
                    }

                    "honor" -> {
                        gotoHihonorPermission()
                    }

                    "meizu" -> {
                        gotoMeizuPermission()
                    }

                    "lg" -> {
                        gotoLGPermission(this.context)
                    }

                    "360" -> {
                        goto360Permission(this.context)
                    }

                    else -> {
                        context.startActivity(getAppDetailSettingIntent())
                    }
                }
                result.success(true)
            } else if (methodCall.method == CHECKHWBACKPOP) {
                // Both branches reply with the Boolean from the matching reflective check, which
                // is false whenever the vendor class cannot be used.
                result.success(checkHwBackPopPermission(this.context))
            } else if (methodCall.method == CHECKHHBACKPOP) {
                result.success(checkHhBackPopPermission(this.context))
            } else if (methodCall.method == ISSILENTMODE) {
                // A ringer mode of silent or vibrate counts as silent.
                if (audioManager == null) {
                    audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                }
                result.success(isPhoneSilent(audioManager!!))
            } else if (methodCall.method == ISOPPOBGSTART) {
                // A true reply only says the op query could be run; see
                // isOppoBgStartPermissionAvailable.
                result.success(isOppoBgStartPermissionAvailable(context))
            } else if (methodCall.method == "getRingtones") {
                // These literal method names fill the cached sound lists that the current* names
                // below search.
                loadRingtones(this.context, result)
            } else if (methodCall.method == "getNotifications") {
                loadNotifications(this.context, result)
            } else if (methodCall.method == "getAlarms") {
                loadAlarms(this.context, result)
            } else if (methodCall.method == "currentRingtone") {
                // Each current* call matches the system default against a list loaded above, so
                // calling it first returns only the file-name fallback.
                loadCurrentRingtone(this.context, result)
            } else if (methodCall.method == "currentAlarm") {
                loadCurrentAlarm(this.context, result)
            } else if (methodCall.method == "currentNotification") {
                loadCurrentNotification(this.context, result)
            } else if (methodCall.method == "getLocalAudio") {
                // getLocalAudio sends its own reply.
                getLocalAudio(this.context, result)
            }else if (methodCall.method == OPEN_HUAWEI_PHONE_MANAGER) {
                // openHuaweiPhoneManager acts only for two manufacturers. On others nothing opens,
                // yet the reply is still true.
                openHuaweiPhoneManager(this.context)
                result.success(true)
            } else if (methodCall.method == VIVOBATTERYOPT) {
                // The helper starts its component without a try block, so the reply is sent only
                // when that start succeeds.
                vivoBatteryManagement()
                result.success(true)
            }else if (methodCall.method == "add_app_widget") {
                // Replies 1 when requestPinAppWidget returns true and 0 when it returns false. It
                // also replies 0 when pinning is unsupported or the API level is below 26, and -1
                // when ShortcutPermission.check gives anything but 0. The widget is chosen from
                // the argument's toString through getComponentName.
                val componentName = getComponentName(
                    context,
                    methodCall.arguments.toString()
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (appWidgetManager.isRequestPinAppWidgetSupported) {
                        val shortcutPermission = ShortcutPermission.check(context)
                        if (shortcutPermission == 0) {
                            val pinnedWidget = appWidgetManager.requestPinAppWidget(
                                componentName,
                                null,
                                null
                            )
                            result.success(if (pinnedWidget) 1 else 0)
                        } else {
                            result.success(-1)
                        }
                    } else {
                        result.success(0)
                    }
                } else {
                    result.success(0)
                }
            } else if (methodCall.method == "exist_app_widget") {
                // True when at least one instance of that provider exists on a home screen.
                val componentName = getComponentName(
                    context,
                    methodCall.arguments.toString()
                )
                val widgetIds = appWidgetManager.getAppWidgetIds(componentName)
                result.success(widgetIds.isNotEmpty())
            } else if (methodCall.method == "shortcut_app_widget") {
                // requestPinAppWidget exists only from API 26, so earlier versions reply false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    result.success(appWidgetManager.isRequestPinAppWidgetSupported)
                } else {
                    result.success(false)
                }
            } else if (methodCall.method == VOLUME_BOOST) {
                // setTargetGain takes millibels, so a boost of 1.5 becomes 1500 mB, or 15 dB.
                // Session 0 attaches the effect to the global output mix. A boost of 0.0 leaves it
                // disabled, and a missing argument throws through !!. The previous boost is
                // released.
                val volumeBoost = methodCall.argument<Double>("volumeBoost")
                loudnessEnhancer?.release()
                loudnessEnhancer = LoudnessEnhancer(0)
                loudnessEnhancer!!.setTargetGain((volumeBoost!! * 1000).toInt())
                loudnessEnhancer!!.setEnabled(volumeBoost != 0.0)
                result.success(1)

            }else if (methodCall.method == CLOSE_VOLUME_BOOST) {
                // The boost that volume_boost set is disabled.
                loudnessEnhancer?.enabled = false
                result.success(true)
            } else if (methodCall.method == OPEN_NOTIFICATION_POLICY_ACCESS) {
                // Opens the Do Not Disturb access settings list. set_volume and redo_volume need
                // that access while Do Not Disturb is on.
                val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                result.success(true)
            }  else if (methodCall.method == HAS_NOTIFICATION_POLICY_ACCESS) {
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Reports whether notification-policy access is granted.
                result.success(notificationManager.isNotificationPolicyAccessGranted)
            } else if (methodCall.method == DO_NOT_DISTURB) {
                // DndUtils decides whether Do Not Disturb is active.
                result.success(DndUtils.isDoNotDisturbOn(this.context))
            } else if (methodCall.method == "writeToDE") {
                // A missing key or value yields an INVALID_ARGS error, and nothing is written.
                val key = methodCall.argument<String>("key")
                val value = methodCall.argument<Any>("value")

                if (key != null && value != null) {
                    writeToDeviceProtectedStorage(key, value)
                    result.success(true)
                } else {
                    result.error("INVALID_ARGS", "Key or value is null", null)
                }
            } else if (methodCall.method == "readToDE") {
                val key = methodCall.argument<String>("key")
                // A missing defaultValue throws through !!, since its runtime type is what picks
                // the getter. A missing key yields INVALID_ARGS.
                val defaultValue = methodCall.argument<Any>("defaultValue")
                if (key != null) {
                    val value = readToDeviceProtectedStorage(key, defaultValue!!)
                    result.success(value)
                } else {
                    result.error("INVALID_ARGS", "Key or value is null", null)
                }
            } else {
                // Any other method name is answered as not implemented.
                result.notImplemented()
            }
        }

        // From API 28, SHORT_EDGES lets content extend into the cutout along the short edges. The
        // attributes are copied, changed and assigned back, because assigning window.attributes is
        // what makes the window apply the new mode.
        val attrib = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attrib.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = attrib
    }

    /**
     * Calls checkOpNoThrow by reflection for op 10003 with this uid and package, and answers true
     * only for MODE_ALLOWED. Any failure is logged and yields false.
     */
    fun getOppoBgStartActivityPermissionStatus(context: Context): Boolean {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return try {
            val method = ops.javaClass.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            val result = method.invoke(ops, 10003, Process.myUid(), context.packageName) as Int
            result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Queries a vendor permission provider for the row whose pkgname is this package and returns
     * that row's "currentstate" integer. With no cursor, no row or any Throwable it returns 1,
     * which the is_lock_show branch reads as not allowed.
     */
    fun getVivoLockStatus(context: Context): Int {
        val packName = context.packageName
        var state = 1
        try {
            val uri =
                Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action")
            val selection = "pkgname = ?"
            val selectionArgs = arrayOf(packName)
            val cursor =
                context.contentResolver.query(uri, null, selection, selectionArgs, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 for an absent column, and getInt then throws. The
                    // catch turns that into the default 1.
                    state = cursor.getInt(cursor.getColumnIndex("currentstate"))
                    cursor.close()
                    return state
                } else {
                    cursor.close()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return 1
    }

    /**
     * Runs the same query against the background-start table, with the same default of 1, which
     * is_back_pop reads as not allowed.
     */
    fun getvivoBgStartActivityPermissionStatus(context: Context): Int {
        val packName = context.packageName
        var state = 1
        try {
            val uri =
                Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity")
            val selection = "pkgname = ?"
            val selectionArgs = arrayOf(packName)
            val cursor =
                context.contentResolver.query(uri, null, selection, selectionArgs, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    state = cursor.getInt(cursor.getColumnIndex("currentstate"))
                    cursor.close()
                    return state
                } else {
                    cursor.close()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return 1
    }

    /**
     * Follows the same reflective path as checkHhBackPopPermission, but answers whether
     * checkHwOpNoThrow returned MODE_ALLOWED. Any failure yields false.
     */
    fun honorBackPopPermission(context: Context): Boolean {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        return try {
            val clsAppOpsMgrEx: Class<*> = Class.forName("com.hihonor.android.app.AppOpsManagerEx")
            val popInt = clsAppOpsMgrEx.getField("HW_OP_CODE_POPUP_BACKGROUND_WINDOW").getInt(clsAppOpsMgrEx)
            val method = clsAppOpsMgrEx.getDeclaredMethod(
                "checkHwOpNoThrow",
                AppOpsManager::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            method.isAccessible = true
            val result = method.invoke(
                clsAppOpsMgrEx.newInstance(),
                appOpsManager,
                popInt,
                Process.myUid(),
                packageName
            ) as Int
            result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Works like honorBackPopPermission on the other AppOpsManagerEx class, answering true only
     * for MODE_ALLOWED and false on any reflection failure.
     */
    fun huaWeiBackPopPermission(context: Context): Boolean {
        val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        return try {
            val clsAppOpsMgrEx: Class<*> = Class.forName("com.huawei.android.app.AppOpsManagerEx")
            //反射com.huawei.android.app.AppOpsManagerEx里的HW_OP_CODE_POPUP_BACKGROUND_WINDOW字段
            val popInt = clsAppOpsMgrEx.getField("HW_OP_CODE_POPUP_BACKGROUND_WINDOW").getInt(clsAppOpsMgrEx)

            //反射com.huawei.android.app.AppOpsManagerEx里的checkHwOpNoThrow方法
            val mthCheckHwOpNoThrow = clsAppOpsMgrEx.getDeclaredMethod("checkHwOpNoThrow",  AppOpsManager::class.java,  Int::class.java,  Int::class.java, String::class.java)
            mthCheckHwOpNoThrow.isAccessible = true
            //执行mthCheckHwOpNoThrow方法之后返回的int
            val result = mthCheckHwOpNoThrow.invoke(clsAppOpsMgrEx.newInstance(), appOpsManager, popInt, Process.myUid(), this.packageName) as Int
            //result  0：已允许 1：拒绝
            result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Calls checkOpNoThrow by reflection for op 10021 and answers true only for MODE_ALLOWED. Any
     * failure is logged and yields false.
     */
    fun isAllowedBackPopPermission(context: Context): Boolean {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return try {
            val method = ops.javaClass.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            val result = method.invoke(ops, 10021, Process.myUid(), context.packageName) as Int
            result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Answers true as soon as checkOpNoThrow for op 10003 can be found and invoked; the mode it
     * returns plays no part. That is what sets it apart from
     * getOppoBgStartActivityPermissionStatus. Any exception gives false without logging.
     */
    fun isOppoBgStartPermissionAvailable(context: Context): Boolean {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return try {
            val method = ops.javaClass.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            method.invoke(ops, 10003, Process.myUid(), context.packageName)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The public form of the ringer check, used by the device listener. It fetches audioManager
     * lazily and counts vibrate as silent, like the private overload that takes an AudioManager.
     */
    val isPhoneSilent: Boolean
        get() {
            if (audioManager == null) {
                audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }
            val mode = audioManager!!.ringerMode
            return mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE
        }

    /**
     * Opens the details page for appPkg through a market: URI. A null or empty appPkg returns
     * without doing anything.
     */
    fun launchAppDetail(appPkg: String?) {
        if (TextUtils.isEmpty(appPkg)) return
        val uri = Uri.parse("market://details?id=$appPkg")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * 判断魅族手机锁屏是否可显示
     */
    fun meizuCanShowLockView(context: Context): Boolean {
        // Uses checkOp rather than checkOpNoThrow for op 24. A SecurityException from that call
        // reaches here wrapped by invoke and is caught like any other failure, yielding false.
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return try {
            val method = ops.javaClass.getMethod(
                "checkOp",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            val op = method.invoke(ops, 24, Process.myUid(), context.packageName) as Int
            op == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // Monitoring started by configureFlutterEngine stops with the activity.
    override fun onDestroy() {
        audioDeviceHelper?.stopMonitoring()
        super.onDestroy()
    }

    /**
     * The volume keys always adjust STREAM_MUSIC, whatever stream is playing, and show the system
     * slider, after which Dart is told through "volume". Returning true consumes the key, so the
     * default handling does not also adjust a stream. Other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (this.audioManager == null) {
                this.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }
            val streamType = AudioManager.STREAM_MUSIC
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                this.audioManager!!.adjustStreamVolume(
                    streamType,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI
                )
            } else {
                this.audioManager!!.adjustStreamVolume(
                    streamType,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI
                )
            }
            // Builds a new MethodChannel object on the existing channel name. flutterEngine!!
            // throws if no engine is attached.
            MethodChannel(flutterEngine!!.dartExecutor.binaryMessenger, METHOD_CHANNEL)
                .invokeMethod("volume", null)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * For the first manufacturer, opens the startup-app list. If that fails, it launches whichever
     * system-manager package isAppInstalled finds; only when none is found does it show a toast
     * and open app details. For the second manufacturer it tries the startup list, then the
     * manager's main screen, then app details. If the found package has no launch intent, nothing
     * opens.
     */
    fun openHuaweiPhoneManager(context: Context) {
        // Kotlin's lowercase() uses the invariant locale. Only two manufacturer values are
        // handled, and for any other this method does nothing.
        val manufacturer = Build.MANUFACTURER.lowercase()
        if (manufacturer == "huawei") {
            try {
                // 打开华为手机管家
                val intent = Intent()
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val comp = ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                )
                intent.setComponent(comp)
                context.startActivity(intent)
            } catch (e: Exception) {
                // 启动已安装的手机管家，未找到时跳转到应用详情页面
                val packageName = isAppInstalled(context)
                if (packageName != null) {
                    val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(launchIntent)
                    }
                } else {
                    Toast.makeText(
                        context,
                        "未找到手机管家，请手动设置",
                        Toast.LENGTH_SHORT
                    ).show()
                    context.startActivity(getAppDetailSettingIntent())
                }
            }
        } else if (manufacturer == "honor") {
            try {
                // 打开荣耀手机管家
                val intent = Intent()
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val comp = ComponentName(
                    "com.hihonor.systemmanager",
                    "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                )
                intent.setComponent(comp)
                context.startActivity(intent)
            } catch (e: Exception) {
                // Reached when the startup list cannot be started. The manager's main screen is
                // the next try before app details.
                try {
                    val intent = Intent()
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val comp = ComponentName(
                        "com.hihonor.systemmanager",
                        "com.hihonor.systemmanager.mainscreen.MainScreenActivity"
                    )
                    intent.setComponent(comp)
                    context.startActivity(intent)
                }catch (e: Exception){
                    context.startActivity(getAppDetailSettingIntent())
                }
            }
        }
    }

    /**
     * A ringer mode of silent or vibrate counts as silent. The public isPhoneSilent property gives
     * the same answer after fetching its own manager.
     */
    private fun isPhoneSilent(audioManager: AudioManager): Boolean {
        val mode = audioManager.ringerMode
        return mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE
    }
}
