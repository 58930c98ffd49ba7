/*
 * Shows facilities as toggle buttons in a grid and reports which ones are chosen. Each cell is
 * built once per position and cached. Its click listener flips the choice flag on the FacilityVO
 * and calls update, which sets the button's text and selected state from the data.
 * getSelectedFacilities then scans the whole list for chosen entries.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.market.vo.FacilityVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacilityAdapter extends BaseListAdapter<FacilityVO> {

    private List<Integer> facilityList = new ArrayList<Integer>();
    /**
     * Cached cells by position; convertView is never used.
     */
    private Map<Integer, View> views = new HashMap<Integer, View>();

    static class ViewHolder {
        Button button;
    }

    public FacilityAdapter(Context context, List<FacilityVO> list) {
        super(context, list);
    }

    public void update(int position) {
        View view = views.get(position);

        // The item is read before the null check, so the position must be inside the list even
        // when no cell exists for it.
        FacilityVO vo = getList().get(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.button.setText(vo.getName());
            if (vo.isChoice()) {
                holder.button.setSelected(true);
            } else {
                holder.button.setSelected(false);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = views.get(position);
        if (view == null) {
            view = View
                    .inflate(getContext(), R.layout.market_facility_gridview_item,
                            null);
            ViewHolder holder = new ViewHolder();
            holder.button = (Button) view
                    .findViewById(R.id.facility_name);
            
            // Attached once, when the cell is created. The captured position stays right for the
            // cell because cells are cached by position.
            holder.button
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getList().get(position)
                                    .setChoice(
                                            !getList()
                                                    .get(position)
                                                    .isChoice());
                            // Only this cell is refreshed; no notifyDataSetChanged call is made.
                            FacilityAdapter.this.update(position);
                        }
                    });

            views.put(position, view);
            view.setTag(holder);
        }
        update(position);
        return view;
    }

    /** 获取已选编号 */
    public List<Integer> getSelectedFacilities() {
        // The same list object is reused: each call clears it, so a list returned earlier changes
        // on the next call.
        facilityList.clear();
        int len = getList().size();
        for (int i = 0; i < len; i++) {
            if (getList().get(i).isChoice()) {
                // Numbers are 1-based list positions: choices at indices 0 and 2 give [1, 3].
                facilityList.add(i + 1);
            }
        }
        return facilityList;
    }
}
