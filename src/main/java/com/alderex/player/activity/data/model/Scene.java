package com.alderex.player.activity.data.model;

/**
 * A course scene offered when publishing a video: code identifies it, name is shown, language is
 * the int code of common.Language.
 */
public class Scene {
    /**
     * Code, not name, is what identifies the scene; the name is only the label shown.
     */
    private String code;
    private String name;
    /**
     * Unset it is 0, which matches no common.Language code.
     */
    private int language;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
