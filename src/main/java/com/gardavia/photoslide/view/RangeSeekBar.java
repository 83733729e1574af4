/*
 * Horizontal two-thumb slider over a numeric range that holds every value as a double and converts
 * back to T when values are read. setMin and setMax keep min <= selectedMin <= selectedMax <= max.
 * A drag moves whichever thumb was chosen at touch-down, and the listener hears the values only
 * when the finger lifts or the gesture is cancelled.
 */
package com.gardavia.photoslide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels (10dp); it also insets the track ends so a thumb at either end is
     * drawn whole, and sets the default height to three radii.
     */
    private final float radius;
    private OnRangeSeekBarChangeListener<T> listener;
    /**
     * Kept only to decide whether read values come back as Double or Integer.
     */
    private T absoluteMin;
    private double min;
    private double max = 1;
    private double selectedMin;
    private double selectedMax = 1;
    /**
     * Set at ACTION_DOWN and kept for the rest of the gesture.
     */
    private boolean draggingMin;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** Also selects the whole range. */
    public void setRangeValues(T min, T max) {
        absoluteMin = min;
        this.min = selectedMin = min.doubleValue();
        this.max = selectedMax = max.doubleValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        setMin(value.doubleValue());
    }

    public void setSelectedMaxValue(T value) {
        setMax(value.doubleValue());
    }

    private void setMin(double value) {
        // Clamped to [min, selectedMax]: on a 0–100 range with the max thumb at 40, a request of
        // 60 gives 40.
        selectedMin = Math.max(min, Math.min(value, selectedMax));
        invalidate();
    }

    private void setMax(double value) {
        // Clamped to [selectedMin, max], so the max thumb can't pass the min thumb.
        selectedMax = Math.min(max, Math.max(value, selectedMin));
        invalidate();
    }

    public T getSelectedMinValue() {
        return valueOf(selectedMin);
    }

    public T getSelectedMaxValue() {
        return valueOf(selectedMax);
    }

    // Integer unless the range is of Doubles
    @SuppressWarnings("unchecked")
    private T valueOf(double value) {
        // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
        return (T) (absoluteMin instanceof Double ? (Number) value : (Number) (int) Math.round(value));
    }

    private float toX(double value) {
        // Linear map onto the track from radius to width minus radius: width 220, radius 10 and
        // range 0–100 put 50 at 10 + 0.5*200 = 110.
        return (float) (radius + (value - min) / (max - min) * (getWidth() - 2 * radius));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Width follows the parent's spec; height asks for three radii unless the spec limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (3 * radius), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float h = radius / 4;
        paint.setColor(0xFFBDBDBD);
        canvas.drawRect(radius, y - h, getWidth() - radius, y + h, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawRect(toX(selectedMin), y - h, toX(selectedMax), y + h, paint);
        paint.setColor(0xFFFF9800);
        canvas.drawCircle(toX(selectedMin), y, radius, paint);
        canvas.drawCircle(toX(selectedMax), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar or an empty range takes no touch, which also keeps the position formula
        // from dividing by zero.
        if (!isEnabled() || max <= min)
            return false;
        float x = event.getX();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // the nearer thumb; when they meet, the side pressed
            float toMin = Math.abs(x - toX(selectedMin));
            float toMax = Math.abs(x - toX(selectedMax));
            draggingMin = toMin < toMax || (toMin == toMax && x < toX(selectedMin));
        }
        // Inverse of toX: with the same 220, 10 and 0–100 numbers, x = 110 gives 50; touches past
        // either end are then clamped by setMin or setMax.
        double value = min + (x - radius) / (getWidth() - 2 * radius) * (max - min);
        if (draggingMin)
            setMin(value);
        else
            setMax(value);
        // Moves only redraw; the listener gets the final pair once per gesture.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null)
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        return true;
    }
}
