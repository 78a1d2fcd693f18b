/*
 * Shows one reminder notice whose whole content is a background picture chosen by the "FROM"
 * extra. initView sets up the back text, which simply closes the screen, and initData reads the
 * extra. An empty or missing key closes the screen at once, a known key sets the matching
 * drawable, and any other key leaves the layout's default background.
 */
package com.belvetra.android.ui.activity.patient.application.calendar;

import android.view.View;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;

/**
 * 提醒通知界面
 * 
 */
public class CalendarRememberDetailActivity extends BaseActivity {

	private TextView back_tv = null;
	private TextView calendar_content_tv = null;
	private String fromString;

	@Override
	protected void initView() {
		layout = R.layout.activity_application_calendarrememberdetail;
		super.initView();

		back_tv = (TextView) findViewById(R.id.tv_back);
		back_tv.setVisibility(View.VISIBLE);
		back_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		calendar_content_tv = (TextView) findViewById(R.id.calendar_content_tv);

	}

	@Override
	protected void initData() {
		super.initData();

		intent = getIntent();

		// The empty check comes first and is called on the literal, so a null extra does not throw
		// before the null test runs.
		if ("".equals(intent.getStringExtra("FROM")) || intent.getStringExtra("FROM") == null) {
			finish();
		} else {
			fromString = intent.getStringExtra("FROM");

			// Keys must match exactly, case included.
			if (fromString.equals("kanmenzhen")) {
				calendar_content_tv.setBackgroundResource(R.drawable.calendar_kanmenzhen);
			} else if (fromString.equals("gzzs")) {
				calendar_content_tv.setBackgroundResource(R.drawable.calendar_gzzs);
			} else if (fromString.equals("gyzs")) {
				calendar_content_tv.setBackgroundResource(R.drawable.calendar_gyzs);
			} else if (fromString.equals("gyhzs")) {
				calendar_content_tv.setBackgroundResource(R.drawable.calendar_gyhzs);
			} else if (fromString.equals("gazs")) {
				calendar_content_tv.setBackgroundResource(R.drawable.calendar_gazs);
			} else if (fromString.equals("gadzl")) {
				calendar_content_tv.setBackgroundResource(R.drawable.calendar_gadzl);
			}
		}
	}
}
