/*
 * Wraps a SpeechRecognizeService in a single instance created on first use. speak stores the
 * caller's callback and starts recognition; when the service calls onRecognizeFinished, the
 * result's code and text go to that callback. Only the callback from the latest speak call is
 * kept. The constructor also registers the instance with EventBus, which delivers MessageEvents to
 * it on the main thread.
 */
package com.alderex.player.activity.common;

import com.alderex.player.activity.data.model.MessageEvent;
import com.alderex.player.activity.data.model.RecognizeResult;
import com.alderex.player.service.SpeechRecognizeService;
import com.alderex.player.service.SpeechResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeechRecognizer implements SpeechResult {

    private static SpeechRecognizer _instance;
    private RecognizeCallback recognizeCallback;

    /**
     * The first call builds the instance, which registers it with the service and with EventBus.
     */
    public static SpeechRecognizer Instance() {
        if (_instance == null) {
            _instance = new SpeechRecognizer();
        }
        return _instance;
    }

    private SpeechRecognizeService speechRecognizeService = new SpeechRecognizeService();

    private SpeechRecognizer() {
        speechRecognizeService.addListener(SpeechRecognizer.this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        processMessageEvent(event);
    }

    void processMessageEvent(MessageEvent event) {

    }

    public void speak(final int language, final int studentId, final RecognizeCallback callback) {
        this.recognizeCallback = callback;
        speechRecognizeService.speak(language, studentId);
    }

    /**
     * 识别完成
     */
    @Override
    public void onRecognizeFinished(RecognizeResult result) {
        // speak must have been called first, since recognizeCallback stays null until then.
        this.recognizeCallback.show(result.getCode(), result.getResult());
    }



}
