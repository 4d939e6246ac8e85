/*
 * Plain data holder for one scored test record; nothing here computes the score.
 */
package com.alderex.player.activity.data.model;

/**
 * A scored study record of one test, with the words that were said wrong.
 */
public class Record {
    private float score;
    /**
     * wrong_words is an array that stays null until set, so iterating it needs a null check.
     */
    private String[] wrong_words;
    private String script;
    private String scene;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String[] getWrong_words() {
        return wrong_words;
    }

    public void setWrong_words(String[] wrong_words) {
        this.wrong_words = wrong_words;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
