/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechConstant (the SDK is not served by any
 * registry). Only the parameter names the app sets.
 */
package com.iflytek.cloud;

/**
 * Parameter names and values for SpeechRecognizer.setParameter.
 */
public final class SpeechConstant {

    /** Value of ENGINE_TYPE: recognize on the cloud service. */
    public static final String TYPE_CLOUD = "cloud";

    public static final String ENGINE_TYPE = "engine_type";
    public static final String DOMAIN = "domain";
    public static final String LANGUAGE = "language";
    public static final String AUDIO_FORMAT = "audio_format";
    /** "0" asks for results without punctuation. */
    public static final String ASR_PTT = "asr_ptt";
    /** Where the recorded audio is saved. */
    public static final String ASR_AUDIO_PATH = "asr_audio_path";

    private SpeechConstant() {
    }
}
