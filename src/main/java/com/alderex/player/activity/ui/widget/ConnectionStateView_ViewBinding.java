/*
 * Binds a ConnectionStateView's status text field from a source view and loads its refresh
 * drawable; unbind clears the binding once.
 */
package com.alderex.player.activity.ui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderex.player.R;

public class ConnectionStateView_ViewBinding implements Unbinder {

    private ConnectionStateView target;

    public ConnectionStateView_ViewBinding(ConnectionStateView target) {
        // Uses the target itself as the view to search for the child.
        this(target, target);
    }

    public ConnectionStateView_ViewBinding(ConnectionStateView target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the id is absent or the view is not a TextView.
        target.textViewConnectionStatus = Utils.findRequiredViewAsType(source, R.id.chat_connection_state_text, "field 'textViewConnectionStatus'", TextView.class);
        target.drawableRefresh = ContextCompat.getDrawable(source.getContext(), R.drawable.chat_ic_refresh);
    }

    @Override
    public void unbind() {
        ConnectionStateView target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.textViewConnectionStatus = null;
    }
}
