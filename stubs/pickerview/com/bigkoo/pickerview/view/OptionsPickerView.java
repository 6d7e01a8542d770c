/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView: one wheel over
 * the items (shown with toString()). Confirm reports the index shown.
 */
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker mWheel;
    private List<T> mItems = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel = addWheel(options.label1);
        mWheel.setWrapSelectorWheel(options.cyclic1);
        setPicker(mItems);
    }

    /** Replaces the items and shows the first selected option (PickerOptions.option1). */
    public void setPicker(List<T> optionsItems) {
        mItems = optionsItems == null ? new ArrayList<T>() : optionsItems;
        String[] names = new String[Math.max(1, mItems.size())];
        names[0] = "";
        for (int i = 0; i < mItems.size(); i++) names[i] = String.valueOf(mItems.get(i));
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(names.length - 1);
        mWheel.setDisplayedValues(names);
        mWheel.setWrapSelectorWheel(mPickerOptions.cyclic1);
        mWheel.setValue(Math.max(0, Math.min(mPickerOptions.option1, names.length - 1)));
    }

    @Override
    protected void onConfirm() {
        if (mItems.isEmpty() || mPickerOptions.optionsSelectListener == null) return;
        // The last argument is always null in this stub, unlike Android-PickerView, which passes
        // the view that was clicked to confirm.
        mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel.getValue(), 0, 0, null);
    }
}
