/*
 * Wires the privacy and user agreement buttons of an activity's layout so each opens HelpActivity
 * with a document name in the "help" extra.
 */
package com.alderex.player.activity.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alderex.player.R;
import com.alderex.player.activity.HelpActivity;

public class DocumentHelper {
    private static final String TAG = DocumentHelper.class.getSimpleName();
    private TextView buttonPrivacy;
    private TextView buttonUserAgreement;
    private Context context;

    /**
     * The context must be an Activity whose current layout contains both button ids, since init
     * casts it and looks the views up at once.
     */
    public DocumentHelper(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        buttonPrivacy = ((Activity) context).findViewById(R.id.button_privacy);
        buttonUserAgreement = ((Activity) context).findViewById(R.id.button_user_agreement);

        buttonPrivacy.setOnClickListener(view -> openPrivacy());
        buttonUserAgreement.setOnClickListener(view -> openUserAgreement());
    }

    private void openPrivacy() {
        openDocumentWebView("privacy");
    }

    private void openUserAgreement() {
        openDocumentWebView("agreement");
    }

    /**
     * Passes "privacy" or "agreement" for HelpActivity to read from the "help" extra.
     */
    private void openDocumentWebView(String docName) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("help", docName);
        context.startActivity(intent);
    }
}
