/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler: keeps the
 * chart's zoom matrix, never below the minimum scale. The stand-in charts draw all their data
 * fitted to the view; they keep the matrix but do not zoom or pan.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix mMatrixTouch = new Matrix();
    private float mMinScaleX = 1f;
    private float mMinScaleY = 1f;

    public void setMinimumScaleX(float xScale) {
        mMinScaleX = Math.max(1f, xScale);
        refresh(new Matrix(mMatrixTouch), null, false);
    }

    public void setMinimumScaleY(float yScale) {
        mMinScaleY = Math.max(1f, yScale);
        refresh(new Matrix(mMatrixTouch), null, false);
    }

    /** Takes newMatrix as the zoom (scaled up to the minimum), redraws chart if asked; returns it. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        float[] values = new float[9];
        mMatrixTouch.getValues(values);
        values[Matrix.MSCALE_X] = Math.max(mMinScaleX, values[Matrix.MSCALE_X]);
        values[Matrix.MSCALE_Y] = Math.max(mMinScaleY, values[Matrix.MSCALE_Y]);
        mMatrixTouch.setValues(values);
        newMatrix.set(mMatrixTouch);
        if (invalidate && chart != null) chart.invalidate();
        return newMatrix;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }
}
