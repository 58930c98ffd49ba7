/*
 * Binds village Summary entries into recycled list rows. Each row shows the name, the distance,
 * red-highlighted task and bonus counts, then either landlord stats (members, comments) or a
 * no-landlord label, and a network image with a fallback drawable. Tapping a row opens
 * VillageHomeActivity with the village id. With the three-argument constructor and isSave true,
 * the tapped village name is first stored as search history through TaskManager. Images are
 * fetched by an ImageLoader built on VolleyTools.requestQueue and the shared LruImageCache
 * instance.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.LruImageCache;
import com.welvevio.libs.network.toolbox.NetworkImageView;
import com.welvevio.libs.utils.CommonUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.db.manager.TaskManager;
import com.welvevio.sszlib.market.activity.VillageHomeActivity;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.vega.model.village.Summary;

import java.util.List;

/**
 * 村落列表适配器
 */
public class VillageListAdapter extends BaseListAdapter<Summary> {
    private Context context;
    private ImageLoader imageLoader;
    private LruImageCache lruImageCache;
    //是否保存搜索
    private boolean isSave;
    /**
     * Only the three-argument constructor creates this; onClick reaches it only when isSave is
     * true, which only that constructor can set.
     */
    private TaskManager taskManager;

    /**
     * Leaves isSave false and taskManager null, so tapping a row only opens the village page.
     */
    public VillageListAdapter(Context context, List<Summary> list) {
        super(context, list);
        this.context = context;
        lruImageCache = LruImageCache.instance();
        imageLoader = new ImageLoader(VolleyTools.requestQueue, lruImageCache);
    }

    public VillageListAdapter(Context context, List<Summary> list,boolean isSave) {
        super(context, list);
        this.context = context;
        this.lruImageCache = LruImageCache.instance();
        this.imageLoader = new ImageLoader(VolleyTools.requestQueue, lruImageCache);
        this.isSave = isSave;
        taskManager = new TaskManager(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Summary vo = getList().get(position);
        ViewHolder viewHolder;
        String text;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag, so every field below must be reset on each bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.market_village_list_item, null);
            viewHolder.villageNameTextView = (TextView) convertView.findViewById(R.id.villageNameTextView);
            viewHolder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
            viewHolder.taskTextView = (TextView) convertView.findViewById(R.id.taskTextView);
            viewHolder.prizeTextView = (TextView) convertView.findViewById(R.id.prizeTextView);
            viewHolder.groupTextView = (TextView) convertView.findViewById(R.id.groupTextView);
            viewHolder.commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
            viewHolder.landlordLayout = (RelativeLayout) convertView.findViewById(R.id.landlordLayout);
            viewHolder.noLordTextView = (TextView) convertView.findViewById(R.id.noLordTextView);
            viewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.villageNameTextView.setText(vo.getVillageName());
        viewHolder.distanceTextView.setText(vo.formatDistance());

        //任务
        text = getContext().getString(R.string.maket_task_text, vo.getTaskNum());
        // The indices 3 and text.length() - 1 are the range handed to updateTextColor; for a
        // 10-character string that is 3 to 9.
        viewHolder.taskTextView.setText(TextViewStyleUtils.updateTextColor(text, ContextCompat.getColor(context, R.color.textcolor_red), 3, text.length() - 1));

        //奖励
        text = getContext().getString(R.string.maket_prize_text, vo.getBonus());
        viewHolder.prizeTextView.setText(TextViewStyleUtils.updateTextColor(text, ContextCompat.getColor(context, R.color.textcolor_red), 3, text.length() - 1));

        // A null lord hides the member and comment stats and shows the no-landlord label instead;
        // both visibilities are set each time because the row may be recycled from the other case.
        if (vo.getLord() == null) {
            viewHolder.landlordLayout.setVisibility(View.GONE);
            viewHolder.noLordTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.landlordLayout.setVisibility(View.VISIBLE);
            viewHolder.noLordTextView.setVisibility(View.GONE);

            //组员
            text = getContext().getString(R.string.maket_group_text, vo.getMembers());
            // Here the range starts at 0 and ends three characters before the end, e.g. 0 to 5 for
            // an 8-character string.
            viewHolder.groupTextView.setText(TextViewStyleUtils.updateTextColor(text, ContextCompat.getColor(context, R.color.textcolor_red), 0, text.length() - 3));

            //评价
            text = getContext().getString(R.string.maket_comment_text, vo.getComments());
            viewHolder.commentTextView.setText(TextViewStyleUtils.updateTextColor(text, ContextCompat.getColor(context, R.color.textcolor_red), 0, text.length() - 3));
        }

        String url = vo.getImageUrl();
        // The default image is set on every bind so a recycled row does not keep showing the
        // previous village's picture while loading.
        viewHolder.imageView.setDefaultImageResId(R.drawable.house_default_01);

        if (!StringUtils.isEmpty(url)) {
            url = CommonUtils.getRequestAddressUrl(url);
            viewHolder.imageView.setImageUrl(url, imageLoader);
        } else {
            // Clearing the URL for an empty image path drops any request left from a recycled
            // row's earlier binding.
            viewHolder.imageView.setImageUrl(null, null);
        }
        // A new listener is set per bind so the click uses this position's Summary captured in vo,
        // not one left from recycling.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSave&&!StringUtils.isEmpty(vo.getVillageName())){
                    taskManager.addSearch(vo.getVillageName(),"VEGA_SEARCH_HISTORY");
                }
                Intent mIntent = new Intent(getContext(), VillageHomeActivity.class);
                mIntent.putExtra("villageId", vo.getVillageId());
                getContext().startActivity(mIntent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView villageNameTextView;
        TextView distanceTextView;
        TextView taskTextView;   //任务
        TextView prizeTextView;   //奖励
        TextView groupTextView;   //组员
        TextView commentTextView;   //评价
        TextView noLordTextView;  //暂无地主
        RelativeLayout landlordLayout;
        NetworkImageView imageView;
    }
}
