/*
 * Supplies rows and sticky section headers for a list of PaymentInfo entries through the
 * StickyListHeadersAdapter contract. Count and item lookups read the list reference kept at
 * construction, treating a null list as empty. Each row shows the date as month-day over
 * hour:minute, an icon chosen by iconType, the signed amount and the name. Each header shows the
 * entry's dateSort text, and getHeaderId groups consecutive rows under one header by that text.
 */
package com.welvevio.sszlib.income.adapter;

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
import com.welvevio.vega.model.income.PaymentInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class IncomeAExpenditureAdapter extends BaseListAdapter<PaymentInfo> implements StickyListHeadersAdapter {
	/**
	 * The same reference passed to the base class; getCount reads it on every call, so changes to
	 * this list show up on the next layout.
	 */
	private List<PaymentInfo> lists;
	private LayoutInflater mInflater;
	private final Context mContext;
    /**
     * The newline puts month-day on the first line of the time cell and hour:minute on the second.
     */
    private String TIME_DATE_TIME = "MM-dd\nHH:mm";
	private SimpleDateFormat format = new SimpleDateFormat(TIME_DATE_TIME);
	private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@SuppressWarnings("unchecked")
	public IncomeAExpenditureAdapter(Context context, List<PaymentInfo> list) {
		super(context, list);
		mContext = context;
		lists = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return lists == null || lists.size() <= 0 ? 0 : lists.size();
	}

	@Override
	public PaymentInfo getItem(int position) {
		// Returns null for a null or empty list; otherwise an out-of-range position throws from
		// List.get.
		return lists == null || lists.size() <= 0 ? null : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.income_and_expenditure_list_item, parent, false);

			holder.tvDatetime = (TextView) convertView.findViewById(R.id.tvDatetime);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.ivStatusIcon = (ImageView) convertView.findViewById(R.id.ivStatusIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PaymentInfo taskVO = lists.get(position);
		if (taskVO.getDate() != null) {

			holder.tvDatetime.setText(format.format(taskVO.getDate()));
		} else {
			holder.tvDatetime.setText("");
		}
		// iconType values 1, 2 and 3 each select one of the three status icons.
		if (taskVO.getIconType()==1) {
			holder.ivStatusIcon.setImageDrawable(ContextCompat.getDrawable(mContext ,R.drawable.icon_wd_shou));
		} else if (taskVO.getIconType()==2) {
			holder.ivStatusIcon.setImageDrawable(ContextCompat.getDrawable(mContext ,R.drawable.icon_wd_dui));
		} else if (taskVO.getIconType()==3) {
			holder.ivStatusIcon.setImageDrawable(ContextCompat.getDrawable(mContext ,R.drawable.icon_wd_tix));
		}
		String amount;
		// Only positive amounts get a plus sign; negatives keep their own minus and zero stays
		// unsigned, so 5 shows +5.00, -3 shows -3.00 and 0 shows 0.00.
		if (taskVO.getAmount() > 0) {
			amount = "+" + String.format("%.2f", taskVO.getAmount());
		} else {

			amount = String.format("%.2f", taskVO.getAmount());
		}
		holder.tvPrice.setText(amount);
		holder.tvContent.setText(taskVO.getName());
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.income_and_expenditure_sticky_item, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.tvStickyTitle);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header text is the dateSort of the row at this position, the same value getHeaderId
		// groups by.
		holder.text.setText(lists.get(position).getDateSort());
		return convertView;
	}

	/**
	 * The header id is taken from the whole dateSort, so adjacent rows with the same dateSort
	 * share one header. dateSort must be non-null and non-empty.
	 */
	@Override
	public long getHeaderId(int position) {
		return lists.get(position).getDateSort().hashCode();
	}

	class HeaderViewHolder {
		TextView text;
	}

	class ViewHolder {
		TextView tvDatetime;
		TextView tvPrice;
		TextView tvContent;
		ImageView ivStatusIcon;
	}

}
