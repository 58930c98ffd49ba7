/*
 * Shows full-screen guide images as extra windows above the app, each one dismissed by tapping it.
 * Every show method builds the same window params, sized to the screen width and to the screen
 * height minus the status bar. It decodes a drawable through readBitMap and adds an ImageView to
 * the WindowManager. The view's click listener removes the view, releases the bitmap through
 * recycle and, except in showTaskMask, records through AppInfoUtils that the guide was seen. No
 * state is kept between calls, so calling a method twice stacks a second set of windows.
 */
package com.welvevio.sszlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.welvevio.libs.utils.AppInfoUtils;
import com.welvevio.libs.utils.DisplayUtils;
import com.welvevio.libs.utils.ResourceIdUtils;
import com.welvevio.libs.utils.StringUtils;
import com.welvevio.sszlib.R;

import java.io.IOException;
import java.io.InputStream;

public class MaskUtils {

	/**
	 * 显示登陆任务详情蒙板
	 * 
	 * @param context
	 */
	public static void showTaskDetailMask(final Context context, String isFixedPointGeneralize) {
		// Every layer added below shares this WindowManager and the one params object, so all
		// layers get the same size and position.
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = 2;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = DisplayUtils.getScreenWidth(context);
		// Subtracting the status bar height lets the image fill the area below the status bar
		// instead of running past the bottom edge.
		params.height = DisplayUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context);
		if (!StringUtils.isEmpty(isFixedPointGeneralize) && isFixedPointGeneralize.contains(",")) {
			String fixedPointGeneralize[] = isFixedPointGeneralize.split(",");
			String first = fixedPointGeneralize[0];
			String second = fixedPointGeneralize[1];
		}
		// Layers are added from 2 down to 1, so layer 1 is added last and sits on top. Tapping it
		// removes it and reveals layer 2 beneath.
		for (int i = 2; i >= 1; i--) {
			// 闭包 当前操作的遮罩层
			final int position = i;
			// 当前操作的对象
			final ImageView img = new ImageView(context);
			img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			img.setScaleType(ScaleType.FIT_XY);
			
			final Bitmap bitmap;

			// If isFixedPointGeneralize is non-empty, the drawable names are "draw1" and "draw2".
			// Otherwise they are "task_detail_mask_1" and "task_detail_mask_2".
			if (position <= 2) {
				bitmap = readBitMap(context, !StringUtils.isEmpty(isFixedPointGeneralize) ? ResourceIdUtils.getDrawableId(context, "draw"+i)
						: ResourceIdUtils.getDrawableId(context, "task_detail_mask_" + i));
			} else {
				bitmap = readBitMap(context, ResourceIdUtils.getDrawableId(context, "newbie_guide_" + i));
			}
			img.setImageBitmap(bitmap);
			windowManager.addView(img, params);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The view is removed before its bitmap is recycled, so the window never tries
					// to draw a recycled bitmap.
					windowManager.removeView(img);

					if (position <= 2) {
						// Tapping either layer writes the same TASK_DETAIL_PAGE_TYPE seen flag.
						AppInfoUtils.updateFirstVisibleDivStatus(context, "TASK_DETAIL_PAGE_TYPE");
					}
					recycle(bitmap);
				}
			});
		}
	}

	/**
	 * 显示任务蒙板
	 * 
	 * @param context
	 */
	public static void showTaskMask(final Context context, String isFixedPointGeneralize) {
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = 2;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = DisplayUtils.getScreenWidth(context);
		params.height = DisplayUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context);
		// This default name is used only when the argument has no comma. For input "a,b" the name
		// becomes "b".
		String draw2 = "fixed_point_generalize_2";
		if (!StringUtils.isEmpty(isFixedPointGeneralize) && isFixedPointGeneralize.contains(",")) {
			String fixedPointGeneralize[] = isFixedPointGeneralize.split(",");
			draw2 = fixedPointGeneralize[0];
			draw2 = fixedPointGeneralize[1];
		}
		// Five layers are added, numbered 7 down to 3, so newbie_guide_3 ends up on top and is
		// dismissed first. With a non-empty argument, all five layers show the same draw2 image.
		for (int i = 7; i >= 3; i--) {
			// 当前操作的对象
			final ImageView img = new ImageView(context);
			img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			img.setScaleType(ScaleType.FIT_XY);
			final Bitmap bitmap = readBitMap(context, !StringUtils.isEmpty(isFixedPointGeneralize) ? ResourceIdUtils.getDrawableId(context, draw2)
					: ResourceIdUtils.getDrawableId(context, "newbie_guide_" + i));
			img.setImageBitmap(bitmap);
			windowManager.addView(img, params);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					windowManager.removeView(img);
					recycle(bitmap);
				}
			});

		}

	}
	/**
	 * 以最省内存的方式读取本地资源的图片
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId){
	     // RGB_565 stores 2 bytes per pixel with no alpha, against 4 for ARGB_8888. A 1080x1920
	     // image takes about 4.1 MB instead of about 8.3 MB.
	     BitmapFactory.Options opt = new BitmapFactory.Options();
	     opt.inPreferredConfig = Bitmap.Config.RGB_565;
	     //获取资源图片
	     InputStream is = context.getResources().openRawResource(resId);
	     Bitmap bitmap;
	     try {
	         // decodeStream returns null when the data cannot be decoded, so callers may receive
	         // and display a null bitmap.
	         bitmap = BitmapFactory.decodeStream(is,null,opt);
	     } finally {
	         try {
	             // The stream is closed in finally even if decoding throws. A failure while
	             // closing is ignored because the bitmap is already decoded.
	             is.close();
	         } catch (IOException e) {
	         }
	     }
	     return bitmap;
	}
	
	public static void recycle(Bitmap bmp){
		// The checks make the call a no-op for null or already recycled bitmaps, so a repeated tap
		// or a repeated call does no harm.
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
			// System.gc is only a hint to the runtime to reclaim memory now.
			System.gc();
		}
	}
	
	
	/**
	 * 显示首页蒙板
	 * 
	 * @param context
	 */
	public static void showIndexMask(final Context context,final Handler mHandler) {
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final ImageView img = new ImageView(context);
		img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		img.setScaleType(ScaleType.FIT_XY);
		
		// The home guide is a single layer loaded directly by resource id, with no name lookup.
		final Bitmap bitmap = readBitMap(context,R.drawable.index_bg_masking);
		
		img.setImageBitmap(bitmap);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = 2;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = DisplayUtils.getScreenWidth(context);
		params.height = DisplayUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context);
		
		windowManager.addView(img, params);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				windowManager.removeView(img);
				AppInfoUtils.updateFirstVisibleDivStatus(context, "FIRST_PAGE_TYPE");
				recycle(bitmap);
				if(mHandler!=null){
					// The empty message goes to the caller's handler 300 ms after dismissal, so
					// the caller can continue its flow once the overlay is gone. A null handler
					// skips this step.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(), 300);
				}
			}
		});
		
	}
	
	
	/**
	 * 显示排行蒙板
	 * 
	 * @param context
	 */
	public static void showRankMask(final Context context) {
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final ImageView img = new ImageView(context);
		img.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		img.setScaleType(ScaleType.FIT_XY);
		
		final Bitmap bitmap = readBitMap(context,R.drawable.rank_bg_mask);
		img.setImageBitmap(bitmap);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = 2;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = DisplayUtils.getScreenWidth(context);
		params.height = DisplayUtils.getScreenHeight(context) - DisplayUtils.getStatusBarHeight(context);
		
		windowManager.addView(img, params);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				windowManager.removeView(img);
				// The rank guide uses its own FIRST_RANK_PAGE flag, separate from the home page
				// flag.
				AppInfoUtils.updateFirstVisibleDivStatus(context, "FIRST_RANK_PAGE");
				recycle(bitmap);
			}
		});
		
	}
}
