/*
 * Backs every list row with one shared GridView driven by a BigGallaryAdapter. Each getView call
 * gives that inner adapter the photo infos and total of the requested Photo, then returns the same
 * GridView. What the grid shows therefore follows the most recent getView call.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.village.Photo;
import com.welvevio.vega.model.village.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class GallaryListAdapter extends BaseListAdapter<Photo> {

    private ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context passed in.
     */
    private GridView gridView = (GridView) View.inflate(getContext(),
            R.layout.market_gllary_listview_item, null);
    private BigGallaryAdapter adapter = new BigGallaryAdapter(getContext(),
            photoInfos);

    public GallaryListAdapter(Context context, List<Photo> list) {
        super(context, list);
        gridView.setAdapter(adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        adapter.updateListRemoveOldData(getList().get(position).getPhotoInfo());
        // The total comes from the Photo itself, not from the size of its photo list; it is what
        // BigGallaryAdapter sends as picNum on taps.
        adapter.setTotalpic(getList().get(position).getTotal());
        return gridView;
    }

}
