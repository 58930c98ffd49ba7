/*
 * Fills a grid of TabInfoVO tabs with the same per-position caching scheme, using its own cell
 * layout and view ids and no selected-image state. Each cell shows the item's image, name and hint
 * icon. getView inflates and stores a cell on first use and then always calls update, which can
 * also be called alone to refresh a cell that already exists.
 */
package com.welvevio.sszlib.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.home.vo.TabInfoVO;

import java.util.HashMap;
import java.util.List;

public class MyGridViewAdapter extends BaseListAdapter<TabInfoVO> {
    private HashMap<Integer, View> map = new HashMap<Integer, View>();

    public MyGridViewAdapter(Context context, List<TabInfoVO> list) {
        super(context, list);
    }

    /**
     * Does nothing for positions whose cell getView has not created. pos is still read from the
     * list first, so it must be in range.
     */
    public void update(int pos) {
        TabInfoVO vo = getList().get(pos);
        View v = map.get(pos);
        if (v != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            holder.imageView.setImageResource(vo.getImageId());
            holder.titleTextView.setText(vo.getTabName());
            if (vo.getMyHint()) {
                holder.iconHint.setVisibility(View.VISIBLE);
            } else {
                holder.iconHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View getView(int pos, View v, ViewGroup g) {
        // Ignores v; each position's cell is inflated once and then reused from the map.
        View view = map.get(pos);
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = getInflater().inflate(R.layout.my_fragment_grid_item2, null);
            holder.titleTextView = (TextView) view.findViewById(R.id.mineTv);
            holder.imageView = (ImageView) view.findViewById(R.id.mineIv);
            holder.iconHint = (ImageView) view.findViewById(R.id.iconHint);
            view.setTag(holder);
            map.put(pos, view);
        }
        update(pos);
        return view;
    }

    /**
     * Stored as each cell's tag so update can reach the child views without calling findViewById
     * again.
     */
    public class ViewHolder {
        public TextView titleTextView;
        public ImageView imageView;
        public ImageView iconHint;
    }
}
