/*
 * Small menu screen opened from a doctor, department or disease detail screen, which passes the
 * item and its source name as the "adapterModel" and "FROM" extras. The source name picks the
 * label of the QR entry. Choosing that entry forwards both extras to SettingEWMActivity. The other
 * entry swaps the tab group's content to HospitalChooseActivity and clears the app's current
 * model. Any handled click or any touch on the screen closes the menu.
 */
package com.belvetra.android.ui.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.setting.SettingEWMActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.base.HomeGroupTab;

public class TitleTopRightActivity extends BaseActivity
{
	private LinearLayout	chooseLL, ewmLL;

	private AdapterModel	adapterModel;

	/** 从哪里过来 */
	private String			FROM;

	/** 二维码 */
	private TextView		ewm_tv;

	@Override
	protected void initView()
	{
		layout = R.layout.activity_title_top_right;
		super.initView();

		chooseLL = (LinearLayout) findViewById(R.id.choose_ll);
		ewmLL = (LinearLayout) findViewById(R.id.ewm_ll);
		ewm_tv = (TextView) findViewById(R.id.ewm_tv);

		chooseLL.setOnClickListener(this);
		ewmLL.setOnClickListener(this);

		adapterModel = (AdapterModel) getIntent().getSerializableExtra("adapterModel");
		FROM = getIntent().getStringExtra("FROM");

		// Sources other than the three listed keep the label from the layout.
		if (FROM.equals("DetailDoctorActivity")) {
			ewm_tv.setText("医生二维码");
		} else if (FROM.equals("DetailDepartmentActivity")) {
			ewm_tv.setText("科室二维码");
		} else if (FROM.equals("DetailDiseaseActivity")) {
			ewm_tv.setText("疾病二维码");
		}
	}

	@Override
	public void Click(View v)
	{
		super.Click(v);

		switch (v.getId()) {
			case R.id.ewm_ll:
				Bundle bundle = new Bundle();
				bundle.putSerializable("adapterModel", adapterModel);
				bundle.putString("FROM", FROM);

				intent = new Intent(this, SettingEWMActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.choose_ll:
				intent = new Intent(this, HospitalChooseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The hospital list is started inside HomeGroupTab's shared group under the id
				// "FirstActivity", and its window's root view replaces the group's content.
				Window w = HomeGroupTab.group.getLocalActivityManager().startActivity("FirstActivity", intent);
				View v1 = w.getDecorView();
				HomeGroupTab.group.setContentView(v1);

				app.setAdapterModel(null);
				break;
			default:
				break;
		}
		// Runs after every id, including unknown ones, so any click closes the menu.
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true consumes the touch, so a tap outside the entries closes the menu.
		finish();
		return true;
	}
}
