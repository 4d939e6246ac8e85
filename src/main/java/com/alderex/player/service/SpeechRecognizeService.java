/*
 * Wraps a cloud speech recognizer to turn one spoken answer into text and a saved WAV recording.
 * speak sets the language, output options and audio save path, clears the text of any earlier
 * session, and starts listening with the shared listener. That listener gathers partial results by
 * their sn field into an ordered map and rebuilds the full text after each one. On the last result
 * or on an error it hands a RecognizeResult to the one registered SpeechResult. A listener set by
 * the constructor or addListener is replaced by the next one and cleared by removeListener; with
 * none set, results are computed but not delivered.
 */
package com.alderex.player.service;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.alderex.player.activity.data.model.RecognizeResult;
import com.alderex.player.application.ClientApplication;
import com.alderex.player.common.Config;
import com.alderex.player.common.RecognizeResultCode;
import com.alderex.player.utils.JsonParser;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizeService {

    /**
     * Stays null if the no-argument constructor fails to create it, and speak then does nothing.
     */
    private SpeechRecognizer mIat;
    private static final String TAG = "SpeechManager";

    /**
     * Always the cloud engine; speak passes it as ENGINE_TYPE on each call.
     */
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * The recognizer's "no speech" error, reported as RecognizeResultCode.NO_SOUND.
     */
    private static final int NO_SOUND = 10118;

    private SpeechResult onRecognize = null;

    /**
     * Only logs the initialisation code; a failed init is not reported to the SpeechResult.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };
    /**
     * Bare file name of the current recording, without its directory; set by speak and reported
     * only in a successful result.
     */
    private String wavFile;


    /**
     * Insertion order keeps segments in arrival order, and a repeated sn replaces its text in
     * place without moving it.
     */
    HashMap<String, String> mIatResults = new LinkedHashMap<>();


    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "开始说话");
        }

        // Both branches send the text gathered so far but no wav name; they differ only in the
        // code. Error 10118 becomes RecognizeResultCode.NO_SOUND's value, while any other code,
        // say 20001, is passed on unchanged.
        @Override
        public void onError(SpeechError error) {
            RecognizeResult recognizeResult = new RecognizeResult();
            if(error.getErrorCode() == NO_SOUND) {
                if (onRecognize != null) {
                    recognizeResult.setCode(RecognizeResultCode.NO_SOUND.getValue());
                    recognizeResult.setMessage(error.getMessage());
                    recognizeResult.setResult(result);
                    onRecognize.onRecognizeFinished(recognizeResult);
                }
            }else{
                if (onRecognize != null) {
                    recognizeResult.setCode(error.getErrorCode());
                    recognizeResult.setMessage(error.getMessage());
                    recognizeResult.setResult(result);
                    onRecognize.onRecognizeFinished(recognizeResult);
                }
            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every partial result rebuilds the whole text, but the listener is notified only
            // once, on the last one.
            result = convertResult(results);
            if (isLast) {
                Log.d(TAG, results.getResultString());
                if(onRecognize != null){
                    RecognizeResult recognizeResult = new RecognizeResult();
                    // Code 1 means success, 10118 means no sound, and any other value is the
                    // recognizer's error code.
                    recognizeResult.setCode(RecognizeResultCode.SUCCESS.getValue());
                    recognizeResult.setMessage("Recognize finished");
                    recognizeResult.setResult(result);
                    recognizeResult.setWav(wavFile);
                    onRecognize.onRecognizeFinished(recognizeResult);
                }
            }

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "当前正在说话，音量大小："+volume);
            Log.d(TAG, "返回音频数据："+data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, android.os.Bundle obj) {
        }
    };

    /**
     * The text of the current session; speak() empties it.
     */
    private String result = "";

    /**
     * Stores this segment's text under its sn and joins all stored segments in order. Example: sn
     * 1 "hello" then sn 2 " world" gives "hello world", and a later sn 2 " there" gives "hello
     * there". optString yields an empty string for a missing sn, and a parse failure leaves sn
     * null; either way all such segments share that one key.
     */
    private String convertResult(RecognizerResult results){
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }
    /**
     * Later results are still computed but no longer delivered.
     */
    public void removeListener()
    {
        onRecognize = null;
    }

    public void addListener(SpeechResult listener)
    {
        onRecognize = listener;
    }

    /**
     * Catches and logs any creation failure, leaving mIat null so that speak does nothing; the
     * listener constructor below does not catch.
     */
    public SpeechRecognizeService(){
        try {
            mIat = SpeechRecognizer.createRecognizer(ClientApplication.getInstance().getApplicationContext(), mInitListener);
        }catch (Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    public SpeechRecognizeService(SpeechResult listener) {
        onRecognize = listener;
        mIat = SpeechRecognizer.createRecognizer(ClientApplication.getInstance().getApplicationContext(), mInitListener);
    }

    /**
     * Language 2 selects Chinese, and every other code uses US English. The recording is named
     * studentId_millis.wav in the result directory.
     */
    public void speak(int language, int studentId){
        if(mIat != null) {
            long millis = System.currentTimeMillis();
            String lang = "en_us";
            switch (language) {
                case 1:
                    lang = "en_us";
                    break;
                case 2:
                    lang = "zh_cn";
                    break;
                default:
                    lang = "en_us";
                    break;
            }
            // A failed mkdirs is only logged; the save path below is set regardless.
            File file = new File(Config.getRecognizeResultWavPath());
            if (!file.exists()) {
                if (file.mkdirs()) {
                    Log.d(TAG, "Successfully created the parent dir:" + file.getName());
                } else {
                    Log.d(TAG, "Failed to create the parent dir:" + file.getName());
                }
            }
            // Example: studentId 7 at millis 12345 gives 7_12345.wav.
            wavFile = String.format("%d_%d.wav", studentId, millis);
            mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);

            mIat.setParameter(SpeechConstant.DOMAIN, "iat");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.LANGUAGE, lang);

            mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
            // 返回结果无标点
            mIat.setParameter(SpeechConstant.ASR_PTT, "0");
            mIat.setParameter("nunum", "0");
            // 设置音频保存路径
            mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, file + "/" + wavFile);

            // Cleared before listening so text from an earlier session is not prefixed to the new
            // one.
            mIatResults = new LinkedHashMap<String, String>();
            result = "";

            // The return code is only logged, never passed to the listener.
            int ret = mIat.startListening(mRecognizerListener);
            Log.d(TAG, String.format("listen result :%d", ret));
        }

    }

}
