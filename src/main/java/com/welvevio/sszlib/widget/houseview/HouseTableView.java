/*
 * Draws a grid of house units as scaled bitmaps, with a number printed on units on sale or
 * selected. The caller must supply the table, the row and column counts, and a default cell width
 * of at least 10 before the view draws; a line paint is also needed when unit labels are set. Each
 * draw scales the cell size by mScaleFactor, offsets it by mPosX and mPosY, and paints only the
 * rows and columns that fall inside the measured size.
 */
package com.welvevio.sszlib.widget.houseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.welvevio.sszlib.R;
import com.welvevio.sszlib.widget.houseview.vo.HouseInfoVO;

import java.util.ArrayList;

/** 
 * @ClassName: HouseTableView
 * @Description: 楼盘座位图，可以在此界面直接绘制图片
 */
public class HouseTableView extends View {
	 /**
	  * The zoom factor multiplies defWidth to give the cell size, and mPosX and mPosY are pixel
	  * offsets added to every drawn position. Negative offsets move the grid up and left.
	  */
	 public float mScaleFactor = 2.0f;
	 public float mPosX=1;
	 public float mPosY=1;
	 private int seatWidth;//座位宽度
	 private HouseInfoVO[][] seatTable;//图片二维数组
	 private int rowSize;//此楼行数
	 private int columnSize;//此楼列数
	 private Paint linePaint,rectPaint,choicePaint;//连线画笔
	 private int defWidth;//图片的默认宽度
	 private Bitmap seatSale,seatSold,seatSelected;
	 private Bitmap seat_sale, seat_sold, seat_selected;
	 int width, height;
	 private ArrayList<String> unitList;// 单元列表
	 private boolean isMoreUnit;
	 
	 
	public HouseTableView(Context context){
		this(context, null);
	}
	
	public HouseTableView(Context context,AttributeSet attr){
		super(context, attr);
		
		// The three source bitmaps are decoded once here. onDraw derives the scaled copies from
		// them on every pass.
		seatSale = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.l_block_d1);
		seatSold = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.l_block_d2);
		seatSelected = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.l_block_d3);
		
		// Numbers on selected cells are drawn as white outlined text.
		choicePaint=new Paint();
		choicePaint.setAntiAlias(true);
		choicePaint.setStrokeWidth(2);		
		choicePaint.setTextSize(17);
		choicePaint.setColor(Color.WHITE);
		choicePaint.setStyle(Style.STROKE);
		
		choicePaint.setStrokeJoin(Paint.Join.ROUND);
		// 画笔连接样式
		
		rectPaint=new Paint();
		rectPaint.setTextSize(20);
		rectPaint.setTypeface(Typeface.MONOSPACE);
		rectPaint.setStyle(Style.FILL);
		rectPaint.setColor(Color.BLACK);
		
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With defWidth left at 0, the first draw throws here, so setDefWidth must be called
		// before the view is shown.
		if (defWidth < 10) {
			throw new IllegalArgumentException("the width must > 10, the value is " + defWidth);
		}
		// 根据比例缩放宽度
		seatWidth = (int) (defWidth * mScaleFactor);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// 根据比例来设置图片的宽高
		seat_sale = Bitmap.createScaledBitmap(seatSale, seatWidth, seatWidth, true);
		seat_sold = Bitmap.createScaledBitmap(seatSold, seatWidth, seatWidth, true);
		seat_selected = Bitmap.createScaledBitmap(seatSelected, seatWidth, seatWidth, true);

		int startRow = (int) (mPosY + seatWidth);
		// Skips rows scrolled off the top. For example, with a cell size of 40 and mPosY of -121,
		// the sum is -81, so drawing starts at row 81 / 40 = 2.
		startRow = startRow >= 0 ? 0 : -startRow / seatWidth;
		// The visible height in cells, plus two extra rows, is drawn past startRow, capped at the
		// last row.
		int endRow = Math.min(rowSize - 1, height / seatWidth + startRow + 2);
			
		if (isMoreUnit) {
			// 多单元时，要画单元号的分隔字
			int cloumnSize = columnSize / unitList.size();
			int len = unitList.size();
			for (int i = 0; i < len; i++) {
				canvas.drawText(unitList.get(i), i * cloumnSize * seatWidth + mPosX + (seatWidth / 2), seatWidth / 2 + mPosY, linePaint);
			}
		}
	
		for (int i = startRow; i <= endRow; i++) {
			int startColumn = (int) (mPosX + seatWidth + 0.5f);
			startColumn = startColumn > 0 ? 0 : -startColumn / seatWidth;
			int endColumn = Math.min(columnSize - 1, width / seatWidth + startColumn + 2);
			// When unit labels are present, every row is drawn one cell lower to leave the top row
			// for them.
			int yPosition = isMoreUnit ? i+1 : i; 
			for (int j = startColumn; j <= endColumn; j++) {
				// Null cells are left empty.
				if (seatTable[i][j] == null)
					continue;
				// Status values -1 and 0 both draw the sold image without a number. Any status
				// other than -1, 0, 1 and 2 draws nothing.
				switch (seatTable[i][j].status) {
					case -1:// 非本单元房号
					case 0:// 已售
						canvas.drawBitmap(seat_sold, j * seatWidth + mPosX, yPosition* seatWidth + mPosY, null);						
						break;
					case 1:// 在售
						canvas.drawBitmap(seat_sale, j * seatWidth + mPosX, yPosition* seatWidth + mPosY, null);
						canvas.drawText(seatTable[i][j].houseNumber, j*seatWidth+seatWidth/2+mPosX-8, yPosition*seatWidth+seatWidth/2+mPosY-8,rectPaint);
						break;
					case 2:// 选中
						canvas.drawBitmap(seat_selected, j * seatWidth + mPosX, yPosition* seatWidth + mPosY, null);
						canvas.drawText(seatTable[i][j].houseNumber, j*seatWidth+seatWidth/2+mPosX-6, yPosition*seatWidth+seatWidth/2+mPosY-6,choicePaint);
						break;
				}
			}
		}
	}
	
	public void setUnitList(ArrayList<String> unitList) {
		this.unitList = unitList;
		// Unit labels are turned on only for a non-null, non-empty list.
		isMoreUnit = unitList != null && unitList.size() > 0;
	}	
	 
	public boolean isMoreUnit(){
		return isMoreUnit;
	}
	
	public void setSeatTable(HouseInfoVO[][] seatTable){
		this.seatTable=seatTable;	
	}
	
	public int getRowSize() {
		return rowSize;
	}
	
	public void setRowSize(int rowSize) {
		this.rowSize = rowSize;
	}

	public int getColumnSize() {
		return columnSize;
	}
	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}
	
	public void setLinePaint(Paint linePaint) {
		this.linePaint = linePaint;
	}
	
	/**
	 * Set the bitmap default width, this width will be scale by zoom factor
	 */
	public void setDefWidth(int defWidth) {
		this.defWidth = defWidth;
	}
	
	/**
	 * Get the bitmap width, computed in onDraw from the default width and the zoom factor.
	 */
	public int getSeatWidth() {
		// Returns 0 until the first draw has computed it.
		return this.seatWidth;
	}
	
}
