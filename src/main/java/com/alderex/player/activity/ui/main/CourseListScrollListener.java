/*
 * Grid scroll listener that, on every onScrolled call, reads the attached view count, the total
 * item count and the first visible position from the GridLayoutManager given at construction, next
 * to the FragmentCourseList it holds.
 */
package com.alderex.player.activity.ui.main;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class CourseListScrollListener extends RecyclerView.OnScrollListener {
    final FragmentCourseList fragment;
    final GridLayoutManager layoutManager;

    CourseListScrollListener(final FragmentCourseList fragment, final GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        final int visibleItemCount = layoutManager.getChildCount();
        final int totalItemCount = layoutManager.getItemCount();
        final int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
    }
}
