/*
 * Renders each FlowVO as a marker between a left line and a right line, with a title under it.
 * getView inflates one view per position, caches it, and delegates all styling to update(). Every
 * call therefore re-applies the item's state to the same view object.
 */
package com.welvevio.sszlib.widget.flowview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;

import java.util.HashMap;
import java.util.List;

public class TaskFlowAdapter extends BaseListAdapter<FlowVO> {

    /**
     * Maps each position to the view inflated for it. Rows are never recycled across positions, so
     * each position's holder stays bound to one item.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();
    /**
     * Shared across calls and overwritten each time. It only points at the holder of the position
     * being styled right now.
     */
    private ViewHolder viewHolder = null;

    public TaskFlowAdapter(Context context, List<FlowVO> list) {
        super(context, list);
    }

    /**
     * Does nothing for positions that have no cached view yet. The first step hides its left line,
     * the last hides its right line, and the others show both lines.
     */
    private void update(int position) {
        View convertView = map.get(position);
        if (convertView != null) {
            // The item is read from the base adapter's list, so styling follows whatever list the
            // adapter currently holds.
            FlowVO vo = getList().get(position);
            // The tag was set in getView when this view was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.title.setText(vo.getTitle());
            if (position == 0) {
                viewHolder.leftlineView.setVisibility(View.INVISIBLE);
            } else if (position == getCount() - 1) {
                viewHolder.rightlineView.setVisibility(View.INVISIBLE);
            } else if (position != 0) {
                viewHolder.leftlineView.setVisibility(View.VISIBLE);
                viewHolder.rightlineView.setVisibility(View.VISIBLE);
            }
            // Lit steps use the choice colour for both the marker line and the title. Unlit steps
            // use the plain line, the plain marker and the title's original colour.
            if (vo.isChoice()) {
                // Only the left line follows isChoice. The right line is coloured separately from
                // rightChoice, so the segment between two completed steps lights up on both sides.
                viewHolder.statuImageView.setImageResource(R.drawable.drop_01);
                viewHolder.leftlineView.setBackgroundResource(R.color.flow_choice_line);
                viewHolder.title.setTextColor(ContextCompat.getColor(getContext(), R.color.flow_choice_line));
            } else {
                viewHolder.statuImageView.setImageResource(R.drawable.drop_02);
                viewHolder.leftlineView.setBackgroundResource(R.color.flow_line);
                viewHolder.title.setTextColor(viewHolder.defaultTitleColors);
            }
            // FlowView sets rightChoice on every marked step except the last marked one. The line
            // leaving the current step therefore stays in the plain colour.
            if (vo.isRightChoice()) {
                viewHolder.rightlineView.setBackgroundResource(R.color.flow_choice_line);
            } else {
                viewHolder.rightlineView.setBackgroundResource(R.color.flow_line);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView passed in by the list is ignored in favour of the per-position cache.
        // This keeps a view from being restyled with another position's data.
        convertView = map.get(position);
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.market_flow_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.stepTextView);
            // Captured right after inflation, before any recolouring. Unmarked steps can then
            // return to the layout's own title colour.
            viewHolder.defaultTitleColors = viewHolder.title.getTextColors();
            viewHolder.leftlineView = convertView.findViewById(R.id.view);
            viewHolder.rightlineView = convertView.findViewById(R.id.rightlineView);
            viewHolder.statuImageView = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(viewHolder);
            map.put(position, convertView);
        }
        // Styling runs on every getView call, cached or new. This way a changed list shows up on
        // views that already exist.
        update(position);
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        View leftlineView;
        ImageView statuImageView;
        View rightlineView;
        ColorStateList defaultTitleColors;
    }
}
