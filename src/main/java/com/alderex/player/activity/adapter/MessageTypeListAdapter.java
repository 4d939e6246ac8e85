/*
 * Adapts MessageType items for a list, showing each type's text and an icon that Glide loads as a
 * bitmap from the item's server path joined to its icon name. Rows are reused through a ViewHolder
 * kept in the view's tag, and each item's own id serves as the item id.
 */
package com.alderex.player.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.MessageType;

import java.util.List;

public class MessageTypeListAdapter extends BaseAdapter {

    static class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView type;
    }

    private LayoutInflater layoutInflater;
    private List<MessageType> mList;
    private Context context;

    private static final String TAG = MessageTypeListAdapter.class.getSimpleName();

    public MessageTypeListAdapter(Context context, List<MessageType> list) {
        this.context = context;
        mList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mList != null)
            return mList.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; with a non-empty list, an out-of-range position
        // still throws from List.get.
        if (mList != null && mList.size() > 0) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when there is no list or no items, so 0 is also the answer when there is no
        // data.
        if (mList != null && mList.size() > 0) {
            return mList.get(position).getId();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_message_type, null);

            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.title = convertView.findViewById(R.id.title);
            holder.type = convertView.findViewById(R.id.icon_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mList.get(position).getType());

        // Options are built again on every getView call: centre crop, Glide's automatic disk-cache
        // choice, and high priority among pending loads.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .priority(Priority.HIGH);

        // Server path and icon name are joined with no separator, and a null part becomes the text
        // "null".
        String path = mList.get(position).getIcon_server_path()+mList.get(position).getIcon();
        Glide
                .with(context)
                .asBitmap()
                .load(path)
                .apply(options)
                .into(new BitmapImageViewTarget(holder.icon) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Only the superclass is called, so the icon gets the bitmap exactly as a
                        // plain BitmapImageViewTarget would set it.
                        super.onResourceReady(bitmap, transition);
                    }
                });
        return convertView;
    }
}
