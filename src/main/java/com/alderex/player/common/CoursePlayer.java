package com.alderex.player.common;

/**
 * The screen side of a CoursePlayerManager: shows the script, the compared answer, the recogniser
 * icon, the game's step and the final score.
 */
public interface CoursePlayer {
    void showStep(int step);
    void showScore(int score);
    void showScript(String script);
    void showChoice();
    void showAnswer(String answer);
    /**
     * Shown while the learner is being listened to and hidden when the result comes in.
     */
    void showRecognizeIcon();
    void hideRecognizeIcon();
}
