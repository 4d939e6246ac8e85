/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechRecognizer (the SDK is not served by any
 * registry). It acts as a microphone with recognition: what it "hears" is what a run or test
 * queued with queueSpeech. No cloud service is contacted.
 *
 * startListening posts on the main Looper, in this order:
 * - onBeginOfSpeech;
 * - then it takes the next queued utterance. If there is none, or it is empty or null (silence):
 *   onError(SpeechError 10118, "no speech"). Otherwise: it writes a WAV file (16 kHz, 16-bit mono,
 *   0.5 s of silence) at the ASR_AUDIO_PATH parameter, creating parent folders, then calls
 *   onEndOfSpeech, then onResult(result, true).
 *
 * The result JSON has iFlytek's dictation (IAT) shape, one "ws" entry per word:
 *   {"sn":1,"ls":true,"ws":[{"cw":[{"w":"hello"}]},{"cw":[{"w":" world"}]}]}
 * Each word after the first keeps the whitespace before it, so joining the "w" values in order
 * gives back the queued text (trimmed).
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for one utterance per startListening call.
 */
public class SpeechRecognizer {

    private static final String TAG = "SpeechRecognizer";

    /** Error code reported when nothing was said. */
    public static final int ERROR_NO_SPEECH = 10118;

    private static final int SAMPLE_RATE = 16000;
    private static final int SILENCE_SAMPLES = SAMPLE_RATE / 2;

    /** Utterances still to be heard, oldest first; "" stands for silence. */
    private static final Deque<String> SPEECH = new ArrayDeque<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    /**
     * Queues what the next listening session hears. An empty or null text is silence.
     */
    public static void queueSpeech(String text) {
        synchronized (SPEECH) {
            SPEECH.addLast(text == null ? "" : text);
        }
    }

    /** Forgets every queued utterance. */
    public static void clearSpeech() {
        synchronized (SPEECH) {
            SPEECH.clear();
        }
    }

    /**
     * Creates a recognizer and tells the listener 0 (success) before returning.
     */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    /** Sets a SpeechConstant parameter; a null value removes it. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /**
     * Starts a session that reports to the listener on the main thread. Returns 0 (success).
     */
    public int startListening(final RecognizerListener listener) {
        // Only ASR_AUDIO_PATH is read here. The engine, domain, language and punctuation
        // parameters, which the iFlytek SDK acts on, change nothing in this stub.
        final String audioPath = parameters.get(SpeechConstant.ASR_AUDIO_PATH);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hear(listener, audioPath);
            }
        });
        return 0;
    }

    private void hear(RecognizerListener listener, String audioPath) {
        String text;
        synchronized (SPEECH) {
            text = SPEECH.pollFirst();
        }
        if (text == null || text.trim().isEmpty()) {
            listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech"));
            return;
        }
        if (audioPath != null) {
            try {
                writeSilentWav(new File(audioPath));
            } catch (IOException e) {
                Log.w(TAG, "could not write " + audioPath, e);
            }
        }
        listener.onEndOfSpeech();
        listener.onResult(new RecognizerResult(toIatJson(text.trim())), true);
    }

    /** Builds the IAT result JSON for the text, one "ws" entry per word. */
    private static String toIatJson(String text) {
        try {
            JSONArray words = new JSONArray();
            // Splits before each run of whitespace, so each word keeps the whitespace before it.
            for (String word : text.split("(?<=\\S)(?=\\s)")) {
                JSONArray candidates = new JSONArray();
                candidates.put(new JSONObject().put("w", word));
                words.put(new JSONObject().put("cw", candidates));
            }
            return new JSONObject()
                    .put("sn", 1)
                    .put("ls", true)
                    .put("ws", words)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a PCM WAV file: the 44-byte header, then silent 16-bit samples. */
    private static void writeSilentWav(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        int dataLength = SILENCE_SAMPLES * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataLength).put("WAVE".getBytes("US-ASCII"));
        header.put("fmt ".getBytes("US-ASCII")).putInt(16)
                .putShort((short) 1)                // PCM
                .putShort((short) 1)                // mono
                .putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2)            // bytes per second
                .putShort((short) 2)                // bytes per frame
                .putShort((short) 16);              // bits per sample
        header.put("data".getBytes("US-ASCII")).putInt(dataLength);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataLength]);
        }
    }
}
