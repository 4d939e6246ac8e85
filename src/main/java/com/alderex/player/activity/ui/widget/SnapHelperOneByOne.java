/*
 * Chooses where a RecyclerView snaps after a fling by picking among the currently visible items,
 * based on horizontal velocity only.
 */
package com.alderex.player.activity.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        // Returning NO_POSITION lets the fling proceed without a snap target.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        // The manager must be a LinearLayoutManager for this cast to succeed.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        int currentPosition = layoutManager.getPosition(currentView);

        int targetPosition = currentPosition;

        // A rightward fling faster than 400 goes to the last visible item; a velocity below 400,
        // including any leftward fling, goes to the first visible one.
        if (velocityX > 400)
            targetPosition = lastVisiblePosition;
        else if (velocityX >= 400)
            targetPosition = currentPosition;
        else
            targetPosition = firstVisiblePosition;

        if (targetPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        return targetPosition;
    }
}
