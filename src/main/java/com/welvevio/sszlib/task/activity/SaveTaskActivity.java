/*
 * Shows the tasks saved in the local database and sends them to the server, either one at a time
 * from a row or as a batch of the rows the user has chosen. The list comes from a background query
 * whose result reaches dataHandler. A submit first uploads the photos listed in the task's photo
 * JSON, if any, and only then posts the form; each server reply or failure ends in
 * taskSubmitResult. In batch mode, isBatch, isContinueTask and the success and fail lists are
 * shared by all submits in flight. The batch ends when the two list sizes add up to the number
 * chosen: successful tasks are then removed from the list and the database, and failed ones are
 * written back. A static progress dialog, updated through handler messages, shows the running
 * count.
 */
package com.welvevio.sszlib.task.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.AppConstant;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.utils.LoadingDialogUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.SharedPreferencesData;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.db.manager.DynamicTaskManager;
import com.welvevio.sszlib.db.vo.DynamicTaskVO;
import com.welvevio.sszlib.multitask.utils.DeleteTaskImageUtils;
import com.welvevio.sszlib.multitask.utils.FormInfoUtils;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.task.adapter.SaveTaskAdapter;
import com.welvevio.sszlib.task.task.DeleteMoreDBAsyncTask;
import com.welvevio.sszlib.task.task.QueryTaskDBAsyncTask;
import com.welvevio.sszlib.task.task.UpdateDBAsyncTask;
import com.welvevio.sszlib.task.task.UpdateMoreDBAsyncTask;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.utils.ImageUtils;
import com.welvevio.sszlib.utils.SwitchActivityUtils;
import com.welvevio.sszlib.utils.UmengCustomEventManager;
import com.welvevio.sszlib.utils.upload.task.ALiYunUploadAsyncTask;
import com.welvevio.sszlib.widget.SubmitAllTaskDialog;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.template.TaskFormData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存任务
 *
 */
public class SaveTaskActivity extends BaseRequestActivity {
    private RefreshListView saveListView;
    private View noContentLayout;
    private View noNetworkLayout;
    private Button submitButton;
    private Handler dataHandler;
    private SaveTaskAdapter saveTaskAdapter;
    private DynamicTaskManager taskManager;
    /**
     * Rows shown by the list; it is the list handed to the adapter at construction, and row
     * positions from the adapter index into it.
     */
    private List<DynamicTaskVO> taskList = new ArrayList<DynamicTaskVO>();
    /**
     * Tasks chosen for the current batch, taken from the adapter's choice list when the batch
     * starts; its size is the target the success and fail counts must reach.
     */
    private List<DynamicTaskVO> submitList = new ArrayList<DynamicTaskVO>();
    private List<DynamicTaskVO> submitSuccessList = new ArrayList<>();
    private List<DynamicTaskVO> submitFailList = new ArrayList<>();
    /**
     * Static so the static showAllTaskResultDialog can store it; dataHandler updates it during a
     * batch and onDestroy dismisses and clears it.
     */
    private static SubmitAllTaskDialog taskFailDialog;
    private LinearLayout operateLayout;
    /**
     * Set to 1 by a pull-to-refresh so the next query result replaces the rows; it stays 0 for the
     * first load in onCreate.
     */
    private int refreshStatus;
    /**
     * Task of the most recent single submit; the response handling and the retry dialog both read
     * it.
     */
    private DynamicTaskVO dynamicTaskVO;
    /**
     * Message codes: the first two tag background database results, and the 1000x ones drive the
     * batch progress dialog.
     */
    private static final int DB_DELETE_MORE = 1;
    private static final int DB_QUERY_PAGE = 2;
    private static final int TASK_STATE_UPDATE = 10001;
    private static final int TASK_STATE_FAIL = 10002;
    private static final int TASK_STATE_COMPELETE = 10003;
    private Context mContext;
    private RelativeLayout pop;
    Intent mIntent;
    int lastTaskID;

    /**
     * 是否正在批量提交
     */
    private boolean isBatch = false;
    ArrayList<PicInfoVo> picInfoList = new ArrayList<PicInfoVo>();
    ArrayList<PicInfoVo> picInfoLists = new ArrayList<PicInfoVo>();
    private static ImageView iv;
    /**
     * Row index of the single task being submitted, used to remove that row once the server
     * accepts it.
     */
    private int taskPosition = 0;
    private LoadingDialogUtils loadingDialog;
    /**
     * Number of tasks in the current batch, shown as the total in the progress dialog text.
     */
    private int submitTaskNumber = 0;
    /**
     * Gate checked before each new submit; it is cleared when the server reports a login error.
     */
    private boolean isContinueTask = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_saving_activity);
        mContext = this;
        taskManager = new DynamicTaskManager(this);
        setupViews();
        setListeners();
        requestList();
    }

    private void setupViews() {
        // The loading dialog covers single submits only; in batch mode the progress dialog is
        // shown instead.
        loadingDialog = LoadingDialogUtils.getInstance(mContext, false);
        pop = (RelativeLayout) findViewById(R.id.pop);
        setTitleText(R.string.task_saving_task_title);
        getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        saveListView = (RefreshListView) findViewById(R.id.saveListView);
        saveListView.setLoadingMoreEnable(false);
        saveTaskAdapter = new SaveTaskAdapter(this, taskList);
        saveListView.setAdapter(saveTaskAdapter);
        noContentLayout = findViewById(R.id.noContentLayout);
        noNetworkLayout = findViewById(R.id.noNetworkLayout);
        submitButton = (Button) findViewById(R.id.submitButton);
        operateLayout = (LinearLayout) findViewById(R.id.operateLayout);
        operateLayout.setVisibility(View.GONE);
        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread, so view changes from background task results are made
                // here.
                switch (msg.what) {
                    case DB_DELETE_MORE :
                        Boolean isSuccess = (Boolean) msg.obj;
                        // The delete result is read here but leads to no further step; the rows
                        // were already removed from the adapter before the delete ran.
                        if (isSuccess && isBatch) {
                        }
                        break;
                    case DB_QUERY_PAGE :
                        // The refresh indicator is stopped even when msg.obj is null, in which
                        // case the views are left as they were.
                        saveListView.onRefreshFinish();
                        if (msg.obj != null) {
                            List<DynamicTaskVO> list = (List<DynamicTaskVO>) msg.obj;
                            // Both blocks below give the same result: an empty list shows the
                            // empty-state view and hides the submit bar, and any rows do the
                            // reverse.
                            if (list.isEmpty()) {
                                operateLayout.setVisibility(View.GONE);
                                noContentLayout.setVisibility(View.VISIBLE);
                            } else {
                                operateLayout.setVisibility(View.VISIBLE);
                                noContentLayout.setVisibility(View.GONE);
                            }
                            if (list.size() > 0) {
                                // After a pull-to-refresh the old rows are cleared first so the
                                // query result replaces them instead of being added to them.
                                if (refreshStatus == 1) {
                                    taskList.clear();
                                    saveTaskAdapter.updateList(list);
                                } else {
                                    saveTaskAdapter.updateList(list);
                                }
                                saveListView.setPullToRefreshEnable(true);
                                operateLayout.setVisibility(View.VISIBLE);
                                noContentLayout.setVisibility(View.GONE);
                            } else {
                                noContentLayout.setVisibility(View.VISIBLE);
                                operateLayout.setVisibility(View.GONE);
                            }
                            // The chosen rows may have changed with the new data, so the count on
                            // the batch button is recomputed.
                            updateButtonState();
                        }
                        break;
                    case SaveTaskActivity.TASK_STATE_UPDATE :
                        // The dialog may already be cleared by onDestroy when a late message
                        // arrives, so the null check guards both dialog cases.
                        if (taskFailDialog == null) {
                            break;
                        }
                        // Refreshes the "done of total" text while the button stays grey,
                        // unclickable and labelled as submitting.
                        taskFailDialog.setContentText(mContext.getString(R.string.batch_task_result_hint, submitTaskNumber,
                                submitSuccessList.size()));
                        taskFailDialog.getLinearLayout().setClickable(false);
                        taskFailDialog.getTv().setTextColor(ContextCompat.getColor(SaveTaskActivity.this.mContext, R.color.text_grey_808080));
                        taskFailDialog.setButtonText(mContext.getString(R.string.submitting));
                        break;
                    case SaveTaskActivity.TASK_STATE_FAIL :
                        break;
                    case SaveTaskActivity.TASK_STATE_COMPELETE :
                        if (taskFailDialog == null) {
                            break;
                        }
                        // At the end of a batch the spinner stops and the button becomes
                        // clickable, labelled OK, in the normal text colour.
                        taskFailDialog.setContentText(mContext.getString(R.string.batch_task_result_hint, submitTaskNumber,
                                submitSuccessList.size()));
                        iv.clearAnimation();
                        iv.setVisibility(View.GONE);
                        taskFailDialog.getTv().setTextColor(ContextCompat.getColor(SaveTaskActivity.this.mContext, R.color.dialog_text_select));
                        taskFailDialog.getLinearLayout().setClickable(true);
                        taskFailDialog.setButtonText(mContext.getString(R.string.ok));
                        break;
                }
            }
        };
    }

    /**
     * Pull-to-refresh entry: marks the load as a replacement, then reruns the same database query
     * as the first load.
     */
    private void refresh() {
        refreshStatus = 1;
        requestList();
    }

    private void setListeners() {
        submitButton.setOnClickListener(this);
        getNavigationBar().getLeftButton().setOnClickListener(this);
        saveListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMoreData() {

            }
        });
        saveTaskAdapter.setAdapterListener(new SaveTaskAdapter.AdapterListener() {
            @Override
            public void submitTask(int position) {
                submitTaskInfo(position);
            }

            @Override
            public void delete(int position) {
                deleteTask(position);
            }
        });

        noNetworkLayout.setOnClickListener(this);
    }

    /**
     * Single-task submit. A task with photo JSON uploads its photos first and posts the form from
     * the upload callback; a task without photos resets picInfoList to empty and posts at once
     * behind the loading dialog.
     */
    private void submitTaskInfo(int position) {
        taskPosition = position;
        dynamicTaskVO = taskList.get(position);
        if (dynamicTaskVO != null) {
            if (!StringUtils.isEmpty(dynamicTaskVO.getTaskPhotoInfo())) {
                uploadPicture(dynamicTaskVO);
            } else {
                picInfoList = new ArrayList<PicInfoVo>();
                loadingDialog.show();
                requestTaskSubmit(dynamicTaskVO);
            }
        }
    }

    /**
     * Handles each server reply, with null meaning a request or upload failure. In batch mode
     * every call files the task as a success or a failure, then checks whether the batch is done;
     * in single mode it finishes the one submit shown behind the loading dialog.
     */
    private void taskSubmitResult(JSONObject jsonObj, DynamicTaskVO dynamicTaskVO) {
        if (isBatch) {
            try {
                if (jsonObj == null) {
                    submitFailList.add(dynamicTaskVO);
                    submitFailed();
                } else if (jsonObj.has("success") && jsonObj.getBoolean("success") && jsonObj.has("result")) {
                    submitSuccessList.add(dynamicTaskVO);
                    UmengCustomEventManager.taskType(mContext, dynamicTaskVO.getTaskType());
                } else {
                    // optInt returns 0 when "code" is absent, so a failure with no code only gets
                    // filed, with no error text set.
                    if (jsonObj.optInt("code") == ErrorCode.TASK_CLOSED) {
                        dynamicTaskVO.setErrorInfo(getString(R.string.task_overdue));
                    } else if (jsonObj.optInt("code") == ErrorCode.TASK_DEFAULT_MESSAGE) {
                        dynamicTaskVO.setErrorInfo(getString(R.string.task_message_error));
                    } else if (jsonObj.optInt("code") == ErrorCode.USER_LOGIN_ERROR) {
                        // Setting this to false stops later upload callbacks and loop passes from
                        // starting a submit. A RESULT_OK return from the login screen (request
                        // 10000, see onActivityResult) or a new batch sets it back to true.
                        isContinueTask = false;
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 10000);
                        ToastUtils.showToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                        loadingDialog.dismiss();
                    }
                    // A login error still counts as a failure, so the batch total can still be
                    // reached.
                    submitFailList.add(dynamicTaskVO);
                    submitFailed();
                }

                // 如果全部提交完毕
                if ((submitSuccessList.size() + submitFailList.size()) == submitList.size()) {
                    loadingDialog.dismiss();
                    ImageUtils.deleteSmallImage();
                    // 全部完成后查询所有成功的任务并删除图片
                    deleteAllSuccessTaskImage();
                    isBatch = false;
                    // Successful rows are removed from the adapter before the database delete
                    // runs. updateView then writes back any failed tasks so their error text is
                    // stored.
                    if (submitSuccessList.size() > 0) {
                        saveTaskAdapter.removeSuccessTask(submitSuccessList);
                        deleteMore(submitSuccessList);
                        updateView();
                    } else {
                        saveTaskAdapter.notifyDataSetChanged();
                        updateView();
                    }
                    dataHandler.sendMessage(dataHandler.obtainMessage(SaveTaskActivity.TASK_STATE_COMPELETE));
                } else {
                    dataHandler.sendMessage(dataHandler.obtainMessage(SaveTaskActivity.TASK_STATE_UPDATE));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null reply in single mode returns at once, leaving the loading dialog as it is.
            if (jsonObj == null) {
                return;
            }
            loadingDialog.dismiss();
            ImageUtils.deleteSmallImage();
            try {
                // On success the local photo files are removed according to the stored auto-clear
                // setting, a task-type event is reported, and the row at taskPosition is deleted
                // from the database and the list.
                if (jsonObj.has("success") && jsonObj.getBoolean("success") && jsonObj.has("result")) {
                    // picInfoList holds the photos of the task submitted alone, and is empty when it has none.
                    DeleteTaskImageUtils.isDeleteTaskImage(SharedPreferencesData.getInstance().getBoolean("ALLOW_SELF_MOTION_CLEAR_FILE", AppConstant.IS_ALLOW_SELF_MOTION_CLEAR_FILE), picInfoList, false);
                    UmengCustomEventManager.taskType(mContext, dynamicTaskVO.getTaskType());
                    LogUtils.d("jsonObj=" + jsonObj.toString());
                    ToastUtils.showToast(mContext, getString(R.string.task_sumbit_success_title), Toast.LENGTH_SHORT);
                    deleteTask(taskPosition);
                } else {
                    if (jsonObj.has("code")) {
                        // getInt throws if "code" is not a number; that JSONException is caught
                        // below and skips the failure toast.
                        if (jsonObj.getInt("code") == ErrorCode.TASK_CLOSED) {
                            dynamicTaskVO.setErrorInfo(getString(R.string.task_overdue));
                        } else if (jsonObj.getInt("code") == ErrorCode.TASK_DEFAULT_MESSAGE) {
                            dynamicTaskVO.setErrorInfo(getString(R.string.task_message_error));
                        } else if (jsonObj.getInt("code") == ErrorCode.USER_LOGIN_ERROR) {
                            // Unlike batch mode, a login error here returns before the failure
                            // toast and before the task is written back.
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("type", 1);
                            startActivityForResult(intent, 10000);
                            ToastUtils.showToast(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT);
                            loadingDialog.dismiss();
                            return;
                        }
                    }
                    // Other failures keep the row and store the task again, so any error text set
                    // above is saved in the database.
                    ToastUtils.showToast(mContext, getString(R.string.dynamic_submit_task_fail), Toast.LENGTH_SHORT);
                    saveTaskAdapter.notifyDataSetChanged();
                    requestUpdateTask(dynamicTaskVO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts TASK_STATE_FAIL, which the handler currently answers with no action.
     */
    private void submitFailed() {
        dataHandler.sendMessage(dataHandler.obtainMessage(SaveTaskActivity.TASK_STATE_FAIL));
    }

    /**
     * 全部完成后查询所有成功的任务并删除图片
     */
    private void deleteAllSuccessTaskImage() {
        // For each successful task that has photo JSON, the photo list is parsed and passed, with
        // the stored auto-clear setting, to the same delete helper the single path uses, with true
        // as the last argument.
        if (submitSuccessList != null && submitSuccessList.size() > 0) {
            for (int i = 0; i < submitSuccessList.size(); i++) {
                String photoList = submitSuccessList.get(i).getTaskPhotoInfo();
                if (!StringUtils.isEmpty(photoList)) {
                    picInfoLists = (ArrayList<PicInfoVo>) GsonTools.getObjects(photoList, PicInfoVo.class);
                    DeleteTaskImageUtils.isDeleteTaskImage(SharedPreferencesData.getInstance().getBoolean("ALLOW_SELF_MOTION_CLEAR_FILE", AppConstant.IS_ALLOW_SELF_MOTION_CLEAR_FILE), picInfoLists, true);
                }
            }
        }
    }

    private void requestUpdateTask(DynamicTaskVO this_dynamicTaskVO) {
        // Writes the task back to the database; the new Handler has no handleMessage, so the
        // result is not acted on.
        UpdateDBAsyncTask updateDBAsyncTask = new UpdateDBAsyncTask(mContext, new Handler(), false, this_dynamicTaskVO);
        updateDBAsyncTask.execute();
    }

    /**
     * Builds the submit URL from the stored location and task id. Empty coordinates become "0":
     * for example, longitude "", latitude "31.2" and task 7 give
     * "/template/newSubmitTask/0/31.2/7".
     */
    private void requestTaskSubmit(final DynamicTaskVO dynamicTaskVO) {
        String longitude = "0";
        String latitude = "0";
        if (!StringUtils.isEmpty(dynamicTaskVO.getLongitude())) {
            longitude = dynamicTaskVO.getLongitude();
        }
        if (!StringUtils.isEmpty(dynamicTaskVO.getLatitude())) {
            latitude = dynamicTaskVO.getLatitude();
        }

        String url = CommonUtils.getRequestAddressUrl(String.format("/template/newSubmitTask/%1$s/%2$s/%3$s", longitude, latitude, dynamicTaskVO.getTaskID()));
        LogUtils.d("url============" + url);

        // The body is a TaskFormData marked offline that carries the task's form JSON. It is
        // turned to a JSON string with Gson and parsed back into a JSONObject; if parsing fails,
        // jsonObject stays null.
        TaskFormData taskData = new TaskFormData();
        taskData.setOffLine(true);
        taskData.setFormDataJson(FormInfoUtils.getFormInfo(dynamicTaskVO));
        LogUtils.d("taskData====" + taskData.toString());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonTools.class2String(taskData));
            LogUtils.d("jsonObject=" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyTools.sendRequest(Request.Method.POST, url, getCookies(), jsonObject, new VolleyTools.NetworkListener() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                super.onResponse(jsonObj);
                taskSubmitResult(jsonObj, dynamicTaskVO);
            }

            @Override
            public void onError(int errorCode) {
                // An error is passed on as a null reply, so batch mode counts it as a failure.
                super.onError(errorCode);
                getLoadingDialogUtils().dismiss();
                taskSubmitResult(null, dynamicTaskVO);
            }
        });
    }

    /**
     * Positions at or past the list size are ignored, so a stale index after the list changes
     * deletes nothing.
     */
    private void deleteTask(int position) {
        if (position < taskList.size()) {
            taskManager.deleteTask(taskList.get(position).getTaskID());
            saveTaskAdapter.remove(position);
            updateView();
        }
    }

    /**
     * Matches the empty-state view and the submit bar to the rows left, then either writes back
     * the failed tasks or updates the button at once.
     */
    private void updateView() {
        if (taskList.isEmpty()) {
            noContentLayout.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.GONE);
        } else {
            operateLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
        }

        if (!submitFailList.isEmpty()) {
            // When failures exist, the button state is updated only after the database write
            // reports back.
            requestUpdateList();
        } else {
            updateButtonState();
        }
    }

    private void requestUpdateList() {
        UpdateMoreDBAsyncTask updateDBAsyncTaskHandler = new UpdateMoreDBAsyncTask(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateButtonState();
            }
        }, false, submitFailList);
        updateDBAsyncTaskHandler.execute();
    }

    private void requestList() {
        // Loads the saved tasks in the background; the result arrives at dataHandler as
        // DB_QUERY_PAGE.
        QueryTaskDBAsyncTask taskDBAsyncTask = new QueryTaskDBAsyncTask(mContext, dataHandler, true);
        taskDBAsyncTask.setMessageWhat(DB_QUERY_PAGE);
        taskDBAsyncTask.execute();
    }

    /**
     * Retry dialog: it cannot be cancelled, the left button retries through submitTask and the
     * right button only closes it.
     */
    private void showTaskFailDialog(String SubmitFailString) {
        final BaseDialog taskFailDialog = new BaseDialog(mContext, R.style.baseDialog);
        taskFailDialog.setCancelable(false);
        taskFailDialog.setTitleText(R.string.task_submit_fail);
        taskFailDialog.setContentText(SubmitFailString);
        taskFailDialog.setLeftButton(getString(R.string.repeat_submit), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                taskFailDialog.dismiss();
                submitTask();
            }
        });
        taskFailDialog.setRightButton(getString(R.string.ok), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                taskFailDialog.dismiss();
            }
        });
        taskFailDialog.show();
    }

    /**
     * Retries the current single task. It needs a logged-in user (otherwise the login screen
     * opens) and a network (otherwise the retry dialog shows again); only a task with photo JSON
     * is sent, through the upload path.
     */
    private void submitTask() {
        if (AppUserManager.isLogin()) {
            if (NetWorkUtils.isConnectNetWork(mContext)) {
                if (!StringUtils.isEmpty(dynamicTaskVO.getTaskPhotoInfo())) {
                    uploadPicture(dynamicTaskVO);
                }
            } else {
                showTaskFailDialog(getString(R.string.task_submit_fail_content));
            }
        } else {
            mIntent = new Intent(mContext, LoginActivity.class);
            startActivity(mIntent);
        }
    }

    /**
     * Parses the photo JSON into picInfoList, uploads those photos, then submits the form from the
     * callback. With no network it returns and no callback follows.
     */
    private void uploadPicture(final DynamicTaskVO dynamicTaskVO) {
        String list = dynamicTaskVO.getTaskPhotoInfo();
        if (!StringUtils.isEmpty(list)) {
            picInfoList = (ArrayList<PicInfoVo>) GsonTools.getObjects(list, PicInfoVo.class);

            if (NetWorkUtils.isConnectNetWork(mContext)) {
                if (!isBatch) {
                    loadingDialog.show();
                }
                ALiYunUploadAsyncTask ALiYunUploadAsyncTask = new ALiYunUploadAsyncTask(mContext, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The upload reports success as a Boolean in msg.obj.
                        Boolean result = (Boolean) msg.obj;
                        if (result) {
                            // After a login error a finished upload does not submit; in batch mode
                            // the task is counted as a failure so the batch total can still be
                            // reached.
                            if (isContinueTask) {
                                requestTaskSubmit(dynamicTaskVO);
                            } else if (isBatch) {
                                taskSubmitResult(null, dynamicTaskVO);
                            }
                        } else {
                            loadingDialog.dismiss();
                            // A failed upload in batch mode is filed as a failure through
                            // taskSubmitResult; in single mode only the loading dialog closes.
                            if (isBatch) {
                                taskSubmitResult(null, dynamicTaskVO);
                                submitFailed();
                            }
                            LogUtils.d(mContext.getString(R.string.dynamic_submit_task_fail));
                        }
                    }
                }, false, picInfoList);
                ALiYunUploadAsyncTask.execute();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id != R.id.noNetworkLayout) {
            if (id == R.id.submitButton) {
                submitMoreTask();
            } else if (id == R.id.adq_leftButton) {
                back();
            }
        }
    }

    /**
     * Batch entry: with no network a message is shown, and on a network other than Wi-Fi the user
     * must confirm before the batch starts.
     */
    private void submitMoreTask() {
        if (NetWorkUtils.isConnectNetWork(mContext)) {
            if (NetWorkUtils.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
                showNoWifiDialog();
            } else {
                continueSubmitTask();
            }
        } else {
            showNetWorkFailMessage(mContext);
        }
    }

    private void continueSubmitTask() {
        // The lists and flags are reset before the choice list is read, so counts from an earlier
        // batch don't affect the completion test.
        resetData();
        isBatch = true;
        isContinueTask = true;
        submitSuccessList.clear();
        submitList = saveTaskAdapter.getChoiceList();
        if (submitList == null || submitList.isEmpty()) {
            return;
        }
        submitTaskNumber = submitList.size();
        lastTaskID = submitList.get(submitList.size() - 1).getTaskID();
        // Shows the progress dialog at "0 of N" before any request starts, so dataHandler has a
        // dialog to update as replies arrive.
        SaveTaskActivity.showAllTaskResultDialog(mContext, submitTaskNumber, submitSuccessList.size());
        int taskListSize = submitList.size();
        for (int i = 0; i < taskListSize; i++) {
            // Each chosen task is either uploaded first or submitted at once; all requests run
            // together, and replies arrive later in taskSubmitResult in any order.
            if (isContinueTask) {
                DynamicTaskVO this_dynamicTaskVO = submitList.get(i);
                if (!StringUtils.isEmpty(this_dynamicTaskVO.getTaskPhotoInfo())) {
                    uploadPicture(this_dynamicTaskVO);
                } else {
                    requestTaskSubmit(this_dynamicTaskVO);
                }
            }
        }
    }

    /**
     * Builds the batch progress dialog with a spinning icon, grey text and a button that cannot be
     * clicked yet. The dialog and its icon are stored in static fields for dataHandler to update
     * and finish.
     */
    public static void showAllTaskResultDialog(Context context, int allTaskSize, int successSize) {
        taskFailDialog = new SubmitAllTaskDialog(context, R.style.baseDialog, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        taskFailDialog.setCancelable(false);
        taskFailDialog.setTitleText(R.string.task_submit_done);
        taskFailDialog.setContentText(context.getString(R.string.batch_task_result_hint, allTaskSize, successSize));
        taskFailDialog.setButtonText(context.getString(R.string.submitting));
        taskFailDialog.getLinearLayout().setClickable(false);
        taskFailDialog.getTv().setTextColor(ContextCompat.getColor(context, R.color.text_grey_808080));
        iv = taskFailDialog.getIv();
        iv.setVisibility(View.VISIBLE);
        // The linear interpolator keeps the rotation at a steady speed with no easing at the ends
        // of each turn.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv.startAnimation(operatingAnim);
        taskFailDialog.show();
    }

    /**
     * Confirms a batch on a network other than Wi-Fi: the left button cancels and the right button
     * starts the batch.
     */
    private void showNoWifiDialog() {
        final BaseDialog dialog = new BaseDialog(mContext, R.style.baseDialog);
        dialog.setTitleText(R.string.task_no_wifi_title);
        dialog.setContentText(R.string.task_no_wifi_content);
        dialog.setLeftButton(mContext.getString(R.string.task_no_wifi_cancel), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(mContext.getString(R.string.task_no_wifi_submit), new BaseDialog.ButtonListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                continueSubmitTask();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        SwitchActivityUtils.switchTab(mContext, 1, true);
    }

    /**
     * Clears the success and fail lists; the batch completion test depends on both starting empty.
     */
    private void resetData() {
        submitFailList.clear();
        submitSuccessList.clear();
    }

    /**
     * Sets the batch button from the adapter's choices: for example, 3 chosen rows give the
     * batch_submit_number text with 3, enabled; none give the plain label, disabled.
     */
    private void updateButtonState() {
        if (saveTaskAdapter.getChoiceList().isEmpty()) {
            submitButton.setEnabled(false);
            submitButton.setText(R.string.batch_submit);
        } else {
            submitButton.setText(getString(R.string.batch_submit_number, saveTaskAdapter.getChoiceList().size()));
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The static dialog and icon are dismissed and cleared so a later handler message finds
        // null and does nothing.
        super.onDestroy();
        if (taskFailDialog != null) {
            taskFailDialog.dismiss();
        }
        taskFailDialog = null;
        iv = null;
    }

    /**
     * Deletes the given tasks from the database in the background; the result is posted to
     * dataHandler as DB_DELETE_MORE.
     */
    private void deleteMore(List<DynamicTaskVO> list) {
        DeleteMoreDBAsyncTask deleteMoreDBAsyncTaskHandler = new DeleteMoreDBAsyncTask(mContext, dataHandler, true, list);
        deleteMoreDBAsyncTaskHandler.setMessageWhat(DB_DELETE_MORE);
        deleteMoreDBAsyncTaskHandler.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started from a submit (request 10000) reopens the gate for later
        // submits.
        if ((requestCode == 10000) && (resultCode == Activity.RESULT_OK)) {
            isContinueTask = true;
        }
    }
}
