package com.alderex.player.model;

/**
 * Payload of the test command: the chosen character, the course language (int code of
 * common.Language) and the scene.
 */
public class CommandTest {
    private String character;
    /**
     * A number, not a name; Language.valueOf(int) turns it into the lower-case name.
     */
    private int language;
    private String scene;

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
