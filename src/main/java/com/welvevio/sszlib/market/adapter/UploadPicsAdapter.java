/*
 * Shows a grid of picture slots, each with a title, two image buttons with a delete button each,
 * and a link to an example image screen. getView inflates each position's view once into a
 * position-keyed cache and then calls updatePic every time, which reads that position's PicInfoVo,
 * shows scaled thumbnails for non-empty picture paths and rewires the click handlers. Image button
 * taps go to the listener with slot number 1 or 2, while delete taps clear that path on the item
 * itself and set TaskUtils.IS_CHANGE.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.market.activity.ExampleImageActivity;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.task.vo.PicInfoVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传图片列表适配器
 */
public class UploadPicsAdapter extends BaseListAdapter<PicInfoVo> {
	/**
	 * 为空状态
	 */
	public static final int STATE_EMPTY = 1;
	/**
	 * 已填充信息状态
	 */
	public static final int STATE_FILL = 2;

	/**
	 * Position-to-view cache, so each position is inflated once and its holder reused on later
	 * calls.
	 */
	private Map<Integer, View> itemViews;

	/**
	 * Target width and height given to getSmallBitmap for both thumbnails.
	 */
	private static final int WDITH = 80;

	/**
	 * Holds the list returned by getList() at construction; the delete handlers write empty paths
	 * into its items.
	 */
	private List<PicInfoVo> picInfos;

	private ImageButtonOnclickListener imgButtonOnclickListener;

	public UploadPicsAdapter(Context context, List<PicInfoVo> list,
			ImageButtonOnclickListener imgButtonOnclickListener) {
		super(context, list);
		this.imgButtonOnclickListener = imgButtonOnclickListener;
		itemViews = new HashMap<Integer, View>();
		picInfos = getList();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = itemViews.get(position);
		if (itemView == null) {
			itemView = View.inflate(getContext(),
					R.layout.upload_pics_gradview_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.picTitle = (TextView) itemView
					.findViewById(R.id.pic_title);
			viewHolder.imageButton1 = (ImageButton) itemView
					.findViewById(R.id.imagbutton1);
			viewHolder.imageButton2 = (ImageButton) itemView
					.findViewById(R.id.imagbutton2);
			viewHolder.deleteButton1 = (ImageButton) itemView
					.findViewById(R.id.deleteImageButton1);
			viewHolder.deleteButton2 = (ImageButton) itemView
					.findViewById(R.id.deleteImageButton2);
			viewHolder.preTextView = (TextView) itemView
					.findViewById(R.id.preTextView);
			itemView.setTag(viewHolder);
			itemViews.put(position, itemView);
		}
		// Runs on every call, not only at creation, so thumbnails and handlers follow the item's
		// current paths.
		updatePic(position);
		return itemView;
	}

	public void updatePic(final int position) {
		View currentView = itemViews.get(position);
		if (currentView != null) {
			final ViewHolder viewHolder = (ViewHolder) currentView.getTag();
			viewHolder.picTitle.setText(getList().get(position).getTitle());

			String picUrl1 = picInfos.get(position).getPicUrl1();
			// An empty path leaves the button as it is; on a cached view, only the delete handler
			// puts the upload placeholder back.
			if (!TextUtils.isEmpty(picUrl1)) {
				// The thumbnail is decoded from the path again on every updatePic call.
				Bitmap mBitmap = BitmapUtils.getSmallBitmap(picInfos.get(position).getPicUrl1(), WDITH, WDITH);
				viewHolder.imageButton1.setImageBitmap(mBitmap);
				viewHolder.deleteButton1.setVisibility(View.VISIBLE);
			}

			String picUrl2 = picInfos.get(position).getPicUrl2();
			if (!TextUtils.isEmpty(picUrl2)) {
				Bitmap mBitmap = BitmapUtils.getSmallBitmap(picInfos.get(position).getPicUrl2(), WDITH, WDITH);
				viewHolder.imageButton2.setImageBitmap(mBitmap);
				viewHolder.deleteButton2.setVisibility(View.VISIBLE);
			}

			// 图片button监听
			viewHolder.imageButton1
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (imgButtonOnclickListener != null) {
								// The second argument tells the listener which slot was tapped, 1
								// here and 2 for the second button.
								imgButtonOnclickListener.onClick(position,
										1);
							}
						}
					});

			viewHolder.imageButton2
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (imgButtonOnclickListener != null) {
								imgButtonOnclickListener.onClick(position,
										2);
							}
						}
					});

			viewHolder.deleteButton1
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Marks the task as changed, then resets the slot's look and blanks
							// its path so the next updatePic skips it.
							TaskUtils.IS_CHANGE = true;
							viewHolder.deleteButton1.setVisibility(View.GONE);
							viewHolder.imageButton1
									.setImageResource(R.drawable.btn_upload_pics_selector);
							picInfos.get(position).setPicUrl1("");
						}
					});

			viewHolder.deleteButton2
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							TaskUtils.IS_CHANGE = true;
							viewHolder.deleteButton2.setVisibility(View.GONE);
							viewHolder.imageButton2
									.setImageResource(R.drawable.btn_upload_pics_selector);
							picInfos.get(position).setPicUrl2("");
						}
					});

			// Opens the example screen, passing this item's title under the "title" key.
			viewHolder.preTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getContext(),
							ExampleImageActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("title", getList().get(position)
							.getTitle());
					mIntent.putExtras(mBundle);
					getContext().startActivity(mIntent);
				}
			});
		}
	}

	/**
	 * View references stored as the item view's tag and read back by updatePic.
	 */
	static class ViewHolder {
		TextView picTitle;
		ImageButton imageButton1;
		ImageButton imageButton2;

		ImageButton deleteButton1;
		ImageButton deleteButton2;

		TextView preTextView;
	}

	/**
	 * 图片button的点击监听
	 */
	public interface ImageButtonOnclickListener {
		/**
		 * @param index
		 *            整体图片列表哪个position
		 * @param second
		 *            哪个imageButton
		 */
		void onClick(int index, int second);
	}
}
