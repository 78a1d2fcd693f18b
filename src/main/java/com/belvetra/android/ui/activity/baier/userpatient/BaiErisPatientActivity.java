/*
 * Asks during registration whether the person filling in the form is the patient. Moving the slip
 * switch updates a label and the isPatient flag through Changed. The next button reads that flag
 * to open either the yes-patient or the no-patient screen, using the inherited intent.
 */
package com.belvetra.android.ui.activity.baier.userpatient;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.SlipButton;

public class BaiErisPatientActivity extends BaseActivity {
	private TextView back_tv = null;
	private TextView tv_netease_top = null;
	
	private TextView isPatient_tv = null;
	private SlipButton isPatient_sb = null;
	private Button ispatient_next_btn = null;
	/**
	 * Starts false, so pressing next without ever moving the switch leads to the no-patient
	 * screen.
	 */
	private boolean isPatient;
	@Override
	protected void initView() {
		layout = R.layout.activity_baier_ispatient;
		super.initView();
		
		back_tv = (TextView)findViewById(R.id.tv_back);
		back_tv.setVisibility(View.VISIBLE);
		back_tv.setOnClickListener(this);
		
		tv_netease_top = (TextView)findViewById(R.id.tv_netease_top);
		tv_netease_top.setText("信息注册");
		
		isPatient_tv = (TextView)findViewById(R.id.ispatient_tv);
		isPatient_sb = (SlipButton)findViewById(R.id.ispatient_sb);
		isPatient_sb.SetOnChangedListener(this);
		
		ispatient_next_btn = (Button)findViewById(R.id.ispatient_next_btn);
		ispatient_next_btn.setOnClickListener(this);

	}
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	public void Click(View v) {
		super.Click(v);
		switch(v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.ispatient_next_btn:
			// Only the target class differs between the branches; the same intent object from the
			// base class is reused for both.
			if(isPatient) this.intent.setClass(this, BaiErYesPatientActivity.class);
			else this.intent.setClass(this, BaiErNoPatientActivity.class);
			this.startActivity(this.intent);
			break;
		}
	}
	@Override
	public void Changed(boolean CheckState) {
		super.Changed(CheckState);
		if(CheckState) isPatient_tv.setText("患者本人");
		else isPatient_tv.setText("非患者本人");
		
		isPatient = CheckState;
	}
}
