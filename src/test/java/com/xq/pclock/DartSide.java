package com.xq.pclock;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/** Plays the app's Dart side in tests: records replies, events and what native code sends. */
public class DartSide implements MethodChannel.Result, EventChannel.EventSink {
    public final List<Object> received = new ArrayList<>();

    /** Calls a native method and returns its reply: the value, "error:CODE" or "notImplemented". */
    public static Object call(BinaryMessenger messenger, String channel, String method, Object arguments) {
        DartSide reply = new DartSide();
        messenger.invokeFromDart(channel, method, arguments, reply);
        return reply.received.isEmpty() ? null : reply.received.get(0);
    }

    public Object last() {
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    @Override
    public void success(Object result) {
        received.add(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        received.add("error:" + errorCode);
    }

    @Override
    public void notImplemented() {
        received.add("notImplemented");
    }

    @Override
    public void endOfStream() {
        received.add("endOfStream");
    }
}
