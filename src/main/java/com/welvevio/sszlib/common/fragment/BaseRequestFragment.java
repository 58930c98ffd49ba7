/*
 * Adds the request-related behaviour shared by network fragments: navigation bar colours, handling
 * of two error codes from the request layer, cookies for requests and click tracking. A login
 * error shows the current error message and starts the login screen for result with request code
 * 10000. When that screen comes back with RESULT_OK under that code, the overridable
 * onHandlerErrorLogin hook runs. An upgrade-required error constructs an UpdateVersion for the
 * host activity.
 */
package com.welvevio.sszlib.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.OperationTrackManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.UpdateVersion;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.RequestUtils;
import com.welvevio.vega.model.ErrorCode;

import org.json.JSONObject;

/**
 * 所有需要网络请求的Fragment基类
 */

public abstract class BaseRequestFragment extends BaseCustomFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    protected void initNavigationBar() {
        getNavigationBar().setBackgroundResource(R.color.title_bg);
        getNavigationBar().getLeftButton().setTextColor(
                ContextCompat.getColor(getActivity(), R.color.white));
    }

    @Override
    protected void handlerOnError(int error, int requestType) {
        // The base handling runs first, and only then are the login and upgrade codes acted on;
        // other codes get nothing extra here.
        super.handlerOnError(error, requestType);
        switch (error) {
            case ErrorCode.USER_LOGIN_ERROR:
                skipLoginActivity();
                break;
            case ErrorCode.NEED_UPGRADE:
                new UpdateVersion(getActivity());
                break;
            default:
                break;
        }
    }

    protected void skipLoginActivity() {
        // A detached fragment has no activity for the toast or the intent, so nothing is shown or
        // started then.
        if (getActivity() != null) {
            ToastUtils.showToast(getActivity(), getErrorMessage(), Toast.LENGTH_SHORT);
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", 1);
            // When nested, the parent fragment starts the login screen, so Android delivers the
            // result to the parent's onActivityResult, not to this one.
            if (getParentFragment() != null) {
                getParentFragment().startActivityForResult(intent, 10000);
            } else {
                startActivityForResult(intent, 10000);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 10000 reaches the hook; a cancelled login or
        // any other request falls through.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 10000:
                        onHandlerErrorLogin();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected String getCookies() {
        return RequestUtils.getCookies(getActivity());
    }

    protected void onHandlerErrorLogin() {

    }

    public void showNetWorkFailMessage(Context mContext) {
        // The message is looked up by resource name through ResourceIdUtils with the passed
        // context.
        ToastUtils.showToast(mContext, getString(ResourceIdUtils.getStringId(mContext, "adq_network_fail")),
                Toast.LENGTH_SHORT);
    }

    @Override
    protected void onResponseResult(JSONObject jsObj, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are recorded by view id; item clicks record the list's id, so the position and
        // row id are not tracked.
        OperationTrackManager.addOperate(getActivity(), v.getId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OperationTrackManager.addOperate(getActivity(), parent.getId());
    }
}
