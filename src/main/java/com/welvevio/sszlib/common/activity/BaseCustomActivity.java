/*
 * Base activity whose onStart calls the no-op hook updateViewForNewVersion with AppConstant.APP_ID
 * whenever that id is not 1.
 */
package com.welvevio.sszlib.common.activity;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.ui.activity.BaseNetworkActivity;

public abstract class BaseCustomActivity extends BaseNetworkActivity {

    protected void updateViewForNewVersion(int AppOriginalId) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AppConstant.APP_ID != 1) {
            updateViewForNewVersion(AppConstant.APP_ID);
        }
    }

}
