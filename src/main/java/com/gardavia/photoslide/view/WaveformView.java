/*
 * Draws an audio file's per-frame gains as vertical lines, one pixel column per position, where a
 * position is a frame index shifted left by the zoom level. The scroll offset, the selected
 * start–end span and the playback mark are all positions set from outside; the view itself only
 * reports touches, flings and layout to its listener. The conversion helpers use the current zoom,
 * so positions held elsewhere change meaning after a zoom.
 */
package com.gardavia.photoslide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.audio.soundfile.SoundFile;
import com.gardavia.photoslide.util.WaveformTouchListener;

public class WaveformView extends View {

    private static final int MAX_ZOOM = 3;

    /**
     * Gains scaled to half the view's height, built on the first draw after a sound file is set
     * and reused after that.
     */
    public int[] cachedHeights;
    public float density;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set once heights are computed; setSoundFile does not reset it.
     */
    public boolean initialized;
    private final Paint linePaint = new Paint();
    private final GestureDetector gestures;
    private WaveformTouchListener listener;
    private SoundFile soundFile;
    // pixels per frame = 1 << zoom
    private int zoom;
    private double framesPerSecond;
    private int start;
    private int end;
    private int offset;
    /**
     * -1 marks no playback position.
     */
    private int playback = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                listener.onFling(vx);
                return true;
            }
        });
    }

    public void setListener(WaveformTouchListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // Audio frames per second: 44100 Hz with 1152 samples per frame gives about 38.28.
        framesPerSecond = soundFile.getSampleRate() / (double) soundFile.getSamplesPerFrame();
        // Dropping the cache makes the next draw rescale to the new file's gains.
        cachedHeights = null;
    }

    public int maxPos() {
        // Width of the whole file in positions: 1000 frames at zoom 2 gives 4000.
        return soundFile == null ? 0 : soundFile.getNumFrames() << zoom;
    }

    public boolean canZoomIn() {
        return zoom < MAX_ZOOM;
    }

    public boolean canZoomOut() {
        return zoom > 0;
    }

    /**
     * Offset, start, end and playback are not rescaled here, so the caller has to set them again
     * through setParameters and setPlayback after a zoom.
     */
    public void zoomIn() {
        if (canZoomIn())
            zoom++;
        invalidate();
    }

    public void zoomOut() {
        if (canZoomOut())
            zoom--;
        invalidate();
    }

    private double pixelsPerSecond() {
        // At zoom 3 each frame spans 8 columns, so about 38.28 frames a second becomes about 306
        // pixels a second.
        return framesPerSecond * (1 << zoom);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerSecond();
    }

    public int pixelsToMillisecs(int pixels) {
        // Adding 0.5 before truncating rounds non-negative values to nearest: 153 pixels at about
        // 306.25 pixels a second gives 500 ms.
        return (int) (pixels * 1000.0 / pixelsPerSecond() + 0.5);
    }

    public int millisecsToPixels(int ms) {
        return (int) (ms * pixelsPerSecond() / 1000.0 + 0.5);
    }

    public int secondsToFrames(double seconds) {
        // Leaves zoom out, so the result is a frame index rather than a position.
        return (int) (seconds * framesPerSecond + 0.5);
    }

    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    public void setPlayback(int pos) {
        playback = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector reports a fling on the up event and returns true, so a fling skips
        // onScrollEnd; down and move events fall through to the scroll callbacks.
        if (gestures.onTouchEvent(event))
            return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollBegin(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onScrollMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onScrollEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reports every layout pass, once the view has a size, so the owner can place positions
        // against it.
        if (listener != null)
            listener.onWaveformLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile == null)
            return;
        int mid = getMeasuredHeight() / 2;
        int[] gains = soundFile.getFrameGains();
        if (cachedHeights == null) {
            // gains scaled to half the view's height
            int peak = 1;
            // peak starts at 1 so an all-silent file doesn't divide by zero; with peak 200 and mid
            // 100, a gain of 50 becomes 25 pixels.
            for (int g : gains)
                peak = Math.max(peak, g);
            cachedHeights = new int[gains.length];
            for (int i = 0; i < gains.length; i++)
                cachedHeights[i] = gains[i] * mid / peak;
            initialized = true;
        }
        for (int x = 0; x < getMeasuredWidth(); x++) {
            int pos = offset + x;
            // Each frame spans 1 << zoom columns: at zoom 2, positions 8 to 11 all draw frame 2.
            int frame = pos >> zoom;
            // Columns past the end of the file stay blank.
            if (frame >= cachedHeights.length)
                break;
            // The playback column wins over the selection, which runs from start inclusive to end
            // exclusive.
            linePaint.setColor(pos == playback ? 0xFFFF9800 : pos >= start && pos < end ? 0xFF3F51B5 : 0xFF9E9E9E);
            canvas.drawLine(x, mid - cachedHeights[frame], x, mid + 1 + cachedHeights[frame], linePaint);
            // A label goes on the first column of each whole second, showing that second's number
            // at the top.
            if ((int) pixelsToSeconds(pos) != (int) pixelsToSeconds(pos - 1))
                canvas.drawText("" + (int) pixelsToSeconds(pos), x, textPaint.getTextSize(), textPaint);
        }
    }
}
