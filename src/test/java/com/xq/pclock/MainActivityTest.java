package com.xq.pclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startedAppAnswersOnItsChannelsAndTheLocationPlugin() {
        BinaryMessenger messenger = Start.launch();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals(true, DartSide.call(messenger, Start.CHANNEL, "is_silent_mode", null));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals(false, DartSide.call(messenger, Start.CHANNEL, "is_silent_mode", null));
        assertEquals("notImplemented", DartSide.call(messenger, Start.CHANNEL, "no_such_method", null));
        assertEquals(Boolean.class, DartSide.call(messenger, "flutter_location", "isLocationServiceEnabled", null).getClass());
    }
}
