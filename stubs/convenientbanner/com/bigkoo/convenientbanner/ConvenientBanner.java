/*
 * Stand-in for ConvenientBanner (2.0.5-style), com.bigkoo.convenientbanner.ConvenientBanner: a
 * ViewPager of one page per data item, each made by a Holder from the creator. When it loops, the
 * pager holds many rounds of the pages and starts in the middle, so one can swipe past either end.
 * The page-change listener and the item-click listener get the item's real index (0..size-1).
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    /** How many rounds of the pages a looping banner holds. */
    private static final int LOOP_ROUNDS = 300;

    private final ViewPager mViewPager;
    private CBViewHolderCreator<? extends Holder<T>> mCreator;
    private List<T> mDatas = new ArrayList<>();
    private boolean mCanLoop = true;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private OnItemClickListener mOnItemClickListener;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null && !mDatas.isEmpty()) {
                    mOnPageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null && !mDatas.isEmpty()) {
                    mOnPageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    /** Shows one page per item of datas (made anew), on the first item. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        mCreator = holderCreator;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        resetAdapter(0);
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
        return this;
    }

    /** Whether one can swipe from the last page to the first and back; stays on the current item. */
    public void setCanLoop(boolean canLoop) {
        if (mCanLoop == canLoop) return;
        int current = currentItem();
        mCanLoop = canLoop;
        resetAdapter(current);
    }

    /** Shows the item at index (0..size-1). */
    public void setcurrentitem(int index) {
        if (mDatas.isEmpty()) return;
        mViewPager.setCurrentItem(firstItem() + Math.max(0, Math.min(index, mDatas.size() - 1)), false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private boolean loops() {
        return mCanLoop && mDatas.size() > 1;
    }

    /** The pager position of the middle round's first item (0 without looping). */
    private int firstItem() {
        return loops() ? (LOOP_ROUNDS / 2) * mDatas.size() : 0;
    }

    private int realPosition(int position) {
        return position % mDatas.size();
    }

    private int currentItem() {
        return mDatas.isEmpty() ? 0 : realPosition(mViewPager.getCurrentItem());
    }

    private void resetAdapter(int index) {
        mViewPager.setAdapter(new BannerAdapter());
        if (!mDatas.isEmpty()) {
            mViewPager.setCurrentItem(firstItem() + Math.min(index, mDatas.size() - 1), false);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return loops() ? mDatas.size() * LOOP_ROUNDS : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int index = realPosition(position);
            Holder<T> holder = mCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), index, mDatas.get(index));
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(index);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
