/*
 * Exercises FlutterLocationPlugin through a real FlutterEngine's messenger, with Robolectric's
 * shadow LocationManager feeding position fixes. Setup enables all three providers. Each test
 * injects fixes with simulateLocation and then idles the main looper so queued callbacks are
 * delivered. DartSide stands in for Dart: it records replies on the flutter_location method
 * channel and JSON events on the location_current and location_update streams.
 */
package com.ralvifen.location.flutter_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

import com.xq.pclock.DartSide;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class FlutterLocationPluginTest {
    private BinaryMessenger messenger;
    private ShadowLocationManager locations;

    @Before
    public void attach() {
        Context context = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(context);
        // Adding the plugin to the engine is what puts its channels on this messenger.
        engine.getPlugins().add(new FlutterLocationPlugin());
        messenger = engine.getDartExecutor().getBinaryMessenger();
        locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Tests switch some of these providers off again to reach the fallback paths.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            locations.setProviderEnabled(provider, true);
        }
    }

    private static android.location.Location fix(String provider, double latitude, double longitude) {
        android.location.Location location = new android.location.Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The speed is negative, but the JSON is expected to carry 2.5.
        location.setSpeed(-2.5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void currentLocationGivesOneFixAsPositionJson() {
        assertEquals(true, DartSide.call(messenger, "flutter_location", "isLocationServiceEnabled", null));
        DartSide sink = new DartSide();
        // The listen call must be accepted, and the fix then reaches the sink only after the
        // looper is idled.
        assertTrue(messenger.listen("location_current", null, sink));
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.23, 121.47));
        shadowOf(Looper.getMainLooper()).idle();
        String json = (String) sink.last();
        // The substring also pins the key order: longitude must follow latitude directly.
        assertTrue(json, json.contains("\"latitude\":31.23,\"longitude\":121.47"));
        assertTrue(json, json.contains("\"speed\":2.5"));
    }

    @Test
    public void currentLocationMovesToGpsWithNetworkOffAndKeepsTheAltitudeAtTheSamePlace() {
        // With the network provider off, the current request has to come from GPS. The GPS fix is
        // simulated before anyone listens.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        android.location.Location gps = fix(LocationManager.GPS_PROVIDER, 39.9042, 116.4074);
        gps.setAltitude(43);
        locations.simulateLocation(gps);
        DartSide sink = new DartSide();
        messenger.listen("location_current", null, sink);
        shadowOf(Looper.getMainLooper()).idle();
        // Here altitude follows longitude directly, and the double 43 is written as 43.0.
        assertTrue((String) sink.last(), ((String) sink.last()).contains("\"latitude\":39.9042,\"longitude\":116.4074,\"altitude\":43.0"));

        // A second GPS fix at the same coordinates but with altitude 50 and a new time. The latest
        // event must still carry 43.0, so a fix at an unchanged position keeps the earlier
        // altitude.
        gps.setAltitude(50);
        gps.setTime(System.currentTimeMillis());
        locations.simulateLocation(gps);
        // The reply is ignored; only the event this call pushes to the stream is checked.
        DartSide.call(messenger, "flutter_location", "getLocationCurrent", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((String) sink.last(), ((String) sink.last()).contains("\"latitude\":39.9042,\"longitude\":116.4074,\"altitude\":43.0"));
    }

    @Test
    public void aFixFromTheGpsFallbackStopsTheTimeout() {
        // A network fix at (-1, -1), then a GPS fix; only the GPS coordinates may be the last
        // event.
        locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, -1, -1));
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.9042, 116.4074));
        DartSide sink = new DartSide();
        messenger.listen("location_current", null, sink);
        // Idling 11 seconds of fake time runs past the timeout named by the test, and the GPS fix
        // must remain the last event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // If the check fails, the message lists every event received.
        assertTrue(String.valueOf(sink.received), ((String) sink.last()).contains("\"latitude\":39.9042"));
    }

    @Test
    public void everyProviderOffGivesLocationDisabled() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            locations.setProviderEnabled(provider, false);
        }
        // With no provider enabled, the service counts as disabled.
        assertEquals(false, DartSide.call(messenger, "flutter_location", "isLocationServiceEnabled", null));
        DartSide sink = new DartSide();
        messenger.listen("location_current", null, sink);
        // The error reaches the sink during listen itself, with no looper idle needed.
        assertEquals("error:LOCATION_DISABLED", sink.last());
    }

    @Test
    public void updatesStreamUntilStopped() {
        DartSide sink = new DartSide();
        messenger.listen("location_update", null, sink);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 1.5, 2.5));
        shadowOf(Looper.getMainLooper()).idle();
        // One fix gives exactly one event.
        assertEquals(1, sink.received.size());

        DartSide stopped = new DartSide();
        messenger.invokeFromDart("flutter_location", "stopLocationUpdates", null, stopped);
        // Stopping replies with a single success(null).
        assertEquals(Collections.singletonList(null), stopped.received);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 1.6, 2.6));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one event: the fix sent after stopping is not forwarded.
        assertEquals(1, sink.received.size());

        DartSide started = new DartSide();
        messenger.invokeFromDart("flutter_location", "startLocationUpdates", null, started);
        assertEquals(Collections.singletonList(null), started.received);
        locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 1.7, 2.7));
        shadowOf(Looper.getMainLooper()).idle();
        // Updates resume on the same sink without a new listen, so the third fix becomes the
        // second event.
        assertEquals(2, sink.received.size());
        assertTrue((String) sink.last(), ((String) sink.last()).contains("\"latitude\":1.7"));
    }
}
