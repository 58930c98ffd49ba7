/*
 * Lets the user fill eight picture slots for a village, upload them to storage and then register
 * them with the server. Each slot is a PicInfoVo shown by the grid adapter. While a slot has
 * status1 of 1 (its starting value), a tap opens a camera or gallery popup; otherwise it previews
 * the picture. onActivityResult writes the chosen path or an edited description into the slot
 * recorded in currentPosition or currentDescPosition. On upload, server paths are assigned,
 * ALiYunUploadAsyncTask sends the files, and its handler posts save-attach. The success and
 * failure paths delete the small images and show a toast.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppContant;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.market.adapter.CommentUploadPicAdapter;
import com.welvevio.sszlib.multitask.utils.PictureNameUtils;
import com.welvevio.sszlib.task.vo.PicInfoVo;
import com.welvevio.sszlib.utils.ImageUtils;
import com.welvevio.sszlib.utils.upload.FileUploadManager;
import com.welvevio.sszlib.utils.upload.task.ALiYunUploadAsyncTask;
import com.welvevio.sszlib.widget.CameraPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UploadPicActivity extends BaseRequestActivity{
	/**
	 * Holds exactly eight slots, created in setupViews and indexed by grid position. The list is
	 * shared with the adapter and the upload task.
	 */
	private List<PicInfoVo> picInfos = new ArrayList<PicInfoVo>();
	private CommentUploadPicAdapter adapter;
	private GridView uploadPicGridView;
	private View startUploadLayout;
	/**
	 * Read from the "villageId" extra, defaulting to 0, and used to build each slot's server path.
	 */
	private int villageId;
	/**
	 * File the camera writes into. It is set before the camera starts and read back in
	 * onActivityResult case 10.
	 */
	protected Uri pictureUri;
	/**
	 * Slot whose description is being edited. It is set when request 2 is launched.
	 */
	protected int currentDescPosition;
	/**
	 * Slot that receives the next camera or gallery picture.
	 */
	protected int currentPosition;
	private CameraPopupWindow cameraPopupWindow;
	/**
	 * Becomes true once any slot has a local picture path.
	 */
	private boolean hasPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_uploadpic_activity);
		setupDatas();
		setupViews();
		setupListeners();
	}

	private void setupListeners() {
		startUploadLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.startUploadLayout) {
			// The scan stops at the first slot with a path. Upload needs at least one such slot.
			for (PicInfoVo picInfoVo : picInfos) {
				if (!StringUtils.isEmpty(picInfoVo.getPicUrl1())) {
					hasPic = true;
					break;
				}
			}
			if (hasPic) {
				requestUploadPicture();
			}else{
				ToastUtils.showToast(this, getString(R.string.choice_one_picture), Toast.LENGTH_SHORT);
			}
		}
	}

	private void requestUploadPicture() {
		// Each picture goes to storage under 4/villageId/slot; the attachments are saved once all have arrived.
		String aliPath = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath();
		// Every slot, including empty ones, gets a server path made of aliPath plus the picture
		// name for type 4, this village and slot i, with each "_" turned into "/". A name like
		// a_b_c becomes a/b/c.
		for (int i = 0; i < picInfos.size(); i++) {
			picInfos.get(i).setServerPath(aliPath + PictureNameUtils.getPictureName(4, villageId, i).replaceAll("_", "/"));
		}
		new ALiYunUploadAsyncTask(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler expects msg.obj to be a Boolean success flag from the upload task.
				if ((Boolean) msg.obj) {
					requestSavePic();
				} else {
					ImageUtils.deleteSmallImage();
					ToastUtils.showToast(UploadPicActivity.this, getString(R.string.upload_picture_fail), Toast.LENGTH_SHORT);
				}
			}
		}, true, picInfos).execute();
	}

	private void requestSavePic() {
		String url = CommonUtils.getRequestAddressUrl(String.format(
				"/base/save-attach/%1$s", 1));
		// The reply arrives in onResponseResult, and an error arrives in handlerOnError.
		sendRequest(Request.Method.POST, url, null, true);
	}

	private void setupDatas() {
		villageId = getIntent().getIntExtra("villageId", 0);
	}

	private void setupViews() {
		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);
		setTitleText(R.string.upload_picture);
		uploadPicGridView = (GridView) findViewById(R.id.uploadPicGridView);
		startUploadLayout = findViewById(R.id.startUploadLayout);
		// Each new slot starts with status1 set to 1, which the click listener below treats as
		// "pick a picture".
		for (int i = 0; i < 8; i++) {
			PicInfoVo picInfoVo = new PicInfoVo();
			picInfoVo.setStatus1(1);
			picInfos.add(picInfoVo);
		}
		adapter = new CommentUploadPicAdapter(this, picInfos,
				new CommentUploadPicAdapter.ImagViewOnClickLisener() {

					@Override
					public void onClick(int position) {
						if (picInfos.get(position).getStatus1() == 1) {
							showPopupWindow();
							// currentPosition is read only later, in onActivityResult, so setting
							// it after the popup opens is enough.
							currentPosition = position;
						} else {
							Intent mIntent = new Intent(UploadPicActivity.this,
									ImageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("url", picInfos.get(position)
									.getPicUrl1());
							mIntent.putExtras(bundle);
							startActivity(mIntent);
						}
					}

					@Override
					public void descOnclick(int position) {
						Intent mIntent = new Intent(UploadPicActivity.this,
								ImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url",
								picInfos.get(position).getPicUrl1());
						bundle.putString("desc", picInfos.get(position)
								.getDesc1());
						mIntent.putExtras(bundle);
						// Request code 2 brings back the edited description, handled in case 2 of
						// onActivityResult.
						startActivityForResult(mIntent, 2);
						currentDescPosition = position;
					}

				});
		uploadPicGridView.setAdapter(adapter);
	}

	public void showPopupWindow() {
		// The popup is built once and reused. Its listener starts the camera with request 10 or
		// the gallery with request 11.
		if (cameraPopupWindow == null) {
			cameraPopupWindow = new CameraPopupWindow(this,
					new CameraPopupWindow.CameraStateListener() {

						@Override
						public void photoGraph() {
							Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							// The file name is the current time to the second plus ".jpg", so two
							// shots in the same second share a name.
							SimpleDateFormat timeStampFormat = new SimpleDateFormat(
									"yyyy_MM_dd_HH_mm_ss");
							String filename = timeStampFormat
									.format(new Date()) + ".jpg";
							pictureUri = Uri.fromFile(FileUtils
									.getPhotoFileMenu(AppContant.PHOTO_MENU,
											filename));

							// With EXTRA_OUTPUT the camera writes the image to pictureUri, so case
							// 10 takes the path from pictureUri, not from the result intent.
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									pictureUri);
							startActivityForResult(cameraIntent, 10);
						}

						@Override
						public void gallery() {
							Intent intentImage = new Intent(Intent.ACTION_PICK);
							intentImage
									.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
							startActivityForResult(intentImage, 11);
						}
					});
		}
		cameraPopupWindow.show(startUploadLayout);

	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		// Only the save-attach request is sent through this activity here, so any reply is treated
		// as final success.
		ImageUtils.deleteSmallImage();
		ToastUtils.showToast(this, getString(R.string.upload_picture_success),
				Toast.LENGTH_SHORT);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		ImageUtils.deleteSmallImage();
		// super runs first for the base class's error handling, then the upload-failure toast is
		// shown.
		super.handlerOnError(errorCode, requestCode);
		ToastUtils.showToast(this, getString(R.string.upload_picture_fail),
				Toast.LENGTH_SHORT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and the slot stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				if (pictureUri != null) {
					picInfos.get(currentPosition).setPicUrl1(
							pictureUri.getPath());
					adapter.updatePic(currentPosition);
				}
				break;
			case 11:
				if (data != null) {
					Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					if (cursor != null) {
						// An empty cursor or a missing DATA column leaves the slot unchanged. The
						// break leaves the switch after the cursor is closed.
						if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
							cursor.close();
							break;
						}
						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						// The MediaStore DATA column holds the picked image's file path.
						String picturePath = cursor.getString(columnIndex); // 获取照片路径
						cursor.close();
						picInfos.get(currentPosition).setPicUrl1(picturePath);
						adapter.updatePic(currentPosition);
					}
				}
				break;
			case 2:
				// The edited description comes back in the result's "desc" extra.
				picInfos.get(currentDescPosition).setDesc1(
						data.getStringExtra("desc"));
				adapter.updatePic(currentDescPosition);
				break;
			default:
				break;
			}
		}
	}
}
