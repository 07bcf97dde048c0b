/*
 * Drives alarm speech through Robolectric's ShadowTextToSpeech. Each test triggers speech,
 * completes the engine's initialization by hand, advances the main looper, then reads what was
 * spoken. Before each test, a StandInServer serving a JSON file is started and its URL is
 * published in the clock.service.url system property. After each test, the property is cleared and
 * the server stopped.
 */
package me.carda.awesome_notifications;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.xq.pclock.Alarms;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import me.carda.awesome_notifications.core.utils.TTsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SpokenContentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(Path.of("stubs/server/data.json"));
        // Set after the server starts, so the property carries the server's actual URL.
        System.setProperty("clock.service.url", server.url());
    }

    @After
    public void stopServer() {
        // Cleared before stopping, so no later test sees the URL of a stopped server.
        System.clearProperty("clock.service.url");
        server.stop();
    }

    @Test
    public void weatherBitSpeaksTheServersWeather() {
        // With speakTime false the time is not spoken; the spoken text must carry the server's
        // weather for the location 上海.
        AlarmRingTest.ring(context, Alarms.insert(context, 1, "1", "27000000", Map.of(
                "broadcastContent", "2#00010", "speakTime", false, "addressLine", "上海", "location", "上海")));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Completes the shadow engine's initialization by hand with SUCCESS.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Advances the main looper one second so posted work runs before the spoken list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String spoken = String.join("|", tts.getSpokenTextList());
        assertTrue(spoken, spoken.contains("当前位置上海，天气多云，12度。"));
    }

    @Test
    public void speechEndsWhenTheEngineFailsToStart() {
        // speak returns a future that should settle even when the engine reports ERROR on init
        // below.
        CompletableFuture<Void> spoken = new TTsUtils(context).speak("现在时间", AudioAttributes.USAGE_ALARM, 1, 0.5f, 1f);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // isDone is true for normal, exceptional or cancelled completion, so only ending is
        // checked, not success.
        assertTrue(spoken.isDone());
    }

    @Test
    public void timeAnnouncementSpeaksTheHourAndHalf() {
        // A time announcement (label type 0) with no warning tone speaks the time once.
        AlarmRingTest.ring(context, Alarms.insert(context, 0, "1", "27000000", Map.of(
                "speakTime", true, "timeNumber", 1, "warningTone", "{\"uri\":\"\"}")));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String spoken = String.join("|", tts.getSpokenTextList());
        // 27000000 ms is 7.5 hours, spoken as 早上7点半. startsWith requires the time announcement to
        // be the first text spoken.
        assertTrue(spoken, spoken.startsWith("现在时间 早上7点半。"));
    }
}
