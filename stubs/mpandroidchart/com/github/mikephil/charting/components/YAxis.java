/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (the value axis at
 * the left of a line chart).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
