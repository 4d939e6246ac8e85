package com.alderex.player.common;

import java.util.List;

/**
 * Runs a spoken course without video (read aloud or the speaking game): loads its segments, shows
 * each one, recognises the learner's speech and scores it, reporting to a CoursePlayer.
 */
public interface CoursePlayerManager {
    void Init();
    void Init(String voiceType);
    void Recognize();
    void LoadData();
    void Start();
    void ProcessNext();
    /**
     * script is the expected line, answer is what was heard, and wav is the recording's file name.
     */
    void ProcessRecognizeResult(String script, String answer, String wav);

    /**
     * The words missed so far, shown with the final score.
     */
    List<String> getWrongWords();
}
