/*
 * Shows a village's photos in a pull-to-refresh list, and lets a logged-in user reach the upload
 * screen after a server check. Each page reply is merged into photos, a list holding a single
 * Photo whose info list grows as pages arrive; the adapter reads that same list. The load-more
 * listener advances page, onRequestError rolls it back when a later page fails, and it resets to 1
 * on a refresh or when the upload screen returns RESULT_OK.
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
import com.welvevio.suishouzhuan.market.adapter.PhotoAdapter;
import com.welvevio.suishouzhuan.market.activity.UploadPicActivity;
import com.welvevio.suishouzhuan.my.activity.LoginActivity;
import com.welvevio.suishouzhuan.utils.ClickUtils;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListView;
import com.welvevio.suishouzhuan.widget.refreshlistview.RefreshListener;
import com.welvevio.vega.model.village.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GallaryFragment extends BaseRequestFragment {

	private View rootView;
	private TextView picNumText;
	private RefreshListView listView;
	private View uploadLayout;
	private View noContentLayout;
	private ImageView noContentImage;
	private TextView noContentText;
	private View contentLayout;
	private View belowLayout;
	
	private int villageId;//获取到的村庄id
	private PhotoAdapter adapter;
	int page = 1;
	/**
	 * Holds at most one element. Page 1 replaces that element, and later pages append their
	 * entries to its info list.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	private boolean hasMore = true;
	
	/**
	 * Request codes routed by onResponse. REQUEST_LOAD_PHOTOS is also the activity request code
	 * used for the upload screen.
	 */
	private static final int REQUEST_CHECK_UPLOAD = 0;//查看是否能上传照片
	private static final int REQUEST_LOAD_PHOTOS = 1;//获取上传图片

	@Override
	protected void onResponse(JSONObject response, int requestCode) {
		// Only load replies go through parseResponse, which stops the refresh spinner; the
		// upload-check reply does not.
		if (requestCode == REQUEST_LOAD_PHOTOS) {
			parseResponse(response);
		} else if (requestCode == REQUEST_CHECK_UPLOAD) {
			try {
				if (response.getString("result").equals("null")) {
					ToastUtils.show(getActivity(), getString(R.string.modify_phone_operate_more), 0);
				} else {
					Intent intent = new Intent(context, UploadPicActivity.class);
					intent.putExtra("villageId", villageId);
					startActivityForResult(intent, REQUEST_LOAD_PHOTOS);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	private void parseResponse(JSONObject response) {
		listView.finishRefreshing();
		belowLayout.setVisibility(View.VISIBLE);
		try {
			//解析数据
			String result = response.getString("result");
			
			if (!StringUtils.isEmpty((CharSequence) result)) {
				Photo photo = JsonUtils.fromJson(result, Photo.class);
				// Shows the empty state only when page 1 arrives with nothing cached and there is
				// either no Photo or an empty info list. A null Photo on a later page matches
				// neither branch and changes nothing.
				if (page == 1 && photos.size() <= 0 && photo == null || (page == 1 && photos.size() <= 0 && photo.getPhotoInfo().size() <= 0)){
						noContentLayout.setVisibility(View.VISIBLE);
				}else if (photo != null){
					listView.setPullEnabled(true);
					listView.setLoadMoreEnabled(true);
					if (contentLayout.getVisibility() == View.GONE) {
						contentLayout.setVisibility(View.VISIBLE);
						noContentLayout.setVisibility(View.GONE);
					}
					// Page 1 replaces the single cached Photo, so a refresh drops earlier pages;
					// for example, after three pages, a refresh leaves only the new first page.
					if (page == 1) {
						listView.setLoadMoreEnabled(true);
						photos.clear();
						photos.add(photo);
					} else {
						photos.get(0).getPhotoInfo().addAll(photo.getPhotoInfo());
					}
					
					bindPhotos(photo);
					
					// A page with fewer than 15 entries is treated as the last one and disables
					// load more; for example, 12 entries on page 2.
					if (photo.getPhotoInfo().size() < 15) {
						listView.setLoadMoreEnabled(false);
					}
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	private void bindPhotos(Photo photo) {
		String picNumStr = String.format(context.getResources().getString(R.string.market_pic_num), photo.getTotal());
		// Highlights from character 5 up to, but not including, the last character of the count
		// string.
		picNumText.setText(SpanUtils.highlight(picNumStr, ContextCompat.getColor(context, R.color.textcolor_village_red), 5, picNumStr.length() - 1));
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		
		// Views, listeners and the first load, shown with progress, run once per cached root. When
		// the root is reused, it is detached from its previous parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.market_gallary_fragment, null);
			readArguments();
			initViews();
			bindListeners();
			loadPhotos(true);
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		showMenuAlways(false);
		
		return rootView;
	}

	private void bindListeners() {
		uploadLayout.setOnClickListener(this);
		listView.setRefreshListener(new RefreshListener() {
			@Override
			public void onLoadMore() {
				// Reads the first cached Photo, so at least one page must already have loaded. It
				// fetches the next page only while fewer entries are held than the reported total:
				// holding 30 of 40 requests the next page, while 40 of 40 just stops the spinner.
				int total = photos.get(0).getTotal();
				if (photos.get(0).getPhotoInfo().size() < total) {
					page++;
					loadPhotos(false);
				} else {
					listView.finishRefreshing();
				}
			}
			@Override
			public void onRefresh() {
				// A refresh resets only the page number. parseResponse then replaces the cached
				// Photo because page is 1.
				GallaryFragment.this.page = 1;
				loadPhotos(false);
			}
		});
	}

	private void loadPhotos(boolean showProgress) {
		// For example, village 12 and page 3 give /village/photo/12/3.
		String api = String.format("/village/photo/%1$s/%2$s", villageId, page);
		api = UrlUtils.getFullUrl(api);
		sendRequest(0, api, null, showProgress, REQUEST_LOAD_PHOTOS);
		
	}

	private void readArguments() {
		Bundle bundle = getArguments();
		villageId = bundle.getInt("villageId");
	}

	private void initViews() {
		showMenuAlways(false);
		picNumText = (TextView) rootView.findViewById(R.id.picNumTextView);
		listView = (RefreshListView) rootView.findViewById(R.id.mRefreshListView);
		uploadLayout = rootView.findViewById(R.id.uploadPicLayout);
		adapter = new PhotoAdapter(context, photos);
		listView.setAdapter(adapter);
		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		noContentImage = (ImageView) rootView.findViewById(R.id.noContentImageView);
		noContentText = (TextView) rootView.findViewById(R.id.noContentTextView);
		noContentImage.setImageResource(R.drawable.icon_none_gallery);
		noContentText.setText(getActivity().getString(R.string.nobody_upload_photo));
		
		contentLayout = rootView.findViewById(R.id.contentLayout);
		belowLayout = rootView.findViewById(R.id.belowLayout);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps that ClickUtils judges to be fast double clicks are ignored. A logged-in tap asks
		// the server first, and onResponse opens the upload screen.
		if (v.getId() == R.id.uploadPicLayout && !ClickUtils.isFastDoubleClick()) {
			if (UserSession.isLoggedIn()) {
				String api = UrlUtils.getFullUrl("/village/comment-too-frequency");
				sendRequest(0, api, null, true, REQUEST_CHECK_UPLOAD);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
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
		stopRefresh();;
		// A failed later page rolls page back so the next load more retries it; for example, page
		// 3 failing leaves page at 2. Page 1 is never decremented.
		if (requestCode == REQUEST_LOAD_PHOTOS && page > 1) {
			page--;
		}
		// The empty state replaces the content only when nothing has ever been loaded.
		if (requestCode == REQUEST_LOAD_PHOTOS && photos.size() <= 0) {
			noContentLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		}
	}

	private void stopRefresh() {
		listView.finishRefreshing();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from an activity started here reloads from page 1 with progress, replacing
		// the cached photos.
		if (resultCode == Activity.RESULT_OK) {
			page = 1;
			loadPhotos(true);
		}
	}
}
