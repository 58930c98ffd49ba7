/*
 * Fills each row of the ranking list from the RankInfo at the same index in the adapter's list.
 * getView inflates a row only when none is recycled and caches its child views in a holder kept as
 * the view tag. update then writes every field for that position. The first three positions show a
 * trophy image and a styled prize label, and later ones show a numbered button and a second prize
 * label. Avatars load through one ImageLoader built on the shared request queue and LRU image
 * cache.
 */
package com.welvevio.sszlib.ranklist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.AppConstant;
import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.network.toolbox.ImageLoader;
import com.welvevio.libs.network.toolbox.LruImageCache;
import com.welvevio.libs.network.toolbox.NetworkRoundImageView;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.libs.utils.VolleyTools;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.vega.model.rank.RankInfo;

import java.util.List;

public class RankAdapter extends BaseListAdapter<RankInfo> {

    /**
     * 上下文
     */
    private Context mContext;
    private ImageLoader imageLoader;
    LruImageCache lruImageCache;

    /**
     * Takes the cache from LruImageCache.instance() and the queue from VolleyTools.requestQueue,
     * so the loader exists before the first getView call.
     */
    public RankAdapter(Context context, List<RankInfo> list) {
        super(context, list);
        mContext = context;
        lruImageCache = LruImageCache.instance();
        imageLoader = new ImageLoader(VolleyTools.requestQueue, lruImageCache);
    }

    /**
     * Views are looked up only when convertView is null and are then reused through the tag. A
     * reused row still carries the previous row's state, so update must reset every view it
     * touches in every branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        if (convertView == null) {
            holder = new RankViewHolder();
            convertView = View.inflate(getContext(), R.layout.ranklist_listview_item, null);
            holder.rankButton = (Button) convertView.findViewById(R.id.rankButton);
            holder.roundImageView = (NetworkRoundImageView) convertView.findViewById(R.id.roundImageView);
            holder.levelTextView = (TextView) convertView.findViewById(R.id.levelTextView);
            holder.levelNameTextView = (TextView) convertView.findViewById(R.id.levelNameTextView);
            holder.nickNameTextView = (TextView) convertView.findViewById(R.id.nickNameTextView);
            holder.taskNumTextView = (TextView) convertView.findViewById(R.id.taskNumTextView);
            holder.rankImageView = (ImageView) convertView.findViewById(R.id.rankImageView);
            holder.tvRankPrize = (TextView) convertView.findViewById(R.id.tvRankPrize);
            holder.tvRankPrize2 = (TextView) convertView.findViewById(R.id.tvRankPrize2);
            holder.vSplit = convertView.findViewById(R.id.vSplit);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        update(position, holder);
        return convertView;

    }

    /**
     * Branches on the list position, not on any rank field, so the list must already be in ranking
     * order. Every branch sets the visibility of both prize labels, so a recycled row shows only
     * one of them.
     */
    @SuppressWarnings("deprecation")
    private void update(int position, RankViewHolder rankViewHolder) {
        if (position == 0) {
            rankViewHolder.rankImageView.setBackgroundResource(R.drawable.cup_first);
            rankViewHolder.rankImageView.setVisibility(View.VISIBLE);
            rankViewHolder.rankButton.setVisibility(View.INVISIBLE);
            rankViewHolder.tvRankPrize.setTextColor(Color.parseColor("#fcffa6"));
            rankViewHolder.tvRankPrize.setShadowLayer(2, 2, -2, Color.parseColor("#c58c00"));
            rankViewHolder.tvRankPrize.setBackgroundResource(R.drawable.icon_phb_no_bg1);
            rankViewHolder.tvRankPrize.setVisibility(View.VISIBLE);
            rankViewHolder.tvRankPrize2.setVisibility(View.GONE);

        } else if (position == 1) {
            rankViewHolder.rankImageView.setBackgroundResource(R.drawable.cup_second);
            rankViewHolder.rankImageView.setVisibility(View.VISIBLE);
            rankViewHolder.rankButton.setVisibility(View.INVISIBLE);
            rankViewHolder.tvRankPrize.setTextColor(Color.parseColor("#e8e8e8"));
            rankViewHolder.tvRankPrize.setShadowLayer(2, 2, -2, Color.parseColor("#696866"));
            rankViewHolder.tvRankPrize.setBackgroundResource(R.drawable.icon_phb_no_bg2);
            rankViewHolder.tvRankPrize.setVisibility(View.VISIBLE);
            rankViewHolder.tvRankPrize2.setVisibility(View.GONE);

        } else if (position == 2) {
            rankViewHolder.rankImageView.setBackgroundResource(R.drawable.cup_three);
            rankViewHolder.rankImageView.setVisibility(View.VISIBLE);
            rankViewHolder.rankButton.setVisibility(View.INVISIBLE);
            rankViewHolder.tvRankPrize.setTextColor(Color.parseColor("#fbdadf"));
            rankViewHolder.tvRankPrize.setShadowLayer(2, 2, -2, Color.parseColor("#926a09"));
            rankViewHolder.tvRankPrize.setBackgroundResource(R.drawable.icon_phb_no_bg3);
            rankViewHolder.tvRankPrize.setVisibility(View.VISIBLE);
            rankViewHolder.tvRankPrize2.setVisibility(View.GONE);

        } else {
            // From the fourth row on, the trophy is hidden and the button shows the one-based
            // rank; for example, position 5 shows 6.
            rankViewHolder.rankImageView.setVisibility(View.INVISIBLE);
            rankViewHolder.rankButton.setVisibility(View.VISIBLE);
            rankViewHolder.rankButton.setText(String.valueOf(position + 1));
            rankViewHolder.tvRankPrize2.setShadowLayer(2, 2, -2, Color.parseColor("#be8907"));
            rankViewHolder.tvRankPrize.setVisibility(View.GONE);
            rankViewHolder.tvRankPrize2.setVisibility(View.VISIBLE);

        }
        //hide the divider on the last item
        if (position == getList().size() - 1) {
            // With ten rows only position 9 loses its divider; the else branch restores it on
            // recycled rows.
            rankViewHolder.vSplit.setVisibility(View.GONE);
        } else {
            rankViewHolder.vSplit.setVisibility(View.VISIBLE);
        }


        rankViewHolder.levelTextView.setText(String.format(getContext().getString(R.string.rankList_level), getList().get(position).getGrade()));
        rankViewHolder.levelNameTextView.setText(getList().get(position).getGradeName());
        rankViewHolder.nickNameTextView.setText(getList().get(position).getNikeName());
        String nameColor = getList().get(position).getNameColor();

        // An empty or one-character colour keeps the default text colour, as does any value
        // Color.parseColor rejects with IllegalArgumentException; for example, "#ff6600" is
        // applied and "x" is skipped.
        if (StringUtils.isEmpty(nameColor) || nameColor.length() <= 1) {
            rankViewHolder.nickNameTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_black_333333));
        } else {
            try {
                nameColor = getList().get(position).getNameColor();
                rankViewHolder.nickNameTextView.setTextColor(Color.parseColor(nameColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                rankViewHolder.nickNameTextView.setTextColor(ContextCompat.getColor(mContext, R.color.textcolor_black_333333));
            }

        }
        String count;
        // With APP_ID 2 the count shows the total bonus, otherwise the number of completed tasks;
        // both use the same ranklist_tasknum format.
        if (AppConstant.APP_ID == 2) {
            count = String.valueOf(getList().get(position).getTotalBonus());
        } else {
            count = String.valueOf(getList().get(position).getDoneNum());
        }
        String tempStr = getContext().getString(R.string.ranklist_tasknum, count);
        // The offsets start one past the first colon and end at length minus one. For "Done:12"
        // that gives 5 and 6, and a string with no colon starts at 0 because indexOf returns -1.
        rankViewHolder.taskNumTextView.setText(TextViewStyleUtils.updateTextColor(tempStr, ContextCompat.getColor(getContext(), R.color.textcolor_red),
                tempStr.indexOf(":") + 1, tempStr.length() - 1));

        //设置用户头像
        String headerImageUrl = getList().get(position).getIconUrl();
        // The default avatar is set on every bind before the URL. An empty URL passes null for
        // both the URL and the loader instead of loading.
        rankViewHolder.roundImageView.setDefaultImageResId(R.drawable.user_default_avater);
        if (!com.welvevio.libs.utils.StringUtils.isEmpty(headerImageUrl)) {
            rankViewHolder.roundImageView.setImageUrl(headerImageUrl, imageLoader);
        } else {
            rankViewHolder.roundImageView.setImageUrl(null, null);
        }
        //sszCoind  奖励显示
        rankViewHolder.tvRankPrize.setText(String.valueOf(getList().get(position).getSszCoin()));
        // Both prize labels get the same coin value; the position branches above decide which one
        // is visible.
        rankViewHolder.tvRankPrize2.setText(String.valueOf(getList().get(position).getSszCoin()));

    }


    /**
     * Child views found once per inflated row, stored as the row's tag and read back in getView.
     */
    class RankViewHolder {
        public TextView levelTextView;
        public Button rankButton;
        public com.welvevio.libs.network.toolbox.NetworkRoundImageView roundImageView;
        public TextView levelNameTextView;
        public TextView nickNameTextView;
        public TextView taskNumTextView;
        public ImageView rankImageView;
        public TextView tvRankPrize;
        public TextView tvRankPrize2;
        public View vSplit;

    }
}
