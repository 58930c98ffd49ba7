/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list loaded from
 * /address/myAddressList. Adapter rows post messages to mHandler to edit, delete or set a default
 * address. mHandler records the row position and address id in fields, and the matching reply in
 * onResponseResult reads them back. Adding and editing open AddAddressManage for a result, and a
 * RESULT_OK reloads the list. When started with "isUpdateReceiveAddress", picking a default
 * instead sends the prize address change and finishes with the chosen "addressId".
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.my.adapter.AddressManageAdapter;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.prize.UserAddressInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageActivity extends BaseRequestActivity {

    /**
     * Request codes that route replies in onResponseResult. 257 is also the activity request code
     * for both add and edit, so either result triggers a reload.
     */
    private static final int ADDRESS_LIST_REQ = 257;

    private static final int DELETE_ADDRESS_REQ = 258;

    private static final int SET_DEFAULT_ADDRESS_REQ = 259;

    private static final int UPDATE_ADDRESS_REQ = 260;

    private RefreshListView addressManageListView;
    private View            noContentLayout;
    private View            noNetworkLayout;

    private AddressManageAdapter addressManageAdapter;
    private List<UserAddressInfo> taskList      = new ArrayList<>();
    /**
     * Reset to 1 by loadFirst and refresh. Load-more is disabled in setListeners, so only page 1
     * is requested.
     */
    private int                   pageNumber    = 1;                  // 当前的页数，也可以说偏移量

    /**
     * Both loadFirst and refresh set this to 1, so list replies replace the rows rather than
     * append them.
     */
    private int     refreshStatus = 0;                 // 1:刷新，其他:加载更多
    private boolean isShowDialog  = true;
    private Context mContext;
    private final int REQUEST_CODE = ADDRESS_LIST_REQ;

    /**
     * Row positions and address id of the pending action, written by mHandler and read when the
     * reply arrives. They start at -1 until a row posts a message.
     */
    private int lastPosition    = -1;
    private int currentPosition = -1;
    private long    currentAddressId = -1;
    /**
     * Switches the set-default action from the account default to changing a prize's delivery
     * address.
     */
    private boolean isFromGiftDetailActivity = false;
    private long    userGiftId       = -1;
    private long    mUserBizType     = -1;

    /**
     * 地址修改请求
     */
    public static final int WHAT_UPDATE_ADDRESS = 513;
    /**
     * 地址删除请求
     */
    public static final int WHAT_DELETE_ADDRESS = 514;
    /**
     * 设为默认地址请求
     */
    public static final int WHAT_SET_DEFAULT_ADDRESS = 515;

    /**
     * Created during construction, so messages from the adapter run on the main thread. arg1 is
     * the row position, obj the address id boxed as Long, and arg2 the previous default row.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_UPDATE_ADDRESS) {
                currentPosition = msg.arg1;
                currentAddressId = (Long) msg.obj;
                updateAddress();
            } else if (msg.what == WHAT_DELETE_ADDRESS) {
                currentPosition = msg.arg1;
                currentAddressId = (Long) msg.obj;
                deleteAddress(currentAddressId);
            } else if (msg.what == WHAT_SET_DEFAULT_ADDRESS) {
                lastPosition = msg.arg2;
                currentPosition = msg.arg1;
                currentAddressId = (Long) msg.obj;
                if (!isFromGiftDetailActivity) {
                    setDefaultAddress(currentAddressId);
                } else {
                    updateDefaultAddress(currentAddressId);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_manage_activity);
        mContext = this;

        getIntentExtra();
        setupViews();
        setListeners();
        setupData();
        loadFirst();

    }

    /**
     * 上个activity传递过来的数据
     */
    private void getIntentExtra() {
        isFromGiftDetailActivity = getIntent().getBooleanExtra(
                "isUpdateReceiveAddress", false);
        // userGiftId falls back to 0 here, not the field's -1. The bizType extra is read as an int
        // and widened to long.
        userGiftId = getIntent().getLongExtra("userGiftId", 0);
        mUserBizType = getIntent().getIntExtra("extraUserBizType", -1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refresh();
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        setTitleText(isFromGiftDetailActivity ? R.string.update_address
                : R.string.address_manage);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        addressManageListView = (RefreshListView) findViewById(R.id.addressManageListView);
        noContentLayout = findViewById(R.id.noContentLayout);
        noNetworkLayout = findViewById(R.id.noNetworkLayout);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        getNavigationBar().getLeftButton().setOnClickListener(this);

        // Only pull-to-refresh is active; onLoadMoreData is never reached while this is off.
        addressManageListView.setLoadingMoreEnable(false);
        addressManageListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMoreData() {
            }
        });
        noNetworkLayout.setOnClickListener(this);
        findViewById(R.id.btnAddAddress).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void setupData() {
        // The adapter receives mHandler so its rows can post the WHAT_* messages, and the gift
        // flag so it can show the update mode.
        addressManageAdapter = new AddressManageAdapter(mContext, taskList, mHandler,
                isFromGiftDetailActivity);
        addressManageListView.setAdapter(addressManageAdapter);
    }

    /**
     *
     * 初始的数据的请求
     */
    private void loadFirst() {
        pageNumber = 1;
        refreshStatus = 1;
        // loadFirst and refresh differ only in this flag, which is passed on to sendRequest when
        // requesting the list.
        isShowDialog = true;
        requestList();
    }

    /**
     * 刷新事件
     */
    private void refresh() {
        pageNumber = 1;
        refreshStatus = 1;
        isShowDialog = false;
        requestList();
    }

    /**
     * 请求服务器接口
     */
    private void requestList() {
        String url = CommonUtils.getRequestAddressUrl("/address/myAddressList");

        LogUtils.e("url=" + url);
        sendRequest(Request.Method.GET, url, null, isShowDialog, ADDRESS_LIST_REQ);
    }
    private void updateAddress() {
        Intent mIntent = new Intent(mContext, AddAddressManage.class);
        // Passes the row's record so AddAddressManage opens in edit mode.
        mIntent.putExtra("extra_userAddressInfo",
                addressManageAdapter.getItem(currentPosition));
        startActivityForResult(mIntent, REQUEST_CODE);
    }
    private void deleteAddress(long udid) {
        String url = CommonUtils.getRequestAddressUrl(String.format("/address/deleteAddress/%1$s", udid));
        LogUtils.e("url=" + url);
        sendRequest(Request.Method.POST, url,null, true, DELETE_ADDRESS_REQ);
    }
    private void setDefaultAddress(long udid) {
        String url = CommonUtils
                .getRequestAddressUrl(String.format("/address/setDefaultAddress/%1$s", udid));
        LogUtils.e("url=" + url);
        sendRequest(Request.Method.POST, url,null, true, SET_DEFAULT_ADDRESS_REQ);
    }
    private void updateDefaultAddress(long udid) {
        // Puts the gift id, address id and biz type into one URL. For example, userGiftId 7, udid
        // 42 and bizType 1 give "/prize/changeGiftAddress/7/42?bizType=1".
        String url = CommonUtils.getRequestAddressUrl(String.format("/prize/changeGiftAddress/%1$s/%2$s?bizType=%3$s",
                userGiftId, udid, mUserBizType));
        LogUtils.e("url=" + url);
        sendRequest(Request.Method.POST, url,null, true, UPDATE_ADDRESS_REQ, 1);
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {
        if (requestCode == ADDRESS_LIST_REQ) {
            try {
                // Stops the pull indicator before parsing, so it also stops when getString throws.
                addressManageListView.onRefreshFinish();
                if (!(StringUtils.isEmpty(jsonObject.getString("result")))) {
                    String result = jsonObject.getString("result");
                    List<UserAddressInfo> list = GsonTools.getObjects(result, UserAddressInfo.class);
                    // The empty view appears when the first page is empty. An empty reply while
                    // rows are shown clears the old rows.
                    if (pageNumber == 1
                            && ((list == null) || list.isEmpty())) {
                        taskList.clear();
                        addressManageAdapter.updateListRemoveOldData(new ArrayList<UserAddressInfo>());
                        showContentFailView();
                    } else {
                        showContentSuccessView();
                        if (list != null && list.size() > 0) {
                            // Replacing avoids duplicating rows on refresh; appending is only for
                            // other refreshStatus values.
                            if (refreshStatus == 1) {
                                addressManageAdapter.updateListRemoveOldData(list);
                            } else {
                                addressManageAdapter.updateList(list);
                            }
                            addressManageListView.setPullToRefreshEnable(true);

                        }
                    }
                } else {
                    showContentFailView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == DELETE_ADDRESS_REQ) {
            try {
                if ((!StringUtils.isEmpty(jsonObject.getString("result"))) && jsonObject.has("success")) {
                    String result = jsonObject.getString("result");
                    if ((!StringUtils.isEmpty(result))) {
                        // Removes the row locally without reloading. The check skips removal while
                        // no row has posted a message.
                        if (currentPosition >= 0) {
                            addressManageAdapter.remove(currentPosition);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == SET_DEFAULT_ADDRESS_REQ) {
            try {
                if ((!StringUtils.isEmpty(jsonObject.getString("result"))) && jsonObject.has("success")) {
                    String result = jsonObject.getString("result");
                    if ((!StringUtils.isEmpty(result))) {
                        // Moves the default flag from the previous default row to the chosen one
                        // in memory, then redraws, with no reload.
                        addressManageAdapter.getItem(lastPosition)
                                .setDefaultFlag(false);
                        addressManageAdapter.getItem(currentPosition)
                                .setDefaultFlag(true);

                        addressManageAdapter.refresh(currentPosition);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == UPDATE_ADDRESS_REQ) {
            try {
                if ((!StringUtils.isEmpty(jsonObject.getString("result"))) && jsonObject.has("success")) {
                    String result = jsonObject.getString("result");
                    if ((!StringUtils.isEmpty(result))) {
                        // Returns the chosen address id to the caller, then closes.
                        Intent intent = new Intent();
                        intent.putExtra("addressId", currentAddressId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add and edit screens were launched with code 257, so either success reloads,
        // using the current isShowDialog value.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            requestList();
        }
    }

    @Override
    protected void handlerOnTimeout(int requestCode) {
        super.handlerOnTimeout(requestCode);
        dataFailOperation();
    }

    @Override
    protected void networkFail(int requestCode) {
        super.networkFail(requestCode);
        dataFailOperation();
    }

    /**
     *
     * 请求失败时页面的处理
     */
    private void dataFailOperation() {
        // Stops the pull indicator on timeout or network failure too, so it does not stay
        // spinning.
        addressManageListView.onRefreshFinish();
        showNetworkFailView();
    }

    /**
     * 显示点击刷新页面
     */
    private void showNetworkFailView() {
        // Only an empty list is replaced by the retry view; existing rows stay visible after a
        // failed refresh.
        if ((taskList == null) || taskList.isEmpty()) {
            addressManageListView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示暂无内容页面
     */
    private void showContentFailView() {
        addressManageListView.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    /**
     * 显示有内容的页面
     */
    private void showContentSuccessView() {
        addressManageListView.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onHandlerErrorLogin() {
        super.onHandlerErrorLogin();
        // After the base class handles the login error, the list reloads from page 1 with the
        // progress dialog.
        loadFirst();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
       finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.noNetworkLayout) {
            // Tapping the retry view reloads from page 1 with the progress dialog.
            loadFirst();
        } else if (id == R.id.adq_leftButton) {
            back();
        } else if (id == R.id.btnAddAddress) {
            // Refuses to open the add screen once taskList holds 10 or more entries, showing a
            // long toast instead.
            if ((taskList != null) && (taskList.size() >= 10)) {
                ToastUtils.showToast(this, mContext.getString(R.string.address_added_over_hint),
                        Toast.LENGTH_LONG);
            } else {
                startActivityForResult(new Intent(mContext, AddAddressManage.class),
                        ADDRESS_LIST_REQ);
            }
        }
    }

}
