/*
 * Builds simple one-button alert dialogs.
 */
package com.belvetra.android.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工厂
 */
public class DialogFactory {
	/**
	 * 弹出提示框，显示标题和提示内容，点“确定”关闭
	 * 
	 * @param context
	 *            当前Activity
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 */
	public static void ToastDialog(Context context, String title, String message) {
		// The dialog is shown straight away and not returned, and the call does not wait for the
		// user; context must be able to show a window, as an Activity can.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
