/*
 * Shows building units in a grid, each cell with the unit name and an edit marker. The marker's
 * background, text colour and icon depend on the unit's status. Cells are cached per position in a
 * map and the recycled convertView is not used. This lets update restyle the cell for any position
 * directly, and getView returns the cached cell after refreshing it. A status that matches neither
 * constant leaves the cell's styling as it was.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.task.vo.BuildingEditVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼栋录入适配器
 */
public class BuildingEditAdapter extends BaseListAdapter<BuildingEditVO> {

    /**
     * Status codes compared with BuildingEditVO.getStatus(): 1 selects the l_block_t1 background
     * with grey text and icon, 2 selects l_block_t2 with white text and icon.
     */
    public static final int STATE_WRITE = 1;
    public static final int STATE_UPDATE = 2;

    /**
     * Holds one view per position for the adapter's whole life; this map is how update finds a
     * cell without going through the grid.
     */
    private Map<Integer, View> views = new HashMap<Integer, View>();

    public BuildingEditAdapter(Context context, List<BuildingEditVO> list) {
        super(context, list);
    }

    static class ViewHolder {
        TextView unitTextView;
        TextView editTextView;
        ImageView editImageView;
        LinearLayout outLayout;
    }

    /**
     * Does nothing when no cell has been built for the position yet, so calling it before the
     * first getView for that position is harmless. Both states set the same text; only background,
     * text colour and icon differ.
     */
    public void update(int position) {
        View view = views.get(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            BuildingEditVO vo = getList().get(position);
            holder.unitTextView.setText(vo.getUnitName());
            if (vo.getStatus() == STATE_WRITE) {
                holder.editTextView.setText(getContext().getString(R.string.makert_room_edit_work));
                holder.outLayout.setBackgroundResource(R.drawable.l_block_t1);
                holder.editTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.textcolor_black_666666));
                holder.editImageView.setImageResource(R.drawable.icon_edit_gray);
            } else if (vo.getStatus() == STATE_UPDATE) {
                holder.editTextView.setText(getContext().getString(R.string.makert_room_edit_work));
                holder.outLayout.setBackgroundResource(R.drawable.l_block_t2);
                holder.editTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                holder.editImageView.setImageResource(R.drawable.icon_edit_white);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: a new cell is inflated only the first time a position is
        // requested.
        View view = views.get(position);
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = getInflater().inflate(R.layout.market_edit_gridview_item, null);

            holder.unitTextView = (TextView) view.findViewById(R.id.unitTextView);
            holder.editTextView = (TextView) view.findViewById(R.id.editTextView);
            holder.editImageView = (ImageView) view
                    .findViewById(R.id.editImageView);
            holder.outLayout = (LinearLayout) view.findViewById(R.id.outLayout);
            view.setTag(holder);
            views.put(position, view);
        }
        // Runs on both paths, so a cached cell shows any status change made since it was built.
        update(position);

        return view;
    }

}
