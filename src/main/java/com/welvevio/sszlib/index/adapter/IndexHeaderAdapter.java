/*
 * Binds TabInfoVO tabs into header grid cells, keeping one inflated View per position in a HashMap
 * instead of reusing the recycled view the list offers. getView creates a cell on its first
 * request and then calls update, which rebinds the icon, selected state, hint dot and title from
 * the current list item. update can also be called directly to refresh one cell in place. A
 * non-zero local resource id is used as the icon; otherwise both network image views are loaded,
 * and visibility decides whether the normal or the pressed image shows.
 */
package com.welvevio.sszlib.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.LruImageCache;
import com.welvevio.libs.network.toolbox.NetworkImageView;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.home.vo.TabInfoVO;

import java.util.HashMap;
import java.util.List;

public class IndexHeaderAdapter extends BaseListAdapter<TabInfoVO> {

	/**
	 * Cells keyed by position; entries are added in getView and no code here removes them, so a
	 * position keeps its first View even if the list changes.
	 */
	private HashMap<Integer,View> map = new HashMap<>();

	LruImageCache lruImageCache;

	private ImageLoader imageLoader;

	public IndexHeaderAdapter(Context context,List<TabInfoVO> list) {
		super(context,list);

		lruImageCache = LruImageCache.instance();
		this.imageLoader = new ImageLoader(VolleyTools.requestQueue,	lruImageCache);

	}

	/**
	 * 用来更新图标和颜色
	 * @param postion
     */
	public void update(int postion){
		// The list lookup runs before the cache check, so postion must be a valid index even when
		// no cell exists yet; a position not yet shown is otherwise skipped.
		TabInfoVO data = getList().get(postion);
		View view = map.get(postion);
		if(view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			/**
			 * 用来设定选中图标
			 */
			if (data.isChoice()) {
				// Selected tabs prefer the local choiceImageId; when it is 0, both URLs are loaded
				// and the pressed view is made visible.
				if (data.getChoiceImageId() != 0) {
					holder.imageView.setImageResource(data.getChoiceImageId());
					holder.imageViewNetworkNormal.setVisibility(View.INVISIBLE);
					holder.imageViewNetworkPress.setVisibility(View.INVISIBLE);
					holder.imageView.setVisibility(View.VISIBLE);
				} else {
					holder.imageViewNetworkNormal.setDefaultImageResId(R.drawable.btn_normalt);
					if (!StringUtils.isEmpty(data.getImageUrl())) {
						holder.imageViewNetworkNormal.setImageUrl(data.getImageUrl(), imageLoader);
					} else {
						holder.imageViewNetworkNormal.setImageUrl(null, null);
					}

					holder.imageViewNetworkPress.setDefaultImageResId(R.drawable.btn_normalt);
					if (!StringUtils.isEmpty(data.getChoiceImageUrl())) {
						holder.imageViewNetworkPress.setImageUrl(data.getChoiceImageUrl(), imageLoader);
					} else {
						holder.imageViewNetworkPress.setImageUrl(null, null);
					}
					holder.imageViewNetworkNormal.setVisibility(View.INVISIBLE);
					holder.imageViewNetworkPress.setVisibility(View.VISIBLE);
					holder.imageView.setVisibility(View.INVISIBLE);
				}
				holder.titleTextView.setSelected(true);
			}
			/**
			 * 用来设定图标
			 */
			else {
				// Unselected tabs mirror the branch above, using imageId and keeping the normal
				// view visible.
				if (data.getImageId() != 0) {
					holder.imageView.setImageResource(data.getImageId());
					holder.imageViewNetworkNormal.setVisibility(View.INVISIBLE);
					holder.imageViewNetworkPress.setVisibility(View.INVISIBLE);
					holder.imageView.setVisibility(View.VISIBLE);
				} else {
					holder.imageViewNetworkNormal.setDefaultImageResId(R.drawable.btn_normalt);
					if (!StringUtils.isEmpty(data.getImageUrl())) {
						holder.imageViewNetworkNormal.setImageUrl(data.getImageUrl(), imageLoader);
					} else {
						holder.imageViewNetworkNormal.setImageUrl(null, null);
					}

					holder.imageViewNetworkPress.setDefaultImageResId(R.drawable.btn_normalt);
					if (!StringUtils.isEmpty(data.getChoiceImageUrl())) {
						holder.imageViewNetworkPress.setImageUrl(data.getChoiceImageUrl(), imageLoader);
					} else {
						holder.imageViewNetworkPress.setImageUrl(null, null);
					}
					holder.imageViewNetworkNormal.setVisibility(View.VISIBLE);
					holder.imageViewNetworkPress.setVisibility(View.INVISIBLE);
					holder.imageView.setVisibility(View.INVISIBLE);
				}
				holder.titleTextView.setSelected(false);
			}
			// Hint dot and title are rebound in both states.
			holder.ivIconHint.setVisibility(data.getMyHint() ? View.VISIBLE : View.INVISIBLE);
			holder.titleTextView.setText(data.getTabName());
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		//用hashmap来缓存View,只做动态更新。
		View resultView = map.get(position);

		if(resultView == null){
			ViewHolder holder = new ViewHolder();
			// Inflating with a null parent means the root layout params in
			// index_headview_grid_item are not applied.
			resultView = getInflater().inflate(R.layout.index_headview_grid_item, null);
			holder.titleTextView = (TextView) resultView.findViewById(R.id.textView);
			holder.imageViewNetworkNormal = (NetworkImageView) resultView.findViewById(R.id.imageViewNetworkNormal);
			holder.imageViewNetworkPress = (NetworkImageView) resultView.findViewById(R.id.imageViewNetworkPress);
			holder.imageView = (ImageView) resultView.findViewById(R.id.imageView);
			holder.ivIconHint = (ImageView) resultView.findViewById(R.id.ivIconHint);
			resultView.setTag(holder);
			map.put(position, resultView);
		}
		// update runs on every call, including a cache hit, so the cell reflects the item
		// currently in the list.
		update(position);
		return resultView;
	}

	static class ViewHolder{
		TextView titleTextView;
		NetworkImageView imageViewNetworkNormal;
		NetworkImageView imageViewNetworkPress;
		ImageView imageView;
		ImageView ivIconHint;
	}

}
