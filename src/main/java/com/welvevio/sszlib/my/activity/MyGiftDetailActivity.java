/*
 * Shows the details of one gift, identified by a gift id and biz type taken from the launching
 * intent, using a single GET to the prize gift-detail endpoint. The response fills the name,
 * status, source and tracking-number rows, and for type 1 gifts also the receiver and address
 * block, whose visibility depends on whether an address exists and on the modify flag. Failures
 * show the no-network view only while no detail has loaded, and tapping it repeats the request.
 * The update-address button opens address management for this gift, and a RESULT_OK reply to
 * request code 1 fetches the detail again.
 */
package com.welvevio.sszlib.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.vega.model.prize.UserGiftDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftDetailActivity extends BaseRequestActivity {

	/**
	 * Request code that onResponseResult matches to handle the detail response.
	 */
	private static final int GIFT_DETAIL_REQ = 0x191;

	private Context mContext;

	private long mUserGiftId = -1;
	private int mUserBizType = -1;
	/**
	 * Last parsed detail; null until a response parses, and showNetworkFailView uses that null to
	 * tell whether anything is on screen.
	 */
	private UserGiftDetail mUserGiftDetail;

	private View noContentLayout, noNetworkLayout;

	LinearLayout llContent;

	private TextView tvGiftName, tvGiftStatus, tvGiftContent,
			tvGiftTrackingNumber,
			tvReceiverName, tvReceiverNumber, tvDetailMsg;

	RelativeLayout rlGiftContent;
	ImageView ivRightArrow;
	private View vGiftDetailSplit;
	private LinearLayout giftDetailAddressLayout;

	private RelativeLayout rlSplit2, rlControl;
	private Button btnUpdateAddress;

	private TextView tvDetailAddressHint;

	private TextView tvNoDetailAddressHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gift_detail_activity);

		mContext = this;

		getIntentExtras();

		setupViews();
		setListeners();

		requestList();
	}

	private void getIntentExtras() {
		// When the intent lacks an extra, -1 is kept and goes into the request URL as it is.
		mUserGiftId = getIntent().getLongExtra("extraUserGiftId", -1);
		mUserBizType = getIntent().getIntExtra("extraUserBizType", -1);
	}

	private void setupViews() {
		setTitleText(R.string.my_gift_detail);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

		noContentLayout = findViewById(R.id.noContentLayout);
		noNetworkLayout = findViewById(R.id.noNetworkLayout);

		llContent = (LinearLayout) findViewById(R.id.llContent);
		// Content stays hidden until a detail parses, so no empty rows show while the first
		// request runs.
		llContent.setVisibility(View.GONE);

		tvGiftName = (TextView) findViewById(R.id.tvGiftName);
		tvGiftStatus = (TextView) findViewById(R.id.tvGiftStatus);

		rlGiftContent = (RelativeLayout) findViewById(R.id.rlGiftContent);
		// The gift content row is plain text here: not clickable and with its arrow hidden.
		rlGiftContent.setClickable(false);
		tvGiftContent = (TextView) findViewById(R.id.tvGiftContent);

		tvGiftTrackingNumber = (TextView) findViewById(R.id.tvGiftTrackingNumber);

		ivRightArrow = (ImageView) findViewById(R.id.ivRightArrow);
		ivRightArrow.setVisibility(View.INVISIBLE);

		vGiftDetailSplit = findViewById(R.id.vGiftDetailSplit);

		giftDetailAddressLayout = (LinearLayout) findViewById(R.id.giftDetailAddressLayout);

		tvReceiverName = (TextView) findViewById(R.id.tvReceiverName);
		tvReceiverNumber = (TextView) findViewById(R.id.tvReceiverNumber);
		tvDetailMsg = (TextView) findViewById(R.id.tvDetailMsg);

		rlSplit2 = (RelativeLayout) findViewById(R.id.rlSplit2);

		rlControl = (RelativeLayout) findViewById(R.id.rlControl);

		btnUpdateAddress = (Button) findViewById(R.id.btnUpdateAddress);

		tvDetailAddressHint = (TextView) findViewById(R.id.tvDetailAddressHint);

		tvNoDetailAddressHint = (TextView) findViewById(R.id.tvNoDetailAddressHint);

		// Icon span for the no-address hint; getDrawable sets the bounds to the icon's intrinsic
		// size because the span measures and draws with the drawable's bounds.
		DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
			@Override
			public Drawable getDrawable() {
				Drawable d = ContextCompat.getDrawable(mContext, R.drawable.icon_12);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
		String str = getString(R.string.gift_no_address_hint);
		// TextViewStyleUtils styles the hint with the f_13 size and red color, then the span set
		// next draws the icon over the first character, range 0 to 1.
		Spannable spannableString = TextViewStyleUtils.updateTextSize(str, getResources().getDimensionPixelSize(R.dimen.f_13), ContextCompat.getColor(mContext, R.color.textcolor_red), 23, 32);
		spannableString.setSpan(drawableSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvNoDetailAddressHint.setText(spannableString);
	}

	private void setListeners() {
		getNavigationBar().getLeftButton().setOnClickListener(this);
		noNetworkLayout.setOnClickListener(this);

		btnUpdateAddress.setOnClickListener(this);
	}

	private void requestList() {
		// Both intent values fill the path and query, e.g. id 42 and type 2 give
		// "/prize/myGiftDetail/42?bizType=2".
		String requestUrl = CommonUtils
				.getRequestAddressUrl(String.format("/prize/myGiftDetail/%1$s?bizType=%2$s", mUserGiftId, mUserBizType));
		LogUtils.e("url=" + requestUrl);

		// The dialog flag is always true here, including the retry from the no-network view and
		// the reload after an address update.
		sendRequest(Request.Method.GET, requestUrl, null, true, GIFT_DETAIL_REQ, 1);
	}

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		try {
			switch (requestCode) {
				case GIFT_DETAIL_REQ:
					if (!StringUtils.isEmpty(jsonObject.getString("result"))) {
						String result = jsonObject.getString("result");
						mUserGiftDetail = GsonTools.getObject(result, UserGiftDetail.class);
						if (mUserGiftDetail != null) {
							showContentSuccessView();
							tvGiftName.setText(mUserGiftDetail.getPrizeName());
							tvGiftStatus.setText(mUserGiftDetail.getStatus());
							tvGiftContent.setText(mUserGiftDetail.getPrizeSource());
							String logCode;
							// Any type other than 1 hides the separator, the address block and
							// both address hints, and the tracking number reads the "none" string.
							if (mUserGiftDetail.getType() != 1) {
								vGiftDetailSplit.setVisibility(View.GONE);
								giftDetailAddressLayout.setVisibility(View.GONE);
								tvDetailAddressHint.setVisibility(View.GONE);
								tvNoDetailAddressHint.setVisibility(View.GONE);
								logCode = mContext.getString(R.string.none);
							} else {
								// For type 1 the address decides which hint shows: with an
								// address, the address block and its hint; without one, only the
								// red no-address hint with its icon.
								if (!StringUtils.isEmptyOrNull(mUserGiftDetail.getAddress())) {
									vGiftDetailSplit.setVisibility(View.VISIBLE);
									giftDetailAddressLayout.setVisibility(View.VISIBLE);
									tvDetailAddressHint.setVisibility(View.VISIBLE);
									tvNoDetailAddressHint.setVisibility(View.GONE);
								} else {
									vGiftDetailSplit.setVisibility(View.GONE);
									giftDetailAddressLayout.setVisibility(View.GONE);
									tvDetailAddressHint.setVisibility(View.GONE);
									tvNoDetailAddressHint.setVisibility(View.VISIBLE);
								}
								// The tracking number falls back to the for_the_moment_none string
								// when transNo is null or empty, a different text from the "none"
								// used for other types.
								if (!StringUtils.isEmptyOrNull(mUserGiftDetail.getTransNo())) {
									logCode = mUserGiftDetail.getTransNo();
								} else {
									logCode = mContext.getString(R.string.for_the_moment_none);
								}
								tvReceiverName.setText(mUserGiftDetail.getLinkman());
								tvReceiverNumber.setText(StringUtils.formatPhone(mUserGiftDetail.getPhone()));
								tvDetailMsg.setText(mUserGiftDetail.getAddress());

								// isModify shows or hides the second separator and the control row
								// together; for gifts not of type 1 neither view is touched, so
								// they keep their layout visibility.
								rlSplit2.setVisibility(mUserGiftDetail.isModify() ? View.VISIBLE : View.GONE);
								rlControl.setVisibility(mUserGiftDetail.isModify() ? View.VISIBLE : View.GONE);
							}
							// logCode is set on every branch above, so the tracking_number format
							// always gets a value.
							tvGiftTrackingNumber.setText(String.format(mContext.getString(R.string.tracking_number), logCode));
						} else {
							showContentFailView();
						}
					} else {
						showContentFailView();
					}
					break;
			}
		} catch (JSONException e) {
			// A missing "result" key ends here without changing any view.
			e.printStackTrace();
		}
	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		dataFailOperation();
	}

	@Override
	protected void handlerOnError(int errorCode, int requestCode) {
		super.handlerOnError(errorCode, requestCode);
		dataFailOperation();
	}

	@Override
	protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		dataFailOperation();
	}

	private void dataFailOperation() {
		showNetworkFailView();
	}

	/**
	 * A failure after a detail has loaded, such as a reload after an address update, keeps the
	 * content already shown.
	 */
	private void showNetworkFailView() {
		if (mUserGiftDetail == null) {
			llContent.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.GONE);

			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showContentFailView() {
		llContent.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	private void showContentSuccessView() {
		llContent.setVisibility(View.VISIBLE);
		noContentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.noNetworkLayout) {
			requestList();
		} else if (id == R.id.adq_leftButton) {
			back();
		} else if (id == R.id.btnUpdateAddress) {
			Intent mIntent = new Intent(this, AddressManageActivity.class);
			// These extras tell AddressManageActivity which gift's receive address to update;
			// request code 1 is matched in onActivityResult.
			mIntent.putExtra("isUpdateReceiveAddress", true);
			mIntent.putExtra("userGiftId", mUserGiftId);
			mIntent.putExtra("extraUserBizType", mUserBizType);
			startActivityForResult(mIntent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a successful return from the address screen reloads; a cancel keeps the current
		// detail.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			requestList();
		}
	}
}
