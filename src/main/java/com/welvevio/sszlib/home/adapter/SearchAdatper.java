/*
 * List adapter that shows the name of each SearchInfoVO and reports a tap on that name to an
 * optional AddListener. Rows reuse convertView with a holder, and the click handler is rebound on
 * every getView so a recycled row reports the item it now shows.
 */
package com.welvevio.sszlib.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.index.vo.SearchInfoVO;

import java.util.List;

public class SearchAdatper extends BaseListAdapter<SearchInfoVO> {

    public SearchAdatper(Context context, List<SearchInfoVO> list) {
        super(context, list);
    }

    @Override
    public View getView(int positionValue, View convertView, ViewGroup parent) {

        final SearchInfoVO info = this.getList().get(positionValue);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.map_search_item_view, null);
            holder.typeNameTextView = (TextView) convertView.findViewById(R.id.typeNameTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.typeNameTextView.setText(info.getName());
        // Set anew on each bind because the row may be recycled; a tap with no listener set does
        // nothing.
        holder.typeNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addListener != null) {
                    addListener.add(info);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView typeNameTextView;
    }

    public interface AddListener {
        void add(SearchInfoVO bean);
    }

    /**
     * Stays null until setAddListener is called.
     */
    private AddListener addListener;

    public void setAddListener(AddListener addListener) {
        this.addListener = addListener;
    }
}
