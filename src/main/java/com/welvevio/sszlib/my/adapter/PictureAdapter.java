/*
 * Feeds a picture-picking grid from a list of file paths in which the entry "lastIndex" stands for
 * the add tile. addLastButOne inserts new paths ahead of that tile, and once the list holds six
 * entries it drops the tile and appends instead. remove takes a picture out and restores the tile
 * if it is missing. getView draws the add icon for the tile, and for each path a scaled bitmap and
 * a delete mark tagged with its position for the caller's click listener.
 */
package com.welvevio.sszlib.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.sszlib.R;

import java.util.List;

public class PictureAdapter extends BaseListAdapter<String> {
	private Context mContext;
	/**
	 * The same list object passed to the base class, so changes made here are what getList()
	 * returns in getView.
	 */
	private List<String> mList;
	private View.OnClickListener mDelClick;

	public PictureAdapter(Context context, List<String> icons) {
		super(context, icons);
		mContext = context;
		this.mList = icons;
	}

	public void setmDelClick(View.OnClickListener mDelClick) {
		this.mDelClick = mDelClick;
	}

	@Override
	public void addLastButOne(String str) {
		if (mList != null && mList.size() > 0) {
			int positon = mList.size() - 1;
			if (mList.size() < 6) {
				if (positon > -1 && positon < mList.size()) {
					mList.add(positon, str);
					this.notifyDataSetChanged();
				}
			} else {
				mList.remove("lastIndex");
				mList.add(str);
				this.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void remove(int position) {
		// Positions out of range are ignored, and no notify is sent.
		if (position > -1 && position < mList.size()) {
			mList.remove(position);
			// Appends the add entry again when the list no longer holds it.
			if (!mList.contains("lastIndex")) {
				mList.add("lastIndex");
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_feedback_picture, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.deleteView = convertView.findViewById(R.id.delete_markView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Compared ignoring case, so the sentinel in any casing is drawn as the add tile.
		if (getList().get(position).equalsIgnoreCase("lastIndex")) {
			// Bitmap and background are both reset in each branch because a recycled convertView
			// may still show the other kind of tile.
			holder.img.setImageBitmap(null);
			holder.img.setBackgroundResource(R.drawable.icon_me_add);
			holder.deleteView.setVisibility(View.GONE);
		} else {
			String str = getList().get(position);
			holder.img.setBackgroundResource(0);
			holder.img.setImageBitmap(BitmapUtils.getSmallBitmap(str, mContext
					.getResources().getDimensionPixelSize(R.dimen.d_feedback_141),
					mContext.getResources().getDimensionPixelSize(R.dimen.d_feedback_225)));
			holder.deleteView.setVisibility(View.VISIBLE);
		}
		if (mDelClick != null) {
			// The click listener reads this tag to know which entry to delete. It is rewritten on
			// every bind because rows are recycled.
			holder.deleteView.setTag(position);
			holder.deleteView.setOnClickListener(mDelClick);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView img;
		private View deleteView;
	}

}
