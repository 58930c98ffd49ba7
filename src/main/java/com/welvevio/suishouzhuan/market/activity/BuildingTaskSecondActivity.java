/*
 * Builds an editable grid of a building's rooms and lets the user mark rooms for removal before
 * the next task step. Intent extras give the room range, floor count and unit list, and initSeats
 * turns them into a floors-by-columns HouseCell array. That array is shared by the table view,
 * floor labels, hit testing and click handlers, so readIntentExtras must run before initHouseView.
 * Each touch first drives tap toggling, then the zoom and pan detectors, and the clamped scale and
 * offsets are pushed into HouseTableView and the side labels. delHouses collects House records for
 * marked cells and reaches the next step through the BuildingVO.
 */
package com.welvevio.suishouzhuan.market.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvevio.libs.utils.JsonUtils;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.common.activity.BaseRequestActivity;
import com.welvevio.suishouzhuan.market.data.MarketClock;
import com.welvevio.suishouzhuan.utils.CommonUtils;
import com.welvevio.suishouzhuan.utils.HouseLayoutUtils;
import com.welvevio.suishouzhuan.utils.SpanUtils;
import com.welvevio.suishouzhuan.widget.RemainTimer;
import com.welvevio.suishouzhuan.widget.houseview.HouseTableView;
import com.welvevio.suishouzhuan.widget.houseview.model.HouseCell;
import com.welvevio.suishouzhuan.widget.houseview.gesturedetectors.TranslateGestureDetector;
import com.welvevio.vega.model.task.BuildingVO;
import com.welvevio.vega.model.task.BuildingVO.House;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘任务编辑第二步
 *
 */

public class BuildingTaskSecondActivity extends BaseRequestActivity  implements View.OnTouchListener {

	// Define the resource pointer to the control
	private Button nextButton;
	private Button removeButton;
	private Button saveButton;
	private TextView villageNameView;
	private TextView remainTextView;
	private TextView removeTextView;
	private LinearLayout taskLayout;
	private LinearLayout removeLayout;
	private Context context;
	private long remainTime;
	private RemainTimer countdown;

	private Bundle extras;

	private LinearLayout seatRowLayout;

	private HouseTableView houseTable;

	private int roomType;
	private int roomStart;
	private int roomEnd;
	private int floorSize;
	private int roomsPerUnit = 0;
	private int totalSeats = 0;
	private String villageName;
	private String buildingName;

	private int screenWidth;

	// The seat size
	private int seatSize;

	// Selected seat
	private List<HouseCell> selectedSeats;

	/**
	 * House records for every cell marked for deletion, both still selected (state 2) and already
	 * removed (state 0); a cell restored to state 1 is taken out again.
	 */
	private ArrayList<House> delHouses;

	// Set Matrix to deal with floor
	private Matrix matrix = new Matrix();

	/**
	 * Zoom factor shared by drawing, hit-test bounds and label sizing; ZoomListener keeps it
	 * between 1.5 and 2.5.
	 */
	private float scale = 2.0f;

	/**
	 * Pan offsets accumulated by PanListener and clamped in onTouch before being copied into the
	 * table view.
	 */
	private float offsetX = 1.0f;

	private float offsetY = 1.0f;

	// The detector of translation
	private TranslateGestureDetector panDetector;

	// The detector of zoom
	private ScaleGestureDetector scaleDetector;

	private ArrayList<String> unitList = new ArrayList<String>();

	// The total content width
	private int contentWidth;

	private int contentHeight;

	private ArrayList<Integer> standardFloors = new ArrayList<Integer>();

	private int unitCount = 1;

	private BuildingVO building;

	/**
	 * Cell under the finger at ACTION_DOWN and ACTION_UP; a tap toggles only when both are the
	 * same cell and moved is still false.
	 */
	int[] downPos = new int[2];
	int[] upPos = new int[2];
	boolean moved = true;
	/**
	 * Shared "no cell" result from findSeatAt; callers only read it, so it is never modified.
	 */
	int[] noPos = new int[] { -1, -1 };

	// The Dialog
	BaseDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_building_task_second_activity);
		context = this;
		// The extras supply the sizes, names and task object that initViews and initHouseView
		// read, so they are loaded first.
		readIntentExtras();
		initViews();
		initHouseView();
		bindClicks();
		showDialog();
	}

	/**
	 * 获取传过来的信息
	 */

	private void readIntentExtras() {
		// Assumes the extras and the "taskInfo" BuildingVO are present; building is dereferenced
		// below without a null check.
		extras = getIntent().getExtras();
		villageName = extras.getString("villageName");
		buildingName = extras.getString("buildingName");
		roomType = extras.getInt("type", 0);
		roomStart = extras.getInt("roomStartData", 0);
		roomEnd = extras.getInt("roomEndData", 0);
		floorSize = extras.getInt("floorSize", 0);
		unitList = extras.getStringArrayList("unitList");
		remainTime = extras.getLong("remainTime");
		building = (BuildingVO) extras.getSerializable("taskInfo");
		if (unitList != null && unitList.size() > 0) {
			unitCount = unitList.size();
		}
		// Both ends are inclusive: roomStart 1 and roomEnd 4 give 4 rooms per unit, and with 3
		// units the grid has 12 columns. unitCount stays 1 when the unit list is null or empty.
		roomsPerUnit = roomEnd - roomStart + 1;
		totalSeats = roomsPerUnit * unitCount;
		building.setStart(roomStart);
		building.setEnd(roomEnd);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
        setTitleText(villageName);
		getTitleBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		getTitleBar().getRightLayout().setVisibility(View.VISIBLE);
		getTitleBar().getRightButton().setText(R.string.cellhome_name);
		nextButton = (Button) findViewById(R.id.nextStepButton);
		villageNameView = (TextView) findViewById(R.id.villageNameTextView);
		String villageName = getString(R.string.market_village_name,
				buildingName);
		// Colours the characters from index 8 up to two before the end of the formatted string.
		villageNameView.setText(SpanUtils.highlight(villageName,
				ContextCompat.getColor(context,
						R.color.textcolor_village_red), 8, villageName.length() - 2));
		taskLayout = (LinearLayout) findViewById(R.id.taskLayout);
		removeLayout = (LinearLayout) findViewById(R.id.removeLayout);
		removeButton = (Button) findViewById(R.id.removeButton);
		removeTextView = (TextView) findViewById(R.id.removeTextView);
		saveButton = (Button) findViewById(R.id.saveButton);
		remainTextView = (TextView) findViewById(R.id.remainTextView);
		// Counts down from the remaining time passed in, ticking every second into remainTextView;
		// the live value is handed on to the next step.
		countdown = new RemainTimer(remainTime, 1 * 1000);
		countdown.bind(context, remainTextView);
		countdown.start();
	}

	/**
	 * 步骤说明
	 */
	private void showDialog() {
		// The dialog is built once and reused; setCancelable(false) means back presses and outside
		// taps do not close it.
		if (dialog == null) {
			View view = getLayoutInflater().inflate(
					R.layout.dialog_bottom_view, null);
			dialog = new BaseDialog(context, R.style.baseDialog);
			dialog.setCancelable(false);
			dialog.setDialogTitle(getString(R.string.building_task_state));
			dialog.setContentLayout(view);
			dialog.setMessage(getString(R.string.building_task_content_hint));
			Button okButton = (Button) view.findViewById(R.id.okButton);
			okButton.setText(getString(R.string.building_task_know));
			okButton.setOnClickListener(new OkButtonListener(BuildingTaskSecondActivity.this));
		}
		dialog.show();
	}

	/**
	 * 初始化楼盘信息
	 */

	private void initHouseView() {
		Resources res = getResources();
		screenWidth = res.getDisplayMetrics().widthPixels;
		seatSize = res.getDimensionPixelSize(R.dimen.d_20);
		// seats must exist before setCells below, and refreshSeatLabels relies on the rows and
		// columns set on the table.
		initSeats();
		selectedSeats = new ArrayList<HouseCell>();
		delHouses = new ArrayList<House>();
		houseTable = (HouseTableView) findViewById(R.id.seatviewcont);
		seatRowLayout = (LinearLayout) findViewById(R.id.seatraw);
		// create the text paint for labels
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(2f);
		textPaint.setTextSize(25f);
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeJoin(Paint.Join.ROUND);

		houseTable.setLabels(unitList);
		houseTable.setCells(seats);
		houseTable.setRows(floorSize);
		houseTable.setColumns(totalSeats);
		houseTable.setOnTouchListener(this);
		houseTable.setLabelPaint(textPaint);
		houseTable.setBaseWidth(seatSize);
		refreshSeatLabels();
		scaleDetector = new ScaleGestureDetector(this, new ZoomListener());
		panDetector = new TranslateGestureDetector(this, new PanListener());
	}

	private void bindClicks() {
		nextButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		getTitleBar().getRightButton().setOnClickListener(
				this);
		getTitleBar().getLeftButton().setOnClickListener(this);
        saveButton.setOnClickListener(this);
	}

	/**
	 * 设置点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nextStepButton:
			// If every cell is marked, nothing would be left, so the step is refused; e.g. 10
			// floors × 4 rooms × 3 units = 120 houses. delHouses holds no duplicates, so its size
			// counts distinct cells.
			if (delHouses.size() == (floorSize * roomsPerUnit * unitCount)) {
				ToastUtils.show(context,
						getString(R.string.building_task_cannot_delete_all_room), 0);
			} else {
				// The incoming extras bundle is reused, so everything the previous step passed is
				// forwarded with the standard floors, rooms per unit and the countdown's current
				// remaining time.
				standardFloors = HouseLayoutUtils.getStandardFloors(seats,
						unitCount, roomsPerUnit);
				building.setDelHouses(delHouses);
				Intent nextIntent = new Intent(context,
						BuildingTaskThridActivity.class);
				extras.putIntegerArrayList("standarFloorList", standardFloors);
				extras.putInt("unitNumberSize", roomsPerUnit);
				 extras.putLong("remainTime", countdown.getRemainTime());
				nextIntent.putExtras(extras);
				startActivity(nextIntent);
			}
			break;
		case R.id.removeButton:
			// Selected cells go to state 0 (removed) but stay in delHouses; only the selection
			// list and the bottom bar are reset.
			for (int i = 0; i < selectedSeats.size(); i++) {
				selectedSeats.get(i).state = 0;
			}
			selectedSeats.clear();
			houseTable.invalidate();
			ToastUtils.show(context, getString(R.string.building_task_delete_success), 1);
			updateRemoveLayout();
			break;
		case R.id.saveButton:
			ToastUtils.show(BuildingTaskSecondActivity.this, getString(R.string.building_task_function_unexsist), 0);
			break;
		case R.id.adq_leftButton:
			CommonUtils.exitTask(context);
			break;
		case R.id.adq_rightButton:
			CommonUtils.goHome(BuildingTaskSecondActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * 缓存删除的房间信息
	 */
	private void cacheDelHouses() {
		if (delHouses != null && delHouses.size() > 0) {
			String strHouses = JsonUtils.toJson(delHouses);
			MarketClock.currentTask.putDelHouses(strHouses);
		} else {
			MarketClock.taskCache.setDelHouses(null);
		}
	}

	/**
	 * 缩放的监听事件
	 *

	 */
	private class ZoomListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		public boolean onScale(ScaleGestureDetector detector) {
			// The factor multiplies the running scale, so gestures compound; e.g. 2.4 × 1.1 = 2.64
			// is clamped to 2.5.
			scale *= detector.getScaleFactor();
			// Don't let the object get too small or too large.
			scale = Math.max(1.5f, Math.min(scale, 2.5f));
			return true;
		}
	}

	/**
	 * 监听移动的时间
	 *

	 */
	private class PanListener extends TranslateGestureDetector.TranslateListener {

		@Override
		public boolean onMove(TranslateGestureDetector detector) {
			PointF pointF = detector.getFocusDelta();
			// A focus shift of more than one pixel in any direction marks the gesture as a drag,
			// so ACTION_UP is not handled as a tap.
			if (Math.abs(pointF.x) > 1.0f || Math.abs(pointF.y) > 1.0f) {
				moved = true;
			}
			// Offsets are only accumulated here; onTouch clamps them after both detectors have
			// seen the event.
			offsetX += pointF.x;
			offsetY += pointF.y;

			return true;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same exit path as the left title button instead of just finishing.
		CommonUtils.exitTask(context);
	}

	@Override
	protected void onDestroy() {
		if (countdown != null) {
			// Stops the countdown started in initViews.
			countdown.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 删除添加到删除队列中的房间信息
	 */
	private void removeHouse(House house) {
		// Callers check contains first, so a matching entry exists; the match uses House.equals,
		// the same test contains uses.
		int index = 0;
		for (int i = 0, size = delHouses.size(); i < size; i++) {
			if (delHouses.get(i).equals(house)) {
				index = i;
				break;
			}
		}
		delHouses.remove(index);
	}

	/**
	 * 底部操作区域的改变
	 */
	private void updateRemoveLayout() {
		// Swaps the bottom bars: the remove bar with the selection count while any cell is
		// selected, otherwise the task bar.
		if (selectedSeats.size() > 0) {
			removeLayout.setVisibility(View.VISIBLE);
			taskLayout.setVisibility(View.GONE);
			String label = getString(R.string.market_choice_house_number, selectedSeats.size());
			// Highlights from index 3 up to three before the end of the label.
			removeTextView.setText(SpanUtils.highlight(label,
					ContextCompat.getColor(context,
							R.color.textcolor_village_red), 3, label.length() - 3));
		} else {
			removeLayout.setVisibility(View.GONE);
			taskLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 接触房间位置显示事件
	 */

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts as a tap; PanListener, extra pointers or a cancel set moved to
			// true.
			downPos = findSeatAt(event);
			moved = false;
			break;
		// A second finger or a cancel turns the gesture into a pinch or an abort, so the ACTION_UP
		// that follows does not toggle a cell.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			moved = true;
			break;
		case MotionEvent.ACTION_UP:
			upPos = findSeatAt(event);
			// findSeatAt returns {-1, -1} when the lift point is on no cell, so only lifts on a
			// cell count.
			if (!moved && upPos[0] != -1 && upPos[1] != -1) {
				if (upPos[0] == downPos[0] && upPos[1] == downPos[1]) {
					// State cycle: 1 (kept) goes to 2 (selected, queued for deletion); 0 (removed)
					// goes back to 1 and leaves the queue; 2 goes back to 1, leaving both the
					// selection and the queue.
					if (seats[upPos[0]][upPos[1]].state == 1) {
                        seats[upPos[0]][upPos[1]].state = 2;
						selectedSeats.add(seats[upPos[0]][upPos[1]]);
						House delHouse = new House(seats[upPos[0]][upPos[1]].roomNumber,
								seats[upPos[0]][upPos[1]].floor,
								seats[upPos[0]][upPos[1]].unitName);
						// contains keeps the queue free of duplicates, which the count check on
						// the next-step button relies on.
						if (!delHouses.contains(delHouse)) {
							delHouses.add(delHouse);
						}
						LogUtils.d("position====" +  seats[upPos[0]][upPos[1]].positionText);
					} else if (seats[upPos[0]][upPos[1]].state == 0) {
                        seats[upPos[0]][upPos[1]].state = 1;
						House delHouse = new House(seats[upPos[0]][upPos[1]].roomNumber,
								seats[upPos[0]][upPos[1]].floor,
								seats[upPos[0]][upPos[1]].unitName);
						if (delHouses.contains(delHouse)) {
							removeHouse(delHouse);
						}
					} else {
                        seats[upPos[0]][upPos[1]].state = 1;
						selectedSeats.remove(seats[upPos[0]][upPos[1]]);
						House delHouse = new House(seats[upPos[0]][upPos[1]].roomNumber,
								seats[upPos[0]][upPos[1]].floor,
								seats[upPos[0]][upPos[1]].unitName);
						if (delHouses.contains(delHouse)) {
							removeHouse(delHouse);
						}
					}
				}
			}
			break;
		}
		// Both detectors see every event, including those already handled as taps, so scale and
		// offsets update before the clamping below.
		scaleDetector.onTouchEvent(event);
		panDetector.onTouchEvent(event);

		matrix.reset();
		matrix.postScale(scale, scale);
		// Horizontal slack of the scaled grid plus one cell; e.g. seatSize 40, scale 2, 20 columns
		// and a 1080 screen give 1600 − 1080 + 80 = 600, so offsetX stays in [−600, 80]. With 12
		// columns the value is −40, and offsetX stays in [0, 80].
		contentWidth = (int) (seatSize * scale * totalSeats) - screenWidth
				+ (int) (seatSize * scale);
		if (contentWidth > 0) {
			offsetX = Math.max(-contentWidth,
					Math.min(offsetX, seatSize * scale));
		} else {
			offsetX = Math.max(0, Math.min(offsetX, seatSize * scale));
		}

		if (unitList != null && unitList.size() > 0) {
			// With unit labels, an extra scaled row sits above the floors, so the scrollable
			// height grows by one cell.
			contentHeight = (int) (seatSize * scale * floorSize + seatSize
					* scale)
					- houseTable.getMeasuredHeight();
		} else {
			contentHeight = (int) (seatSize * scale * floorSize)
					- houseTable.getMeasuredHeight();
		}
		if (contentHeight > 0) {
			// offsetY only scrolls upward, within [−contentHeight, 0]; a grid that fits is pinned
			// to the top.
			offsetY = Math.max(-contentHeight, Math.min(offsetY, 0));
		} else {
			offsetY = 0.0f;
		}
		// The table draws from these fields, so they must be set before invalidate.
		houseTable.scale = scale;
		houseTable.offsetX = offsetX;
		houseTable.offsetY = offsetY;
		houseTable.invalidate();

		// Labels are rebuilt on every touch so they follow the new offsetY and scale.
		refreshSeatLabels();
		updateRemoveLayout();
		return true;
	}

	/**
	 * 刷新位置标签测试
	 */
	public void refreshSeatLabels() {
		// Recreates one TextView per table row. The top margin follows offsetY, plus one scaled
		// cell when unit labels take the first row, so the labels line up with the floors.
		seatRowLayout.removeAllViews();
		int locationStartY = (int) offsetY;
		if (unitList != null && unitList.size() > 0) {
			locationStartY = (int) (locationStartY + seatSize * scale);
		}
		RelativeLayout.LayoutParams layParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layParam.setMargins(0, locationStartY, 0, 0);
		seatRowLayout.setLayoutParams(layParam);
		for (int i = 0; i < houseTable.getRows(); i++) {
			TextView textView = new TextView(context);
			for (int j = 0; j < houseTable.getColumns(); j++) {
				// Takes the floor text from the first non-null cell in the row.
				if (seats[i][j] != null) {
					textView.setText(seats[i][j].floorText);
					break;
				}
			}
			// Text size and row height scale with the grid so each label keeps the cell height.
			textView.setTextSize(8 * scale);
			textView.setTextColor(Color.LTGRAY);
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (seatSize * scale)));
			textView.setPadding(
					getResources().getDimensionPixelSize(R.dimen.d_2), 0,
					getResources().getDimensionPixelSize(R.dimen.d_2), 0);
			seatRowLayout.addView(textView);
		}
	}

	// The seat array
	private HouseCell[][] seats;

	/**
	 * 初始化房间数据
	 */
	private void initSeats() {
		// Column j belongs to unit j / roomsPerUnit at room index j % roomsPerUnit; e.g. with 4
		// rooms per unit, column 5 is room index 1 of the second unit.
		seats = new HouseCell[floorSize][totalSeats];
		for (int i = 0; i < floorSize; i++) {
			for (int j = 0; j < totalSeats; j++) {
				HouseCell houseCell = new HouseCell();
				if (unitCount > 1) {
					houseCell.unitName = unitList.get(j / roomsPerUnit);
				}
				houseCell.floor = i + 1;
				houseCell.sortIndex = j % roomsPerUnit;
				houseCell.floorText = String.valueOf(i + 1);
				houseCell.positionText = houseCell.unitName + houseCell.floorText
						+ getString(R.string.row) + ((j % roomsPerUnit) + 1)
						+ getString(R.string.seat);
				houseCell.state = 1;
				// Type 0 appends the zero-padded room number to the floor: floor 3, roomStart 1
				// and index 0 give "301". Type 1 appends the character whose code is roomStart +
				// index.
				if (roomType == 0) {
					houseCell.roomNumber = (i + 1)
							+ String.format("%02d", ((j % roomsPerUnit) + roomStart));
				} else if (roomType == 1) {
					houseCell.roomNumber = (i + 1)
							+ ""
							+ ((char) (roomStart + (j % roomsPerUnit)));
				}
				// state was set to 1 just above, so every cell is stored and no slot is null here.
				seats[i][j] = houseCell.state == -2 ? null
						: houseCell;
			}
		}
	}

	/**
	 * 获得该房间的位置
	 */

	public int[] findSeatAt(MotionEvent event) {
		// Converts to grid coordinates by removing the pan offset; cell bounds come from the
		// table's cell size, not from seatSize.
		float locX = event.getX() - offsetX;
		float locY = event.getY() - offsetY;
		float cellSize = houseTable.getCellSize();

		// 获取房号坐标
		for (int i = 0; i < houseTable.getRows(); i++) {
			for (int j = 0; j < houseTable.getColumns(); j++) {
				// With labels enabled, row i sits one cell lower, below the unit label row; e.g.
				// with cellSize 80, locY 100 falls in row 0 (80 to 160). Bounds are strict, so a
				// point exactly on a border hits no cell.
				if (houseTable.isLabelsEnabled()) {
					if (j * cellSize < locX && locX < j * cellSize + cellSize
							&& (i + 1) * cellSize < locY
							&& locY < (i + 1) * cellSize + cellSize) {
						if (seats[i][j] != null) {
							if (seats[i][j].state >= 0) {
								// Only cells with state 0 or above are hit, and the first match in
								// row-major order wins.
								return new int[] { i, j };
							}
						}
					}
				} else {
					if (j * cellSize < locX && locX < j * cellSize + cellSize
							&& i * cellSize < locY
							&& locY < i * cellSize + cellSize) {
						if (seats[i][j] != null) {
							if (seats[i][j].state >= 0) {
								return new int[] { i, j };
							}
						}
					}
				}
			}
		}
		// A miss returns the shared array itself, not a copy.
		return noPos;
	}

}
