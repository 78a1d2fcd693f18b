/*
 * Base screen that the app's activities extend. It wraps each Android lifecycle callback and UI
 * listener in try/catch, logs it, and forwards it to an overridable capitalized hook (Create,
 * Resume, Click and so on), sending any failure to DealException. Screens annotated with IsLogin
 * are sent to UserLoginActivity while no user is logged in; the isLoginStarted and isLoginReturn
 * flags let onCreate and onResume open that screen once and rebuild the view and data after the
 * user returns. A badge broadcast, registered in onCreate and unregistered in Destroy, names
 * activity classes whose checkNewNotice should run. The class also shows the exit and
 * forced-logout dialogs, writes login state into the shared config, and downloads, unpacks and
 * imports a data zip, then hands the chosen entity to PostExecute.
 */
package com.belvetra.android.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.CompoundButton;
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
import com.belvetra.android.ui.activity.common.MainSettingActivity;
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
import com.belvetra.android.ui.module.SlipButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;

/**
 * Suppresses the lint warning for an Activity subclass that has no manifest entry of its own.
 */
@SuppressLint("Registered")
public class BaseActivity extends Activity implements IActivity, View.OnClickListener,
		SlipButton.OnChangedListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Application object, cast in onCreate. It holds the state shared by all screens, such as
	 * userLogined, LocalConfig, hospitalId and the service objects.
	 */
	protected MyApp app;
	/**
	 * Built from app in onCreate. Because it is named like android.util.Log, every Log.i, Log.e
	 * and Log.w call in this class goes to this logger.
	 */
	protected ALog Log;
	/**
	 * Receiver registered in onCreate and unregistered in Destroy, so its lifetime matches the
	 * activity.
	 */
	protected BadgeViewReceiver receiver;
	protected IntentFilter filter;
	protected Button btn_leftTop,btn_rightTop;
	protected TextView tv_head;
	/**
	 * True when the runtime subclass carries the IsLogin annotation. It is read in Create and
	 * onResume to force the login screen.
	 */
	protected boolean isNeedlogin;
	/**
	 * Set whenever the login screen is launched from this activity. The next Resume that runs
	 * while logged in rebuilds the view and data once, then clears it.
	 */
	protected boolean isLoginReturn;
	protected AQuery aQuery;
	protected TextView titleTV = null;
	protected AdapterModel adapterModel = new AdapterModel();
	/**
	 * Layout resource id that subclasses assign before initView runs. While it stays 0, initView
	 * sets no content view and titleTV stays null.
	 */
	protected int layout = 0;
	/**
	 * Reused by Create and onResume to start the login screen.
	 */
	protected Intent intent = new Intent();
	/**
	 * Request parameters, cleared by init only when a network is available.
	 */
	protected List<NameValuePair> paras = new ArrayList<NameValuePair>();
	protected Task task = new Task();
	String tag = "BaseActivity";
	protected CustomProgressDialog customProgressDialog;
	protected HashMap<?, ?> paramHashMap;
	/**
	 * A subclass sets this, usually inside its ClearNewData hook, to make Pause broadcast that
	 * this screen's new data was cleared.
	 */
	protected boolean isClearNewData = false;
	protected int VersionCode = 0;
	protected String VersionNumber = null;
	protected boolean IsForceUpdate = false;
	protected String FileAddress = null;
	protected String UpdateContent = null;
	/**
	 * Copy of app.hospitalId taken in initView, after the doctor app has reloaded that id from the
	 * saved config.
	 */
	protected int hid = 0;
	/**
	 * Lowercased name of the file being imported. doInBackground writes it on the worker thread
	 * and onProgressUpdate reads it on the UI thread to choose the status text.
	 */
	protected String fileName;
	/**
	 * Updated by the download callbacks to the completed or failed state.
	 */
	protected EnumClass.EnumDownState enumDownState = EnumClass.EnumDownState.正在安装;
    protected DownloadProgressDialog myDownloadProgressDialog;
    /**
     * Reason for a failed import, filled by the background task and appended to the failure toast.
     */
    protected String errorMsg = "";
    /**
     * Status text shown before "..." in the download dialog; onProgressUpdate chooses it.
     */
    protected String state;
    protected String handleMessageString;
    /**
     * Identifiers of the package being installed. downloadDataZipFile stores them here so the
     * background task and onPostExecute can read them later.
     */
    IdConfig idConfig;
    /**
     * Set by Create when it has already opened the login screen, so the onResume that follows does
     * not open a second one.
     */
    private boolean isLoginStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation, app and Log are set before super.onCreate, so every later step and the
		// exception handler can use the logger and the app.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 全局设置只能竖屏
			app = (MyApp) getApplication();
			Log = new ALog(app);
			Log.i(tag, getLocalClassName() + " " + "onCreate");

			// 实例化广播
			receiver = new BadgeViewReceiver();
			IntentFilter filter = new IntentFilter();
			// 设置接收广播的类型
			filter.addAction("com.belvetra.broadcast.badgeview");
			// 动态注册：调用Context的registerReceiver（）方法
			registerReceiver(receiver, filter);
			// super.onCreate runs after the receiver is registered but before anything that
			// depends on the activity being created.
			super.onCreate(savedInstanceState);
			// Pushed onto the app's activity stack; the exit dialog's popAllActivity closes
			// everything pushed here.
			app.getActivityManager().pushActivity(this);
			aQuery = new AQuery(this);
			// Method tracing needs both the debug flag and the tracing flag. onDestroy stops it
			// under the same pair of checks.
			if (app.LocalConfig.getIsDebug()&&app.LocalConfig.getIsMethodTracingValue()) {
				Debug.startMethodTracing(Config.LOCATION_Log
						+ Tools.getName(getClass()));
			}
			IsLogin isLogin = getClass().getAnnotation(IsLogin.class);
			// A missing annotation gives null, which leaves login optional for this screen.
			isNeedlogin = isLogin == null ? false : true;
			// Built with getContext(this), so a screen nested inside a parent activity attaches
			// the dialog to its top-level parent.
			myDownloadProgressDialog = new DownloadProgressDialog(getContext(this),
                    "");
			// Create runs last, once the app, logger, receiver and dialog all exist, so subclass
			// setup can use any of them.
			Create();
		} catch (Exception e) {
			// Any failure during setup goes to DealException, which also finishes the screen
			// unless it is one of the exit-alert screens.
			DealException(e);
		}
	}

	/**
	 * 开始活动
	 */
	@Override
	protected void onStart() {
		Log.i(tag, getLocalClassName() + " " + "onStart");
		try {
			super.onStart();
			Start();
		} catch (Exception e) {
			DealException(e);
		}
	}

	/**
	 * 已显示活动
	 */
	@Override
	protected void onResume() {
		try {
			Log.i(tag, getLocalClassName() + " " + "onResume");
			super.onResume();
			// Trace for a protected screen opened while logged out: Create starts the login screen
			// and sets isLoginStarted, so the first onResume only resets the flag. If the user
			// later comes back still logged out, the flag is false and the login screen opens
			// again. Once someone is logged in, the else branch runs and Resume rebuilds the view.
			if (isNeedlogin && !IsLogin()) {
				if (!isLoginStarted) {
					intent = new Intent(this, UserLoginActivity.class);
					startActivity(intent);
				}
				isLoginStarted = false;
				isLoginReturn = true;
			} else {
				// The three hooks run in order, and only for screens that can be shown:
				// ResumeBefore, then Resume with its rebuild and notice check, then ResumeAfter.
				ResumeBefore();
				Resume();
				ResumeAfter();
			}
		} catch (Exception e) {
			DealException(e);
		}
	}

	/**
	 * 重显示动态
	 */
	@Override
	protected void onRestart() {
		Log.i(tag, getLocalClassName() + " " + "onRestart");
		try {
			super.onRestart();
			Restart();
		} catch (Exception e) {
			DealException(e);
		}
	}

	/**
	 * 暂停活动
	 */
	@Override
	protected void onPause() {
		Log.i(tag, getLocalClassName() + " " + "onPause");
		try {
			super.onPause();
			Pause();
		} catch (Exception e) {
			DealException(e);
		}
	}

	/**
	 * 停止活动
	 */
	@Override
	protected void onStop() {
		Log.i(tag, getLocalClassName() + " " + "onStop");
		try {
			super.onStop();
			Stop();
		} catch (Exception e) {
			DealException(e);
		}
	}

	/**
	 * 销毁活动
	 */
	@Override
	protected void onDestroy() {
		Log.i(tag, getLocalClassName() + " " + "onDestroy");
		try {
			// Destroy runs after super.onDestroy; the receiver is unregistered there.
			super.onDestroy();
			Destroy();
			if (app.LocalConfig.getIsDebug() &&  app.LocalConfig.getIsMethodTracingValue()) {
				Debug.stopMethodTracing();
			}
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Each listener forwards to its capitalized hook inside try/catch, so an exception in
			// a subclass handler reaches DealException instead of crashing the app.
			Click(v);
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	public void OnChanged(boolean CheckState) {
		try {
			Changed(CheckState);
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			CheckedChanged(buttonView, isChecked);
		} catch (Exception e) {
			DealException(e);
		}
	}

	protected void Create() {
		// initView runs first, so the layout is set even when the login screen is launched.
		initView();
		if (isNeedlogin && !IsLogin()) {
			intent.setClass(this, UserLoginActivity.class);
			startActivity(intent);
			isLoginStarted = true;
			isLoginReturn = true;
		} else {
			// Data loads only when no login is required or a user exists. Otherwise Resume loads
			// it later, through the isLoginReturn path.
			initData();
		}
	}

	protected void Start() {
	}

	protected void Restart() {

	}

	protected void Resume() {
		// After returning from login the view is rebuilt and its data loaded once, then the flag is
		// cleared so later resumes do not rebuild it.
		if (isLoginReturn) {
			initView();
			initData();
			isLoginReturn = false;
		}
		// Runs on every resume that passes the login check. It does nothing here, and subclasses
		// override it to refresh their badges.
		checkNewNotice();
	}

	protected void ResumeBefore() {
	}

	protected void ResumeAfter() {
	}

	protected void Pause() {
		// The hook runs before the flag is checked, so a subclass can set isClearNewData inside
		// ClearNewData and have the broadcast go out on this same pause.
		ClearNewData();
		if (isClearNewData) {
			Intent intent = new Intent();
			// The extra holds this class name, so the receivers of this screen and of the main
			// screens call checkNewNotice.
			intent.putExtra("activity", getClass().getName());
			intent.setAction("com.belvetra.broadcast.badgeview");
			app.sendBroadcast(intent);
		}
	}

	protected void Stop() {

	}

	protected void Destroy() {
		// A subclass that overrides Destroy must call super, or the receiver registered in
		// onCreate stays registered.
		unregisterReceiver(receiver);
	}

	public void Click(View v) {

	}

	public void Changed(boolean CheckState) {

	}

	public void CheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	protected void Notification(String msg) {
		// Shortcut that shows the normal-style toast.
		Notification(msg, EnumClass.EnumNotificationStyle.normal);
	}

	protected void Notification(String msg,
			EnumClass.EnumNotificationStyle style) {
		// Null or empty messages show nothing.
		if (msg == null || "".equals(msg)) {
			return;
		}
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_LONG);
		// middle centres the toast. middleWithIcon also centres it and inserts the hospital logo
		// as the first child of the toast's LinearLayout. Every other style shows the toast at the
		// system's default position.
		switch (style) {
		case middle:
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case middleWithIcon:
			toast.setGravity(Gravity.CENTER, 0, 0);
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

	public boolean IsLogin() {
		// A user counts as logged in exactly when app.userLogined is non-null; setUserLogout sets
		// it back to null.
		return app.userLogined != null;
	}

	/**
	 * Requires app.userLogined to be set already. It copies the id, name and code into the config,
	 * plus the hospital id in the doctor app, saves the config, stamps the login date, writes the
	 * user to the database and broadcasts this class name to trigger badge refreshes.
	 */
	public void setUserLogin() {
		app.LocalConfig.setUserId(app.userLogined.getUserId());
		app.LocalConfig.setUserName(app.userLogined.getUserName());
		app.LocalConfig.setUserCode(app.userLogined.getUserCode());
		app.LocalConfig.setIsLogin(true);
		if (app.IsDoctorApp) {
			app.LocalConfig.setUserHospitalId(app.userLogined.getHospitalId());
			app.hospitalId = app.userLogined.getHospitalId();
		}
		app.LocalConfigServices.setSetting(app.LocalConfig);
		app.userLogined.setLastLoginDate(new Date());
		app.userServices.SynchronyData2DB(app.userLogined);
		Intent intent = new Intent();
		intent.putExtra("activity", this.getClass().getName());
		intent.setAction("com.belvetra.broadcast.badgeview");
		app.sendBroadcast(intent);
	}

	public void setUserLogout() {
		// Does nothing when no user is logged in.
		if (app.userLogined != null) {
			// Deletes every locally stored application-use record before the account fields are
			// reset.
			app.mobileApplicationUseServices.Delete(app.mobileApplicationUseServices.GetLocalList().list);
			app.LocalConfig.setUserId(0);
			// The user name is kept while the id becomes 0 and the code is cleared, so the saved
			// name is still there after logout.
			app.LocalConfig.setUserName(app.userLogined.getUserName());
			app.LocalConfig.setUserCode("");
			app.LocalConfig.setIsLogin(false);
			app.LocalConfigServices.setSetting(app.LocalConfig);
			app.userLogined = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 监听到是返回按钮，实现退出功能
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key resets the shared dialog-showing flag, whether or not the exit alert
			// follows.
			app.isShow = false;
			// The back key stops at the alert, so the screen stays until the user answers it.
			if (isShowExitAlert()) {
				showExitAlert();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 返回时是否弹出退出提示
	public boolean isShowExitAlert() {
		boolean isLoginActivity = false;
		IsShowExitAlert isShowExitAlert = getClass().getAnnotation(
				IsShowExitAlert.class);
		isLoginActivity = isShowExitAlert != null ? true : isLoginActivity;
		isLoginActivity = getClass().equals(HospitalChooseActivity.class) ? true
				: isLoginActivity;
		isLoginActivity = getClass().equals(UserLoginActivity.class)
				&& (app.IsDoctorApp || app.IsBaiEApp) ? true : isLoginActivity;
		isLoginActivity = getClass().equals(MainSettingActivity.class)
				&& app.IsDoctorApp ? true : isLoginActivity;
		return isLoginActivity;
	}

	public void showExitLoginAlert() {
		// Shows the dialog used when the account has been forcibly logged out.
		showAlert(1);
	}

	// 退出程序
	private void showExitAlert() {
		showAlert(0);
	}

	/**
	 * tag 0 builds the exit-app dialog and tag 1 the forced-logout notice. Any other value keeps
	 * the layout's own texts and leaves the buttons without listeners.
	 */
	private void showAlert(int tag) {
		final Context context = getContext(this);
		final AlertDialog dlg = new AlertDialog.Builder(context).create();// 弹出提示框
		// The custom layout is set on the window after show, so the AlertDialog's own content
		// setup does not replace it.
		dlg.show();
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back resets app.isShow, and returning false lets the dialog handle the key and
				// cancel itself.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					app.isShow = false;
				}
				return false;
			}
		});
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_exit);
		TextView alertTitleTV = (TextView) window.findViewById(R.id.alert_title);
		TextView alertContentTV = (TextView) window
				.findViewById(R.id.alert_content);
		Button alertOKBtn = (Button) window.findViewById(R.id.exit_yes_btn);
		Button alertCancelBtn = (Button) window.findViewById(R.id.exit_no_btn);
		switch (tag) {
		// 退出
		case 0:
			// 为确认按钮添加事件,执行退出应用操作
			alertTitleTV.setText("退出应用");
			alertContentTV.setText("确定要退出应用吗？\n");
			alertOKBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
					// Closes every activity on the app's stack, which ends the app's screens.
					app.getActivityManager().popAllActivity();
				}
			});
			alertCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			break;
		// 退出登录
		case 1:
			alertTitleTV.setText("提示");
			alertContentTV.setText("你的帐号在其他地方登录，请注意账号安全。");
			alertOKBtn.setText("确定");
			// Only the OK button is left, so the user has to acknowledge the notice.
			alertCancelBtn.setVisibility(Button.GONE);
			alertOKBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
					// Logs out, opens the login screen, and marks isLoginReturn so this screen
					// rebuilds when it resumes. Resetting app.isShow lets a later forced-logout
					// alert appear.
					setUserLogout();
					Intent intent = new Intent(context, UserLoginActivity.class);
					startActivity(intent);
					isLoginReturn = true;
					app.isShow = false;
				}
			});
			break;
		}
	}

	/**
	 * Every error is logged with its stack trace, and a toast is shown only in debug mode. The
	 * screen is then finished unless isShowExitAlert is true, so root screens stay open after an
	 * error.
	 */
	public void DealException(Exception exception) {
		if (exception != null) {
			exception.printStackTrace();
			Log.e(tag, exception.getMessage()
					+ Arrays.toString(exception.getStackTrace()));
			if (app.LocalConfig.getIsDebug()) {
				Notification("出错了,暂时不能打开 " + exception.getMessage());
			}
			if (!isShowExitAlert()) {
				this.finish();
			}
		}
	}

	protected void initView() {
		// Layout and title view are set only when a subclass has assigned layout.
		if (layout > 0) {
			setContentView(layout);
			titleTV = (TextView) findViewById(R.id.tv_netease_top);
		}
		// The doctor app reloads the hospital id from the saved config on every initView,
		// overwriting app.hospitalId.
		if (app.IsDoctorApp) {
			app.hospitalId = app.LocalConfig.getUserHospitalId();
		}
		hid = app.hospitalId;
	}

	protected void checkNewNotice() {

	}

	public void clearNewNotice() {

	}

	protected void initData() {
		// Runs setTitle after initView has found titleTV, so the default title can be applied.
		setTitle();
		Log.i(tag, "initData:" + Tools.getName(getClass()));
	}

	@Override
	public void init() {
		// Adds this screen to the list that receives refresh calls, then stores the current
		// network state. State 0 shows the network error toast; any other state clears the request
		// parameters.
		TaskServiceManager.allActivity.add(this);
		MyApp.mNetWorkState = NetHelper.getNetworkState(this);
		if (MyApp.mNetWorkState == 0) {
			Notification(getText(R.string.error_network).toString());
		} else {
			this.paras.clear();
		}
	}

	@Override
	public void refresh(Object... param) {
		// 强制退出登录
		if (getClass().getName().equals(PatientMainBottomActivity.class.getName())
				|| !app.IsForceLogout
				|| app.isShow) {
			TaskServiceManager.allActivity.remove(this);
		} else {
			showExitLoginAlert();
			app.isShow = true;
			app.IsForceLogout = false;
		}
	}

	protected void ClearNewData() {

	}

	/**
	 * Inner receiver, so it can call this activity's checkNewNotice and DealException.
	 */
	class BadgeViewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(
						"com.belvetra.broadcast.badgeview")) {
					String activity = intent.getStringExtra("activity");
					// Context is the activity the receiver was registered with, so this is the
					// class name of this screen.
					String thisActivity = context.getClass().getName();
					Log.i("onReceive",
							"thisActivity:" + Tools.getName(context.getClass())
									+ " activity:" + activity);
					boolean isDo = false;
					// The extra matches either by being exactly this class name or by containing
					// it between commas. For example, ",a.B,c.D," matches screen c.D.
					if (!Tools.IsNullOrWhiteSpace(activity) && thisActivity.equals(activity)
							|| activity.indexOf("," + thisActivity + ",") > -1) {
						isDo = true;
					}
					// The main screens refresh on every badge broadcast, whatever the extra says.
					if (thisActivity.equals(MainNewTopActivity.class.getName())
							|| thisActivity.equals(PatientMainBottomActivity.class.getName())
							|| thisActivity.equals(DoctorMainBottomActivity.class.getName())) {
						isDo = true;
					}
					if (isDo) {
						checkNewNotice();
					}
				}
			} catch (Exception ex) {
				DealException(ex);
			}
		}
	}

	/**
	 * Example: unreadNumber 3 shows a centred badge reading "3". Null, zero or negative values
	 * hide the badge with GONE.
	 */
	public void setBrage(BadgeView badge, Integer unreadNumber) {
		if (Tools.IsGreaterThanZero(unreadNumber)) {
			badge.setBackgroundResource(R.drawable.tab_unread_bg);
			badge.setTextSize(10);
			badge.setGravity(Gravity.CENTER);
			badge.setText(unreadNumber.toString());
			badge.show();
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	protected void setTitle() {
		// A default title is applied only when the title view exists and its text is empty, so
		// text set by a subclass is kept.
		if (titleTV != null) {
			if ("".equals(titleTV.getText().toString())) {
				titleTV.setText(R.string.app_name);
			}
		}
	}

	/**
	 * Climbs at most two parent levels. For example, a screen inside a tab host that is itself
	 * inside another parent returns the outer parent. Dialogs use this result so they attach to
	 * the top-level window.
	 */
	public Context getContext(Activity context) {
		if (context.getParent() != null) {
			context = context.getParent();
		}
		if (context.getParent() != null) {
			context = context.getParent();
		}
		return context;
	}

	public Context getContext() {
		 return getContext(this);
	}

    /**
     * Does nothing when the hospital id is not greater than zero. Otherwise setDownPara builds the
     * local file path from idConfig and fills the request parameters.
     */
    protected void downloadDataZipFile(IdConfig idConfig) {
        this.idConfig = idConfig;
        String downFileName = Config.LOCATION_Download;
        AjaxParams params = new AjaxParams();
        int hid = idConfig.getHospitalId();
        if (Tools.IsGreaterThanZero(hid)) {
            downFileName = Tools.setDownPara(downFileName, params, idConfig);
            final File downloadFile = new File(downFileName);
            FileAccess.MakeDir(Config.LOCATION_Download);
            Hospital hospital = app.hospitalServices.GetLocal(hid, hid);
            // The URL comes from the stored hospital's website. It is replaced when
            // idConfig.Website starts with "http", ignoring case.
            String url = app.baseClassServices.getWebSiteUrl(hospital,
                    "/json/DBZIP/get");
            if (!Tools.IsNullOrWhiteSpace(idConfig.Website) && idConfig.Website.toLowerCase().startsWith("http")) {
                url = idConfig.Website + "/" + "/json/DBZIP/get";
            }
            Log.i("downloadData", "downloadData:安装实例初始化中");
            // Dialog opens at 0 before the request starts; the callbacks below update it and close
            // it.
            myDownloadProgressDialog.setProgressDialog(0);
            myDownloadProgressDialog.show();
            AFinalHttp fh = new AFinalHttp(app);
            fh.download(url, params, downloadFile.getAbsolutePath(),
                    new MyAjaxCallBack<File>(app) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            myDownloadProgressDialog.setMessage("正在初始化安装中,请稍候.");
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            // Example: count 2048000 and current 512000 give progress 25 and a
                            // message reporting 2000K in total and 500K downloaded.
                            super.onLoading(count, current);
                            myDownloadProgressDialog
                                    .setProgressDialog((int) (current * 100 / count));
                            myDownloadProgressDialog.setMessage("正在下载中,共 " + ((int) count / 1024)
                                    + "K,已下载" + ((int) current / 1024) + "K.");
                        }

                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            enumDownState = EnumClass.EnumDownState.下载完成;
                            myDownloadProgressDialog.setMessage("下载完成");
                            // 解压到本地
                            AsyncTask<HospitalAddAdapter.ViewHolder, Integer, Boolean> asyncTask = new AsyncTask<HospitalAddAdapter.ViewHolder, Integer, Boolean>() {

                                @Override
                                protected Boolean doInBackground(
                                        HospitalAddAdapter.ViewHolder... params) {
                                    boolean result = false;
                                    try {
                                        publishProgress(10);
                                        MyThread.sleep(500);
                                        // The zip path is built again from idConfig with null
                                        // params, giving the same file that was just downloaded.
                                        String downFileName = Tools.setDownPara(Config.LOCATION_Download, null,
                                                idConfig);
                                        File downloadFile = new File(downFileName);
                                        String unZipDir = app.baseClassServices.unZipData(downloadFile.getAbsolutePath());
                                        publishProgress(20);
                                        MyThread.sleep(500);
                                        // Example: four entries give step 25, so the JSON files
                                        // report progress 0, 25, 50 and 75, then 100. Non-JSON
                                        // entries are skipped but still use up their index. An
                                        // empty folder sets errorMsg and returns false.
                                        File[] files = new File(unZipDir).listFiles();
                                        if (files.length > 0) {
                                            int step = 100 / files.length;
                                            for (int i = 0; i < files.length; i++) {
                                                File file = files[i];
                                                fileName = file.getName().toLowerCase();
                                                if (file.getName().endsWith(".json")) {
                                                    // Three values mark an import step: the percent,
                                                    // then the total file count.
                                                    publishProgress(0, i * step,
                                                            files.length);
                                                    app.baseClassServices
                                                            .importFromJsonFile(file);
                                                    MyThread.sleep(500);
                                                }
                                            }
                                            publishProgress(100);
                                            // Zip is removed once every JSON file has been
                                            // imported.
                                            downloadFile.delete();
                                            result = true;
                                        } else {
                                            errorMsg = "数据包为空";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Exception message, when present, becomes errorMsg;
                                        // result stays false.
                                        if (e != null && !Tools.IsNullOrWhiteSpace(e.getMessage())) {
                                            errorMsg = e.getMessage();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onProgressUpdate(Integer... values) {
                                    super.onProgressUpdate(values);
                                    if (values.length == 1) {
                                        myDownloadProgressDialog
                                                .setProgressDialog(values[0]);
                                        if (values[0] == 10) {
                                            state = EnumClass.EnumDownState.正在解压.name();
                                        } else if (values[0] == 20) {
                                            state = EnumClass.EnumDownState.解压完成.name();
                                        } else if (values[0] > 20 && values[0] < 100) {
                                            state = EnumClass.EnumDownState.开始导入数据.name();
                                        } else if (values[0] == 100) {
                                            state = EnumClass.EnumDownState.安装成功.name();
                                        }
                                    } else if (values.length == 3) {
                                        state = EnumClass.EnumDownState.开始导入数据.name();
                                        myDownloadProgressDialog
                                                .setProgressDialog(values[1]);
                                        if (!Tools.IsNullOrWhiteSpace(fileName)) {
                                            if (fileName.startsWith(Tools.getName(Hospital.class)
                                                    .toLowerCase())) {
                                                state = "正在导入医院数据";
                                            } else if (fileName
                                                    .startsWith(Tools.getName(Column.class)
                                                            .toLowerCase())) {
                                                state = "正在导入栏目数据";
                                            } else if (fileName
                                                    .startsWith(Tools.getName(
                                                            Article.class)
                                                            .toLowerCase())) {
                                                state = "正在导入文章数据";
                                            } else if (fileName
                                                    .startsWith(Tools.getName(
                                                            Department.class)
                                                            .toLowerCase())) {
                                                state = "正在导入科室数据";
                                            } else if (fileName
                                                    .startsWith(Tools.getName(Doctor.class)
                                                            .toLowerCase())) {
                                                state = "正在导入医生数据";
                                            } else if (fileName
                                                    .startsWith(Tools.getName(
                                                            Disease.class)
                                                            .toLowerCase())) {
                                                state = "正在导入疾病数据";
                                            } else if (fileName
                                                    .startsWith(Tools.getName(
                                                            DailyScheduling.class)
                                                            .toLowerCase())) {
                                                state = "正在导入出停诊数据";
                                            } else if (fileName
                                                    .startsWith(EnumClass.EnumModuleType.Setting
                                                            .name().toLowerCase())) {
                                                state = "正在导入设置数据";
                                            }
                                        }
                                    }
                                    // When no branch matched, state keeps its previous text.
                                    myDownloadProgressDialog
                                            .setMessage(state + "...");
                                }

                                @Override
                                protected void onPostExecute(
                                        Boolean result) {
                                    super.onPostExecute(result);
                                    // Most specific id wins: disease, then doctor, then
                                    // department, then hospital. For example, doctorId 5 with
                                    // diseaseId 0 takes the doctor branch. The entity is marked as
                                    // local, and its adapter model is added to the app list.
                                    if (result != null && result) {
                                        try {
                                            int hid = idConfig.getHospitalId();
                                            int departmentId = idConfig.getDepartmentId();
                                            int doctorid = idConfig.getDoctorId();
                                            int diseaseId = idConfig.getDiseaseId();
                                            AdapterModel ada = new AdapterModel();
                                            if (Tools.IsGreaterThanZero(idConfig.getDiseaseId())) {
                                                Disease localDisease = app.diseaseServices
                                                        .GetLocal(hid,
                                                                diseaseId);
                                                app.diseaseServices
                                                        .Update(localDisease
                                                                .setIsFromLocal(true));
                                                ada = app.diseaseServices
                                                        .getAdapterModel(localDisease);
                                            } else if (Tools.IsGreaterThanZero(idConfig
                                                    .getDoctorId())) {
                                                Doctor doctor = app.doctorServices
                                                        .GetLocal(hid,
                                                                doctorid);
                                                app.doctorServices
                                                        .Update(doctor
                                                                .setIsFromLocal(true));
                                                ada = app.doctorServices
                                                        .getAdapterModel(doctor);
                                            } else if (Tools.IsGreaterThanZero(idConfig
                                                    .getDepartmentId())) {
                                                Department localDepartment = app.departmentServices
                                                        .GetLocal(hid,
                                                                departmentId);
                                                app.departmentServices
                                                        .Update(localDepartment
                                                                .setIsFromLocal(true));
                                                ada = app.departmentServices
                                                        .getAdapterModel(localDepartment);
                                            } else if (Tools.IsGreaterThanZero(idConfig
                                                    .getHospitalId())) {
                                                Hospital hospital = app.hospitalServices
                                                        .GetLocal(hid,
                                                                hid);
                                                app.hospitalServices
                                                        .Update(hospital
                                                                .setIsFromLocal(true));
                                                ada = app.hospitalServices
                                                        .getAdapterModel(hospital);
                                            }
                                            app.adapterModelList.add(ada);
                                            MyThread.sleep(500);
                                            Notification(EnumClass.EnumDownState.安装成功.name());
                                            // Removes id.json from the app files folder and the
                                            // zip again, so no leftover files stay behind after a
                                            // successful install.
                                            File downFile = new File(app.getFilesDir()
                                                    + "/id.json");
                                            if (downFile.exists()) {
                                                downFile.delete();
                                            }
                                            String downFileName = Tools.setDownPara(Config.LOCATION_Download, null,
                                                    idConfig);
                                            File downloadFile = new File(downFileName);
                                            if (downloadFile.exists()) {
                                                downloadFile.delete();
                                            }
                                            // Subclass hook runs with the result and the new
                                            // adapter model, then ResumeAfter lets the screen
                                            // refresh.
                                            PostExecute(result, ada);
                                            ResumeAfter();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.w("onPostExecute", e);
                                            Notification(EnumClass.EnumDownState.安装失败.name()
                                                    + e.getMessage());
                                        }
                                    } else {
                                        // Failure toast includes errorMsg from the background
                                        // task.
                                        Notification(EnumClass.EnumDownState.安装失败.name() + "." + errorMsg);
                                    }
                                    // Dialog closes on success and on failure alike.
                                    myDownloadProgressDialog.dismiss();
                                }

                            };
                            asyncTask
                                    .execute(new HospitalAddAdapter.ViewHolder[0]);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Null message becomes empty, so the contains checks below can run.
                            if (strMsg == null) {
                                strMsg = "";
                            }
                            t.printStackTrace();
                            enumDownState = EnumClass.EnumDownState.下载失败;
                            // Messages containing "stop" get no toast. "download complete" reports
                            // the file as already downloaded, 403 and 500 have their own messages,
                            // and other codes are only logged.
                            if (!strMsg.contains("stop")) {
                                if (strMsg.contains("download complete")) {
                                    Notification("已经下载。");
                                } else if (errorNo == 403) {
                                    Notification("服务器尚未开通手机端服务，");
                                } else if (errorNo == 500) {
                                    Notification("数据包下载出现问题，请稍后重试。");
                                }
                            }
                            Log.i("FinalHttp", "FinalHttp:onFailure  errorNo:"
                                    + errorNo + " strMsg:" + strMsg);
                            myDownloadProgressDialog.dismiss();
                        }
                    });
            // Logs the URL and parameters right after the download starts, before any callback has
            // run.
            Log.i("FinalHttp", "FinalHttp:" + url + "?" + params.getParamString());
        }
    }

    /**
     * Hook called only after a successful install, with result true and the adapter model of the
     * installed entity; it does nothing here.
     */
    protected void PostExecute(Boolean result, AdapterModel ada) {
    }

}
