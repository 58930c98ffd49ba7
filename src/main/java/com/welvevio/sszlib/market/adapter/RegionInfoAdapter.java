/*
 * Shows each region as a reusable row with its name and a village count formatted through the
 * market_village_num string.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.village.RegionInfo;

import java.util.List;

public class RegionInfoAdapter extends BaseListAdapter<RegionInfo> {
	private Context mContext ;
	public RegionInfoAdapter(Context context, List<RegionInfo> list) {
		super(context, list);
		this.mContext = context ;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegionInfoViewHolder holder ;
		// Only a newly inflated view gets a new holder; a recycled view returns the holder saved
		// by an earlier call.
		if(convertView == null){
			holder = new RegionInfoViewHolder();
			convertView = View.inflate(mContext, R.layout.market_region_listview_item, null);
			holder.regionNameTextView = (TextView) convertView.findViewById(R.id.regionNameTextView);
			holder.villageNumTextView = (TextView) convertView.findViewById(R.id.villageNumTextView);
		}else{
			holder = (RegionInfoViewHolder) convertView.getTag();
		}
		RegionInfo regionInfo = getList().get(position);
		holder.regionNameTextView.setText(regionInfo.getRegionName());
		// The village count fills the format arguments of market_village_num.
		holder.villageNumTextView.setText(mContext.getString(R.string.market_village_num,regionInfo.getVillageNum()));
		// The tag is set after binding on both paths, so the next getTag on this view finds the
		// holder.
		convertView.setTag(holder);
		return convertView;
	}
	
	static class RegionInfoViewHolder{
		TextView regionNameTextView;
		TextView villageNumTextView;
	}
}
