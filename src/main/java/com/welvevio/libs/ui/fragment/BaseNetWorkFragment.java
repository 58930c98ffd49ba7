package com.welvevio.libs.ui.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带网络请求的Fragment基类：发送请求（VolleyTools）、加载对话框，
 * 把返回 {success, result, msg, code} 分发给 onResponseResult / handlerOnError 等可重写的方法
 */
public abstract class BaseNetWorkFragment extends BaseNavigationBarFragment {

    /**
     * 把返回交给本页面的处理方法，requestCode 区分不同的请求
     */
    public class NetworkListener extends VolleyTools.NetworkListener {
        private int requestCode = 0;// 请求的跟踪码
        private final boolean showDialog = isShowDialog;// 发送本请求时是否显示对话框

        public NetworkListener() {
            super();
        }

        public NetworkListener(int requestCode) {
            super();
            this.requestCode = requestCode;
        }

        @Override
        public void onResponse(JSONObject result) {
            isShowDialog = showDialog;
            try {
                dismissDialog();
                if (result != null) {
                    if (result.has("success") && result.getBoolean("success") && result.has("result")) {
                        onResponseResult(result, requestCode);
                    } else {
                        errorMessage = "";
                        if (result.has("msg") && !result.getString("msg").equals("")) {
                            errorMessage = result.getString("msg");
                        }
                        // 判断错误代码的处理
                        if (result.has("code"))
                            handlerOnError(result.getInt("code"), requestCode);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTimeout() {
            isShowDialog = showDialog;
            handlerOnTimeout(requestCode);
        }

        @Override
        public void onError(int errorCode) {
            isShowDialog = showDialog;
            // 没有得到服务器响应按超时处理
            if (errorCode == VolleyTools.ERROR_NO_RESPONSE)
                handlerOnTimeout(requestCode);
            else
                handlerOnError(errorCode, requestCode);
        }

        @Override
        public void onAuthFailure() {
            isShowDialog = showDialog;
            handlerOnAuthFailure(requestCode);
        }
    }

    private LoadingDialogUtils loadingDialogUtils;
    private boolean isShowDialog;
    private String errorMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VolleyTools.init(getActivity());
        loadingDialogUtils = LoadingDialogUtils.getInstance(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialogUtils != null)
            loadingDialogUtils.dismiss();
    }

    /**
     * 网络请求
     *
     * @param method     请求方式:Method.GET or Method.POST
     * @param url        请求地址
     * @param jsonObject 请求数据
     * @param isShowDla  是否显示对话框
     * @param REQUEST_   跟踪码
     */
    public void sendRequest(int method, String url, JSONObject jsonObject, boolean isShowDla, int REQUEST_) {
        isShowDialog = isShowDla;
        if (!NetWorkUtils.isConnectNetWork(getActivity())) {
            networkFail(REQUEST_);
        } else {
            if (isShowDla)
                loadingDialogUtils.show();
            VolleyTools.sendRequest(method, UrlUtils.getUrl(url), getCookies(), jsonObject, new NetworkListener(REQUEST_));
        }
    }

    /**
     * 网络请求（没有跟踪码，无网络时 networkFail 收到 -1）
     */
    public void sendRequest(int method, String url, JSONObject jsonObject, boolean isShowDla) {
        isShowDialog = isShowDla;
        if (!NetWorkUtils.isConnectNetWork(getActivity())) {
            networkFail(-1);
        } else {
            if (isShowDla)
                loadingDialogUtils.show();
            VolleyTools.sendRequest(method, UrlUtils.getUrl(url), getCookies(), jsonObject, new NetworkListener());
        }
    }

    /**
     * 没有网络处理
     *
     * @param requestCode
     */
    protected void networkFail(int requestCode) {
        if (getActivity() != null)
            ToastUtils.showToast(getActivity(), getString(ResourceIdUtils.getStringId(getActivity(), "adq_network_fail")),
                    Toast.LENGTH_SHORT);
    }

    /**
     * 请求超时处理
     *
     * @param requestCode
     */
    protected void handlerOnTimeout(int requestCode) {
        if (getActivity() != null)
            ToastUtils.showToast(getActivity(), getString(ResourceIdUtils.getStringId(getActivity(), "adq_network_fail")),
                    Toast.LENGTH_SHORT);
        dismissDialog();
    }

    /**
     * 鉴权错误
     *
     * @param requestCode
     */
    protected void handlerOnAuthFailure(int requestCode) {
        dismissDialog();
    }

    /**
     * 网络请求错误处理（错误代码由子类处理）
     *
     * @param errorCode
     * @param requestCode
     */
    protected void handlerOnError(int errorCode, int requestCode) {
        dismissDialog();
    }

    /**
     * 网络请求成功后处理
     *
     * @param jsonObject  网络请求返回的数据(Json格式)
     * @param requestCode 跟踪码
     */
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {

    }

    /**
     * 获得请求cookie
     */
    protected String getCookies() {
        return "";
    }

    private void dismissDialog() {
        if (isShowDialog && loadingDialogUtils != null)
            loadingDialogUtils.dismiss();
    }

    /**
     * 取得数据处理进度对话框
     */
    public LoadingDialogUtils getLoadingDialogUtils() {
        return loadingDialogUtils;
    }

    /**
     * 取得网络请求错误消息
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
