/*
 * Builds a bearer Authorization value from the access token of UserManager's current user.
 */
package com.alderex.player.service;

import com.alderex.player.activity.data.model.User;
import com.alderex.player.controller.UserManager;

public class ApiService {
    public static String token(){
        User user = UserManager.Instance().getUser();
        return "Bearer " + user.getAccess_token();
    }
}
