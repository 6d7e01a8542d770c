/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase: the label
 * formatter and the fixed bounds of an axis.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private IAxisValueFormatter mValueFormatter;
    private boolean mCustomAxisMin = false;
    private boolean mCustomAxisMax = false;
    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 0f;

    public void setValueFormatter(IAxisValueFormatter f) {
        mValueFormatter = f;
    }

    /** The formatter set, or null when the chart formats the values itself. */
    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** Fixes the lower bound; without it the chart takes the data's minimum. */
    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** Fixes the upper bound; without it the chart takes the data's maximum. */
    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }
}
