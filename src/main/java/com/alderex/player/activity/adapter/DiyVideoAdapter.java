/*
 * Lists DiyVideo items in RecyclerView rows from item_diy_video, each showing the title and a
 * cover that Picasso loads from the item's own server prefix joined to its cover path. Each inner
 * ViewHolder listens for clicks on its item view and passes the adapter position to the
 * OnItemClickListener set through setOnItemClickListener; with none set, clicks do nothing.
 */
package com.alderex.player.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alderex.player.R;
import com.alderex.player.activity.data.model.DiyVideo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DiyVideoAdapter extends RecyclerView.Adapter<DiyVideoAdapter.ViewHolder> {

    private static final String TAG = "DiyVideoAdapter";
    private LayoutInflater layoutInflater;
    private List<DiyVideo> videoList;

    public DiyVideoAdapter(Context context, List<DiyVideo> list){
        videoList = list;
        layoutInflater = LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public DiyVideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_diy_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiyVideoAdapter.ViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        DiyVideo video = videoList.get(position);
        holder.title.setText(video.getTitle());
        // Both parts come from the item and are joined with no separator; a null part becomes the
        // text "null" inside the path.
        String path = video.getCover_server()+video.getCover();
        Picasso.get().load(path).into(holder.cover);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(videoList != null)
        return videoList.size();
        return 0;
    }
    /**
     * Returns this adapter so the call can be chained.
     */
    public RecyclerView.Adapter setOnItemClickListener(DiyVideoAdapter.OnItemClickListener listener) {

        this.mOnItemClickListener = listener;
        return this;
    }
    /**
     * The listener is read when each click happens, so it can be set before or after rows are
     * bound.
     */
    private DiyVideoAdapter.OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    // Provide a reference to the views for each data item
    public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public TextView title;
        public ImageView cover;

        ViewHolder(View itemView) {
            super(itemView);
            title =  itemView.findViewById(R.id.title);
            cover = itemView.findViewById(R.id.cover);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null){
                // The position can be RecyclerView.NO_POSITION (-1) while a removal is still
                // pending, and the listener receives it as is.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
