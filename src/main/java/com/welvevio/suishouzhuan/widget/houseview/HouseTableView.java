/*
 * Draws a grid of cells from a HouseCell[][] onto a canvas, one scaled block bitmap per cell
 * chosen by its status, with the cell's label drawn on top for statuses 1 and 2. The scale,
 * offsetX and offsetY fields are public and set the zoom and pan, and each onDraw recomputes cell
 * size and scaled bitmaps from them. Only the rows and columns that fall inside the view are
 * drawn. When labels are set, one text line is drawn along the top and the grid moves down one
 * row. Callers must set baseWidth, rows, columns and cells, plus labelPaint when labels are used,
 * before the first draw.
 */
package com.welvevio.suishouzhuan.widget.houseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.welvevio.suishouzhuan.R;
import com.welvevio.suishouzhuan.widget.houseview.model.HouseCell;

import java.util.ArrayList;

/**
 * 控件名称; HouseTableView<p>
 * 功能描述：全局平面坐标<p>
 */
public class HouseTableView extends View {
	/**
	 * Rebuilt at cellSize on every onDraw from the matching bitmap1..3.
	 */
	private Bitmap scaledBitmap1;
	private Bitmap scaledBitmap2;
	private Bitmap scaledBitmap3;

	/**
	 * Copied from the measured size on each draw and used to limit how many rows and columns are
	 * visited.
	 */
	int viewWidth;
	int viewHeight;

	// 放大倍数
	public float scale = 2.0f;
	/**
	 * Pan offset in pixels added to every cell's x position; negative values scroll the grid left.
	 */
	public float offsetX = 1.0f;

	public float offsetY = 1.0f;

	/**
	 * baseWidth times scale, truncated; computed in onDraw, so 0 before the first draw.
	 */
	private int cellSize;
	private int baseWidth;

	private HouseCell[][] cells;
	private int rows;
	private int columns;

	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;

	private Paint strokePaint;
	private Paint fillPaint;
	private Paint labelPaint;

	private boolean labelsEnabled;
	private ArrayList<String> labels;

	public HouseTableView(Context context) {
		this(context, null);
	}

	public HouseTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Block bitmap for status 1 cells.
		bitmap1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.l_block_d1);

		// 空位位图
		bitmap2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.l_block_d2);

		// 占用
		bitmap3 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.l_block_d3);

		strokePaint = new Paint();

		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(2.0f);
		strokePaint.setTextSize(17.0f);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);

		fillPaint = new Paint();

		fillPaint.setTextSize(20.0f);
		fillPaint.setTypeface(Typeface.MONOSPACE);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.BLACK);

		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// baseWidth must be set to 10 or more before drawing, else onDraw throws.
		if (baseWidth < 10)
			throw new IllegalArgumentException("the width must > 10, the value is " + baseWidth);

		// Example: baseWidth 20 and scale 2.0 give 40-pixel cells.
		cellSize = (int)(baseWidth * scale);

		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		// 缩放图片
		scaledBitmap1 = Bitmap.createScaledBitmap(bitmap1, cellSize, cellSize,
				true);
		scaledBitmap2 = Bitmap.createScaledBitmap(bitmap2, cellSize, cellSize,
				true);
		scaledBitmap3 = Bitmap.createScaledBitmap(bitmap3, cellSize, cellSize,
				true);

		// 计算-横向
		int firstRow;
		// With offsetY -200 and cellSize 40 this is -160, so firstRow is 4 and rows above the top
		// edge are skipped.
		int firstRowWithOffset = (int) (offsetY + cellSize);
		if (firstRowWithOffset >= 0) {
			firstRow = 0;
		} else {
			firstRow = -firstRowWithOffset / cellSize;
		}

		// Draws up to two rows past the visible height so partly shown rows are covered, but never
		// past rows - 1.
		int lastRow = Math.min(rows - 1, firstRow + viewHeight / cellSize + 2);

		if (labelsEnabled) {

			// Spaces labels evenly across the columns: 12 columns and 3 labels give incre 4,
			// placing labels at columns 0, 4 and 8. labelPaint must have been set through
			// setLabelPaint.
			int incre = columns / labels.size();

			int labCount = labels.size();
			for (int j = 0; j < labCount; j++) {
				canvas.drawText(labels.get(j),  offsetX + j * incre * cellSize + cellSize / 2, offsetY + cellSize / 2, labelPaint);
			}
		}

		for (int i = firstRow; i <= lastRow; i++) {

			// 计算-列
			int columnscl = (int) (offsetX + cellSize + 0.5f);
			int colFirst;
			if (columnscl > 0) {
				colFirst = 0;
			} else {
				colFirst = -columnscl / cellSize;
			}

			// cells must hold at least rows by columns entries, since i and j run up to those
			// bounds.
			int colLast = Math.min(columns - 1, colFirst + viewWidth / cellSize + 2);
			// the label line takes the first row
			int it = labelsEnabled ? i + 1 : i;
			for (int j = colFirst; j <= colLast; j++) {

				// Null cells leave a gap; statuses other than -1, 0, 1 and 2 draw nothing.
				if (cells[i][j] != null){

					switch (cells[i][j].status) {
					case -1:
					case 0:
						canvas.drawBitmap(scaledBitmap2, offsetX + j * cellSize, offsetY + it
								* cellSize, null);
					break;
					case 1:
						canvas.drawBitmap(scaledBitmap1, offsetX + j * cellSize, offsetY + it
								* cellSize, null);
					// Shifts the label 8 pixels up and left from the cell centre.
					canvas.drawText(cells[i][j].label, offsetX + j * cellSize + cellSize / 2
							- 8.0f, offsetY + it * cellSize + cellSize / 2 - 8.0f,
							fillPaint);
					break;
					case 2:
						canvas.drawBitmap(scaledBitmap3, offsetX + j * cellSize, offsetY + it
								* cellSize, null);
					// Status 2 labels use the white outlined strokePaint and are shifted 6 pixels
					// from the centre.
					canvas.drawText(cells[i][j].label, offsetX + j * cellSize + cellSize / 2
							- 6.0f, offsetY + it * cellSize + cellSize / 2 - 6.0f,
							strokePaint);

					break;
					}
				}
			}
		}

	}

	public void setLabels(ArrayList<String> labels) {
		this.labels = labels;
		// Null or empty input sets labelsEnabled back to false.
		labelsEnabled = this.labels != null && this.labels.size() > 0;
	}

	public boolean isLabelsEnabled() {
		return labelsEnabled;
	}

	public void setCells(HouseCell[][] cells) {
		this.cells = cells;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setLabelPaint(Paint labelPaint) {
		this.labelPaint = labelPaint;
	}

	public void setBaseWidth(int baseWidth) {
		this.baseWidth = baseWidth;
	}

	/**
	 * Returns the size from the last draw, so it follows scale changes only after a redraw.
	 */
	public int getCellSize() {
		return cellSize;
	}
}
