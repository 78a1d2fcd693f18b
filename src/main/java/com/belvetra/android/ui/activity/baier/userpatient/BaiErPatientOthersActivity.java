/*
 * Final step of the questionnaire chain: it takes the questionnaire object from the launching
 * intent and records whether other treatment was received and which of eight kinds, then submits
 * every collected questionnaire field to the server. A slip switch sets isOtherTreatment and shows
 * or hides the checkbox list, and each checkbox writes or clears its own slot in
 * otherTreatmentTypesStrings. The finish button copies both answers into the questionnaire, shows
 * a progress dialog and calls init(), which queues the request. refresh() receives the reply,
 * stores the returned record locally and offers a return to the patient home screen.
 */
package com.belvetra.android.ui.activity.baier.userpatient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.QuestionnaireHepaticCarcinoma;
import com.belvetra.android.common.db.model.json.JsonResultForQuestionnaireHepaticCarcinoma;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.PatientMainBottomActivity;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.SlipButton;

import org.apache.http.message.BasicNameValuePair;

public class BaiErPatientOthersActivity extends BaseActivity{
	//=============控件属性===================
	private TextView back_tv=null;
	private TextView tv_netease_top=null;
	
	private TextView others_tv=null;
	private RelativeLayout others_rl=null;
	private SlipButton others_sb=null;
	private LinearLayout others_ll=null;
	/**
	 * Eight checkboxes, each tied in CheckedChanged() to one fixed index of
	 * otherTreatmentTypesStrings, 0 to 7 in the order declared here.
	 */
	private CheckBox hl_cb,fl_cb,jrzl_cb,spzl_cb,bxyw_cb,jjzs_cb,hifu_cb,zyzy_cb;
	private Button others_finish_btn=null;
	//==================传递参数======================
	private QuestionnaireHepaticCarcinoma questionnaireHepaticCarcinoma;
	//==================服务器返回参数================
	private JsonResultForQuestionnaireHepaticCarcinoma jsonResultForQuestionnaireHepaticCarcinoma;
	//=============全局属性===================
	private boolean isOtherTreatment;
	/**
	 * 其他治疗方式
	 */
	private String[] otherTreatmentTypesStrings;
	private String otherTreatmentTypes="";
	@Override
	protected void initView() {
		layout=R.layout.activity_baier_others;
		super.initView();
		
		back_tv=(TextView)findViewById(R.id.tv_back);
		back_tv.setVisibility(View.VISIBLE);
		back_tv.setOnClickListener(this);
		
		tv_netease_top=(TextView)findViewById(R.id.tv_netease_top);
		tv_netease_top.setText("其他治疗");
		
		others_rl=(RelativeLayout)findViewById(R.id.others_rl);
		others_tv=(TextView)findViewById(R.id.others_tv);
		others_sb=(SlipButton)findViewById(R.id.others_sb);
		others_sb.SetOnChangedListener(this);
		others_ll=(LinearLayout)findViewById(R.id.others_ll);
		
		hl_cb=(CheckBox)findViewById(R.id.hl_cb);
		fl_cb=(CheckBox)findViewById(R.id.fl_cb);
		jrzl_cb=(CheckBox)findViewById(R.id.jrzl_cb);
		spzl_cb=(CheckBox)findViewById(R.id.spzl_cb);
		bxyw_cb=(CheckBox)findViewById(R.id.bxyw_cb);
		jjzs_cb=(CheckBox)findViewById(R.id.jjzs_cb);
		hifu_cb=(CheckBox)findViewById(R.id.hifu_cb);
		zyzy_cb=(CheckBox)findViewById(R.id.zyzy_cb);
		hl_cb.setOnCheckedChangeListener(this);
		fl_cb.setOnCheckedChangeListener(this);
		jrzl_cb.setOnCheckedChangeListener(this);
		spzl_cb.setOnCheckedChangeListener(this);
		bxyw_cb.setOnCheckedChangeListener(this);
		jjzs_cb.setOnCheckedChangeListener(this);
		hifu_cb.setOnCheckedChangeListener(this);
		zyzy_cb.setOnCheckedChangeListener(this);
		
		others_finish_btn=(Button)findViewById(R.id.others_finish_btn);
		others_finish_btn.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		super.initData();
		// This screen needs the previous step to pass the questionnaire under this exact key,
		// because Click() and init() read and write it without a null check.
		questionnaireHepaticCarcinoma=(QuestionnaireHepaticCarcinoma) getIntent().getSerializableExtra("QuestionnaireHepaticCarcinoma");
		// One slot per checkbox, all starting empty, so a kind that is never checked adds only its
		// comma to the joined string.
		otherTreatmentTypesStrings=new String[8];
		for(int i=0;i<otherTreatmentTypesStrings.length;i++){
			otherTreatmentTypesStrings[i]="";
		}
	}
	@Override
	public void Click(View view) {
		super.Click(view);
		switch (view.getId()) {
		case R.id.others_finish_btn:
			// Takes the switch state last reported to Changed(); it stays false if the switch is
			// never moved.
			questionnaireHepaticCarcinoma.setIsOtherTreatment(isOtherTreatment);
			// The string is reset on each finish tap, so tapping finish again rebuilds it rather
			// than appending to the earlier result.
			otherTreatmentTypes="";
			// Every slot is appended with a trailing comma, empty ones included, so the result
			// always has eight commas and each kind keeps a fixed position. With only the first
			// and third boxes checked it reads label0,,label2,,,,,, and with none checked it is
			// eight commas alone.
			for(int i=0;i<otherTreatmentTypesStrings.length;i++){
				otherTreatmentTypes+=otherTreatmentTypesStrings[i]+",";
			}
			questionnaireHepaticCarcinoma.setOtherTreatmentTypes(otherTreatmentTypes);
			customProgressDialog=new CustomProgressDialog(this,"正在提交患者患者疾病信息，请稍候。");
			customProgressDialog.show();
			// init() only queues the request; the progress dialog stays up until refresh()
			// dismisses it.
			init();
			break;
		case R.id.tv_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void CheckedChanged(CompoundButton buttonView, boolean isChecked) {
		super.CheckedChanged(buttonView, isChecked);
		switch (buttonView.getId()) {
		// Each case writes a fixed label into its own slot when checked and resets it to empty
		// when unchecked, so the array mirrors the current checkbox states.
		case R.id.hl_cb:
			if(isChecked)
				otherTreatmentTypesStrings[0]="化疗";
			else
				otherTreatmentTypesStrings[0]="";
			break;
		case R.id.fl_cb:
			if(isChecked)
				otherTreatmentTypesStrings[1]="放疗";
			else
				otherTreatmentTypesStrings[1]="";
			break;
		case R.id.jrzl_cb:
			if(isChecked)
				otherTreatmentTypesStrings[2]="介入治疗";
			else
				otherTreatmentTypesStrings[2]="";
			break;
		case R.id.spzl_cb:
			if(isChecked)
				otherTreatmentTypesStrings[3]="射频治疗";
			else
				otherTreatmentTypesStrings[3]="";
			break;
		case R.id.bxyw_cb:
			if(isChecked)
				otherTreatmentTypesStrings[4]="靶向药物";
			else
				otherTreatmentTypesStrings[4]="";
			break;
		case R.id.jjzs_cb:
			if(isChecked)
				otherTreatmentTypesStrings[5]="酒精注射";
			else
				otherTreatmentTypesStrings[5]="";
			break;
		case R.id.hifu_cb:
			if(isChecked)
				otherTreatmentTypesStrings[6]="HIFU刀";
			else
				otherTreatmentTypesStrings[6]="";
			break;
		case R.id.zyzy_cb:
			if(isChecked)
				otherTreatmentTypesStrings[7]="中医中药";
			else
				otherTreatmentTypesStrings[7]="";
			break;
		default:
			break;
		}
	}
	@Override
	public void Changed(boolean CheckState) {
		super.Changed(CheckState);
		if(CheckState){
			others_tv.setText("请选择治疗方式");
			others_ll.setVisibility(View.VISIBLE);
			// The row background swaps between two drawables to match whether the list below it is
			// showing.
			others_rl.setBackgroundResource(R.drawable.setting_top_item_normal);
		}else{
			others_tv.setText("未接受过其他治疗");
			// Hiding the list leaves the checkboxes and their slots as they were, so kinds checked
			// earlier are still joined and sent on finish.
			others_ll.setVisibility(View.GONE);
			others_rl.setBackgroundResource(R.drawable.setting_tmb_item_normal);
		}
		isOtherTreatment=CheckState;
	}
	@Override
	public void init() {
		super.init();
		paras.clear();
		// Sends every questionnaire field gathered across the earlier screens, not only this
		// screen's two answers; the id and the booleans become text by appending an empty string.
		paras.add(new BasicNameValuePair("patientId", questionnaireHepaticCarcinoma.getPatientId()+""));
		paras.add(new BasicNameValuePair("isDiagnosis", questionnaireHepaticCarcinoma.IsDiagnosis+""));
		paras.add(new BasicNameValuePair("diagnosiss", questionnaireHepaticCarcinoma.getDiagnosiss()));
		paras.add(new BasicNameValuePair("isPrimaryLiverCancer", questionnaireHepaticCarcinoma.IsPrimaryLiverCancer+""));
		paras.add(new BasicNameValuePair("primaryLiverCancerTypes", questionnaireHepaticCarcinoma.getPrimaryLiverCancerTypes()));
		paras.add(new BasicNameValuePair("isRemoteTransfer", questionnaireHepaticCarcinoma.IsRemoteTransfer+""));
		paras.add(new BasicNameValuePair("remoteTransferParts", questionnaireHepaticCarcinoma.getRemoteTransferParts()));
		paras.add(new BasicNameValuePair("isSurgery", questionnaireHepaticCarcinoma.IsSurgery+""));
		paras.add(new BasicNameValuePair("isOtherTreatment", questionnaireHepaticCarcinoma.IsOtherTreatment+""));
		paras.add(new BasicNameValuePair("otherTreatmentTypes", questionnaireHepaticCarcinoma.getOtherTreatmentTypes()));
		// Tools.ToString flattens the name/value list into one string. Setting task.activity ties
		// the task to this screen, and refresh() matches the reply on TASK_ACCOUNT_QHC.
		Task task=new Task(Task.TASK_ACCOUNT_QHC, Tools.ToString(paras));
		task.activity=this;
		TaskServiceManager.newTask(task);
	}
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// The dialog is dismissed before any result check, so it closes on success, on failure and
		// on a null reply alike.
		if(customProgressDialog!=null)
			customProgressDialog.dismiss();
		// param[1] carries the Task that produced this reply and param[0] the parsed result, which
		// may be null.
		Task task = (Task) param[1];
		switch (task.getTaskID()) {
		case Task.TASK_ACCOUNT_QHC:
			jsonResultForQuestionnaireHepaticCarcinoma=(JsonResultForQuestionnaireHepaticCarcinoma) param[0];
			// Success needs a non-null result, a non-null JsonResult and isSuccess(). A failure
			// that has a JsonResult shows its message, and a null result or JsonResult ends with
			// no message once the dialog closes.
			if(jsonResultForQuestionnaireHepaticCarcinoma!=null&&jsonResultForQuestionnaireHepaticCarcinoma.getJsonResult()!=null&&jsonResultForQuestionnaireHepaticCarcinoma.getJsonResult().isSuccess()){
				// The questionnaire returned by the server, not the local object, is what gets
				// written to the local store.
				app.questionnaireHepaticCarcinomaServices.SynchronyData2DB(jsonResultForQuestionnaireHepaticCarcinoma.getQuestionnaireHepaticCarcinoma());
				showAlert();
			}else if(jsonResultForQuestionnaireHepaticCarcinoma!=null&&jsonResultForQuestionnaireHepaticCarcinoma.getJsonResult()!=null){
				Notification(jsonResultForQuestionnaireHepaticCarcinoma.getJsonResult().getMessage());
			}
			break;

		default:
			break;
		}
	}
	
	private void showAlert() {
		// 显示alert对话框，询问用户是否返回首页
		Context context = getContext(this);
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would overwrite content set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_exit);
		TextView alertTitleTV = (TextView) window.findViewById(R.id.alert_title);
		TextView alertContentTV = (TextView) window.findViewById(R.id.alert_content);
		Button alertOKBtn = (Button) window.findViewById(R.id.exit_yes_btn);
		Button alertCancelBtn = (Button) window.findViewById(R.id.exit_no_btn);
		
		alertTitleTV.setText("提示");
		alertContentTV.setText("提交成功，是否返回首页？\n");
		alertOKBtn.setText("确定");
		alertCancelBtn.setText("取消");
		alertOKBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(BaiErPatientOthersActivity.this, PatientMainBottomActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
				// PatientMainBottomActivity in the task instead of stacking a new one on them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// This screen is finished as well and the dialog is cancelled, so neither stays
				// behind the home screen.
				finish();
				dlg.cancel();
			}
		});

		alertCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
}
