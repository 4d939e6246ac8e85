/*
 * Feeds a RecyclerView with UserVideo rows: onCreateViewHolder inflates item_video_list, and
 * onBindViewHolder fills in the title and like count and has Picasso load the cover image into the
 * row. Each ViewHolder registers itself as its row's click listener and passes taps, with the
 * adapter position, to the one listener stored in the adapter. A tap before setOnItemClickListener
 * has been called does nothing.
 */
package com.alderex.player.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.UserVideo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;

    private List<UserVideo> list;

    private Context context;

    public VideoListAdapter(final Context context, final List<UserVideo> list) {
        super();
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params, while
        // RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.item_video_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        UserVideo video = list.get(position);
        holder.title.setText(video.getTitle());
        // The number is turned into a String first, because setText with a bare int would treat it
        // as a string resource id.
        holder.likeCount.setText(String.format("%d", video.getLike_count()));
        // The server prefix and path are joined with no separator, so the prefix must end exactly
        // where the path begins.
        String url = video.getCover_server() + video.getCover();
        Picasso.get().load(url).into(holder.cover);
    }

    @Override
    public long getItemId(int position) {
        if (this.list != null) {
            // The id is the video's own id, not the position; with no list the method returns 0.
            return list.get(position).getId();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private OnItemClickListener mOnItemClickListener;//声明自定义的接口

    /**
     * * 定义一个回调接口
     *
     */

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**** 以上是自定义监听器 ******/

    // 定义Holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public ImageView cover;
        public TextView likeCount;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            cover = itemView.findViewById(R.id.cover);
            likeCount = itemView.findViewById(R.id.tv_likecount);
            itemView.setOnClickListener(this);
        }

        /**
         * * 实现OnClickListener中的方法
         *
         */

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //这里调用自定义监听器的回调接口并且传入参数
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Returns the adapter itself so the call can be chained, for example straight into setAdapter.
     */
    public RecyclerView.Adapter setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

}
