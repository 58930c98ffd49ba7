/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, each hidden by a negative
 * top padding equal to its measured height, plus an optional float view inside the header and an
 * indicator shown once the header has scrolled nearly off. onTouchEvent turns a vertical drag into
 * header padding and moves RefreshState from PULL_DOWN_REFRESH to RELEASE_REFRESH to REFRESHING,
 * calling onRefresh on release. onScroll tracks the first visible row and the bottom, and
 * onScrollStateChanged then reveals the footer and calls onLoadMoreData. finishRefreshing must be
 * called afterwards to hide whichever part is active.
 */
package com.welvevio.sszlib.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvevio.sszlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshFloatListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means no drag anchor; ACTION_UP resets it and the next ACTION_DOWN or ACTION_MOVE sets
	 * it.
	 */
	private int downY = -1;

	private LinearLayout headerLayout;
	private View headerContent;
	private TextView stateText;
	private ProgressBar progressBar;
	private View arrowImage;

	private View footerView;
	private OnRefreshListener listener;
	private RotateAnimation flipAnimation, reverseFlipAnimation;
	private int headerHeight, footerHeight;
	private int lastTouchY, firstVisibleItem, pullOffset;
	private RefreshState state = RefreshState.PULL_DOWN_REFRESH;
	private boolean atBottom = false, loadingMore = false, pullEnabled = false,
			loadMoreEnabled = false;

	private View floatView;
	private View floatIndicator;
	/**
	 * Window Y of the list itself, read on the first drag that has a float view and then cached;
	 * -1 means not read yet.
	 */
	private int headerWindowY = -1;

	public RefreshFloatListView(Context context) {
		super(context);

		initHeader();
		initFooter();

		setOnScrollListener(this);
	}

	public RefreshFloatListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initHeader();
		initFooter();

		setOnScrollListener(this);
	}

	public RefreshFloatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initHeader();
		initFooter();

		setOnScrollListener(this);
	}

	public void setFloatViews(View floatView, View floatIndicator) {
		this.floatView = floatView;
		this.floatIndicator = floatIndicator;
		// Appended to the header LinearLayout after the refresh content, so each call adds another
		// child; floatIndicator is not added here, only toggled by onScroll.
		this.headerLayout.addView(floatView);
	}

	private void initHeader() {
		headerLayout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.refresh_listview_header, null);

		headerContent = headerLayout.findViewById(R.id.listview_header);

		progressBar = (ProgressBar) headerContent.findViewById(R.id.pb_progress);
		stateText = (TextView) headerContent.findViewById(R.id.tv_refresh_state);
		arrowImage = headerContent.findViewById(R.id.pullImageView);

		// Measure specs of 0 are UNSPECIFIED, giving the natural height before any layout; a 120
		// px header then gets top padding -120 and sits fully hidden.
		headerContent.measure(0, 0);
		headerHeight = headerContent.getMeasuredHeight();
		headerContent.setPadding(0, -headerHeight, 0, 0);

		addHeaderView(headerLayout);

		initAnimations();
	}

	private void initAnimations() {
		// Turns 180 degrees about the view centre in 500 ms; fillAfter keeps the end angle.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setDuration(500);
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, -360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setDuration(500);
		reverseFlipAnimation.setFillAfter(true);
	}

	private void initFooter() {
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, null);

		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);

		addFooterView(footerView);
	}

	private String formatCurrentTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadMoreEnabled) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				if (atBottom && !loadingMore) {
					footerView.setPadding(0, 0, 0, 0);
					// Selecting past the last row scrolls the padded-in footer into view;
					// loadingMore blocks repeat calls until finishRefreshing clears it.
					setSelection(getCount());
					loadingMore = true;

					if (listener != null)
						listener.onLoadMoreData();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;

		// Counts include header and footer. First 10, visible 5, total 15 gives true; a list whose
		// 5 rows all fit (total 5, visible 5) is never at bottom, so load-more does not fire on a
		// short list.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > visibleItemCount)
			atBottom = true;
		else
			atBottom = false;

		// Show the floating indicator once the header has scrolled up far enough
		if (floatIndicator != null && view.getChildAt(0) != null
				&& view.getChildAt(0).getMeasuredHeight() == headerLayout.getMeasuredHeight()) {
			double headerTop = -headerLayout.getMeasuredHeight();
			double absoluteTop;
			// Row 0 is taken to be the header when its height equals the header's; in that case
			// its top is how far the header has scrolled, otherwise the header's own top padding
			// is used.
			if (firstVisibleItem == 0 && view != null && view.getChildAt(0) != null)
				absoluteTop = view.getChildAt(0).getTop();
			else
				absoluteTop = headerLayout.getPaddingTop();

			// With a 400 px header and a 60 px indicator, the indicator shows once the header top
			// reaches -340, when 60 px or less of the header is left on screen.
			if (absoluteTop <= -headerLayout.getMeasuredHeight() + floatIndicator.getMeasuredHeight())
				floatIndicator.setVisibility(View.VISIBLE);
			else
				floatIndicator.setVisibility(View.GONE);
			if (view.getChildAt(0) == null) {
				double paddingTop = headerLayout.getPaddingTop();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is not masked, so multi-pointer actions match no case and go straight to
		// ListView.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getY();
			break;

		case MotionEvent.ACTION_UP:
			pullOffset = lastTouchY - downY;
			downY = -1;

			// Released before full reveal, the header slides back hidden; from RELEASE_REFRESH it
			// is pinned open at padding 0 until finishRefreshing; in REFRESHING nothing changes.
			if (state == RefreshState.PULL_DOWN_REFRESH) {
				headerContent.setPadding(0, -headerHeight, 0, 0);
			} else if (state == RefreshState.RELEASE_REFRESH) {
				headerContent.setPadding(0, 0, 0, 0);

				state = RefreshState.REFRESHING;
				updateHeaderState();

				if (listener != null)
					listener.onRefresh();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// If ACTION_DOWN did not arrive here, the first move becomes the anchor.
			if (downY == -1)
				downY = (int) event.getY();

			if (floatView != null) {
				int[] location = new int[2];
				if (headerWindowY == -1) {
					getLocationInWindow(location);
					headerWindowY = location[1];
				}
				floatView.getLocationInWindow(location);
				// A float view whose top is above the list's top means the header is partly
				// scrolled off, so the move scrolls the list instead of pulling.
				if (location[1] < headerWindowY)
					return super.onTouchEvent(event);
			}

			lastTouchY = (int) event.getY();
			// Half the drag is added to the hidden offset. With headerHeight 120, a 300 px drag
			// gives -120 + 150 = 30, past 0, so the state becomes RELEASE_REFRESH; easing back to
			// 200 px gives -20 and returns it to PULL_DOWN_REFRESH.
			int topPadding = -headerHeight + (lastTouchY - downY) / 2;
			// An upward or zero drag gives topPadding of at most -headerHeight and is left to
			// normal scrolling; returning true consumes the move so the list does not scroll while
			// pulling.
			if (state != RefreshState.REFRESHING && pullEnabled && firstVisibleItem == 0
					&& topPadding > -headerHeight) {
				if (state == RefreshState.PULL_DOWN_REFRESH && topPadding > 0) {
					state = RefreshState.RELEASE_REFRESH;
					updateHeaderState();
				} else if (state == RefreshState.RELEASE_REFRESH && topPadding < 0) {
					state = RefreshState.PULL_DOWN_REFRESH;
					updateHeaderState();
				}

				headerContent.setPadding(0, topPadding, 0, 0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void finishRefreshing() {
		// Resets one part per call: the footer if a load-more is running, otherwise the header
		// with its arrow and label back to the PULL_DOWN_REFRESH look.
		if (loadingMore) {
			loadingMore = false;
			footerView.setPadding(0, -footerHeight, 0, 0);
		} else {
			headerContent.setPadding(0, -headerHeight, 0, 0);
			state = RefreshState.PULL_DOWN_REFRESH;
			progressBar.setVisibility(GONE);
			arrowImage.setVisibility(VISIBLE);
			stateText.setText("下拉刷新");
		}
	}

	private void updateHeaderState() {
		// The first two states change only the label; the arrow and progress bar swapped in
		// REFRESHING are swapped back only by finishRefreshing.
		if (state == RefreshState.PULL_DOWN_REFRESH) {
			stateText.setText("下拉刷新");
		} else if (state == RefreshState.RELEASE_REFRESH) {
			stateText.setText("释放刷新");
		} else if (state == RefreshState.REFRESHING) {
			arrowImage.setVisibility(GONE);
			progressBar.setVisibility(VISIBLE);
			stateText.setText("正在加载...");
		}
	}

	public void setRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullEnabled(boolean enabled) {
		this.pullEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}

	/**
	 * A pull goes PULL_DOWN_REFRESH while dragging, RELEASE_REFRESH past full reveal, REFRESHING
	 * after release until finishRefreshing.
	 */
	public static enum RefreshState {
		PULL_DOWN_REFRESH, RELEASE_REFRESH, REFRESHING;
	}
}
