/*
 * Lists coin detail records as rows with an item name, a type text, a signed amount to two
 * decimals, a date, and a divider that is hidden after the last row. getView inflates or reuses a
 * row and stores its holder in a shared field, which updateView then reads, so the two run in that
 * order on each call.
 */
package com.welvevio.sszlib.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.base.SSZCoinDetail;

import java.text.SimpleDateFormat;
import java.util.List;

public class EarnMoneyAdapter extends BaseListAdapter<SSZCoinDetail> {

    private Context mContext;
    private WithdrawHolder holder;
    private int currentIndex = 0;
    /**
     * One formatter with the pattern "yyyy-MM-dd HH:mm" is shared by all rows.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public EarnMoneyAdapter(Context context, List<SSZCoinDetail> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.earn_money_list_item, null);
            holder = new WithdrawHolder();
            holder.amountTextView = (TextView) convertView.findViewById(R.id.amountTextView);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.statusTextView);
            holder.errorReasonTextView = (TextView) convertView.findViewById(R.id.errorReasonTextView);
            holder.vSplit = convertView.findViewById(R.id.vSplit);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawHolder) convertView.getTag();
        }
        updateView(position);
        return convertView;
    }

    private void updateView(int position) {
        SSZCoinDetail withdrawInfo = getList().get(position);
        holder.statusTextView.setText(withdrawInfo.getItemName());
        holder.errorReasonTextView.setText(withdrawInfo.getType());
        String amount;
        // Only positive amounts get an explicit "+"; negatives already carry "-" from the format,
        // and zero prints as "0.00" with no sign. For example, 3.5 gives "+3.50" and -2 gives
        // "-2.00".
        if (withdrawInfo.getAmount() > 0) {
            amount = "+" + String.format("%.2f", withdrawInfo.getAmount());
        } else {
            amount = String.format("%.2f", withdrawInfo.getAmount());
        }
        holder.amountTextView.setText(amount);
        // A null date blanks the field, so a recycled row does not show the previous record's
        // date.
        if (withdrawInfo.getDate() != null) {
            holder.dateTextView.setText(format.format(withdrawInfo.getDate()));
        } else {
            holder.dateTextView.setText("");
        }
        // The divider is hidden only on the final row. The else branch is needed because a
        // recycled view may have been the last row before.
        if (position == getList().size() - 1) {
            holder.vSplit.setVisibility(View.GONE);
        } else {
            holder.vSplit.setVisibility(View.VISIBLE);
        }

    }

    static class WithdrawHolder {
        TextView statusTextView;
        TextView amountTextView;
        TextView dateTextView;
        TextView errorReasonTextView;
        View vSplit;
    }
}
