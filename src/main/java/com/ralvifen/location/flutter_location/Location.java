package com.ralvifen.location.flutter_location;

import android.content.Context;

import io.flutter.plugin.common.EventChannel;

/**
 * The two ways a location source reports to Dart: one fix on a one-shot listen, or a stream of
 * fixes while updates run. Both send Position JSON or an error to the sink.
 */
public abstract class Location {
    public abstract void getCurrentLocation(EventChannel.EventSink eventSink, Context context);

    public abstract void getLocationUpdates(EventChannel.EventSink eventSink);
}
