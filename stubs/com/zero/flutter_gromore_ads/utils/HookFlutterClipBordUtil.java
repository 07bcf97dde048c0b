/* Stand-in for the ad plugin's clipboard hook: no ad SDK runs here, so there is nothing to hook. */
package com.zero.flutter_gromore_ads.utils;

import io.flutter.embedding.engine.FlutterEngine;

public class HookFlutterClipBordUtil {
    public static void hookClipBoard(FlutterEngine flutterEngine) {
    }
}
