package com.alderex.player.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alderex.player.R;
import com.alderex.player.helper.MqttHelper;

/**
 * Connects the phone to a display device: the user types the token the display shows, and the
 * phone joins the display's MQTT topics with it.
 */
public class TvLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_login);
        EditText token = findViewById(R.id.tv_token);
        findViewById(R.id.button_connect).setOnClickListener(view -> {
            // Spaces typed around the token are trimmed. The screen closes as soon as Connect
            // returns.
            MqttHelper.getInstance().Connect(token.getText().toString().trim());
            finish();
        });
    }
}
