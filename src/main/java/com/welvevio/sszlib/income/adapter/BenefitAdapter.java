/*
 * Binds a list of IncomeInfo entries to income history rows. getView inflates or recycles a row,
 * caches its views in a BenefitHolder stored in the row's tag, points the holder field at it, and
 * update fills that holder from the entry at the same position. Each row shows the item name, the
 * amount with a plus sign, the income type and a formatted time, with the divider hidden on the
 * last row.
 */
package com.welvevio.sszlib.income.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.income.IncomeInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class BenefitAdapter extends BaseListAdapter<IncomeInfo> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Set by getView for the row being bound and read by update, so the two must run in that order
	 * for each row.
	 */
	private BenefitHolder holder;
	private Context mContext;

	public BenefitAdapter(Context context, List<IncomeInfo> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.income_history_fragment_listview_item, null);
			holder = new BenefitHolder();
			holder.villageNameTextView = (TextView) convertView.findViewById(R.id.villageNameTextView);
			holder.benefitTextView = (TextView) convertView.findViewById(R.id.benefitTextView);
			holder.taskNameTextView = (TextView) convertView.findViewById(R.id.taskNameTextView);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			holder.vSplit = convertView.findViewById(R.id.vSplit);
			convertView.setTag(holder);
		} else {
			holder = (BenefitHolder) convertView.getTag();
		}

		update(position);

		return convertView;
	}

	private void update(int position) {
		IncomeInfo incomeInfo = getList().get(position);
		String itemName = "";
		// Null or empty names and types are shown as empty text rather than passed to setText.
		if (!StringUtils.isEmptyOrNull(incomeInfo.getItemName())) {
			itemName = incomeInfo.getItemName();
		}
		String incomeType = "";
		if (!StringUtils.isEmptyOrNull(incomeInfo.getIncomeType())) {
			incomeType = incomeInfo.getIncomeType();
		}
		holder.villageNameTextView.setText(itemName);
		// Two decimals after a plus sign, followed by the R.string.yuan text: an amount of 12.5
		// shows as +12.50 then that text.
		holder.benefitTextView.setText(String.valueOf("+" + String.format("%.2f", incomeInfo.getAmount()) + mContext.getString(R.string.yuan)));
		holder.taskNameTextView.setText(incomeType);
		if (StringUtils.isEmptyOrNull("" + incomeInfo.getDate())) {
			holder.timeTextView.setText("");
		} else {
			// Rendered as year-month-day hour:minute by the shared format.
			holder.timeTextView.setText(format.format(incomeInfo.getDate()));
		}
		// Visibility is set both ways because a recycled row keeps whatever the previous position
		// left, so only the final row loses its divider.
		if (position == getList().size() - 1) {
			holder.vSplit.setVisibility(View.GONE);
		} else {
			holder.vSplit.setVisibility(View.VISIBLE);
		}
	}

	static class BenefitHolder {
		TextView villageNameTextView;
		TextView benefitTextView;
		TextView taskNameTextView;
		TextView timeTextView;
		View vSplit;
	}
}
