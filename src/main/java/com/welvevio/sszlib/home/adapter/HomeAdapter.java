/*
 * Adapter for a tab bar of TabInfoVO items that keeps one inflated view per position in a map and
 * reuses it instead of convertView. getView creates that view once, then update redraws it from
 * the item's choice state: a local drawable when an id is set, otherwise two network images
 * (normal and chosen) loaded through a shared image cache, with only one of the three image views
 * visible. Callers can call update for one position to redraw it without rebinding the whole list.
 */
package com.welvevio.sszlib.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class HomeAdapter extends BaseListAdapter<TabInfoVO> {

    /**
     * Kept for resolving the title colours in update.
     */
    private Context context;

    public HomeAdapter(Context context, List<TabInfoVO> list) {
        super(context, list);
        this.context = context;

        // The loader uses VolleyTools' shared request queue and the LruImageCache singleton, so
        // images are shared with other users of that cache.
        lruImageCache = LruImageCache.instance();
        imageLoader = new ImageLoader(VolleyTools.requestQueue, lruImageCache);
    }

    LruImageCache lruImageCache;
    private ImageLoader imageLoader;

    /**
     * Position to view cache; entries are never removed, so each position keeps its first view and
     * holder for the adapter's lifetime.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();

    /**
     * Does nothing when getView has not yet built a view for this position.
     */
    public void update(int positionValue) {

        TabInfoVO info = this.getList().get(positionValue);
        View view = map.get(positionValue);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // Chosen tabs use choiceImageId when non-zero; zero means no local drawable and both
            // network images are bound instead.
            if (info.isChoice()) {
                if (info.getChoiceImageId() != 0) {
                    holder.imageView.setImageResource(info.getChoiceImageId());
                    holder.imageViewNetworkNormal.setVisibility(View.INVISIBLE);
                    holder.imageViewNetworkPress.setVisibility(View.INVISIBLE);
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    // btn_normal shows until the URL loads; an empty URL binds null so the view
                    // holds no image request.
                    holder.imageViewNetworkNormal.setDefaultImageResId(R.drawable.btn_normal);
                    if (!StringUtils.isEmpty(info.getImageUrl())) {
                        holder.imageViewNetworkNormal.setImageUrl(info.getImageUrl(), imageLoader);
                    } else {
                        holder.imageViewNetworkNormal.setImageUrl(null, null);
                    }
                    holder.imageViewNetworkPress.setDefaultImageResId(R.drawable.btn_normal);
                    if (!StringUtils.isEmpty(info.getChoiceImageUrl())) {
                        holder.imageViewNetworkPress.setImageUrl(info.getChoiceImageUrl(), imageLoader);
                    } else {
                        holder.imageViewNetworkPress.setImageUrl(null, null);
                    }
                    // In the chosen state the pressed network image is shown; the unchosen branch
                    // below shows the normal one.
                    holder.imageViewNetworkNormal.setVisibility(View.INVISIBLE);
                    holder.imageViewNetworkPress.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
                holder.titleTextView.setTextColor(ContextCompat.getColor(context, R.color.text_index_tab));
            } else {
                // Unchosen tabs use imageId the same way: non-zero picks the local drawable.
                if (info.getImageId() != 0) {
                    holder.imageView.setImageResource(info.getImageId());
                    holder.imageViewNetworkNormal.setVisibility(View.INVISIBLE);
                    holder.imageViewNetworkPress.setVisibility(View.INVISIBLE);
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageViewNetworkNormal.setDefaultImageResId(R.drawable.btn_normal);
                    if (!StringUtils.isEmpty(info.getImageUrl())) {
                        holder.imageViewNetworkNormal.setImageUrl(info.getImageUrl(), imageLoader);
                    } else {
                        holder.imageViewNetworkNormal.setImageUrl(null, null);
                    }
                    holder.imageViewNetworkPress.setDefaultImageResId(R.drawable.btn_normal);
                    if (!StringUtils.isEmpty(info.getChoiceImageUrl())) {
                        holder.imageViewNetworkPress.setImageUrl(info.getChoiceImageUrl(), imageLoader);
                    } else {
                        holder.imageViewNetworkPress.setImageUrl(null, null);
                    }
                    holder.imageViewNetworkNormal.setVisibility(View.VISIBLE);
                    holder.imageViewNetworkPress.setVisibility(View.INVISIBLE);
                    holder.imageView.setVisibility(View.INVISIBLE);
                }

                holder.titleTextView.setTextColor(ContextCompat.getColor(context, R.color.textcolor_black_666666));
            }
            holder.titleTextView.setText(info.getTabName());

            // The hint badge shows only on an unchosen tab with getMyHint set, so choosing a tab
            // hides its badge.
            if (info.getMyHint() && !info.isChoice()) {
                holder.msgNumTextView.setVisibility(View.VISIBLE);
            } else {
                holder.msgNumTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
        ImageView msgNumTextView;
        NetworkImageView imageViewNetworkNormal;
        NetworkImageView imageViewNetworkPress;
    }

    @Override
    public View getView(int positionValue, View convertView, ViewGroup parent) {

        // convertView is ignored; the cached view for this position is returned, so each tab keeps
        // a fixed view.
        View view = map.get(positionValue);
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = getInflater().inflate(R.layout.tab_item_view, null);
            holder.imageViewNetworkNormal = (NetworkImageView) view.findViewById(R.id.imageViewNetworkNormal);
            holder.imageViewNetworkPress = (NetworkImageView) view.findViewById(R.id.imageViewNetworkPress);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.titleTextView = (TextView) view.findViewById(R.id.textview);
            holder.msgNumTextView = (ImageView) view.findViewById(R.id.messageNumberTextView);
            view.setTag(holder);
            map.put(positionValue, view);
        }

        // Runs on every call, for new and cached views alike, so the view always matches the
        // item's current state.
        update(positionValue);

        return view;
    }

}
