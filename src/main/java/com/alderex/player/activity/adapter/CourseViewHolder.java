/*
 * Holds the views of one course grid row and fills them from a Course: its title, its scene text,
 * and a cover image that the RequestManager given at bind time loads from a fixed host prefix plus
 * the cover path.
 */
package com.alderex.player.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;

public class CourseViewHolder extends RecyclerView.ViewHolder{
    public View parent;
    public ConstraintLayout media_container;
    public ImageView thumbnail, volumeControl;
    public TextView title;
    public ProgressBar progressBar;
    public TextView price;
    public TextView scene;
    public RequestManager requestManager;
    public CourseViewHolder(View itemView) {
        super(itemView);
        // Keeps the item view so onBind can tag it with this holder, letting code that has only
        // the view get the holder back.
        parent=itemView;
        media_container = itemView.findViewById(R.id.media_container);
        thumbnail=itemView.findViewById(R.id.course_cover);
        title = itemView.findViewById(R.id.title);
        progressBar = itemView.findViewById(R.id.progressBar);
        volumeControl = itemView.findViewById(R.id.volume_control);
        price = itemView.findViewById(R.id.price);
        scene = itemView.findViewById(R.id.scene);

    }
    public void onBind(Course course, RequestManager requestManager){
        // Each bind replaces the stored manager with the one passed in.
        this.requestManager=requestManager;
        parent.setTag(this);
        title.setText(course.getTitle());
        scene.setText(course.getScene());
        // The "%s%s" format joins prefix and cover path with nothing between them, and a null
        // cover becomes the text "null".
        String url = String.format("%s%s","https://www.courses.example",course.getCover());
        this.requestManager.load(url).into(thumbnail);

    }
}
