/*
 * Callback for a button code plus mp3 value, used by ReadListAdapter.
 */
package com.alderex.player.activity.adapter;

public interface OnButtonClick {
     void OnClick(int buttonId, String mp3);
}
