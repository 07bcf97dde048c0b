package com.xq.pclock;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * Whether the launcher lets the app pin a widget. Xiaomi gates it behind its own app op
 * (OP_INSTALL_SHORTCUT, 10017): 0 when allowed, 1 when denied, -1 when it cannot be read.
 * Other makers have no such permission, so 0.
 */
public class ShortcutPermission {
    private static final int OP_INSTALL_SHORTCUT = 10017;

    public static int check(Context context) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 0;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (int) method.invoke(ops, OP_INSTALL_SHORTCUT, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED ? 0 : 1;
        } catch (Exception e) {
            return -1;
        }
    }
}
