/*
 * Lets a user give a village four ratings, write a comment and attach up to four pictures, then
 * submits the comment and uploads the pictures. Tapping publicCommentLayout runs prepareData,
 * which requires all four ratings and at least 15 trimmed characters, then fills commentInfo.
 * requestSubmitComment posts it as JSON, and on success onResponseResult either finishes at once
 * or, when a slot holds a picture, starts the upload, whose outcome returns through dataHanler.
 * The grid shows four PicInfoVo slots; camera, gallery and description screens return through
 * onActivityResult with request codes 10, 11 and 2 and write into the slot stored in
 * currentPosition or currentDescPosition. Back and the navigation bar's left button ask for
 * confirmation before leaving.
 */
package com.welvevio.sszlib.market.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.FileUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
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
import com.welvevio.vega.model.ErrorCode;
import com.welvevio.vega.model.village.VillageCommentInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class IWantCommentActivity.
 */
public class IWantCommentActivity extends BaseRequestActivity implements
		RatingBar.OnRatingBarChangeListener {
	/**
	 * Request code given to sendRequest and checked in onResponseResult and handlerOnError to
	 * recognise the comment submission.
	 */
	private final static int REQUEST_SUBMIT_COMMENT = 1;
	private RatingBar environRatingbar, healthRatingbar, propertyRatingbar,
			securityRatingbar;
	private TextView environTextview, healthTextview, propertyTextview,
			securityTextview;
	/**
	 * Latest value of each rating bar, stored by onRatingChanged; prepareData refuses to submit
	 * while any of them is 0.
	 */
	private float environScore, healthScore, propertyScore, securityScore;
	private EditText commmentEditText;
	private View publicCommentLayout;
	private CameraPopupWindow cameraPopupWindow;
	private GridView photoGridView;
	private CommentUploadPicAdapter adapter;
	/**
	 * The four picture slots the grid displays; a slot counts as having a picture once its picUrl1
	 * is non-empty.
	 */
	private List<PicInfoVo> picInfos = new ArrayList<PicInfoVo>();
	private BaseDialog baseDialog;
	/**
	 * Slot whose description screen is open (request code 2), read back in onActivityResult.
	 */
	protected int currentDescPosition;
	/**
	 * Slot picked for a new picture, used when the camera (10) or gallery (11) result arrives.
	 */
	private int currentPosition;
	/**
	 * File the camera is told to write to, kept so onActivityResult can take its path after the
	 * camera returns.
	 */
	private Uri pictureUri;
	/**
	 * Set by prepareData when any slot has a picture; onResponseResult uses it to choose between
	 * uploading and finishing.
	 */
	private boolean hasPic;
	private int villageId;
	private String villageName;
	private boolean isLord;
	/**
	 * Sent inside commentInfo and used to build the upload paths; -1 when the intent carries no
	 * "commentId".
	 */
	private int commentId = -1;

	private VillageCommentInfo commentInfo;

	private Handler dataHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The upload outcome arrives as a Boolean in msg.obj. Small images are deleted in both
			// cases; success finishes with the success toast, while failure shows an error toast
			// and leaves the screen open.
			Boolean result = (Boolean) msg.obj;
			ImageUtils.deleteSmallImage();
			if (result) {
				onSubmitComment();
			} else {
				ToastUtils.showToast(IWantCommentActivity.this,
						getString(R.string.comment_error), Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_i_want_comment_activity);

		setupDatas();
		setupViews();
		setupListeners();
	}

	private void setupDatas() {
		villageId = getIntent().getIntExtra("villageId", 0);
		isLord = getIntent().getBooleanExtra("isLord", false);
		villageName = getIntent().getStringExtra("villageName");
		commentId = getIntent().getIntExtra("commentId", -1);
		commentInfo = new VillageCommentInfo();
	}

	private void setupViews() {
		setTitleText(getString(R.string.report_comment));
		getNavigationBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);

		environRatingbar = (RatingBar) findViewById(R.id.environ_ratingbar);
		healthRatingbar = (RatingBar) findViewById(R.id.health_ratingbar);
		propertyRatingbar = (RatingBar) findViewById(R.id.property_ratingbar);
		securityRatingbar = (RatingBar) findViewById(R.id.security_ratingbar);

		environTextview = (TextView) findViewById(R.id.environ_textview);
		healthTextview = (TextView) findViewById(R.id.health_textview);
		propertyTextview = (TextView) findViewById(R.id.property_textview);
		securityTextview = (TextView) findViewById(R.id.security_textview);

		commmentEditText = (EditText) findViewById(R.id.commment_edittext);
		commmentEditText.setHint(String.format(
				getString(R.string.comment_word_hint), villageName));

		// Returning "" drops any inserted text that StringUtils.isEmoji flags, and returning null
		// keeps the input as typed. setFilters replaces any filters set by the layout.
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

		publicCommentLayout = findViewById(R.id.publicCommentLayout);
		photoGridView = (GridView) findViewById(R.id.photoGridView);
		// Creates the four empty slots; status1 1 is the marker the grid click handler checks.
		for (int i = 0; i < 4; i++) {
			PicInfoVo picInfoVo = new PicInfoVo();
			picInfoVo.setStatus1(1);
			picInfos.add(picInfoVo);

		}
		adapter = new CommentUploadPicAdapter(this, picInfos,
				new CommentUploadPicAdapter.ImagViewOnClickLisener() {

					@Override
					public void onClick(int position) {
						// status 1: slot without a picture yet
						if (picInfos.get(position).getStatus1() == 1) {
							showPopupWindow();
							currentPosition = position;
						} else {
							// 查看大图
							Intent mIntent = new Intent(IWantCommentActivity.this,
									ImageActivity.class);
							Bundle bundle=new Bundle();
							bundle.putString("url", picInfos.get(position).getPicUrl1());
							// The title shows the slot as n/4: position+1 is added before the
							// string is joined, so slot 2 gives "3/4".
							bundle.putString("title", position+1+"/4");
							mIntent.putExtras(bundle);
							startActivity(mIntent);
						}

					}

					@Override
					public void descOnclick(int position) {
						// 添加描述
						Intent mIntent = new Intent(IWantCommentActivity.this,
								ImageActivity.class);
						Bundle mBundle=new Bundle();
						mBundle.putString("url", picInfos.get(position).getPicUrl1());
						mBundle.putString("desc", picInfos.get(position).getDesc1());
						mIntent.putExtras(mBundle);
						// Request code 2 brings the edited description back to onActivityResult,
						// which stores it in slot currentDescPosition.
						startActivityForResult(mIntent, 2);
						currentDescPosition = position;
					}
				});
		photoGridView.setAdapter(adapter);

		// Confirmation shown on back: the left button only dismisses it, and the right button
		// finishes without submitting.
		baseDialog = new BaseDialog(this, R.style.baseDialog);
		baseDialog.setTitleText(getString(R.string.hint));
		baseDialog.setContentText(getString(R.string.give_up_warning));
		baseDialog.setLeftButton(getString(R.string.cancel),
				new BaseDialog.ButtonListener() {

					@Override
					public void onClick() {
						baseDialog.dismiss();
					}
				});
		baseDialog.setRightButton(getString(R.string.good),
				new BaseDialog.ButtonListener() {

					@Override
					public void onClick() {
						finish();
					}
				});

	}

	private void setupListeners() {
		publicCommentLayout.setOnClickListener(this);
		environRatingbar.setOnRatingBarChangeListener(this);
		propertyRatingbar.setOnRatingBarChangeListener(this);
		securityRatingbar.setOnRatingBarChangeListener(this);
		healthRatingbar.setOnRatingBarChangeListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		if (requestCode == REQUEST_SUBMIT_COMMENT) {
			// The comment is saved first; pictures are uploaded only after the server accepts it,
			// and the screen then finishes when dataHanler receives the upload outcome.
			if (hasPic) {
				requestUploadPicture();
			} else {
				onSubmitComment();
			}
		}

	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		super.handlerOnError(errorCode, requestCode);
		if (requestCode == REQUEST_SUBMIT_COMMENT) {
			// Only the sensitive-word and too-frequent codes get a specific toast here; other
			// codes are left to the base handler called above.
			if (errorCode == ErrorCode.VILLAGECOMMENT_SENSITIVE_WORD) {
				ToastUtils.showToast(this,
						getString(R.string.comment_contain_sensitive_word),
						Toast.LENGTH_SHORT);

			} else if (errorCode == ErrorCode.VILLAGECOMMENT_TOO_QUICKLY) {
				ToastUtils.showToast(this,
						getString(R.string.comment_too_frequency),
						Toast.LENGTH_SHORT);
			}
		}
	}

	private void onSubmitComment() {
		ToastUtils.showToast(this, getString(R.string.comment_success),
				Toast.LENGTH_SHORT);
		// RESULT_OK tells the calling screen that a comment was posted.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.adq_leftButton) {
			baseDialog.show();
		} else if (prepareData()) {
			requestSubmitComment();
		}

	}

	private boolean prepareData() {
		boolean bool = true;
		String comment = commmentEditText.getText().toString().trim();
		if (environScore == 0 || healthScore == 0 || propertyScore == 0
				|| securityScore == 0) {
			ToastUtils.showToast(this, getString(R.string.rating_not_choice),
					Toast.LENGTH_SHORT);
			bool = false;
		} else if (comment.length() < 15) {
			ToastUtils.showToast(this, getString(R.string.comment_word_rule),
					Toast.LENGTH_SHORT);
			bool = false;
		} else {
			commentInfo.setComment(comment);

			// Stops at the first slot with a non-empty picture path.
			for (PicInfoVo picInfoVo : picInfos) {
				if (!StringUtils.isEmpty(picInfoVo.getPicUrl1())) {
					hasPic = true;
					break;
				}
			}

			commentInfo.setComment(comment);
			commentInfo.setEnvironScore(environScore);
			commentInfo.setHealthScore(healthScore);
			commentInfo.setPropertyScore(propertyScore);
			commentInfo.setSecurityScore(securityScore);
			commentInfo.setVillageId(villageId);
			commentInfo.setLord(isLord);
		}
		return bool;
	}

	private void requestUploadPicture() {
		// The comment's pictures go to storage under 5/commentId/slot, where the server finds them.
		String aliPath = FileUploadManager.getInstance().getFileUploadConfiguration().getServerPath();
		// Every slot, empty or not, gets a server path: the name from PictureNameUtils with each
		// "_" turned into "/", appended to the configured base path.
		for (int i = 0; i < picInfos.size(); i++) {
			picInfos.get(i).setServerPath(aliPath + PictureNameUtils.getPictureName(5, commentId, i).replaceAll("_", "/"));
		}
		// The task runs the upload and posts its outcome to dataHanler.
		new ALiYunUploadAsyncTask(this, dataHanler, true, picInfos).execute();
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Identity checks pick which score and label to update, and each label shows the rating
		// formatted through R.string.point.
		if (ratingBar == environRatingbar) {
			environScore = rating;
			environTextview.setText(getString(R.string.point, rating));
		} else if (ratingBar == healthRatingbar) {
			healthScore = rating;
			healthTextview.setText(getString(R.string.point, rating));
		} else if (ratingBar == propertyRatingbar) {
			propertyScore = rating;
			propertyTextview.setText(getString(R.string.point, rating));
		} else if (ratingBar == securityRatingbar) {
			securityScore = rating;
			securityTextview.setText(getString(R.string.point, rating));
		}
	}

	public void showPopupWindow() {
		// The popup is built once and reused; its camera and gallery actions start activities with
		// request codes 10 and 11.
		if (cameraPopupWindow == null)
			cameraPopupWindow = new CameraPopupWindow(this,
					new CameraPopupWindow.CameraStateListener() {

						@Override
						public void photoGraph() {
							Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							SimpleDateFormat timeStampFormat = new SimpleDateFormat(
									"yyyy_MM_dd_HH_mm_ss");
							// The timestamp name gives each capture its own file, unless two shots
							// fall in the same second.
							String filename = timeStampFormat
									.format(new Date()) + ".jpg";
							pictureUri = Uri
									.fromFile(FileUtils.getPhotoFileMenu(
											AppContant.PHOTO_MENU, filename));
							cameraIntent
									.putExtra(MediaStore.EXTRA_OUTPUT,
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
							// 调用Gallery Activity，进行图片挑选，挑选结束完成后把结果通过onActivityResult()
							startActivityForResult(intentImage, 11);

						}
					});

		cameraPopupWindow.show(publicCommentLayout);
	}

	private void requestSubmitComment() {
		// commentId is copied in just before serialising so it appears in the JSON; the Gson
		// string is parsed back into a JSONObject for the POST body.
		commentInfo.setCommentId(commentId);
		String url = CommonUtils.getRequestAddressUrl("/village/commitcomment");
		try {
			JSONObject jsonObject = new JSONObject(
					GsonTools.class2String(commentInfo));

			sendRequest(Request.Method.POST, url, jsonObject, true,
					REQUEST_SUBMIT_COMMENT);
		} catch (JSONException e) {
			// If the serialised text cannot be parsed, nothing is sent and a data error toast is
			// shown.
			e.printStackTrace();
			ToastUtils.showToast(this, getString(R.string.data_error),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				picInfos.get(currentDescPosition).setDesc1(
						data.getStringExtra("desc"));
				adapter.updatePic(currentDescPosition);
			}
			break;
		case 10:
			// The camera wrote to pictureUri, so that file's path becomes the slot's picture; the
			// returned intent is not read.
			if (pictureUri != null && resultCode == RESULT_OK) {
				picInfos.get(currentPosition).setPicUrl1(pictureUri.getPath());
				adapter.updatePic(currentPosition);
			}

			break;
		case 11:
			// The picked content URI is turned into a file path through the MediaStore DATA
			// column; the slot is left unchanged if the cursor is null, empty or lacks that
			// column.
			if (data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = this.getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null) {
					if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0) {
						cursor.close();
						break;
					}

					int columnIndex = cursor
							.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					cursor.close();
					picInfos.get(currentPosition).setPicUrl1(picturePath);
					adapter.updatePic(currentPosition);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back never leaves directly; only the dialog's right button finishes the activity.
		baseDialog.show();
	}
}
