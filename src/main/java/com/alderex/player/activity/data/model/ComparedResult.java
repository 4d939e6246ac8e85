/*
 * Plain data holder for one comparison's outcome; it computes nothing, so whoever builds it must
 * fill the setters consistently.
 */
package com.alderex.player.activity.data.model;

import java.util.List;

/**
 * Outcome of comparing a script with what was said. ColorResult is HTML marking the words; score
 * is the share of correct words, from 0 to 1.
 */
public class ComparedResult {
    private String colorResult;
    /**
     * With totalWords and correct filled, a consistent score is correct / totalWords; for example,
     * 3 correct of 4 words gives 0.75.
     */
    private float score;
    private int totalWords;
    /**
     * correctWords and wrongWords stay null until set, since nothing here initialises them.
     */
    private List<String> correctWords;
    private int correct;
    private List<String> wrongWords;

    public String getColorResult() {
        return colorResult;
    }

    public void setColorResult(String colorResult) {
        this.colorResult = colorResult;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

    public List<String> getCorrectWords() {
        return correctWords;
    }

    public void setCorrectWords(List<String> correctWords) {
        this.correctWords = correctWords;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public List<String> getWrongWords() {
        return wrongWords;
    }

    public void setWrongWords(List<String> wrongWords) {
        this.wrongWords = wrongWords;
    }
}
