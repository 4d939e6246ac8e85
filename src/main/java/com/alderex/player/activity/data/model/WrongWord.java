package com.alderex.player.activity.data.model;

/**
 * A word (or script line) and its score; in the wrong-words list the score is the miss count.
 */
public class WrongWord {
    private String word;
    /**
     * An int; a word said wrong three times has a score of 3.
     */
    private int score;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
