/*
 * Binds WithdrawInfo entries to withdrawal history rows. getView inflates or recycles a row,
 * caches its views in a WithdrawHolder stored in the row's tag and held in the holder field, and
 * updateView fills that holder from the entry at the same position. Each row shows the amount
 * followed by the yuan string, the date, and a status line. The status text, color and left icon
 * depend on whether the withdrawal failed, succeeded or is still in progress, and only failures
 * show the remarks as an error reason.
 */
package com.welvevio.sszlib.income.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.sszlib.R;
import com.welvevio.vega.model.income.WithdrawInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class WithdrawAdapter extends BaseListAdapter<WithdrawInfo> {

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Set by getView for the row being bound and read by updateView, so getView must assign it
	 * before calling updateView.
	 */
	private WithdrawHolder holder;
	private Context mContext;

	public WithdrawAdapter(Context context, List<WithdrawInfo> list) {
		super(context, list);
		mContext = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.withdrawal_history_fragment_listview_item, null);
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

	@SuppressWarnings("deprecation")
	private void updateView(int position) {
		WithdrawInfo withdrawInfo = getList().get(position);
		// Two decimals then the R.string.yuan text, with no sign: an amount of 100 shows as 100.00
		// followed by that text.
		holder.amountTextView.setText(String.valueOf(String.format("%.2f", withdrawInfo.getAmount()) + mContext.getString(R.string.yuan)));
		if (withdrawInfo.getDate() != null) {
			holder.dateTextView.setText(format.format(withdrawInfo.getDate()));
		} else {
			holder.dateTextView.setText("");
		}
		// Any status other than STATUS_FAILED or STATUS_SUCCESS falls to the last branch and is
		// shown as in progress.
		int status = withdrawInfo.getStatus();
		if (status == WithdrawInfo.STATUS_FAILED) {
			holder.statusTextView.setText(getContext().getString(R.string.withdrawal_fail));
			holder.statusTextView.setTextColor(ContextCompat.getColor(mContext,R.color.textcolor_my_grey));
			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_circle_error);
			// setCompoundDrawables draws with the drawable's own bounds, and a drawable whose
			// bounds were never set has zero size, so they are set to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.statusTextView.setCompoundDrawables(drawable, null, null, null);
			// Only the failed branch shows the reason line and fills it with the entry's remarks.
			holder.errorReasonTextView.setVisibility(View.VISIBLE);
			holder.errorReasonTextView.setText(withdrawInfo.getRemarks());
		} else if (status == WithdrawInfo.STATUS_SUCCESS) {
			holder.statusTextView.setText(getContext().getString(R.string.withdrawal_success));
			holder.statusTextView.setTextColor(ContextCompat.getColor(mContext,R.color.withdrawal_green_color));
			Drawable drawable = ContextCompat.getDrawable(mContext,R.drawable.icon_circle_ok);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.statusTextView.setCompoundDrawables(drawable, null, null, null);
			// Hidden explicitly because a recycled row may still show the reason from a failed
			// entry it held before.
			holder.errorReasonTextView.setVisibility(View.GONE);
		} else {
			holder.statusTextView.setText(getContext().getString(R.string.withdrawal_doing));
			holder.statusTextView.setTextColor(ContextCompat.getColor(mContext,R.color.withdrawal_blue_color));
			Drawable drawable = ContextCompat.getDrawable(mContext,R.drawable.icon_circle_ing);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.statusTextView.setCompoundDrawables(drawable, null, null, null);
			holder.errorReasonTextView.setVisibility(View.GONE);
		}

		// Visibility is set both ways because a recycled row keeps its old state, so only the
		// final row loses its divider.
		if (position == getList().size() - 1) {
			holder.vSplit.setVisibility(View.GONE);
		} else {
			holder.vSplit.setVisibility(View.VISIBLE);
		}
	}

	static class WithdrawHolder {
		TextView amountTextView;
		TextView dateTextView;
		TextView statusTextView;
		TextView errorReasonTextView;
		View vSplit;
	}
}
