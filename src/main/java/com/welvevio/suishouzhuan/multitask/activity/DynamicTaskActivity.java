/*
 * Hosts a task form rendered in a WebView. onCreate reads the task extras and builds the page URL
 * with query parameters, binds the buttons, loads the page with a JavaScript bridge named "stub"
 * and a synced cookie, and shows the task's valid time. Save and submit both set submitType and
 * call the page's global() script; the page answers through bridge methods, which run off the UI
 * thread and so hand their work to runOnUiThread runnables. Photos come back through
 * onActivityResult and are pushed into the page with setPhoto(). Server responses from sendRequest
 * are routed by the onRequest* callbacks to a success page or to error dialogs.
 */
package com.welvevio.suishouzhuan.multitask.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.LibConfig;
import com.welvevio.libs.WebConfig;
import com.welvevio.libs.app.ActivityStack;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.ImageLoaderHelper;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.NetworkUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.ResourceUtil;
import com.welvevio.libs.utils.ScreenUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.ConfirmDialog;
import com.welvevio.libs.widget.webview.BaseWebView;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.db.manager.DynamicTaskManager;
import com.welvevio.suishouzhuan.home.activity.HomeActivity;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.multitask.helper.DynamicTaskFactory;
import com.welvevio.suishouzhuan.multitask.helper.NameUtils;
import com.welvevio.suishouzhuan.multitask.helper.OperationProvider;
import com.welvevio.suishouzhuan.multitask.helper.PhotoJsonHelper;
import com.welvevio.suishouzhuan.multitask.helper.TaskJumpHelper;
import com.welvevio.suishouzhuan.multitask.helper.TaskUrlHelper;
import com.welvevio.suishouzhuan.task.activity.DoingTaskActivity;
import com.welvevio.suishouzhuan.task.model.PhotoItem;
import com.welvevio.suishouzhuan.utils.ActivityStackHelper;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.utils.ResponseUtils;
import com.welvevio.suishouzhuan.utils.http.task.FeedbackUploadTask;
import com.welvevio.suishouzhuan.widget.LocationDialogs;
import com.welvevio.suishouzhuan.widget.OperationMenu;
import com.welvevio.vega.model.template.TaskFormData;
import com.welvevio.vega.model.template.TaskInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类描述：业务模板界面
 * </p>
 */
public class DynamicTaskActivity extends BaseRequestActivity{

	/* 视图对象引用 */
	BaseWebView webView;
	LinearLayout submitLayout;
	RelativeLayout titleLayout;
	LinearLayout noNetworkLayout;
	TextView titleTextView;
	ImageLoaderHelper loadingDialog;

	/* 弹出窗 */
	OperationMenu popupMenu;

	/* 网页加载的URL */
	private String url = null;
	String formDataJson;
	Context context19;
	Intent intent;

	/**
	 * Both default to 0 when the Intent lacks them and are sent to the page as query parameters.
	 */
	int taskId, templateId;
	float titleHeight = 0;// 表单模板title高度

	Uri photoUri;// 拍照时，文件对应的Uri

	private DynamicTaskManager taskManager;// 业务模板SQLite管理器
	private Button submitButton;// 提交按钮
	private LinearLayout timeLayout;// 有效时间布局
	private TextView timeTextView;// 有效时间控件

	private TaskInfo taskInfo;// 当前业务模板对象
	/**
	 * Set by showPopup and read when a gallery pick returns (request 11) to build the copied
	 * file's name.
	 */
	private int pendingIndex; // 挂起的选择框index

	private Button saveButton;// 保存按钮
	private List<PhotoItem> formItems = new ArrayList<PhotoItem>();// 保存图片, 基础信息, 视频
	private String taskTitle;// 任务标题
	private ImageButton leftButton;// 导航栏退出按钮
	private boolean isWanted = false;// 是否为地点上任务
	/**
	 * 1 for submit and 2 for save, set just before global() is invoked on the page.
	 */
	int submitType;// 保存或提交
	/**
	 * Used as the audit value for the success page only when taskInfo is null.
	 */
	private int isWantedNeedCheck = 0;// 是否需要审核

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_task_activity);
		context19 = this;
		taskManager = new DynamicTaskManager(this);
		readIntentExtras();
		initViews();
		bindClickListeners();
		initWebView();
		showValidTime();
	}

	/** 获取单号、模板Id */
	private void readIntentExtras() {
		// Screen height is read before the URL is built because clientH is screen height minus
		// status bar height.
		int screenHeight = ScreenUtils.getScreenHeight(context19);
		url = getIntent().getStringExtra("url");
		url = TaskUrlHelper.normalizeUrl(url);
		titleHeight = getResources().getDimension(R.dimen.title_height);// 标题高度
		titleHeight = ScreenUtils.toDp(this, titleHeight);
		taskId = getIntent().getIntExtra("taskId", 0);
		templateId = getIntent().getIntExtra("templateId", 0);
		taskTitle = getIntent().getStringExtra("taskTitle");
		taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskInfo");
		isWanted = getIntent().getBooleanExtra("isWanted", false);// 是否为地点上任务
		isWantedNeedCheck = getIntent().getIntExtra("isWantedNeedCheck", 0);// 是否需要审核
		// Parameters are appended only to a non-empty URL; e.g. templateId 5, taskId 7, empty
		// address, screen 1920 and status bar 60 give "?address=&taskform=5&clientH=1860", and
		// debug builds also add "&customTaskId=7".
		if (!StringUtils.isEmpty((CharSequence) url)) {
			String encodeAddress = "";
			try {
				// encodeAddress stays empty when there is no current address or when encoding
				// fails, so the address parameter is sent blank rather than omitted.
				if (!StringUtils.isEmpty((CharSequence) LocationUtils.getCurrentAddress())) {
					encodeAddress = URLEncoder.encode(LocationUtils.getCurrentAddress(), "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (LibConfig.DEBUG) {
				url += "?address="+encodeAddress+"&taskform=" + templateId + "&customTaskId=" + taskId + "&clientH=" + 
				(screenHeight - ScreenUtils.getStatusBarHeight(DynamicTaskActivity.this));
			} else {
				url += "?address="+encodeAddress+"&taskform=" + templateId  + "&clientH=" + (screenHeight - ScreenUtils.getStatusBarHeight(DynamicTaskActivity.this));
			}

			LogUtils.d("url=" + url);
		}
	}

	/** 初始化控件 */
	private void initViews() {
		setTitleBarVisible(false);
		loadingDialog = ImageLoaderHelper.create(context19, false);
		noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(taskTitle);
		leftButton = (ImageButton) findViewById(R.id.leftButton);
		webView = (BaseWebView) findViewById(R.id.webview);
		submitButton = (Button) findViewById(R.id.submitButton);
		saveButton = (Button) findViewById(R.id.saveButton);
		// Tasks taken at a place (isWanted) can only be submitted, not saved.
		if (isWanted) {// 地点上任务不显示保存按钮
			saveButton.setVisibility(View.GONE);
		} else {
			saveButton.setVisibility(View.VISIBLE);
		}
		submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
	}

	/** 绑定单击监听器 */
	private void bindClickListeners() {
		leftButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	/** 初始化 WebView控件 */
	private void initWebView() {
		webView.applyConfig(WebConfig.DEFAULT);
		webView.initSettings();
		// Page script reaches the JsInterface methods through the name "stub".
		webView.addJavascriptInterface(new JsInterface(), "stub");
		// The cookie is synced before loadPage so the first page request already carries the
		// session.
		webView.syncCookie(DynamicTaskActivity.this, url, TaskUrlHelper.buildCookie(DynamicTaskActivity.this));
		webView.setWebViewCallback(new WebViewCallback(this));
		webView.loadPage(url, true);
	}

	/** 显示有效时间 */
	private void showValidTime() {
		// 有效时间不为空时, 显示有效时间部分
		if (taskInfo != null && !StringUtils.isEmpty((CharSequence) taskInfo.getTaskValidTime())) {
			timeLayout.setVisibility(View.VISIBLE);
			timeTextView.setText(taskInfo.getTaskValidTime());
		}
	}

	/** 提交完成后的 JsInterface */
	private class JsInterface {
		@android.webkit.JavascriptInterface
		public void showWebViewContent(final String content) {
			// An empty response or any code other than 10000 and 11000 is treated as a network
			// error.
			if (!ResponseUtils.isEmpty(content)) {
				// 10000: 需要登录
				if (ResponseUtils.getCode(content) == 10000) {
					Intent intent = new Intent(context19, LoginActivity.class);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 1);
					ToastUtils.show(DynamicTaskActivity.this.context19, ResponseUtils.getMessage(content), 1);
				} else if (ResponseUtils.getCode(content) == 11000) {
					String catchMessage = ResponseUtils.getMessage(content);
					if (!StringUtils.isEmpty((CharSequence) catchMessage))
						ToastUtils.show(context19, catchMessage, 1);
				} else {// 网络连接错误
					showNetworkError();
				}
			} else {// 网络连接错误
				showNetworkError();
			}
		}

		@android.webkit.JavascriptInterface
		public void showImage() {
			showImage2();
		}

		@android.webkit.JavascriptInterface
		public void dismissImage() {
			dismissImage2();
		}

		@android.webkit.JavascriptInterface
		public void getInfoData(final String result) {
			LogUtils.d("result===" + result);
			handleInfoData(result);
		}

		@android.webkit.JavascriptInterface
		public void selectPhoto(boolean owReupload, boolean ablePiCCut, int index) {
			selectPhoto2(owReupload, ablePiCCut, index);
		}
	}

	/** 提交任务 */
	final void submitTask() {
		// The path takes longitude, latitude, then taskId; e.g. 116.4, 39.9 and 7 give
		// "/template/newSubmitTask/116.4/39.9/7" before the host is prefixed.
		String url = "/template/newSubmitTask/%1$s/%2$s/%3$s";
		// 求url值
		url = String.format(url, LocationUtils.getCurrentLongitude(), LocationUtils.getCurrentLatitude(), this.taskId);
		url = UrlUtils.getFullUrl(url);
		LogUtils.d("url============" + url);
		TaskFormData taskData = new TaskFormData();
		taskData.setOffLine(false);
		taskData.setFormDataJson(formDataJson);
		LogUtils.d("taskData====" + taskData.toString());
		JSONObject jsonObject =null;

		// If the form data cannot be turned into a JSONObject, jsonObject stays null and the
		// request below is still sent with it.
		try {
			jsonObject = new JSONObject(JsonUtils.toJson(taskData));
			LogUtils.d("jsonObject=" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 发送请求
		sendRequest(1, url, jsonObject, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.leftButton) {
			// 离开当前页面
			confirmExit();
		} else if (id == R.id.submitButton) {
			// Offline, the location dialog is shown instead; the submit and save handlers then
			// repeat a connectivity check through NetworkUtil.
			if (!NetworkUtils.isAvailable(context19)) {
				LocationDialogs.showDialog(context19);
			}else{
				onSubmitClick();
			}

		} else if (id == R.id.saveButton) {
			if (!NetworkUtils.isAvailable(context19)) {
				LocationDialogs.showDialog(context19);
			}else{
				onSaveClick();
			}

		} else if (id == R.id.noNetworkLayout) {
			// 重新加载url
			webView.loadPage(url, true);
		}
	}

	/** 显示保存成功的提示框 */
	private void showSaveSuccessDialog() {
		// Not cancelable, so the user must pick either checking the task or going home.
		final BaseDialog dialog = new BaseDialog(context19, R.style.baseDialog);
		dialog.setTitleRes(R.string.hint);
		dialog.setCancelable(false);
		dialog.setMessageRes(R.string.dynamic_task_save_success_content);
		dialog.setLeftButton(getString(R.string.check), new SaveSuccessCheckListener(this, dialog));
		dialog.setRightButton(getString(R.string.back_home),
				new SaveSuccessHomeListener(this, dialog));
		dialog.show();
	}

	/**
	 * 保存任务到本地数据库
	 * 
	 * @param taskFormData
	 *            任务信息
	 * @param formData
	 *            内部数据
	 */
	private void saveTaskLocally(String taskFormData, String formData) {
		// 内部数据, 基本信息和照片集合
		String itemsJson = "";
		// Empty form data or "[]" leaves itemsJson as "", and the task is still stored.
		if (!StringUtils.isEmpty((CharSequence) formData) && !formData.equals("[]")) {
			formItems.clear();
			// Assigns a freshly parsed list, so the clear() above only empties the previous list
			// object.
			formItems = OperationProvider.parseItems(formData);
			itemsJson = JsonUtils.listToJson(formItems);
		}

		// The saved-success dialog is shown only after the insert call has returned.
		taskManager.insertTask(DynamicTaskFactory.create(taskInfo, taskFormData, itemsJson));
		showSaveSuccessDialog();
	}

	/** 保存事件 : 调用JS获取数据后, 将数据保存, 并显示保存成功的提示框, 可重新编辑任务或返回主页 */
	private void onSaveClick() {
		// 判断用户是否登录
		if (UserSession.isLogin()) {
			if (NetworkUtil.isNetworkConnected(context19)) {
				// 保存任务
				submitType = 2;
				// Asks the page for its data; the result arrives later through the bridge's
				// getInfoData.
				webView.loadUrl("javascript:global()");
			} else {
				ToastUtils.show(context19, getString(ResourceUtil.getStringId(context19, "adq_network_fail")),
						0);
			}
		} else {
			// 未登录, 跳转登录页
			intent = new Intent(context19, LoginActivity.class);
			startActivity(intent);
		}
	}

	/** 提交事件 */
	final void onSubmitClick() {
		// 判断用户是否登录
		if (UserSession.isLogin()) {
			if (NetworkUtil.isNetworkConnected(context19)) {
				// 提交任务
				submitType = 1;
				webView.loadUrl("javascript:global()");
			} else {
				// Offline submission shows the retry dialog here, whereas offline save only shows
				// a toast.
				showSubmitFailDialog(getString(R.string.task_submit_fail_content),
						getString(R.string.task_submit_fail));
			}
		} else {
			// 未登录, 跳转登录页
			intent = new Intent(context19, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 离开当前页面时是否确认放弃数据
	 */
	protected void confirmExit() {
		// Both buttons get listeners that hold the dialog so they can dismiss it.
		final BaseDialog exitDialog = new BaseDialog(this, R.style.baseDialog);
		exitDialog.setTitleRes(R.string.hint);
		exitDialog.setMessageRes(R.string.task_save_hint);
		exitDialog.setLeftButton(getString(R.string.cancel), new ExitCancelListener(this, exitDialog));
		exitDialog.setRightButton(getString(R.string.ok), new ExitConfirmListener(this, exitDialog));
		exitDialog.show();
	}

	/** 显示数据提交失败的Dialog */
	private void showSubmitFailDialog(String nessageText, String titleText) {
		final BaseDialog dialog = new BaseDialog(context19, R.style.baseDialog);
		// Not cancelable, so the user must choose between resubmitting and OK.
		dialog.setCancelable(false);
		dialog.setTitleText(titleText);
		dialog.setMessageText(nessageText);
		dialog.setLeftButton(getString(R.string.repeat_submit), new SubmitFailRepeatListener(this, dialog));
		dialog.setRightButton(getString(R.string.ok), new SubmitFailOkListener(this, dialog));
		dialog.show();
	}

	/** 显示提交出错的Dialog */
	private void showErrorDialog(String nessageText, String titleText) {
		// A single-button dialog whose listener receives the activity, used for server-side
		// rejections.
		final ConfirmDialog dialog = new ConfirmDialog(context19,
				R.style.baseDialog, new ErrorHomeListener(this));
		dialog.setCancelable(false);
		dialog.setTitleText(titleText);
		dialog.setMessageText(nessageText);
		dialog.setButtonText(getString(R.string.back_home));
		dialog.show();
	}

	/** 关闭任务页, 返回主页 */
	final void returnHome() {
		// Closes the task detail and in-progress activities on the stack before opening home on
		// tab 0, then finishes itself.
		ActivityStack.getInstance().finishActivity(DynamicTaskWebviewDetailActivity.class);
		ActivityStack.getInstance().finishActivity(DoingTaskActivity.class);
		intent = new Intent(context19, HomeActivity.class);
		intent.putExtra("switchTab", true);
		intent.putExtra("position", 0);
		startActivity(intent);
		finish();
	}

	/** 解析表单数据并上传 */
	private void loadFormItems(String formData) {
		// The parsed list replaces formItems and is uploaded only when connected; offline, nothing
		// is uploaded and no message is shown.
		formItems.clear();
		formItems = OperationProvider.parseItems(formData);
		if(NetworkUtil.isNetworkConnected(context19))
		{
			// The loading view is shown before the upload task starts so it covers the whole
			// upload.
			loadingDialog.showLoading();
			new FeedbackUploadTask(context19, new FormLoadCallback(this), false, formItems).execute();
		}
	}

	/** Activity销毁时,释放WebView */
	@Override
	protected void onDestroy() {
		// The WebView is stripped of child views and destroyed after the superclass teardown, and
		// only if it was created.
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/** 显示Loading界面 => JsInterface adapter */
	private void showImage2() {
		// Bridge calls arrive on a non-UI thread, so view changes are posted to the UI thread.
		runOnUiThread(new RunOnUiShowImage(this));
	}

	/** 隐藏Loading界面 => JsInterface adapter */
	private void dismissImage2() {
		runOnUiThread(new RunOnUiDismissImage(this));
	}

	/** 隐藏键盘 */
	private void hideKeyboard() {
		// Asks the page to drop focus first, then hides the soft keyboard using the submit bar's
		// window token.
		webView.loadUrl("javascript:removeFocus()");
		InputMethodManager mInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(submitLayout.getWindowToken(), 0);
	}

	/** 调用此方法显示弹出菜单 */
	public void showPopup(int index, boolean isMovieTaken, boolean isResize) {
		// 先隐藏键盘
		hideKeyboard();
		// The index is remembered so the result of a later gallery pick can be matched to this
		// form field.
		pendingIndex = index;
		// 设置菜单窗对象
		popupMenu = new OperationMenu(this, new PopupItemListener(this,
				index), OperationProvider
				.getOperations(isMovieTaken, isResize));
		popupMenu.showMenu(submitLayout);
	}

	// 完成回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the login return, 10 the camera photo and 11 the gallery pick.
		String path = null;
		String fileName = null;
		switch (requestCode) {
			// 完成登录后回调
			case 1:
				if (resultCode == RESULT_OK) {
					webView.syncCookie(DynamicTaskActivity.this, url,
							TaskUrlHelper.buildCookie(DynamicTaskActivity.this));
					webView.loadPage(url, true);
				}
				break;
			case 10:
				// Only acts when a camera Uri exists; the page receives the photo's path and its
				// own file name.
				if (photoUri != null && resultCode == RESULT_OK) {
					path = photoUri.getPath();
					String name = new File(path).getName();
					String json = PhotoJsonHelper.toJson(path, name);
					String script = "javascript:setPhoto('" + json + "')";
					webView.loadUrl(script);
				}
				break;
			case 11:
				if (data != null) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Looks up the picked image's file path through the media DATA column.
					Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					if (cursor != null) {
						fileName = NameUtils.createFileName(3, taskId, pendingIndex);
						// A cursor with no row or without the DATA column is closed and the result
						// ignored.
						if (!cursor.moveToFirst() || cursor.getColumnIndex(proj[0]) < 0) {
							cursor.close();
							break;
						}
						int index = cursor.getColumnIndex(proj[0]);
						path = cursor.getString(index);
						cursor.close();
						// The page gets the original path with the generated name, and the file is
						// then copied under that name into the photo directory.
						String json = PhotoJsonHelper.toJson(path, fileName);
						String script = "javascript:setPhoto('" + json + "')";
						webView.loadUrl(script);
						FileUtils.copyFile(path, FileUtils.createFile("/welvevio/vega/photo/", fileName)
								.getAbsolutePath());
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRequestStart(int id) {
		super.onRequestStart(id);
		// Any visible loading view is dismissed when a request starts.
		loadingDialog.dismissLoading();
	}

	@Override
	protected void onRequestError(int id) {
		super.onRequestError(id);
		// Any request failure reveals the no-network layout, and tapping it reloads the page.
		noNetworkLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRequestSuccess(JSONObject jsonObj, int id) {
		loadingDialog.dismissLoading();
		// The helper's stack is cleared before moving to the success page; audit days come from
		// taskInfo, or isWantedNeedCheck when it is null.
		ActivityStackHelper.clear();
		// 跳转任务-成功提交
		TaskJumpHelper.toSubmitSuccess(context19, taskInfo != null ? taskInfo.getAuditDays() : isWantedNeedCheck);
		LogUtils.d("jsonObj=" + jsonObj.toString());
	}

	/** 监听返回键 */
	@Override
	public void onBackPressed() {
		// With the native title bar visible, back asks for confirmation; otherwise the page
		// handles back through preventAndroidEvent().
		if (titleLayout.getVisibility() == View.VISIBLE) {
			confirmExit();
		}
		else {
			String script = "javascript:preventAndroidEvent()";
			webView.loadUrl(script);
		}
	}

	/** 显示无网络布局 */
	final void reloadWebView() {
		// Clears the page and shows the no-network layout, whose tap reloads the URL.
		webView.clearContent();
		noNetworkLayout.setVisibility(View.VISIBLE);
	}

	/** 显示网络错误的Dialog => JsInterface adapter */
	private void showNetworkError() {
		// The load error flag is set on the calling thread; only the visible part is posted to the
		// UI thread.
		webView.setLoadError(true);
		runOnUiThread(new RunOnUiShowNetworkError(this));
	}

	/** 处理未完成、挂起及完成任务 => JsInterface adapter */
	private void handleInfoData(String formData) {
		// Passes the page's form data to a UI-thread runnable together with the activity.
		runOnUiThread(new RunOnUiHandleInfo(this, formData));
	}

	/** 选择照片 => JsInterface adapter */
	private void selectPhoto2(boolean isMovieTaken, boolean isResize, int index) {
		// The bridge's argument order is kept as-is here and passed on to the runnable along with
		// the index.
		runOnUiThread(new RunOnUiSelectPhoto(this, index, isMovieTaken, isResize));
	}

	@Override
	protected void onRequestResult(int id, int code) {
		// Loading is dismissed before any result handling so the dialogs below are not covered.
		loadingDialog.dismissLoading();
		super.onRequestResult(id, code);
		// Branches on the id argument: 306 opens the redo-success page, 11000 shows an error
		// dialog, 10000 does nothing here, and any other id shows the submit-failure dialog.
		if (id == 306) {
			TaskJumpHelper.toRedoSuccess(context19);
		}
		else if (id == 11000) {
			if (!StringUtils.isEmpty((CharSequence) getErrorMessage())) {
				// A message "Title&&Body" shows title "Title" and body "Body"; a message without
				// "&&" is shown as the body under the generic hint title, and an empty message
				// shows nothing.
				String[] messages = getErrorMessage().split("&&");
				if (messages.length > 1) {
					showErrorDialog(messages[1], messages[0]);
				} else {
					showErrorDialog(messages[0], getString(R.string.hint));
				}
			}
		} else if (id != 10000) {
			// 提交失败
			showSubmitFailDialog(getString(R.string.task_submit_fail_content),
					getString(R.string.task_submit_fail));
		}
	}
}
