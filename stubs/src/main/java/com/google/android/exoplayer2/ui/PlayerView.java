/*
 * Stand-in for ExoPlayer 2.9-2.11's com.google.android.exoplayer2.ui.PlayerView (no registry serves
 * that API). A plain FrameLayout holding its player and resize mode; it draws no video and has no
 * controls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * The view a player shows its video in.
 */
public class PlayerView extends FrameLayout {

    private Player player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The player shown, or null. */
    public Player getPlayer() {
        return player;
    }

    /** Shows the given player instead of the previous one; null shows none. */
    public void setPlayer(Player player) {
        this.player = player;
    }

    /** One of the AspectRatioFrameLayout.RESIZE_MODE_ constants. */
    public int getResizeMode() {
        return resizeMode;
    }

    /**
     * ExoPlayer applies the mode to its content frame; this stub only stores it.
     */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
