/*
 * Stand-in for hongyang's FlowLayout, com.zhy.view.flowlayout.TagFlowLayout: a FlowLayout of the
 * adapter's tag views. Tapping a tag toggles its selection (any number may be selected), calls the
 * adapter's onSelected/unSelected for it and then the select listener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> mTagAdapter;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (mTagAdapter != null) mTagAdapter.setOnDataChangedListener(null);
        mTagAdapter = adapter;
        adapter.setOnDataChangedListener(this::onAdapterChanged);
        onAdapterChanged(true);
    }

    public TagAdapter<?> getAdapter() {
        return mTagAdapter;
    }

    /** The selected positions, in ascending order. */
    public Set<Integer> getSelectedList() {
        if (mTagAdapter == null) return new LinkedHashSet<>();
        return new LinkedHashSet<>(mTagAdapter.getSelected());
    }

    private void onAdapterChanged(boolean itemsChanged) {
        if (itemsChanged) {
            removeAllViews();
            for (int i = 0; i < mTagAdapter.getCount(); i++) {
                View tag = makeView(mTagAdapter, i);
                final int position = i;
                tag.setOnClickListener(v -> toggle(position));
                addView(tag);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            showState(i);
        }
    }

    private <T> View makeView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    /**
     * Any number of tags can be selected in this stub, and the adapter's views are added directly.
     * Hongyang's TagFlowLayout wraps each view in a checkable TagView and honours a max_select
     * limit.
     */
    private void toggle(int position) {
        Set<Integer> selected = mTagAdapter.getSelected();
        if (!selected.remove(position)) selected.add(position);
        showState(position);
        if (mOnSelectListener != null) mOnSelectListener.onSelected(getSelectedList());
    }

    private void showState(int position) {
        View tag = getChildAt(position);
        if (mTagAdapter.getSelected().contains(position)) {
            mTagAdapter.onSelected(position, tag);
        } else {
            mTagAdapter.unSelected(position, tag);
        }
    }
}
