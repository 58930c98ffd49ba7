/*
 * Builds every screen from one vertical root layout: a navigation bar on top, a content area, and
 * a hidden no-network area below it. Both setContentView overloads are overridden so a subclass's
 * layout is appended into the content area instead of replacing the root. onCreate runs the
 * pre-content hook, installs the root, registers the activity with AppManager, then builds the
 * children and wires the bar's left button. Closing from that button and onDestroy both go through
 * AppManager.finishActivity.
 */
package com.welvevio.libs.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.R;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.AntiHijackingUtil;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.widget.NavigationBar;

public class BaseNavigationBarActivity extends FragmentActivity {

    /**
     * 自定义导航栏
     */
    private NavigationBar navigationBar;
    /**
     * 主视图
     */
    private LinearLayout mainLayout;
    /**
     * 内容视图
     */
    private LinearLayout contentLayout;
    /**
     * 无网络时显示的视图，默认隐藏
     */
    private LinearLayout noNetworkLayout;
    /**
     * 日志TAG
     */
    protected String TAG;
    /**
     * fragment manager
     */
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any view exists, so an override must not touch
        // navigationBar or the layouts, which are still null here.
        beforeSetContentViewSetting();
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly because this class's own setContentView overrides
        // add into contentLayout, which has not been created yet.
        super.setContentView(initViews());
        /*
         * 初始化一些成员变量
		 */
        fragmentManager = getSupportFragmentManager();
        TAG = getClass().getSimpleName();
        AppManager.getInstance().addActivity(this);
        // The stack size is only logged here.
        int size = AppManager.getInstance().getActivityStack().size();

        LogUtils.d("BaseNavigationBarActivity activityStack size = " + size);
        // Must run before initNavigationBar, which dereferences navigationBar. It also means
        // subclasses may call setContentView only after super.onCreate returns.
        addContentViews();
        initNavigationBar();
    }

    /**
     * 在设置内容视图之前调用，子类可重写
     */
    protected void beforeSetContentViewSetting() {
    }

    /**
     * 初始化内容视图
     */
    private LinearLayout initViews() {
        mainLayout = new LinearLayout(this);

        ViewGroup.LayoutParams mainParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        mainLayout.setLayoutParams(mainParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        return mainLayout;
    }

    /**
     * 添加自定义内容视图
     */
    private void addContentViews() {
        navigationBar = new NavigationBar(this);
        TextView tv = navigationBar.getTitleTextView();
        // The bar's title text is forced to white regardless of what the NavigationBar sets by
        // default.
        tv.setTextColor(Color.parseColor("#FFFFFF"));

        ViewGroup.LayoutParams navigationBarParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentLayout = new LinearLayout(this);
        contentLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));

        ViewGroup.LayoutParams contentParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        noNetworkLayout = new LinearLayout(this);
        noNetworkLayout.setVisibility(View.GONE);

        // Children stack top to bottom in this order. The no-network area has the same
        // MATCH_PARENT params as the content area but takes no space while GONE; a caller shows it
        // through getNoNetworkLayout.
        mainLayout.addView(navigationBar, navigationBarParams);
        mainLayout.addView(contentLayout, contentParams);
        mainLayout.addView(noNetworkLayout, contentParams);
    }

    @Override
    public void setContentView(View view) {
        // A null view is silently ignored. Each call appends another child to contentLayout, so
        // calling twice stacks two views rather than replacing the first.
        if (view != null) {
            ViewGroup.LayoutParams contentParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(view, contentParams);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The AntiHijackingUtil check runs only below API 21 (LOLLIPOP); on newer versions onStop
        // does nothing extra.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            boolean isSafe = AntiHijackingUtil.checkActivity(this);
            // When the check returns false, a long toast with adq_hijack_hint is shown from this
            // stopping activity.
            if (!isSafe) {
                Toast.makeText(this, R.string.adq_hijack_hint, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Resource id 0 is treated as "no layout" and ignored.
        if (layoutResID != 0) {
            // Inflating with a null parent drops any layout params declared on the layout's root,
            // so the MATCH_PARENT params below are what the view gets.
            View view =
                    LayoutInflater.from(BaseNavigationBarActivity.this).inflate(layoutResID, null);
            ViewGroup.LayoutParams contentParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(view, contentParams);
        }
    }

    public void setNoNetworkView(View view) {
        if (view != null) {
            ViewGroup.LayoutParams contentParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            noNetworkLayout.addView(view, contentParams);
        }
    }

    public void setNoNetworkView(int layoutResID) {
        if (layoutResID != 0) {
            View view =
                    LayoutInflater.from(BaseNavigationBarActivity.this).inflate(layoutResID, null);
            ViewGroup.LayoutParams contentParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            noNetworkLayout.addView(view, contentParams);
        }
    }

    /**
     * 初始化导航栏
     */
    protected void initNavigationBar() {
        // A subclass that overrides initNavigationBar without calling super loses this left-button
        // behaviour.
        navigationBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * 结束当前Activity
     */
    public void finishActivity() {
        // Closing goes through AppManager rather than finish() directly, so AppManager's own
        // bookkeeping handles it.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 显示隐藏导航栏
     */
    public void showNavigationBar(boolean show) {
        if (show) {
            navigationBar.setVisibility(View.VISIBLE);
        } else {
            navigationBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置导航栏标题
     */
    public void setTitleText(String titleText) {
        navigationBar.setTitleText(titleText);
    }

    /**
     * 设置导航栏标题
     */
    public void setTitleText(int resId) {
        // Id 0 leaves the current title unchanged.
        if (resId != 0) {
            String titleText = getString(resId);
            navigationBar.setTitleText(titleText);
        }
    }

    /**
     * 获取导航栏
     */
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs after a close started by finishActivity, so an activity closed from the
        // left button passes through AppManager.finishActivity twice.
        AppManager.getInstance().finishActivity(this);
        LogUtils.d(this.getClass().getSimpleName(), "finish:" + this.getClass().getName());
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    public LinearLayout getNoNetworkLayout() {
        return noNetworkLayout;
    }
}
