/*
 * Assigns the delivered-message holder's text and status views by id in its constructor, and
 * unbind sets both fields and the target to null. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.alderex.player.activity.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderex.player.R;

public class MessageDeliveredViewHolder_ViewBinding implements Unbinder {
  private MessageDeliveredViewHolder target;

  public MessageDeliveredViewHolder_ViewBinding(MessageDeliveredViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or has another view type, naming the
    // quoted field in the message.
    target.textViewMessage = Utils.findRequiredViewAsType(source, R.id.chat_view_message_text_view_message, "field 'textViewMessage'", TextView.class);
    target.imageViewStatus = Utils.findRequiredViewAsType(source, R.id.chat_view_message_image_view_status, "field 'imageViewStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageDeliveredViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewMessage = null;
    target.imageViewStatus = null;
  }
}
