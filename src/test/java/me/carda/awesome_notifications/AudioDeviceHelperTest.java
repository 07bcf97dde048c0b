/*
 * Exercises AudioDeviceHelper against Robolectric's ShadowAudioManager, whose output-device list
 * the tests set directly. The first test swaps in a single device at a time and reads the helper's
 * connection checks and output kind after each swap, so the answers must follow the list current
 * at each call. It also asks two other packages' AudioDeviceHelper classes about the same wired
 * headset. The second test registers a listener, starts monitoring, adds and removes devices, and
 * expects callbacks only for the headset and only while monitoring.
 */
package me.carda.awesome_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.carda.awesome_notifications.core.helper.AudioDeviceHelper;
import me.carda.awesome_notifications.core.helper.AudioDeviceInfoWrapper;
import me.carda.awesome_notifications.core.helper.DeviceConnectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioDeviceHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AudioManager. Its setOutputDevices, addOutputDevice and
     * removeOutputDevice calls change what every helper built on this context sees.
     */
    private final ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

    /**
     * Builds a Robolectric AudioDeviceInfo that carries only a type.
     */
    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    @Test
    public void outputsAndTheirKinds() {
        AudioDeviceHelper helper = new AudioDeviceHelper(context);
        audio.setOutputDevices(Collections.singletonList(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)));
        // A lone built-in speaker does not count as a connected audio device.
        assertFalse(helper.isAnyAudioDeviceConnected());
        // The cast to Object selects String.valueOf(Object), so the output kind is compared by its
        // string form, whatever type getCurrentOutputType returns.
        assertEquals("SPEAKER", String.valueOf((Object) helper.getCurrentOutputType()));

        audio.setOutputDevices(Collections.singletonList(device(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)));
        assertTrue(helper.isBluetoothConnected());
        assertEquals("BLUETOOTH_A2DP", String.valueOf((Object) helper.getCurrentOutputType()));

        audio.setOutputDevices(Collections.singletonList(device(AudioDeviceInfo.TYPE_WIRED_HEADSET)));
        assertTrue(helper.isAnyAudioDeviceConnected());
        assertEquals("WIRED_HEADSET", String.valueOf((Object) helper.getCurrentOutputType()));
        // The connected list holds the headset first, exposing its Android type code.
        assertEquals(AudioDeviceInfo.TYPE_WIRED_HEADSET, helper.getConnectedDevices().get(0).getType());

        // Two other packages' helpers must also report the wired headset from the same shadow
        // device list.
        assertTrue(new com.solnezo.fluttertts.AudioDeviceHelper(context).isWiredHeadsetConnected());
        assertTrue(new io.inway.ringtone.player.AudioDeviceHelper(context).isWiredHeadsetConnected());
    }

    @Test
    public void listenersHearRelevantDevicesComeAndGo() {
        AudioDeviceHelper helper = new AudioDeviceHelper(context);
        List<String> heard = new ArrayList<>();
        helper.addListener(new DeviceConnectionListener() {
            public void onDeviceConnected(AudioDeviceInfoWrapper device) {
                heard.add("+" + device.getType());
            }

            public void onDeviceDisconnected(AudioDeviceInfoWrapper device) {
                heard.add("-" + device.getType());
            }
        });
        // Monitoring starts after the listener is registered, so each later device change can
        // reach it.
        helper.startMonitoring();
        AudioDeviceInfo headset = device(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        // The speaker is added but must raise no event: only +3 and -3, the wired headset's type
        // code, are expected.
        audio.addOutputDevice(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), true);
        audio.addOutputDevice(headset, true);
        audio.removeOutputDevice(headset, true);
        helper.stopMonitoring();
        // This headset is added after stopMonitoring, so a second +3 in the list would show that
        // monitoring did not stop.
        audio.addOutputDevice(headset, true);
        // Runs pending main-looper work, where device callbacks may be posted, before the heard
        // list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("+3", "-3"), heard);
    }
}
