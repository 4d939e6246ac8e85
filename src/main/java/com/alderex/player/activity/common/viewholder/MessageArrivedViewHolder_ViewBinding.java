/*
 * Carries out the @BindView annotations of MessageArrivedViewHolder. The constructor looks up
 * three views by id in source and assigns each to the holder's matching field, and unbind sets
 * those fields back to null. unbind works once; a second call throws because target is already
 * null.
 */
package com.alderex.player.activity.common.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderex.player.R;

public class MessageArrivedViewHolder_ViewBinding implements Unbinder {
  private MessageArrivedViewHolder target;

  public MessageArrivedViewHolder_ViewBinding(MessageArrivedViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with the quoted field name in its message, if the id is
    // missing or the view has another type.
    target.imageViewProfile = Utils.findRequiredViewAsType(source, R.id.chat_view_message_image_view_profile, "field 'imageViewProfile'", ImageView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.chat_view_message_text_view_name, "field 'textViewName'", TextView.class);
    target.textViewMessage = Utils.findRequiredViewAsType(source, R.id.chat_view_message_text_view_message, "field 'textViewMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageArrivedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes any later unbind call throw.
    this.target = null;

    target.imageViewProfile = null;
    target.textViewName = null;
    target.textViewMessage = null;
  }
}
