/*
 * Maps a connection state to a status text, and shows a refresh icon at the right end of the text
 * only when the state is DISCONNECTED or FAILED.
 */
package com.alderex.player.activity.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderex.player.R;
import com.alderex.player.model.ConnectionModel;

/**
 * Shows the state of the chat's connection to the broker, with a refresh icon while it is not
 * connected.
 */
public class ConnectionStateView extends FrameLayout {

    @BindView(R.id.chat_connection_state_text)
    TextView textViewConnectionStatus;

    @BindDrawable(R.drawable.chat_ic_refresh)
    Drawable drawableRefresh;

    public ConnectionStateView(Context context) {
        // Both constructors inflate the layout into this view and bind the fields, so the fields
        // are set before setConnectionState can be called.
        this(context, null);
    }

    public ConnectionStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.chat_view_connection_state, this);
        ButterKnife.bind(this);
    }

    public void setConnectionState(ConnectionModel.ConnectionState state) {
        int text;
        switch (state) {
            case CONNECTING:
                text = R.string.chat_connection_connecting;
                break;
            case CONNECTED:
                text = R.string.chat_connection_connected;
                break;
            case FAILED:
                text = R.string.chat_connection_failed;
                break;
            // DISCONNECTED, and any state not matched above, gets the disconnected text. A null
            // state throws NullPointerException at the switch.
            default:
                text = R.string.chat_connection_disconnected;
                break;
        }
        textViewConnectionStatus.setText(text);
        boolean offline = state == ConnectionModel.ConnectionState.DISCONNECTED
                || state == ConnectionModel.ConnectionState.FAILED;
        // The drawable goes in the right slot at its intrinsic size. Passing null removes it, so
        // CONNECTING and CONNECTED clear an icon left by an earlier state.
        textViewConnectionStatus.setCompoundDrawablesWithIntrinsicBounds(null, null,
                offline ? drawableRefresh : null, null);
    }
}
