/*
 * Shows the recommended pictures passed in the launching intent as a carousel with one indicator
 * dot per picture, and advances one page every three seconds. onCreate must read the list first,
 * then build one page and one dot per picture, then attach the adapter, because each step uses
 * what the one before produced. A Handler runs the auto-advance: onResume posts the first tick,
 * and each tick posts the next. Dragging or settling the pager cancels pending ticks, and going
 * idle starts them again. Tapping a picture opens the target named by its slice parameter, and
 * tapping the delete mark or the backdrop closes the screen.
 */
package com.welvevio.sszlib.index.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvevio.libs.adapter.ViewPagerAdapter;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.LruImageCache;
import com.welvevio.libs.network.toolbox.NetworkImageView;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.utils.WrapContentHeightViewPager;
import com.welvevio.sszlib.utils.message.CommonSwitchUtils;
import com.welvevio.vega.model.base.IndexInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseRequestActivity implements ViewPager.OnPageChangeListener {
    private ArrayList<IndexInfo.Slice> pictures = new ArrayList<IndexInfo.Slice>();
    private WrapContentHeightViewPager vp;
    private List<View> views;
    private List<ImageView> dotViewsList;
    LinearLayout mLinearLayout;
    /**
     * Index of the page whose dot is shown as pressed; onClick also uses it to pick the tapped
     * slice.
     */
    private int currentIndex = 0;
    private int lastIndex = 0;
    /**
     * Delay between automatic page turns, in milliseconds (3000 ms = 3 s).
     */
    private int time_period = 3 * 1000;
    /**
     * Cleared in onDestroy so the handler stops posting further ticks.
     */
    private boolean isRunning = true;
    private int adapterCount;
    ViewPagerAdapter vpAdapter;
    private ImageLoader imageLoader;
    LruImageCache lruImageCache;
    /**
     * False while the user drags or the pager settles; ticks then neither move the pager nor post
     * another tick.
     */
    boolean isAutoPlay = true;
    RelativeLayout llRecommend;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_activity);
        getContentLayout().setBackgroundResource(R.color.trans_black_80);
        lruImageCache = LruImageCache.instance();
        imageLoader = new ImageLoader(VolleyTools.requestQueue, lruImageCache);
        initRecommendDots();
        setupViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the auto-advance chain; each handled tick posts the next one itself.
        handler.sendEmptyMessageDelayed(0, time_period);
    }

    private void setupViews() {
        showNavigationBar(false);
        llRecommend = (RelativeLayout) findViewById(R.id.llRecommend);
        llRecommend.setOnClickListener(this);
        vp = (WrapContentHeightViewPager) findViewById(R.id.viewpager);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        views = new ArrayList<View>();
        dotViewsList = new ArrayList<ImageView>();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal margins, in pixels, that space the dots apart.
        lp.setMargins(20, 0,20, 0);
        // With a null or empty list there is nothing to show, so the activity closes.
        if(pictures != null && pictures.size() > 0){
            for (int i = 0; i < pictures.size(); i ++) {
                // Each picture's view count goes up once every time the carousel is built, whether
                // or not the user swipes to it.
                updateRecommendNum(pictures.get(i).getImageUrl());
                View convertView = LayoutInflater.from(this).inflate(R.layout.item_recommend_picture, null);
                NetworkImageView img = (NetworkImageView) convertView.findViewById(R.id.img);
                ImageView deleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
                img.setBackgroundResource(R.drawable.recommend_dialog_loading_bg);
                if(!StringUtils.isEmpty(pictures.get(i).getImageUrl())){
                    img.setImageUrl(pictures.get(i).getImageUrl(), imageLoader);
                }else{
                    // With no URL, the image is cleared and only the loading background remains
                    // visible.
                    img.setImageUrl(null, null);
                }
                deleteView.setImageResource(R.drawable.recommend_activity_cancel);
                deleteView.setOnClickListener(this);
                img.setOnClickListener(this);
                views.add(convertView);

                // 每张图片对应的小圆点
                ImageView viewDot = new ImageView(this);
                // The pager starts on page 0, so only the first dot starts pressed.
                if (i == 0) {
                    viewDot.setBackgroundResource(ResourceIdUtils.getDrawableId(this, "recommend_dialog_dot_press"));
                } else {
                    viewDot.setBackgroundResource(ResourceIdUtils.getDrawableId(this, "recommend_dialog_dot_normal"));
                }
                viewDot.setLayoutParams(lp);
                dotViewsList.add(viewDot);
                mLinearLayout.addView(viewDot);
                // A single picture needs no indicator, so the dot row is hidden.
                if(pictures.size() == 1){
                   mLinearLayout.setVisibility(View.GONE);
                }
            }
        }else {
            this.finish();
        }
    }
    /**
     * Keeps a per-URL counter stored as a string in SharedPreferences. A missing or empty value
     * counts as 0, so the first call stores "1" and a stored "2" becomes "3". A stored value that
     * is not an integer makes parseInt throw.
     */
    private void updateRecommendNum(String url) {
        String value =  SharedPreferencesData.getInstance().getString(url, "");
        int count = 0;
        if(!StringUtils.isEmpty(value)){
            count = Integer.parseInt(value);
        }

        count +=1;
        SharedPreferencesData.getInstance().putString(url, count+"");
        LogUtils.d("-----index count: "+count);


    }
    private void setupListeners() {
        // The adapter gets the same list of page views that setupViews filled, so setupViews must
        // run first.
        vpAdapter = new ViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
        vp.addOnPageChangeListener(this);
    }
    private void initRecommendDots() {
        pictures.clear();
        // Replaces the field with the list from the intent; if the extra is missing, pictures
        // becomes null.
        pictures = (ArrayList)getIntent().getSerializableExtra("INDEX_RECOMMEND_PICS");
    }
    /**
     * Out-of-range positions are ignored, so a tick that steps past the last page does nothing.
     */
    private void setCurrentView(int position, boolean isScroll) {
        if (position < 0 || position >= pictures.size()) {
            return;
        }
        vp.setCurrentItem(position, isScroll);
    }
    private void setCurDot(int positon) {
        // Also returns when the position is already current, so reselecting the same page causes
        // no repaint.
        if (positon < 0 || positon > pictures.size() - 1 || currentIndex == positon) {
            return;
        }
        currentIndex = positon;
        updateSelectedState(currentIndex, lastIndex);
        // Remembers the page that has just been marked, for the next change.
        lastIndex = positon;
    }
    /**
     * 切换page更新小圆点
     */
    private void updateSelectedState(int currentIndex, int lastIndex) {
        // Each call repaints every dot, so the second call wins: with last 0 and current 2, the
        // first pass presses dot 0, then the second presses dot 2 and resets dot 0.
        setImageBackground(lastIndex);
        setImageBackground(currentIndex);
    }
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < dotViewsList.size(); i++) {
            // The modulo wraps the index into the dot range: with 3 dots, index 4 marks dot 1.
            if (i == selectItems % dotViewsList.size()) {
                dotViewsList.get(i).setBackgroundResource(ResourceIdUtils.getDrawableId(this, "recommend_dialog_dot_press"));
            } else {
                dotViewsList.get(i).setBackgroundResource(ResourceIdUtils.getDrawableId(this, "recommend_dialog_dot_normal"));
            }
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        // Going idle restarts the timer, and dragging or settling clears every pending message so
        // no tick fires in the middle of a swipe.
        switch (state){
            case ViewPager.SCROLL_STATE_IDLE:
                isAutoPlay = true;
                handler.sendEmptyMessageDelayed(0, time_period);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                isAutoPlay = false;
                handler.removeCallbacksAndMessages(null);
                break;
            case  ViewPager.SCROLL_STATE_SETTLING:
                isAutoPlay = false;
                handler.removeCallbacksAndMessages(null);
                break;
        }
        LogUtils.d("------ onPage: " + "onPageScrollStateChanged "+state +" isAutoPlay:"+isAutoPlay);
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        LogUtils.d("------ onPage: " + "onPageScrolled");
    }
    @Override
    public void onPageSelected(int arg0) {
        LogUtils.d("------ onPage: " + "onPageSelected");
        setCurDot(arg0);
        // adapterCount is the page last shown; the next tick scrolls one past it, so it follows
        // manual selections.
        adapterCount = arg0;
    }
    /**
     * Created when the activity is constructed, so its messages run on that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On the last page the pager wraps to 0 without animation. For example, with 3 pages,
            // current item 2 and adapterCount 2, the tick shows page 0 and resets adapterCount to
            // 0, so the next tick moves to page 1.
            if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1&&isAutoPlay &&adapterCount==(vp.getAdapter().getCount()-1)) {
                adapterCount = 0;
                setCurrentView(0,false);
            } else if(isAutoPlay){
                adapterCount++;
                setCurrentView(adapterCount,true);
            }
            // Posting the next tick only here keeps a single chain of ticks while auto-play lasts.
            if(isRunning&&isAutoPlay){
                handler.sendEmptyMessageDelayed(0, time_period);
            }

        };
    };



    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The delete mark closes the carousel.
        if (id == R.id.delete_markView) {
            finish();
        }else if (id == R.id.img) {

            // currentIndex follows onPageSelected through setCurDot, so it names the slice on the
            // visible page.
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                IndexInfo.Slice slice = pictures.get(currentIndex);
                CommonSwitchUtils.switchActivity(mContext, slice.getParam(), false);
                // The screen closes only when the slice has a parameter; otherwise it stays open
                // after the switch call.
                if (slice.getParam() != null) {
                    finish();
                }
            } else {
                showNetWorkFailMessage(mContext);
            }

        } else if (id == R.id.llRecommend) {
            finish();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops rescheduling and drops queued ticks, so no tick touches the pager after destroy.
        isRunning = false;
        vp.removeOnPageChangeListener(this);
        handler.removeCallbacksAndMessages(null);
    }
}
