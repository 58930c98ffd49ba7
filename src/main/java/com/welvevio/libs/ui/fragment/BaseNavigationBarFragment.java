/*
 * Builds, in code, a vertical page made of a navigation bar, a content area and a no-network area,
 * and gives subclasses hooks to fill it. onCreateView first stores the activity as context, then
 * setupViews builds the three containers, then initNavigationBar lets a subclass configure the
 * bar, and last the subclass's one-argument onCreateView supplies the content view. The title
 * helpers act on the bar built there, so they only work once onCreateView has run.
 */
package com.welvevio.libs.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.libs.widget.NavigationBar;

/**
 * 集成NavigationBar的Fragment基类
 */
public abstract class BaseNavigationBarFragment extends Fragment {

    private LinearLayout mainLayout;//主布局容器，包含了NavigationBar和Content部分

    private LinearLayout contentLayout;//具体页面的内容布局容器

    private LinearLayout noNetworkLayout;//无网络显示布局容器

    private NavigationBar navigationBar;//导航栏布局

    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before setupViews, which creates every view with this context.
        mContext = getActivity();
        View mainView = setupViews(inflater);
        initNavigationBar();
        // A null result leaves the content area empty while the bar still shows.
        View view = onCreateView(inflater);
        if(view != null){
            contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mainView;
    }

    /**
     * 创建页面内容View
     */
    public abstract View onCreateView(LayoutInflater inflater);

    private View setupViews(LayoutInflater inflater){
        mainLayout = new LinearLayout(mContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(params);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        navigationBar = new NavigationBar(mContext);
        TextView titleTextView = navigationBar.getTitleTextView();
        titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
        ViewGroup.LayoutParams navigationBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentLayout = new LinearLayout(mContext);
        contentLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        noNetworkLayout = new LinearLayout(mContext);

        // Children stack top to bottom in this order, and the content and no-network areas share
        // the same match-parent params object.
        mainLayout.addView(navigationBar, navigationBarParams);
        mainLayout.addView(contentLayout, contentParams);
        mainLayout.addView(noNetworkLayout, contentParams);

        return mainLayout;
    }

    /**
     * Each call appends another child to the no-network area rather than replacing one; null is
     * ignored.
     */
    public void setNoNetworkView(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            noNetworkLayout.addView(view, params);
        }
    }

    public void setNoNetworkView(int layoutId) {
        if (layoutId != 0) {
            // Inflated with no parent, so the params on the next line decide its size; an id of 0
            // is skipped above because it names no resource.
            View view = LayoutInflater.from(mContext).inflate(layoutId, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            noNetworkLayout.addView(view, params);
        }
    }

    /**
     * Empty hook, called once per onCreateView right after the bar exists and before the content
     * view is requested.
     */
    protected void initNavigationBar(){

    }

    public void showNavigationBar(boolean isShow) {
        // Passing true shows the bar; passing false hides it.
        if (navigationBar != null) {
            navigationBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置导航栏标题
     * @param title 标题
     */
    public void setTitleText(String title) {
        // There is no null check, so calling this before onCreateView has built the bar throws
        // NullPointerException.
        navigationBar.setTitleText(title);
    }

    /**
     * 设置导航栏标题
     * @param titleId 标题字符串资源ID
     */
    public void setTitleText(int titleId) {
        // Zero is treated as no title and leaves the current text unchanged.
        if (titleId != 0) {
            navigationBar.setTitleText(getString(titleId));
        }
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

}
