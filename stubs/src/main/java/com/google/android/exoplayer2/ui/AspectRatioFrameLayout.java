/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.ui.AspectRatioFrameLayout (no
 * registry serves that API). Only the resize mode constants are used by the app.
 */
package com.google.android.exoplayer2.ui;

/**
 * Resize modes for PlayerView.setResizeMode.
 */
public final class AspectRatioFrameLayout {

    /** The video fits inside the view, keeping its aspect ratio. PlayerView's default. */
    public static final int RESIZE_MODE_FIT = 0;
    /** The video fills the view's width. */
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    /** The video fills the view, cropping what does not fit. */
    public static final int RESIZE_MODE_ZOOM = 4;

    /**
     * Unlike ExoPlayer's AspectRatioFrameLayout, which is a view, this cannot be created or laid
     * out.
     */
    private AspectRatioFrameLayout() {
    }
}
