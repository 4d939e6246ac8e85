/*
 * Kinds of video list a list page can show, each with its numeric type code.
 */
package com.alderex.player.activity;

public enum VideoListType {


    //用户的作品
    USER_VIDEO(1),

    //用户的点赞
    LIKE_VIDEO(2),

    // 我的活动
    ACTIVITY_VIDEO(3);

    public int type;

    VideoListType(int type) {
        this.type = type;
    }
}
