package com.selririo.photocrop.cropoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selririo.photocrop.R;
import com.selririo.photocrop.cropoverlay.edge.Edge;

/**
 * Darkens the whole view except a square crop window, centred across the view and marginTop below
 * its top, and draws the window's border. The window's edges are published through Edge.
 */
public class CropOverlayView extends View {

    private final Paint mOverlayPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final int mMarginTop;
    private final int mMarginSide;
    // 0 until setLength: the window then takes the width less both side margins.
    private int mLength;

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropOverlayView, 0, 0);
        try {
            mOverlayPaint.setColor(ta.getColor(R.styleable.CropOverlayView_overlayColor, 0xAA000000));
            mBorderPaint.setColor(ta.getColor(R.styleable.CropOverlayView_borderColor, Color.WHITE));
            mMarginTop = ta.getDimensionPixelSize(R.styleable.CropOverlayView_marginTop, 0);
            mMarginSide = ta.getDimensionPixelSize(R.styleable.CropOverlayView_marginSide, 0);
            mLength = ta.getDimensionPixelSize(R.styleable.CropOverlayView_length, 0);
        } finally {
            ta.recycle();
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
    }

    /** Sets the window's side in pixels, moves the Edges at once and redraws. */
    public void setLength(Context context, int length) {
        mLength = length;
        // Before the first layout the view has no width yet: the screen's width stands in for it.
        int width = getWidth() > 0 ? getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        update_Edges(width, getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update_Edges(w, h);
    }

    private void update_Edges(int width, int height) {
        int length = mLength;
        if (length <= 0) { length = Math.min(width - 2 * mMarginSide, height - mMarginTop); }
        int left = (width - length) / 2;
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(mMarginTop);
        Edge.RIGHT.setCoordinate(left + length);
        Edge.BOTTOM.setCoordinate(mMarginTop + length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float l = Edge.LEFT.getCoordinate();
        float t = Edge.TOP.getCoordinate();
        float r = Edge.RIGHT.getCoordinate();
        float b = Edge.BOTTOM.getCoordinate();
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, t, mOverlayPaint);
        canvas.drawRect(0, b, w, h, mOverlayPaint);
        canvas.drawRect(0, t, l, b, mOverlayPaint);
        canvas.drawRect(r, t, w, b, mOverlayPaint);
        canvas.drawRect(l, t, r, b, mBorderPaint);
    }
}
