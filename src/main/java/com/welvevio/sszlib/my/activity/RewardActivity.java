/*
 * Shows the user's invite rewards: a header with the bonus count and a paged list of invited
 * users, each with a name and a minute-precision time. Pages are fetched with GET requests to
 * /user/invite/{page}. The pageNumber field is shared by the refresh listener, the response
 * handler and the failure path. Pull-to-refresh resets it to 1 and load-more increments it. A
 * response replaces the list on page 1 and appends on later pages, and a failure rolls the
 * increment back. When the screen was opened from a push message, back navigation goes to the home
 * screen's first tab instead of just closing.
 */
package com.welvevio.sszlib.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.welvevio.libs.adapter.common.BaseAdapterHelper;
import com.welvevio.libs.adapter.common.QuickAdapter;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.GsonTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.home.activity.HomeActivity;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.user.UserInvite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI 我的奖励
 */
public class RewardActivity extends BaseRequestActivity {
	private boolean isPushMessage;
	private Context mContext;
	private TextView rewardNumberTextView;
	private RefreshListView rewardListView;
	private View headView, noContentLayout;

	private QuickAdapter<UserInvite.InviteUser> adapter;
	private int pageNumber = 1;

	/**
	 * This is the list handed to the adapter; failOperate reads its size to decide whether to show
	 * the empty view.
	 */
	private List<UserInvite.InviteUser> userInviteList = new ArrayList<UserInvite.InviteUser>();
	private SimpleDateFormat format;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reward_activity);

		mContext = this;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		getIntentData();
		setupViews();
		setupData();
		setListeners();

		// Only this first load passes true to show the loading indicator; refresh and load-more
		// pass false.
		requestFriendList(pageNumber, true);
	}

	private void getIntentData() {
		isPushMessage = getIntent().getBooleanExtra("isPushMessage", false);
	}

	private void setupData() {
		this.rewardListView.addCustomHeaderView(headView);

		adapter = new QuickAdapter<UserInvite.InviteUser>(this, R.layout.my_reward_listview_item, userInviteList) {
			@Override
			protected void convert(BaseAdapterHelper helper, UserInvite.InviteUser item) {
				helper.setText(R.id.nameTextView, item.getName());
				helper.setText(R.id.timeTextView, format.format(item.getDate()));
			}
		};

		rewardListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.adq_leftButton) {
			back();

		}
	}

	private void setupViews() {
		setTitleText(R.string.my_reward);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);

		headView = View.inflate(this, R.layout.my_reward_activity_header, null);
		rewardNumberTextView = (TextView) headView.findViewById(R.id.rewardNumberTextView);

		rewardListView = (RefreshListView) findViewById(R.id.rewardListView);
		noContentLayout = findViewById(R.id.noContentLayout);
	}

	private void setListeners() {
		rewardListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes onResponseResult clear the list before adding, so a refresh
				// replaces rather than appends.
				pageNumber = 1;
				requestFriendList(pageNumber, false);
			}

			@Override
			public void onLoadMoreData() {
				pageNumber++;
				requestFriendList(pageNumber, false);
			}
		});

		getNavigationBar().getLeftButton().setOnClickListener(this);
	}

	private void back() {
		if (isPushMessage) {
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.putExtra("switchTab", true);
			intent.putExtra("position", 0);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	private void requestFriendList(int pageNumber, boolean isShow) {
		// The page is placed in the path, so page 3 requests "/user/invite/3" through
		// getRequestAddressUrl.
		String url = CommonUtils.getRequestAddressUrl(String.format("/user/invite/%1$s", pageNumber));
		sendRequest(Request.Method.GET, url, null, isShow);
	}

	@Override
	protected void onResponseResult(JSONObject response, int requstCode) {
		try {
			// Runs for every response before parsing, so the empty view is hidden and the refresh
			// indicator stops even if the payload does not parse.
			rewardListView.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
			rewardListView.onRefreshFinish();
			String result = response.getString("result");
			UserInvite inviteUser = GsonTools.getObject(result, UserInvite.class);
			if (inviteUser != null) {
				rewardNumberTextView.setText(getString(R.string.my_reward_num, inviteUser.getBonus()));

				List<UserInvite.InviteUser> users = inviteUser.getInviteUsers();

				// Checks the field, not the request's parameter, so it reflects the page most
				// recently asked for.
				if (pageNumber == 1) {
					adapter.clear();
					adapter.addAll(users);
				} else {
					adapter.addAll(users);
				}

				rewardListView.setPullToRefreshEnable(true);

				// A page shorter than 10 is taken as the last one. For example 7 users disables
				// load-more, while exactly 10 keeps it on, and the next page may then come back
				// empty.
				if (users.size() < 10) {
					rewardListView.setLoadingMoreEnable(false);
				} else {
					rewardListView.setLoadingMoreEnable(true);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void networkFail(int requstCode) {
		super.networkFail(requstCode);
		failOperate();
	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		failOperate();
	}

	private void failOperate() {
		rewardListView.onRefreshFinish();
		// Undoes the increment from onLoadMoreData so the next load-more asks for the same page
		// again; page 1 is never decremented below 1.
		if (pageNumber > 1) {
			pageNumber--;
		}
		// The empty layout appears only when nothing has been loaded, so a failed later page
		// leaves the earlier rows visible.
		if (userInviteList.size() <= 0) {
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onHandlerErrorLogin() {
		super.onHandlerErrorLogin();
		// After the base class handles a login error, the current page is requested again with the
		// loading indicator shown.
		requestFriendList(pageNumber, true);
	}
}
