/*
 * Lists a village's comments in a pull-to-refresh list under a rating header, and puts a login and
 * a server check in front of writing a new comment. loadComments fetches one page at a time, and
 * onResponse routes each reply by request code. A load reply goes to bindComments, which fills the
 * header and the adapter; a check reply either shows a toast or opens the write-comment screen.
 * onRefresh and onLoadMore set page and loadMode before each fetch, and these are read back when
 * the reply is bound, so a refresh replaces the list and a load more appends to it. A comment
 * posted from the write screen triggers a refresh and sets the flag that isCommentPosted returns.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.utils.UrlUtils;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.UserSession;
import com.welvevio.suishouzhuan.common.fragment.BaseRequestFragment;
import com.welvevio.suishouzhuan.market.adapter.CommentAdapter;
import com.welvevio.suishouzhuan.market.activity.IWantCommentActivity;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListener;
import com.welvevio.vega.model.village.Comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseRequestFragment implements RefreshListener {

	/**
	 * Request codes for sendRequest, echoed back to onResponse. REQUEST_WRITE_COMMENT also has the
	 * value 0, but it belongs to startActivityForResult, which is a separate channel.
	 */
	private final static int REQUEST_LOAD = 0;//加载评论列表
	private final static int REQUEST_SUBMIT = 1;//检查是否可以发表评论
	
	private static int REQUEST_WRITE_COMMENT = 0;//发表评论
	
	private View rootView;
	private RefreshListView listView;
	private LinearLayout commentLayout;
	private CommentAdapter adapter;
	
	private int page = 1; //評論頁面
	private View noContentLayout;
	private ImageView noContentImage;
	private View headView;
	private RatingBar ratingBar;
	private TextView scoreText;
	private TextView commentNumText;
	
	private View belowLayout;
	
	private int villageId;
	private boolean isLord;//是否是村长
	private String villageName;//村庄名
	
	private Comment comment;
	/**
	 * Holds the last page received. The adapter is built on this initial empty list and is later
	 * fed through setData or addData.
	 */
	private List<Comment.Info> details = new ArrayList<Comment.Info>();
	
	/**
	 * Mode 1 means the next bound page replaces the adapter data; mode 2 means it is appended.
	 */
	private int loadMode = 1;
	private boolean firstLoad = true; //是否初次加载
	/**
	 * loadComments passes this as sendRequest's fourth argument. It stays true only until
	 * bindHeader first runs.
	 */
	private boolean cacheEnabled = true;
	
	private boolean commentPosted = false; //判断是否已评论
	
	private Integer commentId =-1;
	@Override
	protected void onResponse(JSONObject response, int requestCode) {
		// Stops the refresh spinner for every reply, whichever request it answers.
		listView.finishRefreshing();
		try {
			String result = response.getString("result");
			if (!StringUtils.isEmpty((CharSequence) result)) {
				if (requestCode == REQUEST_LOAD) {
					comment =  JsonUtils.fromJson(result, Comment.class);
					bindComments();
				} else if (requestCode == REQUEST_SUBMIT) {
					// A JSON null result comes back from getString as the text "null", and that
					// case only shows the toast. Any other value is read as an int comment id and
					// passed to the write screen.
					if (response.getString("result").equals("null")) {
						ToastUtils.show(getActivity(), getString(R.string.modify_phone_operate_more), 0);
					} else {
						commentId = response.getInt("result");
						Intent intent = new Intent(getActivity(), IWantCommentActivity.class);
						intent.putExtra("villageId", villageId);
						intent.putExtra("isLord", isLord);
						intent.putExtra("villageName", villageName);
						intent.putExtra("commentId", commentId);
						
						startActivityForResult(intent, REQUEST_WRITE_COMMENT);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onFailure(int requestCode, int statusCode) {
		super.onFailure(requestCode, statusCode);
		ToastUtils.show(getActivity(), getString(R.string.modify_phone_operate_more), 0);
	}
	
	private void bindComments() {
		if (comment != null) {
			details = comment.getDetails();
			if (details != null && details.size() > 0) {
				
				// A fresh first page turns load more back on, because an earlier short page may
				// have switched it off. A page with fewer than 10 entries then switches it off
				// again; for example, 7 entries on page 1 leave load more disabled.
				if (page == 1) {
					listView.setLoadMoreEnabled(true);
				}
				
				if (details.size() < 10) {
					listView.setLoadMoreEnabled(false);
				}
				listView.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
				
			} else {
				// An empty reply shows the empty state only before anything has been bound. An
				// empty later page just stops load more.
				if (firstLoad) {
					noContentLayout.setVisibility(View.VISIBLE);
				}
				listView.setLoadMoreEnabled(false);
				
			}
			belowLayout.setVisibility(View.VISIBLE);
			firstLoad = false;
			
			// Both modes refresh the header from the latest reply. Mode 1 replaces the adapter
			// list and mode 2 appends to it.
			if (loadMode == 1) {
				bindHeader();
				adapter.setData(details);
				
			} else if (loadMode == 2) {
				bindHeader();
				adapter.addData(details);
			}
		}
	}

	private void bindHeader() {
		if (comment != null) {
			// Once a header has been bound, later comment loads pass false as sendRequest's fourth
			// argument.
			cacheEnabled = false;
			ratingBar.setRating((float) comment.getScore());
			scoreText.setText("" + comment.getScore());
			String commentNumStr = String.format(context.getResources().getString(R.string.market_comment_num), comment.getComments());
			// Highlights from character 5 to the end of the formatted count string.
			commentNumText.setText(
					SpanUtils.highlight(commentNumStr, ContextCompat.getColor(context, R.color.textcolor_village_red), 5, commentNumStr.length()));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Setup and the first load run once per cached root. When the root is reused, it is
		// detached from its old parent so it can be attached again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.market_comment_fragment, null);
			readArguments();
			initViews();
			bindListeners();
			loadComments();
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		
		showMenuAlways(false);
		
		return rootView;
	}

	/**
	 * Requires arguments holding villageId, isLord and villageName. These values are forwarded to
	 * the write-comment screen.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		villageId = bundle.getInt("villageId");
		isLord = bundle.getBoolean("isLord");
		villageName = bundle.getString("villageName");
	}
	
	private void initViews() {
		showMenuAlways(false);
		listView = (RefreshListView) rootView.findViewById(R.id.commentListView);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.commentLayout);
		
		listView.setPullEnabled(true);
		listView.setLoadMoreEnabled(true);
		if (adapter == null) {
			adapter = new CommentAdapter(getActivity(), details);
		}
		listView.setAdapter(adapter);
		headView = View.inflate(context, R.layout.market_comment_fragment_headview, null);
		listView.addHeaderContent(headView);
		ratingBar = (RatingBar) headView.findViewById(R.id.ratingbar);
		scoreText = (TextView) headView.findViewById(R.id.scoreTextView);
		commentNumText =(TextView) headView.findViewById(R.id.commentNumTextView);
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		noContentImage = (ImageView) rootView.findViewById(R.id.noContentImageView);
		noContentImage.setImageResource(R.drawable.icon_none_data);
		belowLayout = rootView.findViewById(R.id.belowLayout);
	}
	
	private void bindListeners() {
		listView.setRefreshListener(this);
		commentLayout.setOnClickListener(this);
	}
	
	private void loadComments() {
		// The path carries the village id and the page number; for example, village 12 and page 2
		// give /village/comment/12/2.
		String api = String.format("/village/comment/%1$s/%2$s", villageId,  page);
		api = UrlUtils.getFullUrl(api);
		sendRequest(0, api, null, cacheEnabled, REQUEST_LOAD);
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadMode = 1;
		loadComments();
	}

	@Override
	public void onLoadMore() {
		page += 1;
		loadMode = 2;
		loadComments();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.commentLayout) {//评论
			// A logged-in tap first sends the comment-too-frequency request. The write screen
			// opens only from onResponse, once that reply holds a result other than "null".
			if (UserSession.isLoggedIn()) {
				String api = UrlUtils.getFullUrl("/village/comment-too-frequency");
				sendRequest(0, api, null, true, REQUEST_SUBMIT);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page one, replacing the list, and records the post for isCommentPosted().
		if (requestCode == REQUEST_WRITE_COMMENT && resultCode == Activity.RESULT_OK) {
			onRefresh();
			commentPosted = true;
		}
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
		// Any failed request, including a load more, hides the list and shows the empty state.
		noContentLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void stopRefresh() {
		listView.finishRefreshing();
	}

	public boolean isCommentPosted() {
		return commentPosted;
	}
	
}
