/*
 * A base tab screen that wraps each Android lifecycle callback in a try/catch, logs it, and
 * forwards it to an overridable hook (Create, Start, Resume, Pause, Destroy and others), so
 * subclasses extend behaviour without overriding the callbacks themselves. A subclass carrying the
 * IsLogin annotation is sent to the login screen from Create, and its initView/initData run on a
 * later resume once isLoginReturn is set and a user is logged in. Screens are linked by a badge
 * broadcast: Pause and setUserLogin send it, and each live instance's BadgeViewReceiver decides
 * whether to call checkNewNotice. The back key and the forced-logout path share one custom alert
 * dialog. downloadDataZipFile fetches a data zip, then an AsyncTask unzips it, imports its JSON
 * files, reports progress through coded publishProgress values, and passes the resulting model to
 * PostExecute.
 */
package com.belvetra.android.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.Preferences.IdConfig;
import com.belvetra.android.common.myclass.AFinalHttp;
import com.belvetra.android.common.myclass.ALog;
import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.common.myclass.MyAjaxCallBack;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.FileAccess;
import com.belvetra.android.common.util.NetHelper;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.doctor.DoctorMainBottomActivity;
import com.belvetra.android.ui.activity.patient.HospitalChooseActivity;
import com.belvetra.android.ui.activity.patient.MainNewTopActivity;
import com.belvetra.android.ui.activity.patient.PatientMainBottomActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.HospitalAddAdapter;
import com.belvetra.android.ui.module.BadgeView;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.DownloadProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;

/**
 *
 * 基础类，父类为TabActivity
 */
@SuppressLint("Registered")
public class BaseTabActivity extends TabActivity implements IActivity,View.OnClickListener {
	/**
	 * Assigned in onCreate; nearly every method dereferences it, so none of them may run before
	 * onCreate.
	 */
	protected MyApp app;
	/**
	 * Registered in onCreate and unregistered in Destroy, so each instance hears badge broadcasts
	 * only while it is alive.
	 */
	protected BadgeViewReceiver receiver;
	protected IntentFilter filter;
	/**
	 * True only when the concrete subclass carries the IsLogin annotation, read in onCreate.
	 */
	protected boolean isNeedlogin;
	/**
	 * Set whenever the login screen is launched; Resume consumes it to rebuild the view and reload
	 * data once the user is back.
	 */
	protected boolean isLoginReturn;
	/**
	 * Set by Create after it has launched the login screen itself, so the first onResume does not
	 * open a second login screen; onResume clears it.
	 */
	private boolean isLoginStarted;
	/** 标题控件 */
	protected  TextView titleTV = null;
	protected Button btn_leftTop,btn_rightTop;
	protected TextView tv_head;
	protected DownloadProgressDialog myDownloadProgressDialog;

	protected AdapterModel adapterModel = new AdapterModel();
	/** 布局ID */
	protected int layout = 0 ;
	/**
	 * Shared intent: Create points it at the login screen, and onResume relaunches login through
	 * this same object, so the target set in Create persists.
	 */
	protected Intent intent = new Intent();
	/**
	 * Cleared by init when a network connection is reported.
	 */
	protected List<NameValuePair> paras = new ArrayList<NameValuePair>();;
	protected Task task = new Task();
	/**
	 * Every Log call in this class goes to this ALog instance built from the application in
	 * onCreate, not to the platform logger.
	 */
	protected ALog Log;
	/**
	 * Prefix for the lifecycle log lines and for DealException output.
	 */
	String tag = "BaseActivity";

	protected CustomProgressDialog customProgressDialog;
	/** 是否需要清除新通知，默认为否 **/
	protected boolean isClearNewData=false;
	/**
	 * Written by the background import loop and read by onProgressUpdate on the main thread to
	 * choose the progress label.
	 */
	protected String fileName;
	protected String state;
	/**
	 * Refreshed from app.hospitalId on each initView.
	 */
	protected int hid;
	/**
	 * Constants such as 正在解压 are reached through this field by static access, so their names do
	 * not depend on the field's current value; only onSuccess and onFailure reassign the field
	 * itself.
	 */
	protected EnumClass.EnumDownState  enumDownState = EnumClass.EnumDownState.正在安装;
	/**
	 * Filled by the background import when it fails and appended to the failure toast.
	 */
	protected String  errorMsg = "";
	protected AQuery aQuery;
	protected HashMap<?, ?> paramHashMap;
	protected String handleMessageString;

	/**
	 * 版本号
	 */
	protected int  VersionCode=0;

	/**
	 * 版本名称
	 */
	protected String VersionNumber=null;
	/**
	 * 是否强制更新
	 */

	protected boolean IsForceUpdate=false;

	/**
	 * 下载地址
	 */
	protected String FileAddress=null;
	/**
	 * 更新内容
	 */
	protected String UpdateContent=null;
	/** 城市下载时,用户信息对象 **/
	IdConfig idConfig;
	/**
	 * Orientation, application and logger come first, and the receiver is registered before
	 * super.onCreate. The activity is pushed onto the app's activity manager, whose popAllActivity
	 * the exit alert later uses. Create runs last, so subclass hooks see every field set; any
	 * exception goes to DealException, which may finish the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
			// 获得全局变量
			app = (MyApp) getApplication();
			// 设置日志工具类
			Log = new ALog(app);
			Log.i(tag,getLocalClassName()+" " +"onCreate");
			// 注册BroadCast
			receiver = new BadgeViewReceiver();
			// This local filter is what the receiver is registered with, so only the badge action
			// reaches it.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.belvetra.broadcast.badgeview");
			registerReceiver(receiver, filter);
			super.onCreate(savedInstanceState);
			// 将当前的activity压入ActivityManager
			app.getActivityManager().pushActivity(this);
			aQuery = new AQuery(this);
			// 生成trace文件
			 if (app.LocalConfig.getIsDebug() && app.LocalConfig.getIsMethodTracingValue()) {
				 // The trace file is named after the log directory plus the class name and is
				 // stopped in onDestroy under the same two flags.
				 Debug.startMethodTracing(Config.LOCATION_Log + Tools.getName(getClass()));
			 }
			// getClass() makes this read the annotation of the concrete subclass, not of this base
			// class.
			IsLogin isLogin = getClass().getAnnotation(IsLogin.class);
				isNeedlogin = isLogin != null;// 判断是否需要登录
			// Built on the outermost parent context from getContext so the dialog can show from a
			// nested tab.
			myDownloadProgressDialog = new DownloadProgressDialog(getContext(this), "");
			Create();
		} catch (Exception e) {
			DealException(e);
		}

	}

	/**
	 * Like the other lifecycle overrides, super runs first and then the matching hook, inside a
	 * try/catch that hands any failure to DealException.
	 */
	@Override
	protected void onStart() {
		Log.i(tag,getLocalClassName()+" " +"onStart");
		try {
			super.onStart();
			Start();
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	protected void onResume() {
		try {
			Log.i(tag,getLocalClassName()+" " +"onResume");
			super.onResume();
			// The login check repeats on every resume, so a screen stays gated until a user is set
			// on the app.
			if (isNeedlogin && !IsLogin()) {
				// 未登录，显示登录界面
				if (!isLoginStarted) {
					startActivity(intent);
				}
				// Clearing isLoginStarted makes the next resume while still logged out relaunch
				// login; isLoginReturn stays true so the first resume after logging in rebuilds
				// the view.
				isLoginStarted = false;
				isLoginReturn = true;
			} else {
				// The three hooks run in this order only when no login is needed or a user is
				// logged in.
				ResumeBefore();
				Resume();
				ResumeAfter();
			}
		} catch (Exception e) {
			DealException(e);
		}

	}

	@Override
	protected void onRestart() {
		Log.i(tag,getLocalClassName()+" " +"onRestart");
		try {
			super.onRestart();
			Restart();
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	protected void onPause() {
		Log.i(tag,getLocalClassName()+" " +"onPause");
		try {
			super.onPause();
			Pause();
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	protected void onStop() {
		Log.i(tag,getLocalClassName()+" " +"onStop");
		try {
			super.onStop();
			Stop();
		} catch (Exception e) {
			DealException(e);
		}
	}

	/**
	 * super.onDestroy runs before Destroy, which unregisters the receiver.
	 */
	@Override
	protected void onDestroy() {
		Log.i(tag, getLocalClassName() + " " + "onDestroy");
		try {
			super.onDestroy();
			Destroy();
			// 停止生成trace文件
		if (app.LocalConfig.getIsDebug() && app.LocalConfig.getIsMethodTracingValue()) {
				android.os.Debug.stopMethodTracing();
		}

		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			Click(v);
		} catch (Exception e) {
			DealException(e);
		}
	}





	/**
	 * 初始化设置
	 */
	protected void Create() {
		// initView runs before the login check, so the layout is already set behind the login
		// screen.
		initView();
		// When login is needed and nobody is logged in, initData is skipped here. Data is
		// loaded on a later resume, after the user returns logged in.
		if (isNeedlogin && !IsLogin()) {
			// 未登录，显示登录界面
			intent.setClass(BaseTabActivity.this, UserLoginActivity.class);
			startActivity(intent);
			isLoginStarted = true;
			isLoginReturn = true;
		} else {
			initData();
		}

	}

	/**
	 * 开始
	 */
	protected void Start() {
	}

	/**
	 * 重新开始
	 */
	protected void Restart() {
	}


	/**
	 * 显示之前
	 */
	protected void ResumeBefore() {
	}

	/**
	 * 显示
	 */
	protected void Resume() {
		// The view is rebuilt and its data loaded once after a return from the login screen, and
		// the flag is then cleared so later resumes do not rebuild it again.
		if (isLoginReturn) {
			initView();
			initData();
			isLoginReturn = false;
		}
		// These run on every logged-in resume, not only after login.
		checkNewNotice();
		setTitle();
	}

	/**
	 * 显示之后
	 */
	protected void ResumeAfter() {
	}

	/**
	 * 清空新记录
	 */
	protected void Pause() {
		// The ClearNewData hook runs first; the badge broadcast follows only when a subclass has
		// set isClearNewData, and it carries this class name so receivers can match it.
		ClearNewData();
		/** 如果isClearNewData=true,清空新记录 **/
		if(isClearNewData) {
			Intent intent = new Intent();
			intent.putExtra("activity", this.getClass().getName());
			intent.setAction("com.belvetra.broadcast.badgeview");
			app.sendBroadcast(intent);
		}
	}

	/**
	 * 停止
	 */
	protected void Stop() {
	}

	/**
	 * 注销广播接收者
	 */
	protected void Destroy() {
		// Pairs with registerReceiver in onCreate; if that registration never happened, the
		// IllegalArgumentException thrown here is caught by onDestroy and passed to DealException.
		unregisterReceiver(receiver);
	}

	/**
	 * 单击事件
	 *
	 * @param v
	 */
	public void Click(View v) {
	}

	/**
	 * 显示提示信息
	 *
	 */
	protected void Notification(String str) {
		// Delegates with the normal style, a bottom toast with no icon.
		Notification(str, EnumClass.EnumNotificationStyle.normal);
	}
		/**
		 * 显示提示信息
		 *
		 * @param str
		 */
		protected void Notification(String str, EnumClass.EnumNotificationStyle enumNotificationStyle) {
			// Null or empty text shows nothing.
			if (str == null || "".equals(str))
				return;

			Toast toast = Toast.makeText(getApplicationContext(), str,
					Toast.LENGTH_LONG);
			switch (enumNotificationStyle) {
				case normal:
					toast.show();
				break;
				case middle:
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				break;
				case middleWithIcon:
					toast.setGravity(Gravity.CENTER, 0, 0);

					// The icon case casts the toast's default view to LinearLayout and inserts the
					// logo at index 0 so it sits before the text.
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.title_hospital_logo);
					toastView.addView(imageCodeProject, 0);
					toast.show();
				break;
				default:
					toast.show();
					break;
			}

	}
	/**
	 * 判断是否已登录
	 */
	public boolean IsLogin() {
		// Login state is only whether app.userLogined is non-null; the persisted isLogin flag is
		// not consulted here.
		return app.userLogined != null;
	}
	/**
	 * 登录成功之后，保存数据到本地配置文件
	 */
	public void setUserLogin() {
		// 保存用户登录信息
		app.LocalConfig.setUserId(app.userLogined.getUserId());
		// The values are copied into LocalConfig and then persisted through setSetting in one
		// call.
		app.LocalConfig.setUserName(app.userLogined.getUserName());
		app.LocalConfig.setUserCode(app.userLogined.getUserCode());
		app.LocalConfig.setIsLogin(true);
		app.LocalConfigServices.setSetting(app.LocalConfig);
		boolean isDoctor = app.IsDoctorApp;

		// The date is set before SynchronyData2DB so the stored record carries it.
		app.userLogined.setLastLoginDate(new Date());
		app.userServices.SynchronyData2DB(app.userLogined);

		// 发送广播，刷新新通知显示
         Intent intent =  new Intent();
         // Same broadcast shape as Pause, so badge receivers refresh after login.
         intent.putExtra("activity",this.getClass().getName());
         intent.setAction("com.belvetra.broadcast.badgeview");
         app.sendBroadcast(intent);
	}
	/**
	 * 退出登录,将登录备份信息设置为null(名字除外)
	 */
	public void setUserLogout() {
		// 清除用户登录信息
		if(app.userLogined != null) {
			// Id is zeroed and code blanked while the user name is kept; with no user logged in
			// nothing changes.
			app.LocalConfig.setUserId(0);
			app.LocalConfig.setUserName(app.userLogined.getUserName());
			app.LocalConfig.setUserCode("");
			app.LocalConfig.setIsLogin(false);
			app.LocalConfigServices.setSetting(app.LocalConfig);
			app.userLogined = null;
		}
	}

   //若退出activity时(返回键)为true，进入alert
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// isShow is reset on any back press; returning true consumes the key so the screen stays
		// while the alert is up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((MyApp) getApplication()).isShow = false;
			if(isShowExitAlert()){
				// The back key stops at the alert, so the screen stays until the user answers it.
				showExitAlert();
				return true;
			}
		}
	    System.out.println("onKeyDown----BaseActivity");
		// Otherwise the default back handling runs, which finishes the activity.
		return super.onKeyDown(keyCode, event);
	}


    //判断是否退出activity时(返回键)显示退出alert,比如HospitalChooseActivity一般退出
	public boolean isShowExitAlert(){
		// Three rules in order: the annotation sets the flag, HospitalChooseActivity always shows
		// the alert, and UserLoginActivity takes app.IsDoctorApp, overriding its annotation
		// because that line runs last.
		IsShowExitAlert isShowExitAlert = getClass().getAnnotation(IsShowExitAlert.class);
		boolean flag = isShowExitAlert != null;
		flag = getClass().equals(HospitalChooseActivity.class)  ? true : flag;//医院选择
		flag =  getClass().equals(UserLoginActivity.class)  ? app.IsDoctorApp : flag;//登录界面，登出时显示
		return flag;
	}
	//显示登出的alert
	public  void showExitLoginAlert() {
		showAlert(1);
	}

	//显示退出程序的alert
	private void showExitAlert() {
		showAlert(0);
	}

	// tag判断是显示退出程序的alert还是登出的alert
	private void showAlert(int tag) {
		// getContext climbs to the outermost parent so the dialog attaches to a window that has a
		// token.
		Context context = getContext(BaseTabActivity.this);//解决多层嵌套出现的no token问题
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		// The key listener returns false, so back still dismisses the dialog after isShow is
		// cleared.
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 在对话框中按返回键
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					app.isShow = false;
				}

				return false;
			}

		});
		Window window = dlg.getWindow();
		// 注意：此处一定要在show方法后面否则不生效
		window.setContentView(R.layout.activity_exit);
		final TextView alertTitleTV = (TextView) window.findViewById(R.id.alert_title);
		final TextView alertContentTV = (TextView) window.findViewById(R.id.alert_content);
		final Button alertOKBtn = (Button) window.findViewById(R.id.exit_yes_btn);
		final Button alertCancelBtn = (Button) window.findViewById(R.id.exit_no_btn);

		// tag 0 builds the quit-app prompt with two buttons; tag 1 builds the forced-logout notice
		// with only an OK button.
		switch (tag) {
			case 0: // 显示退出程序alert
				alertTitleTV.setText("退出应用");
				alertContentTV.setText("确定要退出应用吗？\n");
				// 确认点击事件
				alertOKBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
						// popAllActivity closes every activity that onCreate pushed onto the
						// manager.
						app.getActivityManager().popAllActivity();
					}
				});
				// 取消点击事件
				alertCancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				break;

			case 1: // 显示登出alert
				alertTitleTV.setText("提示");
				alertContentTV.setText("你的帐号在其他地方登录，请注意账号安全。");
				alertOKBtn.setText("确定");
				// With the cancel button hidden, the notice closes only through OK or back, and
				// both paths clear isShow.
				alertCancelBtn.setVisibility(View.GONE);// 取消隐藏

				// 确认点击事件
				final Context context2 = context;
				alertOKBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
						// Logout happens before login opens; isLoginReturn makes this screen
						// rebuild itself when it resumes after the new login.
						setUserLogout();// 加载登出的逻辑
						// 跳转到登录界面
						Intent intent = new Intent(context2, UserLoginActivity.class);
						startActivity(intent);
						isLoginReturn = true;
						// Clearing isShow lets a later forced logout show the notice again.
						app.isShow = false;
					}
				});
				break;

			default:
				break;
		}
	}


	/**
	 * 处理异常
	 *
	 * @param e
	 */
	public void DealException(Exception e) {
		// A null exception is ignored.
		if (e != null) {
			e.printStackTrace();
			Log.e(tag, e.getMessage()+Arrays.toString(e.getStackTrace()));
			// The error toast appears only in debug builds; the log line is always written.
			if (app.LocalConfig.getIsDebug())
				Notification("出错了,暂时不能打开 "+e.getMessage());
			// Screens that use the exit alert (annotated ones, hospital choice, and the login
			// screen in the doctor app) stay open after an error; every other screen finishes.
			if (!isShowExitAlert()) {
				finish();
			}
		}
	}


	protected void initView(){
		// With layout 0 no content view is set, titleTV stays null and setTitle does nothing.
		if(layout>0) {
			setContentView(layout);
			titleTV = (TextView) findViewById(R.id.tv_netease_top);
			setTitle();
		}
		// hid is refreshed even when no layout is set.
		hid = app.hospitalId;
	}
	/**清空新通知记录的方法,为了继承 **/
	public void clearNewNotice(){}
	/**
	 * Default only logs; subclasses load their data here, and it runs either from Create or from
	 * Resume after login.
	 */
	protected void initData(){
		Log.i(tag, "initData:" +Tools.getName(getClass()));
	};

	/**
	 * Adds this screen to allActivity and refreshes the shared network state; a state of 0 shows
	 * the network-error toast, and any other value clears paras.
	 */
	@Override
	public void init() {
		/** 加入ALLActivity **/
		TaskServiceManager.allActivity.add(this);
		/** 获取网络连接状态 **/
		MyApp.mNetWorkState = NetHelper.getNetworkState(this);
		if (MyApp.mNetWorkState == 0) {
			Notification(this.getText(R.string.error_network).toString());
		} else {
			// 清空Url
			paras.clear();
		}
	}

	/**
	 * Shows the forced-logout notice only when this is not the patient main screen,
	 * app.IsForceLogout is set and no notice is up; it then sets isShow and clears IsForceLogout
	 * so other screens do not stack notices. Otherwise the screen removes itself from allActivity.
	 */
	@Override
	public void refresh(Object... params) {
			final String activity = this.getClass().getName();

			if( !activity.equals(PatientMainBottomActivity.class.getName())
					&&  app.IsForceLogout && !app.isShow) {
				showExitLoginAlert();
                app.isShow = true;
				app.IsForceLogout = false;

			} else {
				TaskServiceManager.allActivity.remove(this);
			}
	}


	/**
	 * Empty default; called on each logged-in resume and when the badge receiver matches this
	 * screen.
	 */
	protected void checkNewNotice(){
	}

	/**
	 * Empty default called at the start of each Pause.
	 */
	protected void ClearNewData(){
	}

	/**
	 * BroadcastReceiver
	 *
	 */
	class BadgeViewReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// For a receiver registered on this activity, context is this activity, so
				// thisActivity is this screen's class name.
				if (intent.getAction().equals("com.belvetra.broadcast.badgeview")) {
					String activity = intent.getStringExtra("activity");
					String thisActivity = context.getClass().getName();
					Log.i("onReceive", "thisActivity:"+Tools.getName(context.getClass())+" activity:"+activity);
					boolean isDo = false;
					// 打开，注册的界面 thisActivity.equals(activity)
					if( (!Tools.IsNullOrWhiteSpace(activity) &&   thisActivity.equals(activity)) || activity.indexOf("," + thisActivity + ",") > -1  ){
						isDo = true;
					}

					// 主界面总是刷新
					if(thisActivity.equals(MainNewTopActivity.class.getName())
							|| thisActivity.equals(PatientMainBottomActivity.class.getName())
							|| thisActivity.equals(DoctorMainBottomActivity.class.getName())){
						isDo = true ;
					}

					if(isDo){
						checkNewNotice();
					}
				}
			} catch (Exception e) {
				DealException(e);
			}
		}
	}


	// 设置角标数字
	public void setBrage(BadgeView badge0, Integer count) {
		// A positive count shows the styled badge; anything else hides it.
		if(Tools.IsGreaterThanZero(count)){
			badge0.setBackgroundResource(R.drawable.tab_unread_bg);
			badge0.setTextSize(10);
			badge0.setGravity(Gravity.CENTER);
			badge0.setText(count.toString());
			badge0.show();
		}else {
			badge0.setVisibility(View.GONE);
		}
	}

	//根据实体对象获取标题
	protected void setTitle() {
		// The title comes from the app's shared adapter model, falling back to the app name when
		// the model or its title is null.
		if (titleTV != null) {
				if(app.getAdapterModel() != null && app.getAdapterModel().getTitle() != null){
					titleTV.setText(app.getAdapterModel().getTitle());
				}else{
					titleTV.setText(R.string.app_name);
				}
		}
	}

	/**
	 * 获取Context（不为null）
	 *
	 */
	public Context getContext(Activity context) {
		// Climbs at most two parent levels: an activity nested in a tab inside another tab host
		// returns the outer host. The result is never null because it starts from the given
		// activity.
		if (context.getParent() != null) {
			context = context.getParent();
		}
		if (context.getParent() != null) {
			context = context.getParent();
		}
		return context;
	}
	/**
	 * 获取Context（不为null）
	 *
	 */
	public Context getContext() {
		return getContext(this);
	}

	/** 城市下载 **/
	protected void downloadDataZipFile(IdConfig idConfig) {
		// Kept on the instance because the background task and onPostExecute read it later.
		this.idConfig = idConfig;
		String downFileName = Config.LOCATION_Download;
		AjaxParams params = new AjaxParams();//创建参数
		// Nothing happens, not even the dialog, unless the hospital id is positive.
		int hid = idConfig.getHospitalId();

		if (Tools.IsGreaterThanZero(hid)) {
			// setDownPara builds the local file name and fills the request params; the background
			// task recomputes the same path with null params.
			downFileName = Tools.setDownPara(downFileName, params, idConfig);
			File downloadFile = new File(downFileName);  //下载到这个路径
			FileAccess.MakeDir(Config.LOCATION_Download);

			Hospital hospital = app.hospitalServices.GetLocal(hid, hid);
			// The default URL comes from the hospital's site; a Website starting with http in any
			// case replaces it, joined as Website + "/" + the path.
			String url = app.baseClassServices.getWebSiteUrl(hospital, "/json/DBZIP/get");

			/** 设置自定义下载地址 **/
			if(!Tools.IsNullOrWhiteSpace(idConfig.Website) && idConfig.Website.toLowerCase().startsWith("http"))
				url = idConfig.Website + "/" + "/json/DBZIP/get";

			Log.i("downloadData", "downloadData:安装实例初始化中");
			// The dialog is reset to 0 and shown before the request starts.
			myDownloadProgressDialog.setProgressDialog(0);
			myDownloadProgressDialog.show();
			AFinalHttp fh = new AFinalHttp(app);
			fh.download(url,
					params, //这里是参数
					downloadFile.getAbsolutePath(),// 这里是下载的路径
					new MyAjaxCallBack<File>(app) {
						@Override
						public void onStart() {
							super.onStart();
							myDownloadProgressDialog.setMessage("正在初始化安装中,请稍候.");
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							// Long arithmetic keeps 100 * current from overflowing, e.g. current
							// 512000 of count 2048000 gives 25; a count of 0 would throw
							// ArithmeticException.
							myDownloadProgressDialog.setProgressDialog((int) (100L * current / count));
							// The cast applies to count before the division, so 2048000 bytes
							// shows as 2000K.
							myDownloadProgressDialog.setMessage("正在下载中,共 "+(int )count/1024+"K,已下载"+(int )current/1024+"K.");

						}
						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							enumDownState = EnumClass.EnumDownState.下载完成;
							myDownloadProgressDialog.setMessage("下载完成");
							// Unzip and import run off the main thread; progress and the result
							// come back through onProgressUpdate and onPostExecute.
							AsyncTask<HospitalAddAdapter.ViewHolder, Integer, Boolean> asyncTask = new AsyncTask<HospitalAddAdapter.ViewHolder, Integer, Boolean>() {
								@Override
								protected Boolean doInBackground(HospitalAddAdapter.ViewHolder... arg0) {
									boolean result = false;
									try {
										// Single-value progress codes: 10 unzip starting, 20 unzip
										// done, 100 finished. The three-value form (0, percent,
										// file count) marks each JSON import, and onProgressUpdate
										// tells the two apart by array length.
										publishProgress(10);
											MyThread.sleep(500);
											String downFileName = Tools.setDownPara(Config.LOCATION_Download,
													null, idConfig);
											File downloadFile = new File(downFileName);
											// 解压
											String unZipDir = app.baseClassServices
													.unZipData(downloadFile
															.getAbsolutePath());
											publishProgress(20);
											com.belvetra.android.common.myclass.MyThread.sleep(500);

											// 1.获取所有文件
											File[] files = new File(unZipDir)
													.listFiles();
											// An empty directory sets the packet-empty message.
											// step is 100 divided by the file count, so 3 files
											// report 0, 33 and 66 before 100; beyond 100 files
											// step becomes 0. A null listFiles result throws into
											// the catch below.
											if (files.length > 0) {
												int step = 100 / files.length;
												for (int i = 0; i < files.length; i++) {
													File file = files[i];
													// The lowercased name goes to the shared field for
													// the label, while the .json test uses the original
													// name, so a file ending in uppercase .JSON is not
													// imported.
													fileName = file.getName()
															.toLowerCase();
													if (file.getName()
															.endsWith(".json")) {
														// 获取并导入
														publishProgress(0,
																i * step,
																files.length);
														app.baseClassServices
																.importFromJsonFile(file);
														com.belvetra.android.common.myclass.MyThread.sleep(500);
													}
												}
												publishProgress(100);
												// The zip is deleted only on this success path.
												downloadFile.delete();
												result = true;
											} else {
												errorMsg = "数据包为空";
											}
									} catch (Exception e) {
										e.printStackTrace();
										// errorMsg keeps the exception message only when it is not
										// blank; otherwise it keeps its previous value.
										if(e != null && !Tools.IsNullOrWhiteSpace(e.getMessage())){
											errorMsg = e.getMessage();
										}
									}
									return result;
								}

								@Override
								protected void onProgressUpdate(Integer... values) {
									super.onProgressUpdate(values);
									// Codes between 20 and 100 exclusive are labelled as data
									// import.
									if (values.length == 1) {
										// 安装
										myDownloadProgressDialog.setProgressDialog(values[0]);
										if (values[0] == 10) {
											// 1.解压中
											state = enumDownState.正在解压.name();
										} else if (values[0] == 20) {
											// 2.解压完成
											state = enumDownState.解压完成.name();
										}  else if (values[0] > 20
												&& values[0] < 100) {
											// 3.导入数据
											state = enumDownState.开始导入数据.name();
										}else if (values[0] == 100) {
											// 4. 安装成功
											state = enumDownState.安装成功.name();
										}
									} else if (values.length == 3) {
										// The bar follows the percent in values[1], and the label
										// is chosen by which model name the lowercased file name
										// starts with. fileName is read when the update is
										// delivered, so the label reflects the latest file the
										// loop has reached.
										state = enumDownState.开始导入数据.name();
										// 循环
										myDownloadProgressDialog.setProgressDialog(values[1]);
										if (!Tools
												.IsNullOrWhiteSpace(fileName)) {
											/** 1.判断医院信息 **/
											if (fileName.startsWith(Tools.getName(Hospital.class)
													.toLowerCase())) {
												state = "正在导入医院数据";
												/** 2.判断栏目信息 **/
											} else if (fileName
													.startsWith(Tools.getName(
															Column.class)
															.toLowerCase())) {
												state = "正在导入栏目数据";
												/** 3.判断文章信息 **/
											} else if (fileName
													.startsWith(Tools.getName(
															Article.class)
															.toLowerCase())) {
												state = "正在导入文章数据";
												/** 4.判断科室信息 **/
											} else if (fileName
													.startsWith(Tools.getName(
															Department.class)
															.toLowerCase())) {
												state = "正在导入科室数据";
												/** 5.判断医生信息 **/
											} else if (fileName
													.startsWith(Tools.getName(
															Doctor.class)
															.toLowerCase())) {
												state = "正在导入医生数据";
												/** 6.判断疾病信息 **/
											} else if (fileName
													.startsWith(Tools.getName(
															Disease.class)
															.toLowerCase())) {
												state = "正在导入疾病数据";
												/** 7.判断出停诊信息 **/
											} else if (fileName
													.startsWith(Tools.getName(
															DailyScheduling.class)
															.toLowerCase())) {
												state = "正在导入出停诊数据";
												/** 8.判断设置信息 **/
											} else if (fileName
													.startsWith(EnumClass.EnumModuleType.Setting.name().toLowerCase())) {
												state = "正在导入设置数据";
											}
										}
									}
									// When no prefix matches, state keeps its previous label.
									myDownloadProgressDialog.setMessage(state
											+ "...");
								}

								@Override
								protected void onPostExecute(Boolean result) {
									super.onPostExecute(result);
									if (result != null && result) {
										try {
											int hid = idConfig.getHospitalId();
											int departmentId = idConfig.getDepartmentId();
											int doctorid = idConfig.getDoctorId();
											int diseaseId = idConfig.getDiseaseId();

											AdapterModel installAda = new AdapterModel();

												//从本地查记录信息显示
												if (Tools.IsGreaterThanZero(idConfig.getDiseaseId())) {
													Disease searcdisDisease = app.diseaseServices.GetLocal(hid, diseaseId);
													app.diseaseServices.Update(searcdisDisease.setIsFromLocal(true)); /** 实体对象进行修改 **/
													installAda = app.diseaseServices.getAdapterModel(searcdisDisease);

												} else if (Tools.IsGreaterThanZero(idConfig.getDoctorId())) {
													Doctor searcDoctor = app.doctorServices.GetLocal(hid, doctorid);
													app.doctorServices.Update(searcDoctor.setIsFromLocal(true));/** 实体对象进行修改 **/
													installAda = app.doctorServices.getAdapterModel(searcDoctor);

												} else if (Tools.IsGreaterThanZero(idConfig.getDepartmentId())) {
													Department searcDepartment = app.departmentServices.GetLocal(hid, departmentId);
													app.departmentServices.Update(searcDepartment.setIsFromLocal(true));/** 实体对象进行修改 **/
													installAda = app.departmentServices.getAdapterModel(searcDepartment);

												} else if (Tools.IsGreaterThanZero(idConfig.getHospitalId())) {
													Hospital searcHospital = app.hospitalServices.GetLocal(hid, hid);
													app.hospitalServices.Update(searcHospital.setIsFromLocal(true));/** 实体对象进行修改 **/
													installAda = app.hospitalServices.getAdapterModel(searcHospital);

												}
											// The new model is appended to the app's shared list.
											app.adapterModelList.add(installAda);

											// 安装成功
											com.belvetra.android.common.myclass.MyThread.sleep(500);
											Notification(enumDownState.安装成功.name());

											// 删除id
											File idJsonFile = new File(app
													.getFilesDir()
													+ "/id.json");
											if (idJsonFile.exists()) {
												idJsonFile.delete();
											}
											// 删除数据包
											String downFileName = Tools.setDownPara(
													Config.LOCATION_Download,
													null, idConfig);
											File downloadFile = new File(downFileName);
											if (downloadFile.exists()) {
												downloadFile.delete();
											}

											// Subclasses receive the model through PostExecute,
											// and ResumeAfter is rerun.
											PostExecute(result, installAda);
											ResumeAfter();
										} catch (Exception e) {
											e.printStackTrace();
											Log.w(
													"onPostExecute", e);
											Notification(enumDownState.安装失败.name()
															+ e.getMessage());
										}
									} else {
										Notification(enumDownState.安装失败.name() + "."+errorMsg);
									}
									// The dialog is dismissed on both success and failure.
									myDownloadProgressDialog.dismiss();
								}
							};
								asyncTask.execute();
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A null message becomes empty so the contains checks below cannot
							// throw.
							if (strMsg == null) {
								strMsg = "";
							}
							t.printStackTrace();
							enumDownState = EnumClass.EnumDownState.下载失败;
							// A message containing "stop" shows no toast; "download complete" and
							// the 404 and 500 codes each show their own toast, and other codes are
							// silent.
							if (strMsg.contains("stop")) {
							} else {
								if (strMsg.contains("download complete")) {
									Notification("已经下载。");
								} else {
									if (errorNo == 404) {
										Notification("未找到数据包，请稍后重新下载。");
									} else if (errorNo == 500) {
										Notification("服务器访问失败，请稍后重试。");
									}
								}
							}
							Log.i("FinalHttp",
									"FinalHttp:onFailure  errorNo:" + errorNo
											+ " strMsg:" + strMsg);
							myDownloadProgressDialog.dismiss();
						}
					});
			// Logged right after the download is started, since the request runs asynchronously.
			Log.i("FinalHttp", "FinalHttp:" + url + "?"
					+ params.getParamString());
		}
	}
	/**
	 * Empty hook called after a successful install with the installed model.
	 */
	protected void PostExecute(Boolean result, AdapterModel adapterModel){}

}
