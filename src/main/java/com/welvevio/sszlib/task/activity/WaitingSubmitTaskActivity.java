/*
 * Lists tasks stored locally through TaskManager that are still waiting to be submitted; no server
 * request is sent, and onResponseResult does nothing. onCreate loads every stored task into the
 * adapter. The adapter's remove callback deletes the task from the database and then from the
 * list, switching the empty view as needed. When the activity receives a new intent, it either
 * drops the adapter's current row or reloads the whole list from the database.
 */
package com.welvevio.sszlib.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welvevio.libs.common.AppManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.db.vo.TaskVO;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.task.adapter.WaitingSubmitTaskAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 待提交的任务列表
 */
public class WaitingSubmitTaskActivity extends BaseRequestActivity {

    ListView listView;
    private WaitingSubmitTaskAdapter taskAdapter;
    private List<TaskVO> taskList = new ArrayList<>();
    private Context mContext;
    private TaskManager taskManager;
    private View noContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_undone_activity);
        mContext = this;
        // Built once here and used for the first load, for deletions and for reloads in
        // onNewIntent.
        taskManager = new TaskManager(mContext);
        setupView();
        setupListeners();
        getListData();
    }

    private void getListData() {
        // Replaces the field with the query result. A null or empty result shows the empty view.
        taskList = taskManager.queryAllTask();
        taskAdapter.updateList(taskList);
        if (taskList != null && !taskList.isEmpty()) {
            noContentLayout.setVisibility(View.GONE);
        } else {
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupView() {
        setTitleText(R.string.task_saving_title);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        listView = (ListView) findViewById(R.id.task_lorder_village_listview);
        taskAdapter = new WaitingSubmitTaskAdapter(this, taskList);
        listView.setAdapter(taskAdapter);

        noContentLayout = findViewById(R.id.noContentLayout);
    }

    private void setupListeners() {
        getNavigationBar().getLeftButton().setOnClickListener(this);

        taskAdapter.setRemoveListener(new WaitingSubmitTaskAdapter.RemoveListener() {
            @Override
            public void remove(TaskVO task, int index) {
                // The database row is deleted by its id and type pair before the adapter row is
                // removed by index, which keeps storage and screen in step.
                taskManager.deleteTask(task.getTaskId(), task.getTaskType());
                taskAdapter.remove(index);
                if (taskAdapter.getList().size() == 0) {
                    noContentLayout.setVisibility(View.VISIBLE);
                } else {
                    noContentLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        final int id = v.getId();
        if (id == R.id.adq_leftButton) {
            back();
        }
    }

    @Override
    protected void onResponseResult(JSONObject jsonObject, int requestCode) {

    }

    private void back() {
        // Checks whether the AppManager entry at size() - 2, one below the last, is
        // VillageHomeActivity.
        if (AppManager.getInstance().isThatActivity(AppManager.getInstance().size() - 2, VillageHomeActivity.class)) {
            // In that case VillageHomeActivity is started with update=true, and this activity is
            // not finished; otherwise this activity simply finishes.
            Intent intent = new Intent(mContext, VillageHomeActivity.class);
            intent.putExtra("update", true);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The finish branch touches only the adapter, removing the row at getIndex() without
        // querying the database.
        if (intent.getBooleanExtra("finish", false)) {// 移除当前选中的任务
            taskAdapter.remove(taskAdapter.getIndex());
            if (taskAdapter.getList().isEmpty()) {
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                noContentLayout.setVisibility(View.GONE);
            }
        } else {
            // Any other new intent reloads every stored task and discards the rows already shown.
            List<TaskVO> resultList = taskManager.queryAllTask();
            taskAdapter.updateListRemoveOldData(resultList);
            if (resultList != null && !resultList.isEmpty()) {
                noContentLayout.setVisibility(View.GONE);
            } else {
                noContentLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
