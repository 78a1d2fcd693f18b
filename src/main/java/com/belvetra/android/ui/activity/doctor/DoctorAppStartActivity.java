/*
 * Splash screen that reads and clears the first-run flag in local config and saves it. After one
 * second it opens the welcome screen on the first run, or otherwise a main screen chosen by
 * IsBaiEApp, then finishes.
 */
package com.belvetra.android.ui.activity.doctor;

import android.content.Intent;
import android.os.Handler;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;

public class DoctorAppStartActivity extends BaseActivity {
	private boolean isFirst = false;
	private Intent intent;

	@Override
	protected void initView() {
		layout = R.layout.activity_appstart;
		super.initView();
	}

	@Override
	protected void initData() {
		super.initData();
		// The flag is captured before it is cleared and saved, so the welcome screen appears only
		// on the first launch.
		isFirst = app.LocalConfig.getIsFirstValue();
		app.LocalConfig.setIsFirst(false);
		app.LocalConfigServices.setSetting(app.LocalConfig);
		
		gotoMain();
	}
	
	private void gotoMain() {

		// 延迟1秒后跳转到下一个页面
		new Handler().postDelayed(new Runnable() {

			public void run() {
				intent = new Intent();
				if (isFirst) {
					intent.setClass(DoctorAppStartActivity.this,
							DoctorWelcomeActivity.class);
					startActivity(intent);
				} else {
					if (app.IsBaiEApp) {
						intent.setClass(DoctorAppStartActivity.this,
								DoctorMainActivity.class);
					} else {
						intent.setClass(DoctorAppStartActivity.this,
								DoctorMainBottomActivity.class);
					}
					startActivity(intent);
				}
				// Finishing removes the splash screen, so going back from the next screen does not
				// return to it.
				finish();

			}
		}, 1000);

	}

}
