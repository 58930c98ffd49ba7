/*
 * Lists the tasks saved locally by TaskManager, with an empty-state layout shown when there are
 * none. Startup must run initViews, then setListeners, then loadTasks: the adapter and empty view
 * must exist before the deletion callback is attached and before data is loaded. Deleting a row
 * through the adapter reloads the whole list from the database. Back navigation either opens
 * VillageHomeActivity with an "update" extra or finishes this activity. A new intent carrying
 * "finish" shows the adapter's pending tasks instead of reading the database again.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvevio.libs.app.AppStatusManager;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.db.manager.TaskManager;
import com.welvevio.suishouzhuan.db.model.Task;
import com.welvevio.suishouzhuan.market.activity.VillageHomeActivity;
import com.welvevio.suishouzhuan.task.adapter.TaskAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WaitingSubmitTaskActivity extends BaseRequestActivity {
	TaskAdapter adapter;
	ListView taskListView;
	TaskManager taskManager;
	private Context context;
	/**
	 * Starts as an empty list so initViews can give the adapter a non-null list before loadTasks
	 * replaces it with the database result.
	 */
	private List<Task> tasks = new ArrayList<Task>();
	View emptyView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_undone_activity);
		context = this;
		taskManager = new TaskManager(context);
		initViews();
		setListeners();
		loadTasks();

	}

	/**
	 * Replaces the tasks field with a fresh database read and gives it to the adapter; a null or
	 * empty result shows the empty layout.
	 */
	private void loadTasks() {
		tasks = taskManager.getAllTasks();
		adapter.setTasks(tasks);
		if (tasks == null || tasks.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		setTitleText(R.string.task_saving_title);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		taskListView = (ListView) findViewById(R.id.task_lorder_village_listview);
		adapter = new TaskAdapter(this, tasks);
		taskListView.setAdapter(adapter);
		
		emptyView = findViewById(R.id.noContentLayout);
		TextView mNoContentTextView = (TextView) findViewById(R.id.noContentTextView);
		mNoContentTextView.setText(getString(R.string.no_task_history));
	}

	private void setListeners() {
		getTitleBar().getLeftButton().setOnClickListener(this);
		adapter.setDeletedCallback(new TaskAdapter.DeltedCallback() {
					@Override
					public void onDeleted(String taskId, int position) {
						// The deleted id and position are ignored; the full list is reread from
						// the database so the empty view stays in step with it.
						loadTasks();
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.adq_leftButton) {
			goBack();
		}
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestCode) {
	}

	private void goBack() {
		AppStatusManager manager = AppStatusManager.getInstance();
		// Looks at the activity one below the newest recorded one (index count - 2). With three
		// recorded activities it checks index 1, and only reopens VillageHomeActivity if that
		// entry is one.
		if (manager.isActivityAt(manager.getActivityCount() - 2, VillageHomeActivity.class)) {
			Intent intent = new Intent(context, VillageHomeActivity.class);
			intent.putExtra("update", true);
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * 重新加载任务列表
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With "finish" set, the list comes from the adapter's own pending tasks and the database
		// is not read.
		if(intent.getBooleanExtra("finish", false)){
			adapter.setTasks(adapter.getPendingTasks());
			if (adapter.getTasks().isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		} else {
			// Unlike loadTasks, this path does not update the tasks field, so that field can
			// differ from what the adapter shows.
			List<Task> list = taskManager.getAllTasks();
			adapter.refreshTasks(list);
			if (list == null || list.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

}
