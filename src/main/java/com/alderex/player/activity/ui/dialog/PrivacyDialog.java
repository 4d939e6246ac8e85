/*
 * A plain Dialog with the default theme and no content of its own.
 */
package com.alderex.player.activity.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class PrivacyDialog extends Dialog {

        public PrivacyDialog(Context context) {
            super(context);
        }
}
