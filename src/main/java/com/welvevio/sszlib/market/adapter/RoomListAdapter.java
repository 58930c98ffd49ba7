/*
 * Edits a list of houses, one row each, showing house number, an editable building area,
 * orientation and room type. Rows are not recycled: each position's view is inflated once, kept in
 * a map, and returned again on later calls. update rebinds that view from the model. Edits go back
 * into the model: a text watcher writes buildArea as the user types, and the orientation wheel
 * dialog sets direction and then calls update to refresh the row.
 */
package com.welvevio.sszlib.market.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.adapter.BaseListAdapter;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.widget.WheelDialog;
import com.welvevio.vega.model.task.BuildingVO;

import java.util.HashMap;
import java.util.List;

public class RoomListAdapter extends BaseListAdapter<BuildingVO.HouseVO>{
	
	private WheelDialog orientationDialog;
	/**
	 * Orientation labels from a resource array; the wheel's selected index indexes this array
	 * directly.
	 */
	private String[] oritationArray = null;
	/**
	 * Filled in the constructor as 3 rows of 8 labels: row 0 is rooms 1 to 8, row 1 is halls 0 to
	 * 7, row 2 is toilets 0 to 7. For example, typeArray[0][2] is "3" followed by the room_number
	 * string.
	 */
	private String[][] typeArray;

	/**
	 * Holds one inflated row per position, keyed by position, for the adapter's lifetime; both
	 * getView and update look rows up here.
	 */
	private HashMap<Integer, View> views;
	public RoomListAdapter(Context context, List<BuildingVO.HouseVO> list) {
		super(context, list);
		typeArray = new String[3][8];
		views = new HashMap<Integer, View>();
		oritationArray = context.getResources().getStringArray(R.array.oritentation);
		
		for (int i = 0; i < typeArray.length; i++) {
			for (int j = 0; j < typeArray[i].length; j++) {
				switch (i) {
				case 0:
					typeArray[i][j] = (j + 1) + getContext().getString(R.string.room_number);
					break;
				case 1:
					typeArray[i][j] = j +  getContext().getString(R.string.hall_number);
					break;
				case 2:
					typeArray[i][j] = j +  getContext().getString(R.string.toilet_number);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Does nothing when no view has been built for the position yet. Otherwise it rebinds text and
	 * listeners, and the listeners capture this position.
	 */
	public void update(final int position) {
		View convertView = views.get(position);
		if (convertView != null) {
			BuildingVO.HouseVO vo = getList().get(position);

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			viewHolder.roomNumberEditText.setText(vo.getHouseNum());
			
			// A zero area or room count counts as unset, so the field is left unwritten rather
			// than showing 0.
			if(vo.getBuildArea() != 0){
				viewHolder.roomAreaEditText.setText(vo.getBuildArea()+"");
			}
			viewHolder.roomOrientationEditText.setText(vo.getDirection());
			if(vo.getRoom() != 0){
				viewHolder.roomTypeEditText.setText(getContext().getString(R.string.market_house_type_num,vo.getRoom(),vo.getParlor(), vo.getToilet()));
			}
			viewHolder.orientationLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showOrientationDialog(position);
				}
			});
			
			viewHolder.typeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showTypeDialog(position);
				}
			});
			
			
			//监听text输入的值
			if (viewHolder.areaWatcher != null) {
				// The previous watcher is removed first; without this, each update would stack
				// another watcher on the same field, and all of them would write into the model.
				viewHolder.roomAreaEditText.removeTextChangedListener(viewHolder.areaWatcher);
			}
			viewHolder.areaWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text, or text starting with ".", stores 0; other text is parsed, so
					// "12.5" stores 12.5 and ".5" stores 0.
					if(!StringUtils.isEmpty(s.toString()) && !s.toString().startsWith(".")){
						double data = Double.parseDouble(s.toString());
						getList().get(position).setBuildArea(data);
					}else{
						getList().get(position).setBuildArea(0);
					}
				}
			};
			viewHolder.roomAreaEditText.addTextChangedListener(viewHolder.areaWatcher);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cached view for this position is reused as is; recycled convertView objects are
		// ignored.
		View itemView = views.get(position);

		if (itemView == null) {
			itemView = getInflater().inflate(R.layout.market_house_list_item, null);
			ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.roomNumberEditText = (TextView)itemView.findViewById(R.id.roomNumberEditText);
			viewHolder.roomAreaEditText = (EditText)itemView.findViewById(R.id.roomAreaEditText);
			viewHolder.roomOrientationEditText = (TextView)itemView.findViewById(R.id.roomOrientationEditText);
			viewHolder.roomTypeEditText = (TextView)itemView.findViewById(R.id.roomTypeEditText);
			viewHolder.typeLayout = (RelativeLayout)itemView.findViewById(R.id.typeLayout);
			viewHolder.orientationLayout = (RelativeLayout)itemView.findViewById(R.id.orientationLayout);
			itemView.setTag(viewHolder);
			views.put(position, itemView);
		
		}else{
			ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		}

		// Runs for both new and cached views, so every getView call rebinds the row from the
		// current model.
		update(position);
		
		return itemView;
	}
	
	private void showOrientationDialog(final int position) {
			// A new dialog is built on each click; on confirm, newValue picks the label from
			// oritationArray, and update redraws the row.
			orientationDialog = new WheelDialog(getContext(),
					R.style.baseDialog, oritationArray, 3,
					new WheelDialog.RightButtonListener() {

						@Override
						public void onClick(int oldValue, int newValue) {
							getList().get(position)
									.setDirection(
											oritationArray[newValue]);
							update(position);
						}
					});
			orientationDialog.setTitleText(getContext().getString(R.string.choice_room_oritation));
			orientationDialog.show();
		
	}
	
	private void showTypeDialog(int position) {
	}
	
	/**
	 * areaWatcher is kept on the holder so that update can remove the old watcher before it
	 * attaches a new one.
	 */
	static class ViewHolder {
		
		TextView roomNumberEditText;
		EditText roomAreaEditText;
		TextWatcher areaWatcher;
		TextView roomOrientationEditText;
		TextView roomTypeEditText;
		RelativeLayout typeLayout;
		RelativeLayout orientationLayout;
		
	}
}
