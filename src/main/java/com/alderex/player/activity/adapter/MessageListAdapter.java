package com.alderex.player.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the row holder of the message lists: an icon, a title and a type icon.
 */
public class MessageListAdapter {

    static class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView type;
    }
}
