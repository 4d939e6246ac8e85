/*
 * Names the study modes; getMethod returns a string equal to each constant's own name.
 */
package com.alderex.player.common;

public enum LearnMethod {
    LEARN("LEARN"),
    PRACTISE("PRACTISE"),
    TEST("TEST"),
    FOLLOW("FOLLOW"),
    READ("READ"),
    GAME("GAME");

    private String method;

    public String getMethod() {
        return method;
    }

    LearnMethod(String method) {
        this.method = method;
    }
}
