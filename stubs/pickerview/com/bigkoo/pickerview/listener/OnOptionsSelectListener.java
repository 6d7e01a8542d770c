/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener: the
 * option index confirmed in an OptionsPickerView (one list: options2 and options3 are 0).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
