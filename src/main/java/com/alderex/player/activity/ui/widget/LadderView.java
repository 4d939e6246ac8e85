/*
 * Draws a vertical bar split into equal steps from bottom to top: a blue background, then green
 * for completed steps and yellow for the rest. setTotalStep and setStep store the counts and
 * request a redraw. onMeasure records the measured size in width and height, which onDraw then
 * uses.
 */
package com.alderex.player.activity.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alderex.player.R;

public class LadderView extends View {
    private static final String TAG = LadderView.class.getSimpleName();

    private int desiredWidth = 120;
    private int mTotalSteps;
    private int step;

    private int width;
    private int height;

    private Drawable ladderDrawable;

    public LadderView(Context context) {
        super(context);
        mTotalSteps = 1;
        step = 1;
        ladderDrawable = context.getDrawable(R.drawable.ladder);

    }

    public LadderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setTotalStep(int totalStep) {
        // Values below 1 become 1, keeping the step height division in onDraw defined.
        if (totalStep < 1)
            mTotalSteps = 1;
        else
            mTotalSteps = totalStep;
        invalidate();
    }

    public void setStep(int step) {
        this.step = step;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint remainingPaint = new Paint();
        Paint completedPaint = new Paint();
        Paint textPaint = new Paint();
        Paint backgroundPaint = new Paint();

        backgroundPaint.setColor(Color.BLUE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(Color.WHITE);
        remainingPaint.setColor(Color.YELLOW);
        completedPaint.setColor(Color.GREEN);
        remainingPaint.setStyle(Paint.Style.FILL);
        completedPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(60);
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        if (mTotalSteps > 0) {
            // Integer division leaves any remainder unpainted at the top: a height of 500 with 3
            // steps gives 166 per step, filling 498 pixels.
            int stepheight = height / mTotalSteps;


            for (int i = 0; i < mTotalSteps; i++) {
                // Step i spans from height-(i+1)*stepheight to height-i*stepheight, so index 0 is
                // at the bottom; with step 2, the two lowest steps are green.
                if (i < step)
                    canvas.drawRect(0, height - (i + 1) * stepheight, width, height - i * stepheight, completedPaint);
                else
                    canvas.drawRect(new Rect(0, height - (i + 1) * stepheight, width, height - i * stepheight), remainingPaint);
            }
        } else {
            canvas.drawRect(0, 0, width, height, remainingPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        // Asks for a height equal to the measured width with its state bits masked out; an exact
        // height spec still overrides it.
        int h = resolveSizeAndState(MeasureSpec.getSize(w), heightMeasureSpec, 0);
        height = h;
        width = w;
        setMeasuredDimension(w, h);
    }
}
