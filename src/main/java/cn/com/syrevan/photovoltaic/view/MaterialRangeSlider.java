/*
 * A horizontal two-thumb slider that keeps min <= selectedMin <= selectedMax <= max and reports
 * changes through RangeSliderListener. Values map linearly onto the track between the left and
 * right padding, each inset by the thumb radius; valueToX and xToValue convert between value and
 * x. Touch down picks the nearer thumb and moves it to the touched value, and moves keep dragging
 * it. Each change notifies the listener with the new end and the inclusive count of integer values
 * in the range.
 */
package cn.com.syrevan.photovoltaic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.syrevan.photovoltaic.R;

/**
 * 区间拖动条: 两个滑块在 min..max 之间选一段范围, 拖动时通知 RangeSliderListener
 */
public class MaterialRangeSlider extends View {

    public interface RangeSliderListener {
        void onMaxChanged(int newMax, int bubbleCount);

        void onMinChanged(int newMin, int bubbleCount);
    }

    private RangeSliderListener rangeSliderListener;
    private int min = 0;
    private int max = 100;
    private int selectedMin = 0;
    private int selectedMax = 100;
    private boolean draggingMin;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed at 10 dp; it sets the measured height and insets both track ends so that the thumbs
     * stay inside the view.
     */
    private final float thumbRadius;

    public MaterialRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(ContextCompat.getColor(context, R.color.cFE4500));
        rangePaint.setStrokeWidth(4 * density);
    }

    public void setRangeSliderListener(RangeSliderListener listener) {
        this.rangeSliderListener = listener;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * 设置选中范围, 超出 min..max 的部分被截掉
     */
    public void setRange(int newMin, int newMax) {
        selectedMin = clamp(newMin);
        // Clamping the max against selectedMin keeps the order: setRange(70, 30) on 0..100 gives
        // 70..70.
        selectedMax = Math.max(selectedMin, clamp(newMax));
        // Both ends are reported even if only one of them changed.
        notifyMin();
        notifyMax();
        invalidate();
    }

    /**
     * 恢复到全范围
     */
    public void reset() {
        setRange(min, max);
    }

    /**
     * 确定当前范围: 把最终值再通知一次
     */
    public void confirm() {
        notifyMin();
        notifyMax();
    }

    private int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(int value) {
        // Math.max(1, ...) avoids dividing by zero when min equals max. With the track running
        // from 20 to 220 px on 0..100, value 25 maps to 20 + 200 * 25 / 100 = 70.
        return left() + (right() - left()) * (value - min) / Math.max(1, max - min);
    }

    private int xToValue(float x) {
        float ratio = (x - left()) / Math.max(1f, right() - left());
        // Rounds to the nearest value and then clamps, so touches beyond the track ends give min
        // or max; in the same example x = 71 gives round(25.5) = 26.
        return clamp(Math.round(min + ratio * (max - min)));
    }

    private void notifyMin() {
        if (rangeSliderListener != null) {
            // bubbleCount counts both ends, so the range 20..30 sends 11.
            rangeSliderListener.onMinChanged(selectedMin, selectedMax - selectedMin + 1);
        }
    }

    private void notifyMax() {
        if (rangeSliderListener != null) {
            rangeSliderListener.onMaxChanged(selectedMax, selectedMax - selectedMin + 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter plus the vertical padding; the width takes the parent's
        // size, or the suggested minimum when unspecified.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawLine(left(), y, right(), y, trackPaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, rangePaint);
        canvas.drawCircle(maxX, y, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = xToValue(event.getX());
        switch (event.getAction()) {
            // On a tie the min thumb is chosen, except when both thumbs share one spot and the
            // touch lies to their right. The max thumb is taken there because the min thumb,
            // capped at selectedMax, could not move right.
            case MotionEvent.ACTION_DOWN:
                // 按下时选离得近的滑块
                draggingMin = Math.abs(event.getX() - valueToX(selectedMin)) <= Math.abs(event.getX() - valueToX(selectedMax))
                        && !(selectedMin == selectedMax && value > selectedMax);
                // Stops a scrolling parent from taking over the gesture once a thumb is chosen.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Up, cancel and other actions are consumed without changing the range.
            default:
                return true;
        }
        // Down also falls through to here, so a tap moves the chosen thumb to the tapped value at
        // once; each thumb is capped at the other and never crosses it.
        if (draggingMin && value != selectedMin) {
            selectedMin = Math.min(value, selectedMax);
            notifyMin();
        } else if (!draggingMin && value != selectedMax) {
            selectedMax = Math.max(value, selectedMin);
            notifyMax();
        }
        invalidate();
        return true;
    }
}
