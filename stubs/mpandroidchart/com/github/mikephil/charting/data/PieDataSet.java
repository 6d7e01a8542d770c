/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet: the slices of a pie
 * and their colours (used in turn, repeating when there are fewer colours than slices).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> mValues;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();

    public PieDataSet(List<PieEntry> yVals, String label) {
        mValues = yVals == null ? new ArrayList<PieEntry>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors == null ? new ArrayList<Integer>() : colors;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /** The colour of slice index; grey when no colour is set. */
    public int getColor(int index) {
        if (mColors.isEmpty()) return Color.LTGRAY;
        return mColors.get(index % mColors.size());
    }
}
