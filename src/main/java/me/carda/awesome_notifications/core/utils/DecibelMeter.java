/*
 * start opens an 8 kHz mono 16-bit AudioRecord and a background thread. The thread loops: read a
 * buffer, compute the level, post it to the main thread, sleep. stop clears the flag and releases
 * the recorder. The volatile running flag is shared by the caller, the reader thread and the
 * posted callbacks. A second start while running does nothing.
 */
package me.carda.awesome_notifications.core.utils;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Measures the microphone level and reports it in dB on the main thread, about every 100 ms,
 * until stop. The level is 10 * log10 of the mean square of the 16-bit samples read.
 */
public class DecibelMeter {
    private static final int SAMPLE_RATE = 8000;
    private static final long INTERVAL_MS = 100;
    private final DecibelListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private AudioRecord audioRecord;

    public interface DecibelListener {
        void onDecibelChange(double db);
    }

    public DecibelMeter(DecibelListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (running) {
            return;
        }
        // The result is in bytes but is reused below as a count of shorts, so the read buffer
        // holds twice the minimum number of bytes.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A recorder that fails to initialise is released, and start returns with running still
        // false. No levels arrive, and start can be called again.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            return;
        }
        running = true;
        audioRecord.startRecording();
        // The thread captures the recorder in a local so that stop nulling the field does not
        // affect it. After stop releases the recorder, read returns a negative error code, which
        // the read > 0 check skips until the loop sees running false.
        final AudioRecord record = audioRecord;
        final short[] buffer = new short[bufferSize];
        new Thread(() -> {
            while (running) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    double sum = 0;
                    for (int i = 0; i < read; i++) {
                        sum += (double) buffer[i] * buffer[i];
                    }
                    // Worked example: 100 samples all of amplitude 1000 give a mean square of 1e6,
                    // so 10 * log10(1e6) = 60 dB. An all-zero buffer reports 0 rather than
                    // log10(0), which is negative infinity.
                    double db = sum > 0 ? 10 * Math.log10(sum / read) : 0;
                    mainHandler.post(() -> {
                        // Checked again on the main thread, so a level measured just before stop
                        // is not delivered after it.
                        if (running) {
                            listener.onDecibelChange(db);
                        }
                    });
                }
                try {
                    Thread.sleep(INTERVAL_MS);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread. stop does not interrupt; it relies on the
                    // flag, which is checked once per loop.
                    return;
                }
            }
        }, "DecibelMeter").start();
    }

    public void stop() {
        // Cleared before the recorder is released, so the reader loop and any queued callbacks see
        // the stop.
        running = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }
}
