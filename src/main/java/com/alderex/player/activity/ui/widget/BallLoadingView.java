package com.alderex.player.activity.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading indicator: three balls that bounce one after the other while it runs. start() sets it
 * going and stop() halts it; both may be called repeatedly.
 */
public class BallLoadingView extends View {
    private static final int BALLS = 3;
    private static final long PERIOD_MS = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** Where the bounce is, from 0 to 1 over one period. */
    private float phase;

    public BallLoadingView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public BallLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Starts the bounce, unless it is already running. */
    public void start() {
        // A running animator is kept, so repeated start() calls don't stack animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PERIOD_MS);
        // Repeats until stop() or detaching cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Stops the bounce and leaves the balls at rest. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // With phase 0, ball 0 rests on the bottom while balls 1 and 2 sit at t = 2/3 and 1/3,
        // about 87% of full lift.
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the endless animator so that it stops invalidating a view no longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each ball gets a third of the width. For example, 300x100 px gives slot 100 and radius
        // 25.
        float slot = getWidth() / (float) BALLS;
        float radius = Math.min(slot, getHeight()) / 4f;
        for (int i = 0; i < BALLS; i++) {
            // Each ball lags the one before it by a third of the period.
            float t = (phase + 1f - i / (float) BALLS) % 1f;
            // sin(πt) rises from 0 to 1 and back over one period, peaking at t = 0.5. Top lift is
            // half the height minus the radius, 25 px for a 100 px view.
            float lift = (float) Math.sin(Math.PI * t) * (getHeight() / 2f - radius);
            canvas.drawCircle(slot * i + slot / 2f, getHeight() - radius - lift, radius, paint);
        }
    }
}
