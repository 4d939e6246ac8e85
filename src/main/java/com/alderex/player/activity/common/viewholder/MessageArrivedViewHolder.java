/*
 * Holds the views of an arrived chat message row: profile image, name and message text.
 * ButterKnife binds them from chat_view_message_arrived. create inflates that row without
 * attaching it to the parent and passes the ImageLoader through, and the holder stores it in a
 * field.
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
import com.alderex.player.model.image.ImageLoader;

public class MessageArrivedViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.chat_view_message_image_view_profile) ImageView imageViewProfile;
  @BindView(R.id.chat_view_message_text_view_name) TextView textViewName;
  @BindView(R.id.chat_view_message_text_view_message) TextView textViewMessage;

  private ImageLoader imageLoader;

  public static MessageArrivedViewHolder create(LayoutInflater inflater, ViewGroup parent, ImageLoader imageLoader) {
    View view = inflater.inflate(R.layout.chat_view_message_arrived, parent, false);
    return new MessageArrivedViewHolder(view, imageLoader);
  }

  public MessageArrivedViewHolder(View itemView, ImageLoader imageLoader) {
    // The @BindView fields stay null until ButterKnife.bind runs after super.
    super(itemView);
    // save
    this.imageLoader = imageLoader;
    // bind view
    ButterKnife.bind(this, itemView);
  }

}
