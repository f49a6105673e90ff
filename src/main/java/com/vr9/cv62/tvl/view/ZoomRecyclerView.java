/*
 * Applies pinch zoom only when drawing. The scale detector, fed from dispatchTouchEvent while
 * enableScale is set, updates scale and the focus point, and dispatchDraw scales the children's
 * canvas around that point. Touch handling and layout stay RecyclerView's own, so they work on
 * unscaled positions. Turning enableScale off stops new gestures but keeps the current scale.
 */
package com.vr9.cv62.tvl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose content can be pinch-zoomed (1x to 3x, around the fingers) once
 * setEnableScale(true) has been called.
 */
public class ZoomRecyclerView extends RecyclerView {

    /**
     * Off by default: no gesture reaches the detector until setEnableScale(true).
     */
    public boolean enableScale;
    /**
     * Current zoom factor, kept within 1 to 3 by onScale.
     */
    public float scale = 1f;
    /**
     * Pivot of the last scale gesture in view coordinates; 0 until a gesture runs, which changes
     * nothing at scale 1.
     */
    public float focusX;
    public float focusY;
    public ScaleGestureDetector scaleDetector;

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply across gesture steps and are clamped: scale 2.8 with factor 1.2
                // gives 3.36, stored as 3; scale 1 with factor 0.8 stays 1.
                scale = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                // Asks for a redraw so dispatchDraw applies the new scale.
                invalidate();
                return true;
            }
        });
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableScale) {
            // The detector only observes the event, which still goes to super, so child clicks and
            // scrolling keep working during a pinch.
            scaleDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving and restoring around the scale keeps it from reaching anything drawn after the
        // children.
        canvas.save();
        canvas.scale(scale, scale, focusX, focusY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
