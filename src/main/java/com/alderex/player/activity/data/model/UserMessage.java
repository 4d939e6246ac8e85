/*
 * Holds one message's sender id, name, avatar, content, server_url and creation time, with no
 * accessors.
 */
package com.alderex.player.activity.data.model;

public class UserMessage {
    private int user_id;
    private String user_name;
    private String avatar;
    private String content;
    private String server_url;

    private String created_at;
}
