package com.welvevio.sszlib.widget.stickyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sectioned list of the income and coin history screens: the same list, with listeners that
 * name this type and no sort bar.
 */
public class StickyListHeadersListViewForIncome extends StickyListHeadersListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListViewForIncome l, View header, int itemPosition, long headerId,
                boolean currentlySticky);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListViewForIncome l, View header, int itemPosition,
                long headerId);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListViewForIncome l, View header, int offset);
    }

    public StickyListHeadersListViewForIncome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderClickListener(final OnHeaderClickListener listener) {
        super.setOnHeaderClickListener(listener == null ? null : new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                    boolean currentlySticky) {
                listener.onHeaderClick(StickyListHeadersListViewForIncome.this, header, itemPosition, headerId,
                        currentlySticky);
            }

            // These headers carry no sort bar and no floating bar.
            @Override
            public void onHeaderDistanceClick(View v) {
            }

            @Override
            public void onHeaderPriceClick(View v) {
            }

            @Override
            public void onHeaderIncomeClick(View v) {
            }

            @Override
            public void onHeaderMapClick(View v) {
            }

            @Override
            public void onUpdateHeaderState(boolean isVisible) {
            }
        });
    }

    public void setOnStickyHeaderChangedListener(final OnStickyHeaderChangedListener listener) {
        super.setOnStickyHeaderChangedListener(listener == null ? null
                : new StickyListHeadersListView.OnStickyHeaderChangedListener() {
                    @Override
                    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition,
                            long headerId) {
                        listener.onStickyHeaderChanged(StickyListHeadersListViewForIncome.this, header, itemPosition,
                                headerId);
                    }
                });
    }

    public void setOnStickyHeaderOffsetChangedListener(final OnStickyHeaderOffsetChangedListener listener) {
        super.setOnStickyHeaderOffsetChangedListener(listener == null ? null
                : new StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
                    @Override
                    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
                        listener.onStickyHeaderOffsetChanged(StickyListHeadersListViewForIncome.this, header, offset);
                    }
                });
    }
}
