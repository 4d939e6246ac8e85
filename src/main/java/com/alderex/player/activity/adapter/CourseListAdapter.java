/*
 * Shows Course items in a RecyclerView grid and leaves binding of each row to CourseViewHolder,
 * which loads covers through the RequestManager given here. Tapping a row's media container passes
 * that row's Course to the OnLearn callback supplied at construction.
 */
package com.alderex.player.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alderex.player.R;
import com.alderex.player.activity.data.model.Course;

import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Course> courses;
    private RequestManager requestManager;
    /**
     * Called on every tap of a row's media container and never null-checked, so a callback must be
     * supplied.
     */
    private OnLearn onLearn;

    public CourseListAdapter(List<Course> courses, RequestManager requestManager, OnLearn onLearn){
        this.courses = courses;
        this.requestManager = requestManager;
        this.onLearn=onLearn;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every position uses course_grid_item, so viewType is not consulted.
        return new CourseViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.course_grid_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ((CourseViewHolder)viewHolder).onBind(courses.get(position), requestManager);
        ((CourseViewHolder)viewHolder).media_container.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Each bind sets a new listener, replacing the one from the holder's last
                // position. The listener reads courses at the bound index when tapped: a row bound
                // at 3 calls onLearn(courses.get(3)).
                onLearn.onLearn(courses.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(courses == null){
            return 0;
        }
        return courses.size();
    }
    public interface OnLearn{
        void onLearn(Course course);
    }
}
