/*
 * Stand-in for the plugin's Flutter extension. The real one wires the plugin's background Dart
 * handlers; no Dart runs here, so there is nothing to wire.
 */
package me.carda.awesome_notifications;

public class AwesomeNotificationsFlutterExtension {
    public static void initialize() {
    }
}
