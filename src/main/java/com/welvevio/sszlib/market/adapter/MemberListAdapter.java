/*
 * Shows a list of members as rows with name, honor, join time, photo, comment and task counts, and
 * a round avatar. Each row view is reused through a holder kept in the view's tag. A section
 * header (type label plus divider) is shown on the first row. It is shown again on the second row
 * when the first entry's honor equals the lord string, so a lord entry at index 0 gets its own
 * section above the members. Avatars load through one ImageLoader per adapter, built over the
 * shared request queue and the LruImageCache singleton.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.LruImageCache;
import com.welvevio.libs.network.toolbox.NetworkRoundImageView;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.village.Member;

import java.util.List;

public class MemberListAdapter extends  BaseListAdapter<Member.Info>{

	private Context mContext ;
	private LruImageCache lruImageCache;
	/**
	 * Built once in the constructor and passed to every row's image view, so all rows share one
	 * request queue and one avatar cache.
	 */
	private ImageLoader imageLoader;
	public MemberListAdapter(Context context, List<Member.Info> list) {
		super(context, list);
		mContext = context ;
		lruImageCache = LruImageCache.instance();
		imageLoader = new ImageLoader(VolleyTools.requestQueue,lruImageCache);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is read before the view is prepared, because both the header logic and the
		// field binding below use it.
		final Member.Info info = getList().get(position);
		MemberViewHolder holder;
		// A view is inflated and its children looked up only when no recycled view is given; after
		// that, the holder stored with setTag is read back instead.
		if(convertView == null){
			convertView = View.inflate(getContext(), R.layout.market_member_listview_item, null);
			holder = new MemberViewHolder();
			holder.memberTypeTextView = (TextView)convertView.findViewById(R.id.memberTypeTextView);
			holder.mNetworkImageView = (NetworkRoundImageView)convertView.findViewById(R.id.mNetworkImageView);
			holder.userNameTextView = (TextView)convertView.findViewById(R.id.userNameTextView);
			holder.honorTextView = (TextView)convertView.findViewById(R.id.honorTextView);
			holder.joinDateTextView = (TextView)convertView.findViewById(R.id.joinDateTextView);
			holder.commentTextView = (TextView)convertView.findViewById(R.id.commentTextView);
			holder.taskTextView = (TextView)convertView.findViewById(R.id.taskTextView);
			holder.photoTextView = (TextView)convertView.findViewById(R.id.photoTextView);
			holder.diverView = convertView.findViewById(R.id.diverView);
			holder.shortLineView = convertView.findViewById(R.id.shortLineView);
			holder.longLineView = convertView.findViewById(R.id.longLineView);
			convertView.setTag(holder);
		}else{
			holder = (MemberViewHolder) convertView.getTag();
		}
		
		// Example: for the list [lord, A, B], row 0 gets the header "lord" with the long line, row
		// 1 gets the header "member", and row 2 gets no header; for [A, B], row 0 gets the header
		// "member".
		if(position == 0){
			holder.memberTypeTextView.setVisibility(View.VISIBLE);
			holder.diverView.setVisibility(View.VISIBLE);
			if(getContext().getString(R.string.lord).equals(info.getHonor())){
				holder.memberTypeTextView.setText(getContext().getString(R.string.lord));
				holder.longLineView.setVisibility(View.VISIBLE);
				holder.shortLineView.setVisibility(View.GONE);
			}else{
				holder.memberTypeTextView.setText(getContext().getString(R.string.member));
			}
		}else{
			// Every row but the first resets header and line visibility, because a recycled view
			// may still carry the header state of row 0.
			holder.longLineView.setVisibility(View.GONE);
			holder.shortLineView.setVisibility(View.VISIBLE);
			holder.memberTypeTextView.setVisibility(View.GONE);
			holder.diverView.setVisibility(View.GONE);
			
		}
		
		// This runs after the branch above, so for row 1 it turns the header back on; it checks
		// the honor of list index 0, not of this row.
		if(position == 1 && mContext.getString(R.string.lord).equals(getList().get(0).getHonor())){
			holder.memberTypeTextView.setVisibility(View.VISIBLE);
			holder.diverView.setVisibility(View.VISIBLE);
			
			holder.memberTypeTextView.setText(getContext().getString(R.string.member));
		}
		
		holder.userNameTextView.setText(info.getUserName());
		holder.honorTextView.setText(info.getHonor());
		holder.joinDateTextView.setText(info.getJoinTime());
		
		// String concatenation turns each count into text before it is passed to setText.
		holder.photoTextView.setText(info.getPhotoes()+"");
		holder.commentTextView.setText(info.getComments()+"");
		holder.taskTextView.setText(info.getTasks()+"");
		// The default avatar is set on every bind, so it shows while a URL loads or when there is
		// none.
		holder.mNetworkImageView.setDefaultImageResId(R.drawable.user_default_avater);
		// An empty icon URL clears the image URL, so a recycled row does not keep the previous
		// member's avatar; a non-empty one goes through CommonUtils.getRequestAddressUrl before it
		// is loaded.
		if(!StringUtils.isEmpty(info.getIconUrl())){
			String url = CommonUtils.getRequestAddressUrl(info.getIconUrl());
			holder.mNetworkImageView.setImageUrl(url,imageLoader);
		}else{
			holder.mNetworkImageView.setImageUrl(null, null);
		}
		return convertView;
	}
	
	static class MemberViewHolder{
		TextView memberTypeTextView;
		NetworkRoundImageView mNetworkImageView;
		TextView userNameTextView;
		TextView honorTextView;
		TextView joinDateTextView;
		TextView commentTextView;
		TextView taskTextView;
		TextView photoTextView;
		View diverView;
		View shortLineView;
		View longLineView;
	}


	
}
