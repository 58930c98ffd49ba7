package com.welvevio.libs.widget.flashview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvevio.libs.R;
import com.welvevio.libs.widget.flashview.listener.FlashViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的图片控件：按图片地址显示图片，底部圆点指示当前页，点击回调图片位置
 */
public class FlashView extends FrameLayout {

    /**
     * 普通左右滑动切换
     */
    public static final int EFFECT_DEFAULT = 0;
    private static final long DELAY = 4000;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private final List<ImageView> dotViews = new ArrayList<ImageView>();
    private FlashViewListener onPageClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size(), true);
                handler.postDelayed(this, DELAY);
            }
        }
    };

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.adq_layout_slideshow, this, true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) findViewById(R.id.linearlayout);
        viewPager.setAdapter(new FlashPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * 设置要显示的图片地址，从第一张开始轮播
     */
    public void setImageUris(ArrayList<String> imageUris) {
        handler.removeCallbacks(playTask);
        imageViews.clear();
        dotViews.clear();
        dotLayout.removeAllViews();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.image_holder)
                .cacheInMemory(true).cacheOnDisk(true).build();
        int dotMargin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < imageUris.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        onPageClickListener.onClick(position);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(imageUris.get(i), imageView, options);
            imageViews.add(imageView);

            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dotMargin, 0, dotMargin, 0);
            dotLayout.addView(dot, params);
            dotViews.add(dot);
        }
        // One picture needs no indicator.
        dotLayout.setVisibility(imageViews.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        selectDot(0);
        if (imageViews.size() > 1) {
            handler.postDelayed(playTask, DELAY);
        }
    }

    /**
     * 设置切换效果，目前只有 EFFECT_DEFAULT（普通滑动）
     */
    public void setEffect(int effect) {
        if (effect == EFFECT_DEFAULT) {
            viewPager.setPageTransformer(false, null);
        }
    }

    public void setOnPageClickListener(FlashViewListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotViews.size(); i++) {
            dotViews.get(i).setImageResource(i == position
                    ? com.welvevio.sszlib.R.drawable.adq_dot_focus : com.welvevio.sszlib.R.drawable.adq_dot_blur);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(playTask);
        if (imageViews.size() > 1) {
            handler.postDelayed(playTask, DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(playTask);
    }

    private class FlashPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every setImageUris.
            return POSITION_NONE;
        }
    }
}
