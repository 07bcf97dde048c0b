/*
 * Handles the boot broadcasts. First it reads an authorization flag from device-protected storage,
 * which can be read before the user unlocks the device. If the flag is false or absent, it ends
 * the whole process. Otherwise, a locked-boot broadcast starts LockedBootService, as a foreground
 * service from Android O on. A normal boot-completed broadcast initializes
 * AwesomeNotificationsFlutterExtension, and any exception from it is printed instead of escaping.
 */
package me.carda.awesome_notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import me.carda.awesome_notifications.core.logs.Logger;
import me.carda.awesome_notifications.core.utils.SharedPreferencesUtils;
import me.carda.awesome_notifications.core.window.LockedBootService;

/**
 * 锁屏模式下的设备启动广播接收者
 */
public class LockedBootReceiver extends BroadcastReceiver {
    
    private static final String TAG = "LockedBootReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取 DE 存储中的 SharedPreferences
        SharedPreferences prefsCe = SharedPreferencesUtils.getSharedPreferences(context.createDeviceProtectedStorageContext());
        // A missing key reads as false, so every broadcast ends the process until the flag has
        // been stored as true.
        boolean isAuthorization = prefsCe.getBoolean("flutter.isAuthorization", false);
        if (!isAuthorization) {
            // 未授权的话 直接结束运行
            Logger.i(TAG, "用户未授权终止运行");
            System.exit(0);
            return;
        } else {
            Logger.i(TAG, "用户已经授权");
        }

        String action = intent.getAction();
        if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            // 处理锁定状态下的启动
            Intent serviceIntent = new Intent(context, LockedBootService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            try {
                AwesomeNotificationsFlutterExtension.initialize();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
