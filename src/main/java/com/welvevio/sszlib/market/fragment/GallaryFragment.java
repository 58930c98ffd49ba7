/*
 * Shows a village's photo gallery as a paged, pull-to-refresh list and lets a logged-in user start
 * an upload. Each gallery GET carries the village id and page number, and onResponseResult either
 * shows the empty view or merges the page into the single Photo in photos, which the adapter
 * reads. Tapping upload first sends a frequency check, and only its response opens the upload
 * screen. Timeout and network-failure callbacks undo a load-more increment and end the refresh
 * animation.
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
import com.welvevio.sszlib.market.activity.UploadPicActivity;
import com.welvevio.sszlib.market.adapter.GallaryListAdapter;
import com.welvevio.sszlib.my.activity.LoginActivity;
import com.welvevio.sszlib.utils.NoRepeateClickUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.widget.refreshlistview.OnRefreshListener;
import com.welvevio.sszlib.widget.refreshlistview.RefreshListView;
import com.welvevio.vega.model.village.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GallaryFragment extends BaseRequestFragment {
	private View rootView;
	/**
	 * Page number for the next gallery request, starting at 1: refresh sets it back to 1,
	 * load-more increments it, and a failed gallery request above page 1 rolls the increment back.
	 */
	private int pageNumber = 1;
	
	private RefreshListView mRefreshListView;
	/**
	 * Shared with the adapter; holds at most one Photo, replaced on page 1, and later pages append
	 * to its photo-info list.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	private GallaryListAdapter adapter;
	private TextView picNumTextView;
	private View contentLayout;
	private View uploadPicLayout;
	private View noContentLayout;
	private TextView noContentTextView;
	private ImageView noContentImageView;
	private int villageId;
	private boolean isFirst = true;
	/**
	 * Request codes tell the gallery load and the upload check apart in onResponseResult and the
	 * failure callbacks.
	 */
	private static final int REQUSET_GALLARY = 1;
	private View belowLayout;
	private static final int COMMENT_TOO_FREQUENCY = 0;//圖片評論太過頻繁
	@Override
	protected void onResponseResult(JSONObject jsonObject, int requestCode) {
		if (requestCode == REQUSET_GALLARY) {
			mRefreshListView.onRefreshFinish();
			belowLayout.setVisibility(View.VISIBLE);
			String result;
			try {
				result = jsonObject.getString("result");
				if (!StringUtils.isEmpty(result)) {
					Photo p = GsonTools.getObject(result, Photo.class);
					
					// The empty view appears only when page 1 arrives with nothing loaded and the
					// page is null or has no photo info; the first clause catches a null page, so
					// the second calls getPhotoInfo only on a non-null one.
					if ((pageNumber == 1 && photos.size() <= 0 && p == null)||
							(pageNumber == 1 && photos.size() <= 0 && p.getPhotoInfo().size() <= 0)) {
						noContentLayout.setVisibility(View.VISIBLE);
						
					} else if (p != null) {
						mRefreshListView.setPullToRefreshEnable(true);
						mRefreshListView.setLoadingMoreEnable(true);
						if (contentLayout.getVisibility() == View.GONE) {
							contentLayout.setVisibility(View.VISIBLE);
							noContentLayout.setVisibility(View.GONE);
						}
						if (pageNumber == 1) {
							mRefreshListView.setLoadingMoreEnable(true);
							photos.clear();
							photos.add(p);
							
						}else{
							// Later pages rely on page 1 having filled photos; their items go into
							// the held Photo's list so the adapter sees one growing list.
							photos.get(0).getPhotoInfo().addAll(p.getPhotoInfo());
						}
						updatePage(p);
						// Pages hold up to 15 items, so a short page ends paging: a page of 7
						// disables load-more until a page-1 response turns it back on.
						if (p.getPhotoInfo().size() < 15) {
							mRefreshListView.setLoadingMoreEnable(false);
						}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else if(requestCode == COMMENT_TOO_FREQUENCY){
			try {
				// A result equal to the text "null" shows only a toast; any other value opens the
				// upload screen with the village id, and a missing result key lands in the catch.
				if(jsonObject.getString("result").equals("null")){
					ToastUtils.showToast(getActivity(), getString(R.string.modify_phone_operate_more), Toast.LENGTH_SHORT);
				}else{
					Intent mIntent = new Intent(mContext,UploadPicActivity.class);
					mIntent.putExtra("villageId",villageId);
					startActivityForResult(mIntent, 1);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void updatePage(Photo pp) {
		// The total is formatted into a resource string, and updateTextColor gets bounds 5 and
		// length minus 1, so 5 and 11 for a 12-character string.
		String defString = String.format(mContext.getResources().getString(R.string.market_pic_num), pp.getTotal());
		picNumTextView.setText(TextViewStyleUtils.updateTextColor(defString, 
				ContextCompat.getColor(mContext, R.color.textcolor_village_red), 5, defString.length() - 1));
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// The inflated view is kept, so setup and the first request run only once per fragment
		// instance.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.market_gallary_fragment, null);
			setupDatas();
			setupViews();
			setupListeners();
			requestGallary(true);

		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		showNavigationBar(false);
		return rootView;
	}

	private void setupListeners() {
		uploadPicLayout.setOnClickListener(this);
		mRefreshListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageNumber = 1;
				requestGallary(false);

			}

			@Override
			public void onLoadMoreData() {
				pageNumber++;
				requestGallary(false);

			}
		});

	}

	private void requestGallary(boolean isShowDialog) {
		// The path carries the village id, then the page: village 42, page 3 gives
		// /village/photo/42/3 before the base address is added.
		String url = CommonUtils.getRequestAddressUrl(String.format("/village/photo/%1$s/%2$s", villageId, pageNumber));
		sendRequest(Request.Method.GET, url, null, isShowDialog, REQUSET_GALLARY);
	}

	private void setupDatas() {
		Bundle bundle = getArguments();
		villageId = bundle.getInt("villageId");
	}

	private void setupViews() {
		showNavigationBar(false);
		picNumTextView = (TextView) rootView.findViewById(R.id.picNumTextView);

		mRefreshListView = (RefreshListView) rootView.findViewById(R.id.mRefreshListView);
		uploadPicLayout = rootView.findViewById(R.id.uploadPicLayout);
		adapter = new GallaryListAdapter(mContext, photos);

		mRefreshListView.setAdapter(adapter);

		noContentLayout = rootView.findViewById(R.id.noContentLayout);
		noContentImageView = (ImageView) rootView.findViewById(R.id.noContentImageView);
		noContentTextView = (TextView) rootView.findViewById(R.id.noContentTextView);
		noContentImageView.setImageResource(R.drawable.icon_none_gallery);
		noContentTextView.setText(getActivity().getString(R.string.nobody_upload_photo));

		contentLayout = rootView.findViewById(R.id.contentLayout);
		belowLayout = rootView.findViewById(R.id.belowLayout);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.uploadPicLayout) {
			if (!NoRepeateClickUtils.isFastDoubleClick()) {
				if (AppUserManager.isLogin()) {
					String url = CommonUtils.getRequestAddressUrl( "/village/comment-too-frequency");
					sendRequest(Request.Method.GET, url, null, true, COMMENT_TOO_FREQUENCY);
					
				} else {
					Intent mIntent = new Intent(getActivity(), LoginActivity.class);
					startActivity(mIntent);
				}
				
			}
		}

	}

	@Override
	protected void handlerOnTimeout(int requestCode) {
		super.handlerOnTimeout(requestCode);
		// Undoes a load-more increment: when page 3 times out, pageNumber goes back to 2 and the
		// next load-more asks for 3 again.
		if (requestCode == REQUSET_GALLARY && pageNumber > 1) {
			pageNumber--;
		}
		dataFailOperation();
	}

	@Override
	protected void networkFail(int requestCode) {
		super.networkFail(requestCode);
		if (requestCode == REQUSET_GALLARY && pageNumber > 1) {
			pageNumber--;
		}
		dataFailOperation();
		// For either request code, a network failure swaps in the empty view on any page.
		noContentLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	private void dataFailOperation() {
		mRefreshListView.onRefreshFinish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever its request code, reloads from page 1 with the loading dialog.
		if(resultCode == Activity.RESULT_OK){
			pageNumber = 1;
			requestGallary(true);
		}
		
	}
	

}
