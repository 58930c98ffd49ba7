/*
 * Shows a village's member list under a header of village counts, and lets the user join the
 * village. loadMembers fetches a page for the village and the current user id. parseMemberList
 * turns the reply into a Member, and bindMemberInfo fills the header, the adapter and the join
 * button's visibility. page and loadMode are set before each fetch and read when the reply is
 * bound, so mode 1 replaces the list and mode 2 appends to it. A join reply or a successful return
 * from login reloads page 1, and hasJoined reports whether a join reply has arrived.
 */
package com.welvevio.suishouzhuan.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.market.adapter.MemberAdapter;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.ClickUtils;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListener;
import com.welvevio.vega.model.village.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberFragment extends BaseRequestFragment {

	/**
	 * Request codes for sendRequest, routed in onResponse.
	 */
	private static final int REQUEST_JOIN = 0;
	private static final int REQUEST_LOAD_MEMBERS = 1;
	
	private View headView;
	private View rootView;
	private RefreshListView listView;
	private TextView villageNameText;
	private TextView regionText;
	private TextView membersText;
	private TextView commentNumText;
	private TextView photoNumText;
	private TextView taskNumText;
	
	private Member member;
	private String villageName;
	private String region;
	private int villageId;
	private View joinLayout;
	private View belowLayout;
	private View noContentLayout;
	private TextView noContentText;
	private ImageView noContentImage;
	
	/**
	 * page is the page number in the member URL. loadMode is the bind mode: 1 replaces the adapter
	 * data and 2 appends to it.
	 */
	int page = 1;
	int loadMode = 1;
	private MemberAdapter adapter = null;
	/**
	 * The initial empty list the adapter is built on.
	 */
	List<Member.Info> members = new ArrayList<Member.Info>();
	private boolean joined = false;
	private boolean firstLoad = true;
	
	/**
	 * Passed as the join request's fourth sendRequest argument. It stays true until the first
	 * Member has been parsed.
	 */
	private boolean canJoin = true;

	@Override
	protected void onResponse(JSONObject response, int requestCode) {
		if (requestCode == REQUEST_LOAD_MEMBERS) {
			parseMemberList(response);
		} else if (requestCode == REQUEST_JOIN) {
			// Every reply routed here for REQUEST_JOIN is handled as a successful join.
			onJoinSuccess(response);
		}
	}
	
	private void parseMemberList(JSONObject response) {
		listView.finishRefreshing();
		try {
			String result = response.getString("result");
			if (!StringUtils.isEmpty((CharSequence) result)) {
				// Each non-empty reply turns load more on before bindMemberInfo decides whether
				// the page was the last one.
				listView.setLoadMoreEnabled(true);
				member = JsonUtils.fromJson(result, Member.class);
				if (member != null) {
					canJoin = false;
					bindMemberInfo();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void onJoinSuccess(JSONObject response) {
		joined = true;
		ToastUtils.show(context, getString(R.string.add_success), 0);
		// Reloads from page 1 without progress, so the list and the join button are rebuilt from a
		// fresh reply.
		page = 1;
		loadMode = 1;
		loadMembers(false);
	}

	private void bindMemberInfo() {
		villageNameText.setText(villageName);
		regionText.setText(region);
		
		// Counts are passed as strings, so each format resource must use a string placeholder.
		String memberNum = String.format(context.getResources().getString(R.string.market_member_num), member.getMembers() + "");
		membersText.setText(memberNum);
		
		String commentNum = String.format(context.getResources().getString(R.string.market_member_comment_num), member.getComments() + "");
		// Highlighting starts at character 3 and runs to the end of each formatted count.
		commentNumText.setText(SpanUtils.highlight(commentNum, ContextCompat.getColor(context, R.color.textcolor_village_red), 3, commentNum.length()));
		
		String photoNum = String.format(context.getResources().getString(R.string.market_member_photo_num), member.getPhotoes() + "");
		photoNumText.setText(SpanUtils.highlight(photoNum, ContextCompat.getColor(context, R.color.textcolor_village_red), 3, photoNum.length()));
		
		String taskNum = String.format(context.getResources().getString(R.string.market_member_task_num), member.getTasks() + "");
		taskNumText.setText(SpanUtils.highlight(taskNum, ContextCompat.getColor(context, R.color.textcolor_village_red), 3, taskNum.length()));		
		
		// An empty member list shows the empty state only on the first bind. A non-empty list
		// shows the list view, and a page with fewer than 10 entries disables load more; for
		// example, 6 members on page 1.
		if ((member.getMemberList() == null || member.getMemberList().size() < 1)) {
			if (firstLoad) {
				noContentLayout.setVisibility(View.VISIBLE);
			}
			listView.setLoadMoreEnabled(false);	
		}else{
			listView.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
			if (member.getMemberList().size() < 10) {
				listView.setLoadMoreEnabled(false);
			} else {
				listView.setLoadMoreEnabled(true);
			}
		}
		belowLayout.setVisibility(View.VISIBLE);
		
		firstLoad = false;
		
		// Mode 1 replaces the adapter list and mode 2 appends the new page to it.
		if (loadMode == 1) {
			adapter.setData(member.getMemberList());
		} else if (loadMode == 2) {
			adapter.addData(member.getMemberList());
		}
		
		// The join button shows only while the reply says the user has not joined.
		joinLayout.setVisibility(member.isJoined() ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Setup and the first load with progress run once. Later calls detach the cached root from
		// its previous parent.
		if (rootView == null) {
			rootView = View.inflate(context, R.layout.market_member_fragment, null);
			readArguments();
			initViews();
			bindListeners();
			loadMembers(true);
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		
		showMenuAlways(false);
		
		return rootView;
	}

	private void bindListeners() {
		listView.setRefreshListener(new RefreshListener() {
			
			@Override
			public void onRefresh() {
				page = 1;
				loadMode =1;
				loadMembers(true);
			}
			
			@Override
			public void onLoadMore() {
				page += 1;
				loadMode = 2;
				loadMembers(true);
				
			}
		});
		joinLayout.setOnClickListener(this);
	}

	/**
	 * Requires villageId, villageName and region in the arguments. The name and region are shown
	 * in the header exactly as given.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		villageId = bundle.getInt("villageId");
		villageName = bundle.getString("villageName");
		region = bundle.getString("region");
	}

	private void initViews() {
		showMenuAlways(false);
		listView = (RefreshListView) rootView.findViewById(R.id.mRefreshListView);
		joinLayout = rootView.findViewById(R.id.joinVillageLayout);
		
		listView.setPullEnabled(true);
		listView.setLoadMoreEnabled(true);
		
		headView = View.inflate(context, R.layout.market_member_fragment_headview, null);
		listView.addHeaderContent(headView);
		
		villageNameText = (TextView) headView.findViewById(R.id.villageNameTextView);
		regionText = (TextView) headView.findViewById(R.id.regionTextView);
		membersText = (TextView) headView.findViewById(R.id.membersTextView);
		commentNumText = (TextView) headView.findViewById(R.id.commentNumTextView);
		photoNumText = (TextView) headView.findViewById(R.id.photoNumTextView);
		taskNumText = (TextView) headView.findViewById(R.id.taskNumTextView);
		
		if (adapter == null) {
			adapter = new MemberAdapter(context, members);
		}
		listView.setAdapter(adapter);
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		noContentImage = (ImageView) rootView.findViewById(R.id.noContentImageView);
		noContentImage.setImageResource(R.drawable.icon_none_tips);
		noContentText = (TextView) rootView.findViewById(R.id.noContentTextView);
		noContentText.setText(R.string.not_add_group);
		
		belowLayout = rootView.findViewById(R.id.belowLayout);
	}
	
	private void loadMembers(boolean showProgress) {
		// For example, village 12, user 5 and page 1 give /village/member/12/5/1.
		String api = String.format("/village/member/%1$s/%2$s/%3$s", villageId, UserSession.getUserId(), page);
		api = UrlUtils.getFullUrl(api);
		sendRequest(0, api, null, showProgress, REQUEST_LOAD_MEMBERS);
	}
	
	private void joinVillage() {
		String api = String.format("/village/join/%1$s", villageId);
		api = UrlUtils.getFullUrl(api);
		// The loads pass 0 as the first argument, but the join passes 1.
		sendRequest(1, api, null, canJoin, REQUEST_JOIN);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Logged-out users are sent to login with request code 1, and onActivityResult answers
		// that code with a reload.
		if (v.getId() == R.id.joinVillageLayout && !ClickUtils.isFastDoubleClick()) {
			if (UserSession.isLoggedIn()) {
				joinVillage();
			} else {
				startActivityForResult(new Intent(context, LoginActivity.class), 1);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login result reloads, starting again from page 1.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			page = 1;
			loadMode = 1;
			loadMembers(true);
		}
	}
	
	/**
	 * Set only when a join reply arrives, and it is never reset.
	 */
	public boolean hasJoined() {
		return joined;
	}
	
	@Override
	protected void onRequestDone(int requestCode) {
		super.onRequestDone(requestCode);
		stopRefresh();
	}
	
	@Override
	protected void onRequestError(int requestCode) {
		super.onRequestError(requestCode);
		stopRefresh();
		// On error, except during load more, the list is hidden and the empty state replaces it.
		if (loadMode != 2) {
			noContentLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	private void stopRefresh() {
		listView.finishRefreshing();
	}
	
}
