/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both kept off screen by a
 * negative top padding of their own height, and lets callers add an extra view inside the header.
 * Touch moves drive the header padding and RefreshState, and release in RELEASE_REFRESH starts a
 * refresh through the listener. Scroll callbacks track the first row and the bottom so that
 * load-more starts when scrolling stops or flings there. onRefreshFinish must be called after
 * either callback to hide the header or footer again.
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

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private LinearLayout headerLayout;
	private View headerContent;
	private View footerView;
	private OnRefreshListener listener;
	private RotateAnimation flipAnimation, reverseFlipAnimation;

	private TextView stateText;
	private ProgressBar progressBar;
	private View arrowImage;

	private int headerHeight, footerHeight;
	private int lastTouchY, firstVisibleItem, pullOffset;
	/**
	 * Drag anchor in view coordinates; -1 between gestures, reset on ACTION_UP.
	 */
	private int downY = -1;

	private boolean atBottom = false, loadingMore = false, pullEnabled = false,
			loadMoreEnabled = false;
	private RefreshState state = RefreshState.PULL_DOWN_REFRESH;
	private View headerExtra;
	/**
	 * Cached window Y of the list, read on the first drag that has an extra header view; -1 until
	 * then.
	 */
	private int headerWindowY = -1;

	/**
	 * Only this two-argument constructor is defined.
	 */
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initHeader();
		initFooter();

		setOnScrollListener(this);
	}

	public void addCustomHeaderView(View view) {
		this.headerExtra = view;
		// Goes below the refresh content in the header LinearLayout; each call appends another
		// child while headerExtra keeps only the last.
		this.headerLayout.addView(headerExtra);
	}

	private void initHeader() {
		headerLayout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.refresh_listview_header, null);

		headerContent = headerLayout.findViewById(R.id.listview_header);

		progressBar = (ProgressBar) headerContent.findViewById(R.id.pb_progress);
		stateText = (TextView) headerContent.findViewById(R.id.tv_refresh_state);
		arrowImage = headerContent.findViewById(R.id.pullImageView);

		// UNSPECIFIED specs measure the natural height before layout; a 100 px header gets padding
		// -100 and is fully hidden.
		headerContent.measure(0, 0);
		headerHeight = headerContent.getMeasuredHeight();
		headerContent.setPadding(0, -headerHeight, 0, 0);

		addHeaderView(headerLayout);

		initAnimations();
	}

	private void initAnimations() {
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setDuration(500);
		flipAnimation.setFillAfter(true);

		// Continues from -180 to -360 so the turn back runs the same direction; 500 ms, end angle
		// kept.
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
				// Fires once per bottom arrival. Further calls wait until onRefreshFinish clears
				// loadingMore.
				if (atBottom && !loadingMore) {
					footerView.setPadding(0, 0, 0, 0);
					// Jumps to the end so the footer, now given zero padding, is on screen.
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

		// Header and footer count toward the totals. First 8, visible 6, total 14 is true; a list
		// that fits on screen (total 6, visible 6) never counts as at bottom.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > visibleItemCount)
			atBottom = true;
		else
			atBottom = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unmasked actions, so secondary-pointer events skip every case and go to ListView.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getY();
			break;

		case MotionEvent.ACTION_UP:
			pullOffset = lastTouchY - downY;
			downY = -1;

			// A short pull snaps the header shut; a pull past full reveal pins it open at padding
			// 0 and enters REFRESHING, where later releases change nothing.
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
			if (downY == -1)
				downY = (int) event.getY();

			if (headerExtra != null) {
				int[] location = new int[2];
				if (headerWindowY == -1) {
					getLocationInWindow(location);
					headerWindowY = location[1];
				}
				headerExtra.getLocationInWindow(location);
				// If the extra view's top lies above the list's top, the header is partly scrolled
				// away and the move is left to normal scrolling.
				if (location[1] < headerWindowY)
					return super.onTouchEvent(event);
			}

			lastTouchY = (int) event.getY();
			// Padding follows half the drag: with headerHeight 100, a 240 px drag gives -100 + 120
			// = 20, above 0, so PULL_DOWN_REFRESH becomes RELEASE_REFRESH; a drag of 160 px gives
			// -20 and switches back.
			int topPadding = -headerHeight + (lastTouchY - downY) / 2;
			// Pulling starts only while row 0 is the first visible one and the drag is downward;
			// returning true then keeps ListView from scrolling too.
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

	public void onRefreshFinish() {
		// Hides only the footer while a load-more runs; otherwise closes the header and restores
		// arrow, progress bar and label.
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
		// REFRESHING is the only state that swaps arrow for progress bar, and only onRefreshFinish
		// swaps them back.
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

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullToRefreshEnable(boolean enabled) {
		this.pullEnabled = enabled;
	}

	public void setLoadingMoreEnable(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}

	/**
	 * PULL_DOWN_REFRESH while dragging, RELEASE_REFRESH past full reveal, REFRESHING from release
	 * until onRefreshFinish.
	 */
	public static enum RefreshState {
		PULL_DOWN_REFRESH, RELEASE_REFRESH, REFRESHING;
	}
}
