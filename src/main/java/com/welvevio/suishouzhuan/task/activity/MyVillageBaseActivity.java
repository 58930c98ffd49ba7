/*
 * Shared screen for the lord, joined and followed village lists. onCreate inflates the layout,
 * builds the list and adapter in initViews, then calls loadPage, which each subclass overrides to
 * request its own list type. A list response first updates the refresh, load-more, pull and
 * empty-view state in onRequestSuccess. It then goes to the subclass's onDataLoaded, which parses
 * it again and calls addVillages. Giving up lordship runs through showGiveUpDialog,
 * GiveUpConfirmListener and onGiveUpResult, with pendingPosition carrying the row index from
 * request to response.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.db.manager.TaskManager;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.task.adapter.VillageListAdapter;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.MyVillage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyVillageBaseActivity extends BaseRequestActivity {
    /**
     * Request types that onRequestSuccess routes responses by; subclasses pass 1 for their list
     * requests.
     */
    protected static final int REQUEST_LIST = 1;
    protected static final int REQUEST_GIVE_UP = 2;

    /**
     * These values fill the first path segment of the myvillage request.
     */
    protected static final int TYPE_LORDER = 1;        //类型：村长
    protected static final int TYPE_JOINED = 2;        //类型：已加入
    protected static final int TYPE_ATTENTION = 3;     //类型：关注

    private Context context;           //上下文对象
    private RefreshListView listView;  //列表控件
    List<MyVillage> villages;          //村庄列表
    private VillageListAdapter adapter;//村庄列表Adapter
    /**
     * Row index set just before the give-up request and read by onGiveUpResult when the answer
     * arrives.
     */
    private int pendingPosition = 0;   //当前操作项
    private View emptyView;            //空数据时显示的页面
    private TaskManager taskManager;

    /**
     * pageNo, isLorder, refreshMode and villages have package visibility, so other classes in this
     * package can read and change them.
     */
    int pageNo = 1;                //数据加载页码
    boolean isLorder = false;       //是否是村长列表
    int refreshMode = 1;            //刷新模式 1为下拉刷新数据 0为加载更多数据
    protected boolean firstLoad = true;  //第一次加载页面

    @Override
    protected void onRequestSuccess(JSONObject data, int requestType) {
        switch (requestType) {
            case REQUEST_LIST:
                listView.finishRefreshing();
                try {
                    if (data.has("result")) {
                        List<MyVillage> ite = JsonUtils.parseList(data.getString("result"), MyVillage.class);
                        // Fewer than ten rows, or none parsed, turns load-more off: for example, 6
                        // rows end paging, while 10 leave it as it was.
                        if (ite != null && ite.size() >= 10) {
                        } else {
                            listView.setLoadMoreEnabled(false);
                        }
                        if (ite != null && ite.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            // Only a full first page turns load-more back on.
                            if (pageNo == 1 && ite.size() >= 10) {
                                listView.setLoadMoreEnabled(true);
                            }
                            if (firstLoad) {
                                listView.setPullEnabled(true);
                            }
                        } else {
                            // An empty page shows the empty view only on the first load, so an
                            // empty later page keeps the listed rows visible.
                            if (firstLoad) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Cleared after every list answer unless parsing throws, so the pull enabling
                    // and empty view above apply only to the first response, until a subclass sets
                    // firstLoad again.
                    firstLoad = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a parse failure above, since the subclass reads result itself.
                onDataLoaded(data);
                break;
            case REQUEST_GIVE_UP:
                onGiveUpResult(data);
                break;
        }
    }

    private void onGiveUpResult(JSONObject data) {
        // Local tasks are deleted before the row is removed, because the village id is read from
        // villages at pendingPosition.
        taskManager.deleteTasksByVillage(villages.get(pendingPosition).getVillageId());
        adapter.removeItem(pendingPosition);
        // The empty view comes back when the last row is removed.
        if (adapter.getItems() == null || adapter.getItems().size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        }
        ToastUtils.show(context, getString(R.string.task_landlord_lose), Toast.LENGTH_SHORT);
    }

    /***
     * 子类解析并显示村庄列表数据
     *
     * @param data
     */
    public abstract void onDataLoaded(JSONObject data);

    @Override
    protected void onRequestError(int error_no, final int requestType) {
        super.onRequestError(error_no, requestType);
        if (requestType == REQUEST_GIVE_UP) {
            // Among give-up failures, only code 206 gets its own toast; other codes rely on the
            // base handling.
            if (error_no == 206) {
                ToastUtils.show(context, getString(R.string.task_is_audit_hint), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_lordervillage_activity);
        context = this;
        taskManager = new TaskManager(this);
        initViews();
        // Each subclass overrides loadPage; the base version does nothing.
        loadPage(pageNo);
    }

    /***
     * 初始化组件
     */
    private void initViews() {
        setTitleText(getString(R.string.my_is_lorder_village));
        getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        isLorder = this instanceof LorderVillageActivity;
        listView = (RefreshListView) this.findViewById(R.id.task_lorder_village_listview);
        villages = new ArrayList<MyVillage>();
        adapter = new VillageListAdapter(this, villages, isLorder, new GiveUpClickListener(this), new LordClickListener(this));
        listView.setAdapter(adapter);
        // Load-more starts on and is turned off by the first response with fewer than ten rows.
        listView.setLoadMoreEnabled(true);
        listView.setRefreshListener(new VillageRefreshListener(this));
        emptyView = findViewById(R.id.noContentLayout);
        // The empty-view text is chosen by the concrete subclass.
        if (this instanceof LorderVillageActivity) {
            ((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.you_not_become_lorder));
        }
        if (this instanceof JoinedVillageActivity) {
            ((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.you_not_join_village));
        }
        if (this instanceof AttentionVillageActivity) {
            ((TextView) findViewById(R.id.noContentTextView)).setText(getString(R.string.you_not_attent_village));
        }

        Button btn = (Button) findViewById(R.id.mButton);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // mButton, made visible in initViews, leads to the home screen.
        if (v.getId() == R.id.mButton) {//home
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("update", true);
            startActivity(intent);
        }
    }

    protected void addVillages(List<MyVillage> ves) {
        // refreshMode 1 replaces the list and 0 appends: with 5 rows listed and 10 arriving, mode
        // 1 leaves 10 and mode 0 leaves 15.
        if (refreshMode == 1) {
            villages.clear();
        }
        villages.addAll(ves);
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty for subclasses to fill with their own request.
     */
    protected void loadPage(int pageIndex) {

    }

    @Override
    protected void onRequestFailed(int errorCode) {
        super.onRequestFailed(errorCode);
        stopRefresh();
    }

    @Override
    protected void onNetworkError(int errorCode) {
        super.onNetworkError(errorCode);
        stopRefresh();
        // A network error shows the empty view only when no rows are listed.
        if (villages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    class GiveUpConfirmListener implements BaseDialog.OnButtonClickListener {
        /**
         * Row index the dialog was opened for; the constructor always sets it.
         */
        private int villageIndex = -1;
        private BaseDialog dialog;

        public GiveUpConfirmListener(int villageIndex, BaseDialog dialog) {
            super();
            this.villageIndex = villageIndex;
            this.dialog = dialog;
        }

        @Override
        public void onClick() {
            // pendingPosition is set before sending so that onGiveUpResult, reached through
            // REQUEST_GIVE_UP, removes this row.
            pendingPosition = villageIndex;
            String url = UrlUtils.buildUrl(String.format("/village/giveup-lord/%1$s",
                    villages.get(villageIndex).getVillageId()));
            sendTypedRequest(1, url, null, true, REQUEST_GIVE_UP);
            dialog.dismiss();
        }

    }


    private void stopRefresh() {
        listView.finishRefreshing();
    }

    /**
     * DialogCancelListener handles Cancel; OK sends the give-up request for villageIndex through
     * GiveUpConfirmListener.
     */
    public void showGiveUpDialog(int villageIndex) {
        BaseDialog dialog = new BaseDialog(context,
                R.style.baseDialog);
        dialog.setDialogTitle(getString(R.string.give_up_lorder));
        dialog.setDialogMessage(getString(R.string.determine_give_up_lorder));
        dialog.setCancelButton(getString(R.string.cancel), new DialogCancelListener(this, dialog));
        dialog.setOkButton(getString(R.string.ok), new GiveUpConfirmListener(villageIndex, dialog));
        dialog.show();
    }

}
