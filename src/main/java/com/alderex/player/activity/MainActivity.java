/*
 * Routes app start. A user name saved in preferences that still has a row in the local database is
 * restored into UserManager and opens the dashboard; otherwise the log-in screen opens. Either way
 * this activity finishes, so Back never returns to it.
 */
package com.alderex.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alderex.player.activity.data.dao.AppDatabase;
import com.alderex.player.activity.data.model.User;
import com.alderex.player.activity.ui.login.LoginActivity;
import com.alderex.player.common.AppPreferences;
import com.alderex.player.controller.UserManager;

/**
 * The launcher: opens the dashboard for the stored user, else the log-in screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String username = AppPreferences.getUserName(this);
        // An empty or missing name skips the query; Room returns null when no row matches.
        User user = TextUtils.isEmpty(username) ? null : AppDatabase.getDB().userDAO().getUser(username);
        if (user != null) {
            UserManager.Instance().setUser(user);
            startActivity(new Intent(this, DashboardActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
