/*
 * Shows a fixed page on posting one's own video, under a toolbar whose up arrow closes the screen.
 */
package com.alderex.player.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.alderex.player.R;

/**
 * The about screen's "post a video" page: tells the user how to post a video of their own.
 */
public class PostVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.post_video);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Consumes the up item, so it is not passed on to super after finish.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
