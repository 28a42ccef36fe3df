// A small stand-in for SuperTextView (com.coorchice.library), written from the app's callers.
// A TextView whose setSolid fills its background with a colour and whose setDrawable draws a
// drawable in its middle, over the background and under the text.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    private Drawable drawable;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView setSolid(int color) {
        setBackgroundColor(color);
        return this;
    }

    /** Shows the drawable centred, at its own size or shrunk to fit; the view is at least that big. */
    public SuperTextView setDrawable(Drawable drawable) {
        this.drawable = drawable;
        setMinimumWidth(drawable.getIntrinsicWidth());
        setMinimumHeight(drawable.getIntrinsicHeight());
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
            float scale = Math.min(1f, Math.min((float) getWidth() / width, (float) getHeight() / height));
            int w = (int) (width * scale);
            int h = (int) (height * scale);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            drawable.setBounds(left, top, left + w, top + h);
            drawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
