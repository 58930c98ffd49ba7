/*
 * Lets the user fill up to eight photo slots in a grid and start an upload for a village.
 * initViews creates eight empty PhotoItem slots of type 1 and binds them to PhotoGridAdapter; slot
 * taps go through PhotoItemClickListener, and showPickPopup opens an OperationMenu whose choices
 * go to PhotoPickListener2. Results from the camera (10), gallery (11) and description (2) screens
 * are written into the slot at photoIndex or descIndex, and that grid item is refreshed. The
 * request callbacks show a success or failure toast, and success also returns RESULT_OK and
 * closes.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.adapter.PhotoGridAdapter;
import com.welvevio.suishouzhuan.task.model.PhotoItem;
import com.welvevio.suishouzhuan.utils.ActivityStackHelper;
import com.welvevio.suishouzhuan.widget.OperationMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传图片
 * 
 */
public class UploadPicActivity extends BaseRequestActivity {

	private GridView picGridView;
	private View startUploadLayout;
	private PhotoGridAdapter picAdapter;
	List<PhotoItem> pictures = new ArrayList<PhotoItem>();
	private OperationMenu pickPopup;
	/**
	 * cameraUri, photoIndex and descIndex are not assigned in this class; onActivityResult reads
	 * them, so they must be set before the matching screen is launched.
	 */
	protected Uri cameraUri;
	protected int photoIndex;
	private boolean hasPicture;
	private int villageId;
	protected int descIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_uploadpic_activity);
		readVillageId();
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		startUploadLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.startUploadLayout:
			// The loop stops at the first slot with a non-empty path. hasPicture is a field and is
			// never cleared, so once set it stays true on later taps.
			for (PhotoItem photoInfo : pictures) {
				if (!StringUtils.isEmpty(photoInfo.getPath())) {
					hasPicture = true;
					break;
				}
			}
			if (hasPicture) {
				uploadPictures();
			} else {
				ToastUtils.show(this,
						getString(R.string.choice_one_picture), 0);
			}
			break;
		default:
			break;
		}
	}

	private void readVillageId() {
		villageId = getIntent().getIntExtra("villageId", 0);
	}

	private void initViews() {
		getTitleBar().getBackButton().setBackgroundResource(R.drawable.btn_back_selector);
		setTitleResource(R.string.upload_picture);
		picGridView = (GridView) findViewById(R.id.uploadPicGridView);
		startUploadLayout = findViewById(R.id.startUploadLayout);
		// Eight fixed slots; the grid shows exactly these items, and the index of each is what
		// photoIndex and descIndex refer to.
		for (int i = 0; i < 8; i++) {
			PhotoItem photoInfo = new PhotoItem();
			photoInfo.setType(1);
			pictures.add(photoInfo);
		}
		picAdapter = new PhotoGridAdapter(this, pictures,
				new PhotoItemClickListener(this));
		picGridView.setAdapter(picAdapter);
	}

	/** 显示弹出窗口 **/
	public void showPickPopup() {
		// Created lazily on first use and reused afterwards, each time anchored at the
		// start-upload layout.
		if (pickPopup == null) {
			pickPopup = new OperationMenu(this,
					new PhotoPickListener2(this));
		}
		pickPopup.show(startUploadLayout);
	}

	@Override
	protected void onRequestSuccess(JSONObject response, int requestFun) {
		ActivityStackHelper.close();
		ToastUtils.show(this,
				getString(R.string.upload_picture_success), 0);
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	protected void onRequestFailed(int requestFun, int errorCode) {
		ActivityStackHelper.close();
		super.onRequestFailed(requestFun, errorCode);
		ToastUtils.show(this,
				getString(R.string.upload_picture_fail), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case 10:
				if (null != cameraUri) {
					// The camera writes to cameraUri, so its path becomes the slot's file path;
					// with no URI nothing changes.
					pictures.get(photoIndex).setPath(cameraUri.getPath());
					picAdapter.updateItem(photoIndex);
				}
				break;
			// 相册
			case 11:
				if (null != data) {
					Uri imageFileUri = data.getData();
					// The gallery returns a content URI, so the file path is read from the
					// MediaStore DATA column of the first row. The cursor is closed whether or not
					// a row was found.
					String[] filePathColumn = {
							MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(
							imageFileUri, filePathColumn, null, null,
							null);
					if (null != cursor) {
						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						if (cursor.moveToFirst() && columnIndex >= 0) {
							String picturePath = cursor
									.getString(columnIndex);
							pictures.get(photoIndex).setPath(
									picturePath);
							picAdapter.updateItem(photoIndex);
						}
						cursor.close();
					}
				}
				break;
			// 图片描述
			case 2:
				// The description screen must return data with a "desc" extra; data is used here
				// without a null check.
				pictures.get(descIndex).setDesc(data.getStringExtra("desc"));
				picAdapter.updateItem(descIndex);
				break;
			default:
				break;
			}

		}
	}

	private void uploadPictures() {
	}

	// 保存附件
	private void saveAttachment() {
		sendRequest(1,
				UrlUtils.getFullUrl(String.format(
						"/base/save-attach/%1$s", 1)), null, true);
	}

}
