/*
 * Builds and shows two prompts that share one dialog style and the hint title. One is a
 * single-button dialog with text supplied by the caller. The other is a network-failure dialog
 * that cannot be canceled and takes its button from an inflated bottom layout. Each call creates a
 * new dialog and keeps no reference to it.
 */
package com.welvevio.sszlib.market.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welvevio.libs.widget.dialog.BaseDialog;
import com.welvevio.libs.widget.dialog.SingleButtonDialog;
import com.welvevio.sszlib.R;

public class ShowDialogUtils {


	/**
	 * <p>Title: showLimitDialog</p>
	 * <p>Description: 显示带提示内容的对话框</p>
	 * @param context
	 * @param message
	 */
	public static void showLimitDialog(Context context, String message) {

		// The third constructor argument is null, and the button text is set afterwards from a
		// string resource.
		SingleButtonDialog limitDialog = new SingleButtonDialog(context, R.style.baseDialog, null);
		limitDialog.setTitleText(R.string.hint);
		limitDialog.setContentText(message);
		limitDialog.setButtonText(R.string.ok);
		limitDialog.show();

	}

	/**
	 * <p>Title: showNoNetworkDialog</p>
	 * <p>Description: 显示没有网络的对话框</p>
	 * @param context
	 */
	public static void showNoNetworkDialog(Context context) {

		final BaseDialog networkDialog = new BaseDialog(context, R.style.baseDialog);
		// 获得LayoutInflater实例
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_view, null);
		// With cancelable turned off, the okButton listener below is the one dismiss path this
		// method sets up.
		networkDialog.setCancelable(false);

		networkDialog.setTitleText(R.string.hint);
		networkDialog.setBottomView(view);
		networkDialog.setContentText(R.string.network_fail_in_wifi);
		// okButton is looked up in the inflated bottom view, so dialog_bottom_view must contain
		// that id for the listener to be attached.
		Button okButton = (Button) view.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				networkDialog.dismiss();
			}
		});

		networkDialog.show();

	}

}
