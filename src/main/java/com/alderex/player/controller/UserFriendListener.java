package com.alderex.player.controller;

import com.alderex.player.activity.data.model.User;

import java.util.List;

/**
 * Status is 1 when loaded, 0 on an HTTP error and -1 on a network failure; the list is null unless
 * the status is 1.
 */
public interface UserFriendListener {
    /**
     * 好友加载完毕
     * @param status 数据加载状态
     * @param result List<Friend>
     */
    void OnFriendLoaded(int status, List<User> result);
}
