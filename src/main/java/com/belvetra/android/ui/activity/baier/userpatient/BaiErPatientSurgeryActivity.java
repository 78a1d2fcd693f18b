/*
 * Middle step of the questionnaire chain. A slip switch records whether surgery was received, and
 * the next button writes that answer into the questionnaire object taken from the launching
 * intent, then forwards it to BaiErPatientOthersActivity. Changed() updates the label and
 * isSurgery together, so the value stored on next matches the text shown. Back and previous both
 * just close this screen.
 */
package com.belvetra.android.ui.activity.baier.userpatient;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvetra.android.common.db.model.QuestionnaireHepaticCarcinoma;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.SlipButton;

public class BaiErPatientSurgeryActivity extends BaseActivity{
	
	//=============控件属性===================
	private TextView back_tv=null;
	private TextView tv_netease_top=null;
	
	private TextView surgery_tv=null;
	private SlipButton surgery_sb=null;
	
	private Button surgery_before_btn=null;
	private Button surgery_next_btn=null;
	//==================传递参数======================
	private QuestionnaireHepaticCarcinoma questionnaireHepaticCarcinoma;
	//=============全局属性===================
	private boolean isSurgery=false;
	
	@Override
	protected void initView() {
		layout=R.layout.activity_baier_surgery;
		super.initView();
		
		back_tv=(TextView)findViewById(R.id.tv_back);
		back_tv.setVisibility(View.VISIBLE);
		back_tv.setOnClickListener(this);
		
		tv_netease_top=(TextView)findViewById(R.id.tv_netease_top);
		tv_netease_top.setText("手术治疗");
		
		surgery_tv=(TextView)findViewById(R.id.surgery_tv);
		surgery_sb=(SlipButton)findViewById(R.id.surgery_sb);
		surgery_sb.SetOnChangedListener(this);
		
		surgery_before_btn=(Button)findViewById(R.id.surgery_before_btn);
		surgery_next_btn=(Button)findViewById(R.id.surgery_next_btn);
		surgery_before_btn.setOnClickListener(this);
		surgery_next_btn.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		super.initData();
		// The next button writes into this object without a null check, so the launching screen
		// must supply it under this key.
		questionnaireHepaticCarcinoma=(QuestionnaireHepaticCarcinoma) getIntent().getSerializableExtra("QuestionnaireHepaticCarcinoma");
	}
	@Override
	public void Click(View view) {
		super.Click(view);
		switch (view.getId()) {
		case R.id.surgery_before_btn:
			finish();
			break;
		case R.id.surgery_next_btn:
			// Stays false when the switch was never moved.
			questionnaireHepaticCarcinoma.setIsSurgery(isSurgery);
			// Reuses the inherited intent object. The extra key must stay
			// "QuestionnaireHepaticCarcinoma" because that is the key the next screen reads.
			this.intent.putExtra("QuestionnaireHepaticCarcinoma", questionnaireHepaticCarcinoma);
			this.intent.setClass(this, BaiErPatientOthersActivity.class);
			startActivity(this.intent);
			break;
		case R.id.tv_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void Changed(boolean CheckState) {
		super.Changed(CheckState);
		if(CheckState){
			surgery_tv.setText("接受过手术治疗");
		}else{
			surgery_tv.setText("未接受过手术治疗");
		}
		isSurgery=CheckState;
	}
}
