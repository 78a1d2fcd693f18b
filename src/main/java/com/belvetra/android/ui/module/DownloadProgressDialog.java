/*
 * Shows a centered dialog that cannot be cancelled, with a message and a progress bar running from
 * 0 to 100. Callers update it through setProgressDialog and setMessage, and both return the dialog
 * so calls can be chained.
 */
package com.belvetra.android.ui.module;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
* 按照百分比显示的进度条
*/
public class DownloadProgressDialog extends Dialog {

	TextView tvMsg;
	ProgressBar myProgressBar;

	public DownloadProgressDialog(Context context, int theme,
			String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.activity_loading_download);
		// Neither the back key nor a touch outside closes this dialog, so the caller must dismiss
		// it in code.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;

		tvMsg = (TextView) this.findViewById(R.id.loading_tv);
		if (tvMsg != null)
			tvMsg.setText(strMessage);
		
		myProgressBar = (ProgressBar) this.findViewById(R.id.loadingImageView);
		
		// A maximum of 100 makes progress a percentage: setProgressDialog(45) fills 45% of the
		// bar.
		myProgressBar.setMax(100);
	}

	public DownloadProgressDialog(Context context, String strMessage) {
		this(context, R.style.CustomProgressDialog, strMessage);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void onWindowFocusChanged(boolean hasFocus) {

	}

	public DownloadProgressDialog setMessage(String strMessage) {
		tvMsg.setText(strMessage);
		return this;
	}
	
	public DownloadProgressDialog setProgressDialog(int progress) {
		// ProgressBar clamps values to the range 0 to max, so anything outside 0 to 100 shows as
		// empty or full.
		myProgressBar.setProgress(progress);
		return this;
	}

}
