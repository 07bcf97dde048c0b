/* Stand-in for the notifications plugin's Logger: writes to android.util.Log. */
package me.carda.awesome_notifications.core.logs;

import android.util.Log;

public class Logger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
