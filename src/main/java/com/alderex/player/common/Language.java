/*
 * Maps course languages to numeric codes. valueOf(int) searches the constants by code and returns
 * null for any code not listed.
 */
package com.alderex.player.common;

public enum Language {
    ENGLISH(1),
    MANDARIN(2);

    public int language;

    private Language(int language){
        this.language = language;
    }

    public static Language valueOf(int language) {
        for (Language lang : values()) {
            if (lang.language == language)
                return lang;
        }
        return null;
    }
}
