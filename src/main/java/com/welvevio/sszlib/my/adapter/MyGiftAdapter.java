/*
 * Binds a user's gifts into rows showing the prize name, its status, its source and a
 * tracking-number line. Tapping a row's content area opens the gift detail activity with the
 * gift's id and business type as extras. Each getView call uses its own local holder, taken from
 * the reused view's tag or created together with a new view.
 */
package com.welvevio.sszlib.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.my.activity.MyGiftDetailActivity;
import com.welvevio.vega.model.prize.UserGift;

import java.util.List;

public class MyGiftAdapter extends BaseListAdapter<UserGift> {

    private Context mContext;

    static class ViewHolder {
        TextView tvGiftName;
        TextView tvGiftStatus;
        TextView tvGiftContent;
        TextView tvGiftTrackingNumber;
        RelativeLayout rlGiftContent;
        ImageView ivRightArrow;
    }

    public MyGiftAdapter(Context context, List<UserGift> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gift_list_item, null);
            holder = new ViewHolder();
            holder.tvGiftName = (TextView) convertView
                    .findViewById(R.id.tvGiftName);
            holder.tvGiftStatus = (TextView) convertView
                    .findViewById(R.id.tvGiftStatus);
            holder.tvGiftContent = (TextView) convertView
                    .findViewById(R.id.tvGiftContent);
            holder.tvGiftTrackingNumber = (TextView) convertView
                    .findViewById(R.id.tvGiftTrackingNumber);
            holder.rlGiftContent = (RelativeLayout) convertView
                    .findViewById(R.id.rlGiftContent);
            holder.ivRightArrow = (ImageView) convertView
                    .findViewById(R.id.ivRightArrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener captures the gift for this row.
        final UserGift userGift = getList().get(position);
        holder.tvGiftName.setText(userGift.getPrizeName());
        holder.tvGiftStatus.setText(userGift.getStatus());
        holder.tvGiftContent.setText(userGift.getPrizeSource());

        String transNo;
        // Only type 1 can show a real tracking number. Type 1 with a null or empty number shows a
        // placeholder string, and every other type shows the "none" string. For example, type 2
        // shows "none" even when it has a tracking number.
        if (userGift.getType() != 1) {
            transNo = mContext.getString(R.string.none);
        } else {
            if (!StringUtils.isEmptyOrNull(userGift.getTransNo())) {
                transNo = userGift.getTransNo();
            } else {
                transNo = mContext.getString(R.string.for_the_moment_none);
            }
        }
        // The tracking_number resource is used as a format pattern, with transNo filling its
        // placeholder.
        holder.tvGiftTrackingNumber.setText(String.format(mContext.getString(R.string.tracking_number), transNo));
        // The listener is replaced on every bind, so a recycled row opens the gift it now shows
        // rather than the one it showed before.
        holder.rlGiftContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, MyGiftDetailActivity.class);
                mIntent.putExtra("extraUserGiftId", userGift.getId());
                mIntent.putExtra("extraUserBizType", userGift.getBizType());
                mContext.startActivity(mIntent);
            }
        });
        return convertView;
    }
}
