/*
 * Lists saved offline tasks and submits them, one at a time from a row click or as a batch of the
 * selected rows. LoadSavedTasksTask fills the list through the shared handler. A task that has
 * photo JSON goes through FeedbackUploadTask first; any other task is posted at once by
 * postTaskForm. Every reply ends in handleSubmitResponse, and batchSubmitting decides how it is
 * handled. In a batch, successes and failures are counted until they add up to the number of
 * selected tasks. Then the successes are removed and sent to UploadBatchTasksTask, and the
 * failures are passed to UploadFailedTasksTask. A single submit removes its row on success, or
 * hands the task to UploadOfflineTaskTask on failure.
 */
package com.welvevio.suishouzhuan.task.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.DownloadUtils;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.db.manager.DynamicTaskManager;
import com.welvevio.suishouzhuan.db.model.OfflineTask;
import com.welvevio.suishouzhuan.multitask.helper.BatchSubmitHelper;
import com.welvevio.suishouzhuan.multitask.helper.FormDataHelper;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.task.adapter.SaveTaskAdapter;
import com.welvevio.suishouzhuan.task.async.LoadSavedTasksTask;
import com.welvevio.suishouzhuan.task.async.UploadBatchTasksTask;
import com.welvevio.suishouzhuan.task.async.UploadFailedTasksTask;
import com.welvevio.suishouzhuan.task.async.UploadOfflineTaskTask;
import com.welvevio.suishouzhuan.task.model.PhotoItem;
import com.welvevio.suishouzhuan.utils.ActivityStackHelper;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.utils.NavigationUtils;
import com.welvevio.suishouzhuan.utils.upload.task.FeedbackUploadTask;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.template.TaskFormData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交历史
 */
public class SaveTaskActivity extends BaseRequestActivity {

	/**
	 * Shared with SaveTaskAdapter; removeTask reads an id from a position here and removes the
	 * same position from the adapter, so the two must stay in step.
	 */
	List<OfflineTask> tasks = new ArrayList<OfflineTask>();
	RefreshListView listView;
	int page;
	SaveTaskAdapter taskAdapter;
	View noContentView;
	private Button submitButton;
	private View noNetworkView;
	LinearLayout operateLayout;
	/** 是否需要更新缓存 */
	private boolean useCache = true;

	private OfflineTask currentTask;
	ImageLoaderHelper loadingDialog;
	Context context;

	/**
	 * Batch bookkeeping: a batch is complete once successTasks.size() + failedTasks.size() equals
	 * selectedTasks.size().
	 */
	private List<OfflineTask> selectedTasks = new ArrayList<OfflineTask>();
	private List<OfflineTask> successTasks = new ArrayList<OfflineTask>();
	private List<OfflineTask> failedTasks = new ArrayList<OfflineTask>();
	/**
	 * Switches handleSubmitResponse between batch and single handling, and stops onResponse from
	 * closing the loading dialog after each batch reply.
	 */
	boolean batchSubmitting = false;
    ArrayList<PhotoItem> formDataList = new ArrayList<PhotoItem>();
	private int currentIndex = 0;
	Intent loginIntent;
	int lastTaskId;
	/**
	 * Set to false by a login-required reply during a batch, which stops submitAllTasks from
	 * sending more items; it is set back to true when a batch starts and after a successful login.
	 */
	boolean loggedIn = true;
	private static final int REQUEST_LOGIN_FLAG = 1;
	private static final int MODE_BATCH = 2;

	/**
	 * Receives the results of LoadSavedTasksTask (what 2) and UploadBatchTasksTask (what 1).
	 */
	private Handler handler = new SaveTaskHandler(this);
	private DynamicTaskManager taskManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_saving_activity);
		context = this;
		taskManager = new DynamicTaskManager(SaveTaskActivity.this);
		initViews();
		setListeners();
		loadTasks();
	}

	private void initViews() {
		loadingDialog = ImageLoaderHelper.create(context, false);
		setTitleText(R.string.task_saving_task_title);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		listView = (RefreshListView) findViewById(R.id.saveListView);
		// All saved tasks come from a single load, so there is no paging.
		listView.setLoadMoreEnabled(false);
		taskAdapter = new SaveTaskAdapter(SaveTaskActivity.this, tasks);
		listView.setAdapter(taskAdapter);
		noContentView = findViewById(R.id.noContentLayout);
		((TextView) findViewById(R.id.noContentTextView))
				.setText(getString(R.string.no_task_history));
		noNetworkView = findViewById(R.id.noNetworkLayout);
		submitButton = (Button) findViewById(R.id.submitButton);
		operateLayout = (LinearLayout) findViewById(R.id.operateLayout);
		// Hidden until refreshListState finds tasks to operate on.
		operateLayout.setVisibility(View.GONE);
	}

	final void onRefresh() {
		page = 1;
		// Pull-to-refresh skips the cache; no shown code sets useCache back to true.
		useCache = false;
		loadTasks();
	}

	private void setListeners() {
		submitButton.setOnClickListener(this);
		getTitleBar().getLeftButton().setOnClickListener(this);
		listView.setRefreshListener(new SaveTaskRefreshListener(this));
		taskAdapter.setOnItemActionListener(new SaveTaskItemListener(this));
		noNetworkView.setOnClickListener(this);
	}

	/**
	 * 点击Item
	 */
	final void onTaskClick(int position) {
		// Both values are kept for the reply: a success removes the row at currentIndex.
		currentIndex = position;
		currentTask = tasks.get(position);
		if (currentTask != null) {
			// A task with photos uploads them first, and that path shows its own dialog; a task
			// without photos shows the dialog here and posts its form straight away.
			if (!StringUtils.isEmpty((CharSequence)currentTask.getPhotoJson())) {
				uploadOfflineTask(currentTask);
			} else {
				loadingDialog.show();
				postTaskForm(currentTask);
			}
		}
	}

	/**
	 * 处理任务提交的回调结果
	 */
	private void handleSubmitResponse(JSONObject response,
			OfflineTask failedTask) {

		if (batchSubmitting) {
			try {
				if (response.has("success") && response.getBoolean("success")
						&& response.has("result")) {
					successTasks.add(failedTask);
				} else {
					if (response.has("code")) {
						// Codes 306 and 11000 set a reason on the task that the list can display;
						// other codes leave the reason unchanged.
						if (response.getInt("code") == 306) {
							failedTask.setFailReason(getString(R.string.task_overdue));
						} else if (response.getInt("code") == 11000) {
							failedTask.setFailReason(getString(R.string.task_message_error));
						} else if (response.getInt("code") == 10000) {
							// Login is required. Further batch items are stopped, and this reply
							// is counted as a failure.
							loggedIn = false;
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.putExtra("type", 1);
							startActivityForResult(intent,
									10000);
							ToastUtils.show(context,
									response.getString("msg"),
									Toast.LENGTH_SHORT);
							loadingDialog.dismiss();
						}

					}
					// Every reply that is not a success is recorded as a failure, including one
					// that asks for login.
					failedTasks.add(failedTask);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A reply that could not be read still counts, as a failure.
				failedTasks.add(failedTask);
			}
			try {
				// Example: with 3 tasks selected, the first two replies only record; the third
				// makes 2 successes + 1 failure = 3, which closes the batch.
				if (successTasks.size() + failedTasks.size() == selectedTasks
						.size()) {
					loadingDialog.dismiss();
					ActivityStackHelper.clear();
					batchSubmitting = false;
					int successNum = successTasks.size();
					int totalNum = selectedTasks.size();
					if (successTasks.size() > 0) {
						// Successful tasks leave the list and are sent together to
						// UploadBatchTasksTask; when there are none, the list is only redrawn so
						// the failure reasons show.
						taskAdapter.removeAll(successTasks);
						submitBatch(successTasks);
					} else {
						taskAdapter.notifyDataSetChanged();
					}
					// Besides updating the empty state and the button, this starts the upload of
					// failedTasks when that list is not empty.
					refreshListState();
					BatchSubmitHelper.showResult(context,
							totalNum, successNum);
				}
			} catch (Exception e) {
				// If closing the batch throws, the dialog is closed and batch mode is left, so
				// later replies take the single-task path.
				e.printStackTrace();
				loadingDialog.dismiss();
				batchSubmitting = false;
			}

		} else {
			try {
				if (response.has("success") && response.getBoolean("success")
						&& response.has("result")) {
					LogUtils.d("jsonObj=" + response.toString());
					ToastUtils.show(context,
							getString(R.string.task_sumbit_success_title),
							Toast.LENGTH_SHORT);
					// Uses the index saved in onTaskClick; removeTask ignores an index that is
					// past the end of the list.
					removeTask(currentIndex);
				} else {
					if (response.has("code")) {
						if (response.getInt("code") == 306) {
							failedTask.setFailReason(getString(R.string.task_overdue));
						} else if (response.getInt("code") == 11000) {
							failedTask.setFailReason(getString(R.string.task_message_error));
						} else if (response.getInt("code") == 10000) {

							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.putExtra("type", 1);
							startActivityForResult(intent,
									10000);
							ToastUtils.show(context,
									response.getString("msg"),
									Toast.LENGTH_SHORT);
							loadingDialog.dismiss();
							// Returning here skips the failure toast and the re-upload; the task
							// stays in the list until the user submits it again after logging in.
							return;
						}
					}
					ToastUtils.show(context,
							getString(R.string.dynamic_submit_task_fail),
							Toast.LENGTH_SHORT);
					taskAdapter.notifyDataSetChanged();
					// A failed single submit is handed to UploadOfflineTaskTask with a new
					// Handler.
					uploadTask(failedTask);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void uploadTask(OfflineTask task) {
		UploadOfflineTaskTask uploadOfflineTaskTask = new UploadOfflineTaskTask(
				context, new Handler(), false, task);
		uploadOfflineTaskTask.execute();
	}

	private void showRepeatSubmitDialog(final String title,
			final String orderHint) {
		final BaseDialog dialog = new BaseDialog(this, R.style.baseDialog);
		dialog.setCancelable(false);
		dialog.setTitleText(orderHint);
		dialog.setMessageText(title);
		dialog.setLeftButton(getString(R.string.repeat_submit),
				new RepeatSubmitRetryListener(this, dialog));
		dialog.setRightButton(getString(R.string.ok),
				new RepeatSubmitOkListener(this, dialog));
		dialog.show();
	}

	private void postTaskForm(OfflineTask task) {
		// The URL carries the current longitude, the latitude and the task id, in that order.
		String urlStr = UrlUtils.buildUrl(String.format(
				"/template/newSubmitTask/%1$s/%2$s/%3$s",
				LocationUtils.getCurrentLongitude(),
				LocationUtils.getCurrentLatitude(), task.getId()));
		LogUtils.d("url============" + urlStr);

		TaskFormData taskData = new TaskFormData();
		taskData.setOffLine(true);
		taskData.setFormDataJson(FormDataHelper.toFormDataJson(task));
		LogUtils.d("taskData====" + taskData.toString());

		JSONObject jsonObject = null;
		// If the conversion throws, jsonObject stays null and null is passed as the request body.
		try {
			jsonObject = new JSONObject(JsonUtils.toJson(taskData));
			LogUtils.d("jsonObject=" + jsonObject.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The reply goes to TaskSubmitResponseListener together with the task that was posted.
		DownloadUtils.request(1, urlStr,
				getRequestTag(), jsonObject,
				new TaskSubmitResponseListener(this, task));
	}


	/**
	 * 删除已提交成功的任务
	 */
	private void removeTask(int position) {
		if (position < tasks.size()) {
			taskManager.deleteTask(tasks.get(position).getId());
			taskAdapter.removeItem(position);
			refreshListState();
		}
	}

	/**
	 * Shows either the empty view or the operation bar, refreshes the submit button, then retries
	 * any failed batch tasks.
	 */
	private void refreshListState() {
		if (tasks.isEmpty()) {
			noContentView.setVisibility(View.VISIBLE);
			operateLayout.setVisibility(View.GONE);
		} else {
			operateLayout.setVisibility(View.VISIBLE);
			noContentView.setVisibility(View.GONE);
		}
		updateSubmitButton();
		if (!failedTasks.isEmpty()) {
			submitFailedTasks();
		}
	}

	private void submitFailedTasks() {
		UploadFailedTasksTask uploadTasksTask = new UploadFailedTasksTask(
				context, new Handler(), false, failedTasks);
		uploadTasksTask.execute();
	}

	private void loadTasks() {
		LoadSavedTasksTask loadSavedTaskTask = new LoadSavedTasksTask(
				context, handler, useCache);
		// what 2 tells SaveTaskHandler that this message carries the loaded list.
		loadSavedTaskTask.setWhat(2);
		loadSavedTaskTask.execute();
	}

	private void showSubmitFailDialog(final String title) {
		final BaseDialog dialog = new BaseDialog(this, R.style.baseDialog);
		dialog.setCancelable(false);
		dialog.setTitleText(R.string.task_submit_fail);
		dialog.setMessageText(title);
		dialog.setLeftButton(getString(R.string.repeat_submit),
				new SubmitFailRetryListener(this, dialog));
		dialog.setRightButton(getString(R.string.ok),
				new SubmitFailOkListener(this, dialog));
		dialog.show();
	}

	/**
	 * A logged-out user is sent to login, and an offline user gets the failure dialog; only the
	 * current task with photo JSON is uploaded from here.
	 */
	final void onSubmitClick() {
		if (UserSession.isLoggedIn()) {
			if (NetworkUtil.isConnected(context)) {
				if (!StringUtils.isEmpty((CharSequence) currentTask.getPhotoJson())) {
					uploadOfflineTask(currentTask);
				}
			} else {
				String title = getString(R.string.task_submit_fail_content);
				showSubmitFailDialog(title);
			}
		} else {
			loginIntent = new Intent(context, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	private void uploadOfflineTask(final OfflineTask task) {
		String formDataJson = task.getPhotoJson();
		// Nothing happens when the photo JSON is empty or there is no connection; no dialog or
		// toast is shown.
		if (!StringUtils.isEmpty((CharSequence)formDataJson)) {
			formDataList = (ArrayList<PhotoItem>) 
					JsonUtils.parseList(formDataJson, PhotoItem.class);
			if (NetworkUtil.isConnected(context)) {
				loadingDialog.show();
				// The listener receives the task so that the photo upload result can lead on to
				// submitting that task.
				FeedbackUploadTask feedbackTask = new FeedbackUploadTask(
						context, new PhotoUploadListener(this, task),
						false, formDataList);

				feedbackTask.execute();
			}
		}
	}

	@Override
	protected void onResponse(JSONObject response, int reqCode) {
		// In a batch the loading dialog stays open until handleSubmitResponse sees the last reply.
		if (!batchSubmitting) {
			loadingDialog.dismiss();
			ActivityStackHelper.clear();
		}

		handleSubmitResponse(response, currentTask);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.adq_leftButton:
			goBack();
			break;

		case R.id.submitButton:
			checkNetworkAndSubmit();
			break;

		case R.id.noNetworkLayout:

			break;
		}
	}

	/**
	 * 检查网络（Wifi）并提交所有任务
	 */
	private void checkNetworkAndSubmit() {
		if (NetworkUtil.isConnected(context)) {
			int networkState = NetworkUtil
					.getNetworkType(context);
			// A connected network of any type other than 1 asks first through the no-Wi-Fi dialog;
			// type 1 submits at once.
			if (networkState != 1) {
				showNoWifiDialog();
			} else {
				submitAllTasks();
			}
		} else {
			ToastUtils.show(context,
					getString(ResourceUtil.getStringId(
							context,
							"adq_network_fail")), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 提交所有被选中的任务
	 */
	final void submitAllTasks() {
		batchSubmitting = true;
		// The success and failure counts restart for each batch.
		successTasks.clear();
		failedTasks = new ArrayList<OfflineTask>();
		loggedIn = true;
		// The selection is read once from the adapter; it is the count that the batch completion
		// check compares against.
		selectedTasks = taskAdapter.getSelectedTasks();
		if (null != selectedTasks && !selectedTasks.isEmpty()) {
			lastTaskId = selectedTasks.get(selectedTasks.size() - 1).getId();
			int len = selectedTasks.size();
			for (int i = 0; i < len; i++) {
				// Checked before each item; once a login-required reply clears loggedIn, the
				// remaining items are not sent.
				if (!loggedIn) {
					return;
				}
				OfflineTask taskItem = selectedTasks.get(i);
				if (!StringUtils.isEmpty((CharSequence) taskItem
						.getPhotoJson())) {
					uploadOfflineTask(taskItem);
				} else {
					// For tasks without photos the dialog is shown once, for the first item; tasks
					// with photos show it in uploadOfflineTask.
					if (i == 0) {
						loadingDialog.show();
					}
					postTaskForm(taskItem);
				}
			}
		}
	}

	private void showNoWifiDialog() {
		final BaseDialog dialog = new BaseDialog(this,
				R.style.baseDialog);
		dialog.setTitleText(R.string.task_no_wifi_title);
		dialog.setMessageText(R.string.task_no_wifi_content);
		dialog.setLeftButton(context.getString(
				R.string.task_no_wifi_cancel),
				new NoWifiCancelListener(this, dialog));
		dialog.setRightButton(context.getString(R.string.task_no_wifi_submit),
				new NoWifiSubmitListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void goBack() {
		NavigationUtils.navigateTo(context, 1, true);
	}

	/**
	 * 描述：更新提交按钮状态
	 */
	final void updateSubmitButton() {
		// With nothing selected the button is disabled with the plain label; otherwise the label
		// carries the count, for example 3 selected tasks give batch_submit_number filled with 3.
		if (taskAdapter.getSelectedTasks().isEmpty()) {
			submitButton.setEnabled(false);
			submitButton.setText(R.string.batch_submit);
		} else {
			submitButton.setText(getString(R.string.batch_submit_number,
					taskAdapter.getSelectedTasks().size()));
			submitButton.setEnabled(true);
		}
	}

	private void submitBatch(List<OfflineTask> successTasks) {
		UploadBatchTasksTask uploadBatchTasksTask = new UploadBatchTasksTask(
				context, handler, true, successTasks);
		// what 1 tells the shared handler that this message is the result of the batch upload.
		uploadBatchTasksTask.setWhat(1);
		uploadBatchTasksTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the login screen started with code 10000 allows batch
		// submission again.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
			loggedIn = true;
		}
	}

}
