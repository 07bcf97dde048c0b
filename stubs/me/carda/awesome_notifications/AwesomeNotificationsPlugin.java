/*
 * Stand-in for the notifications plugin's Flutter plugin class (the plugin is not served by any
 * registry). Attached, it makes the shared AwesomeNotifications instance and serves the event
 * channel on which the Dart side hears {"updateAlarm": true} and {"updateAUS": true}.
 */
package me.carda.awesome_notifications;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import me.carda.awesome_notifications.core.AwesomeNotifications;
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException;

public class AwesomeNotificationsPlugin implements FlutterPlugin {
    public static final String EVENT_CHANNEL = "awesome_notifications/events";
    public static AwesomeNotifications awesomeNotifications;
    public static EventChannel.EventSink eventSink;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        try {
            AwesomeNotificationsFlutterExtension.initialize();
            awesomeNotifications = new AwesomeNotifications(binding.getApplicationContext());
        } catch (AwesomeNotificationsException e) {
            e.printStackTrace();
        }
        new EventChannel(binding.getBinaryMessenger(), EVENT_CHANNEL).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        eventSink = null;
    }
}
