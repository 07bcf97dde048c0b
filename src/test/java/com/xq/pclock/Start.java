package com.xq.pclock;

import android.os.Looper;

import com.google.gson.Gson;

import io.flutter.plugin.common.BinaryMessenger;
import me.carda.awesome_notifications.AwesomeNotificationsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start: launches MainActivity under Robolectric on the Flutter stand-in, plays the Dart side
 * with one call and prints the reply and whatever the native side sends back. Run as
 * mvn test -Dtest=Start -Dmethod=NAME [-Dargs=JSON] [-Dchannel=NAME].
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static final String CHANNEL = "com.xq.pclock.flutter/android";

    /** Launches MainActivity as the host does. */
    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The messenger through which the Dart side reaches the activity's engine. */
    public static BinaryMessenger dart(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    @Test
    public void start() {
        BinaryMessenger messenger = dart(launch());
        String channel = System.getProperty("channel", CHANNEL);
        String args = System.getProperty("args");
        messenger.setDartHandler(channel, (call, result) -> System.out.println("native -> dart: " + call.method + " " + call.arguments));
        messenger.listen(AwesomeNotificationsPlugin.EVENT_CHANNEL, null, new DartSide() {
            @Override
            public void success(Object event) {
                System.out.println("event: " + event);
            }
        });
        Object reply = DartSide.call(messenger, channel, System.getProperty("method", "is_silent_mode"),
                args == null ? null : new Gson().fromJson(args, Object.class));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("reply: " + reply);
    }
}
