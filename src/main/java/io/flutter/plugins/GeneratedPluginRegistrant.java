package io.flutter.plugins;

import androidx.annotation.NonNull;

import com.ralvifen.location.flutter_location.FlutterLocationPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import me.carda.awesome_notifications.AwesomeNotificationsPlugin;

/**
 * Adds the app's plugins that this tree holds to the engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterLocationPlugin());
        flutterEngine.getPlugins().add(new AwesomeNotificationsPlugin());
    }
}
