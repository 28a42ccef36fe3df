// A small stand-in for material-menu's MaterialMenuDrawable, written from the app's callers.
// Draws the arrow (pointing left) or check icon in the given colour with round line ends;
// animateIconState switches to the new state at once. setVisible(false) draws nothing.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    /**
     * Only two states exist here; the library also has BURGER and X and starts in BURGER, where
     * this one starts in ARROW.
     */
    public enum IconState {
        ARROW, CHECK
    }

    /**
     * Only THIN exists here; the library also offers EXTRA_THIN and REGULAR.
     */
    public enum Stroke {
        /** Lines 2 dp wide. */
        THIN(2);

        private final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private static final int SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.ARROW;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (SIZE_DP * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.dp * density);
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public void animateIconState(IconState iconState) {
        setIconState(iconState);
    }

    public void setVisible(boolean visible) {
        setVisible(visible, false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible()) {
            return;
        }
        Rect b = getBounds();
        // A square of 3/4 of the icon size in the middle of the bounds; u is 1/16 of it.
        float side = Math.min(b.width(), b.height()) * 0.75f;
        float left = b.exactCenterX() - side / 2;
        float top = b.exactCenterY() - side / 2;
        float u = side / 16;
        switch (iconState) {
            case ARROW:
                canvas.drawLine(left + u, top + 8 * u, left + 15 * u, top + 8 * u, paint);
                canvas.drawLine(left + u, top + 8 * u, left + 7 * u, top + 2 * u, paint);
                canvas.drawLine(left + u, top + 8 * u, left + 7 * u, top + 14 * u, paint);
                break;
            case CHECK:
                canvas.drawLine(left + u, top + 9 * u, left + 6 * u, top + 14 * u, paint);
                canvas.drawLine(left + 6 * u, top + 14 * u, left + 15 * u, top + 3 * u, paint);
                break;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
