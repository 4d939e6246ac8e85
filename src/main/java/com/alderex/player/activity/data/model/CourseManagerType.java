/*
 * Names the five kinds of course manager, with no attached values.
 */
package com.alderex.player.activity.data.model;

public enum CourseManagerType {
    PRACTISE,
    TEST,
    FOLLOW,
    READ,
    GAME
}
