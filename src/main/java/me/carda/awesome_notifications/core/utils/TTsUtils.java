/*
 * Speaks text through the platform TextToSpeech engine and returns a CompletableFuture that
 * completes when the requested playback ends, or right away when nothing can be spoken. The
 * constructor starts the engine asynchronously, and its init callback sets the two flags that
 * every speak overload reads. Requests made before init succeeds go through a polling wait on a
 * Handler. Each overload repeats the text either a set number of times, by counting down a numeric
 * utterance id, or forever when looping. The variants that take a sound description play a
 * ringtone through the shared MediaPlayer between utterances. shutdown releases the player and the
 * engine, and later speak calls then return already completed futures.
 */
package me.carda.awesome_notifications.core.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.carda.awesome_notifications.core.helper.AudioDeviceHelper;

public class TTsUtils {
    /**
     * Set to null by shutdown; each speak overload checks it first and returns a completed future
     * when it is null.
     */
    private TextToSpeech textToSpeech;
    private AudioDeviceHelper audioDeviceHelper;
    /**
     * Shared by all instances; it supplies the Gson used to parse the sound description and the
     * uriExists check.
     */
    private static CommonUtil commonUtil = new CommonUtil();
    /**
     * Written by the init callback and by shutdown, and read by the retry loop in
     * initializeAndWaitAndSpeak to stop waiting.
     */
    private boolean isShutdown = false;
    /**
     * True only after the engine reports SUCCESS; speak overloads use it to choose between
     * speaking at once and waiting.
     */
    private boolean isSuccess = false;
    /**
     * One player is reused for every ringtone segment played by the overloads that take a sound
     * description.
     */
    final MediaPlayer mediaPlayer = new MediaPlayer();

    public TTsUtils(Context context) {
        this.audioDeviceHelper = new AudioDeviceHelper(context);
        // Engine start is asynchronous, so speak can run before onInit and must rely on the
        // isSuccess and isShutdown flags.
        this.textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Only SUCCESS sets isSuccess. On any other status the flag stays false and
                // isShutdown is set, so speak requests waiting in initializeAndWaitAndSpeak end.
                if (status == TextToSpeech.SUCCESS) {
                    isSuccess = true;
                    isShutdown = false;
                    // The field is null after shutdown, which can happen before this callback
                    // arrives.
                    if (textToSpeech != null) {
                        int result = textToSpeech.setLanguage(Locale.getDefault());
                        Log.i("AlarmWindowService TTsUtils:", "result=" + result);
                        // Missing language data starts the engine's data install screen; other
                        // results, including an unsupported language, are only logged.
                        if (result == TextToSpeech.LANG_MISSING_DATA) {
                            Intent installIntent = new Intent();
                            installIntent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
                            context.startActivity(installIntent);
                        }
                    }
                } else {
                    isShutdown = true;
                }
            }
        });
    }

    /**
     * Used when speak is called before onInit has reported success. It retries every 100 ms on the
     * looper of the calling thread, so that thread must have a Looper, until the engine is ready,
     * failed or shut down.
     */
    private void initializeAndWaitAndSpeak(String text, Bundle params, String id, UtteranceProgressListener listener) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On success the text is spoken and the listener attached, so later callbacks for
                // this id reach the caller's listener.
                if (isSuccess && textToSpeech != null) {
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, id);
                    Log.i("AlarmWindowService:", "initializeAndWaitAndSpeak开始播放语音");
                    textToSpeech.setOnUtteranceProgressListener(listener);
                } else if (isShutdown) {
                    // The engine failed to start or was shut down: the wait ends as an error,
                    // which completes the caller's future.
                    listener.onError(id);
                } else {
                    handler.postDelayed(this, 100); // 如果还没有初始化完成，继续等待
                }
            }
        }, 100);
    }

    // 播放闹铃声音，播放完成（或无法播放）时完成返回的 future
    private CompletableFuture<Void> playAlarmSoundOrSpeak(Context context, Uri soundUri, MediaPlayer mediaPlayer, int audioStreamType) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (soundUri != null) {
            try {
                // Reset returns the reused player to its idle state so a new data source can be
                // set after an earlier segment.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, soundUri);
                mediaPlayer.setAudioStreamType(audioStreamType); // 设置音频流类型
                // Prepares synchronously, so the calling thread blocks until the sound is ready to
                // start.
                mediaPlayer.prepare();
                mediaPlayer.start();
                Log.i("AlarmWindowService:", "开始播放铃声");
                // Completion of this segment completes the future, which lets the caller chain the
                // next utterance with thenRun.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // 播放完成本段铃声后，执行后续操作
                        future.complete(null);
                    }
                });
            } catch (IOException | SecurityException | IllegalArgumentException e) {
                // A sound that cannot be played still completes the future, so the speech sequence
                // continues without the ringtone.
                Log.e("AlarmWindowService", "播放铃声时发生异常: " + e.getMessage());
                future.complete(null);
            }
        } else {
            // With no sound, the future is already complete and anything chained to it runs at
            // once on the calling thread.
            future.complete(null);
        }
        return future;
    }

    public void shutdown() {
        // The player is released by the first call, so a later call leaves it alone.
        if (textToSpeech != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (textToSpeech != null) {
            // Release also happens when nothing is playing; after this the player must not be used
            // again.
            mediaPlayer.release();
            // Setting the flag makes any pending wait loop end through the listener's onError.
            isShutdown = true;
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    public CompletableFuture<Void> speak(String text, int audioStreamType, int timeNumber, float pitch, float intonation) {

        CompletableFuture<Void> future = new CompletableFuture<>();
        // A missing engine or empty text yields an already completed future, so callers can always
        // chain on the result.
        if (textToSpeech == null || text == null || text.isEmpty()) {
            future.complete(null);
            return future;
        }
        // 连接了音频设备时，非闹钟用途改为媒体用途
        int usage = audioStreamType;
        // A non-alarm usage becomes USAGE_MEDIA when the helper reports a connected audio device;
        // alarm usage never changes.
        if (audioStreamType != AudioAttributes.USAGE_ALARM && audioDeviceHelper.isAnyAudioDeviceConnected()) {
            usage = AudioAttributes.USAGE_MEDIA;
        }
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(usage).build();
        // 创建Bundle对象用于传递参数
        final Bundle params = new Bundle();
        // The stream parameter carries the chosen usage value as a string.
        params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(attributes.getUsage()));
        // The utterance id holds the number of repeats still to come: timeNumber 3 gives id 2,
        // then 1, then 0, which is three utterances.
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(timeNumber - 1));
        textToSpeech.setAudioAttributes(attributes);
        // Speech rate is twice the pitch argument, so 0.5 gives the engine's normal rate of 1.0
        // and 1.0 gives double speed.
        textToSpeech.setSpeechRate(pitch * 2f); // 设置语速
        // Values outside 0.5 to 2.0 leave the engine's current pitch unchanged.
        if (intonation >= 0.5f && intonation <= 2.0f) {
            textToSpeech.setPitch(intonation);
        }

        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // 开始播放语音时的操作
            }

            @Override
            public void onDone(String utteranceId) {
                // 语音播放完毕时的操作
                int remainingPlays = Integer.parseInt(utteranceId);
                if (remainingPlays != 0) {
                    // 还有剩余的播放次数
                    int newTimeNumber = remainingPlays - 1;
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, String.valueOf(newTimeNumber));
                    Log.i("AlarmWindowService:", "timeNumber完成播放语音");
                } else {
                    // 没有剩余的播放次数
                    future.complete(null);
                }
            }

            @Override
            public void onError(String utteranceId) {
                // 发生错误时的操作
                future.complete(null);
            }
        };
        if (isSuccess) {
            // The engine keeps one progress listener, so a later speak call replaces this one for
            // all utterances still in progress.
            textToSpeech.setOnUtteranceProgressListener(listener);
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, String.valueOf(timeNumber - 1));
            Log.i("AlarmWindowService:", "timeNumber开始播放语音");
        } else {
            initializeAndWaitAndSpeak(text, params, String.valueOf(timeNumber - 1), listener);
        }

        return future;
    }

    public CompletableFuture<Void> speak(String text, int audioStreamType, int timeNumber, float pitch, float intonation, Context context, String fullSound) {
        Gson gson = commonUtil.gson;
        // Parses the sound description as a JSON object; only its "uri" entry is used.
        Map<String, Object> fullSoundMap = gson.fromJson(fullSound, Map.class);
        Uri soundUri = null;
        // An empty "uri" means no ringtone, and the speech runs like the overload without a sound.
        if (fullSoundMap != null && !Objects.equals(fullSoundMap.get("uri"), "")) {
            soundUri = Uri.parse((String) fullSoundMap.get("uri"));
            // A uri that does not resolve falls back to the default alarm ringtone for alarm usage
            // and to the default notification sound otherwise.
            if (soundUri == null || !commonUtil.uriExists(context, soundUri)) {
                if (audioStreamType == AudioAttributes.USAGE_ALARM) {
                    soundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                } else {
                    soundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                }
            }

        }
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (textToSpeech == null || text == null || text.isEmpty()) {
            future.complete(null);
            return future;
        }
        // 连接了音频设备时，非闹钟用途改为媒体用途
        int usage = audioStreamType;
        if (audioStreamType != AudioAttributes.USAGE_ALARM && audioDeviceHelper.isAnyAudioDeviceConnected()) {
            usage = AudioAttributes.USAGE_MEDIA;
        }
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(usage).build();
        // 创建Bundle对象用于传递参数
        final Bundle params = new Bundle();
        params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(attributes.getUsage()));
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(timeNumber - 1));
        textToSpeech.setAudioAttributes(attributes);
        textToSpeech.setSpeechRate(pitch * 2f); // 设置语速
        if (intonation >= 0.5f && intonation <= 2.0f) {
            textToSpeech.setPitch(intonation);
        }
        // A final copy is needed because the listener captures it.
        final Uri finalSoundUri = soundUri;
        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // 开始播放语音时的操作
            }

            @Override
            public void onDone(String utteranceId) {
                // 语音播放完毕时的操作
                int remainingPlays = Integer.parseInt(utteranceId);
                if (remainingPlays != 0) {
                    // 还有剩余的播放次数
                    int newTimeNumber = remainingPlays - 1;
                    // Each finished utterance plays the ringtone once before the next one:
                    // timeNumber 2 gives speech, ringtone, speech, ringtone, then completion.
                    playAlarmSoundOrSpeak(context, finalSoundUri, mediaPlayer, audioStreamType).thenRun(() -> {
                        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, String.valueOf(newTimeNumber)); // 在播放完一段铃声后，执行这里面的内容
                        Log.i("AlarmWindowService:", "timeNumber完成播放语音");
                    });
                } else {
                    // 没有剩余的播放次数
                    playAlarmSoundOrSpeak(context, finalSoundUri, mediaPlayer, audioStreamType).thenRun(() -> {
                        future.complete(null); // 在播放完一段铃声后，执行这里面的内容
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {
                // 发生错误时的操作
                future.complete(null);
            }
        };
        if (isSuccess) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, String.valueOf(timeNumber - 1));
            Log.i("AlarmWindowService:", "timeNumber开始播放语音");
            textToSpeech.setOnUtteranceProgressListener(listener);
        } else {
            initializeAndWaitAndSpeak(text, params, String.valueOf(timeNumber - 1), listener);
        }
        return future;
    }

    public CompletableFuture<Void> speak(String content, int audioStreamType, float pitch, float intonation, boolean useLoop) {

        CompletableFuture<Void> future = new CompletableFuture<>();
        if (textToSpeech == null || content == null || content.isEmpty()) {
            future.complete(null);
            return future;
        }
        // 连接了音频设备时，非闹钟用途改为媒体用途
        int usage = audioStreamType;
        if (audioStreamType != AudioAttributes.USAGE_ALARM && audioDeviceHelper.isAnyAudioDeviceConnected()) {
            usage = AudioAttributes.USAGE_MEDIA;
        }
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(usage).build();
        // 创建Bundle对象用于传递参数
        final Bundle params = new Bundle();
        params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(attributes.getUsage()));
        textToSpeech.setAudioAttributes(attributes);
        textToSpeech.setSpeechRate(pitch * 2f); // 设置语速
        if (intonation >= 0.5f && intonation <= 2.0f) {
            textToSpeech.setPitch(intonation);
        }
        // Every repeat in loop mode reuses this one random id, so onDone cannot count repeats and
        // only useLoop decides.
        String uuid = UUID.randomUUID().toString();

        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // 开始播放语音时的操作
            }

            @Override
            public void onDone(String utteranceId) {
                // 语音播放完毕时的操作
                if (useLoop) {
                    textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, params, uuid);
                    Log.i("AlarmWindowService:", "useLoop完成循环播放语音");
                } else {
                    // Without looping, the text is spoken once and its completion ends the future.
                    future.complete(null);
                }

            }

            @Override
            public void onError(String utteranceId) {
                // 发生错误时的操作
                if (useLoop) {
                    textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, params, uuid);
                    Log.i("AlarmWindowService:", "useLoop错误循环播放语音");
                }
            }
        };
        if (isSuccess) {
            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, params, uuid);
            Log.i("AlarmWindowService:", "useLoop开始播放语音");
            textToSpeech.setOnUtteranceProgressListener(listener);
        } else {
            initializeAndWaitAndSpeak(content, params, uuid, listener);
        }

        return future;
    }

    public CompletableFuture<Void> speak(String content, int audioStreamType, float pitch, float intonation, boolean useLoop, Context context, String fullSound) {
        Gson gson = commonUtil.gson;
        Map<String, Object> fullSoundMap = gson.fromJson(fullSound, Map.class);
        Uri soundUri = null;
        if (fullSoundMap != null && !Objects.equals(fullSoundMap.get("uri"), "")) {
            soundUri = Uri.parse((String) fullSoundMap.get("uri"));
            if (soundUri == null || !commonUtil.uriExists(context, soundUri)) {
                if (audioStreamType == AudioAttributes.USAGE_ALARM) {
                    soundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                } else {
                    soundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                }
            }

        }
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (textToSpeech == null || content == null || content.isEmpty()) {
            future.complete(null);
            return future;
        }
        // 连接了音频设备时，非闹钟用途改为媒体用途
        int usage = audioStreamType;
        if (audioStreamType != AudioAttributes.USAGE_ALARM && audioDeviceHelper.isAnyAudioDeviceConnected()) {
            usage = AudioAttributes.USAGE_MEDIA;
        }
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(usage).build();
        // 创建Bundle对象用于传递参数
        final Bundle params = new Bundle();
        params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(attributes.getUsage()));
        textToSpeech.setAudioAttributes(attributes);
        textToSpeech.setSpeechRate(pitch * 2f); // 设置语速
        if (intonation >= 0.5f && intonation <= 2.0f) {
            textToSpeech.setPitch(intonation);
        }
        String uuid = UUID.randomUUID().toString();
        final Uri finalSoundUri = soundUri;
        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // 开始播放语音时的操作
            }

            // CompletableFuture requires API level 24, which the annotation records for this
            // callback.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onDone(String utteranceId) {
                // 语音播放完毕时的操作
                if (useLoop) {
                    // The ringtone plays after each pass and the text restarts only once it
                    // finishes, so speech and sound alternate.
                    playAlarmSoundOrSpeak(context, finalSoundUri, mediaPlayer, audioStreamType).thenRun(() -> {
                        textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, params, uuid); // 在播放完一段铃声后，执行这里面的内容
                    });
                    Log.i("AlarmWindowService:", "useLoop完成循环播放语音");
                } else {
                    // Without looping the text is spoken once, then the ringtone plays once, and
                    // then the future completes.
                    playAlarmSoundOrSpeak(context, finalSoundUri, mediaPlayer, audioStreamType).thenRun(() -> {
                        future.complete(null); // 在播放完一段铃声后，执行这里面的内容
                    });
                }

            }

            @Override
            public void onError(String utteranceId) {
                // 发生错误时的操作
                if (useLoop) {
                    // An error also plays the ringtone before the text restarts.
                    playAlarmSoundOrSpeak(context, finalSoundUri, mediaPlayer, audioStreamType).thenRun(() -> {
                        textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, params, uuid); // 在播放完一段铃声后，执行这里面的内容
                    });
                    Log.i("AlarmWindowService:", "useLoop错误循环播放语音");
                }
            }
        };
        if (isSuccess) {
            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, params, uuid);
            Log.i("AlarmWindowService:", "useLoop开始播放语音");
            textToSpeech.setOnUtteranceProgressListener(listener);
        } else {
            // The same uuid and listener are handed over, so the loop behaves the same once the
            // engine becomes ready.
            initializeAndWaitAndSpeak(content, params, uuid, listener); // 在tts初始化没有成功前，等待初始化成功
        }
        return future;
    }
}
