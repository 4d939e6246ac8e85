/*
 * Stand-in for Android-SpinKit's com.github.ybq.android.spinkit.SpinKitView (no registry serves
 * it). A plain ProgressBar: the app only shows, hides and sets the progress of it.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An animated loading indicator.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        // SpinKit_Style and SpinKit_Color are not read here, unlike the library.
        super(context, attrs);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
