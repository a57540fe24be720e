/*
 * Custom view that records a pattern drawn over a 3x3 grid of points and reports it as a string of
 * digits. onTouchEvent adds each point the finger comes within reach() of to joined, in the order
 * reached. onDraw paints lines between the joined points, a trailing line to the finger, and the
 * points themselves. All geometry comes from the current width and height, so the grid scales with
 * the view and only makes sense after layout.
 */
package com.cyrovio.AppProtection.lib.Lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of points numbered 1 to 9, row by row. Dragging across points joins them; lifting
 * the finger hands the joined numbers, in order, to the OnPatternCompleteListener and clears the
 * grid for the next pattern.
 */
public class PatternLockView extends View
{
    /**
     * When false, neither the joined line nor the joined points are drawn.
     */
    public boolean showPath = true;

    private OnPatternCompleteListener callBack;
    /**
     * Internal indexes 0 to 8 of the joined points, in join order. Each index appears at most
     * once, so a pattern cannot revisit a point.
     */
    private final List<Integer> joined = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Last touch position, used for the loose end of the line that follows the finger.
     */
    private float touchX, touchY;

    public interface OnPatternCompleteListener
    {
        public void onPatternComplete(String pattern);
    }

    public PatternLockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStrokeWidth(12);
    }

    public void setCallBack(OnPatternCompleteListener callBack)
    {
        this.callBack = callBack;
    }

    private float pointX(int point)
    {
        // The column is point % 3, and columns sit at 1/6, 3/6 and 5/6 of the width. For point 5
        // on a 300-wide view: 5 % 3 = 2, giving 300 * 5 / 6 = 250.
        return getWidth() * (point % 3 * 2 + 1) / 6f;
    }

    private float pointY(int point)
    {
        // The row is point / 3, placed the same way on the height. Point 5 is in row 1, so it sits
        // at 150 on a 300-high view.
        return getHeight() * (point / 3 * 2 + 1) / 6f;
    }

    /**
     * How near a touch must come to a point to join it.
     */
    private float reach()
    {
        // On a 300 by 300 view reach is 37.5, which is under half the 100 spacing between points.
        // A touch can therefore join at most one point.
        return Math.min(getWidth(), getHeight()) / 8f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only the sampled touch positions are tested, so a fast move that skips over a
                // point does not join it.
                for (int point = 0; point < 9; point++)
                {
                    if (!joined.contains(point) && Math.hypot(touchX - pointX(point), touchY - pointY(point)) < reach())
                    {
                        joined.add(point);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                StringBuilder pattern = new StringBuilder();
                for (int point : joined)
                {
                    // Internal indexes become the digits 1 to 9: joining 0, 4 and 8 gives "159".
                    pattern.append(point + 1);
                }
                // joined is cleared before the callback, so the listener finds an empty grid ready
                // for the next try.
                joined.clear();
                // A tap that joined nothing reports nothing.
                if (pattern.length() > 0 && callBack != null)
                {
                    callBack.onPatternComplete(pattern.toString());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                joined.clear();
                break;
        }
        // The view redraws after every event so the trailing line follows the finger.
        invalidate();
        // Returning true claims the whole gesture, so the view keeps receiving MOVE and UP events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setColor(Color.YELLOW);
        for (int i = 0; showPath && i < joined.size(); i++)
        {
            int point = joined.get(i);
            // The last joined point's line runs to the finger. On ACTION_UP joined is already
            // empty, so no line is drawn after release.
            float toX = i + 1 < joined.size() ? pointX(joined.get(i + 1)) : touchX;
            float toY = i + 1 < joined.size() ? pointY(joined.get(i + 1)) : touchY;
            canvas.drawLine(pointX(point), pointY(point), toX, toY, paint);
        }
        for (int point = 0; point < 9; point++)
        {
            boolean shown = showPath && joined.contains(point);
            paint.setColor(shown ? Color.YELLOW : Color.WHITE);
            // Joined points are drawn larger than the others: reach/2 instead of reach/3.
            canvas.drawCircle(pointX(point), pointY(point), reach() / (shown ? 2 : 3), paint);
        }
    }
}
