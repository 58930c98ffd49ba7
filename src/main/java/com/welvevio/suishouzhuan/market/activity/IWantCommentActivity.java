/*
 * Collects four star ratings and a written review of a village, then posts them as one JSON object
 * to the comment endpoint. Ratings arrive through onRatingChanged into the score fields. The
 * default branch of onClick runs validateAndCollect, which fills the shared VillageCommentInfo
 * from those fields and the text box, and only on success calls submitComment. The reply reaches
 * onResponse under REQUEST_PHOTO_SUBMIT, which hands off to uploadPhotos when a photo slot holds a
 * path and otherwise finishes with RESULT_OK. Photo paths and descriptions come back through
 * onActivityResult, keyed by pendingPhotoIndex and selectedPhotoIndex.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.adapter.PhotoGridAdapter;
import com.welvevio.suishouzhuan.task.model.PhotoItem;
import com.welvevio.suishouzhuan.widget.OperationMenu;
import com.welvevio.vega.model.village.VillageCommentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IWantCommentActivity extends BaseRequestActivity implements
		RatingBar.OnRatingBarChangeListener {

	/**
	 * Request code of the comment post; onResponse and onResultCode act only on this code.
	 */
	private static final int REQUEST_PHOTO_SUBMIT = 1;

	private int villageId;

	/**
	 * Read from the "isLord" extra and copied into info through setLord once validation passes.
	 */
	private boolean lord;

	private String villageName;

	private RatingBar environRatingBar, healthRatingBar, propertyRatingBar,
			securityRatingBar;

	/**
	 * Each score stays 0 until its bar reports a rating, and validateAndCollect treats 0 as "not
	 * rated", so a bar the user sets back to 0 also counts as missing.
	 */
	private float environScore, healthScore, propertyScore, securityScore;

	private EditText commentEditText;

	private TextView environTextView, healthTextView, propertyTextView,
			securityTextView;

	private View publicCommentLayout;

	private GridView photoGridView;

	private PhotoGridAdapter photoAdapter;

	private OperationMenu photoPopup;

	/**
	 * Read by onActivityResult for request code 10; when it is null the camera result is ignored.
	 */
	Uri photoUri;

	/**
	 * Index of the slot that request codes 10 and 11 write the picked path into.
	 */
	int pendingPhotoIndex;

	List<PhotoItem> photos = new ArrayList<PhotoItem>();

	/**
	 * Index of the slot whose description is replaced when request code 2 returns.
	 */
	protected int selectedPhotoIndex;

	/**
	 * Set to true by validateAndCollect when any slot has a path and not reset to false in this
	 * class, so once set it stays true for later submits.
	 */
	private boolean hasPhotos;

	private Handler handler = new CommentHandler(this);

	BaseDialog giveUpDialog;

	/**
	 * Stays -1 when the launching intent has no "commentId" extra, and is sent unchanged by
	 * submitComment.
	 */
	private int commentId = -1;

	/**
	 * A single instance per activity; each successful validation overwrites its fields, so a
	 * resubmit sends the latest values.
	 */
	private VillageCommentInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_i_want_comment_activity);
		// Extras must be read before initViews, because the hint text is formatted with
		// villageName.
		loadIntentExtras();
		initViews();
		bindListeners();
	}

	private void loadIntentExtras() {
		villageId = getIntent().getIntExtra("villageId", 0);
		lord = getIntent().getBooleanExtra("isLord", false);
		villageName = getIntent().getStringExtra("villageName");
		commentId = getIntent().getIntExtra("commentId", -1);
		info = new VillageCommentInfo();
	}

	private void initViews() {
		setTitleText(getString(R.string.report_comment));
		getTitleBar().getLeftButton().setBackgroundResource(
				R.drawable.btn_back_selector);
		environRatingBar = (RatingBar) findViewById(R.id.environ_ratingbar);
		healthRatingBar = (RatingBar) findViewById(R.id.health_ratingbar);
		propertyRatingBar = (RatingBar) findViewById(R.id.property_ratingbar);
		securityRatingBar = (RatingBar) findViewById(R.id.security_ratingbar);
		environTextView = (TextView) findViewById(R.id.environ_textview);
		healthTextView = (TextView) findViewById(R.id.health_textview);
		propertyTextView = (TextView) findViewById(R.id.property_textview);
		securityTextView = (TextView) findViewById(R.id.security_textview);
		commentEditText = (EditText) findViewById(R.id.commment_edittext);
		commentEditText.setHint(String.format(
				getString(R.string.comment_word_hint), villageName));
		CommentInputFilter commentInputFilter = new CommentInputFilter(this);
		// setFilters replaces the whole filter array, so this filter becomes the only one on the
		// field.
		commentEditText.setFilters(new InputFilter[] { commentInputFilter });
		publicCommentLayout = findViewById(R.id.publicCommentLayout);
		photoGridView = (GridView) findViewById(R.id.photoGridView);
		// Four empty slots of type 1 are created up front, so photos always holds four entries and
		// indexes 0 to 3 are valid for the get calls in onActivityResult.
		for (int i = 0; i < 4; i++) {
			PhotoItem item = new PhotoItem();
			item.setType(1);
			photos.add(item);
		}
		photoAdapter = new PhotoGridAdapter(this, photos,
				new PhotoActionListener(this));
		photoGridView.setAdapter(photoAdapter);
		giveUpDialog = new BaseDialog(this, R.style.baseDialog);
		giveUpDialog.setTitleText(getString(R.string.hint));
		giveUpDialog.setMessageText(getString(R.string.give_up_warning));
		giveUpDialog.setLeftButton(getString(R.string.cancel),
				new CancelClickListener(this));
		giveUpDialog.setRightButton(getString(R.string.good),
				new ConfirmClickListener(this));
	}

	private void bindListeners() {
		// A tap here lands in the default branch of onClick, which validates and submits.
		publicCommentLayout.setOnClickListener(this);
		environRatingBar.setOnRatingBarChangeListener(this);
		propertyRatingBar.setOnRatingBarChangeListener(this);
		securityRatingBar.setOnRatingBarChangeListener(this);
		healthRatingBar.setOnRatingBarChangeListener(this);
		getTitleBar().getLeftButton().setOnClickListener(this);
	}

	@Override
	protected void onResponse(JSONObject response, int requestCode) {
		if (requestCode == REQUEST_PHOTO_SUBMIT) {
			// hasPhotos was set by validateAndCollect just before the request was sent.
			if (hasPhotos) {
				uploadPhotos();
			} else {
				finishWithSuccess();
			}
		}
	}

	@Override
	protected void onResultCode(int resultCode, int requestCode) {
		// Base handling runs first; codes 207 and 208 then add their own toast, and any other code
		// gets only the base handling.
		super.onResultCode(resultCode, requestCode);
		switch (requestCode) {
		case REQUEST_PHOTO_SUBMIT:
			if (resultCode == 207) {
				// 含有关键词汉字
				ToastUtils.show(this,
						getString(R.string.comment_contain_sensitive_word),
						Toast.LENGTH_SHORT);
			} else if (resultCode == 208) {
				ToastUtils.show(this,
						getString(R.string.comment_too_frequency),
						Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	/**
	 * Toasts success, hands RESULT_OK to the caller and closes the screen.
	 */
	final void finishWithSuccess() {
		ToastUtils.show(this, getString(R.string.comment_success),
				Toast.LENGTH_SHORT);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Leaving through this button asks for confirmation through the give-up dialog instead of
		// closing at once.
		case R.id.adq_leftButton:
			giveUpDialog.show();
			break;
		// Any other id, publicCommentLayout included, validates the form and submits only if every
		// check passes.
		default:
			if (validateAndCollect()) {
				submitComment();
			}
			break;
		}
	}

	private boolean validateAndCollect() {
		boolean result = false;
		String comment = commentEditText.getText().toString().trim();
		// Checks run in order and only the first failing one shows a toast: with scores 4, 3, 5
		// and 0 the rating toast appears even if the text is empty.
		if (environScore == 0 || healthScore == 0 || propertyScore == 0
				|| securityScore == 0) {
			ToastUtils.show(IWantCommentActivity.this,
					getString(R.string.rating_not_choice), Toast.LENGTH_SHORT);
		} else if (comment.length() < 15) {
			ToastUtils.show(IWantCommentActivity.this,
					getString(R.string.comment_word_rule), Toast.LENGTH_SHORT);
		} else {
			result = true;
			info.setComment(comment);
		}

		// info is filled only after both checks pass, so a failed attempt leaves the values from
		// an earlier attempt unchanged.
		if (result) {
			// Stops at the first slot with a non-empty path; one filled slot out of four is
			// enough.
			for (PhotoItem item : photos) {
				if (!StringUtils.isEmpty((CharSequence) item.getPath())) {
					hasPhotos = true;
					break;
				}
			}
			info.setComment(comment);
			info.setEnvironScore(environScore);
			info.setHealthScore(healthScore);
			info.setPropertyScore(propertyScore);
			info.setSecurityScore(securityScore);
			info.setVillageId(villageId);
			info.setLord(lord);
		}

		return result;
	}

	private void uploadPhotos() {
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Bars are matched by reference so one listener serves all four; each stores its rating
		// and shows it through the point string.
		if (ratingBar == environRatingBar) {
			environScore = rating;
			environTextView.setText(getString(R.string.point, rating));
		} else if (ratingBar == healthRatingBar) {
			healthScore = rating;
			healthTextView.setText(getString(R.string.point, rating));
		} else if (ratingBar == propertyRatingBar) {
			propertyScore = rating;
			propertyTextView.setText(getString(R.string.point, rating));
		} else if (ratingBar == securityRatingBar) {
			securityScore = rating;
			securityTextView.setText(getString(R.string.point, rating));
		}
	}

	public void showPhotoPopup() {
		// The menu is built on first use and reused, and is always anchored to
		// publicCommentLayout.
		if (photoPopup == null) {
			photoPopup = new OperationMenu(this,
					new PhotoPopupListener(this));
		}
		photoPopup.show(publicCommentLayout);
	}

	private void submitComment() {
		// commentId is set just before serialization so it travels in the same JSON body.
		info.setCommentId(commentId);
		String url = UrlUtils.buildUrl("/village/commitcomment");
		try {
			// info is serialized with JsonUtils and parsed back into a JSONObject for the request
			// call; a parse failure shows the data_error toast and nothing is sent.
			JSONObject jo = new JSONObject(JsonUtils.toJson(info));
			sendTypedRequest(REQUEST_PHOTO_SUBMIT, url, jo, true, 1);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.show(this, getString(R.string.data_error),
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Camera return: the path comes from photoUri rather than from the intent data, and is
		// stored only when photoUri is set and the result is RESULT_OK.
		case 10:
			if (photoUri != null) {
				if (resultCode == RESULT_OK) {
					String filePath = photoUri.getPath();
					photos.get(pendingPhotoIndex).setPath(filePath);
					photoAdapter.refreshItem(pendingPhotoIndex);
				}
			}
			break;
		// Gallery return: resultCode is not checked here; only a non-null data intent is
		// processed, resolving its Uri through the MediaStore DATA column.
		case 11:
			if (data != null) {
				Uri uri = data.getData();
				String[] filePathColums = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, filePathColums,
						null, null, null);
				if (cursor != null) {
					// An empty cursor or a missing DATA column leaves the slot unchanged, and the
					// cursor is closed on both paths.
					if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColums[0]) < 0) {
						cursor.close();
						break;
					}
					int columnIndex = cursor.getColumnIndex(filePathColums[0]);
					String photoPath = cursor.getString(columnIndex);
					cursor.close();
					photos.get(pendingPhotoIndex).setPath(photoPath);
					photoAdapter.refreshItem(pendingPhotoIndex);
				}
			}
			break;
		// Reads the "desc" extra, the same key ImageActivity's save button returns with RESULT_OK.
		case 2:
			if (resultCode == RESULT_OK) {
				photos.get(selectedPhotoIndex).setDesc(
						data.getStringExtra("desc"));
				photoAdapter.refreshItem(selectedPhotoIndex);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes the screen directly; only the give-up
		// dialog's buttons can.
		giveUpDialog.show();
	}
}
