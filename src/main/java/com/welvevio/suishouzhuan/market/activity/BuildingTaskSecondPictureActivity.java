/*
 * Collects the photos for the building task in a grid of slots, each with a first and a second
 * photo. The slots are restored from the JSON in MarketClock.taskCache, or one empty slot is
 * created per title. A camera result (request 10, via photoUri) or a gallery result (request 11,
 * via a MediaStore path lookup) fills the slot at selectedIndex. pickTarget, selectedIndex and
 * photoUri must therefore be set before the picker is launched. prepareExit writes the list back
 * to the cache before leaving, saving or moving on, and moving on is allowed only when every slot
 * has at least one photo.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseTaskActivity;
import com.welvevio.suishouzhuan.market.adapter.PicGridAdapter;
import com.welvevio.suishouzhuan.market.data.MarketClock;
import com.welvevio.suishouzhuan.task.model.PhotoItem;
import com.welvevio.suishouzhuan.widget.OperationMenu;
import com.welvevio.suishouzhuan.widget.flowview.FlowView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 楼盘任务照片上传
 * 
 */

public class BuildingTaskSecondPictureActivity extends BaseTaskActivity {

	// Define the resource pointer to the control
	private Button nextButton;
	private Button saveButton;
	private TextView deadlineView;
	private GridView picGrid;
	private FlowView flowView;

	private PicGridAdapter picAdapter;

	private Bundle extras;

	private Context context;

	private OperationMenu photoPicker;

	private int pickTarget;

	ArrayList<PhotoItem> picInfos = new ArrayList<PhotoItem>();

	private String deadline;

	/**
	 * One default slot is created per title, numbered from 1, when the cache holds no photo list.
	 */
	private String[] picTitles = { "楼栋名称照片", "房号照片" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_building_task_second_picture_activity);
		context = this;
		readDeadline();
		initViews();
		bindClicks();
		loadPictures();
	}

	private void initViews() {
		setTitleText(MarketClock.taskCache.getTitle());
		getTitleBar().getLeftButton().setText(getString(R.string.previous));
		getTitleBar().getRightButton().setText(getString(R.string.village_home));
		getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
		nextButton = (Button) findViewById(R.id.nextStepButton);
		picGrid = (GridView) findViewById(R.id.upload_pics_gradview);
		saveButton = (Button) findViewById(R.id.saveButton);
		deadlineView = (TextView) findViewById(R.id.remainTextView);
		flowView = (FlowView) findViewById(R.id.flowGridView);
		flowView.setStepNames(taskSteps);
		flowView.setStepNumber(2);
		flowView.refresh();
	}

	/**
	 * 读取任务截止日期
	 */
	private void readDeadline() {
		extras = getIntent().getExtras();
		if (extras != null) {
			deadline = extras.getString("deadline");
		} else {
			// An empty Bundle keeps the later extras.put calls working when the intent carried
			// none.
			extras = new Bundle();
		}
	}

	/**
	 * 展示图片列表
	 */
	private void loadPictures() {
		saveButton.setVisibility(View.GONE);
		// A deadline from the intent wins; otherwise the cached task's deadline is shown.
		if (!StringUtils.isEmpty((CharSequence) deadline)) {
			deadlineView.setText(getString(R.string.market_task_dealine_time, deadline));
		} else {
			deadlineView.setText(getString(R.string.market_task_dealine_time, MarketClock.taskCache.getDeadline()));
		}

		String data = MarketClock.taskCache.getPicInfos();
		if (StringUtils.isEmpty((CharSequence) data)) {
			for (int i = 0; i < picTitles.length; i++) {
				PhotoItem pinfo = new PhotoItem("", "", 1, 1, "", "", picTitles[i],
						i + 1);
				picInfos.add(pinfo);
			}
		} else {
			// Cached JSON replaces the list object, so the adapter below must be built afterwards
			// to see it.
			picInfos = (ArrayList<PhotoItem>) JsonUtils.parseList(data,PhotoItem.class);
		}

		picAdapter = new PicGridAdapter(context, picInfos,
				new PictureAdapterListener(BuildingTaskSecondPictureActivity.this));
		picGrid.setAdapter(picAdapter);
	}

	/**
	 * 设置点击事件
	 */
	private void bindClicks() {
		nextButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		getTitleBar().getRightButton().setOnClickListener(
				this);
		getTitleBar().getLeftButton().setOnClickListener(this);
	}

	/**
	 * 响应点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextStepButton:
			// checkAllUploaded shows a toast naming the first slot with no photo and blocks the
			// step.
			if (checkAllUploaded(true)) {
				prepareExit();
				closeStepActivities(3);
				Intent nextIntent = new Intent(context,
						BaseTaskForthActivity.class);
				nextIntent.putExtra("openModel", openModel);
				// The incoming extras are forwarded along with the photo list and type 1.
				extras.putSerializable("picInfos", picInfos);
				extras.putInt("type", 1);
				nextIntent.putExtras(extras);
				startActivity(nextIntent);
			}
			break;
		case R.id.saveButton:
			// The changed flag is cleared before the current task is saved.
			MarketClock.changed = false;
			prepareExit();
			saveTask(MarketClock.currentTask);
			break;
		case R.id.adq_leftButton:
			// The photo list is cached before finishing, so returning to this step restores it.
			prepareExit();
			finish();
			break;
		case R.id.adq_rightButton:
			showSaveDialog();
			break;
		default:
			break;
		}
	}

	private boolean checkAllUploaded(boolean showError) {
		// A slot passes with either photo set; only one with both empty fails, and the check stops
		// at the first failure.
		for (int i = 0, size = picInfos.size(); i < size; i++) {
			PhotoItem pinfo = picInfos.get(i);
			if (StringUtils.isEmpty((CharSequence) pinfo.getFirstPhoto())
					&& StringUtils.isEmpty((CharSequence) pinfo.getSecondPhoto())) {
				if (showError) {
					ToastUtils.show(context, pinfo.getTitle()
							+ getString(R.string.not_upload), 0);
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * 任务提交之前
	 */
	@Override
	protected void prepareExit() {
		// An empty list is stored as null rather than as an empty JSON array.
		if (picInfos.size() > 0) {
			String strUploadPic = JsonUtils.toJson(picInfos);
			MarketClock.taskCache.setPicInfos(strUploadPic);
		} else {
			MarketClock.taskCache.setPicInfos(null);
		}
	}

	Uri photoUri;

	int selectedIndex;

	public void openSkipTarget(int target) {
		// Remembers which photo of the slot (1 first, 2 second) the result will fill.
		pickTarget = target;
		LogUtils.d(target + "-----");

		if (photoPicker == null) {
			photoPicker = new OperationMenu(context, new PhotoPickListener(BuildingTaskSecondPictureActivity.this));
		}
		photoPicker.showMenu(nextButton);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				// Camera results are used only on RESULT_OK with photoUri set; a target other than
				// 1 or 2 is ignored.
				if (photoUri != null) {
					MarketClock.changed = true;
					if (pickTarget == 1) {
						picInfos.get(selectedIndex)
								.setFirstPhoto(photoUri.getPath());
						picAdapter.refreshItem(selectedIndex);
					} else if (pickTarget == 2) {
						picInfos.get(selectedIndex)
								.setSecondPhoto(photoUri.getPath());
						picAdapter.refreshItem(selectedIndex);
					}
				}

			}
			break;
		case 11:
			// Gallery results are not checked against resultCode; a null data intent, or a cursor
			// with no row or no DATA column, leaves the slot untouched.
			if (data != null) {
				Uri uri = data.getData();
				String[] props = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, props, null,
						null, null);
				if (cursor != null) {
					if (!cursor.moveToFirst() || cursor.getColumnIndex(props[0]) < 0) {
						// The cursor is closed on both the early exit and the success path.
						cursor.close();
						break;
					}
					MarketClock.changed = true;
					int index = cursor.getColumnIndex(props[0]);
					String path = cursor.getString(index);
					cursor.close();
					setPicPath(path);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicPath(String path) {
		// Unlike the camera path, any target other than 1 fills the second photo.
		if (pickTarget == 1) {
			picInfos.get(selectedIndex).setFirstPhoto(path);
			picAdapter.refreshItem(selectedIndex);
		} else {
			picInfos.get(selectedIndex).setSecondPhoto(path);
			picAdapter.refreshItem(selectedIndex);
		}
	}
	@Override
	protected void onRequestSuccess(JSONObject data, int accessCode) {
		
	}

}
