package me.carda.awesome_notifications.core.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service where a background start is still allowed (below API 26).
 */
public class TgSystem {
    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }
}
