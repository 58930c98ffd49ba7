/*
 * Shows one ranking tab. It posts a query filtered by the tab type through the inherited
 * sendRequest. handleResponse then pulls the "RankInfo" list out of the "result" JSON, fills the
 * list and the current user's rank panel, and loads the avatar. createView inflates and wires the
 * layout once and calls refresh on every view creation. refresh compares the remembered loggedIn
 * and userName with UserSession and, together with the loaded flag, decides whether to reload.
 * Failed or cancelled requests show the no-network layout while the rankInfos field is empty, and
 * tapping that layout sends the request again.
 */
package com.welvevio.suishouzhuan.ranklist.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevio.libs.LibConfig;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.DownloadCallback;
import com.welvevio.libs.utils.DownloadUtils;
import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.libs.widget.RoundImageView;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.ranklist.adapter.RankListAdapter;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListener;
import com.welvevio.vega.model.base.SSZQuery;
import com.welvevio.vega.model.rank.RankInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankListBaseFragment extends BaseRequestFragment {

	private RefreshListView listView;
	private View noContentLayout, contentLayout;
	private View footerView;
	private BaseListAdapter<RankInfo> adapter;
	private List<RankInfo> rankInfos = new ArrayList<RankInfo>();
	// 标识数据是否已加载
	private boolean loaded = false;
	private TextView myRankTextView;
	private TextView myTaskNumTextView;
	private TextView myTaskLevelTextView;
	/**
	 * Selects both the "(type:...)" filter sent to the server and which hint and summary strings
	 * are shown.
	 */
	private int type = RanklistFragment.TAB_TOTAL;
	/**
	 * Account name at the last load; refresh compares it with the session user to detect an
	 * account switch.
	 */
	private String userName;
	/**
	 * Login state captured at construction; refresh compares it with UserSession to detect login
	 * or logout, then updates it.
	 */
	private boolean loggedIn;
	private View myRankLayout;
	private TextView rankHintTextView;
	private View noNetworkLayout;
	private View rootView;

	public RankListBaseFragment() {
		super();
		loggedIn = UserSession.isLoggedIn();
	}

	/**
	 * Chains to the no-arg constructor so loggedIn is captured before the tab type is set.
	 */
	public RankListBaseFragment(int type) {
		this();
		this.type = type;
	}

	RoundImageView myRoundImageView;


	@Override
	public View createView(LayoutInflater inflater) {

		// rootView survives view recreation. On reuse it is detached from its old parent, because
		// Android refuses to add a view that still has a parent.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.ranklist_base_fragment, null);
			initViews();
			initData();

			setListeners();
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		// Runs on every view creation; refresh itself returns early when data is loaded and the
		// session is unchanged.
		refresh();
		setShowProgress(false);

		return rootView;
	}

	private void setListeners() {
		listView.setRefreshListener(new RefreshListener<RefreshListView>() {

			public void onRefresh(RefreshListView view) {

				// Pull-to-refresh reloads without the loading indicator; onNextPage does nothing,
				// so the whole ranking comes from one request.
				loadRankList(false);
			}

			@Override
			public void onNextPage() {
			}
		});

		noNetworkLayout.setOnClickListener(this);
	}

	private void initData() {
		// The adapter is created over the rankInfos field list, which updateEmptyState later
		// checks.
		adapter = new RankListAdapter(context, rankInfos);
		listView.setAdapter(adapter);

		if (null != UserSession.getUser())
			userName = UserSession.getUser().getUserName();
	}

	/**
	 * 加载用户头像
	 */
	private void loadAvatar(String url) {
		// The downloaded file is decoded into a bitmap, which is set only if decoding returns
		// non-null. Progress and failure callbacks do nothing, so a failed download leaves the
		// image unchanged. isCancelled always answers false.
		DownloadUtils.download(url, new DownloadCallback() {

			@Override
			public void onSuccess(DownloadUtils downloadUtils) {
				File file = downloadUtils.getDownloadFile();
				String filePath = file.getAbsolutePath();
				if (!StringUtils.isEmpty((CharSequence) filePath)) {
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					if (null != bitmap) {
						myRoundImageView.setImageBitmap(bitmap);
					}
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, int errorCode,
					String msg) {
			}

			@Override
			public boolean isCancelled() {
				return false;
			}
		});
	}

	private void loadRankList(boolean showLoading) {
		// For type 1 this gives "(type:1)".
		String gqlFilter = String.format("(type:%1$s)", type);
		String url = UrlUtils.getFullUrl("/graphql/wVegaGraphQL");

		SSZQuery query = new SSZQuery();
		query.setQueryData(describeFields(RankInfo.class, gqlFilter));

		JSONObject jsonObject = null;
		// If serialization throws, jsonObject stays null and that null is still passed to
		// sendRequest.
		try {
			jsonObject = new JSONObject(JsonUtils.toJsonString(query));
			LogUtils.d("jsonObject=" + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(1, url, jsonObject, showLoading);
	}

	private void initViews() {
		contentLayout = rootView.findViewById(R.id.contentLayout);
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		TextView tvSorry = (TextView) rootView.findViewById(R.id.noContentTextView);
		tvSorry.setText(R.string.ranklist_nocontent);

		listView = (RefreshListView) rootView.findViewById(R.id.mListView);

		// The header holds the period hint text. The footer's vRanklistFooterTemp view is shown
		// and hidden together with myRankLayout.
		View vHeader = View.inflate(context, R.layout.rank_item_header, null);
		rankHintTextView = (TextView) vHeader.findViewById(R.id.tvRankHint);
		listView.addHeader(vHeader);

		View vFooter = View.inflate(context, R.layout.ranklist_footer_view, null);
		listView.addFooterView(vFooter);

		footerView = vFooter.findViewById(R.id.vRanklistFooterTemp);

		myRankTextView = (TextView) rootView.findViewById(R.id.myRankTextView);
		myRoundImageView = (RoundImageView) rootView.findViewById(R.id.myRoundImageView);
		myTaskNumTextView = (TextView) rootView.findViewById(R.id.myTaskNumTextView);
		myTaskLevelTextView = (TextView) rootView.findViewById(R.id.myTaskLevelTextView);
		myRankLayout = rootView.findViewById(R.id.myRankLayout);
		noNetworkLayout = rootView.findViewById(R.id.noNetworkLayout);
	}

	@Override
	protected void handleResponse(JSONObject jsonObject, int type) {
		try {
            // Any successful response hides the no-network layout before parsing.
            noNetworkLayout.setVisibility(View.GONE);
			// "result" is a JSON string. It is parsed into a generic map, and its "RankInfo" entry
			// is re-serialized so JsonUtils can read it as a typed RankInfo list.
			String rankJson = jsonObject.getString("result");
			String RankJSON = null;
			Map<String, Object> map = new Gson().fromJson(rankJson,
					new TypeToken<Map<String, Object>>() {
					}.getType());
			RankJSON = JsonUtils.toJson(map.get("RankInfo"));
			List<RankInfo> rankInfoList = JsonUtils.parseList(RankJSON,
					RankInfo.class);

			showRankList(rankInfoList);
			// The avatar is refreshed after each successful response, independently of whether the
			// list was empty.
			updateAvatar();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private List<RankInfo> assignCoins(int type, List<RankInfo> rankInfos) {
		if (null == rankInfos) {
			return null;
		}

		List<RankInfo> tmpRankInfos = new ArrayList<RankInfo>();

		int coinTotal = 240;
		int coinMonth = 140;
		int coinWeek = 60;

		for (int i = 0; i < rankInfos.size(); i++) {
			if (type == RanklistFragment.TAB_TOTAL) {
				rankInfos.get(i).setSszCoin(coinTotal);
				coinTotal -= 10;
			} else if (type == RanklistFragment.TAB_MONTH) {
				rankInfos.get(i).setSszCoin(coinMonth);
				coinMonth -= 10;
			} else if (type == RanklistFragment.TAB_WEEK) {
				rankInfos.get(i).setSszCoin(coinWeek);
				coinWeek -= 5;
			}

			tmpRankInfos.add(rankInfos.get(i));
		}

		return tmpRankInfos;
	}
	/**
	 * A null or empty list only shows noContentLayout and leaves loaded false, so the next refresh
	 * requests again.
	 */
	private void showRankList(List<RankInfo> rankInfos) {
		contentLayout.setVisibility(View.VISIBLE);
		listView.onRefreshComplete();

		if (null == rankInfos || rankInfos.size() < 1) {
			noContentLayout.setVisibility(View.VISIBLE);
		} else {
			// getString and getResources need the fragment to be attached, hence the isAdded
			// guards around every text update.
			if (isAdded()) {
				if (type == RanklistFragment.TAB_TOTAL) {
					rankHintTextView.setText(getString(R.string.rank_item_all));
				} else if (type == RanklistFragment.TAB_MONTH) {
					rankHintTextView.setText(getString(R.string.rank_item_month));
				} else if (type == RanklistFragment.TAB_WEEK) {
					rankHintTextView.setText(getString(R.string.rank_item_week));
				}
			}

			listView.setRefreshEnabled(true);

			if (UserSession.isLoggedIn()) {
				// 第一条为当前用户的排名
				RankInfo myRankInfo = rankInfos.get(0);
				// The first entry is removed and the panel shown only when its rank string is
				// non-empty. Otherwise the panel and footer are hidden and that entry stays in the
				// list.
				if (!StringUtils.isEmpty((CharSequence) myRankInfo.getRankStr())) {
					// This mutates the list passed in, so the adapter receives the ranking without
					// the user's own row.
					rankInfos.remove(0);
					myRankLayout.setVisibility(View.VISIBLE);
					footerView.setVisibility(View.VISIBLE);

					if (isAdded()) {
						String myRanktext = String.format(getString(R.string.ranklist_myrank),
										myRankInfo.getRankStr());
						// Size and red colour are applied from index 4 to the end of the formatted
						// rank text.
						Spannable span = SpanUtils.getSizeColorSpan(myRanktext,
								getResources().getDimensionPixelSize(R.dimen.f_16),
								ContextCompat.getColor(getContext(), R.color.textcolor_red), 4, myRanktext.length());

						myRankTextView.setText(span);
					}

					String taskNum = "";
					// LibConfig.showBonus chooses between the user's total bonus and the done
					// count as the displayed number.
					if (LibConfig.showBonus) {
						taskNum = String.valueOf(myRankInfo.getTotalBonus());
					} else {
						taskNum = String.valueOf(myRankInfo.getDoneNum());
					}
					// Grade 3 with a grade name "X" gives "LV3 X".
					String gradeName = "LV" + myRankInfo.getGrade() + " "
							+ myRankInfo.getGradeName();
					String growth = "" + myRankInfo.getGrowth();

					if (isAdded()) {
						String text = "";
						String myText = "";

						if (type == RanklistFragment.TAB_TOTAL) {
							text = String.format(
									getString(R.string.ranklist_mytasknum_total),
									taskNum);
							myText = String.format(getString(R.string.rankList_myMessage),
									gradeName, getString(R.string.rankList_total), growth);
						} else if (type == RanklistFragment.TAB_MONTH) {
							text = String.format(
									getString(R.string.ranklist_mytasknum_month),
									taskNum);
							myText = String.format(
									getString(R.string.rankList_myMessage),
									gradeName, getString(R.string.rankList_month),
									growth);
						} else if (type == RanklistFragment.TAB_WEEK) {
							text = String.format(
									getString(R.string.ranklist_mytasknum_week),
									taskNum);
							myText = String.format(getString(R.string.rankList_myMessage),
									gradeName, getString(R.string.rankList_week), growth);
						}

						// The highlight starts at this fixed index in text, so it stays aligned
						// only while the chosen string's prefix keeps that length. For example,
						// with showBonus false and the month tab, characters from index 9 to the
						// end are styled.
						int start = 1;
						if (!LibConfig.showBonus) {
							if (type == RanklistFragment.TAB_TOTAL) {
								start = 7;
							} else if (type == RanklistFragment.TAB_MONTH) {
								start = 9;
							} else if (type == RanklistFragment.TAB_WEEK) {
								start = 9;
							}
						} else {
							if (type == RanklistFragment.TAB_TOTAL) {
								start = 4;
							} else if (type == RanklistFragment.TAB_MONTH) {
								start = 6;
							} else if (type == RanklistFragment.TAB_WEEK) {
								start = 5;
							}
						}
						Spannable myTaskNumSpan = SpanUtils.getSizeColorSpan(text, getResources()
								.getDimensionPixelSize(R.dimen.f_16),
								ContextCompat.getColor(getContext(), R.color.textcolor_red),
								start, text.length());

						myTaskNumTextView.setText(myTaskNumSpan);

						// Two ranges are styled: the grade text from index 4 to 4 +
						// gradeName.length(), and the last growth.length() characters. With "LV3
						// X" and growth "120", these are 4..9 and the final 3 characters.
						Spannable span = SpanUtils.getDoubleSizeColorSpan(myText, getResources()
								.getDimensionPixelSize(R.dimen.f_16),
								ContextCompat.getColor(getContext(), R.color.textcolor_red), 4,
								4 + gradeName.length(),
								myText.length()-growth.length(), myText.length());

						myTaskLevelTextView.setText(span);
					}

				} else {
					myRankLayout.setVisibility(View.GONE);
					footerView.setVisibility(View.GONE);
				}
			}

			// Set only after a non-empty response, so refresh skips later reloads until the
			// session changes.
			loaded = true;

			// Removing the user's row can empty the list; a response holding only that row shows
			// the no-content layout.
			if (rankInfos.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
				adapter.setData(rankInfos);
			} else {
				listView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 请求失败
	 * 
	 * @param type
	 */
	@Override
	protected void onRequestFailed(int type) {
		super.onRequestFailed(type);
		updateEmptyState();
	}

	/**
	 * 请求取消
	 * 
	 * @param type
	 */
	@Override
	protected void onRequestCancelled(int type) {
		super.onRequestCancelled(type);
		updateEmptyState();
	}

	/**
	 * With an empty rankInfos field, the no-network layout replaces the no-content one. Otherwise
	 * the existing rows stay and only the refresh spinner is stopped.
	 */
	private void updateEmptyState() {
		contentLayout.setVisibility(View.VISIBLE);
		if (rankInfos.size() <= 0) {
			noContentLayout.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		} else {
			listView.onRefreshComplete();
		}
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		// 已加载且登录状态和账号都未变化时不刷新
		if (loaded && loggedIn == UserSession.isLoggedIn()
				&& (userName == null || UserSession.getUser() == null
						|| userName.equals(UserSession.getUser().getUserName()))) {
			// Also skips when either name is null, so a missing user or stored name is treated as
			// no account switch.
			return;
		}

		// On login the list is reloaded with the loading indicator. On logout the personal panel
		// and footer are only hidden, without a new request.
		if (loggedIn != UserSession.isLoggedIn()) {
			if (UserSession.isLoggedIn()) {
				loadRankList(true);
			} else {
				myRankLayout.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
			}
			loggedIn = UserSession.isLoggedIn();
		} else {
			//切换账号
			if (UserSession.isLoggedIn() && UserSession.getUser()!=null) {
				userName = UserSession.getUser().getUserName();
			} else {
				userName = null;
			}
			loadRankList(true);
		}
	}

	/**
	 * 刷新头像
	 */
	private void updateAvatar() {
		// Does nothing when logged out; with no icon URL it shows the default avatar, otherwise it
		// downloads the icon.
		if (UserSession.isLoggedIn() && UserSession.getUser()!=null) {
			String iconUrl = UserSession.getUser().getIconUrl();
			if (StringUtils.isEmpty((CharSequence) iconUrl)) {
				myRoundImageView.setImageResource(R.drawable.user_default_avater);
			} else {
				loadAvatar(iconUrl);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Tapping the no-network layout retries the request with the loading indicator.
		case R.id.noNetworkLayout:
			loadRankList(true);
			break;
		}
	}



}
