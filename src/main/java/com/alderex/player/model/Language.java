package com.alderex.player.model;

import java.util.Locale;

/**
 * Course languages by the same codes as common.Language (1 English, 2 Mandarin). The int valueOf
 * gives the lower-case name used in video paths, "english" or "mandarin".
 */
public enum Language {
    ENGLISH(1),
    MANDARIN(2);

    public int language;

    Language(int language) {
        this.language = language;
    }

    /**
     * Returns "english" for a code that is not known, as the course list does for such codes.
     */
    public static String valueOf(int language) {
        for (Language lang : values()) {
            if (lang.language == language)
                return lang.name().toLowerCase(Locale.ROOT);
        }
        // Unknown codes fall back to English instead of throwing.
        return ENGLISH.name().toLowerCase(Locale.ROOT);
    }
}
