/*
 * Holds the views of a delivered chat message row, its text and a status image. ButterKnife binds
 * them after create inflates chat_view_message_delivered without attaching it to the parent.
 */
package com.alderex.player.activity.common.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderex.player.R;

public class MessageDeliveredViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.chat_view_message_text_view_message) TextView textViewMessage;
  @BindView(R.id.chat_view_message_image_view_status) ImageView imageViewStatus;

  public static MessageDeliveredViewHolder create(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.chat_view_message_delivered, parent, false);
    return new MessageDeliveredViewHolder(view);
  }

  public MessageDeliveredViewHolder(View itemView) {
    // The two @BindView fields stay null until ButterKnife.bind runs after super.
    super(itemView);
    // bind view
    ButterKnife.bind(this, itemView);
  }

}
