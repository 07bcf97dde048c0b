package com.ralvifen.location.flutter_location;

import io.flutter.plugin.common.EventChannel;

/** "location_update": a listen starts the plugin's updates into the sink, a cancel stops them. */
public class LocationUpdatesStreamHandlerImpl implements EventChannel.StreamHandler {
    private final LocationPlugin locationPlugin;

    public LocationUpdatesStreamHandlerImpl(LocationPlugin locationPlugin) {
        this.locationPlugin = locationPlugin;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        locationPlugin.getLocationUpdates(events);
    }

    @Override
    public void onCancel(Object arguments) {
        locationPlugin.stopLocationUpdates();
    }
}
