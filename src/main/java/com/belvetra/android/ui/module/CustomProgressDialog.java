/*
 * Shows a centered loading dialog whose layout holds one text view for a message. The two-argument
 * constructor applies the CustomProgressDialog style, and setMessage returns the dialog so calls
 * can be chained.
 */
package com.belvetra.android.ui.module;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
* 自定义的进度条
*/
public class CustomProgressDialog extends Dialog {

	TextView tvMsg;
	
	public CustomProgressDialog(Context context, int theme,
			String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.activity_loading);
		// The window is centered by changing its attributes while the dialog is being built,
		// before it is shown.
		this.getWindow().getAttributes().gravity = Gravity.CENTER;

		tvMsg = (TextView) this.findViewById(R.id.loading_tv);
		// The message is set only if the layout actually holds a view with this id.
		if (tvMsg != null)
			tvMsg.setText(strMessage);
	}

	public CustomProgressDialog(Context context, String strMessage) {
		this(context, R.style.CustomProgressDialog, strMessage);
	}


	/**
	 * The empty body means focus changes trigger nothing here.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	public CustomProgressDialog setMessage(String strMessage) {
		tvMsg.setText(strMessage);
		return this;
	}

}
