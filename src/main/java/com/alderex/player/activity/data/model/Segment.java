/*
 * Plain data holder for one script line and its place in the course video; it holds times and
 * texts only and does no timing itself.
 */
package com.alderex.player.activity.data.model;

/**
 * One line of a course script. Start and end are milliseconds into the course video; isLast tells
 * an ordinary line from the closing one (VideoIsLastType.IS_LAST) or a right/wrong feedback clip
 * (VideoIsLastType.RIGHT, WRONG).
 */
public class Segment {
    /**
     * start and end are both milliseconds. A line from 12.5 s to 15 s has start 12500 and end
     * 15000 and lasts end - start = 2500 ms.
     */
    private long start;
    private long end;
    /**
     * isLast is an int compared against VideoIsLastType values rather than a boolean, because it
     * tells more than two kinds of segment apart.
     */
    private int isLast;
    private String script;
    private String pinyin;
    private String answer;
    private int sequence;
    private String character;
    private String mp3;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getIsLast() {
        return isLast;
    }

    public void setIsLast(int isLast) {
        this.isLast = isLast;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }
}
