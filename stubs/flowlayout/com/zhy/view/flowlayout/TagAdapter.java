/*
 * Stand-in for hongyang's FlowLayout, com.zhy.view.flowlayout.TagAdapter: gives a TagFlowLayout
 * one view per item and holds which positions are selected. The list is kept by reference, so a
 * caller may change it and then call notifyDataChanged().
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class TagAdapter<T> {

    /** Told by the adapter when its items or its selection change. */
    interface OnDataChangedListener {
        void onChanged(boolean itemsChanged);
    }

    private final List<T> mTagDatas;
    private final TreeSet<Integer> mSelected = new TreeSet<>();
    private OnDataChangedListener mListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        this(new ArrayList<>(Arrays.asList(datas)));
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at position becomes (or is shown as) selected. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at position becomes (or is shown as) not selected. */
    public void unSelected(int position, View view) {
    }

    /** Selects exactly these positions (none when called with no arguments). */
    public void setSelectedList(int... positions) {
        Set<Integer> set = new TreeSet<>();
        for (int position : positions) set.add(position);
        setSelectedList(set);
    }

    /** Selects exactly these positions. */
    public void setSelectedList(Set<Integer> positions) {
        mSelected.clear();
        if (positions != null) mSelected.addAll(positions);
        dropMissing();
        if (mListener != null) mListener.onChanged(false);
    }

    /** The items changed: the layout makes its tag views again. */
    public void notifyDataChanged() {
        dropMissing();
        if (mListener != null) mListener.onChanged(true);
    }

    Set<Integer> getSelected() {
        return mSelected;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mListener = listener;
    }

    private void dropMissing() {
        mSelected.tailSet(getCount()).clear();
        mSelected.headSet(0).clear();
    }
}
