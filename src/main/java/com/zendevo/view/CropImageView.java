/*
 * Draws a crop frame over a picture stretched across the view and lets the user move or resize it
 * by touch. frame() builds the rectangle lazily from initialFrameScale once the view has a size,
 * unless setFrameRect or setFullFrame has set it. onDraw and onTouchEvent work on that same
 * rectangle, so a drag changes what the next invalidate draws. ACTION_DOWN picks the grabbed part
 * into corner, and each following ACTION_MOVE uses it.
 */
package com.zendevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture filling the view with a frame over it. Dragging inside the frame moves it; dragging a
 * corner moves that corner. The frame is in the view's own coordinates.
 */
public class CropImageView extends ImageView {

    /**
     * Only decides the guides in onDraw: NOT_SHOW hides them, and both other modes show them.
     */
    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW}

    public enum CropMode {RATIO_FIT_IMAGE, FREE}

    private final Paint framePaint = new Paint();
    private final Paint guidePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private RectF frame;
    private float initialFrameScale = 1f;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    /**
     * Grabbed part of the current gesture: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right,
     * 4 the inside, -1 nothing.
     */
    private int corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0x88FFFFFF);
        shadePaint.setColor(0x88000000);
    }

    /** The colour of the frame's corner handles, as a colour resource. */
    public void setHandleColor(int colorRes) {
        // framePaint strokes the whole frame outline, so this recolours all four sides.
        framePaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    /** The picture always fills the view here, so every mode lets the frame cover all of it. */
    public void setCropMode(CropMode mode) {
    }

    /**
     * Only read while frame is still null, so it must be set before the first draw, touch or
     * getFrameRect.
     */
    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale;
    }

    public void setFullFrame() {
        setFrameRect(new RectF(0, 0, getWidth(), getHeight()));
    }

    public RectF getFrameRect() {
        return new RectF(frame());
    }

    public void setFrameRect(RectF rect) {
        frame = new RectF(rect);
        invalidate();
    }

    private RectF frame() {
        if (frame == null) {
            // Insets the frame equally on each side; for a 1000×600 view and scale 0.8, dx is 100
            // and dy 60, giving 100,60 to 900,540.
            float dx = getWidth() * (1 - initialFrameScale) / 2, dy = getHeight() * (1 - initialFrameScale) / 2;
            frame = new RectF(dx, dy, getWidth() - dx, getHeight() - dy);
        }
        return frame;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A frame built before layout, from a width and height of 0, is empty; dropping it lets
        // frame() build it again from the real size.
        if (frame != null && frame.isEmpty()) {
            frame = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF f = frame();
        // The four shade rectangles tile the area outside the frame without overlapping, so the
        // translucent black is not darker at the corners.
        canvas.drawRect(0, 0, getWidth(), f.top, shadePaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, shadePaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, shadePaint);
        if (guideShowMode != ShowMode.NOT_SHOW) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(f.left + f.width() * i / 3, f.top, f.left + f.width() * i / 3, f.bottom, guidePaint);
                canvas.drawLine(f.left, f.top + f.height() * i / 3, f.right, f.top + f.height() * i / 3, guidePaint);
            }
        }
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF f = frame();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * getResources().getDisplayMetrics().density;
                float[][] corners = {{f.left, f.top}, {f.right, f.top}, {f.left, f.bottom}, {f.right, f.bottom}};
                // A press inside the frame means a move, but a corner found below overrides that;
                // on a small frame where corners overlap, the last match in order 0 to 3 wins.
                corner = f.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) {
                        corner = i;
                    }
                }
                lastX = x;
                lastY = y;
                // Returning false outside the frame tells Android the view wants none of the rest
                // of this gesture, so no MOVE follows.
                return corner >= 0;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (corner == 4) {
                    // Clamps the shift so the frame stays in the view; with width 1000, left 100
                    // and right 900, a dx of 150 becomes 100.
                    dx = Math.max(-f.left, Math.min(getWidth() - f.right, dx));
                    dy = Math.max(-f.top, Math.min(getHeight() - f.bottom, dy));
                    f.offset(dx, dy);
                } else if (corner >= 0) {
                    // Even corners own the left edge and odd ones the right; corners below 2 own
                    // the top edge.
                    if (corner % 2 == 0) {
                        // Each edge stays inside the view and at least one pixel from its opposite
                        // edge, so the frame can't turn inside out.
                        f.left = Math.max(0, Math.min(f.right - 1, f.left + dx));
                    } else {
                        f.right = Math.min(getWidth(), Math.max(f.left + 1, f.right + dx));
                    }
                    if (corner < 2) {
                        f.top = Math.max(0, Math.min(f.bottom - 1, f.top + dy));
                    } else {
                        f.bottom = Math.min(getHeight(), Math.max(f.top + 1, f.bottom + dy));
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
        }
        // ACTION_UP falls through to here; corner is not cleared, but the next ACTION_DOWN always
        // sets it again.
        return corner >= 0;
    }
}
