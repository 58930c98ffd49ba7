/*
 * Manages the slots of a photo upload grid for a comment; each slot holds a local picture path, a
 * description and an empty or filled status. Slot views are cached per position. updatePic turns
 * an empty slot that already has a path into a filled one: it loads an 80×80 bitmap and shows the
 * delete button and the description prompt. Taps on the picture or the description go to the
 * listener given at construction. Delete resets the slot's data to empty in place and reports the
 * number of empty slots to the delete listener.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.BitmapUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.task.vo.PicInfoVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论上传图片适配器
 */
public class CommentUploadPicAdapter extends BaseListAdapter<PicInfoVo> {
    /**
     * Slot states stored in PicInfoVo status1; only STATE_EMPTY causes work in updatePic.
     */
    public static final int STATE_EMPTY = 1;
    public static final int STATE_FILL = 2;

    private ImagViewOnClickLisener lisener;
    /**
     * Holds every slot view built so far, keyed by position, so updatePic can refresh a slot
     * without going through the grid.
     */
    private Map<Integer, View> itemViews = new HashMap<Integer, View>();
    private DeleteImageViewListener deleteImageViewListener;

    public CommentUploadPicAdapter(Context context, List<PicInfoVo> list,
            ImagViewOnClickLisener lisener) {
        super(context, list);
        this.lisener = lisener;
    }

    public static class CommentUploadpicViewHolder {
        ImageView imageView;
        ImageButton deleteImageButton;
        TextView descTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored: a slot view is inflated once per position and reused from the
        // map after that.
        View itemView = itemViews.get(position);
        if (itemView == null) {
            CommentUploadpicViewHolder holder = new CommentUploadpicViewHolder();
            itemView = View.inflate(getContext(),
                    R.layout.market_upload_pic_gridview_item, null);
            holder.imageView = (ImageView) itemView
                    .findViewById(R.id.uploadImageView);
            holder.deleteImageButton = (ImageButton) itemView
                    .findViewById(R.id.deleteImageButton);
            holder.descTextView = (TextView) itemView
                    .findViewById(R.id.descTextView);
            itemView.setTag(holder);
            itemViews.put(position, itemView);
        } else {
            CommentUploadpicViewHolder holder = (CommentUploadpicViewHolder) itemView
                    .getTag();
        }
        updatePic(position);
        return itemView;
    }

    /** 更新图片 */
    public void updatePic(final int position) {
        // Does nothing for a position whose view getView has not built yet.
        View currentView = itemViews.get(position);

        if (currentView != null) {
            final CommentUploadpicViewHolder holder = (CommentUploadpicViewHolder) currentView
                    .getTag();

            PicInfoVo picInfoVo = getList().get(position);

            // A filled slot is not reloaded, so the bitmap is decoded only when the slot goes from
            // empty to filled. An empty slot with no path keeps its upload placeholder.
            switch (picInfoVo.getStatus1()) {
            case STATE_EMPTY:
                String url = picInfoVo.getPicUrl1();
                if (!StringUtils.isEmpty(url)) {
                    Bitmap bitmap = BitmapUtils.getSmallBitmap(
                            picInfoVo.getPicUrl1(), 80, 80);
                    holder.imageView.setImageBitmap(bitmap);
                    holder.deleteImageButton.setVisibility(View.VISIBLE);
                    holder.descTextView.setText(R.string.add_desc);
                    holder.descTextView.setVisibility(View.VISIBLE);
                    // Marking the slot filled here stops later calls from decoding the bitmap
                    // again.
                    picInfoVo.setStatus1(STATE_FILL);
                }

                break;

            default:
                break;
            }
            // Listeners are attached again on each call; they capture the position, not the slot
            // data.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lisener != null) {
                        lisener.onClick(position);
                    }
                }
            });

            holder.deleteImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the view and the data together: the placeholder image comes back,
                    // path and description are cleared, and the status returns to empty, so the
                    // next updatePic treats it as an empty slot.
                    holder.deleteImageButton.setVisibility(View.GONE);
                    holder.imageView
                            .setImageResource(R.drawable.btn_upload_pics_selector);
                    getList().get(position).setPicUrl1("");
                    getList().get(position).setDesc1("");
                    getList().get(position).setStatus1(STATE_EMPTY);
                    holder.descTextView.setVisibility(View.GONE);
                    if (deleteImageViewListener != null) {
                        // The count is taken after the reset: three slots with one filled report 3
                        // once that one is deleted.
                        deleteImageViewListener.deletePicture(uploadPhotoSize());
                    }
                }
            });

            holder.descTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (lisener != null) {
                        lisener.descOnclick(position);
                    }
                }
            });
        }

    }

    /**
     * Counts slots whose status is STATE_EMPTY; an empty list gives 0.
     */
    private int uploadPhotoSize() {
        int size = 0;
        for (PicInfoVo vo : getList()) {
            if (vo.getStatus1() == STATE_EMPTY) {
                size++;
            }
        }
        return size;
    }

    /**
     * onClick is for the picture and descOnclick for the description text; both receive the slot
     * position.
     */
    public interface ImagViewOnClickLisener {
        void onClick(int position);

        void descOnclick(int position);
    }

    /** 删除小图片的回调函数 */
    public interface DeleteImageViewListener {
        void deletePicture(int size);
    }

    public void setDeleteImageViewListener(
            DeleteImageViewListener deleteImageViewListener) {
        this.deleteImageViewListener = deleteImageViewListener;
    }

}
