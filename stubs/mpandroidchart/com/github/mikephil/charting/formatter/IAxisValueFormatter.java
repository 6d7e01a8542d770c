/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.IAxisValueFormatter
 * (3.0.2/3.0.3 shape: one abstract method).
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    /** The label drawn for the axis value. */
    String getFormattedValue(float value, AxisBase axis);
}
