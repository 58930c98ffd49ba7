/*
 * Each time the fragment starts, after the base start, calls the empty updateViewForNewVersion
 * hook with the configured app id unless that id is 1.
 */
package com.welvevio.sszlib.common.fragment;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.ui.fragment.BaseNetWorkFragment;

/**
 * Fragment基类
 */

public abstract class BaseCustomFragment extends BaseNetWorkFragment {

    @Override
    public void onStart() {
        super.onStart();
        if (AppConstant.APP_ID != 1) {
            updateViewForNewVersion(AppConstant.APP_ID);
        }
    }

    protected void updateViewForNewVersion(int appId) {
    }
}
