/*
 * Runs the login screen: it checks the typed user name and password, queues an account-login task
 * through TaskServiceManager, and handles each task's reply in refresh. A successful login stores
 * the user on app, sets a result code chosen by the FROM extra, and in the doctor app chains
 * hospital, doctor and column requests until the needed local data is present. The progress dialog
 * opened by the login button stays up through that chain, and each branch that ends a successful
 * chain dismisses it, shows messageString and finishes. A failed login only dismisses the dialog
 * and shows the message, so the screen stays open for another try.
 */
package com.belvetra.android.ui.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.json.JsonResultForUser;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.baier.user.DoctorRegisterActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDoctorActivity;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserLoginActivity extends BaseActivity implements IActivity {

	private EditText userNameEdt; // 用户名编辑框
	private EditText userPasswordEdt; // 用户密码编辑框
	private Button loginBtn; // 登录按钮
	private Button registerBtn;// 注册按钮
	private Button lookPasswdBtn;// 查看密码按钮
	private TextView tv_back=null;
	
	/**
	 * Filled from the edit boxes on the login click and read by init when it builds the request.
	 */
	String userNameStr;
	String userPasswordStr;

	SharedPreferences settings;
	private	String from=null;													//来源
	private boolean isFirstLogin=false;
	JsonResultForUser userLoginResult;
	private CustomProgressDialog mycusCustomProgressDialog;             //初始化弹出窗体
	/**
	 * Set when the login reply arrives and shown again by whichever later case ends the chain.
	 */
	String messageString;
	boolean isLogin=false;
	
	@Override
	protected void Resume() {
		super.Resume();
		// When the inherited IsLogin check reports a logged-in user, the screen closes as soon as
		// it resumes.
		if(IsLogin())
			this.finish(); 
	
	}
	
	/**
	 * 初始化参数和来源
	 */
	@Override
	protected void Create() {
		super.Create();
		// intent and paras are not declared here; they are created once so init, refresh and Click
		// can all reuse them.
		intent=new Intent();
		paras=new ArrayList<NameValuePair>();
		// Kept for refresh, where it picks the result code after a successful login; it stays null
		// when the caller passed no FROM extra.
		from=getIntent().getStringExtra("FROM");														//得到来源
	}
	

	@Override
	protected void initView() {
		// The layout id is assigned before the base initView call, and the view lookups below come
		// after it.
		layout = R.layout.activity_user_login;
		super.initView();
		
		tv_back= (TextView)findViewById(R.id.tv_back);
		
		// Only the non-doctor app shows the back link; in the doctor app it is hidden.
		if(!app.IsDoctorApp){
			tv_back.setVisibility(View.VISIBLE);
			tv_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserLoginActivity.this.finish();
				}
			});
		}else{
			tv_back.setVisibility(View.GONE);
			
		}
		
		titleTV.setText("登录");
		userNameEdt = (EditText) this.findViewById(R.id.login_user_edit);
		userPasswordEdt = (EditText) this.findViewById(R.id.login_passwd_edit);
		loginBtn = (Button) this.findViewById(R.id.login_login_btn);
		registerBtn = (Button) this.findViewById(R.id.register_btn);
		lookPasswdBtn = (Button) this.findViewById(R.id.look_passwd_btn);
		
		registerBtn.setVisibility(View.VISIBLE);
		
		if(app.IsDoctorApp){
			// In the doctor app the task service is started here, before any login task is queued.
			startService(new Intent(UserLoginActivity.this,TaskServiceManager.class));
			
		}
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		lookPasswdBtn.setOnClickListener(this);
		
	}
	@Override
	protected void initData() {
		super.initData();
		userNameEdt.setText(app.LocalConfig.getUserName());
		// Only the user name from LocalConfig is prefilled; the password box always starts empty.
		userPasswordEdt.setText("");
		
	}


	@Override
	public void init() {
		super.init();
		// paras is cleared first, so a repeated login click does not add a second pair of
		// credentials.
		paras.clear();
		 paras.add(new BasicNameValuePair("userName", Tools.trimAll(userNameStr)));
		    paras.add(new BasicNameValuePair("password", userPasswordStr));
			Task task=new Task(Task.TASK_ACCOUNT_LOGIN,Tools.ToString(paras));
			// refresh receives the reply, with the result in param[0] and this Task in param[1].
			task.activity=this;
			TaskServiceManager.newTask(task);
		
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		final Task task=(Task)param[1];
		switch (task.getTaskID()) {
		case Task.TASK_ACCOUNT_LOGIN:// 用户登陆异步请求
			userLoginResult=(JsonResultForUser)param[0];
			if (userLoginResult != null
					&& userLoginResult.getJsonResult() != null
					&& userLoginResult.getJsonResult().isSuccess()) {
				app.userLogined=this.userLoginResult.getUser();
				setUserLogin();
				
				messageString = "登录成功";
				// The extra carries the current value of the isLogin field.
				intent.putExtra("isLogin", isLogin);
				// For example, FROM set to MainYHJLDetailActivity gives result code 2; a null or
				// unlisted FROM sets no result.
				if(from!=null){
					if(from.equals("MedicalDetailActivity")){
						setResult(1, intent);
					}else if(from.equals("MainSettingActivity")){
						setResult(0, intent);
					}else if(from.equals("MainYHJLDetailActivity")){
						setResult(2, intent);
					}else if(from.equals(HomePageDoctorActivity.class.toString())){
						setResult(0, intent);
					}else if(from.equals("PatientMainBottomActivity")){
						setResult(3, intent);
					}else if(from.equals("MainApplicationActivity")){
						setResult(4, intent);
					}
						
				}
				// Queued after each successful login with the same paras that carried the
				// credentials.
				Task tOnline=new Task(Task.TASK_MOBILEAPPLICATIONUSE_LIST,Tools.ToString(paras));
				tOnline.activity=this;
				TaskServiceManager.newTask(tOnline);
	 
				if(app.IsDoctorApp){
					
					// 请求医院信息
					if (userLoginResult != null&&Tools.IsGreaterThanZero(app.userLogined.getDoctorId())) {
						
						List<NameValuePair> paras=new ArrayList<NameValuePair>();
						paras.add(new BasicNameValuePair("id", app.userLogined.getHospitalId()+""));
						
					
						Task t=new Task(Task.TASK_HOSPITAL_GET,Tools.ToString(paras));
						t.activity=this;
						TaskServiceManager.newTask(t);
					}else{
						mycusCustomProgressDialog.dismiss();
						Notification(messageString);
						finish();
					}
					
				}else{
				mycusCustomProgressDialog.dismiss();
				Notification(messageString);
				finish();
				}
				
				
			
			} else {
				// Reached when the result or its JsonResult is null as well as on a failed login;
				// a missing result shows a generic message.
				if (userLoginResult != null && userLoginResult.getJsonResult() != null) {
					messageString = userLoginResult.getJsonResult().getMessage();
				} else {
					messageString = "登录失败";
				}
				mycusCustomProgressDialog.dismiss();
				Notification(messageString);
			}
			break;
			
		case Task.TASK_HOSPITAL_GET:
			
			//将医院信息转换        
			app.hospital=this.app.hospitalServices.GetLocal(app.userLogined.getHospitalId(),app.userLogined.getHospitalId());		
			Doctor doctorT=this.app.doctorServices.GetLocal(app.userLogined.getDoctorId());
			// With no cached doctor, or one whose site is not known yet (the preset rows of
			// hospital.xml carry none), task 5 fetches it and case 5 continues the chain; returning
			// keeps the dialog open.
			if(doctorT==null||doctorT.getSiteId()==null){
				Task taskT = new Task(Task.TASK_DOCTOR_LIST);
				taskT.activity=this;
				List<NameValuePair> paras=new ArrayList<NameValuePair>();
				paras.add(new BasicNameValuePair("doctorId",app.userLogined.getDoctorId()+""));
				//初始化获取医生信息
				taskT.taskParam=Tools.ToString(paras);
				TaskServiceManager.newTask(taskT);
				return;
				
			}
			// A site id that is zero or negative ends the chain without fetching columns.
			if(Tools.IsGreaterThanZero(doctorT.getSiteId())){
				Column column=new Column();
				column.setColumnTypeId(app.ServerConfig.PlacardColumnTypeId);
				column.setSiteId(doctorT.getSiteId());
				// Looks up locally stored columns of the placard type for the doctor's site; only
				// an empty list triggers a fetch.
				List<Column> listcolumn=app.columnServices.GetLocalList(column).list;
				if(listcolumn.size()==0){
					Task taskm = new Task(Task.TASK_Column_LIST);
					// This clears the shared paras field, not the local list declared inside the
					// branch above.
					paras.clear();
					paras.add(new BasicNameValuePair("siteid",""+doctorT.getSiteId()));
					paras.add(new BasicNameValuePair("ColumnTypeId",""+app.ServerConfig.PlacardColumnTypeId));
					taskm.taskParam=Tools.ToString(paras);
					taskm.activity=this;
					TaskServiceManager.newTask(taskm);
				}else{
					mycusCustomProgressDialog.dismiss();
					Notification(messageString);
					finish();
				}
			}else{
				mycusCustomProgressDialog.dismiss();
				Notification(messageString);
				finish();
			}
			
			
			
			
			break;
		
		case Task.TASK_DOCTOR_LIST:
			// The config task is queued without setting its activity.
			Task task1 = new Task(Task.TASK_SYSTEM_GETCONFIG);
			TaskServiceManager.newTask(task1);
			 
			new Task(Task.TASK_SettingSync_Down,Tools.ToString(paras));
			Doctor doctor=this.app.doctorServices.GetLocal(app.userLogined.getDoctorId());
			if(doctor==null){
				mycusCustomProgressDialog.dismiss();
				Notification(messageString);
				finish();
				break;
			}
			
			Column column = new Column();
			column.setColumnTypeId(app.ServerConfig.PlacardColumnTypeId);
			// Without a locally stored doctor from task 5 the chain ends above.
			column.setSiteId(doctor.getSiteId());
			List<Column> listcolumn=app.columnServices.GetLocalList(column).list;
			if(listcolumn.size()==0){
				Task taskm = new Task(Task.TASK_Column_LIST);
				paras.clear();
				paras.add(new BasicNameValuePair("siteid",""+doctor.getSiteId()));
				paras.add(new BasicNameValuePair("ColumnTypeId",""+app.ServerConfig.PlacardColumnTypeId));
				taskm.taskParam=Tools.ToString(paras);
				taskm.activity=this;
				TaskServiceManager.newTask(taskm);
			}else{
				mycusCustomProgressDialog.dismiss();
				Notification(messageString);
				finish();
			}
			break;
			
		case Task.TASK_Column_LIST:
			// The column reply ends the chain whatever it contains.
			mycusCustomProgressDialog.dismiss();
			Notification(messageString);
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void Click(View view) {
		super.Click(view);
		
		//隐藏软键盘
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(loginBtn.getWindowToken(), 0);
		
		switch (view.getId()) {
		case R.id.register_btn:
			
			// The Bai E build must accept the consent text before it can register; other builds go
			// straight to doctor or patient registration.
			if(app.IsBaiEApp){
				showConsentAdvisoryDialog();
			}else{					
				if(app.IsDoctorApp){
					intent.setClass(this, DoctorRegisterActivity.class);
					startActivity(intent);
					// Registering replaces the login screen, so going back does not return here.
					finish();
				}else{
					intent
							.setClass(UserLoginActivity.this, UserRegisterActivity.class);
					startActivity(intent);
					finish();
				}
			}			
			
			break;
			
			// 点击“查看密码”按钮事件
		case R.id.look_passwd_btn:
			Uri uri = Uri.parse("http://portal.example/Hospitals/Main");    
			// This local intent shadows the shared intent field; it only opens the fixed web page
			// in a browser.
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);    
			startActivity(intent);
			break;
			

		case R.id.login_login_btn:
			userNameStr = userNameEdt.getText().toString();
			userPasswordStr = userPasswordEdt.getText().toString();
			// Only an empty string is rejected, so a name made of spaces passes this check.
			if (userNameStr.equals("")) {
				userNameEdt.setError("用户名不能为空！");
				userNameEdt.requestFocus();
			} else if (userPasswordStr.equals("")) {
				userPasswordEdt.setError("密码不能为空！");
				userPasswordEdt.requestFocus();
			} else {
				
				// The dialog made here is the one refresh dismisses when the login chain ends.
				mycusCustomProgressDialog=new CustomProgressDialog(this, "正在登录,请稍候.");
				mycusCustomProgressDialog.show();
				init();
			}

			break;

		default:
			break;
		}
	}
	
    protected void showConsentAdvisoryDialog() {
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("注册须知");
		// The positive button carries the decline label and only closes the dialog; the negative
		// button carries the accept label and continues.
		builder.setMessage(R.string.ConsentAdvisory);
		builder.setPositiveButton("不同意",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();										
					}
				});
		builder.setNegativeButton("同意",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();							
						// When reached from the register button, IsBaiEApp is already true, so the
						// choice depends only on IsDoctorApp.
						if(app.IsDoctorApp && app.IsBaiEApp){							
							intent.setClass(UserLoginActivity.this,DoctorRegisterActivity.class);
						}else{							
							intent.setClass(UserLoginActivity.this,UserRegisterActivity.class);	
						}
						startActivity(intent);
						finish();
					}
				});
		builder.create().show();
	}

}
