/*
 * Plain View subclass adding no behaviour; only a Context constructor exists.
 */
package com.alderex.player.activity.ui.widget;

import android.content.Context;
import android.view.View;

public class StatusBarView extends View {
    public StatusBarView(Context context) {
        super(context);
    }
}
