/*
 * Draggable, focusable marker image that turns touches and D-pad keys into MarkerListener calls,
 * passing itself so one listener can tell markers apart. Touches report raw screen x, so positions
 * stay comparable while the marker itself moves. Key presses carry a step that grows while a key
 * is held, and losing focus or releasing any key ends the interaction.
 */
package com.gardavia.photoslide.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {

    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                // Touch and key handlers call the listener without a null check, so setListener
                // has to run before input arrives.
                listener.onMarkerTouchStart(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerUp(this);
                break;
        }
        // Consuming every touch keeps the gesture's later move and up events coming to this view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Checked here because focus can change before a listener is set.
        if (!gainFocus && listener != null)
            listener.onInteractionEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // held keys move faster
        int step = (int) Math.sqrt(1 + event.getRepeatCount());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                listener.onMarkerLeft(this, step);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                listener.onMarkerRight(this, step);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                listener.onMarkerTap(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release, not only the arrow keys, ends the interaction.
        listener.onInteractionEnd();
        return super.onKeyUp(keyCode, event);
    }
}
