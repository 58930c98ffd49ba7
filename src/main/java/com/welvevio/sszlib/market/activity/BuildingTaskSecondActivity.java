/*
 * Shows a building as a grid of floors by rooms, built from the Intent extras, and lets the user
 * mark rooms for deletion before moving to the next step of the building task. getIntentData
 * derives the grid size, initSeatTable fills houseTable, and setupHouseView hands that same array
 * to HouseTableView, so status changes made here are drawn after invalidate. Taps, resolved to
 * cells by getClickPoint, cycle a room between normal (1), selected (2) and deleted (0) and keep
 * selectedSeats and deleteHouseList in step. Pinch and drag gestures update the scale and pan
 * fields, which onTouch clamps and copies into the view. A countdown runs the whole time, and its
 * remaining time is passed to the next screen.
 */
package com.welvevio.sszlib.market.activity;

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
import android.widget.Toast;

import com.welvevio.libs.utils.GsonTools;
import com.welvevio.libs.utils.LogUtils;
import com.welvevio.libs.utils.ToastUtils;
import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.sszlib.R;
import com.welvevio.sszlib.common.activity.BaseRequestActivity;
import com.welvevio.sszlib.market.utils.TaskUtils;
import com.welvevio.sszlib.utils.HouseInfoUtils;
import com.welvevio.sszlib.utils.TaskDialogUtils;
import com.welvevio.sszlib.utils.TextViewStyleUtils;
import com.welvevio.sszlib.widget.CountDownTextViewTimer;
import com.welvevio.sszlib.widget.houseview.HouseTableView;
import com.welvevio.sszlib.widget.houseview.gesturedetectors.MoveGestureDetector;
import com.welvevio.sszlib.widget.houseview.vo.HouseInfoVO;
import com.welvevio.vega.model.task.BuildingVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the grid's raw touch events itself, so tap detection and both gesture detectors see one
 * event stream.
 */
public class BuildingTaskSecondActivity extends BaseRequestActivity implements View.OnTouchListener {
	private Context mContext;
	private TextView villageNameTextView;//楼栋名称
	private HouseTableView seatTableView;
	private LinearLayout rowView;//行
	private String villageName;//小区名称
	private String buildingName;//楼栋名称
	/**
	 * Picks the house number format in initSeatTable: 0 gives a two-digit numeric room part, 1
	 * gives a character room part.
	 */
	private int roomType;//单元房间类型(0-1)
	private int roomStartData;//房号开始
	private int roomEndData;//房号结束
	/**
	 * Rooms per unit, derived from the room range in getIntentData.
	 */
	private int unitNumberSize = 0;//单元房间个数
	private int floorSize;//楼层个数
	private ArrayList<String> unitList = new ArrayList<>();//单元列表

	private LinearLayout taskLayout;//任务底部
	private LinearLayout removeLayout;//删除栏布局
	private Button removeButton;//删除按钮
	private TextView removeTextView;//删除房间和确认删除信息

	/**
	 * Cells in status 2, waiting for removeButton to turn them into deleted rooms.
	 */
	private List<HouseInfoVO> selectedSeats;//选中房间
	/**
	 * Holds houses that are either selected or deleted. Its size is compared against the total
	 * room count before moving on.
	 */
	private ArrayList<BuildingVO.House> deleteHouseList;

	private Button nextStepButton;//下一步按钮
	private Button saveButton;//保存按钮


	private BaseDialog ruleDialog;//规则说明dialog
	//倒计时
	private TextView remainTextView;//倒计时显示
	private CountDownTextViewTimer textViewTimer;
	private long remainTime;//剩余时间

	private Matrix mMatrix = new Matrix();//缩放矩阵
	private int minLeft;//最小左边
	private int minTop;//最小上边
	//手势检测器
	private ScaleGestureDetector mScaleDetector;//缩放检测器
	private MoveGestureDetector mMoveDetector;//移动检测器
	//控制房间显示
	private float mScaleFactor = 2;//缩放比例
	/**
	 * Horizontal pan offset in pixels. It is subtracted from touch X in getClickPoint and copied
	 * to the view's mPosX.
	 */
	private float mFocusX = 1.f;//宽度布局
	private float mFocusY = 1.f;//高度布局
	private int roomColumn = 0;//房号单元*单元个数
	private HouseInfoVO[][] houseTable;
	private int screenWidth;//屏幕宽度
	private int defWidth;
	/**
	 * Cell under ACTION_DOWN. A tap only counts when ACTION_UP resolves to this same cell.
	 */
	int[] oldClick = new int[2];
	int[] newClick = new int[2];
	/**
	 * True means the current gesture is not a plain tap: it was cancelled, used a second finger,
	 * or moved more than one pixel.
	 */
	boolean eatClick = true;//是否是点击
	/**
	 * Returned by getClickPoint when no usable cell lies under the touch.
	 */
	int[] noSeat = {-1, -1};
	private BuildingVO taskInfo;
	private Bundle bundle;
	private ArrayList<Integer> standarFloorList = new ArrayList<>();//标准层数list
	/**
	 * Stays 1 when the Intent carries no unit list.
	 */
	private int unitNumber = 1;//单元个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_building_task_second_activity);
		mContext = this;
		// getIntentData must run first, because setupHouseView sizes the grid from the values it
		// reads. setListeners needs the buttons found by setupViews.
		getIntentData();
		setupViews();
		setupHouseView();
		setListeners();
		showNoTimeDialog();
	}

	/**
	 * 获取Intent数据
	 */
	private void getIntentData() {
		bundle = getIntent().getExtras();
		villageName = bundle.getString("villageName");
		buildingName = bundle.getString("buildingName");
		roomType = bundle.getInt("type", 0);
		roomStartData = bundle.getInt("roomStartData", 0);
		roomEndData = bundle.getInt("roomEndData", 0);
		floorSize = bundle.getInt("floorSize", 0);
		unitList = bundle.getStringArrayList("unitList");
		// getLong gives 0 when the extra is absent.
		remainTime = bundle.getLong("remainTime");
		taskInfo = (BuildingVO) bundle.getSerializable("taskInfo");
		if (unitList != null && unitList.size() > 0) {
			unitNumber = unitList.size();
		}
		// With rooms 1 to 4 and 3 units, unitNumberSize is 4 and roomColumn is 12.
		unitNumberSize = roomEndData - roomStartData + 1;
		roomColumn = unitNumberSize * unitNumber;
		// Stores the room range on taskInfo, which later also receives the deleted houses.
		taskInfo.setStart(roomStartData);
		taskInfo.setEnd(roomEndData);
	}

	/**
	 * 实例化
	 */
	private void setupViews() {
		setTitleText(villageName);
		getNavigationBar().getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
		getNavigationBar().getRightLayout().setVisibility(View.VISIBLE);
		getNavigationBar().getRightButton().setText(R.string.cellhome_name);
		nextStepButton = (Button) findViewById(R.id.nextStepButton);
		villageNameTextView = (TextView) findViewById(R.id.villageNameTextView);
		String mTempTitle = getString(R.string.market_village_name, buildingName);
		// Recolours the part of the formatted title from index 8 to two characters before its end,
		// so it depends on the layout of the string resource.
		villageNameTextView.setText(TextViewStyleUtils.updateTextColor(mTempTitle, ContextCompat.getColor(mContext, R.color.textcolor_village_red), 8, mTempTitle.length() - 2));

		taskLayout = (LinearLayout) findViewById(R.id.taskLayout);
		removeLayout = (LinearLayout) findViewById(R.id.removeLayout);
		removeButton = (Button) findViewById(R.id.removeButton);
		removeTextView = (TextView) findViewById(R.id.removeTextView);
		saveButton = (Button) findViewById(R.id.saveButton);
		remainTextView = (TextView) findViewById(R.id.remainTextView);

		//初始化倒计时
		textViewTimer = new CountDownTextViewTimer(remainTime, 1000);
		textViewTimer.init(mContext, remainTextView);
		//开始计时
		textViewTimer.start();
	}

	/**
	 * 显示没有用时dialog
	 */
	private void showNoTimeDialog() {
		// Built once and reused on later calls. It cannot be cancelled, so only the OK button
		// closes it.
		if (ruleDialog == null) {
			View ruleView = getLayoutInflater().inflate(R.layout.dialog_bottom_view, null);
			ruleDialog = new BaseDialog(mContext, R.style.baseDialog);
			ruleDialog.setCancelable(false);
			ruleDialog.setTitleText(getString(R.string.building_task_state));
			ruleDialog.setBottomView(ruleView);
			// 设置规则对话框内容
			ruleDialog.setContentText(getString(R.string.building_task_content_hint));
			Button okButton = (Button) ruleView.findViewById(R.id.okButton);
			okButton.setText(getString(R.string.building_task_know));
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ruleDialog.dismiss();
				}
			});
		}
		ruleDialog.show();
	}


	/**
	 * 初始化房间属性和绑定手势动画效果
	 */
	private void setupHouseView() {
		Resources mResources = getResources();
		screenWidth = mResources.getDisplayMetrics().widthPixels;
		// Base cell size before zoom, used in the pan clamps and the floor label heights.
		defWidth = mResources.getDimensionPixelSize(R.dimen.d_20);
		initSeatTable();
		selectedSeats = new ArrayList<HouseInfoVO>();
		deleteHouseList = new ArrayList<BuildingVO.House>();
		seatTableView = (HouseTableView) findViewById(R.id.seatviewcont);
		rowView = (LinearLayout) findViewById(R.id.seatraw);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(2);
		p.setTextSize(25);
		p.setColor(Color.BLACK);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		seatTableView.setUnitList(unitList);
		// The view keeps the same array, so status edits made in onTouch appear on the next
		// invalidate.
		seatTableView.setSeatTable(houseTable);
		seatTableView.setRowSize(floorSize);
		seatTableView.setColumnSize(roomColumn);
		seatTableView.setOnTouchListener(this);
		seatTableView.setLinePaint(p);
		seatTableView.setDefWidth(defWidth);
		// Builds the floor labels once before any touch arrives.
		onChanged();
		mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		mMoveDetector = new MoveGestureDetector(this, new MoveListener());
	}

	/**
	 * 设置点击监听事件
	 */
	private void setListeners() {
		nextStepButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		getNavigationBar().getRightButton().setOnClickListener(this);
		getNavigationBar().getLeftButton().setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.nextStepButton) {
			// With 10 floors, 4 rooms per unit and 3 units the total is 120. If all 120 are
			// listed, moving on is refused. Selected but not yet removed rooms count here as well,
			// since selecting already adds them to the list.
			if (deleteHouseList.size() != floorSize * unitNumberSize * unitNumber) {
				standarFloorList = HouseInfoUtils.getStandardList(houseTable, unitNumber,unitNumberSize);
				taskInfo.setDelHouses(deleteHouseList);
				Intent intent = new Intent(mContext, BuildingTaskThridActivity.class);
				// Reuses the incoming bundle, so the next screen gets every original extra plus
				// these.
				bundle.putIntegerArrayList("standarFloorList", standarFloorList);
				bundle.putInt("unitNumberSize", unitNumberSize);
				// Passes the timer's current remaining time so the countdown continues on the next
				// screen.
				bundle.putLong("remainTime", textViewTimer.getRemainTime());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				ToastUtils.showToast(mContext, getString(R.string.building_task_cannot_delete_all_room), Toast.LENGTH_SHORT);
			}
		} else if (id == R.id.removeButton) {
			//将选中房间标记为已删除
			for (int j = 0; j < selectedSeats.size(); j++) {
				selectedSeats.get(j).status = 0;
			}
			selectedSeats.clear();
			seatTableView.invalidate();
			ToastUtils.showToast(mContext, getString(R.string.building_task_delete_success), Toast.LENGTH_LONG);
			updateBottomView();
		} else if (id == R.id.saveButton) {
			ToastUtils.showToast(this, getString(R.string.building_task_function_unexsist), Toast.LENGTH_SHORT);
		} else if (id == R.id.adq_leftButton) {
			TaskDialogUtils.showBackDialog(this);
		} else if (id == R.id.adq_rightButton) {
			TaskDialogUtils.showBackHomeDialog(this);
		}
	}

	/**
	 * 获取所有填写数据
	 */
	private void saveTaskData() {
		if (null != deleteHouseList && deleteHouseList.size() > 0) {
			String deleteRoomList = GsonTools.getJsonString(deleteHouseList);
			TaskUtils.buildingTaskVO.setDeleteRoomList(deleteRoomList);
		} else {
			TaskUtils.buildingTaskVO.setDeleteRoomList(null);
		}
	}

	/**
	 * 删除删除列表数据
	 */
	private void deleteHouseList(BuildingVO.House house) {
		// Finds the first entry equal to house by House.equals. Callers check contains first, so a
		// match exists when this runs.
		int index = 0;
		int size = deleteHouseList.size();
		for (int i = 0; i < size; i++) {
			if (deleteHouseList.get(i).equals(house)) {
				index = i;
				break;
			}
		}
		deleteHouseList.remove(index);
	}

	/**
	 * 更新底部布局
	 */
	private void updateBottomView() {
		// Shows the removal bar while anything is selected and the task bar otherwise. onTouch
		// calls this after every event.
		if (selectedSeats.size() > 0) {
			removeLayout.setVisibility(View.VISIBLE);
			taskLayout.setVisibility(View.GONE);
			String mTempTitle = getString(R.string.market_choice_house_number, selectedSeats.size());
			removeTextView.setText(TextViewStyleUtils.updateTextColor(mTempTitle, ContextCompat.getColor(mContext, R.color.textcolor_village_red), 3, mTempTitle.length() - 3));
		} else {
			removeLayout.setVisibility(View.GONE);
			taskLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Masking strips the pointer index, so events from a second finger match POINTER_DOWN and
		// POINTER_UP.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				oldClick = getClickPoint(event);
				eatClick = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Once this happens the gesture cannot become a tap until the next ACTION_DOWN
				// resets eatClick.
				eatClick = true;
				break;
			case MotionEvent.ACTION_UP:
				newClick = getClickPoint(event);
				int position1 = newClick[0];
				int position2 = newClick[1];
				// A value of -1 means getClickPoint found no cell.
				if (!eatClick && position1 != -1 && position2 != -1) {
					if (position1 == oldClick[0] && position2 == oldClick[1]) {
						//选中房间
						if (houseTable[position1][position2].status == 1) {
							houseTable[position1][position2].status = 2;
							selectedSeats.add(houseTable[position1][position2]);
							BuildingVO.House house = new BuildingVO.House(houseTable[position1][position2].houseNumber, houseTable[position1][position2].row, houseTable[position1][position2].unit);
							if (!deleteHouseList.contains(house)) {
								deleteHouseList.add(house);
							}
							LogUtils.d("position====" + houseTable[position1][position2].seatName);
						} else if (houseTable[position1][position2].status == 0) {
							//恢复已删除房间
							houseTable[position1][position2].status = 1;
							BuildingVO.House house = new BuildingVO.House(houseTable[position1][position2].houseNumber, houseTable[position1][position2].row, houseTable[position1][position2].unit);
							if (deleteHouseList.contains(house)) {
								deleteHouseList(house);
							}
						} else {
							//取消选中
							houseTable[position1][position2].status = 1;
							selectedSeats.remove(houseTable[position1][position2]);
							BuildingVO.House house = new BuildingVO.House(houseTable[position1][position2].houseNumber, houseTable[position1][position2].row, houseTable[position1][position2].unit);
							if (deleteHouseList.contains(house)) {
								deleteHouseList(house);
							}
						}

					}
				}
				break;
		}
		// The detectors see the event after tap handling. Drags arriving as ACTION_MOVE set
		// eatClick through MoveListener before the ACTION_UP is checked.
		mScaleDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);
		mMatrix.reset();


		mMatrix.postScale(mScaleFactor, mScaleFactor);
		// Scaled content width plus one extra cell, minus the screen width. With defWidth 20,
		// scale 2, 12 columns and a 720 px screen this is 480 - 720 + 40 = -200, so X stays in [0,
		// 40]. With 24 columns it is 280, allowing [-280, 40].
		minLeft = (int) (defWidth * mScaleFactor * roomColumn) - screenWidth + (int) (defWidth * mScaleFactor);
		// Don't let the object move off the screen horizontally
		if (minLeft > 0) {
			mFocusX = Math.max(-minLeft, Math.min(mFocusX, defWidth * mScaleFactor));
		} else {
			mFocusX = Math.max(0, Math.min(mFocusX, defWidth * mScaleFactor));
		}

		if (unitList != null && unitList.size() > 0) {
			// With units there is an extra header row of one scaled cell above the floors, so the
			// scrollable height grows by one cell.
			minTop = (int) (defWidth * mScaleFactor * floorSize + (defWidth * mScaleFactor)) - seatTableView.getMeasuredHeight();
		} else {
			minTop = (int) (defWidth * mScaleFactor * floorSize) - seatTableView.getMeasuredHeight();
		}
		if (minTop > 0) {
			// Content taller than the view may scroll up by at most minTop and never below 0.
			// Otherwise it stays pinned at the top.
			mFocusY = Math.max(-minTop, Math.min(mFocusY, 0));
		} else {
			mFocusY = 0;
		}
		// Copies the clamped scale and pan into the view's public fields before redrawing.
		seatTableView.mScaleFactor = mScaleFactor;
		seatTableView.mPosX = mFocusX;
		seatTableView.mPosY = mFocusY;
		seatTableView.invalidate();
		// Floor labels are rebuilt on every touch event so they follow pan and zoom.
		onChanged();
		updateBottomView();
		return true;
	}

	/**
	 * 创建楼层行号View
	 */
	public void onChanged() {
		rowView.removeAllViews();
		// Moves the label column with the vertical pan and, when units exist, down past the header
		// row.
		int rowTop = (int) mFocusY;
		if (unitList != null && unitList.size() > 0) {
			rowTop += (defWidth * mScaleFactor);
		}
		RelativeLayout.LayoutParams rowViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rowViewParams.setMargins(0, rowTop, 0, 0);
		rowView.setLayoutParams(rowViewParams);
		for (int i = 0; i < seatTableView.getRowSize(); i++) {
			TextView row = new TextView(mContext);
			for (int j = 0; j < seatTableView.getColumnSize(); j++) {
				// Takes the floor label from the first non-null cell in that row.
				if (houseTable[i][j] != null) {
					row.setText(houseTable[i][j].rowName);
					break;
				}
			}
			// Text size follows zoom, for example 16 at the default scale of 2.
			row.setTextSize(8 * mScaleFactor);
			row.setTextColor(Color.LTGRAY);
			row.setGravity(Gravity.CENTER);
			// Each label is one scaled cell tall, so labels line up with the grid rows.
			row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (defWidth * mScaleFactor)));
			int paddingSize = getResources().getDimensionPixelSize(R.dimen.d_2);
			row.setPadding(paddingSize, 0, paddingSize, 0);
			//设置行
			rowView.addView(row);
		}
	}

	/**
	 * 初始化单元房间矩阵
	 */
	private void initSeatTable() {
		int[] dim = {floorSize, roomColumn};
		// Rows are floors from the bottom number 1 upward in index order. Columns run through each
		// unit's rooms in turn.
		houseTable = new HouseInfoVO[dim[0]][dim[1]];
		for (int i = 0; i < floorSize; i++) {
			for (int j = 0; j < roomColumn; j++) {

				HouseInfoVO h = new HouseInfoVO();
				if (unitNumber > 1) {
					// Column j belongs to unit j / unitNumberSize. With 4 rooms per unit, column 9
					// is in unit index 2, room index 1.
					h.unit = unitList.get(j / unitNumberSize);
				}
				h.row = i + 1;
				h.column = j % unitNumberSize;
				h.rowName = String.valueOf(i + 1);
				h.seatName = h.unit + h.rowName + getString(R.string.row) + (j % unitNumberSize + 1) + getString(R.string.seat);
				h.status = 1;

				if (roomType == 0) {
					// Floor number followed by a two-digit room number. Floor 3 with room index 1
					// and start 1 gives "302".
					h.houseNumber = (i + 1) + String.format("%02d", j % unitNumberSize + roomStartData);
				} else if (roomType == 1) {
					// The room part is the character whose code is roomStartData plus the room
					// index. If roomStartData holds the code of 'A', floor 3 and index 2 give
					// "3C".
					h.houseNumber = "" + (i + 1) + (char) (roomStartData + j % unitNumberSize);
				}

				houseTable[i][j] = h.status == -2 ? null : h;
			}
		}
	}

	/**
	 * 获取点击座位坐标
	 */
	public int[] getClickPoint(MotionEvent event) {
		// Removes the pan offset so positions are measured from the grid's origin.
		float currentXPosition = event.getX() - mFocusX;
		float currentYPosition = event.getY() - mFocusY;

		// Cell size comes from the view. Rows and columns are tested against multiples of it.
		float area = seatTableView.getSeatWidth();

		for (int i = 0; i < seatTableView.getRowSize(); i++) {
			for (int j = 0; j < seatTableView.getColumnSize(); j++) {
				//多单元时纵向点击范围多一格
				if (seatTableView.isMoreUnit()) {
					if (j * area < currentXPosition && currentXPosition < j * area + area && i * area < currentYPosition
							&& currentYPosition < (i + 1) * area + area) {
						// Skips empty cells and any cell with a negative status.
						if (houseTable[i][j] != null && houseTable[i][j].status >= 0) {
							return new int[]{i, j};
						}
					}
				} else {
					if (j * area < currentXPosition && currentXPosition < j * area + area && i * area < currentYPosition
							&& currentYPosition < i * area + area) {
						if (houseTable[i][j] != null && houseTable[i][j].status >= 0) {
							return new int[]{i, j};
						}
					}
				}
			}
		}
		// Always the same shared array, holding -1 in both slots.
		return noSeat;
	}

	@Override
	public void onBackPressed() {
		// Back goes through the confirmation dialog instead of finishing directly.
		TaskDialogUtils.showBackDialog(this);
	}

	@Override
	protected void onDestroy() {
		if (textViewTimer != null) {
			// Stops the countdown so it no longer ticks after the screen is gone.
			textViewTimer.cancel();
		}
		super.onDestroy();
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Scale factors multiply, so the zoom compounds across onScale calls.
			mScaleFactor *= detector.getScaleFactor();
			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(1.5f, Math.min(mScaleFactor, 2.5f));
			return true;
		}
	}

	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF mPointF = detector.getFocusDelta();
			// Once the focus moves more than one pixel on either axis, the gesture stays marked as
			// not a tap until the next ACTION_DOWN.
			eatClick = eatClick || Math.abs(mPointF.x) > 1 || Math.abs(mPointF.y) > 1;
			// The pan accumulates freely here. onTouch clamps it after each event.
			mFocusX += mPointF.x;
			mFocusY += mPointF.y;
			return true;
		}
	}
}
