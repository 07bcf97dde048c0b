/*
 * Buzzes the device vibrator once for a given length, or loops a pattern whose Vibrator stays in a
 * static field so close can cancel it. vibrateRepeatedly calls close first, so a new loop replaces
 * any running one. Both methods return quietly when there is no vibrator.
 */
package me.carda.awesome_notifications.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short buzz for key presses, or a pattern repeated while an alarm rings until close.
 */
public class VibrationUtil {
    /**
     * Wait 0 ms, buzz 800 ms, pause 600 ms; the repeat index 0 then loops this whole 1400 ms
     * cycle.
     */
    private static final long[] PATTERN = {0, 800, 600};
    private static Vibrator vibrator;

    private static Vibrator vibrator(Context context) {
        return (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void vibrate(Context context, long milliseconds) {
        // A one-shot buzz is not kept in the field, so close cannot cancel it.
        Vibrator v = vibrator(context);
        if (v == null || !v.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(milliseconds);
        }
    }

    public static void vibrateRepeatedly(Context context) {
        close();
        vibrator = vibrator(context);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(PATTERN, 0));
        } else {
            vibrator.vibrate(PATTERN, 0);
        }
    }

    public static void close() {
        if (vibrator != null) {
            vibrator.cancel();
            // Clearing the field makes a second close a no-op.
            vibrator = null;
        }
    }
}
