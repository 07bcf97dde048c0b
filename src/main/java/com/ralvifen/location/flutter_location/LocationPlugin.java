/*
 * Obtains the device location from up to three sources at once: the GMS and HMS fused providers
 * and the platform LocationManager. Each reading goes to a Flutter event sink as JSON built from
 * the static Position fields. getCurrentLocation races the sources for one valid fix, and a shared
 * AtomicBoolean records the first success, stops the sources and silences the 10-second timeout.
 * getLocationUpdates instead registers all sources for continuous updates until
 * stopLocationUpdates removes them. Both entry points call stopLocationUpdates first and store the
 * sink, so an instance serves one request at a time, and getLocationCurrent or
 * startLocationUpdates can later reuse the stored sink.
 */
package com.ralvifen.location.flutter_location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.huawei.hms.api.HuaweiApiAvailability;

import io.flutter.plugin.common.EventChannel;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationPlugin extends Location {
    private static final String TAG = "LocationPlugin";
    /**
     * Created lazily by checkLocationManager; checkLocationService always creates it, so code that
     * runs after that check can use it.
     */
    private LocationManager locationManager = null;
    
    // GMS and HMS fused location provider clients
    private FusedLocationProviderClient gmsFusedLocationClient = null;
    private com.huawei.hms.location.FusedLocationProviderClient hmsFusedLocationClient = null;
    private LocationCallback gmsLocationCallback;
    private com.huawei.hms.location.LocationCallback hmsLocationCallback;
    
    private EventChannel.EventSink eventSink;
    /**
     * Constructing a Position resets the static fields every Position shares, so this line and
     * each later reset set latitude and longitude to -1, the same value isValidLocation treats as
     * invalid.
     */
    private Position position = new Position(-1, -1, 0f, 0f);
    /**
     * Provider for the platform one-shot request; the fallback steps overwrite it and nothing
     * resets it to network, so a later request starts from the last provider chosen.
     */
    private String provider = LocationManager.NETWORK_PROVIDER;
    
    private LocationListener locationListenerCurrent;
    private LocationListener locationListenerUpdate;
    private Context context;

    /**
     * Provider flags, refreshed by updateProviderStatus each time checkLocationService runs; the
     * fallback steps read them.
     */
    private boolean gps_enabled;
    private boolean network_enabled;
    private boolean passive_enabled;

    /**
     * Coordinates and processed altitude of the last significant move; they start at 0, so the
     * first fix more than 0.001 degrees from (0, 0) counts as significant.
     */
    private double lastLatitude;
    private double lastLongitude;
    private double lastAltitude;

    /**
     * In degrees, compared separately for latitude and longitude; 0.001 degrees of latitude is
     * roughly 111 m.
     */
    private static final double LOCATION_CHANGE_THRESHOLD = 0.001;
    /**
     * Deadline for a one-shot fix; the timeout message divides it by 1000, giving 10 seconds.
     */
    private static final long LOCATION_TIMEOUT_MS = 10000;
    // Provider timeout
    private static final long PROVIDER_TIMEOUT_MS = 30000; // 30 seconds

    private AltitudeProcessor altitudeProcessor = new AltitudeProcessor();

    public LocationPlugin(Context context) {
        this.context = context;
    }
    
    private void checkLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    // Method to check if GMS is available and initialize client
    private boolean isGmsAvailable() {
        // Creates the client before asking about availability; callers only use it when this
        // returns true.
        checkgmsFusedLocationClient();
        int result = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    private void checkgmsFusedLocationClient() {
        if (gmsFusedLocationClient == null) {
            gmsFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        }
    }

    // Method to check if HMS is available and initialize client
    private boolean isHmsAvailable() {
        // HMS is considered only when the lowercased manufacturer equals the literal checked here;
        // on any other device the HMS client is never created and this returns false.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if(manufacturer.equals("huawei")){
            checkhmsFusedLocationClient();
            int result = HuaweiApiAvailability.getInstance()
                    .isHuaweiMobileServicesAvailable(context);
            return result == com.huawei.hms.api.ConnectionResult.SUCCESS;
        }
        return false;
    }

    private void checkhmsFusedLocationClient() {
        if (hmsFusedLocationClient == null) {
            hmsFusedLocationClient = com.huawei.hms.location.LocationServices.getFusedLocationProviderClient(context);
        }
    }

    /**
     * Refreshes the three provider flags and returns true if GPS, network or passive is enabled;
     * as a side effect, locationManager exists afterwards.
     */
    public boolean checkLocationService(){
        updateProviderStatus();
        return gps_enabled || network_enabled || passive_enabled;
    }

   
    @Override
    public void getCurrentLocation(final EventChannel.EventSink eventSink, Context context) {
        // Cancels anything this instance had running, including continuous updates, before
        // starting a one-shot request.
        stopLocationUpdates();
        
        this.eventSink = eventSink;
        // The stored sink and context let getLocationCurrent repeat this request later without
        // arguments.
        this.context = context;

        // Check if location services are enabled
        if (!checkLocationService()) {
            eventSink.error("LOCATION_DISABLED", "Location information is turned off", null);
            return;
        }

        // Resets the shared Position, so an invalid reading reported before any valid fix carries
        // latitude and longitude -1.
        position = new Position(-1, -1, 0f, 0f);
        // One flag per request, shared by every callback and the timeout; any valid fix sets it,
        // and the timeout and permission handler read it, so neither reports an error after a fix.
        final AtomicBoolean ab = new AtomicBoolean(false);

        try {
            // Try GMS first if available
            if (isGmsAvailable()) {
                // The available sources are started without waiting on each other; whichever
                // yields a valid fix first sets the flag and stops the rest.
                gmsFusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                    .addOnSuccessListener(location -> {
                        if (handleNewLocation(eventSink, location)) {
                            ab.set(true);
                            stopLocationUpdates();
                        }
                    })
                    .addOnFailureListener(e -> {
                        // A GMS failure is only logged; the other sources and the timeout still
                        // decide the outcome.
                        if (!ab.get()) {
                            Log.e(TAG, "GMS location failed: " + e.getMessage());
                            // Continue to other providers
                        }
                    });
            }

            // Try HMS if available
            if (isHmsAvailable()) {
                com.huawei.hms.location.LocationRequest locationRequest = new com.huawei.hms.location.LocationRequest()
                        .setPriority(com.huawei.hms.location.LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(0)
                        .setNumUpdates(1);

                // HMS answers with its last known location, which may be null; a null passes
                // through handleNewLocation as an invalid reading.
                hmsFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (handleNewLocation(eventSink, location)) {
                            ab.set(true);
                            stopLocationUpdates();
                        }
                    });
            }

            // LocationManager implementation as fallback
            checkLocationManager();
            
            // Android 11 and later use the one-shot getCurrentLocation with callbacks on the main
            // thread; older versions use requestSingleUpdate with a listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                locationManager.getCurrentLocation(
                    provider,
                    null,
                    context.getMainExecutor(),
                    location -> {
                        if (handleNewLocation(eventSink, location)) {
                            ab.set(true);
                            stopLocationUpdates();
                        } else {
                            // On an invalid fix, moves from network to GPS, then from GPS to
                            // passive. getLocation sets ab on success, so the timeout stays quiet.
                            if (provider.equals(LocationManager.NETWORK_PROVIDER) && gps_enabled) {
                                provider = LocationManager.GPS_PROVIDER;
                                getLocation(eventSink, context, provider, ab);
                            } else if (provider.equals(LocationManager.GPS_PROVIDER) && passive_enabled) {
                                provider = LocationManager.PASSIVE_PROVIDER;
                                getLocation(eventSink, context, provider, ab);
                            }
                        }
                    }
                );
            } else {
                // For older Android versions
                locationListenerCurrent = new LocationListener() {
                    @Override
                    public void onLocationChanged(android.location.Location location) {
                        if (handleNewLocation(eventSink, location)) {
                            ab.set(true);
                            locationManager.removeUpdates(locationListenerCurrent);
                        } else if (provider.equals(LocationManager.NETWORK_PROVIDER) && gps_enabled) {
                            provider = LocationManager.GPS_PROVIDER;
                            locationManager.requestSingleUpdate(provider, locationListenerCurrent, null);
                        } else if (provider.equals(LocationManager.GPS_PROVIDER) && passive_enabled) {
                            provider = LocationManager.PASSIVE_PROVIDER;
                            locationManager.requestSingleUpdate(provider, locationListenerCurrent, null);
                        }
                    }
                    
                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {}
                    @Override
                    public void onProviderEnabled(String provider) {}
                    @Override
                    public void onProviderDisabled(String provider) {}
                };
                
                // A null looper makes the single update arrive on the calling thread's looper.
                locationManager.requestSingleUpdate(provider, locationListenerCurrent, null);
            }

            // Set timeout with immediate cleanup
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!ab.get()) {
                    ab.set(true);
                    stopLocationUpdates(); // Explicitly stop updates
                    eventSink.error("LOCATION_TIMEOUT", "Could not get location within " + (LOCATION_TIMEOUT_MS/1000) + " seconds", null);
                }
            }, LOCATION_TIMEOUT_MS);

        } catch (SecurityException e) {
            // Any start call may throw when permission is missing; the flag keeps this error from
            // following a fix that already arrived.
            if (!ab.get()) {
                ab.set(true);
                eventSink.error("LOCATION_PERMISSION_DENIED", "Location permission denied", null);
            }
        }
    }

    /**
     * Sends the Position JSON for every reading, valid or not; only a valid reading first updates
     * Position and returns true. A null or invalid reading therefore repeats the stored values,
     * which after a reset are latitude -1 and longitude -1.
     */
    private boolean handleNewLocation(EventChannel.EventSink eventSink, android.location.Location location) {
        if (location != null && isValidLocation(location)) {
            updatePosition(location);
            eventSink.success(position.toJson());
            return true;
        }
        eventSink.success(position.toJson());
        return false;
    }

    private boolean isValidLocation(android.location.Location location) {
        // Treats an exact -1 in either coordinate as invalid, matching the placeholder Position
        // uses.
        return location.getLatitude() != -1 && location.getLongitude() != -1;
    }

    private void updatePosition(android.location.Location location) {
        Position.setLatitude(location.getLatitude());
        Position.setLongitude(location.getLongitude());
        
        if (location.hasAltitude()) {
            double altitude = location.getAltitude();
            float accuracy = location.getAccuracy();
            // -999999 marks an unusable altitude: any negative value, or exactly 0 reported with
            // an accuracy above 15 m. For example, altitude 0 with accuracy 20 gives -999999,
            // while altitude 0 with accuracy 10 is processed.
            if ((altitude == 0 && accuracy > 15) || (altitude < 0)) {
                Position.setAltitude(-999999);
            } else {
                // Reads back the coordinates just set; AltitudeProcessor runs only after a move
                // beyond the threshold, otherwise the previous processed altitude is reused.
                // Example: last latitude 10.0000 and new 10.0005 with the same longitude differ by
                // 0.0005, so lastAltitude is kept.
                if (isLocationChangeSignificant(Position.getLatitude(), Position.getLongitude())) {
                    lastLatitude = Position.getLatitude();
                    lastLongitude = Position.getLongitude();
                    lastAltitude = altitudeProcessor.processAltitude(altitude);
                }
                Position.setAltitude(lastAltitude);
            }
        } else {
            Position.setAltitude(-999999);
        }

        // Speed is made non-negative; -1 means the reading carries no speed.
        Position.setSpeed(location.hasSpeed() ? Math.abs(location.getSpeed()) : -1);
    }

   
    /**
     * One-shot request on a single platform provider, using the caller's flag. A null result falls
     * back to the last known location on that provider, then to tryFallbackProviders. It needs
     * Android 11 or later because it uses LocationManager.getCurrentLocation.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void getLocation(final EventChannel.EventSink eventSink, Context context, String provider, final AtomicBoolean ab) {
        if (!checkLocationService()) {
            eventSink.error("LOCATION_DISABLED", "Location information is turned off", null);
            return;
        }

        // The caller's flag, so a success here also keeps getCurrentLocation's timeout from
        // reporting an error.
        position = new Position(-1, -1, 0f, 0f);

        try {
            locationManager.getCurrentLocation(provider, null,
                context.getMainExecutor(), location -> {
                    // Ignores the result once another source, the timeout or an earlier fallback
                    // has set the flag.
                    if (!ab.get()) {
                        if (location != null) {
                            processAndSendLocation(location, eventSink, ab);
                        } else {
                            // Try to get last known location as fallback
                            android.location.Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                            if (lastKnownLocation != null) {
                                processAndSendLocation(lastKnownLocation, eventSink, ab);
                            } else {
                                if (!ab.get()) {
                                    tryFallbackProviders(eventSink, context, provider, ab);
                                }
                            }
                        }
                    }
                });
        } catch (SecurityException e) {
            // Reports PERMISSION_DENIED rather than the LOCATION_PERMISSION_DENIED code used by
            // getCurrentLocation, and leaves the flag unchanged.
            eventSink.error("PERMISSION_DENIED", "Location permission denied", null);
        }
    }

    /**
     * Sets the flag only when handleNewLocation accepted the reading; an invalid reading is still
     * sent but leaves the request open.
     */
    private void processAndSendLocation(android.location.Location location, EventChannel.EventSink eventSink, AtomicBoolean ab) {
        if (handleNewLocation(eventSink, location)) {
            ab.set(true);
        }
    }

    /**
     * Network falls back to GPS, or else passive, while GPS or passive ends with
     * LOCATION_UNAVAILABLE unless a fix already arrived. So one chain tries at most network plus
     * one more provider.
     */
    private void tryFallbackProviders(EventChannel.EventSink eventSink, Context context, String currentProvider, AtomicBoolean ab) {
        // If we get here, all attempts failed
        if (currentProvider.equals(LocationManager.NETWORK_PROVIDER)) {
            if (gps_enabled) {
                getLocation(eventSink, context, LocationManager.GPS_PROVIDER, ab);
            } else if (passive_enabled) {
                getLocation(eventSink, context, LocationManager.PASSIVE_PROVIDER, ab);
            }
        } else if (!ab.get()) {
            // Only send error if we haven't successfully sent a location
            eventSink.error("LOCATION_UNAVAILABLE", "Location unavailable", null);
        }
    }

    /**
     * True when either coordinate moved more than 0.001 degrees from the last significant fix.
     */
    private boolean isLocationChangeSignificant(double newLatitude, double newLongitude) {
        return Math.abs(lastLatitude - newLatitude) > LOCATION_CHANGE_THRESHOLD ||
                Math.abs(lastLongitude - newLongitude) > LOCATION_CHANGE_THRESHOLD;
    }

    /**
     * Repeats a one-shot request with the stored sink and context, and does nothing until both are
     * set.
     */
    public void getLocationCurrent() {
        if (eventSink != null && context != null) {
            getCurrentLocation(eventSink, context);
        }
    }

   
    @Override
    public void getLocationUpdates(final EventChannel.EventSink eventSink) {
        // Clears earlier listeners and callbacks, so subscribing again does not register
        // duplicates.
        stopLocationUpdates();
        
        // Stored before the service check, so startLocationUpdates can retry even after a
        // LOCATION_DISABLED error.
        this.eventSink = eventSink;
        position = new Position(-1, -1, 0f, 0f);

        if (!checkLocationService()) {
            eventSink.error("LOCATION_DISABLED", "Location information is turned off", null);
            return;
        }

        try {
            // Setup GMS continuous updates if available
            if (isGmsAvailable()) {
                startGmsContinuousUpdates(eventSink);
            }

            // Setup HMS continuous updates if available
            if (isHmsAvailable()) {
                startHmsContinuousUpdates(eventSink);
            }

            // LocationManager implementation as fallback
            checkLocationManager();
            startSystemContinuousUpdates(eventSink);

        } catch (SecurityException e) {
            eventSink.error("PERMISSION_DENIED", "Location permission denied", null);
        }
    }

    private void startGmsContinuousUpdates(EventChannel.EventSink eventSink) {
        // About one update per second, and never more often than every 500 ms.
        LocationRequest locationRequest = new LocationRequest()
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setInterval(1000)
            .setFastestInterval(500);

        gmsLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                // A batch may hold several locations; each one is sent, and an invalid one repeats
                // the stored values.
                for (android.location.Location location : locationResult.getLocations()) {
                    handleNewLocation(eventSink, location);
                }
            }
        };

        gmsFusedLocationClient.requestLocationUpdates(
            locationRequest,
            gmsLocationCallback,
            Looper.getMainLooper());
    }

    private void startHmsContinuousUpdates(EventChannel.EventSink eventSink) {
        com.huawei.hms.location.LocationRequest locationRequest = new com.huawei.hms.location.LocationRequest()
            .setPriority(com.huawei.hms.location.LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(1000)
            .setFastestInterval(500);

        hmsLocationCallback = new com.huawei.hms.location.LocationCallback() {
            @Override
            public void onLocationResult(@NonNull com.huawei.hms.location.LocationResult locationResult) {
                for (android.location.Location location : locationResult.getLocations()) {
                    // A valid HMS reading is sent twice, once inside handleNewLocation and again
                    // here, while an invalid reading is sent once.
                    if (handleNewLocation(eventSink, location)) {
                        eventSink.success(position.toJson());
                    }
                }
            }
        };

        hmsFusedLocationClient.requestLocationUpdates(
            locationRequest,
            hmsLocationCallback,
            Looper.getMainLooper());
    }

    private void startSystemContinuousUpdates(EventChannel.EventSink eventSink) {
        // One listener serves both platform providers, so the single removeUpdates call in
        // stopLocationUpdates detaches both.
        locationListenerUpdate = new LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                handleNewLocation(eventSink, location);
            }
            @Override
            public void onProviderDisabled(String provider) {
                System.out.println("Provider disabled: " + provider);
            }
        };

        // Try multiple providers for better coverage
        startProviderWithWatchdog(LocationManager.GPS_PROVIDER);
        startProviderWithWatchdog(LocationManager.NETWORK_PROVIDER);
    }

    private void startProviderWithWatchdog(String provider) {
        try {
            // Asks for at most one update per 1000 ms with no minimum distance, delivered on the
            // main thread.
            locationManager.requestLocationUpdates(
                provider,
                1000,
                0, 
                locationListenerUpdate,
                Looper.getMainLooper());

        } catch (SecurityException e) {
            Log.e(TAG, "Permission denied for provider: " + provider);
        }
    }

    /**
     * Queried fresh on each call, so a provider switched off since the last request is detected.
     */
    private void updateProviderStatus() {
        checkLocationManager();
        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        passive_enabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * Restarts continuous updates with the stored sink, and does nothing until a sink is stored.
     */
    public void startLocationUpdates() {
        if (eventSink != null) {
            getLocationUpdates(eventSink);
        }
    }

    /**
     * Each source is removed only if it was registered, and its reference is then cleared, so
     * calling this again or before any request does nothing extra.
     */
    public void stopLocationUpdates() {
        // Before Android 11 the one-shot request registers a single-update listener
        if (locationListenerCurrent != null && locationManager != null) {
            locationManager.removeUpdates(locationListenerCurrent);
            locationListenerCurrent = null;
        }

        // Stop all GMS location updates
        if (gmsLocationCallback != null && gmsFusedLocationClient != null) {
            gmsFusedLocationClient.removeLocationUpdates(gmsLocationCallback);
            gmsLocationCallback = null;
        }

        // Stop all HMS location updates  
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if(manufacturer.equals("huawei")){
            if (hmsLocationCallback != null && hmsFusedLocationClient != null) {
            hmsFusedLocationClient.removeLocationUpdates(hmsLocationCallback);
            hmsLocationCallback = null;
        }
        }

        // Stop system location updates
        if (locationListenerUpdate != null && locationManager != null) {
            locationManager.removeUpdates(locationListenerUpdate);
            locationListenerUpdate = null;
        }
    }
}
