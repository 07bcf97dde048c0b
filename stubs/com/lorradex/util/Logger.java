/* Stand-in for the lorradex engine's Logger. */
package com.lorradex.util;

import android.util.Log;

public class Logger {
    public static void log(Throwable throwable) {
        Log.w("lorradex", throwable);
    }
}
