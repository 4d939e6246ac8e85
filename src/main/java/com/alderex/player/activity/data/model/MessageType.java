/*
 * Plain data holder for a message category, with an id, a type label and the two parts of its icon
 * address.
 */
package com.alderex.player.activity.data.model;

/**
 * A message category. The icon address is icon_server_path + icon.
 */
public class MessageType {
    private int id;
    private String type;
    /**
     * The two icon parts are stored apart and simply joined; "host/" and "a.png" give
     * "host/a.png", so the server part must carry any separator needed.
     */
    private String icon_server_path;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon_server_path() {
        return icon_server_path;
    }

    public void setIcon_server_path(String icon_server_path) {
        this.icon_server_path = icon_server_path;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
