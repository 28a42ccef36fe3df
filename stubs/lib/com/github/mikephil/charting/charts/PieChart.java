// A small stand-in for MPAndroidChart's PieChart, written from the app's callers.
// Draws the slices of the data set with their colours, a white hole with the centre text, the
// entry labels inside the slices and the formatted values (inside or outside on a line); a tap on
// a slice selects it and reports its entry, a tap elsewhere (or on the selected slice again)
// clears the selection. Text sizes and offsets are in dp, angles in degrees clockwise from 3 o'clock.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {

    private static final float HOLE_RADIUS_PERCENT = 50f;
    /**
     * Fixed at 6 dp here; the library takes the selection shift from the data set, where it
     * defaults to 18 dp.
     */
    private static final float SELECTION_SHIFT_DP = 6f;

    private PieData data;
    private Description description = new Description();
    private Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    private CharSequence centerText;
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private boolean highlightPerTap = true;
    private float rotationAngle = 270f;
    private float transparentCircleRadius = 55f;
    private int selectedIndex = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float centerX, centerY, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        selectedIndex = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Empties the chart: no data and no selected slice. */
    public void clear() {
        data = null;
        selectedIndex = -1;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
        invalidate();
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
    }

    public void setCenterTextSize(float centerTextSize) {
        this.centerTextSize = centerTextSize;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
    }

    public void setEntryLabelColor(int entryLabelColor) {
        this.entryLabelColor = entryLabelColor;
    }

    public void setEntryLabelTextSize(float entryLabelTextSize) {
        this.entryLabelTextSize = entryLabelTextSize;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    /** This stand-in never turns the chart by touch, so there is nothing to switch. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Draws the chart again at once; the stand-in does not animate. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float total(List<PieEntry> entries) {
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getY();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = total(entries);
        if (entries.isEmpty() || total <= 0) {
            return;
        }
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE && data.isDrawValuesEnabled();
        float left = getPaddingLeft() + dp(offsetLeft);
        float top = getPaddingTop() + dp(offsetTop);
        float right = getWidth() - getPaddingRight() - dp(offsetRight);
        float bottom = getHeight() - getPaddingBottom() - dp(offsetBottom);
        centerX = (left + right) / 2;
        centerY = (top + bottom) / 2;
        radius = Math.min(right - left, bottom - top) / 2 - dp(SELECTION_SHIFT_DP);
        if (outside) {
            radius = radius / 1.25f;
        }
        if (radius <= 0) {
            return;
        }

        // Slices, the selected one pushed out a little.
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * 360f;
            float r = radius + (i == selectedIndex && set.isHighlightEnabled() ? dp(SELECTION_SHIFT_DP) : 0);
            oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        // White gaps between slices.
        if (set.getSliceSpace() > 0 && entries.size() > 1) {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(dp(set.getSliceSpace()));
            angle = rotationAngle;
            for (PieEntry entry : entries) {
                double rad = Math.toRadians(angle);
                float edge = radius + dp(SELECTION_SHIFT_DP);
                canvas.drawLine(centerX, centerY, centerX + edge * (float) Math.cos(rad),
                        centerY + edge * (float) Math.sin(rad), paint);
                angle += entry.getY() / total * 360f;
            }
        }
        // The see-through ring and the hole.
        if (transparentCircleRadius > HOLE_RADIUS_PERCENT) {
            paint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, radius * HOLE_RADIUS_PERCENT / 100f, paint);

        // Entry labels inside the slices, values inside or outside on a line.
        paint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = radius * (1 + HOLE_RADIUS_PERCENT / 100f) / 2;
        angle = rotationAngle;
        for (PieEntry entry : entries) {
            float sweep = entry.getY() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            String value = data.getFormattedValue(entry.getY());
            paint.setStyle(Paint.Style.FILL);
            if (drawEntryLabels && entry.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(dp(entryLabelTextSize));
                float y = centerY + labelRadius * sin;
                canvas.drawText(entry.getLabel(), centerX + labelRadius * cos, outside || !data.isDrawValuesEnabled() ? y - (paint.ascent() + paint.descent()) / 2 : y - paint.descent(), paint);
            }
            if (data.isDrawValuesEnabled()) {
                paint.setTextSize(dp(data.getValueTextSize()));
                if (outside) {
                    float start = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                    // The line lengths are fixed here; the library takes them from the data set's
                    // value line part-one and part-two length settings.
                    float end = radius * 1.1f;
                    float endX = centerX + end * cos;
                    float endY = centerY + end * sin;
                    float lineEndX = endX + (cos >= 0 ? dp(10) : -dp(10));
                    paint.setColor(set.getValueLineColor());
                    paint.setStrokeWidth(dp(1));
                    canvas.drawLine(centerX + start * cos, centerY + start * sin, endX, endY, paint);
                    canvas.drawLine(endX, endY, lineEndX, endY, paint);
                    paint.setColor(data.getValueTextColor());
                    paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(value, lineEndX + (cos >= 0 ? dp(2) : -dp(2)), endY - (paint.ascent() + paint.descent()) / 2, paint);
                    paint.setTextAlign(Paint.Align.CENTER);
                } else {
                    paint.setColor(data.getValueTextColor());
                    float y = centerY + labelRadius * sin - paint.ascent();
                    canvas.drawText(value, centerX + labelRadius * cos, drawEntryLabels ? y : y + (paint.ascent() - paint.descent()) / 2, paint);
                }
            }
            angle += sweep;
        }

        if (drawCenterText && centerText != null) {
            paint.setColor(centerTextColor);
            paint.setTextSize(dp(centerTextSize));
            // The library lays the centre text out inside the hole and breaks it into lines, while
            // drawText here puts it all on a single line.
            canvas.drawText(centerText.toString(), centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || !highlightPerTap) {
            return super.onTouchEvent(event);
        }
        // Any finger lift selects here, even at the end of a drag; the library selects only on a
        // single tap and turns the chart on a drag when rotation is enabled.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectAt(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    /** Selects the slice under the point, or clears the selection off the slices or on the selected one. */
    private void selectAt(float x, float y) {
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = total(entries);
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        int index = -1;
        if (total > 0 && distance <= radius && distance >= radius * HOLE_RADIUS_PERCENT / 100f) {
            float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
            angle = ((angle - rotationAngle) % 360f + 720f) % 360f;
            float end = 0;
            for (int i = 0; i < entries.size() && index < 0; i++) {
                end += entries.get(i).getY() / total * 360f;
                if (angle < end) {
                    index = i;
                }
            }
        }
        selectedIndex = index == selectedIndex ? -1 : index;
        invalidate();
        if (listener == null) {
            return;
        }
        if (selectedIndex < 0) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(entries.get(selectedIndex), new Highlight(selectedIndex));
        }
    }
}
