// Stand-in for the colour picker library's ColorPickerView (the library is not served): a small working view
// that shows the hues across and their shades down, and on a touch hands the colour under the finger to
// each listener added with addOnColorChangedListener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ColorPickerView extends View {

    private static final int CELLS = 24;

    private final ArrayList<OnColorChangedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint();

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    /** Hue follows x (0 to 360 degrees), brightness falls with y (1 to 0.1). */
    private static int color_At(float fx, float fy) {
        float hue = Math.min(Math.max(fx, 0f), 0.999f) * 360f;
        float value = 1f - Math.min(Math.max(fy, 0f), 1f) * 0.9f;
        return Color.HSVToColor(new float[]{hue, 1f, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) CELLS;
        float h = getHeight() / (float) CELLS;
        for (int i = 0; i < CELLS; i++) {
            for (int j = 0; j < CELLS; j++) {
                paint.setColor(color_At((i + 0.5f) / CELLS, (j + 0.5f) / CELLS));
                canvas.drawRect(i * w, j * h, (i + 1) * w, (j + 1) * h, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int color = color_At(event.getX() / getWidth(), event.getY() / getHeight());
            for (OnColorChangedListener listener : new ArrayList<>(listeners)) {
                listener.onColorChanged(color);
            }
        }
        return true;
    }
}
