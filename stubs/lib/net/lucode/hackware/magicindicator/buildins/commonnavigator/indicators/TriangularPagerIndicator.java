// A small stand-in for MagicIndicator's TriangularPagerIndicator, written from the app's callers.
// Draws a thin line along the bottom and a small triangle on it, pointing up, under the middle
// of the selected title, in the line colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class TriangularPagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private View selectedTitleView;

    public TriangularPagerIndicator(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
    }

    public void setLineColor(int lineColor) {
        paint.setColor(lineColor);
        invalidate();
    }

    @Override
    public void onPageSelected(View selectedTitleView) {
        this.selectedTitleView = selectedTitleView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int lineHeight = UIUtil.dip2px(getContext(), 1);
        int triangleWidth = UIUtil.dip2px(getContext(), 14);
        int triangleHeight = UIUtil.dip2px(getContext(), 8);
        float bottom = getHeight();
        canvas.drawRect(0, bottom - lineHeight, getWidth(), bottom, paint);
        if (selectedTitleView == null || selectedTitleView.getParent() == null) {
            return;
        }
        // The titles' container starts at this view's top left corner, so their coordinates match.
        float middle = (selectedTitleView.getLeft() + selectedTitleView.getRight()) / 2f;
        path.reset();
        path.moveTo(middle - triangleWidth / 2f, bottom - lineHeight);
        path.lineTo(middle, bottom - lineHeight - triangleHeight);
        path.lineTo(middle + triangleWidth / 2f, bottom - lineHeight);
        path.close();
        canvas.drawPath(path, paint);
    }
}
