/*
 * Shows the recommendation slices passed under the "INDEX_RECOMMEND_PICS" extra as swipeable
 * images over a translucent background, with one indicator dot per slice. onCreate loads the
 * slices, builds one page and one dot for each, then attaches the pager adapter; this order
 * matters because building reads the slices and the adapter reads the built pages. Building each
 * page also increments a per-image view counter kept in preferences. Page changes move the
 * highlighted dot and set currentIndex, which a tap on an image uses to choose the slice to open;
 * the close mark or a tap on the background finishes the activity.
 */
package com.welvevio.suishouzhuan.index.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvevio.libs.adapter.ViewPagerAdapter;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.NetworkImageView;
import com.welvevio.libs.network.toolbox.RequestManager;
import com.welvevio.libs.utils.PreferenceUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.DownloadUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.utils.WebRedirectUtils.RedirectHelper;
import com.welvevio.suishouzhuan.utils.WrapContentHeightViewPager;
import com.welvevio.vega.model.base.IndexInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseRequestActivity implements ViewPager.OnPageChangeListener {

    RelativeLayout rootLayout;

    private WrapContentHeightViewPager viewPager;

    private List<View> pageViews;

    private List<ImageView> dotViews;

    /**
     * Replaced by the list from the intent in loadSlices.
     */
    private ArrayList<IndexInfo.Slice> slices = new ArrayList<IndexInfo.Slice>();

    LinearLayout dotContainer;

    ViewPagerAdapter pagerAdapter;

    RequestManager requestQueue;

    private ImageLoader imageLoader;

    /**
     * Index of the page shown; onClick uses it to pick the slice to open.
     */
    private int currentIndex = 0;

    private int previousIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommend_activity);

        getContentLayout().setBackgroundResource(R.color.trans_black_30);

        requestQueue = RequestManager.getInstance();

        // Images are fetched through the shared RequestManager and cached under
        // DownloadUtils.CACHE_PATH.
        imageLoader = new ImageLoader(DownloadUtils.CACHE_PATH, requestQueue);

        loadSlices();
        buildPageViews();
        setupPager();
    }

    private void buildPageViews() {

        showTitleBar(false);

        rootLayout = (RelativeLayout) findViewById(R.id.llRecommend);
        rootLayout.setOnClickListener(this);

        viewPager = (WrapContentHeightViewPager) findViewById(R.id.viewpager);

        dotContainer = (LinearLayout) findViewById(R.id.linearlayout);

        pageViews = new ArrayList<View>();
        dotViews = new ArrayList<ImageView>();

        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each dot gets 20 px on both sides regardless of screen
        // density.
        dotParams.setMargins(20, 0, 20, 0);

        for (int i = 0; i < slices.size(); i++) {

            // Counted once per page build, i.e. each time this screen is created with the slice.
            countImpression(slices.get(i).getImageUrl());

            View layoutView = LayoutInflater.from(this).inflate(R.layout.item_recommend_picture, null);
            NetworkImageView contentImageView = (NetworkImageView) layoutView.findViewById(R.id.img);
            ImageView deleteImageView = (ImageView) layoutView.findViewById(R.id.delete_markView);

            contentImageView.setBackgroundResource(R.drawable.recommend_dialog_loading_bg);

            if (!StringUtils.isEmpty((CharSequence) slices.get(i).getImageUrl())) {
                contentImageView.setImageUrl(slices.get(i).getImageUrl(), imageLoader);
            } else {
                // With no URL the view is cleared and only the loading background remains.
                contentImageView.setImageUrl(null, null);
            }

            deleteImageView.setImageResource(R.drawable.recommend_activity_cancel);

            deleteImageView.setOnClickListener(this);
            contentImageView.setOnClickListener(this);

            pageViews.add(layoutView);

            ImageView dot = new ImageView(RecommendActivity.this);
            // The first dot starts highlighted to match page 0 shown at start.
            if (i == 0) {
                dot.setBackgroundResource(ResourceUtil.getDrawableId(RecommendActivity.this,
                        "recommend_dialog_dot_press"));
            } else {
                dot.setBackgroundResource(ResourceUtil.getDrawableId(RecommendActivity.this,
                        "recommend_dialog_dot_normal"));
            }
            dot.setLayoutParams(dotParams);
            dotViews.add(dot);
            dotContainer.addView(dot);

            // 只有一张图隐藏导航
            if (slices.size() == 1) {
                dotContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps a running count per image URL in preferences as a decimal string keyed by the URL
     * itself; a missing or empty value counts from 0, so the first view stores "1".
     */
    private void countImpression(String imageUrl) {

        int impressionCount = 0;

        String countStr = PreferenceUtils.getInstance().getString(imageUrl, "");

        if (!StringUtils.isEmpty((CharSequence) countStr)) {
            impressionCount = Integer.parseInt(countStr);
        }

        impressionCount++;

        PreferenceUtils.getInstance().putString(imageUrl, impressionCount + "");

        LogUtils.d("-----index count: " + impressionCount);
    }

    private void setupPager() {
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void loadSlices() {

        slices.clear();

        slices =
                (ArrayList<IndexInfo.Slice>) getIntent().getSerializableExtra("INDEX_RECOMMEND_PICS");
    }

    @SuppressWarnings("unused")
    private void setPage(int pageNo) {
        if (pageNo >= 0 && pageNo < slices.size()) {
            viewPager.setCurrentItem(pageNo);
        }
    }

    /**
     * Ignores indexes outside the slices and repeats of the current page; otherwise records the
     * new page and redraws the dots.
     */
    private void onPageChanged(int index) {
        if (index < 0 || index > slices.size() - 1) {
            return;
        }
        if (currentIndex != index) {
            currentIndex = index;
            updateDots(currentIndex, previousIndex);
            previousIndex = index;
        }
    }

    /**
     * Refreshes the indicator dots after a page change.
     *
     * @param currentIndex
     * @param previousIndex
     */
    private void updateDots(int currentIndex, int previousIndex) {
        // Each highlightDot call repaints every dot, so the second call sets the final state with
        // only currentIndex highlighted.
        highlightDot(previousIndex);
        highlightDot(currentIndex);
    }

    /**
     * Marks the dot at the given index as selected and all others as normal.
     *
     * @param index
     */
    private void highlightDot(int index) {
        for (int i = 0; i < dotViews.size(); i++) {
            // The index wraps by the dot count, e.g. index 5 with 3 dots selects dot 2.
            if (i == index % dotViews.size()) {

                dotViews.get(i).setBackgroundResource(ResourceUtil.getDrawableId(RecommendActivity.this, "recommend_dialog_dot_press"));
            } else {
                dotViews.get(i).setBackgroundResource(ResourceUtil.getDrawableId(RecommendActivity.this, "recommend_dialog_dot_normal"));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pageNo) {
        onPageChanged(pageNo);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {

            case R.id.delete_markView:

                finish();

                break;

            case R.id.img:

                if (NetworkUtil.isNetworkAvailable(context)) {
                    // Opens the slice under the current page; the screen closes only if that slice
                    // has a redirect parameter, and offline taps show a toast and keep it open.
                    IndexInfo.Slice currentlice = slices.get(currentIndex);
                    RedirectHelper.redirect(context, currentlice.getParam(), false);
                    if (currentlice.getParam() != null) {
                        finish();
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.adq_network_fail), Toast.LENGTH_SHORT);
                }

                break;

            case R.id.llRecommend:

                finish();

                break;
        }
    }

}
