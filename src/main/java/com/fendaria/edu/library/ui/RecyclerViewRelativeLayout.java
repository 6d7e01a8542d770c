package com.fendaria.edu.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendaria.edu.library.R;
import com.fendaria.edu.library.XcConstants;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A list with pull-to-refresh and load-more: a SwipeRefreshLayout around a vertical RecyclerView,
 * a text shown when the list is empty, and a bar shown while the next page loads.
 * <p>
 * The screen sets {@link #setRefresh} before asking for the first page, reads {@link #isRefresh()}
 * when the result arrives (replace or append), then reports the sizes with
 * {@link #setUpdateSize} and {@link #setCurrentTotal}. Load-more is offered while the last batch
 * filled a page. Written in Java so that both the property form ({@code isRefresh = true},
 * {@code isRefreshing = false}, {@code currentTotal = n}) and the call form work from Kotlin.
 */
public class RecyclerViewRelativeLayout extends RelativeLayout {

    private final SwipeRefreshLayout mRefreshLayout;
    private final RecyclerView mRecyclerView;
    private final TextView mEmptyView;
    private final View mLoadingMoreView;

    private Function0<Unit> mOnRefresh;
    private Function0<Unit> mOnLoadMore;

    /** True while the coming result is a first page (replace), false after a load-more (append). */
    private boolean mRefresh = true;
    private boolean mLoadingMore;
    private int mPageNum = XcConstants.LIST_ROWS;
    private int mUpdateSize;
    private int mCurrentTotal;
    /** Total shown when the running load started: 0 for a first page, the old total for load-more. */
    private int mTotalBeforeLoad;

    public RecyclerViewRelativeLayout(Context context) {
        this(context, null);
    }

    public RecyclerViewRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_layout_rvrl_content, this, true);
        mRefreshLayout = findViewById(R.id.lib_rvrl_srl);
        mRecyclerView = findViewById(R.id.lib_rvrl_rv);
        mEmptyView = findViewById(R.id.lib_rvrl_empty);
        mLoadingMoreView = findViewById(R.id.lib_rvrl_loading_more);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.setOnRefreshListener(() -> {
            mRefresh = true;
            mTotalBeforeLoad = 0;
            endLoadingMore();
            if (mOnRefresh != null) {
                mOnRefresh.invoke();
            } else {
                mRefreshLayout.setRefreshing(false);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMoreIfPossible();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerViewRelativeLayout setColorSchemeResources(int... colorResIds) {
        mRefreshLayout.setColorSchemeResources(colorResIds);
        return this;
    }

    /** Text shown while the total is 0. */
    public RecyclerViewRelativeLayout setNoDataDesc(String desc) {
        mEmptyView.setText(desc);
        return this;
    }

    /** Rows asked for per page; a huge value means one page only. */
    public RecyclerViewRelativeLayout setPageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public RecyclerViewRelativeLayout addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
        return this;
    }

    /** onRefresh runs on a swipe down, onLoadMore when the end of the list is reached and more may come. */
    public void setListener(Function0<Unit> onRefresh, Function0<Unit> onLoadMore) {
        mOnRefresh = onRefresh;
        mOnLoadMore = onLoadMore;
    }

    public boolean isRefresh() {
        return mRefresh;
    }

    public void setRefresh(boolean refresh) {
        mRefresh = refresh;
        if (refresh) {
            mTotalBeforeLoad = 0;
        }
    }

    public boolean isRefreshing() {
        return mRefreshLayout.isRefreshing();
    }

    /** Shows or stops the spinner. Stopping it also ends a running load-more (result or error). */
    public void setRefreshing(boolean refreshing) {
        mRefreshLayout.setRefreshing(refreshing);
        if (!refreshing) {
            endLoadingMore();
        }
    }

    /**
     * The size the screen reports after a result. Screens pass either the size of the batch just
     * received or the running total; both work, because the batch is taken as the smaller of this
     * value and the growth of the total since the load started.
     */
    public RecyclerViewRelativeLayout setUpdateSize(int updateSize) {
        mUpdateSize = updateSize;
        return this;
    }

    public int getCurrentTotal() {
        return mCurrentTotal;
    }

    /** Rows now shown: 0 shows the no-data text, more hides it. */
    public void setCurrentTotal(int currentTotal) {
        mCurrentTotal = currentTotal;
        mEmptyView.setVisibility(currentTotal == 0 ? View.VISIBLE : View.GONE);
        endLoadingMore();
    }

    private boolean hasMore() {
        int batch = Math.min(mUpdateSize, mCurrentTotal - mTotalBeforeLoad);
        return batch >= mPageNum;
    }

    private void loadMoreIfPossible() {
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (mOnLoadMore == null || mLoadingMore || mRefreshLayout.isRefreshing()
                || adapter == null || adapter.getItemCount() == 0 || mCurrentTotal <= 0 || !hasMore()) {
            return;
        }
        mRefresh = false;
        mTotalBeforeLoad = mCurrentTotal;
        mLoadingMore = true;
        mLoadingMoreView.setVisibility(View.VISIBLE);
        mRefreshLayout.setEnabled(false);
        mOnLoadMore.invoke();
    }

    private void endLoadingMore() {
        mLoadingMore = false;
        mLoadingMoreView.setVisibility(View.GONE);
        mRefreshLayout.setEnabled(true);
    }
}
