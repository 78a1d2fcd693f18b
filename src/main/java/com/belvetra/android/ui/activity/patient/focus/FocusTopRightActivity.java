/*
 * Works as a small filter popup for the attention module. A tap on an option stores that option's
 * attention type id in LocalConfig, saves the settings and closes the popup, and a touch that no
 * view consumes closes it without saving.
 */
package com.belvetra.android.ui.activity.patient.focus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;

/**
 * ClassName: FocusTopRightActivity Function: 关注模块右上角筛选
 */

public class FocusTopRightActivity extends BaseActivity {

	// 我关注的
	private LinearLayout meFocusLL;
	private LinearLayout focusMeLL;
	private LinearLayout focusAllLL;

	@Override
	protected void initView() {
		layout = R.layout.activity_focus_top_right;
		super.initView();

		meFocusLL = (LinearLayout) this.findViewById(R.id.me_focus_ll);
		focusMeLL = (LinearLayout) this.findViewById(R.id.focus_me_ll);
		focusAllLL = (LinearLayout) this.findViewById(R.id.focus_all_ll);

		meFocusLL.setOnClickListener(this);
		focusMeLL.setOnClickListener(this);
		focusAllLL.setOnClickListener(this);
		// The "all" option (133) is hidden, so only 131 and 132 can be chosen here.
		focusAllLL.setVisibility(View.GONE);

	}

	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		// 我关注的
		case R.id.me_focus_ll:
			app.LocalConfig
					.setDoctorAttentionTypeID(131);
			break;
		// 关注我的
		case R.id.focus_me_ll:
			app.LocalConfig
					.setDoctorAttentionTypeID(132);
			break;
		// 全部
		case R.id.focus_all_ll:
			app.LocalConfig
					.setDoctorAttentionTypeID(133);
			break;
		}
		// The save and the finish run for any click, including views outside the switch, which
		// then save the settings unchanged.
		app.LocalConfigServices.setSetting(app.LocalConfig);

		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
