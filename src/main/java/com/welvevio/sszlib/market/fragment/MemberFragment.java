/*
 * Shows a village's header statistics and a paged, pull-to-refresh member list, and lets a
 * logged-in user join the village. Each member request sends the village id, the user id and the
 * page, and the response is parsed into a Member that fills the header counts, the list and the
 * join button's visibility. refresh_state decides whether a page replaces or extends the adapter's
 * list, and the failure callbacks undo a load-more increment. A successful join and a return from
 * login both reload page 1.
 */
package com.welvevio.sszlib.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.sszlib.AppUserManager;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.fragment.BaseRequestFragment;
import com.welvevio.sszlib.market.adapter.MemberListAdapter;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.NoRepeateClickUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberFragment extends BaseRequestFragment {
	private View rootView;
	private View headView;
	private TextView villageNameTextView;
	private TextView regionTextView;
	private TextView membersTextView;
	private TextView commentNumTextView;
	private TextView photoNumTextView;
	private TextView taskNumTextView;
	private View joinVillageLayout;
	private RefreshListView mRefreshListView;
	private int pageNumber = 1;
	private String villageName;
	private String region;
	private int villageId;
	/**
	 * 1 means the next member response replaces the adapter's list, 2 means it is appended;
	 * load-more sets 2, while refresh, join and the login return set 1.
	 */
	private int refresh_state = 1;
	private MemberListAdapter adapter = null;
	List<Member.Info> memberList = new ArrayList<Member.Info>();
	private View noContentLayout;
	private TextView noContentTextView;
	private ImageView noContentImageView;
	private Member member;
	private boolean isJoined = false;
	private View belowLayout;
	/**
	 * True until the first member response is shown; only that first response can bring up the
	 * empty view.
	 */
	private boolean isFirst = true;
	/**
	 * Starts true and turns false after the first parsed member response; requestAddVillage uses
	 * it to decide on the loading dialog, while requestMemberList's parameter of the same name
	 * hides it.
	 */
	private boolean isShowDialog = true;
	private static final int REQEST_ADD_VILLAGE = 0;
	private static final int REQUEST_MEMBER_LIST = 1;

	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		if (requestCode == REQUEST_MEMBER_LIST) {
			memberListResponse(jsonObject);
		} else if (requestCode == REQEST_ADD_VILLAGE) {
			addVillageResponse(jsonObject);
		}

	}

	private void memberListResponse(JSONObject jsonObject) {
		mRefreshListView.onRefreshFinish();
		String result;
		try {
			result = jsonObject.getString("result");
			if (!StringUtils.isEmpty(result)) {
				// Load-more is turned on before parsing; updatePage turns it off again when the
				// page is empty or short.
				mRefreshListView.setLoadingMoreEnable(true);
				member = GsonTools.getObject(result, Member.class);
				if (member != null) {
					isShowDialog = false;
					updatePage();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void addVillageResponse(JSONObject jsonObject) {
		// The response body is not read: reaching this callback counts as joined, and page 1 is
		// reloaded so the header and join button are refreshed.
		isJoined = true;
		ToastUtils.showToast(mContext, getString(R.string.add_success), Toast.LENGTH_SHORT);
		pageNumber = 1;
		refresh_state = 1;
		requestMemberList(false);

	}

	private void updatePage() {
		villageNameTextView.setText(villageName);
		regionTextView.setText(region);

		// Each count is turned into a String with + "" for the format; updateTextColor gets bounds
		// 3 and the full length, so 3 and 9 for a 9-character string.
		String defaultString = String.format(mContext.getResources().getString(R.string.market_member_num),
				member.getMembers() + "");
		membersTextView.setText(defaultString);

		defaultString = String.format(mContext.getResources().getString(R.string.market_member_comment_num),
				member.getComments() + "");
		commentNumTextView.setText(TextViewStyleUtils.updateTextColor(defaultString,
				ContextCompat.getColor(mContext, R.color.textcolor_village_red), 3, defaultString.length()));

		defaultString = String.format(mContext.getResources().getString(R.string.market_member_photo_num),
				member.getPhotoes() + "");
		photoNumTextView.setText(TextViewStyleUtils.updateTextColor(defaultString,
				ContextCompat.getColor(mContext, R.color.textcolor_village_red), 3, defaultString.length()));

		defaultString = String.format(mContext.getResources().getString(R.string.market_member_task_num),
				member.getTasks() + "");
		taskNumTextView.setText(TextViewStyleUtils.updateTextColor(defaultString,
				ContextCompat.getColor(mContext, R.color.textcolor_village_red), 3, defaultString.length()));

		// An empty page after the first response keeps the list already shown and only stops
		// load-more.
		if (member.getMemberList() == null || member.getMemberList().size() < 1) {
			if (isFirst) {
				noContentLayout.setVisibility(View.VISIBLE);
				
			}
			mRefreshListView.setLoadingMoreEnable(false);
		} else {
			mRefreshListView.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
			// Pages hold up to 10 members: a full page of 10 keeps load-more on, while a page of 4
			// turns it off.
			if (member.getMemberList().size() < 10) {
				mRefreshListView.setLoadingMoreEnable(false);
			} else {
				mRefreshListView.setLoadingMoreEnable(true);
			}
			

		}
		belowLayout.setVisibility(View.VISIBLE);
		isFirst = false;
		if (refresh_state == 1) {
			adapter.updateListRemoveOldData(member.getMemberList());
		} else if (refresh_state == 2) {
			adapter.updateList(member.getMemberList());
		}
		// The join button hides once the response marks the current user as joined.
		joinVillageLayout.setVisibility(member.isJoined() ? View.GONE : View.VISIBLE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The inflated view is kept, so setup and the first request run only once per fragment
		// instance.
		if (rootView == null) {
			rootView = View.inflate(mContext, R.layout.market_member_fragment, null);

			setupDatas();
			setupViews();
			setupListeners();
			requestMemberList(true);

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		showNavigationBar(false);
		return rootView;
	}

	private void setupListeners() {
		mRefreshListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageNumber = 1;
				refresh_state = 1;
				requestMemberList(false);

			}

			@Override
			public void onLoadMoreData() {
				pageNumber++;
				refresh_state = 2;
				requestMemberList(false);

			}
		});

		joinVillageLayout.setOnClickListener(this);

	}

	private void setupDatas() {

		Bundle bundle = getArguments();
		villageId = bundle.getInt("villageId");
		villageName = bundle.getString("villageName");
		region = bundle.getString("region");
	}

	private void setupViews() {
		showNavigationBar(false);

		mRefreshListView = (RefreshListView) rootView.findViewById(R.id.mRefreshListView);
		joinVillageLayout = rootView.findViewById(R.id.joinVillageLayout);
		mRefreshListView.setPullToRefreshEnable(true);
		mRefreshListView.setLoadingMoreEnable(true);

		headView = View.inflate(mContext, R.layout.market_member_fragment_headview, null);
		mRefreshListView.addCustomHeaderView(headView);

		villageNameTextView = (TextView) headView.findViewById(R.id.villageNameTextView);
		regionTextView = (TextView) headView.findViewById(R.id.regionTextView);
		membersTextView = (TextView) headView.findViewById(R.id.membersTextView);
		commentNumTextView = (TextView) headView.findViewById(R.id.commentNumTextView);
		photoNumTextView = (TextView) headView.findViewById(R.id.photoNumTextView);
		taskNumTextView = (TextView) headView.findViewById(R.id.taskNumTextView);

		if (adapter == null) {
			adapter = new MemberListAdapter(mContext, memberList);
		}
		mRefreshListView.setAdapter(adapter);

		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		noContentImageView = (ImageView) rootView.findViewById(R.id.noContentImageView);
		noContentImageView.setImageResource(R.drawable.icon_none_tips);
		noContentTextView = (TextView) rootView.findViewById(R.id.noContentTextView);
		noContentTextView.setText(R.string.not_add_group);
		belowLayout = rootView.findViewById(R.id.belowLayout);
	}

	private void requestMemberList(boolean isShowDialog) {
		// The logged-in user's id is part of the path: village 42, user 7, page 2 gives
		// /village/member/42/7/2.
		String url = CommonUtils.getRequestAddressUrl(String.format("/village/member/%1$s/%2$s/%3$s", villageId,
				AppUserManager.getUserId(), pageNumber));
		sendRequest(Request.Method.GET, url, null, isShowDialog, REQUEST_MEMBER_LIST);
	}

	private void requestAddVillage() {
		String url = CommonUtils.getRequestAddressUrl(String.format("/village/join/%1$s", villageId));
		// Join is a POST to /village/join/{villageId}; its dialog follows the isShowDialog field.
		sendRequest(Request.Method.POST, url, null, isShowDialog, REQEST_ADD_VILLAGE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.joinVillageLayout) {

			if (!NoRepeateClickUtils.isFastDoubleClick()) {

				if (AppUserManager.isLogin()) {

					requestAddVillage();

				} else {
					Intent mIntent = new Intent(mContext, LoginActivity.class);
					// Started for result with code 1, which onActivityResult answers by reloading
					// page 1 with the dialog.
					startActivityForResult(mIntent, 1);

				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, and any request code other than 1, is ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				pageNumber = 1;
				refresh_state = 1;
				requestMemberList(true);
				break;
			}

		}
	}

	/**
	 * Reports only a join made through this fragment instance, not the membership flag from the
	 * server.
	 */
	public boolean isJoinedVillage() {
		return isJoined;
	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		// Only a load-more failure undoes its increment: when page 3 times out, pageNumber goes
		// back to 2 so the next load-more asks for 3 again.
		if (requestCode == REQUEST_MEMBER_LIST && refresh_state == 2) {
			pageNumber--;
		}
		dataFailOperation();
	}

	@Override
	protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		if (requestCode == REQUEST_MEMBER_LIST && refresh_state == 2) {
			pageNumber--;
		}
		dataFailOperation();
		// On network failure, except during load-more, the list is hidden and the empty view is shown.
		if (refresh_state != 2) {
			noContentLayout.setVisibility(View.VISIBLE);
			mRefreshListView.setVisibility(View.GONE);
		}
	}

	private void dataFailOperation() {
		mRefreshListView.onRefreshFinish();
	}

}
