/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.BasePickerView: a plain dialog at
 * the bottom of the screen with cancel, title and confirm above the wheels.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Subclasses add platform NumberPicker wheels through addWheel and read them in onConfirm, which
 * runs before the dialog closes. Android-PickerView instead draws its own wheel views and, by
 * default, slides them in over the activity's content rather than using a Dialog.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final LinearLayout mWheels;
    private final Dialog mDialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        mDialog = new Dialog(options.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(options.textContentCancel, options.textColorCancel);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = barText(options.textContentTitle, Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText(options.textContentConfirm, options.textColorConfirm);
        confirm.setOnClickListener(v -> {
            onConfirm();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar);

        mWheels = new LinearLayout(options.context);
        mWheels.setGravity(Gravity.CENTER);
        mWheels.setBackgroundColor(options.bgColorWheel);
        root.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** The confirm button was tapped: report the choice. */
    protected abstract void onConfirm();

    /** Adds a wheel, followed by its label when there is one. */
    protected NumberPicker addWheel(String label) {
        NumberPicker wheel = new NumberPicker(mPickerOptions.context);
        // Keeps NumberPicker's inner text field from taking focus, so the wheel scrolls but cannot
        // be typed into and opens no soft keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        mWheels.addView(wheel);
        if (label != null && !label.isEmpty()) {
            TextView text = new TextView(mPickerOptions.context);
            text.setText(label);
            text.setTextColor(Color.DKGRAY);
            mWheels.addView(text);
        }
        return wheel;
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(mPickerOptions.context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f,
                mPickerOptions.context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        return view;
    }
}
