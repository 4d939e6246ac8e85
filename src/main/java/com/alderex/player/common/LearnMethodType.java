/*
 * Lists the study modes as plain string constants, with LISTEN where LearnMethod has LEARN.
 */
package com.alderex.player.common;

public class LearnMethodType {
    public static final String LISTEN = "LISTEN";
    public static final String PRACTISE = "PRACTISE";
    public static final String TEST = "TEST";
    public static final String FOLLOW = "FOLLOW";
    public static final String GAME = "GAME";
    public static final String READ = "READ";

}
