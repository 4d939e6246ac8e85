/*
 * Serializable script line: a character name and its content, placed by idx and sequence, plus a
 * separate id.
 */
package com.alderex.player.activity.data.model;

import java.io.Serializable;

public class Script implements Serializable {
    private int id;
    private int idx;
    private int sequence;
    private String acharacter;
    private String content;
    /**
     * Leaves every field at its default, 0 or null, for code that fills the object through
     * setters.
     */
    public Script() {

    }

    /**
     * Sets everything except id, which stays 0 until setId is called.
     */
    public Script(int idx, int sequence, String acharacter, String content) {
        this.idx = idx;
        this.sequence = sequence;
        this.acharacter = acharacter;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getAcharacter() {
        return acharacter;
    }

    public void setAcharacter(String acharacter) {
        this.acharacter = acharacter;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
