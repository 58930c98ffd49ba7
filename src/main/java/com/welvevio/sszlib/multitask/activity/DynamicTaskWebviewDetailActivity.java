/*
 * Opens the React Native "detail" screen for a task template. initBundle reads the templateId,
 * isFixedPointGeneralize and isNewbieGuideTask extras and packs them with the server root URL and
 * app type into the bundle for that component. onCreate can show a task detail mask on a first
 * visit.
 */
package com.welvevio.sszlib.multitask.activity;

import android.os.Bundle;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.reactnativelibs.common.manager.WelvevioReactManager;
import com.welvevio.sszlib.common.activity.BaseReactActivity;
import com.welvevio.sszlib.multitask.utils.WebViewUtils;
import com.welvevio.sszlib.utils.MaskUtils;
import com.welvevio.utils.WelvevioAppManager;

/**
 * 动态模板详情
 */
public class DynamicTaskWebviewDetailActivity extends BaseReactActivity{
    private int templateId;//模板id
    private String isFixedPointGeneralize;
    private boolean isNewbieGuideTask;//是否是新用户引导任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The mask is shown only when isFirstVisibleDiv reports a first visit for
        // TASK_DETAIL_PAGE_TYPE and APP_ID is not 2.
        if(AppInfoUtils.isFirstVisibleDiv(mContext, "TASK_DETAIL_PAGE_TYPE") && AppConstant.APP_ID != 2){
            MaskUtils.showTaskDetailMask(mContext, isFixedPointGeneralize);
        }
    }

    @Override
    protected String initComponentName() {
        // The same component name is registered with WelvevioReactManager and returned, so both
        // stay in step.
        WelvevioReactManager.getInstance().setComponentName("detail");
        return "detail";
    }

    @Override
    protected void initBundle() {
        // A missing templateId defaults to 0 and is passed to the component as "taskId".
        templateId = getIntent().getIntExtra("templateId", 0);
        isFixedPointGeneralize = getIntent().getStringExtra("isFixedPointGeneralize");
        isNewbieGuideTask = getIntent().getBooleanExtra("isNewbieGuideTask", false);
        bundle = new Bundle();
        bundle.putString("url", AppConstant.SERVER_URL_ROOT);
        bundle.putInt("taskId", templateId);
        bundle.putString("apptype", WelvevioAppManager.getAppType(AppConstant.APP_ID));
        bundle.putBoolean("isNewbieGuideTask", isNewbieGuideTask);
        WebViewUtils.setCookies(this);//启动页面立即事先初始化cookie

    }
}
