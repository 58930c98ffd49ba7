/*
 * Shows a comment's photo thumbnails in a grid and opens the image viewer on a tap. getView reuses
 * a recycled view through its holder, points the NetworkImageView at the thumbnail address and
 * sets a default image. Its listener sends SeeImageActivity the photo, its position, the list size
 * as the picture count, and a bitmap snapshot of the thumbnail. CommentListAdapter creates one of
 * these for each comment row.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.LruImageCache;
import com.welvevio.libs.network.toolbox.NetworkImageView;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.market.activity.SeeImageActivity;
import com.welvevio.vega.model.village.PhotoInfo;

import java.io.Serializable;
import java.util.List;

public class GallaryAdapter extends BaseListAdapter<PhotoInfo> {
    /**
     * Shared cache instance; each adapter builds its own loader over it on the global request
     * queue.
     */
    private LruImageCache lruImageCache = LruImageCache.instance();
    private ImageLoader imageLoader = new ImageLoader(
            VolleyTools.requestQueue, lruImageCache);

    public GallaryAdapter(Context context, List<PhotoInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GallaryViewHolder holder = null;

        if (convertView == null) {
            holder = new GallaryViewHolder();
            convertView = View.inflate(getContext(),
                    R.layout.market_comment_gridview_item, null);
            holder.mImageView = (NetworkImageView) convertView
                    .findViewById(R.id.uploadImageView);
            convertView.setTag(holder);
        } else {
            holder = (GallaryViewHolder) convertView.getTag();
        }
        // A final copy, so the anonymous listener can refer to the holder.
        final GallaryViewHolder clickHolder = holder;
        String url = CommonUtils.getRequestAddressUrl(getList().get(position)
                .getThumbUrl());
        holder.mImageView.setImageUrl(url, imageLoader);
        holder.mImageView.setDefaultImageResId(R.drawable.img_default);

        holder.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Takes a snapshot of what the thumbnail draws at tap time; it goes into the
                // bundle under "bitmap".
                clickHolder.mImageView.buildDrawingCache();
                Bitmap bitmap = clickHolder.mImageView.getDrawingCache();
                Intent mIntent = new Intent(getContext(),
                        SeeImageActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires the item to implement Serializable; otherwise the tap throws
                // ClassCastException.
                bundle.putSerializable("photoInfo", (Serializable) getList().get(position));
                bundle.putInt("position", position);
                // The picture count here is the size of this grid's list, for example 3 for a
                // comment with three photos.
                bundle.putInt("picNum", getList().size());
                bundle.putParcelable("bitmap", bitmap);
                mIntent.putExtras(bundle);
                getContext().startActivity(mIntent);
            }
        });
        return convertView;
    }

    static class GallaryViewHolder {
        NetworkImageView mImageView;
    }
}
