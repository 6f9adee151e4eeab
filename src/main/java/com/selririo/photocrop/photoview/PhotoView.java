package com.selririo.photocrop.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms (pinch, or double tap through the minimum, medium and maximum
 * scales) and pans. The picture is first fitted to the view (FIT_CENTER); the user's zoom and pan
 * sit in a second matrix on top. Scales are drawable pixels to view pixels, as the caller computes
 * them from the drawable's size. A listener may give a Rect that the picture must keep covering.
 */
public class PhotoView extends ImageView {

    /** Gives the Rect, in view pixels, that the picture must keep covering, or null for none. */
    public interface Listener {
        Rect getCoverRect();
    }

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private float mMinScale = 1f;
    private float mMidScale = 1.75f;
    private float mMaxScale = 3f;
    private Listener mListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Past a limit only the way back is taken, so limits set out of order never jam.
                if ((getScale() < mMaxScale || factor < 1f) && (getScale() > mMinScale || factor > 1f)) {
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    apply_Matrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleDetector.isInProgress()) { return false; }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                apply_Matrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale < mMidScale ? mMidScale : (scale < mMaxScale ? mMaxScale : mMinScale);
                mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                apply_Matrix();
                return true;
            }
        });
    }

    public void addListener(Listener listener) {
        mListener = listener;
    }

    public void setMinimumScale(float scale) {
        mMinScale = scale;
    }

    public void setMediumScale(float scale) {
        mMidScale = scale;
    }

    public void setMaximumScale(float scale) {
        mMaxScale = scale;
    }

    /** The current scale, drawable pixels to view pixels. */
    private float getScale() {
        mDrawMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Zooms, centred in the view, to the given scale; a scale outside the limits is ignored. */
    public void setScale(float scale) {
        float base = get_Base_Scale();
        if (scale < mMinScale || scale > mMaxScale || base <= 0) { return; }
        mSuppMatrix.setScale(scale / base, scale / base, getWidth() / 2f, getHeight() / 2f);
        apply_Matrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The matrix is this view's own.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        update();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** Fits the picture to the view again and drops the user's zoom and pan. */
    private void update() {
        // The super constructor sets an image before this class's fields exist.
        if (mSuppMatrix == null) { return; }
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        mSuppMatrix.reset();
        apply_Matrix();
    }

    private float get_Base_Scale() {
        mBaseMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private RectF get_Display_Rect() {
        Drawable d = getDrawable();
        if (d == null) { return null; }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Shows base and user matrices together, after moving the picture so it covers the listener's
     * Rect (zooming in first if it is too small). With no Rect it keeps to the view: centred where
     * smaller, edge to edge where larger.
     */
    private void apply_Matrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF shown = get_Display_Rect();
        if (shown != null && getWidth() > 0 && shown.width() > 0) {
            Rect cover = mListener == null ? null : mListener.getCoverRect();
            if (cover != null && (shown.width() < cover.width() || shown.height() < cover.height())) {
                float factor = Math.max(cover.width() / shown.width(), cover.height() / shown.height());
                mSuppMatrix.postScale(factor, factor, cover.exactCenterX(), cover.exactCenterY());
            }
            RectF bounds = cover == null ? new RectF(0, 0, getWidth(), getHeight()) : new RectF(cover);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            shown = get_Display_Rect();
            mSuppMatrix.postTranslate(get_Shift(shown.left, shown.right, bounds.left, bounds.right),
                    get_Shift(shown.top, shown.bottom, bounds.top, bounds.bottom));
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        setImageMatrix(mDrawMatrix);
    }

    /** The shift along one axis that keeps [lo, hi] over [min, max], or centred on it if shorter. */
    private static float get_Shift(float lo, float hi, float min, float max) {
        if (hi - lo < max - min) { return (min + max - lo - hi) / 2; }
        if (lo > min) { return min - lo; }
        if (hi < max) { return max - hi; }
        return 0;
    }
}
