/*
 * UI callbacks that course managers use to show scripts, answers, the recognition icon, scores and
 * choices.
 */
package com.alderex.player.common;

public interface Player {
    void showScript(String script);
    void showScriptWithTranslation(String script, String translation);
    void showAnswer(String result);
    void showRecognizeIcon();
    void hideRecognizeIcon();
    void showScore(int score);
    void showChoice();
}
