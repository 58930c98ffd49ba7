/*
 * Shows photo thumbnails in a grid, loads them over the network, and opens an image viewer when
 * one is tapped. getView reuses a recycled view through its holder and points the NetworkImageView
 * at the thumbnail address. It also attaches a click listener that puts the photo, its position,
 * the total set from outside and a bitmap snapshot into an Intent for SeeImageActivity. The total
 * does not come from the list: it must be set through setTotalpic before taps happen, or 0 is
 * sent.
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

public class BigGallaryAdapter extends BaseListAdapter<PhotoInfo> {
    /**
     * The cache is a shared instance, so any loader built on the same instance can serve
     * thumbnails loaded here. Each adapter builds its own loader over it on the global request
     * queue.
     */
    private LruImageCache lruImageCache = LruImageCache.instance();
    private ImageLoader imageLoader = new ImageLoader(
            VolleyTools.requestQueue, lruImageCache);
    /**
     * Sent as "picNum" with each tap; it stays 0 until setTotalpic is called.
     */
    private int totalpic;
    public int getTotalpic() {
		return totalpic;
	}

	public void setTotalpic(int totalpic) {
		this.totalpic = totalpic;
	}

	public BigGallaryAdapter(Context context, List<PhotoInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GallaryViewHolder holder = null;

        if (convertView == null) {
            holder = new GallaryViewHolder();
            convertView = View.inflate(getContext(),
                    R.layout.market_comment_big_gridview_item, null);
            holder.mImageView = (NetworkImageView) convertView
                    .findViewById(R.id.uploadImageView);
            convertView.setTag(holder);
        } else {
            holder = (GallaryViewHolder) convertView.getTag();
        }
        // A final copy is needed because the anonymous listener below cannot capture the
        // reassigned holder variable.
        final GallaryViewHolder clickHolder = holder;
        String url = CommonUtils.getRequestAddressUrl(getList().get(position)
                .getThumbUrl());
        holder.mImageView.setImageUrl(url, imageLoader);
        holder.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Takes a snapshot of what the thumbnail draws at tap time; the snapshot goes into
                // the bundle under "bitmap".
                clickHolder.mImageView.buildDrawingCache();
                Bitmap bitmap = clickHolder.mImageView.getDrawingCache();
                Intent mIntent = new Intent(getContext(),
                        SeeImageActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires the PhotoInfo to implement Serializable; otherwise the tap
                // throws ClassCastException.
                bundle.putSerializable("photoInfo", (Serializable) getList().get(position));
                bundle.putInt("position", position);
                bundle.putInt("picNum", totalpic);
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
