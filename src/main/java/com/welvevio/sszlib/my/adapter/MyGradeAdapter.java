/*
 * Builds grid cells for TabInfoVO tabs, each with an image, a title and a hint icon. getView
 * creates at most one cell per position, stores it in a map keyed by position, and then calls
 * update to fill it. update can also be called later on its own to redraw one cell after its item
 * changes. The image switches between two resource ids by the item's choice flag, and the hint
 * icon is shown or hidden by its hint flag.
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

public class MyGradeAdapter extends BaseListAdapter<TabInfoVO> {
    /**
     * Cells keyed by list position; entries are never removed, so each position keeps the view
     * made on its first getView.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();

    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
        ImageView iconHint;
    }

    public MyGradeAdapter(Context context, List<TabInfoVO> list) {
        super(context, list);
    }

    /**
     * Redraws the stored cell for pos from the current item and does nothing if getView has not
     * built that position yet. pos must be a valid index into getList(), because the item is read
     * before the map check.
     */
    public void update(int pos) {
        TabInfoVO vo = getList().get(pos);
        View v = map.get(pos);
        if (v != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            //是否选中
            if (vo.isChoice()) {
                holder.imageView.setImageResource(vo.getChoiceImageId());
                holder.titleTextView.setSelected(false);
            } else {
                holder.imageView.setImageResource(vo.getImageId());
                holder.titleTextView.setSelected(false);
            }
            holder.titleTextView.setText(vo.getTabName());
            if (vo.getMyHint()) {
                holder.iconHint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the hint's space in the layout, so the title does not shift when
                // the hint toggles.
                holder.iconHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View getView(int pos, View v, ViewGroup g) {
        // The recycled view argument is ignored; the map is the only source of reuse.
        View view = map.get(pos);
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = getInflater().inflate(R.layout.my_fragment_grid_item, null);
            holder.titleTextView = (TextView) view.findViewById(R.id.textView);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.iconHint = (ImageView) view.findViewById(R.id.iconHint);
            view.setTag(holder);
            map.put(pos, view);
        }
        update(pos);
        return view;
    }
}
