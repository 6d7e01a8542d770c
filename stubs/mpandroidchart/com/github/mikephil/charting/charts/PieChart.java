/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart: draws its data set's
 * values as slices of a ring (a full pie when the hole radius is 0), clockwise from the top.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Draws only the ring of slices. MPAndroidChart's PieChart also draws entry labels and values on
 * the slices, a legend and a translucent circle round the hole, and it rotates and highlights on
 * touch.
 */
public class PieChart extends Chart<PieData> {
    private float mHoleRadiusPercent = 50f;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The hole's radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    @Override
    protected boolean isEmpty(PieData data) {
        return data.getEntryCount() == 0;
    }

    @Override
    protected void drawChart(Canvas canvas, PieData data) {
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.max(0f, set.getEntryForIndex(i).getValue());
        }
        if (total <= 0f) return;

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float outer = Math.min(width, height) / 2f;
        if (outer <= 0f) return;
        float inner = outer * mHoleRadiusPercent / 100f;
        float ring = outer - inner;
        float middle = inner + ring / 2f;
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        mRect.set(cx - middle, cy - middle, cx + middle, cy + middle);
        mSlicePaint.setStyle(Paint.Style.STROKE);
        mSlicePaint.setStrokeWidth(ring);

        float start = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360f * Math.max(0f, set.getEntryForIndex(i).getValue()) / total;
            if (sweep > 0f) {
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawArc(mRect, start, sweep, false, mSlicePaint);
            }
            start += sweep;
        }
    }
}
