package com.alderex.player.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alderex.player.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one of the app's documents, named by the extra "help" (privacy, agreement, help, rate_me),
 * from the text file of that name in the assets' "docs" folder.
 */
public class HelpActivity extends AppCompatActivity {
    private static final String TAG = HelpActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        TextView text = findViewById(R.id.help_text);
        // Without the extra the path becomes "docs/null.txt". Any name without an asset fails to
        // open, and the screen logs the error and closes.
        String name = getIntent().getStringExtra("help");
        try (InputStream in = getAssets().open("docs/" + name + ".txt")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The text is decoded once, after all bytes are read, so a UTF-8 character split
            // across two 4096-byte reads stays whole.
            text.setText(out.toString("UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "no document " + name, e);
            finish();
        }
    }
}
