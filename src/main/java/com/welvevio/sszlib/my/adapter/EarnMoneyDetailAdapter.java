/*
 * Shows coin income and spending records under sticky date headers by implementing
 * StickyListHeadersAdapter on top of BaseListAdapter. Each row shows a remark, a signed amount to
 * two decimals, the month-day and the time on two lines, and an icon chosen by icon type.
 * getCount, getItem and the two header methods read the list kept in the field lists, while
 * updateView reads getList(). getView binds into the shared holder field before updateView reads
 * it.
 */
package com.welvevio.sszlib.my.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.widget.stickyrefresh.StickyListHeadersAdapter;
import com.welvevio.vega.model.base.SSZCoinDetail;

import java.text.SimpleDateFormat;
import java.util.List;

public class EarnMoneyDetailAdapter extends BaseListAdapter<SSZCoinDetail> implements StickyListHeadersAdapter {

    private Context mContext;
    private List<SSZCoinDetail> lists;
    private LayoutInflater mInflater;
    private WithdrawHolder holder;
    /**
     * The newline in the pattern places the date and the time on separate lines of the same
     * TextView.
     */
    private String TIME_DATE_TIME = "MM-dd\nHH:mm";
    private SimpleDateFormat format = new SimpleDateFormat(TIME_DATE_TIME);
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public EarnMoneyDetailAdapter(Context context, List<SSZCoinDetail> list) {
        super(context, list);
        this.mContext = context;
        this.lists = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.income_and_expenditure_list_item, null);
            holder = new WithdrawHolder();
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvDatetime = (TextView) convertView.findViewById(R.id.tvDatetime);
            holder.ivStatusIcon = (ImageView) convertView.findViewById(R.id.ivStatusIcon);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawHolder) convertView.getTag();
        }
        updateView(position);
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows rather than throwing.
        if (lists != null && lists.size() > 0) {
            return lists.size();
        } else {
            return 0;
        }
    }

    @Override
    public SSZCoinDetail getItem(int position) {
        // Returns null for a null or empty list. For a non-empty list, a position out of range
        // still throws from List.get.
        if (lists != null && lists.size() > 0) {
            return lists.get(position);
        } else {
            return null;
        }
    }

    private void updateView(int position) {
        SSZCoinDetail withdrawInfo = getList().get(position);
        holder.tvContent.setText(withdrawInfo.getRemark());

        String amount;
        // Only positive amounts get "+"; zero prints as "0.00" and negatives keep their "-". For
        // example, 12 gives "+12.00".
        if (withdrawInfo.getAmount() > 0) {
            amount = "+" + String.format("%.2f", withdrawInfo.getAmount());
        } else {
            amount = String.format("%.2f", withdrawInfo.getAmount());
        }
        holder.tvPrice.setText(amount);

        if (withdrawInfo.getDate() != null) {
            holder.tvDatetime.setText(format.format(withdrawInfo.getDate()));
        } else {
            holder.tvDatetime.setText("");
        }
        // Icon type 1 and icon type 2 each pick a drawable. Any other value sets no image, so a
        // recycled row keeps the icon it showed before.
        if (withdrawInfo.getIconType() == 1) {
            holder.ivStatusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_wd_shou));
        } else if (withdrawInfo.getIconType() == 2) {
            holder.ivStatusIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ixon_zhif));
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.income_and_expenditure_sticky_item, parent, false);
            holder.text = (TextView) convertView
                    .findViewById(R.id.tvStickyTitle);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.text.setText(lists.get(position).getDateSort());

        return convertView;
    }

    // Rows are grouped under a header by their full date-sort key
    @Override
    public long getHeaderId(int position) {
        // The key's hash code widens to a long, so rows with equal keys share one header.
        return lists.get(position).getDateSort().hashCode();
    }

    static class WithdrawHolder {
        ImageView ivStatusIcon;
        TextView tvPrice;
        TextView tvDatetime;
        TextView tvContent;
    }

    class HeaderViewHolder {
        TextView text;
    }

}
