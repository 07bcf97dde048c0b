/*
 * Connects an event channel to the plugin's one-shot location request. Each listen passes the sink
 * and the stored context to getCurrentLocation. Each cancel calls the same stopLocationUpdates
 * that the update-stream handler uses.
 */
package com.ralvifen.location.flutter_location;

import android.content.Context;

import io.flutter.plugin.common.EventChannel;

/** "location_current": a listen asks the plugin for one fix, a cancel stops its updates. */
public class CurrentLocationStreamHandlerImpl implements EventChannel.StreamHandler {
    private final LocationPlugin locationPlugin;
    /**
     * Held for the handler's lifetime and passed on every listen, because getCurrentLocation takes
     * a context and getLocationUpdates does not.
     */
    private final Context context;

    public CurrentLocationStreamHandlerImpl(LocationPlugin locationPlugin, Context context) {
        this.locationPlugin = locationPlugin;
        this.context = context;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        locationPlugin.getCurrentLocation(events, context);
    }

    @Override
    public void onCancel(Object arguments) {
        locationPlugin.stopLocationUpdates();
    }
}
