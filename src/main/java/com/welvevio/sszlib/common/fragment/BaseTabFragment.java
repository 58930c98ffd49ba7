/*
 * Base for tab fragments whose hosting activity must implement LoginCallBack: onAttach casts the
 * context to it and otherwise throws ClassCastException with a descriptive message. The navigation
 * bar styling also turns the right button's text white. Each resume and pause reports page start
 * and end to MobclickAgent, keyed by the concrete class name, so each subclass is counted under
 * its own name. Subclasses supply updateRequestData.
 */
package com.welvevio.sszlib.common.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.welvevio.sszlib.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseTabFragment extends BaseRequestFragment {

    protected LoginCallBack loginCallBack;
    protected boolean isLoad = false;

    /**
     * Callbacks a tab calls on its host activity, which is the cast target in onAttach.
     */
    public interface LoginCallBack {

        void loginSuccess(int operationType);

        void updateMessageCount(int taskType, int operationType);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            loginCallBack = (LoginCallBack) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement LoginCallBack");
        }
    }

    @Override
    protected void initNavigationBar() {
        getNavigationBar().setBackgroundResource(R.color.title_bg);
        getNavigationBar().getLeftButton().setTextColor(
                ContextCompat.getColor(getActivity(), R.color.white));
        getNavigationBar().getRightButton().setTextColor(
                ContextCompat.getColor(getActivity(), R.color.white));
    }

    public abstract void updateRequestData();

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }
}
