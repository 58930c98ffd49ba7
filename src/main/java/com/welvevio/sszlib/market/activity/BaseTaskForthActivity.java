/*
 * Runs the last step of a survey task, where the user gives four ratings and a comment and then
 * submits either a village task (TaskUtils.TASK_TYPE 1) or a building task (TASK_TYPE 2). State is
 * shared with the other steps through static TaskUtils fields: the task VOs, TASK_TYPE, IS_CHANGE
 * and TIME_START. Submitting goes through a chain of calls. The next button validates the input,
 * copies it into the shared VO and sends a timeout check. A "not timed out" reply runs doTask,
 * which builds the payload and uploads the pictures. A successful upload, reported through
 * dataHanler, posts the commit. The commit reply or error then closes the flow or shows a dialog.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.common.AppManager;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetWorkUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.SingleButtonDialog;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseTaskActivity;
import com.welvevio.sszlib.db.vo.BaseTaskVO;
import com.welvevio.sszlib.market.utils.ShowDialogUtils;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.multitask.utils.PictureNameUtils;
import com.welvevio.sszlib.task.activity.WaitingSubmitTaskActivity;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.utils.ImageUtils;
import com.welvevio.sszlib.utils.LocationUtils;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.sszlib.utils.upload.task.ALiYunUploadAsyncTask;
import com.welvevio.sszlib.widget.flowview.FlowView;
import com.welvevio.vega.model.task.BuildingVO;
import com.welvevio.vega.model.task.VillageTaskInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTaskForthActivity extends BaseTaskActivity implements
		RatingBar.OnRatingBarChangeListener {
	/**
	 * Used as the request code of the timeout-check GET, not as a duration; it must differ from
	 * the commit codes 1 and 2 so that onResponseResult and handlerOnError can tell the replies
	 * apart.
	 */
	private static final int TIMEOUT = 1000;
	private EditText commmentEditText;
	private Button saveButton;
	private Button nextStepButton;
	private TextView remainTextView;
	private RatingBar environRatingbar;
	private RatingBar healthRatingbar;
	private RatingBar propertyRatingbar;
	private RatingBar securityRatingbar;
	private TextView environTextview;
	private TextView healthTextview;
	private TextView propertyTextview;
	private TextView securityTextview;

	private Context mContext;

	/**
	 * Each score holds the whole-star value of its rating bar and is set only in onRatingChanged;
	 * 0 means not rated, which both validation methods reject.
	 */
	private int environScore;
	private int healthScore;
	private int propertyScore;
	private int securityScore;
	/**
	 * Payload for the village commit: prepareData stores the validated comment, then
	 * prepareAllTaskInfo fills in every other field just before the upload.
	 */
	private VillageTaskInfo taskInfo = new VillageTaskInfo();
	/**
	 * Read from the intent extras in initData for building tasks only; for village tasks it stays
	 * null.
	 */
	private BuildingVO buildingTaskInfo;
	private int buildingId;
	private String buildingName;
	private int villageId;
	/**
	 * For building tasks it starts as the picture list from the extras; prepareAllTaskInfo
	 * replaces it with the parsed stored list when one exists, and requestUploadPicture reads it.
	 */
	private List<PicInfoVo> picInfos;
	private BaseDialog taskFailDialog;
	private BaseDialog timeDialog;
	/**
	 * Assigned only for building tasks, so it is null for village tasks and every read of it there
	 * is skipped or never reached.
	 */
	private Bundle bundle;
	private String deadline;
	private FlowView flowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_base_task_forth_activity);
		mContext = this;

		// A stored task opened at this step is reloaded from local storage by id and type and
		// placed into the shared baseTaskVO, which is forced to step 4 and type 1. This must run
		// before initData and setupTaskData, because both of them read the shared VO.
		if (openModel == 2 && TaskUtils.STEP == 4) {
			int taskId = getIntent().getExtras().getInt("taskId", 0);
			int taskType = getIntent().getExtras().getInt("taskType", 0);
			TaskUtils.baseTaskVO = (BaseTaskVO) getTaskInfo(taskId, taskType);
			TaskUtils.baseTaskVO.setStep(4);
			TaskUtils.baseTaskVO.setTaskType(1);
		}
		// The order matters. setupViews finds the views that the later calls fill in. Listeners
		// are registered before setupTaskData, so the restored ratings reach onRatingChanged
		// (RatingBar reports programmatic changes with fromUser false) and populate the score
		// fields. setupSaveData runs last, so for building tasks its title overrides the one that
		// setupTaskData set.
		initData();
		setupViews();
		setupListeners();
		setupTaskData();
		setupSaveData();
	}

	private void setupSaveData() {
		// Village tasks take the title and village id from the shared VO. Building tasks hide the
		// save button and draw the flow view with one column per flowArray entry and step number
		// 3.
		if (TaskUtils.TASK_TYPE == 1) {
			setTitleText(TaskUtils.baseTaskVO.getVillageName());
			villageId = TaskUtils.baseTaskVO.getVillageId();
		} else if (TaskUtils.TASK_TYPE == 2) {
			buildingId = TaskUtils.buildingTaskVO.getBuildingId();
			saveButton.setVisibility(View.GONE);
			flowView = (FlowView) findViewById(R.id.flowGridView);
			flowView.setFlowArray(flowArray);
			flowView.setNumColumns(flowArray.length);
			flowView.setStepNumber(3);
			flowView.update();
			setTitleText(buildingName);
		}

		// A deadline passed in the extras wins; otherwise the deadline comes from the shared VO of
		// the current task type.
		if (!StringUtils.isEmpty(deadline)) {
			remainTextView.setText(getString(R.string.market_task_dealine_time,
					deadline));
		} else {
			if (TaskUtils.TASK_TYPE == 1)
				remainTextView.setText(getString(
						R.string.market_task_dealine_time,
						TaskUtils.baseTaskVO.getDeadline()));
			else {
				remainTextView.setText(getString(
						R.string.market_task_dealine_time,
						TaskUtils.buildingTaskVO.getDeadline()));
			}
		}

		if (!TaskUtils.IS_CHANGE) {
			TaskUtils.IS_CHANGE = false;
		}
	}

	private void setupViews() {
		getNavigationBar().getLeftButton().setText(R.string.last_step);
		getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
		getNavigationBar().getRightButton().setText(R.string.cellhome_name);
		nextStepButton = (Button) findViewById(R.id.nextStepButton);
		environRatingbar = (RatingBar) findViewById(R.id.environ_ratingbar);
		healthRatingbar = (RatingBar) findViewById(R.id.health_ratingbar);
		propertyRatingbar = (RatingBar) findViewById(R.id.property_ratingbar);
		securityRatingbar = (RatingBar) findViewById(R.id.security_ratingbar);

		environTextview = (TextView) findViewById(R.id.environ_textview);
		healthTextview = (TextView) findViewById(R.id.health_textview);
		propertyTextview = (TextView) findViewById(R.id.property_textview);
		securityTextview = (TextView) findViewById(R.id.security_textview);

		commmentEditText = (EditText) findViewById(R.id.commment_edittext);
		saveButton = (Button) findViewById(R.id.saveButton);
		remainTextView = (TextView) findViewById(R.id.remainTextView);
		// Following the InputFilter contract, returning "" drops the whole inserted chunk when
		// StringUtils.isEmoji flags it, and returning null accepts the input unchanged.
		InputFilter emojiFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (StringUtils.isEmoji(source)) {
					return "";
				}
				return null;
			}
		};
		commmentEditText.setFilters(new InputFilter[] { emojiFilter });
	}

	/**
	 * Restores the saved ratings, point labels and comment from the shared VO of the current type.
	 * An empty saved comment instead shows a hint that names the village. Nothing is restored when
	 * the VO is null.
	 */
	private void setupTaskData() {
		if (TaskUtils.TASK_TYPE == 2) {
			if (TaskUtils.buildingTaskVO != null) {
				setTitleText(TaskUtils.buildingTaskVO.getVillageName());
				environRatingbar.setRating(TaskUtils.buildingTaskVO
						.getEnvorimentLevle());
				healthRatingbar.setRating(TaskUtils.buildingTaskVO
						.getSanitationLevle());
				propertyRatingbar.setRating(TaskUtils.buildingTaskVO
						.getPropteryLevle());
				securityRatingbar.setRating(TaskUtils.buildingTaskVO
						.getSecurityLevle());
				environTextview
						.setText(getString(R.string.point, ""
								+ TaskUtils.buildingTaskVO.getEnvorimentLevle()));
				healthTextview
						.setText(getString(R.string.point, ""
								+ TaskUtils.buildingTaskVO.getSanitationLevle()));
				propertyTextview
						.setText(getString(R.string.point, ""
								+ TaskUtils.buildingTaskVO.getPropteryLevle()));
				securityTextview
						.setText(getString(R.string.point, ""
								+ TaskUtils.buildingTaskVO.getSecurityLevle()));
				if (!StringUtils.isEmpty(TaskUtils.buildingTaskVO.getComment())) {
					commmentEditText.setText(TaskUtils.buildingTaskVO
							.getComment());
				} else {
					commmentEditText.setHint(getString(
							R.string.task_comment_hint,
							TaskUtils.buildingTaskVO.getVillageName()));
				}
			}
		} else if (TaskUtils.TASK_TYPE == 1) {
			if (TaskUtils.baseTaskVO != null) {
				setTitleText(TaskUtils.baseTaskVO.getVillageName());
				environRatingbar.setRating(TaskUtils.baseTaskVO
						.getEnvorimentLevle());
				healthRatingbar.setRating(TaskUtils.baseTaskVO
						.getSanitationLevle());
				propertyRatingbar.setRating(TaskUtils.baseTaskVO
						.getPropteryLevle());
				securityRatingbar.setRating(TaskUtils.baseTaskVO
						.getSecurityLevle());
				environTextview
						.setText(getString(R.string.point,
								"" + TaskUtils.baseTaskVO.getEnvorimentLevle()));
				healthTextview
						.setText(getString(R.string.point,
								"" + TaskUtils.baseTaskVO.getSanitationLevle()));
				propertyTextview
						.setText(getString(R.string.point,
								"" + TaskUtils.baseTaskVO.getPropteryLevle()));
				securityTextview
						.setText(getString(R.string.point,
								"" + TaskUtils.baseTaskVO.getSecurityLevle()));
				if (!StringUtils.isEmpty(TaskUtils.baseTaskVO.getComment())) {
					commmentEditText
							.setText(TaskUtils.baseTaskVO.getComment());
				} else {
					commmentEditText.setHint(getString(
							R.string.task_comment_hint,
							TaskUtils.baseTaskVO.getVillageName()));
				}
			}
		}
	}

	/**
	 * Building tasks read the id, name, payload object and picture list from the extras; the
	 * unchecked cast assumes that "picInfos" holds a List<PicInfoVo>. For village tasks the bundle
	 * stays null, so deadline stays null as well.
	 */
	private void initData() {
		if (TaskUtils.TASK_TYPE == 2) {
			bundle = getIntent().getExtras();
			buildingId = bundle.getInt("buildingId");
			buildingName = bundle.getString("buildingName");
			buildingTaskInfo = (BuildingVO) bundle.getSerializable("taskInfo");
			picInfos = (List<PicInfoVo>) bundle.getSerializable("picInfos");
		} else if (TaskUtils.TASK_TYPE == 1) {
		}
		if (bundle != null)
			deadline = bundle.getString("deadline");
	}

	/**
	 * The activity itself listens for clicks on both step buttons and both navigation buttons, and
	 * onClick dispatches them by view id; editTextChangeListener is inherited.
	 */
	private void setupListeners() {
		nextStepButton.setOnClickListener(this);
		environRatingbar.setOnRatingBarChangeListener(this);
		propertyRatingbar.setOnRatingBarChangeListener(this);
		securityRatingbar.setOnRatingBarChangeListener(this);
		healthRatingbar.setOnRatingBarChangeListener(this);
		saveButton.setOnClickListener(this);
		commmentEditText.addTextChangedListener(editTextChangeListener);

		getNavigationBar().getRightButton().setOnClickListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	/**
	 * Copies the shared VO of the given type into the commit payload. It runs from doTask after
	 * the VO has been refreshed by saveTaskData.
	 */
	private void prepareAllTaskInfo(int taskType) {
		if (taskType == 1) {
			taskInfo.setTaskId(TaskUtils.baseTaskVO.getTaskId());

			taskInfo.setVillageId(TaskUtils.baseTaskVO.getVillageId());
			taskInfo.setDeveloper(TaskUtils.baseTaskVO.getDeveloperName());
			taskInfo.setPropertyCorp(TaskUtils.baseTaskVO.getPropertyName());
			taskInfo.setPropertyTel(TaskUtils.baseTaskVO.getPropertyPhone());
			taskInfo.setPropertyFee(TaskUtils.baseTaskVO.getPropertyFee());
			taskInfo.setParkNum(TaskUtils.baseTaskVO.getParkingNumber());
			taskInfo.setParkType(TaskUtils.baseTaskVO.getParkingType());
			taskInfo.setParkFee(TaskUtils.baseTaskVO.getParkingFee());
			// The stored building list is a JSON array joined with commas, e.g. ["A","B","C"]
			// becomes "A,B,C"; an empty list leaves buildings unset.
			String list = TaskUtils.baseTaskVO.getBuildList();
			if (!StringUtils.isEmpty(list)) {
				List<String> buildingList = GsonTools.getList(list);
				StringBuilder builder = new StringBuilder();
				if (buildingList.size() > 0) {
					int len = buildingList.size();
					for (int i = 0; i < len; i++) {
						builder.append(buildingList.get(i));
						if (i != buildingList.size() - 1)
							builder.append(",");
					}
					taskInfo.setBuildings(builder.toString());
				}
			}
			list = TaskUtils.baseTaskVO.getPictureList();
			if (!StringUtils.isEmpty(list)) {
				picInfos = (ArrayList<PicInfoVo>) GsonTools.getObjects(list,
						PicInfoVo.class);
				// The facilities are the attach types of the pictures from index 2 onward. With 4
				// pictures, the attach types of items 2 and 3 are sent; with 2 or fewer pictures,
				// no facilities are set.
				if (picInfos.size() > 2) {
					List<Integer> idList = new ArrayList<Integer>();
					int len = picInfos.size();
					for (int i = 2; i < len; i++) {
						idList.add(picInfos.get(i).getAttachType());
					}
					taskInfo.setFacilities(idList);
				}
			}
			taskInfo.setComment(TaskUtils.baseTaskVO.getComment());
			taskInfo.setEnvironScore(environScore);
			taskInfo.setHealthScore(healthScore);
			taskInfo.setPropertyScore(propertyScore);
			taskInfo.setSecurityScore(securityScore);
			taskInfo.setGpsLng(LocationUtils.getLongitude());
			taskInfo.setGpsLat(LocationUtils.getLatitude());
			// The time spent is the seconds already stored in the VO plus the seconds since
			// TIME_START. For example, 120 stored seconds and 30000 ms elapsed give 120 + 30 =
			// 150.
			int consumeTime = (int) (TaskUtils.baseTaskVO.getTaskComsumeTime() +
					((System.currentTimeMillis() - TaskUtils.TIME_START) / 1000));
			taskInfo.setConsumeTime(consumeTime);
		} else if (taskType == 2) {
			buildingTaskInfo.setTaskId(TaskUtils.buildingTaskVO.getTaskId());

			buildingTaskInfo.setBuildingId(buildingId);
			buildingTaskInfo
					.setBuildingName(TaskUtils.buildingTaskVO.getBuildingName());
			buildingTaskInfo.setUnits(TaskUtils.buildingTaskVO.getUnitList());
			buildingTaskInfo.setStartFloor(TaskUtils.buildingTaskVO
					.getFloorStartNumber());
			buildingTaskInfo.setEndFloor(TaskUtils.buildingTaskVO
					.getFloorEndNumber());
			buildingTaskInfo.setHouseRule(TaskUtils.buildingTaskVO
					.getRoomNameRule());
			buildingTaskInfo.setStart(TaskUtils.buildingTaskVO
					.getRoomNameStart());
			buildingTaskInfo.setEnd(TaskUtils.buildingTaskVO.getRoomNameEnd());
			buildingTaskInfo
					.setFloors(TaskUtils.buildingTaskVO.getFloorEndNumber());
			buildingTaskInfo.setLifts(TaskUtils.buildingTaskVO
					.getElevatorSize());
			String list = TaskUtils.buildingTaskVO.getPictureList();
			if (!StringUtils.isEmpty(list)) {
				picInfos = (ArrayList<PicInfoVo>) GsonTools.getObjects(list,
						PicInfoVo.class);
			}
			buildingTaskInfo.setComment(TaskUtils.buildingTaskVO.getComment());
			buildingTaskInfo.setEnvironScore(environScore);
			buildingTaskInfo.setHealthScore(healthScore);
			buildingTaskInfo.setPropertyScore(propertyScore);
			buildingTaskInfo.setSecurityScore(securityScore);
			buildingTaskInfo.setGpsLng(LocationUtils.getLongitude());
			buildingTaskInfo.setGpsLat(LocationUtils.getLatitude());
			// Building tasks count only the seconds since TIME_START. This value replaces the 500
			// that prepareBuildingData set, because doTask runs this method later.
			int consumeTime = (int) ((System.currentTimeMillis() - TaskUtils.TIME_START) / 1000);
			buildingTaskInfo.setConsumeTime(consumeTime);
		}
	}

	/**
	 * Validates the building input and copies it into buildingTaskInfo, returning true only when
	 * all four scores are nonzero and the trimmed comment has at least 15 characters. For example,
	 * a 14-character comment shows the comment hint toast. It reads taskId from the bundle, so it
	 * relies on initData having stored the building extras.
	 */
	private boolean prepareBuildingData() {
		boolean b = false;
		int taskId = bundle.getInt("taskId");
		buildingTaskInfo.setTaskId(taskId);
		buildingTaskInfo.setBuildingName(bundle.getString("buildingName"));
		buildingTaskInfo.setGpsLng(LocationUtils.getLongitude());
		buildingTaskInfo.setGpsLat(LocationUtils.getLatitude());
		String comment = commmentEditText.getText().toString().trim();

		if ((environScore != 0 && healthScore != 0 && propertyScore != 0 && securityScore != 0)) {
			if (comment.length() >= 15) {
				buildingTaskInfo.setComment(comment);
				int consumeTime = 500;
				buildingTaskInfo.setConsumeTime(consumeTime);
				buildingTaskInfo.setEnvironScore(environScore);
				buildingTaskInfo.setHealthScore(healthScore);
				buildingTaskInfo.setPropertyScore(propertyScore);
				buildingTaskInfo.setSecurityScore(securityScore);
				b = true;
			} else {
				ToastUtils.showToast(this,
						getString(R.string.comment_word_hint, TaskUtils.buildingTaskVO.getVillageName()), Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtils.showToast(mContext,
					getString(R.string.rating_not_choice), Toast.LENGTH_SHORT);
		}
		return b;
	}

	/**
	 * Builds the path from the task id (id 42 gives "/task/timeout/42"); the reply is handled
	 * under the TIMEOUT case of onResponseResult.
	 */
	private void requestIsTimeout(int taksId) {
		String url = CommonUtils
				.getRequestAddressUrl(String.format("/task/timeout/%1$s", ""
						+ taksId));
		sendRequest(Request.Method.GET, url, null, true, TIMEOUT);
	}

	/**
	 * Serializes buildingTaskInfo with Gson, turns it into a JSONObject and posts it with request
	 * code 2.
	 */
	private void requestBuildingTask() {
		String url = CommonUtils
				.getRequestAddressUrl("/task/buildingtask-commit");
		LogUtils.d("url=" + url);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(
					GsonTools.class2String(buildingTaskInfo));
			LogUtils.d("jsonObject=" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST, url, jsonObject, true, 2);
	}

	/**
	 * Posts the village payload with request code 1, serialized the same way as the building
	 * commit.
	 */
	private void requestSubmitTask() {
		String url = CommonUtils.getRequestAddressUrl("/task/villagetask-commit");
		LogUtils.d("url=" + url);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(GsonTools.class2String(taskInfo));
			LogUtils.d("jsonObject=" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(Request.Method.POST, url, jsonObject, true, 1);
	}

	/**
	 * Checks the same rules as prepareBuildingData: nonzero scores and a trimmed comment of at
	 * least 15 characters. It stores the comment only on success, and the isShow flag decides
	 * whether a failure shows a toast.
	 */
	private boolean prepareData(boolean isShow) {
		boolean b = false;
		if (taskInfo == null) {
			taskInfo = new VillageTaskInfo();
		}

		String comment = commmentEditText.getText().toString().trim();
		if (environScore != 0 && healthScore != 0 && propertyScore != 0
				&& securityScore != 0) {
			if (comment.length() >= 15) {
				taskInfo.setComment(comment);
				b = true;
			} else if (isShow) {
				ToastUtils
						.showToast(this,
								getString(R.string.comment_word_hint, TaskUtils.baseTaskVO.getVillageName()),
								Toast.LENGTH_SHORT);
			}
		} else if (isShow) {
			ToastUtils.showToast(mContext,
					getString(R.string.rating_not_choice), Toast.LENGTH_SHORT);
		}
		return b;
	}

	private void requestUploadPicture(int bizId, int bizType) {
		// Both photos of each slot go to storage under bizType/bizId/attachType, where the commit finds them.
		String aliPath = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath();
		List<PicInfoVo> uploads = new ArrayList<PicInfoVo>();
		// Each picture slot yields two upload entries, one for each local path, and both share a
		// server path that is built from the picture name with its underscores turned into
		// slashes. A null list yields no entries.
		for (int i = 0; picInfos != null && i < picInfos.size(); i++) {
			for (String path : new String[] { picInfos.get(i).getPicUrl1(), picInfos.get(i).getPicUrl2() }) {
				PicInfoVo upload = new PicInfoVo();
				upload.setPicUrl1(path);
				upload.setServerPath(aliPath + PictureNameUtils.getPictureName(bizType, bizId, picInfos.get(i).getAttachType()).replaceAll("_", "/"));
				uploads.add(upload);
			}
		}
		// The upload outcome arrives as a Boolean in dataHanler.
		new ALiYunUploadAsyncTask(mContext, dataHanler, true, uploads).execute();
	}

	/**
	 * A true result posts the commit for the current task type. A false result re-enables the next
	 * button and shows the no-network dialog.
	 */
	private Handler dataHanler = new Handler() {
		public void handleMessage(Message msg) {
			Boolean result = (Boolean) msg.obj;
			if (result) {
				if (TaskUtils.TASK_TYPE == 1) {

					requestSubmitTask();
				} else if (TaskUtils.TASK_TYPE == 2) {
					requestBuildingTask();
				}

			} else {
				nextStepButton.setClickable(true);
				ShowDialogUtils.showNoNetworkDialog(mContext);
			}
		};
	};

	/**
	 * The pictures go to storage under the village id (type 1) or the building id (type 2).
	 * Without a network connection, only the dialog is shown and nothing is uploaded.
	 */
	private void doTask() {
		int bizId = 0;
		int bizType = 0;

		prepareAllTaskInfo(TaskUtils.TASK_TYPE);

		if (NetWorkUtils.isConnectNetWork(mContext)) {
			if (TaskUtils.TASK_TYPE == 1) {
				bizId = villageId;
				bizType = 1;
			} else if (TaskUtils.TASK_TYPE == 2) {
				bizId = buildingId;
				bizType = 2;
			}
			requestUploadPicture(bizId, bizType);
		} else {
			ShowDialogUtils.showNoNetworkDialog(mContext);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.nextStepButton) { // 下一步提交数据
			if (TaskUtils.TASK_TYPE == 1) {
				// A valid input is first saved into the shared VO, so it survives a failed
				// submission, and only then is the timeout check sent.
				if (prepareData(true)) {
					saveTaskData();
					requestIsTimeout(TaskUtils.baseTaskVO.getTaskId());
				}
			} else if (TaskUtils.TASK_TYPE == 2) {
				if (prepareBuildingData()) {
					saveTaskData();
					requestIsTimeout(TaskUtils.buildingTaskVO.getTaskId());
				}
			}

		}  else if (id == R.id.saveButton) {
			// Saving clears the change flag before the VO is written and the save dialog is shown.
			TaskUtils.IS_CHANGE = false;
			saveTaskData();
			showSaveButtonDialog(TaskUtils.baseTaskVO);
		}  else if (id == R.id.adq_leftButton) { // 上一步按钮
			// Going back saves first so that the previous step sees current values. For a village
			// task, it finishes if the third step is still on the back stack, or starts that step
			// with the same openModel otherwise. Building tasks simply finish.
			saveTaskData();
			if (TaskUtils.TASK_TYPE == 1) {
				if (AppManager.getInstance().hasActivity(
						BaseTaskThirdActivity.class)) {
					finish();
				} else {
					Intent intent = new Intent(mContext,
							BaseTaskThirdActivity.class);
					intent.putExtra("openModel", openModel);
					startActivity(intent);
				}
			} else {
				finish();
			}
		} else if (id == R.id.adq_rightButton) { // 小区主页
			if (TaskUtils.TASK_TYPE == 1) {
				saveTaskData();
				showVillageHome(TaskUtils.baseTaskVO);
			} else {
				buildingTaskVillageHome();
			}
		}
	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		taskFail();
	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		super.handlerOnError(errorCode, requestCode);
		// Errors from the timeout check show the no-network dialog. For commit errors (codes 1 and
		// 2, handled together), code 303 shows the time-limit dialog and any other code counts as
		// a failure. Other request codes are ignored.
		switch (requestCode) {
		case TIMEOUT:
			ShowDialogUtils.showNoNetworkDialog(mContext);
			break;
		case 1:
		case 2:
			if (303 == errorCode)
				showNoTimeDialog();
			else
				taskFail();
			break;
		}
	}

	@Override
	protected void networkFail(int requestCode) {
		taskFail();
	}

	/**
	 * Village failures offer to keep the task locally, while building failures only inform the
	 * user.
	 */
	private void taskFail() {
		if (TaskUtils.TASK_TYPE == 1)
			showTaskFailDialog();
		else if (TaskUtils.TASK_TYPE == 2)
			showNoSaveTaskFailDialog();
	}

	private void showNoSaveTaskFailDialog() {
		SingleButtonDialog dialog = new SingleButtonDialog(mContext,
				R.style.baseDialog, null);
		dialog.setTitleText(R.string.task_submit_fail);
		dialog.setContentText(R.string.task_submit_fail_content);
		dialog.setButtonText(R.string.ok);
		dialog.show();
	}

	private void showTaskFailDialog() {
		// The dialog is built once and reused on later failures.
		if (taskFailDialog == null) {
			taskFailDialog = new BaseDialog(mContext, R.style.baseDialog);
			taskFailDialog.setCancelable(false);
			taskFailDialog.setTitleText(R.string.task_submit_fail);
			taskFailDialog.setContentText(R.string.task_submit_fail_content);
			taskFailDialog.setLeftButton(getString(R.string.save_task),
					new BaseDialog.ButtonListener() {

						@Override
						public void onClick() {
							taskFailDialog.dismiss();
							// Keeping the task stores the shared VO locally, opens the
							// waiting-submission list and closes the task flow.
							saveTask(TaskUtils.baseTaskVO);
							Intent intent = new Intent(mContext,
									WaitingSubmitTaskActivity.class);
							startActivity(intent);
							finishTaskActivity(TaskUtils.TASK_TYPE);
						}
					});

			taskFailDialog.setRightButton(getString(R.string.ok),
					new BaseDialog.ButtonListener() {

						@Override
						public void onClick() {
							taskFailDialog.dismiss();
						}
					});

		}

		taskFailDialog.show();
	}

	private void showNoTimeDialog() {
		// Built once. Its OK button closes the flow as unsuccessful, so a stored village task is
		// updated, not deleted.
		if (timeDialog == null) {
			View view = getLayoutInflater().inflate(
					R.layout.dialog_bottom_view, null);
			timeDialog = new BaseDialog(mContext, R.style.baseDialog);
			timeDialog.setCancelable(false);
			timeDialog.setTitleText(R.string.hint);
			timeDialog.setBottomView(view);
			timeDialog.setContentText(R.string.task_limit_exceed);
			Button okButton = (Button) view.findViewById(R.id.okButton);
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					timeDialog.dismiss();
					finishTaskActivity(false);
				}
			});
		}
		timeDialog.show();
	}

	/**
	 * Deletes small images first. For stored tasks (openModel 2), success removes the stored task;
	 * a failed village task is updated. It then closes the flow through the int overload.
	 */
	private void finishTaskActivity(boolean success) {
		ImageUtils.deleteSmallImage();
		if (openModel == 2) {
			if (TaskUtils.TASK_TYPE == 1) {
				if (success)
					deleteTask(TaskUtils.baseTaskVO.getTaskId(),
							TaskUtils.baseTaskVO.getTaskType());
				else
					updateTask(TaskUtils.baseTaskVO);
			} else if (TaskUtils.TASK_TYPE == 2) {
				if (success)
					deleteTask(TaskUtils.buildingTaskVO.getTaskId(), TaskUtils.buildingTaskVO.getTaskType());
			}
		}
		// The next screen is chosen from the outcome before the success toast; the closing int
		// overload runs last.
		goRightActivity(success);
		if (success) {
			ToastUtils.showToast(mContext,
					getString(R.string.task_sumbit_success), Toast.LENGTH_SHORT);
		}
		finishTaskActivity(TaskUtils.TASK_TYPE);
	}

	@Override
	protected void saveTaskData() {
		String comment = commmentEditText.getText().toString().trim();
		if (TaskUtils.TASK_TYPE == 2) {
			TaskUtils.buildingTaskVO.setEnvorimentLevle(environScore);
			TaskUtils.buildingTaskVO.setSanitationLevle(healthScore);
			TaskUtils.buildingTaskVO.setPropteryLevle(propertyScore);
			TaskUtils.buildingTaskVO.setSecurityLevle(securityScore);
			TaskUtils.buildingTaskVO.setComment(comment);
		} else if (TaskUtils.TASK_TYPE == 1) {
			TaskUtils.baseTaskVO.setEnvorimentLevle(environScore);
			TaskUtils.baseTaskVO.setSanitationLevle(healthScore);
			TaskUtils.baseTaskVO.setPropteryLevle(propertyScore);
			TaskUtils.baseTaskVO.setSecurityLevle(securityScore);
			TaskUtils.baseTaskVO.setComment(comment);
			TaskUtils.baseTaskVO.setSaveTime(new Date().getTime());
			TaskUtils.baseTaskVO.setStep(4);
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		if (ratingBar == environRatingbar) {
			// The float rating is truncated to whole stars, so 3.5 becomes 3. Any change,
			// including a programmatic restore, sets IS_CHANGE.
			environScore = (int) rating;
			environTextview.setText(getString(R.string.point, ""
					+ environScore));
		} else if (ratingBar == healthRatingbar) {
			healthScore = (int) rating;
			healthTextview.setText(getString(R.string.point, ""
					+ healthScore));
		} else if (ratingBar == propertyRatingbar) {
			propertyScore = (int) rating;
			propertyTextview.setText(getString(R.string.point, ""
					+ propertyScore));
		} else if (ratingBar == securityRatingbar) {
			securityScore = (int) rating;
			securityTextview.setText(getString(R.string.point, ""
					+ securityScore));
		}
		TaskUtils.IS_CHANGE = true;
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		switch (requestCode) {
		case 1:
		case 2:
			// 提交任务成功
			finishTaskActivity(true);
			break;
		case TIMEOUT:
			try {
				// A true "result" from the timeout check shows the time-limit dialog; false
				// continues with the picture upload and commit. A missing key or a parse error is
				// only printed, and nothing else happens.
				if (jsonObject.getBoolean("result")) {
					showNoTimeDialog();
				} else {
					doTask();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
