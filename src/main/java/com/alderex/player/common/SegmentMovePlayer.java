/*
 * Implements every Player callback as an empty method, so scores, scripts, answers, icons and
 * choices passed to it are not displayed.
 */
package com.alderex.player.common;

public class SegmentMovePlayer implements Player {
    @Override
    public void showScore(int score) {

    }

    @Override
    public void showScript(String script) {

    }

    @Override
    public void showScriptWithTranslation(String script, String translation) {

    }

    @Override
    public void showAnswer(String answer) {

    }

    @Override
    public void showRecognizeIcon() {

    }

    @Override
    public void hideRecognizeIcon() {

    }

    @Override
    public void showChoice() {

    }
}
