/*
 * Maps each sex to a public int code: 1 male, 2 female, 0 unknown.
 */
package com.alderex.player.activity.data.model;

public enum Sex {
    MALE(1),
    FEMALE(2),
    UNKNOWN(0);

    public int value;
    Sex(int val) {
        this.value = val;
    }
}
