/*
 * A form step where the user rates four aspects of a task (environment, health, property,
 * security) and writes a comment, working on either a village task (MarketClock.mode 1) or a
 * building task (mode 2). State is shared through static MarketClock fields: the mode,
 * villageRecord or buildingRecord, startTime and the dirty flag. Setup runs in onCreate: it reads
 * extras, finds views, binds listeners, restores saved input and sets the header. "Next step"
 * validates the input, copies it into the record with prepareExit and sends a timeout check. A
 * false result leads to trySubmit, which builds the payload. Replies to request codes 1 and 2 end
 * in onSubmitFinished, and failures show a dialog chosen by mode.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvevio.libs.app.ActivityStack;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.NetworkUtil;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.MessageDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseTaskActivity;
import com.welvevio.suishouzhuan.db.model.BaseTask;
import com.welvevio.suishouzhuan.market.util.MarketClock;
import com.welvevio.suishouzhuan.market.util.MarketToast;
import com.welvevio.suishouzhuan.task.model.PhotoItem;
import com.welvevio.suishouzhuan.utils.ActivityStackHelper;
import com.welvevio.suishouzhuan.utils.LocationUtils;
import com.welvevio.suishouzhuan.widget.flowview.FlowView;
import com.welvevio.vega.model.task.BuildingVO;
import com.welvevio.vega.model.task.VillageTaskInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础楼盘信息覆盖第四页
 * 
 */
public class BaseTaskForthActivity extends BaseTaskActivity implements
		RatingBar.OnRatingBarChangeListener {

	/**
	 * Request code that marks the timeout-check reply, so onResponse and onRequestResult can tell
	 * it apart from commit replies, which use 1 (village) and 2 (building).
	 */
	private static final int TIMEOUT_REQUEST_CODE = 1000;
	private TextView remainTextView;
	private RatingBar environRatingBar, healthRatingBar, propertyRatingBar,
			securityRatingBar;
	private TextView environTextView, healthTextView, propertyTextView,
			securityTextView;
	private EditText commentEditText;
	Button nextStepButton;
	private Button saveButton;
	Context context5; // 组件上下文类
	/**
	 * Each holds the whole-number part of its rating bar and is set only in onRatingChanged; 0
	 * means unrated, which both validators reject.
	 */
	private int environScore, healthScore, propertyScore, securityScore; // 评星分值
	/**
	 * Village commit payload, filled partly by validateVillageInput (comment) and the rest by
	 * openSkipTarget(1).
	 */
	private VillageTaskInfo villageTask = new VillageTaskInfo(); // 小区任务数据对象
	/**
	 * Building payload taken from the "taskInfo" extra; it is read only in mode 2, so it stays
	 * null in mode 1.
	 */
	private BuildingVO buildingTask;
	private FlowView flowGridView; // 任务流程
	private String buildingName;
	private String deadline;
	private List<PhotoItem> picInfos;
	/**
	 * Assigned only in mode 2 by readIntentExtras; in mode 1 it stays null, so no deadline extra
	 * is read and validateBuildingInput, which reads it, is reached only from the mode 2 branch of
	 * onClick.
	 */
	private Bundle extras;
	private int buildingId;
	private int villageId;
	BaseDialog submitFailDialog, hintDialog;
	private Handler handler = new SubmitHandler(this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.market_base_task_forth_activity);
		context5 = BaseTaskForthActivity.this;
		// When opened with openModel 2 and the shared state 4, the village record is reloaded from
		// storage using the taskId and taskType extras, both defaulting to 0. It is then set to
		// state 4 and its own mode to 1.
		if (openModel == 2 && MarketClock.state == 4) {
			MarketClock.villageRecord = (BaseTask) findEntity(getIntent()
					.getExtras().getInt("taskId", 0), getIntent().getExtras()
					.getInt("taskType", 0));
			MarketClock.villageRecord.setState(4);
			MarketClock.villageRecord.setMode(1);
		}

		// Order matters: readIntentExtras depends on MarketClock.mode, and the views must exist
		// before listeners and restored data touch them. Listeners are bound before
		// fillSubmittedData so that its setRating calls reach onRatingChanged and load the score
		// fields.
		readIntentExtras();
		initViews();
		bindListeners();
		fillSubmittedData();
		clearTaskState();
	}

	/**
	 * Sets the task name and deadline label for the current mode. In mode 2 it also hides the save
	 * button and shows the step flow with as many columns as stepNames, marked at step 3.
	 */
	private void clearTaskState() {
		if (MarketClock.mode == 1) {
			showTaskName(MarketClock.villageRecord.getTaskName());
			villageId = MarketClock.villageRecord.getVillageId();
		} else if (MarketClock.mode == 2) {
			buildingId = MarketClock.buildingRecord.getBuildingId();
			saveButton.setVisibility(View.GONE);
			flowGridView = (FlowView) findViewById(R.id.flowGridView);
			flowGridView.setStepNames(stepNames);
			flowGridView.setNumColumns(stepNames.length);// 流程步骤的数量
			flowGridView.setStepNumber(3);//第三步
			flowGridView.refresh();
			showTaskName(buildingName);
		}

		// Deadline source order: the intent extra (which exists only in mode 2), then the village
		// record in mode 1, otherwise the building record.
		if (!StringUtils.isEmpty(deadline)) {
			remainTextView.setText(getString(R.string.market_task_dealine_time,
					deadline));
		} else if (MarketClock.mode == 1) {
			remainTextView.setText(getString(R.string.market_task_dealine_time,
					MarketClock.villageRecord.getDeadline()));
		} else {
			remainTextView.setText(getString(R.string.market_task_dealine_time,
					MarketClock.buildingRecord.getDeadline()));
		}
		if (!MarketClock.dirty) {
			MarketClock.dirty = false;
		}
	}

	private void initViews() {
		getTitleBar().getLeftButton().setText(R.string.last_step);//上一步
		getTitleBar().getRightButton().setVisibility(View.VISIBLE);
		getTitleBar().getTitleView().setText(R.string.cellhome_name);
		nextStepButton = (Button) findViewById(R.id.nextStepButton);
		environRatingBar = (RatingBar) findViewById(R.id.environ_ratingbar);//环境
		healthRatingBar = (RatingBar) findViewById(R.id.health_ratingbar);//健康
		propertyRatingBar = (RatingBar) findViewById(R.id.property_ratingbar);//物业
		securityRatingBar = (RatingBar) findViewById(R.id.security_ratingbar);//安全
		environTextView = (TextView) findViewById(R.id.environ_textview);
		healthTextView = (TextView) findViewById(R.id.health_textview);
		propertyTextView = (TextView) findViewById(R.id.property_textview);
		securityTextView = (TextView) findViewById(R.id.security_textview);
		commentEditText = (EditText) findViewById(R.id.commment_edittext);//记录
		saveButton = (Button) findViewById(R.id.saveButton);//保存
		remainTextView = (TextView) findViewById(R.id.remainTextView);
		// setFilters replaces any filters already set on the comment field, so CommentLengthFilter
		// is its only input filter.
		CommentLengthFilter filter = new CommentLengthFilter(this);
		commentEditText.setFilters(new InputFilter[] { filter });
	}

	/**
	 * Restores ratings, score labels and the comment from the record of the current mode, and does
	 * nothing if that record is null. An empty saved comment leaves the field empty and shows a
	 * hint built from the task name instead.
	 */
	private void fillSubmittedData() {
		if (MarketClock.mode == 2) {
			if (null != MarketClock.buildingRecord) {
				showTaskName(MarketClock.buildingRecord.getTaskName());
				environRatingBar
						.setRating(MarketClock.buildingRecord.getEnvironScore());
				healthRatingBar.setRating(MarketClock.buildingRecord
						.getHealthScore());
				propertyRatingBar
						.setRating(MarketClock.buildingRecord
								.getPropertyScore());
				securityRatingBar.setRating(MarketClock.buildingRecord
						.getSecurityScore());
				environTextView.setText(getString(R.string.point, ""
						+ MarketClock.buildingRecord.getEnvironScore()));
				healthTextView.setText(getString(R.string.point, ""
						+ MarketClock.buildingRecord.getHealthScore()));
				propertyTextView.setText(getString(R.string.point, ""
						+ MarketClock.buildingRecord.getPropertyScore()));
				securityTextView.setText(getString(R.string.point, ""
						+ MarketClock.buildingRecord.getSecurityScore()));
				if (!StringUtils.isEmpty(MarketClock.buildingRecord
						.getComment())) {
					commentEditText.setText(MarketClock.buildingRecord
							.getComment());
				} else {
					commentEditText
							.setHint(getString(
									R.string.task_comment_hint,
									MarketClock.buildingRecord.getTaskName()));
				}
			}
		} else if (MarketClock.mode == 1) {
			if (null != MarketClock.villageRecord) {
				showTaskName(MarketClock.villageRecord.getTaskName());
				environRatingBar
						.setRating(MarketClock.villageRecord.getEnvironScore());
				healthRatingBar.setRating(MarketClock.villageRecord
						.getHealthScore());
				propertyRatingBar.setRating(MarketClock.villageRecord
						.getPropertyScore());
				securityRatingBar.setRating(MarketClock.villageRecord
						.getSecurityScore());
				environTextView.setText(getString(R.string.point, ""
						+ MarketClock.villageRecord.getEnvironScore()));
				healthTextView.setText(getString(R.string.point, ""
						+ MarketClock.villageRecord.getHealthScore()));
				propertyTextView.setText(getString(R.string.point, ""
						+ MarketClock.villageRecord.getPropertyScore()));
				securityTextView.setText(getString(R.string.point, ""
						+ MarketClock.villageRecord.getSecurityScore()));
				if (!StringUtils
						.isEmpty(MarketClock.villageRecord.getComment())) {
					commentEditText.setText(MarketClock.villageRecord
							.getComment());
				} else {
					commentEditText
							.setHint(getString(
									R.string.task_comment_hint,
									MarketClock.villageRecord.getTaskName()));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void readIntentExtras() {
		if (MarketClock.mode == 2) {
			extras = getIntent().getExtras();
			buildingId = extras.getInt("buildingId");
			buildingName = extras.getString("buildingName");
			buildingTask = (BuildingVO) extras.getSerializable("taskInfo");
			picInfos = (List<PhotoItem>) extras.getSerializable("picInfos");
		} else if (MarketClock.mode == 1) {
		}
		// extras is non-null only after the mode 2 branch above, so in mode 1 deadline stays null
		// and clearTaskState falls back to the record's deadline.
		if (extras != null) {
			deadline = extras.getString("deadline");
		}
	}

	/**
	 * This activity handles every click in onClick. The rating bars share one listener that tells
	 * them apart by identity, and textWatcher is not declared in this class.
	 */
	private void bindListeners() {
		nextStepButton.setOnClickListener(this);
		environRatingBar.setOnRatingBarChangeListener(this);
		propertyRatingBar.setOnRatingBarChangeListener(this);
		securityRatingBar.setOnRatingBarChangeListener(this);
		healthRatingBar.setOnRatingBarChangeListener(this);
		saveButton.setOnClickListener(this);
		commentEditText.addTextChangedListener(textWatcher);
		getTitleBar().getTitleView().setOnClickListener(this);
		getTitleBar().getLeftButton().setOnClickListener(this);
	}

	/**
	 * Copies record fields and the current scores into the commit payload: target 1 fills
	 * villageTask, target 2 fills buildingTask, and any other value changes nothing. trySubmit
	 * passes MarketClock.mode as the target.
	 */
	private void openSkipTarget(final int target) {
		if (target == 1) {
			villageTask.setTaskId(MarketClock.villageRecord.getTaskId());
			villageTask.setVillageId(MarketClock.villageRecord.getVillageId());
			villageTask.setDeveloper(MarketClock.villageRecord.getDeveloper());
			villageTask.setPropertyCorp(MarketClock.villageRecord
					.getPropertyCorp());
			villageTask
					.setPropertyTel(MarketClock.villageRecord.getPropertyTel());
			villageTask.setPropertyFee(MarketClock.villageRecord
					.getPropertyFee());
			villageTask.setParkNum(MarketClock.villageRecord.getParkNum());
			villageTask.setParkType(MarketClock.villageRecord.getParkType());
			villageTask.setParkFee(MarketClock.villageRecord.getParkFee());

			String buildingsJson = MarketClock.villageRecord.getBuildings();
			// The stored buildings JSON list is joined with commas and no trailing comma, e.g.
			// ["12","15"] becomes "12,15". An empty or missing list leaves the payload's buildings
			// unset.
			if (!StringUtils.isEmpty(buildingsJson)) {
				List<String> buildings = JsonUtils.parseList(buildingsJson);
				StringBuilder buildingIds = new StringBuilder();
				if (buildings.size() > 0) {
					for (int i = 0, j = buildings.size(); i < j; i++) {
						buildingIds.append(buildings.get(i));
						if (i != buildings.size() - 1) {
							buildingIds.append(",");
						}
					}
					villageTask.setBuildings(buildingIds.toString());
				}
			}

			String facilitiesJson = MarketClock.villageRecord.getFacilities();
			// This replaces the picInfos field. Facility ids are taken from the third entry on,
			// e.g. four items give the ids at indexes 2 and 3; two or fewer items leave facilities
			// unset.
			if (!StringUtils.isEmpty(facilitiesJson)) {
				picInfos = JsonUtils.parseArray(facilitiesJson, PhotoItem.class);
				if (picInfos.size() > 2) {
					List<Integer> facilities = new ArrayList<Integer>();
					for (int i = 2, j = picInfos.size(); i < j; i++) {
						facilities.add(picInfos.get(i).getFacilityId());
					}
					villageTask.setFacilities(facilities);
				}
			}

			villageTask.setComment(MarketClock.villageRecord.getComment());
			villageTask.setEnvironScore(environScore);
			villageTask.setHealthScore(healthScore);
			villageTask.setPropertyScore(propertyScore);
			villageTask.setSecurityScore(securityScore);

			villageTask.setGpsLng(LocationUtils.getCurrentLongitude());
			villageTask.setGpsLat(LocationUtils.getCurrentLatitude());
			// Consume time is the stored seconds plus the seconds since MarketClock.startTime,
			// using integer division. For example, 120 stored and 90,500 ms elapsed give 120 + 90
			// = 210.
			int s = (int) (MarketClock.villageRecord.getConsumeTime()
					+ (System.currentTimeMillis() - MarketClock.startTime) / 1000);
			villageTask.setConsumeTime(s);
		} else if (target == 2) {
			buildingTask.setTaskId(MarketClock.buildingRecord.getTaskId());
			buildingTask.setBuildingId(buildingId);
			buildingTask
					.setBuildingName(MarketClock.buildingRecord.getBuildingName());
			buildingTask.setUnits(MarketClock.buildingRecord.getUnits());
			buildingTask.setStartFloor(MarketClock.buildingRecord.getStartFloor());
			buildingTask.setEndFloor(MarketClock.buildingRecord.getEndFloor());
			buildingTask.setHouseRule(MarketClock.buildingRecord.getHouseRule());
			buildingTask.setStart(MarketClock.buildingRecord.getStart());
			buildingTask.setEnd(MarketClock.buildingRecord.getEnd());
			buildingTask.setFloors(MarketClock.buildingRecord.getEndFloor());
			buildingTask.setLifts(MarketClock.buildingRecord.getLifts());

			String facilitiesJson = MarketClock.villageRecord.getFacilities();
			if (!StringUtils.isEmpty(facilitiesJson)) {
				picInfos = JsonUtils.parseArray(facilitiesJson, PhotoItem.class);
			}
			buildingTask.setComment(MarketClock.buildingRecord.getComment());
			buildingTask.setEnvironScore(environScore);
			buildingTask.setHealthScore(healthScore);
			buildingTask.setPropertyScore(propertyScore);
			buildingTask.setSecurityScore(securityScore);
			buildingTask.setGpsLng(LocationUtils.getCurrentLongitude());
			buildingTask.setGpsLat(LocationUtils.getCurrentLatitude());
			// The building path counts only the seconds since startTime, truncated, so 65,999 ms
			// gives 65. This overwrites the value set in validateBuildingInput.
			int s = (int) ((System.currentTimeMillis() - MarketClock.startTime) / 1000);
			buildingTask.setConsumeTime(s);
		}
	}

	/**
	 * First fills the task id, building name and location from extras and the current fix. It then
	 * requires all four scores to be non-zero and the trimmed comment to be at least 15
	 * characters, and shows a toast for the first check that fails. Only on success are the
	 * comment, a consume time of 500 and the scores written, and true returned.
	 */
	private boolean validateBuildingInput() {
		boolean flags = false;
		int taskId = extras.getInt("taskId");
		buildingTask.setTaskId(taskId);
		buildingTask.setBuildingName(extras
				.getString("buildingName"));
		buildingTask.setGpsLng(LocationUtils.getCurrentLongitude());
		buildingTask.setGpsLat(LocationUtils.getCurrentLatitude());
		String comment = commentEditText.getText().toString().trim();
		if (environScore == 0 || healthScore == 0 || propertyScore == 0
				|| securityScore == 0) {
			ToastUtils.show(context5, getString(R.string.rating_not_choice), 0);
		} else {
			if (comment.length() >= 15) {
				buildingTask.setComment(comment);
				buildingTask.setConsumeTime(500);
				buildingTask.setEnvironScore(environScore);
				buildingTask.setHealthScore(healthScore);
				buildingTask.setPropertyScore(propertyScore);
				buildingTask.setSecurityScore(securityScore);
				flags = true;
			} else {
				ToastUtils.show(BaseTaskForthActivity.this, getString(R.string.comment_word_hint), 0);
			}
		}
		return flags;
	}

	/**
	 * Asks the server about the task's timeout at /task/timeout/{taskId}; the reply comes back to
	 * onResponse or onRequestResult under TIMEOUT_REQUEST_CODE.
	 */
	private void requestTaskTimeout(int taskId) {
		String url = UrlUtils.getUrl(String.format("/task/timeout/%1$s", ""
				+ taskId));
		sendRequest(0, url, null, true,
				TIMEOUT_REQUEST_CODE);
	}

	/**
	 * 提交楼盘数据
	 */
	final void commitBuildingTask() {
		String url = UrlUtils.getUrl("/task/buildingtask-commit");
		LogUtils.debug("url=" + url);
		JSONObject jsonObject = null;
		try {
			// The payload goes through JsonUtils to a string and then to JSONObject. If parsing
			// throws, jsonObject stays null and the request is still sent with that null body.
			jsonObject = new JSONObject(JsonUtils.toJson(buildingTask));
			LogUtils.debug("jsonObject=" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request code 2 sends the reply to the building branches of onResponse and
		// onRequestResult.
		sendRequest(1, url, jsonObject, true,
				2);
	}

	/**
	 * 提交小区数据
	 */
	final void commitVillageTask() {
		String url = UrlUtils.getUrl("/task/villagetask-commit");
		LogUtils.debug("url=" + url);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(JsonUtils.toJson(villageTask));
			LogUtils.debug("jsonObject=" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request code 1 sends the reply to the village branches, which in onRequestResult share
		// the error handling of code 2.
		sendRequest(1, url, jsonObject, true,
				1);
	}

	/**
	 * isNecessary only controls whether toasts are shown; the checks are the same either way. Only
	 * the comment is stored here, and the scores are added later by openSkipTarget.
	 */
	private boolean validateVillageInput(boolean isNecessary) {
		boolean flags = false;
		if (null == villageTask) {
			villageTask = new VillageTaskInfo();
		}
		String comment = commentEditText.getText().toString().trim();
		if (environScore == 0 || healthScore == 0 || propertyScore == 0
				|| securityScore == 0) {
			if (isNecessary) {
				ToastUtils
						.show(context5, getString(R.string.rating_not_choice), 0);
			}
		} else {
			if (comment.length() >= 15) {
				villageTask.setComment(comment);
				flags = true;
			} else {
				if (isNecessary) {
					ToastUtils.show(BaseTaskForthActivity.this,
							getString(R.string.comment_word_hint), 0);
				}
			}
		}

		return flags;

	}

	private void submitTask(int taskId, int submitType) {
	}


	private void trySubmit() {
		// The payload is built before the network check, so it is filled even when the method
		// returns early offline.
		openSkipTarget(MarketClock.mode);
		if (!NetworkUtil.isNetworkAvailable(context5)) {
			MarketToast.showError(context5);
			return;
		}
		int taskId;
		int submitType;
		// villageId is set in clearTaskState for mode 1, and buildingId comes from extras and then
		// the record for mode 2. Any other mode gives id 0 and type 0.
		if (MarketClock.mode == 1) {
			taskId = villageId;
			submitType = 1;
		} else if (MarketClock.mode == 2) {
			taskId = buildingId;
			submitType = 2;
		} else {
			taskId = 0;
			submitType = 0;
		}
		submitTask(taskId, submitType);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Next step validates, writes the input into the record through prepareExit and then
		// requests the timeout check. Save clears the dirty flag, stores the input and opens the
		// save dialog; it is hidden in mode 2. The left button goes back a step, and the right
		// button opens an exit dialog.
		switch (v.getId()) {
		case R.id.nextStepButton:
			if (MarketClock.mode == 1) {
				if (validateVillageInput(true)) {
					prepareExit();
					requestTaskTimeout(MarketClock.villageRecord.getTaskId());
				}
			} else if (MarketClock.mode == 2) {
				if (validateBuildingInput()) {
					prepareExit();
					requestTaskTimeout(MarketClock.buildingRecord.getTaskId());
				}
			}
			break;
		case R.id.saveButton:
			MarketClock.dirty = false;
			prepareExit();
			showSaveButtonDialog(MarketClock.villageRecord);
			break;
		case R.id.adq_leftButton:
			prepareExit();
			if (MarketClock.mode == 1) {
				// In mode 1 going back finishes this screen when BaseTaskThirdActivity is already
				// on the stack; otherwise it starts that screen and passes openModel along.
				if (ActivityStack.getInstance().hasActivity(BaseTaskThirdActivity.class)) {
					finish();
				} else {
					Intent intent = new Intent(context5,
							BaseTaskThirdActivity.class);
					intent.putExtra("openModel", openModel);
					startActivity(intent);
				}
			} else {
				finish();
			}
			break;
		case R.id.adq_rightButton:
			if (MarketClock.mode == 1) {
				prepareExit();
				showVillageHomeDialog(MarketClock.villageRecord);
			} else {
				showTaskExitDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		showSubmitFailure();
	}

	@Override
	protected void onRequestResult(int errorCode, int requestCode) {
		super.onRequestResult(errorCode, requestCode);
		switch (requestCode) {
		case TIMEOUT_REQUEST_CODE:
		case 1:
			if (TIMEOUT_REQUEST_CODE == requestCode) {
				MarketToast.showError(context5);
			}
			// 继续执行下一分支
		case 2:
			if (303 == errorCode) {
				showLimitExceededDialog();
			} else {
				showSubmitFailure();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTaskError(int what) {
		showSubmitFailure();
	}

	private void showSubmitFailure() {
		if (MarketClock.mode == 1) {
			showVillageFailDialog();
		} else if (MarketClock.mode == 2) {
			showBuildingFailDialog();
		}
	}

	/**
	 * A new building failure dialog is built on every call and has only a confirm button.
	 */
	private void showBuildingFailDialog() {
		MessageDialog dialog = new MessageDialog(context5,
				R.style.baseDialog, null);
		dialog.setDialogTitle(R.string.task_submit_fail);
		dialog.setDialogMessage(R.string.task_submit_fail_content);
		dialog.setConfirmText(R.string.ok);
		dialog.show();
	}

	/**
	 * The village failure dialog is built once and reused. It cannot be cancelled, so the user has
	 * to choose either the save-task button or the OK button.
	 */
	private void showVillageFailDialog() {
		if (null == submitFailDialog) {
			submitFailDialog = new BaseDialog(context5,
					R.style.baseDialog);
			submitFailDialog.setCancelable(false);
			submitFailDialog.setDialogTitle(R.string.task_submit_fail);
			submitFailDialog.setDialogMessage(R.string.task_submit_fail_content);
			submitFailDialog.setLeftButton(getString(R.string.save_task),
					new SaveTaskListener(this));
			submitFailDialog.setRightButton(getString(R.string.ok),
					new DismissListener(this));
		}
		submitFailDialog.show();
	}

	/**
	 * The limit dialog is built once with a custom bottom view, and its OK button lives inside
	 * that view rather than being set through the dialog's button setters.
	 */
	private void showLimitExceededDialog() {
		if (null == hintDialog) {
			View dialogView = getLayoutInflater().inflate(
					R.layout.dialog_bottom_view, null);
			hintDialog = new BaseDialog(context5,
					R.style.baseDialog);
			hintDialog.setCancelable(false);
			hintDialog.setDialogTitle(R.string.hint);
			hintDialog.setDialogView(dialogView);
			hintDialog.setDialogMessage(R.string.task_limit_exceed);
			Button okButton = (Button) dialogView.findViewById(R.id.okButton);
			okButton.setOnClickListener(new OkListener(this));
		}
		hintDialog.show();
	}

	/**
	 * 提交任务完成
	 * 
	 * @param success
	 *            状态
	 */
	private void onSubmitFinished(boolean success) {
		// The activity stack is cleared first. With openModel 2 in mode 1, success stores only the
		// task's step and failure stores the whole village record. Navigation, the success toast
		// and the flow teardown follow for the current mode, and onResponse passes true.
		ActivityStackHelper.clearStack();
		if (openModel == 2) {
			if (MarketClock.mode == 1) {
				if (success) {
					saveStep(MarketClock.villageRecord.getTaskId(),
							MarketClock.villageRecord.getStep());
				} else {
					saveEntity(MarketClock.villageRecord);
				}
			} else if (MarketClock.mode == 2) {
				if (success) {

				}
			}
		}
		jumpAfterFinish(success);
		if (success)
			ToastUtils.show(context5, getString(R.string.task_sumbit_success),
					0);
		finishTaskFlow(MarketClock.mode);
	}

	/**
	 * 准备退出
	 */
	@Override
	protected void prepareExit() {
		// Writes the current scores and the trimmed comment into the record of the current mode,
		// so the record keeps the latest input before any navigation or dialog. The village record
		// also gets the current time as its update time and state 4.
		String comment = commentEditText.getText().toString().trim();
		if (MarketClock.mode == 2) {
			MarketClock.buildingRecord.setEnvironScore(environScore);
			MarketClock.buildingRecord.setHealthScore(healthScore);
			MarketClock.buildingRecord.setPropertyScore(propertyScore);
			MarketClock.buildingRecord.setSecurityScore(securityScore);
			MarketClock.buildingRecord.setComment(comment);
		} else if (MarketClock.mode == 1) {
			MarketClock.villageRecord.setEnvironScore(environScore);
			MarketClock.villageRecord.setHealthScore(healthScore);
			MarketClock.villageRecord.setPropertyScore(propertyScore);
			MarketClock.villageRecord.setSecurityScore(securityScore);
			MarketClock.villageRecord.setComment(comment);
			MarketClock.villageRecord.setUpdateTime(new Date().getTime());
			MarketClock.villageRecord.setState(4);
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		if (ratingBar == environRatingBar) {
			// The cast drops any fraction, so a rating of 3.5 is stored as 3. The label shows the
			// stored value, and any change of any bar sets the shared dirty flag.
			environScore = (int) rating;
			environTextView.setText(getString(R.string.point, environScore
					+ ""));
		} else if (ratingBar == healthRatingBar) {
			healthScore = (int) rating;
			healthTextView.setText(getString(R.string.point, healthScore + ""));
		} else if (ratingBar == propertyRatingBar) {
			propertyScore = (int) rating;
			propertyTextView.setText(getString(R.string.point, propertyScore
					+ ""));
		} else if (ratingBar == securityRatingBar) {
			securityScore = (int) rating;
			securityTextView.setText(getString(R.string.point, securityScore
					+ ""));
		}
		MarketClock.dirty = true;
	}

	/**
	 * 连接服务器响应数据
	 */
	@Override
	protected void onResponse(final JSONObject response, int requestCode) {
		// Commit replies (codes 1 and 2) are treated as success. The timeout reply decides between
		// the limit dialog and trySubmit.
		switch (requestCode) {
		case 1:
		case 2:
			onSubmitFinished(true);
			break;
		case TIMEOUT_REQUEST_CODE:
			try {
				// A true "result" means the task hit its limit and gets the limit dialog; false
				// moves on to trySubmit. If "result" is missing or not a boolean, the exception is
				// printed and the failure dialog is shown.
				if (response.getBoolean("result")) {
					showLimitExceededDialog();
				} else {
					trySubmit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showSubmitFailure();
			}
			break;
		default:
			break;
		}
	}

}
