/*
 * Lets the user attach up to two photos to each picture entry of the current building task, from
 * the camera or the gallery, and keeps the entries in TaskUtils.buildingTaskVO as JSON. On start
 * it reads the deadline extra and binds the views. It then builds the entries from the stored
 * picture list, or makes one blank entry per title in titleArray. Tapping an empty slot records
 * the row and slot in position and type and opens the camera popup, and onActivityResult writes
 * the returned file path into that slot. The next step needs a photo on every entry; the list is
 * then saved and sent on to BaseTaskForthActivity.
 */
package com.welvevio.sszlib.market.activity;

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
import android.widget.Toast;

import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseTaskActivity;
import com.welvevio.sszlib.market.adapter.UploadPicsAdapter;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.widget.CameraPopupWindow;
import com.welvevio.sszlib.widget.flowview.FlowView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * @类名: BuildingTaskSecondPictureActivity.java
 * @功能: 楼栋采集任务-采集图片
 */
public class BuildingTaskSecondPictureActivity extends BaseTaskActivity {

	private Button nextStepButton;
	private Button saveButton;
	private Context mContext;
	private GridView uploadPicsGradview;
	private UploadPicsAdapter adapter;
	/**
	 * Entries shown in the grid. When the task already has a stored picture list, this is replaced
	 * by the parsed list, so the adapter must be created after that choice.
	 */
	private ArrayList<PicInfoVo> picInfos = new ArrayList<PicInfoVo>();
	private FlowView flowView;
	private TextView remainTextView;

	/**
	 * Incoming extras, or an empty Bundle when none were passed. It is never null after initData
	 * and is reused to carry the extras forward at the next step.
	 */
	private Bundle bundle;
	private String deadline;
	private String[] titleArray = new String[] { "楼栋名称照片", "房号照片" };
	private CameraPopupWindow cameraPopupWindow;

	/**
	 * File the camera was told to write to. onActivityResult takes the photo path from this field,
	 * not from the result intent.
	 */
	private Uri pictureUri;
	/**
	 * Which slot of the row the pending pick fills: 1 for the first picture URL, 2 for the second.
	 */
	private int type;
	/**
	 * Row of picInfos that the pending camera or gallery result is written into.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_building_task_second_picture_activity);
		mContext = this;
		// initData must run before setupSaveData, which reads deadline. setupViews must also run
		// first, because setupSaveData uses the save button, the remaining-time text and the grid
		// it finds.
		initData();
		setupViews();
		setupListeners();
		setupSaveData();

	}

	private void setupViews() {
		setTitleText(TaskUtils.buildingTaskVO.getBuildingName());
		getNavigationBar().getLeftButton().setText(getString(R.string.previous));
		getNavigationBar().getRightButton().setText(getString(R.string.village_home));
		getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);

		nextStepButton = (Button) findViewById(R.id.nextStepButton);
		uploadPicsGradview = (GridView) findViewById(R.id.upload_pics_gradview);
		saveButton = (Button) findViewById(R.id.saveButton);
		remainTextView = (TextView) findViewById(R.id.remainTextView);

		flowView = (FlowView) findViewById(R.id.flowGridView);
		flowView.setFlowArray(flowArray);
		flowView.setStepNumber(2);
		flowView.update();
	}

	private void initData() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			deadline = bundle.getString("deadline");
		} else {
			bundle = new Bundle();
		}

	}

	private void setupSaveData() {
		// 隐藏保存按钮
		saveButton.setVisibility(View.GONE);

		// A deadline passed in the extras wins; otherwise the task's own deadline is shown.
		if (!StringUtils.isEmpty(deadline)) {
			remainTextView.setText(getString(R.string.market_task_dealine_time, deadline));
		} else {
			remainTextView.setText(getString(R.string.market_task_dealine_time, TaskUtils.buildingTaskVO.getDeadline()));
		}

		String list = TaskUtils.buildingTaskVO.getPictureList();

		// With no stored list there is one blank entry per title, numbered from 1, which gives two
		// entries for the two titles.
		if (StringUtils.isEmpty(list)) {
			for (int i = 0; i < titleArray.length; i++) {
				PicInfoVo vo = new PicInfoVo("", "", 1, 1, "", "", titleArray[i], i + 1);
				picInfos.add(vo);
			}
		} else {
			picInfos = (ArrayList<PicInfoVo>) GsonTools.getObjects(list, PicInfoVo.class);
		}

		adapter = new UploadPicsAdapter(mContext, picInfos, new UploadPicsAdapter.ImageButtonOnclickListener() {

			@Override
			public void onClick(int position, int buttonId) {

				// buttonId selects the slot. An empty slot starts a capture; a filled one opens
				// that photo in ImageActivity with the entry's title.
				if (buttonId == 1) {
					
						if (StringUtils.isEmpty(picInfos.get(position).getPicUrl1())) {
						// position is set after the popup is shown, which still works because it
						// is only read when the chosen image comes back.
						showPopupWindow(buttonId);
						BuildingTaskSecondPictureActivity.this.position = position;
					}else{
						Intent mIntent = new Intent(BuildingTaskSecondPictureActivity.this,ImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", picInfos.get(position).getPicUrl1());
						bundle.putString("title", picInfos.get(position).getTitle());
						mIntent.putExtras(bundle);
						startActivity(mIntent);
					}
					

				} else if (buttonId == 2) {
					
					if (StringUtils.isEmpty(picInfos.get(position).getPicUrl2())) {
						showPopupWindow(buttonId);
						BuildingTaskSecondPictureActivity.this.position = position;
					}else{
						Intent mIntent = new Intent(BuildingTaskSecondPictureActivity.this,ImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", picInfos.get(position).getPicUrl2());
						bundle.putString("title", picInfos.get(position).getTitle());
						mIntent.putExtras(bundle);
						startActivity(mIntent);
					}
				}
			}
		});

		uploadPicsGradview.setAdapter(adapter);

	}

	private void setupListeners() {
		nextStepButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		getNavigationBar().getRightButton().setOnClickListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// 保存按钮
		if (id == R.id.saveButton) {
			TaskUtils.IS_CHANGE = false;
			saveTaskData();
			showSaveButtonDialog(TaskUtils.baseTaskVO);

		// 保存数据并跳到下一步
		} else if (id == R.id.nextStepButton) {

			// Passing true shows a toast naming the first entry with no photo, and in that case
			// nothing is saved or opened.
			if (checkPictureData(true)) {
				saveTaskData();
				nextStep(3);
				Intent intent = new Intent(mContext, BaseTaskForthActivity.class);
				intent.putExtra("openModel", openModel);
				// The incoming extras, including any deadline, go forward with the picture list
				// and type 1 added.
				bundle.putSerializable("picInfos", picInfos);
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		// 小区首页
		} else if (id == R.id.adq_rightButton) {
			buildingTaskVillageHome();

		} else if (id == R.id.adq_leftButton) {
			// Back writes the current list into the task before closing, so a later visit rebuilds
			// the entries from it.
			saveTaskData();
			finish();
		}
	}

	/**
	 * @方法描述:检查每项是否至少上传了一张图片
	 */
	private boolean checkPictureData(boolean isShow) {

		// Returns false at the first entry whose two URLs are both empty. For example, entries (a,
		// empty) and (empty, empty) fail on the second entry. An empty list passes.
		boolean result = false;
		for (int i = 0, len = picInfos.size(); i < len; i++) {

			PicInfoVo vo = picInfos.get(i);

			if (StringUtils.isEmpty(vo.getPicUrl1()) && StringUtils.isEmpty(vo.getPicUrl2())) {
				if (isShow) {
					ToastUtils.showToast(mContext, vo.getTitle() + getString(R.string.not_upload), Toast.LENGTH_SHORT);
				}
				return result;

			}
		}
		result = true;

		return result;
	}

	@Override
	protected void saveTaskData() {
		// An empty list stores null instead of a JSON string.
		if (picInfos.size() > 0) {
			String result = GsonTools.getJsonString(picInfos);
			TaskUtils.buildingTaskVO.setPictureList(result);
		} else {
			TaskUtils.buildingTaskVO.setPictureList(null);
		}
	}

	public void showPopupWindow(int type) {
		// type is kept for onActivityResult and doPicture. The popup is built once and reused, and
		// its listeners always write to the current pictureUri.
		this.type = type;
		LogUtils.d(type + "-----");
		if (cameraPopupWindow == null) {
			cameraPopupWindow = new CameraPopupWindow(mContext, new CameraPopupWindow.CameraStateListener() {

				@Override
				public void photoGraph() {
					Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					// 创建时间戳（图片名字）
					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
					String filename = timeStampFormat.format(new Date()) + ".jpg";
					pictureUri = Uri.fromFile(FileUtils.getPhotoFileMenu(AppContant.PHOTO_MENU, filename));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
					// Request code 10 marks a camera result and 11 a gallery pick.
					startActivityForResult(cameraIntent, 10);
				}

				@Override
				public void gallery() {
					Intent intentImage = new Intent(Intent.ACTION_PICK);
					intentImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intentImage, 11);
				}
			});
		}
		cameraPopupWindow.show(nextStepButton);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 10:// 拍照
			// A cancelled capture or a null pictureUri leaves the entry unchanged, and so does a
			// type other than 1 or 2.
			if (resultCode == RESULT_OK && pictureUri != null) {
				TaskUtils.IS_CHANGE = true;
				if (type == 1) {
					picInfos.get(position).setPicUrl1(pictureUri.getPath());
					adapter.updatePic(position);
				} else if (type == 2) {
					picInfos.get(position).setPicUrl2(pictureUri.getPath());
					adapter.updatePic(position);
				}
			}
			break;
		case 11:// 从相册中选取
			// The gallery branch checks only that a result intent came back; it does not look at
			// resultCode.
			if (data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				if (cursor != null) {
					// With no row or no DATA column no file path can be read, so the cursor is
					// closed and the pick is ignored.
					if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
						cursor.close();
						break;
					}
					TaskUtils.IS_CHANGE = true;
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					doPicture(picturePath);
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doPicture(String path) {

		// Any type other than 1 goes to the second URL, whereas the camera branch ignores unknown
		// types.
		if (type == 1) {
			picInfos.get(position).setPicUrl1(path);
			adapter.updatePic(position);
		} else {
			picInfos.get(position).setPicUrl2(path);
			adapter.updatePic(position);
		}

	}
}
