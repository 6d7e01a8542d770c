/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart: draws each data set
 * as a polyline with its circles (and its fill, values), fitted to the view, with the left axis's
 * labels and the x axis's labels. The y range is the left axis's fixed bounds, else the data's.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws all data at once, fitted to the view. Unlike MPAndroidChart's LineChart, it has no touch
 * zoom, pan or highlighting, no legend, description or right axis, and adds no top or bottom space
 * to the y range.
 */
public class LineChart extends Chart<LineData> {
    private static final int Y_LABEL_COUNT = 5;

    private final YAxis mAxisLeft = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint();
    private final Path mPath = new Path();

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(dp(10f));
        mGridPaint.setColor(Color.LTGRAY);
        mGridPaint.setStrokeWidth(1f);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        mViewPortHandler.setMinimumScaleX(scaleX);
        mViewPortHandler.setMinimumScaleY(scaleY);
    }

    @Override
    protected boolean isEmpty(LineData data) {
        return data.getEntryCount() == 0;
    }

    @Override
    protected void drawChart(Canvas canvas, LineData data) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (mAxisLeft.isAxisMinCustom()) yMin = mAxisLeft.getAxisMinimum();
        if (mAxisLeft.isAxisMaxCustom()) yMax = mAxisLeft.getAxisMaximum();
        if (yMax <= yMin) yMax = yMin + 1f;
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }

        // room for the y labels at the left and the x labels below
        float labelWidth = 0f;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(yLabel(yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1))));
        }
        float textHeight = mTextPaint.getFontSpacing();
        float margin = dp(8f);
        float left = getPaddingLeft() + labelWidth + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float top = getPaddingTop() + textHeight;
        float bottom = getHeight() - getPaddingBottom() - textHeight - margin;
        if (right <= left || bottom <= top) return;

        // grid lines and y labels
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Five labels at evenly split values from yMin to yMax, so 0..100 gives 0, 25, 50, 75 and
        // 100. MPAndroidChart instead picks rounded intervals for its default of six labels.
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1);
            float y = bottom - (bottom - top) * i / (Y_LABEL_COUNT - 1);
            canvas.drawLine(left, y, right, y, mGridPaint);
            canvas.drawText(yLabel(value), left - margin / 2f, y + textHeight / 3f, mTextPaint);
        }

        // x labels at the first set's points, skipping those that would overlap
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Labels sit under the first set's entry x values. One is skipped when it would start
        // within half a margin of the previous label. MPAndroidChart places x labels at computed
        // intervals and, by default, above the chart.
        if (!data.getDataSets().isEmpty()) {
            ILineDataSet first = data.getDataSets().get(0);
            float lastEnd = -Float.MAX_VALUE;
            for (int i = 0; i < first.getEntryCount(); i++) {
                float value = first.getEntryForIndex(i).getX();
                String label = xLabel(value);
                float x = left + (right - left) * (value - xMin) / (xMax - xMin);
                float half = mTextPaint.measureText(label) / 2f;
                if (x - half < lastEnd) continue;
                canvas.drawText(label, x, bottom + margin + textHeight * 2f / 3f, mTextPaint);
                lastEnd = x + half + margin / 2f;
            }
        }

        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) continue;
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = left + (right - left) * (e.getX() - xMin) / (xMax - xMin);
                float fraction = (e.getY() - yMin) / (yMax - yMin);
                ys[i] = bottom - (bottom - top) * Math.max(0f, Math.min(1f, fraction));
            }

            if (set.isDrawFilledEnabled() && count > 1) {
                mPath.reset();
                mPath.moveTo(xs[0], bottom);
                for (int i = 0; i < count; i++) mPath.lineTo(xs[i], ys[i]);
                mPath.lineTo(xs[count - 1], bottom);
                mPath.close();
                Drawable fill = set.getFillDrawable();
                if (fill != null) {
                    int save = canvas.save();
                    canvas.clipPath(mPath);
                    fill.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    fill.draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    mLinePaint.setStyle(Paint.Style.FILL);
                    mLinePaint.setColor(set.getColor());
                    mLinePaint.setAlpha(85);
                    canvas.drawPath(mPath, mLinePaint);
                    mLinePaint.setAlpha(255);
                }
            }

            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
            mPath.reset();
            mPath.moveTo(xs[0], ys[0]);
            for (int i = 1; i < count; i++) mPath.lineTo(xs[i], ys[i]);
            canvas.drawPath(mPath, mLinePaint);

            mLinePaint.setStyle(Paint.Style.FILL);
            float radius = dp(set.getCircleRadius());
            for (int i = 0; i < count; i++) {
                mLinePaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(xs[i], ys[i], radius, mLinePaint);
            }

            if (set.isDrawValuesEnabled()) {
                for (int i = 0; i < count; i++) {
                    canvas.drawText(number(set.getEntryForIndex(i).getY()), xs[i], ys[i] - radius - dp(2f), mTextPaint);
                }
            }
        }
    }

    private String yLabel(float value) {
        return format(mAxisLeft, value);
    }

    private String xLabel(float value) {
        return format(mXAxis, value);
    }

    private String format(AxisBase axis, float value) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        if (formatter == null) return number(value);
        String label = formatter.getFormattedValue(value, axis);
        return label == null ? "" : label;
    }

    private static String number(float value) {
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
