package me.carda.awesome_notifications.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Flutter shared_preferences file, whose keys carry the "flutter." prefix. It is opened on the
 * context given, not its application context, so a device-protected context reads device-protected
 * storage, and a credential-protected one fails before the first unlock.
 */
public class SharedPreferencesUtils {
    public static final String FLUTTER_SHARED_PREFERENCES = "FlutterSharedPreferences";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FLUTTER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }
}
