/*
 * Computes the rectangle, in view coordinates, that a bitmap takes when it is drawn centered
 * inside a view and shrunk only if it is too big, keeping its aspect ratio. The public method
 * reads both sizes from the bitmap and the view and hands them to the private helper. The helper
 * picks a scale, then an offset that centers the scaled image.
 */
package com.selririo.photocrop.cropoverlay.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageViewUtil {
    public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view) {
        return getBitmapRectCenterInsideHelper(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
    }

    private static Rect getBitmapRectCenterInsideHelper(int bitmapWidth,
                                                        int bitmapHeight,
                                                        int viewWidth,
                                                        int viewHeight) {
        double widthScale;
        double heightScale;
        // A dimension that already fits gets an infinite scale so it never wins the comparison
        // below. Only dimensions larger than the view limit the size.
        if (viewWidth < bitmapWidth) {
            widthScale = viewWidth / (double) bitmapWidth;
        } else {
            widthScale = Double.POSITIVE_INFINITY;
        }

        if (viewHeight < bitmapHeight) {
            heightScale = viewHeight / (double) bitmapHeight;
        } else {
            heightScale = Double.POSITIVE_INFINITY;
        }

        double w;
        double h;
        if (widthScale == Double.POSITIVE_INFINITY && heightScale == Double.POSITIVE_INFINITY) {
            // bitmap fits inside the view: keep its original size
            w = bitmapWidth;
            h = bitmapHeight;
        } else {
            // The smaller scale decides. For example, a 400x200 bitmap in a 200x200 view gives
            // widthScale 0.5 and an infinite heightScale, so w = 200 and h = 100.
            if (widthScale <= heightScale) {
                w = viewWidth;
                h = bitmapHeight * w / bitmapWidth;
            } else {
                h = viewHeight;
                w = bitmapWidth * h / bitmapHeight;
            }
        }

        int left;
        int top;
        // When the width is filled, only the top offset centers the image: top = round((200 - 100)
        // / 2) = 50, giving Rect(0, 50, 200, 150).
        if (w == (double) viewWidth) {
            left = 0;
            top = (int) Math.round((viewHeight - h) / 2.0);
        } else if (h == (double) viewHeight) {
            left = (int) Math.round((viewWidth - w) / 2.0);
            top = 0;
        } else {
            left = (int) Math.round((viewWidth - w) / 2.0);
            top = (int) Math.round((viewHeight - h) / 2.0);
        }

        // Ceil rounds fractional scaled sizes up, so the rect is never smaller than the scaled
        // image.
        int right = (int) Math.ceil(w) + left;
        int bottom = (int) Math.ceil(h) + top;
        return new Rect(left, top, right, bottom);
    }
}
