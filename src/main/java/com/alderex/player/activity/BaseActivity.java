package com.alderex.player.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens with a toolbar (set as the support action bar by each screen).
 */
public class BaseActivity extends AppCompatActivity {
}
