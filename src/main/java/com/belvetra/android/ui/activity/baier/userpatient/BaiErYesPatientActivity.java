/*
 * Registers the user as their own patient: it collects name, ID card number and sex, checks them
 * locally, then submits them as a patient record with isSelf set. The radio group listener keeps
 * sex at 1 or 2. Click() validates in order (name present, ID present, ID format) and stops at the
 * first failure with a notice; otherwise it shows a progress dialog and calls init() to queue the
 * request. refresh() handles the reply, saving the returned patient and opening
 * BaiErPatientDiagnosisActivity with its patientId.
 */
package com.belvetra.android.ui.activity.baier.userpatient;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.json.JsonResultForPatient;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

public class BaiErYesPatientActivity extends BaseActivity{
	
	//=============控件属性===================
	private TextView back_tv=null;
	private TextView tv_netease_top=null;
	
	private RadioGroup ysepatient_sex_rg=null;
	private RadioButton ysepatient_man_rb=null;
	private RadioButton ysepatient_woman_rb=null;
	private EditText ysepatient_name_et=null;
	private EditText ysepatient_IDCardNo_et=null;
	
	private Button ysepatient_before_btn=null;
	private Button ysepatient_next_btn=null;
	private JsonResultForPatient jsonResultForPatient;
	//====================全局属性===============
	private int sex=1;
	@Override
	protected void Create() {
		super.Create();
	}
	@Override
	protected void initView() {
		layout=R.layout.activity_baier_yespatient;
		super.initView();
		
		back_tv=(TextView)findViewById(R.id.tv_back);
		back_tv.setVisibility(View.VISIBLE);
		back_tv.setOnClickListener(this);
		
		tv_netease_top=(TextView)findViewById(R.id.tv_netease_top);
		tv_netease_top.setText("本人信息登记");
		
		ysepatient_sex_rg=(RadioGroup)findViewById(R.id.ysepatient_sex_rg);
		ysepatient_sex_rg.setOnCheckedChangeListener(checkedChangeListener);
		ysepatient_man_rb=(RadioButton)findViewById(R.id.ysepatient_man_rb);
		ysepatient_woman_rb=(RadioButton)findViewById(R.id.ysepatient_woman_rb);
		
		ysepatient_name_et=(EditText)findViewById(R.id.ysepatient_name_et);
		ysepatient_IDCardNo_et=(EditText)findViewById(R.id.ysepatient_IDCardNo_et);
		
		ysepatient_before_btn=(Button)findViewById(R.id.ysepatient_before_btn);
		ysepatient_next_btn=(Button)findViewById(R.id.ysepatient_next_btn);
		ysepatient_before_btn.setOnClickListener(this);
		ysepatient_next_btn.setOnClickListener(this);
	}
	
	/**
	 * Switches on the group id so only the sex group is handled. sex becomes 1 for the man button
	 * and 2 for the woman button, and any other checkedId, such as -1 when the group is cleared,
	 * leaves it unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListener=new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
			case R.id.ysepatient_sex_rg:
				if(checkedId==ysepatient_man_rb.getId()){
					sex=1;
				}else if(checkedId==ysepatient_woman_rb.getId()){
					sex=2;
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void initData() {
		super.initData();
	}
	@Override
	public void Click(View view) {
		super.Click(view);
		switch (view.getId()) {
		case R.id.ysepatient_before_btn:
			finish();
			break;
		case R.id.ysepatient_next_btn:
			// The empty checks compare the raw text, so input made only of spaces passes them; the
			// name gets no further check before it is sent.
			if("".equals(ysepatient_name_et.getText().toString())){
				Notification("请输入您的姓名！");
				return;
			}
			if("".equals(ysepatient_IDCardNo_et.getText().toString())){
				Notification("请输入您的身份证号码！");
				return;
			}
			// Accepts 15 digits, or 17 digits and a check digit or X. matches() needs the whole
			// input to fit, so any 16-digit value fails.
			Pattern pattern=Pattern.compile("\\d{15}|\\d{17}[\\dXx]");
			if(!pattern.matcher(ysepatient_IDCardNo_et.getText().toString()).matches()){
				Notification("身份证号格式不正确！");
				return;
			}
			// The progress dialog stays up until refresh() handles the reply.
			customProgressDialog=new CustomProgressDialog(this,"正在提交患者个人信息，请稍候。");
			customProgressDialog.show();
			init();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void init() {
		super.init();
		paras.clear();
		// isSelf is always the literal "true". genderId is 1 unless the woman button was chosen,
		// since sex starts at 1.
		paras.add(new BasicNameValuePair("isSelf", "true"));
		paras.add(new BasicNameValuePair("genderId", sex+""));
		paras.add(new BasicNameValuePair("realName", ysepatient_name_et.getText().toString()));
		paras.add(new BasicNameValuePair("idCardNo", ysepatient_IDCardNo_et.getText().toString()));
		Task task=new Task(Task.TASK_ACCOUNT_PATIENT, Tools.ToString(paras));
		task.activity=this;
		TaskServiceManager.newTask(task);
	}
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// The dialog is dismissed before any result check, so it closes whatever the reply holds.
		if(customProgressDialog!=null)
			customProgressDialog.dismiss();
		Task task = (Task) param[1];
		switch (task.getTaskID()) {
		case Task.TASK_ACCOUNT_PATIENT:
			jsonResultForPatient=(JsonResultForPatient) param[0];
			if(jsonResultForPatient!=null&&jsonResultForPatient.getJsonResult()!=null&&jsonResultForPatient.getJsonResult().isSuccess()){
				// The patient is saved locally before moving on. The diagnosis screen receives the
				// patientId from the server's reply, not anything typed here.
				app.patientServices.SynchronyData2DB(jsonResultForPatient.getPatient());//保存患者
				this.intent.putExtra("patientId", jsonResultForPatient.getPatient().getPatientId());
				this.intent.setClass(this, BaiErPatientDiagnosisActivity.class);
				startActivity(this.intent);
			}else if(jsonResultForPatient!=null&&jsonResultForPatient.getJsonResult()!=null){
				Notification(jsonResultForPatient.getJsonResult().getMessage());
			}
			break;

		default:
			break;
		}
	}
	
}
