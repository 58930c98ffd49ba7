package com.welvevio.sszlib.widget.stickyrefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;

/**
 * A pull-to-refresh list whose rows are grouped in sections: each section's header (from
 * StickyListHeadersAdapter) is shown above its first row, and the header of the section at the top
 * stays stuck there while its rows scroll under it, until the next section's header pushes it up.
 * Headers that carry the sort bar (btnDistance, btnPrice, btnIncome, mapLayout) report its taps
 * to the OnHeaderClickListener and show the chosen order as selected.
 */
public class StickyListHeadersListView extends FrameLayout {

    public static final int ORDER_BY_DISTANCE = 1;
    private static final int ORDER_BY_PRICE = 2;
    private static final int ORDER_BY_INCOME = 4;

    /**
     * REFRESHING from a pull that set off onRefresh until onRefreshFinish ends it.
     */
    public enum DisplayMode {
        NORMAL, REFRESHING
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                boolean currentlySticky);

        void onHeaderDistanceClick(View v);

        void onHeaderPriceClick(View v);

        void onHeaderIncomeClick(View v);

        void onHeaderMapClick(View v);

        /**
         * Relays setIsVisibleHideView: whether the page's floating bar over the list should show.
         */
        void onUpdateHeaderState(boolean isVisible);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    private final InnerList mList;
    private AdapterWrapper mAdapter;

    private View mHeader;
    private Long mHeaderId;
    private int mHeaderOffset;

    private boolean mAreHeadersSticky = true;
    private boolean mDrawingListUnderStickyHeader = true;
    private int mOrderState = ORDER_BY_DISTANCE;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private OnRefreshListener mRefreshListener;
    private AbsListView.OnScrollListener mScrollListener;
    private OnHeaderClickListener mHeaderClickListener;
    private OnStickyHeaderChangedListener mHeaderChangedListener;
    private OnStickyHeaderOffsetChangedListener mHeaderOffsetListener;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new InnerList(context);
        mList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mList);
        mList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshing = true;
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                }
            }

            @Override
            public void onLoadMoreData() {
                mLoadingMore = true;
                if (mRefreshListener != null) {
                    mRefreshListener.onLoadMoreData();
                }
            }
        });
    }

    /**
     * The list inside: the joined pull-to-refresh list, whose scroll callbacks also move the
     * sticky header.
     */
    private class InnerList extends RefreshListView {
        InnerList(Context context) {
            super(context, null);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updateStickyHeader();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(view, scrollState);
            }
        }
    }

    // ---- list and refresh ----

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.release();
        }
        mAdapter = adapter == null ? null : new AdapterWrapper(adapter);
        clearStickyHeader();
        mList.setAdapter(mAdapter);
    }

    public void addHeaderView(View view) {
        mList.addHeaderView(view);
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.mScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setEmptyView(View emptyView) {
        mList.setEmptyView(emptyView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mRefreshListener = listener;
    }

    public void setPullToRefreshEnable(boolean enable) {
        mList.setPullToRefreshEnable(enable);
    }

    public void setLoadingMoreEnable(boolean enable) {
        mList.setLoadingMoreEnable(enable);
    }

    /**
     * Like the list's own: a running load-more is ended first, otherwise the refresh.
     */
    public void onRefreshFinish() {
        mList.onRefreshFinish();
        if (mLoadingMore) {
            mLoadingMore = false;
        } else {
            mRefreshing = false;
        }
    }

    public DisplayMode getCurrentState() {
        return mRefreshing ? DisplayMode.REFRESHING : DisplayMode.NORMAL;
    }

    // ---- headers ----

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.mHeaderClickListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        this.mHeaderChangedListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        this.mHeaderOffsetListener = listener;
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.mAreHeadersSticky = areHeadersSticky;
        if (!areHeadersSticky) {
            clearStickyHeader();
        } else {
            updateStickyHeader();
        }
    }

    /**
     * false keeps the rows from being drawn behind the stuck header.
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    public void setIsVisibleHideView(boolean isVisible) {
        if (mHeaderClickListener != null) {
            mHeaderClickListener.onUpdateHeaderState(isVisible);
        }
    }

    /**
     * Marks one order button of the sort bar as selected, in every header on screen.
     */
    public void setBtnSelectedState(int orderState) {
        this.mOrderState = orderState;
        if (mHeader != null) {
            showOrderState(mHeader);
        }
        for (int i = 0; i < mList.getChildCount(); i++) {
            View child = mList.getChildAt(i);
            if (child instanceof WrapperView && ((WrapperView) child).header != null) {
                showOrderState(((WrapperView) child).header);
            }
        }
    }

    /**
     * How far the next section's header has pushed the stuck one up, in pixels (0 or more).
     */
    public int getmHeaderOffset() {
        return mHeaderOffset;
    }

    private void showOrderState(View header) {
        View distance = header.findViewById(R.id.btnDistance);
        View price = header.findViewById(R.id.btnPrice);
        View income = header.findViewById(R.id.btnIncome);
        if (distance != null) {
            distance.setSelected(mOrderState == ORDER_BY_DISTANCE);
        }
        if (price != null) {
            price.setSelected(mOrderState == ORDER_BY_PRICE);
        }
        if (income != null) {
            income.setSelected(mOrderState == ORDER_BY_INCOME);
        }
    }

    /**
     * Hooks a header's taps: the header itself, and the sort bar's buttons if it has them.
     */
    private void bindHeader(final View header, final int position, final boolean sticky) {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeaderClickListener != null && mAdapter != null) {
                    mHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, header, position,
                            mAdapter.delegate.getHeaderId(position), sticky);
                }
            }
        });
        bindOrderButton(header.findViewById(R.id.btnDistance), ORDER_BY_DISTANCE);
        bindOrderButton(header.findViewById(R.id.btnPrice), ORDER_BY_PRICE);
        bindOrderButton(header.findViewById(R.id.btnIncome), ORDER_BY_INCOME);
        View map = header.findViewById(R.id.mapLayout);
        if (map != null) {
            map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHeaderClickListener != null) {
                        mHeaderClickListener.onHeaderMapClick(v);
                    }
                }
            });
        }
        showOrderState(header);
    }

    private void bindOrderButton(View button, final int order) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnSelectedState(order);
                if (mHeaderClickListener == null) {
                    return;
                }
                if (order == ORDER_BY_DISTANCE) {
                    mHeaderClickListener.onHeaderDistanceClick(v);
                } else if (order == ORDER_BY_PRICE) {
                    mHeaderClickListener.onHeaderPriceClick(v);
                } else {
                    mHeaderClickListener.onHeaderIncomeClick(v);
                }
            }
        });
    }

    private boolean isSectionStart(int position) {
        return position == 0 || mAdapter.delegate.getHeaderId(position) != mAdapter.delegate.getHeaderId(position - 1);
    }

    private void clearStickyHeader() {
        if (mHeader != null) {
            removeView(mHeader);
            mHeader = null;
        }
        mHeaderId = null;
        mHeaderOffset = 0;
    }

    /**
     * The first row that shows below the list's top decides the stuck header: none while a list
     * header view (refresh header, page header) is on top, or while a section's first row still
     * shows its own header in full.
     */
    private void updateStickyHeader() {
        if (!mAreHeadersSticky || mAdapter == null || mAdapter.getCount() == 0) {
            hideStickyHeader();
            return;
        }
        int headerViews = mList.getHeaderViewsCount();
        int first = mList.getFirstVisiblePosition();
        View top = null;
        int listPosition = -1;
        for (int i = 0; i < mList.getChildCount(); i++) {
            View child = mList.getChildAt(i);
            if (child.getBottom() > mList.getPaddingTop()) {
                top = child;
                listPosition = first + i;
                break;
            }
        }
        int position = listPosition - headerViews;
        if (top == null || position < 0 || position >= mAdapter.getCount()
                || (top.getTop() >= mList.getPaddingTop() && isSectionStart(position))) {
            hideStickyHeader();
            return;
        }

        long headerId = mAdapter.delegate.getHeaderId(position);
        if (mHeaderId == null || mHeaderId != headerId) {
            View header = mAdapter.delegate.getHeaderView(position, mHeader, this);
            if (header != mHeader) {
                if (mHeader != null) {
                    removeView(mHeader);
                }
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                        Gravity.TOP);
                header.setLayoutParams(lp);
                addView(header);
                mHeader = header;
            }
            bindHeader(header, position, true);
            measureHeader();
            mHeaderId = headerId;
            if (mHeaderChangedListener != null) {
                mHeaderChangedListener.onStickyHeaderChanged(this, mHeader, position, headerId);
            }
        }
        mHeader.setVisibility(VISIBLE);

        // The next section's first row pushes the stuck header up once it reaches its bottom.
        int pushed = 0;
        int headerHeight = mHeader.getMeasuredHeight();
        int index = listPosition - first;
        for (int i = index + 1; i < mList.getChildCount(); i++) {
            int p = first + i - headerViews;
            if (p >= mAdapter.getCount()) {
                break;
            }
            if (isSectionStart(p)) {
                int nextTop = mList.getChildAt(i).getTop() - mList.getPaddingTop();
                if (nextTop < headerHeight) {
                    pushed = Math.min(headerHeight - nextTop, headerHeight);
                }
                break;
            }
        }
        mHeader.setTranslationY(-pushed);
        if (pushed != mHeaderOffset) {
            mHeaderOffset = pushed;
            if (mHeaderOffsetListener != null) {
                mHeaderOffsetListener.onStickyHeaderOffsetChanged(this, mHeader, pushed);
            }
        }
        invalidate();
    }

    private void hideStickyHeader() {
        if (mHeader != null && mHeader.getVisibility() != GONE) {
            mHeader.setVisibility(GONE);
            invalidate();
        }
        mHeaderId = null;
    }

    private void measureHeader() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mList && !mDrawingListUnderStickyHeader && mHeader != null
                && mHeader.getVisibility() == VISIBLE) {
            canvas.save();
            int clipTop = getPaddingTop() + mHeader.getMeasuredHeight() - mHeaderOffset;
            canvas.clipRect(0, clipTop, getWidth(), getHeight());
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return more;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * A row with its section's header above it when it opens a section.
     */
    private static class WrapperView extends LinearLayout {
        View header;
        View item;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    /**
     * Hands the sectioned adapter to the list, wrapping each row with its section header.
     */
    private class AdapterWrapper extends BaseAdapter {
        final StickyListHeadersAdapter delegate;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                mHeaderId = null;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mHeaderId = null;
                notifyDataSetInvalidated();
            }
        };

        AdapterWrapper(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(observer);
        }

        void release() {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
                    : new WrapperView(getContext());

            View item = delegate.getView(position, wrapper.item, parent);
            if (item != wrapper.item) {
                if (wrapper.item != null) {
                    wrapper.removeView(wrapper.item);
                }
                wrapper.addView(item);
                wrapper.item = item;
            }

            if (isSectionStart(position)) {
                View header = delegate.getHeaderView(position, wrapper.header, wrapper);
                if (header != wrapper.header) {
                    if (wrapper.header != null) {
                        wrapper.removeView(wrapper.header);
                    }
                    wrapper.addView(header, 0);
                    wrapper.header = header;
                }
                header.setVisibility(VISIBLE);
                bindHeader(header, position, false);
            } else if (wrapper.header != null) {
                wrapper.header.setVisibility(GONE);
            }
            return wrapper;
        }
    }
}
