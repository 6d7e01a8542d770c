/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData: the one data set of a
 * pie chart.
 */
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet mDataSet;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public int getEntryCount() {
        return mDataSet == null ? 0 : mDataSet.getEntryCount();
    }
}
