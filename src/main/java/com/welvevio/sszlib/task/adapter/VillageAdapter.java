/*
 * Binds each MyVillage to a recycled list row and reports row taps and give-up taps by position to
 * two optional callbacks. getView reuses the holder kept in the view tag. It then rebinds the
 * texts, the honour visibility, two coloured labels and the give-up button visibility from the
 * item at that position.
 */
package com.welvevio.sszlib.task.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.vega.model.village.MyVillage;

import java.util.List;

public class VillageAdapter extends BaseListAdapter<MyVillage> {

	private Context mContext;
	private GiveUpLandlordButtonListener listener;
	/**
	 * When false, the give-up button is never shown, whatever the honour.
	 */
	private boolean showGiveUpLordBtn;
	private VillageOnclickListener villageListener;
	
	public VillageAdapter(Context context, List<MyVillage> list,
			boolean showGiveUpLordBtn, GiveUpLandlordButtonListener listener, VillageOnclickListener villageListener) {
		super(context, list);
		mContext = context;
		this.listener = listener;
		this.showGiveUpLordBtn = showGiveUpLordBtn;
		this.villageListener = villageListener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// New rows inflate and cache their child views in a ViewHolder stored as the view tag;
		// recycled rows skip the lookups and reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View
					.inflate(getContext(), R.layout.task_village_listview_item, null);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.task_village_name_textview);
			viewHolder.regionTv = (TextView) convertView
					.findViewById(R.id.task_village_region_textview);
			viewHolder.membersTv = (TextView) convertView
					.findViewById(R.id.task_village_members_textview);
			viewHolder.honorTv = (TextView) convertView
					.findViewById(R.id.task_village_honor_textview);
			viewHolder.attentionTv = (TextView) convertView
					.findViewById(R.id.task_village_attention_textview);
			viewHolder.tasksTv = (TextView) convertView
					.findViewById(R.id.task_village_tasks_textview);
			viewHolder.giveUpLandlordButton = (Button) convertView
					.findViewById(R.id.task_village_giveuplorder_button);
			
			viewHolder.rootView = convertView;
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The listener is replaced on every bind so that the captured position matches the item
		// now shown in a recycled row; a null listener makes the tap do nothing.
		viewHolder.giveUpLandlordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(position);
				}
			}
		});

		MyVillage vo = getList().get(position);

		viewHolder.nameTv.setText(vo.getVillageName());
		viewHolder.regionTv.setText(vo.getRegion());
		viewHolder.membersTv.setText(String.format(mContext.getResources().getString(R.string.market_member_num), vo
				.getMembers()));

		// An empty honour hides the text, so a non-empty one must set it visible again, because a
		// recycled row may have been hidden.
		if (StringUtils.isEmpty(vo.getHonor())) {
			viewHolder.honorTv.setVisibility(View.GONE);
		} else {
			viewHolder.honorTv.setText(vo.getHonor());
			viewHolder.honorTv.setVisibility(View.VISIBLE);
		}
		// The heat label is the market_heat string with the attention value appended;
		// updateTextColor gets the title_bg colour and the range from index 3 to the text length,
		// for example 3 to 9 for a nine-character text.
		String attention = mContext.getResources().getString(R.string.market_heat)+vo
				.getAttention();
		viewHolder.attentionTv
				.setText(TextViewStyleUtils.updateTextColor(
						attention,
						ContextCompat.getColor(mContext, R.color.title_bg),
						3, attention.length()));
		// The task count label is built with the same colour and the same range, from index 3 to
		// its own length.
		String tasks=String.format(mContext.getResources().getString(R.string.market_member_task_num2), vo.getTasks());
		viewHolder.tasksTv.setText(TextViewStyleUtils.updateTextColor(tasks,
						ContextCompat.getColor(mContext, R.color.title_bg),
						3, tasks.length()));
		
		// The button shows only when the flag is on and the honour exactly equals the lord string;
		// otherwise INVISIBLE keeps its layout space.
		if (showGiveUpLordBtn && mContext.getResources().getString(R.string.lord).equals(vo.getHonor())) {
			viewHolder.giveUpLandlordButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.giveUpLandlordButton.setVisibility(View.INVISIBLE);
		}
		
		// Reset on each bind for the same position reason as the button listener above.
		viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (villageListener != null) {
					villageListener.onClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * rootView holds the row itself so that the row-tap listener can be reset on each bind.
	 */
	static class ViewHolder {
		public View rootView;
		TextView nameTv;
		TextView regionTv;
		TextView membersTv;
		TextView honorTv;
		TextView attentionTv;
		TextView tasksTv;
		Button giveUpLandlordButton;
	}
	
	/**
	 * Receives the position of the row whose give-up button was tapped.
	 */
	public interface GiveUpLandlordButtonListener {
		public void onClick(int position);
	}
	
	public interface VillageOnclickListener {
		public void onClick(int position);
	}
}
