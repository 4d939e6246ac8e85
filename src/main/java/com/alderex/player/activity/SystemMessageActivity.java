/*
 * Shows the system-message screen by loading its layout; it has no behaviour of its own.
 */
package com.alderex.player.activity;

import android.os.Bundle;

import com.alderex.player.R;

public class SystemMessageActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_system_message);
    }
}
