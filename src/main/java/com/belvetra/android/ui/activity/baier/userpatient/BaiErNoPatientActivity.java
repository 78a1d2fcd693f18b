/*
 * Registers a patient on behalf of a family member. The user picks their relationship to the
 * patient and enters the patient's sex, name and ID card number, plus an optional mobile number
 * shown by a toggle. The relationship dialog also presets sex, while the radio listener and
 * Changed keep sex and sbCheckState current. Click validates all of this before init sends it as
 * an account-patient task. refresh handles the reply: on success it stores the returned patient
 * locally and opens BaiErPatientDiagnosisActivity with its patientId; otherwise it shows the
 * server's message.
 */
package com.belvetra.android.ui.activity.baier.userpatient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.json.JsonResultForPatient;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.SlipButton;

import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * 患者登记界面
 */
public class BaiErNoPatientActivity extends BaseActivity {

	private TextView back_tv = null;      //返回
	private TextView tv_netease_top = null; 
	private RelativeLayout  nopatient_relatives_rl;   //患者与本人关系
	private TextView nopatient_relatives_tv2;
	private RadioGroup  nopatient_sex_rg  = null;
	private RadioButton  nopatient_man_rb = null;
	private RadioButton  nopatient_woman_rb = null;
	private EditText nopatient_name_et = null;
	private EditText  nopatient_IDCardNo_et  = null;
	private RelativeLayout  nopatient_connect_rl ;
	private TextView  nopatient_tv ;
	private SlipButton  nopatient_sb = null;
	private LinearLayout  nopatient_connect_ll = null;
	private EditText  nopatient_connect_et   = null;

	private Button  nopatient_before_btn = null;  //上一步
	private Button  nopatient_next_btn = null;   ///下一步
	
	/**
	 * 0 means unknown, 1 male, 2 female; the value is sent as genderId.
	 */
	private int sex = 0;
	/**
	 * Sent as patientRelationshipId; it is the chosen list index plus one, so 0 means nothing has
	 * been chosen yet.
	 */
	private int relative = 0;
	/**
	 * Mirrors the SlipButton; while true, the contact number is required and format-checked.
	 */
	private boolean   sbCheckState = false;
	
	private JsonResultForPatient jsonResultForPatient;
	
	/**
	 * onCreate
	 */
	@Override
	protected void Create() {
		super.Create();
	}
	
	/**
	 * 实例化控件
	 */
	@Override
	protected void initView() {
		layout = R.layout.activity_baier_nopatient;
		super.initView();
		
		back_tv = (TextView) findViewById(R.id.tv_back);
		back_tv.setVisibility(android.view.View.VISIBLE);
		// The activity itself is the listener here and for the other clickable views; their ids
		// are handled in Click.
		back_tv.setOnClickListener(this);
		
		tv_netease_top = (TextView) findViewById(R.id.tv_netease_top);
		tv_netease_top.setText("家属信息登记");
		
		nopatient_relatives_rl = (RelativeLayout) findViewById(R.id.nopatient_relatives_rl);    nopatient_relatives_rl.setOnClickListener(this);
		nopatient_relatives_tv2 = (TextView) findViewById(R.id.nopatient_relatives_tv2);
		
		nopatient_sex_rg = (RadioGroup) findViewById(R.id.nopatient_sex_rg);  nopatient_sex_rg.setOnCheckedChangeListener(checkedChangeListener);
		nopatient_man_rb = (RadioButton) findViewById(R.id.nopatient_man_rb);
		nopatient_woman_rb = (RadioButton) findViewById(R.id.nopatient_woman_rb);
		nopatient_name_et = (EditText) findViewById(R.id.nopatient_name_et);
		nopatient_IDCardNo_et = (EditText) findViewById(R.id.nopatient_IDCardNo_et);
		nopatient_tv = (TextView) findViewById(R.id.nopatient_tv);
		
		nopatient_connect_rl = (RelativeLayout) findViewById(R.id.nopatient_connect_rl);
		nopatient_sb = (SlipButton) findViewById(R.id.nopatient_sb);
		nopatient_connect_ll = (LinearLayout) findViewById(R.id.nopatient_connect_ll);
		nopatient_connect_et = (EditText) findViewById(R.id.nopatient_connect_et);
		
		nopatient_before_btn = (Button) findViewById(R.id.nopatient_before_btn);  nopatient_before_btn.setOnClickListener(this);
		nopatient_next_btn = (Button) findViewById(R.id.nopatient_next_btn);
		nopatient_next_btn.setOnClickListener(this);
		nopatient_sb.SetOnChangedListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * 单击事件
	 * @param view
	 */
	@Override
	public void Click(View view) {
		super.Click(view);
		switch (view.getId()) {
		case R.id.nopatient_relatives_rl:			
			// Activity.showDialog builds this dialog once through onCreateDialog(118) and shows
			// the same instance on later taps.
			showDialog(118);			
			break;	
		case R.id.nopatient_before_btn:
		case R.id.tv_back:
			finish();
			break;
		case R.id.nopatient_next_btn:
			// In this else-if chain only the first failing check is reported, and only the final
			// branch submits. The emptiness tests use untrimmed text, so a name made only of
			// spaces is accepted.
			if ("".equals(nopatient_relatives_tv2.getText().toString())) {
				this.Notification("请选择您与患者之间的关系！");
			}else if("".equals(nopatient_name_et.getText().toString())){
				this.Notification("请输入患者的姓名！");
			}else if("".equals(nopatient_IDCardNo_et.getText().toString())){
				this.Notification("请输入患者的身份证号码！");
			}else if(!Pattern.compile("\\d{15}|\\d{17}[\\dXx]").matcher(nopatient_IDCardNo_et.getText().toString()).matches()){
				this.Notification("身份证号格式不正确！");
			} else if (sbCheckState  &&  "".equals(nopatient_connect_et.getText().toString())) {
				this.Notification("请输入患者联系方式！");
			} else if (sbCheckState && !Pattern.compile("^1[358]\\d{9}$").matcher(nopatient_connect_et.getText().toString()).matches()) {
				this.Notification("手机号格式不正确！");
			} else {
				customProgressDialog = new CustomProgressDialog(BaiErNoPatientActivity.this,"正在提交患者个人信息，请稍候。");
				customProgressDialog.show();
				init();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 对话框设置
	 * @param id
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		switch (id) {
			case 118:
				builder.setTitle("请选择您与患者关系");
				// -1 leaves no item preselected.
				builder.setSingleChoiceItems(Config.PERSONRELATIVESARRAY,-1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Example: tapping the third entry gives which 2, so relative becomes 3,
						// and since 2 is in the male list, sex becomes 1.
						relative = which + 1;
						nopatient_relatives_tv2.setText(Config.PERSONRELATIVESARRAY[which]);
						// Indices 0,2,4,6,8,10,13,16 preset male and 1,3,5,7,9,11,14,17 preset
						// female; 12, 15 and any index above 17 clear both buttons. sex is
						// assigned after the setChecked calls, so this value stands whatever the
						// radio listener set.
						if(which == 0 || which == 2|| which == 4 || which == 6 || which == 8 || which == 10  || which == 13  || which == 16  ){    /** 勾选男 */
							nopatient_man_rb.setChecked(true);
							nopatient_woman_rb.setChecked(false);
							sex = 1;
						}else if(which == 1 || which == 3|| which == 5 || which == 7 || which == 9 || which == 11 || which == 14  || which == 17  ){   /** 勾选女 */
							nopatient_man_rb.setChecked(false);
							nopatient_woman_rb.setChecked(true);
							sex = 2;
						}else{    /** 勾选未知 */
							nopatient_man_rb.setChecked(false);
							nopatient_woman_rb.setChecked(false);
							sex = 0 ;
						}
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				break;
		}		
		// Any id other than 118 returns null.
		return dialog;
	}
	
	/**
	 * 性别改变事件
	 */
	private RadioGroup.OnCheckedChangeListener  checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {		
		/**group和checkedid表示RadioGroup的ID，和选中控件后ID值*/
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
			case R.id.nopatient_sex_rg:
				// Only the two known button ids change sex; any other checkedId leaves the
				// previous value.
				if(checkedId == nopatient_man_rb.getId()){
					sex = 1;
				} else if(checkedId == nopatient_woman_rb.getId()){
					sex = 2;
				}
				break;			
			default:
				break;
			}
		} 
	};
	
	/**
	 * sb改变状态事件
	 */
	@Override
	public void Changed(boolean CheckState) {
		super.Changed(CheckState);
		if(CheckState){
			// The row background switches between two drawables together with the field's
			// visibility.
			nopatient_connect_ll.setVisibility(android.view.View.VISIBLE);      
			nopatient_connect_rl.setBackgroundResource(R.drawable.setting_top_item_normal);
		}else{
			nopatient_connect_ll.setVisibility(android.view.View.GONE);
			nopatient_connect_rl.setBackgroundResource(R.drawable.setting_tmb_item_normal);
		}
		// Click reads this to decide whether the contact number is validated.
		sbCheckState = CheckState;
	}
	
	@Override
	public void init() {
		super.init();		
		paras.clear();
		// isSelf is always sent as false from this screen.
		paras.add(new BasicNameValuePair("isSelf","false"));
		paras.add(new BasicNameValuePair("patientRelationshipId",String.valueOf(relative)));
		paras.add(new BasicNameValuePair("genderId",String.valueOf(sex)));
		paras.add(new BasicNameValuePair("realName",nopatient_name_et.getText().toString()));
		paras.add(new BasicNameValuePair("idCardNo",nopatient_IDCardNo_et.getText().toString()));
		// phone is sent whatever the toggle state, so text typed before the toggle was turned off
		// still goes out.
		paras.add(new BasicNameValuePair("phone",nopatient_connect_et.getText().toString()));
		Task task = new Task(Task.TASK_ACCOUNT_PATIENT,Tools.ToString(paras));
		task.activity = BaiErNoPatientActivity.this;
		TaskServiceManager.newTask(task);
	}
	
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// Dismissed before the task id is checked, so the dialog closes for any returned task.
		if (customProgressDialog != null){
			customProgressDialog.dismiss();
		}
		Task task = (Task) param[1];
		switch (task.getTaskID()) {
		case Task.TASK_ACCOUNT_PATIENT:
			jsonResultForPatient = (JsonResultForPatient) param[0];
			// Each level is null-checked; if the result or its JsonResult is null, nothing is
			// shown and the user stays on this screen.
			if(jsonResultForPatient != null && jsonResultForPatient.getJsonResult() != null && jsonResultForPatient.getJsonResult().isSuccess()){
				/**  同步 数据 成功 */
				app.patientServices.SynchronyData2DB(jsonResultForPatient.getPatient());
				// The patient is saved through app.patientServices before its patientId is passed
				// on. This screen is not finished, so Back returns to it.
				intent.putExtra("patientId", jsonResultForPatient.getPatient().getPatientId());
				intent.setClass(BaiErNoPatientActivity.this, BaiErPatientDiagnosisActivity.class);
				startActivity(intent);
			}else if(jsonResultForPatient != null && jsonResultForPatient.getJsonResult() != null){
				this.Notification(jsonResultForPatient.getJsonResult().getMessage());
			}
			break;

		default:
			break;
		}
	}
	
}
