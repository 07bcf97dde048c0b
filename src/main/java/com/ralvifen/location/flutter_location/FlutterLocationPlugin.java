/*
 * Bridges Flutter to the Android location code: one method channel takes commands, and two event
 * channels carry results. Two separate LocationPlugin instances back the channels, one for
 * one-shot fixes and one for continuous updates, because each request on an instance first stops
 * whatever that instance was running. Commands on the method channel only trigger work, and fixes
 * and errors arrive on the event channels. Detaching clears every handler and stops both
 * instances.
 */
package com.ralvifen.location.flutter_location;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterLocationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /**
   * Static, so the value set through setAccuracy is shared by every plugin instance in the
   * process.
   */
  public static int criteriaAccuracy;
  private MethodChannel channel;
  private LocationPlugin locationCurrentPlugin;
  private LocationPlugin locationUpdatePlugin;

  private EventChannel locationUpdateChannel = null;
  private EventChannel currentLocationChannel = null;
  private LocationUpdatesStreamHandlerImpl locationUpdateStreamHandler = null;
  private CurrentLocationStreamHandlerImpl currentLocationStreamHandler = null;

  private Context context;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    context = flutterPluginBinding.getApplicationContext();
    channel =
        new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_location");
    
    locationCurrentPlugin = new LocationPlugin(flutterPluginBinding.getApplicationContext());
    locationUpdatePlugin = new LocationPlugin(flutterPluginBinding.getApplicationContext());
    locationUpdateChannel =
      new EventChannel(flutterPluginBinding.getBinaryMessenger(), "location_update");
    locationUpdateStreamHandler = new LocationUpdatesStreamHandlerImpl(locationUpdatePlugin);
    locationUpdateChannel.setStreamHandler(locationUpdateStreamHandler);
    currentLocationChannel =
        new EventChannel(flutterPluginBinding.getBinaryMessenger(), "location_current");
      
    currentLocationStreamHandler = new CurrentLocationStreamHandlerImpl(locationCurrentPlugin, context);
    currentLocationChannel.setStreamHandler(currentLocationStreamHandler);
    // Registered last, after both LocationPlugin instances exist, so a command never reaches a
    // null field.
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Handlers are cleared before stopping, so no new command or subscription can restart updates
    // during teardown.
    channel.setMethodCallHandler(null);
    locationUpdateChannel.setStreamHandler(null);
    currentLocationChannel.setStreamHandler(null);
    locationUpdatePlugin.stopLocationUpdates();
    locationCurrentPlugin.stopLocationUpdates();
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Only isLocationServiceEnabled answers with a value. The other calls answer null, and the
    // location calls deliver their data through the event channels.
    if (call.method.equals("isLocationServiceEnabled")) {
      result.success(locationCurrentPlugin.checkLocationService());
    } else if (call.method.equals("setAccuracy")) {
      // The argument must be an integer; a null or non-integer argument throws here before the
      // result is answered.
      criteriaAccuracy = (Integer) call.arguments;
      result.success(null);
    } else if (call.method.equals("getLocationCurrent")) {
      // Does nothing unless this instance already holds both a sink and a context, and the fix
      // goes to that stored sink.
      locationCurrentPlugin.getLocationCurrent();
      result.success(null);
    } else if (call.method.equals("startLocationUpdates")) {
      // Restarts updates only if this instance already holds a sink, and readings go to that
      // stored sink.
      locationUpdatePlugin.startLocationUpdates();
      result.success(null);
    } else if (call.method.equals("stopLocationUpdates")) {
      locationUpdatePlugin.stopLocationUpdates();
      result.success(null);
    } else {
      result.notImplemented();
    }
  }
}
