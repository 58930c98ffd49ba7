/*
 * Shows a swipeable guide of four full-screen images with a row of page indicators and a start
 * button. initViews must run before initPager, which uses the button and the page views it
 * creates; initIndicators then binds the indicators. Page changes from swiping or from tapping an
 * indicator go through selectIndicator, which keeps exactly one indicator disabled to mark the
 * current page. The start button is shown on the last page and opens HomeActivity.
 */
package com.welvevio.sszlib.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvevio.libs.adapter.ViewPagerAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.home.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * 
 */
public class GuideActivity extends BaseRequestActivity implements
		ViewPager.OnPageChangeListener {

	private static final int GUIDE_IMAGES[] = new int[] { R.drawable.guide_00, R.drawable.guide_01, R.drawable.guide_02,
			R.drawable.guide_03 };

	ViewPagerAdapter pagerAdapter;

	private ViewPager viewPager;

	private ImageView[] indicators;
	private int currentPage;
	private Button startButton;
	private List<View> pageViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		initViews();
		initPager();
		initIndicators();
	}

	private void initViews() {
		showNavigationBar(false);
		startButton = (Button) findViewById(R.id.startUseButton);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		pageViews = new ArrayList<View>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ImageView image = null;
		for (int i = 0, count = GUIDE_IMAGES.length; i < count; i++) {
			image = new ImageView(this);
			image.setLayoutParams(params);
			image.setImageResource(GUIDE_IMAGES[i]);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(image);
		}
	}

	private void initPager() {
		startButton.setOnClickListener(this);
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
	}

	private void initIndicators() {
		LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.ll);
		indicators = new ImageView[GUIDE_IMAGES.length];
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			// Takes the first four children of the R.id.ll layout as indicators, so that layout
			// needs at least one child per guide image; each child's tag stores its page index for
			// onClick.
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setOnClickListener(this);
			indicators[i].setTag(i);
		}

		currentPage = 0;
		indicators[currentPage].setEnabled(false);
	}

	/**
	 * 选择页码
	 */
	private void goToPage(int page) {
		if ((0 <= page) && (page < GUIDE_IMAGES.length)) {
			viewPager.setCurrentItem(page);
		}
	}

	/**
	 * 对应页码指示标设置选中状态
	 */
	private void selectIndicator(int position) {
		// Ignores out-of-range positions and the page already marked. A tap on an indicator
		// reaches this method twice, through onPageSelected and then directly, and the second call
		// changes nothing.
		if (position < 0 || position > GUIDE_IMAGES.length - 1 || currentPage == position) {
			return;
		}
		indicators[position].setEnabled(false);
		indicators[currentPage].setEnabled(true);

		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		if (arg0 != GUIDE_IMAGES.length - 1) {
			startButton.setVisibility(View.INVISIBLE);
		} else {
			startButton.setVisibility(View.VISIBLE);
		}
		selectIndicator(arg0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.startUseButton) {
			Intent i = new Intent(GuideActivity.this, HomeActivity.class);
			// Copies the extras this activity was started with onto the HomeActivity intent, then
			// finishes so back does not return to the guide.
			i.putExtras(getIntent().getExtras());
			startActivity(i);
			finish();
		} else {
			// Any other clicked view is an indicator, whose tag initIndicators set to its page
			// index.
			int pageOrder = (Integer) v.getTag();
			goToPage(pageOrder);
			selectIndicator(pageOrder);
		}
	}
}
