package com.alderex.player.activity.data.model;

/**
 * One row of a student's report. Learn is the learn method ("read", "test", ...); score is an
 * average shown with two decimals.
 */
public class ReportItem {
    /**
     * A long, like StudentStudyRecord.test_id, so millisecond start times fit.
     */
    private long test_id;
    private String title;
    private String learn;
    /**
     * Kept as a full float; the two-decimal rounding happens only on display, for example 87.5
     * shows as 87.50.
     */
    private float score;
    /**
     * Already a formatted string, so it can be shown but not sorted as a date.
     */
    private String dayAndMonth;

    public long getTest_id() {
        return test_id;
    }

    public void setTest_id(long test_id) {
        this.test_id = test_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLearn() {
        return learn;
    }

    public void setLearn(String learn) {
        this.learn = learn;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getDayAndMonth() {
        return dayAndMonth;
    }

    public void setDayAndMonth(String dayAndMonth) {
        this.dayAndMonth = dayAndMonth;
    }
}
