package com.alderex.player.activity.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Package-private answer option whose fields Gson binds to the JSON keys named in each annotation;
 * it has no accessors.
 */
class Option {

    @SerializedName("name")
    private String name;

    @SerializedName("mp3")
    private String mp3;

    @SerializedName("course_id")
    private int course_id;

    @SerializedName("id")
    private int id;

    @SerializedName("question_id")
    private int question_id;
}
