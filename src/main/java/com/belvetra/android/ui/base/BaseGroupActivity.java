/*
 * Base for activity groups: the lifecycle callbacks and onClick forward to overridable hooks
 * (Create, Start, Resume, Pause, Stop, Destroy, Click) inside try blocks that pass failures to
 * DealException. Screens annotated with IsLogin open the login screen instead of loading data
 * while no user is logged in, and the isLoginStarted and isLoginReturn flags make a later
 * logged-in resume rebuild view and data. A receiver registered in onCreate calls checkNewNotice
 * on badge broadcasts, which Pause and setUserLogin send. It also drives the exit and
 * forced-logout prompts and downloadDataZipFile, which downloads, unzips and imports a data
 * package before calling PostExecute.
 */
package com.belvetra.android.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.belvetra.android.common.util.EnumClass.EnumDownState;
import com.belvetra.android.common.util.EnumClass.EnumModuleType;
import com.belvetra.android.common.util.EnumClass.EnumNotificationStyle;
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
import com.belvetra.android.ui.adapter.HospitalAddAdapter.ViewHolder;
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

@SuppressLint("Registered")
public class BaseGroupActivity extends ActivityGroup implements IActivity, OnClickListener {
	protected TextView titleTV = null;

	/** 应用程序 */
	protected MyApp app;
	protected String handleMessageString;
	/** 本地日志 */
	protected ALog Log;
	/** body */
	protected AdapterModel adapterModel = new AdapterModel();
	/** layout资源id */
	protected int layout = 0;
	/** 返回 */
	protected Button btn_leftTop;
	/** 完成 */
	protected Button btn_rightTop;
	/** 标题 */
	protected TextView tv_head;

	/**
	 * Reassigned in onCreate to target UserLoginActivity, and that login intent is what Create and
	 * onResume start.
	 */
	protected Intent intent = new Intent();
	/**
	 * Cleared by init when a network is available.
	 */
	protected List<NameValuePair> paras = new ArrayList<NameValuePair>();
	/** 请求参数 */
	protected HashMap<?, ?> paramHashMap;
	protected Task task = new Task();
	/** 进度框 */
	protected CustomProgressDialog customProgressDialog;
	/** 进度框 */
	protected DownloadProgressDialog myDownloadProgressDialog;
	/** 是否是登录后的重新加载,(用于刷新) */
	protected boolean isLoginReturn;
	/**
	 * Set when Create has already launched the login screen, so the first onResume does not launch
	 * a second one; onResume clears it.
	 */
	private boolean isLoginStarted;
	/** 是否需要登陆 */
	protected boolean isNeedlogin;
	protected AQuery aQuery;
	String tag = "BaseActivity";
	protected BadgeViewReceiver receiver;
	protected IntentFilter filter;
	/** 是否清除新数据标记 */
	protected boolean isClearNewData = false;

	/** 版本号 */
	protected int VersionCode = 0;
	protected String VersionNumber = null;
	/** 版本更新 */
	protected boolean IsForceUpdate = false;
	protected String FileAddress = null;
	protected String UpdateContent = null;
	/**
	 * Copied from app.hospitalId on every initView call.
	 */
	protected int hid = 0;
	/** app安装下载进度 */
	protected EnumDownState enumDownState = EnumDownState.正在安装;
	/** 文件名称 */
	protected String fileName;
	/** 错误信息 */
	protected String errorMsg = "";

	/** onCreate **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			app = (MyApp) this.getApplication();
			Log = new ALog(app);
			Log.i(tag, getLocalClassName() + " " + "onCreate");
			/** 数量刷新 */
			receiver = new BadgeViewReceiver();
			// This local filter, not the field, is the one registered; the receiver stays
			// registered until Destroy unregisters it, so a subclass overriding Destroy must call
			// super.
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.belvetra.broadcast.badgeview");
			this.registerReceiver(receiver, filter);
			super.onCreate(savedInstanceState);
			// Registering with the app's activity manager is what lets the exit prompt close this
			// screen through popAllActivity.
			app.getActivityManager().pushActivity(this);
			aQuery = new AQuery(this);
			/** 调试 */
			if (app.LocalConfig.getIsDebug() && app.LocalConfig.getIsMethodTracingValue()) {
				// Tracing starts only when both debug flags are on, and onDestroy stops it under
				// the same test; the trace file is named after the concrete class.
				Debug.startMethodTracing(Config.LOCATION_Log + Tools.getName(this.getClass()));
			}
			/** 是否需要登陆 */
			IsLogin logintag = this.getClass().getAnnotation(IsLogin.class);
			if (logintag != null) {
				isNeedlogin = true;
			} else {
				isNeedlogin = false;
			}
			intent = new Intent(this, UserLoginActivity.class);
			// 进度框
			myDownloadProgressDialog = new DownloadProgressDialog(getContext(this), "");
			// Create runs last, so subclass initView and initData already see app, Log, aQuery and
			// isNeedlogin.
			Create();
		} catch (Exception e) {
			DealException(e);
		}
	}

	/** onStart **/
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

	/** onResume **/
	@Override
	protected void onResume() {
		try {
			Log.i(tag, getLocalClassName() + " " + "onResume");
			super.onResume();
			// Trace for a gated screen with no user: Create started login, so here isLoginStarted
			// is true and no second login opens; if the user comes back still logged out, the flag
			// is now false and login opens again; once logged in, Resume sees isLoginReturn and
			// reloads.
			if (isNeedlogin) {
				if (!IsLogin()) {
					if (!isLoginStarted) {
						startActivity(intent);
					}
					isLoginStarted = false;
					isLoginReturn = true;
				} else {
					ResumeBefore();
					Resume();
					ResumeAfter();
				}
			} else {
				ResumeBefore();
				Resume();
				ResumeAfter();
			}

		} catch (Exception e) {
			DealException(e);
		}
	}

	/** onRestart **/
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

	/** onPause **/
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

	/** onStop **/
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

	/** onDestroy **/
	@Override
	protected void onDestroy() {
		Log.i(tag, getLocalClassName() + " " + "onDestroy");
		try {
			super.onDestroy();
			// The receiver is unregistered after super.onDestroy, from the Destroy hook.
			Destroy();
			if (app.LocalConfig.getIsDebug() && app.LocalConfig.getIsMethodTracingValue()) {
				Debug.stopMethodTracing();
			}
		} catch (Exception e) {
			DealException(e);
		}
	}

	// Events
	@Override
	public void onClick(View v) {
		try {
			Click(v);
		} catch (Exception e) {
			DealException(e);
		}
	}

	// Method
	/** 初始化资源 */
	protected void Create() {
		// initView runs even when login is still required, so the layout exists behind the login
		// screen; only initData waits.
		initView();
		if (isNeedlogin) {
			if (!IsLogin()) {
				// isLoginReturn makes the first resume after a successful login run initView and
				// initData through Resume.
				startActivity(intent);
				isLoginStarted = true;
				isLoginReturn = true;
			} else {
				initData();
			}
		} else {
			initData();
		}
	}

	/** 重新加载 */
	protected void Start() {
	};

	/** 重新启动 */
	protected void Restart() {
	};

	/** 启动 */
	protected void ResumeBefore() {
	};

	/** 启动 */
	protected void Resume() {
		// Rebuilding the view after a login return reloads the layout and data, since Create
		// skipped initData when the user was not logged in.
		if (isLoginReturn) {
			initView();
			initData();
			isLoginReturn = false;
		}
		// Badge counts and the title are refreshed on every resume, login or not.
		checkNewNotice();
		setTitle();
	};

	/** 启动 */
	protected void ResumeAfter() {
	};

	/** 暂停 */
	protected void Pause() {
		// ClearNewData runs first so a subclass can set isClearNewData before the broadcast is
		// decided.
		ClearNewData();
		if (isClearNewData) {
			Intent intent = new Intent();
			// Carrying this class name makes BadgeViewReceiver instances of the same class match
			// and call checkNewNotice.
			intent.putExtra("activity", this.getClass().getName());
			intent.setAction("com.belvetra.broadcast.badgeview");
			// 发送广播
			app.sendBroadcast(intent);
		}
	}

	/** 停止 */
	protected void Stop() {
	}

	/** 销毁 */
	protected void Destroy() {
		this.unregisterReceiver(receiver);
	}

	/** 加载事件 */
	public void Click(View v) {
	}

	// End

	/** 通知 */
	protected void Notification(String str) {
		Notification(str, EnumNotificationStyle.normal);
	}

	protected void Notification(String str, EnumNotificationStyle style) {
		// Null or empty text shows nothing.
		if (str != null && !"".equals(str)) {
			Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG);
			switch (style) {
			case middle:
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case middleWithIcon:
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The cast relies on the default toast view being a LinearLayout; the logo goes in
				// at index 0, ahead of the text.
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
	}

	/** 用户是否登陆 */
	public boolean IsLogin() {
		return app.userLogined == null ? false : true;
	}

	/** 登录后用户编号设置 */
	public void setUserLogin() {
		// Requires app.userLogined to be set; its id, name and code are copied into LocalConfig
		// and saved through LocalConfigServices before the user record is stamped and written.
		app.LocalConfig.setUserId(app.userLogined.getUserId());
		app.LocalConfig.setUserName(app.userLogined.getUserName());
		app.LocalConfig.setUserCode(app.userLogined.getUserCode());
		app.LocalConfig.setIsLogin(true);
		app.LocalConfigServices.setSetting(app.LocalConfig);
		boolean isdoc = app.IsDoctorApp;
		app.userLogined.setLastLoginDate(new Date());
		app.userServices.SynchronyData2DB(app.userLogined);
		// Broadcasting the badge action lets open screens refresh their counts for the new user.
		Intent intent = new Intent();
		intent.putExtra("activity", this.getClass().getName());
		intent.setAction("com.belvetra.broadcast.badgeview");
		// 发送广播
		app.sendBroadcast(intent);
	}

	/** 登出后用户编号设置 */
	public void setUserLogout() {
		// With no logged-in user nothing changes; otherwise id and code are blanked while the user
		// name is kept in LocalConfig.
		if (app.userLogined != null) {
			app.LocalConfig.setUserId(0);
			app.LocalConfig.setUserName(app.userLogined.getUserName());
			app.LocalConfig.setUserCode("");
			app.LocalConfig.setIsLogin(false);
			app.LocalConfigServices.setSetting(app.LocalConfig);
			app.userLogined = null;

		}
	}

	/** 返回键时按需弹出退出确认框 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears app.isShow, which refresh checks before showing the forced-logout
			// prompt.
			app.isShow = false;
			// The back key stops at the alert, so the screen stays until the user answers it.
			if (isShowExitAlert()) {
				showExitAlert();
				return true;
			}
		}
		System.out.println("onKeyDown----BaseActivity");
		return super.onKeyDown(keyCode, event);
	}

	/** 是否弹出退出程序确认框 */
	public boolean isShowExitAlert() {
		boolean flag = false;
		// The UserLoginActivity test comes last, so there the result is app.IsDoctorApp regardless
		// of the annotation; HospitalChooseActivity always prompts.
		IsShowExitAlert tag = this.getClass().getAnnotation(IsShowExitAlert.class);
		if (tag != null) {
			flag = true;
		}
		if (this.getClass().equals(HospitalChooseActivity.class)) {
			flag = true;
		}
		if (this.getClass().equals(UserLoginActivity.class)) {
			flag = app.IsDoctorApp;
		}
		return flag;
	}

	/** 非法用户强制登出提示确认 */
	public void showExitLoginAlert() {
		// Code 1 selects the forced-logout text and single button in showAlert; showExitAlert
		// passes 0.
		showAlert(1);
	}

	/** 退出程序提示确认 */
	private void showExitAlert() {
		showAlert(0);
	}

	/** 显示提示框 */
	private void showAlert(final int tag) {
		final Context context = this.getContext(this);
		// The dialog is shown before its window gets the custom layout, because an AlertDialog
		// installs its own content when first shown and would replace a layout set earlier.
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		alert.show();
		// Returning false leaves back-key handling to the dialog, so it still closes; the listener
		// only clears app.isShow.
		alert.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					app.isShow = false;
				}
				return false;
			}
		});
		Window window = alert.getWindow();
		window.setContentView(R.layout.activity_exit);
		TextView alertTitleTV = (TextView) window.findViewById(R.id.alert_title);
		TextView alertContentTV = (TextView) window.findViewById(R.id.alert_content);
		Button alertOKBtn = (Button) window.findViewById(R.id.exit_yes_btn);
		Button alertCancelBtn = (Button) window.findViewById(R.id.exit_no_btn);
		switch (tag) {
		case 0:
			// 设置文本
			alertTitleTV.setText("退出应用");
			alertContentTV.setText("确定要退出应用吗？\n");
			alertOKBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.cancel();
					// popAllActivity closes the activities pushed in onCreate, which ends the app
					// from this prompt.
					app.getActivityManager().popAllActivity();
				}
			});
			alertCancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.cancel();
				}
			});
			break;
		case 1:
			// 设置文本
			alertTitleTV.setText("提示");
			alertContentTV.setText("你的帐号在其他地方登录，请注意账号安全。");
			alertOKBtn.setText("确定");
			// Only the OK button stays, so the user must accept the logout.
			alertCancelBtn.setVisibility(View.GONE);
			alertOKBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.cancel();
					/*** 清除本地登录信息 */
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

	/** 异常处理 */
	public void DealException(Exception e) {
		// The stack goes to the log; the toast appears only in debug builds, and the screen is
		// finished unless isShowExitAlert is true, so a failing annotated screen stays open.
		if (e != null) {
			e.printStackTrace();
			Log.e(tag, e.getMessage() + Arrays.toString(e.getStackTrace()));
			if (app.LocalConfig.getIsDebug()) {
				Notification("出错了,暂时不能打开 " + e.getMessage());
			}
			if (!isShowExitAlert()) {
				this.finish();
			}
		}
	}

	/** 普通界面数据加载 */
	protected void initView() {
		// A layout of 0 skips setContentView and the title lookup, but hid is still refreshed.
		if (layout > 0) {
			setContentView(layout);
			titleTV = (TextView) findViewById(R.id.tv_netease_top);
			setTitle();
		}
		hid = app.hospitalId;
	}

	/** 清除最新资讯数量 */
	public void clearNewNotice() {
	}

	/** 数据加载 */
	protected void initData() {
		Log.i(tag, "initData:" + Tools.getName(this.getClass()));
	}

	@Override
	public void init() {
		// Entry into allActivity is undone by refresh.
		TaskServiceManager.allActivity.add(this);
		/** 网络状态 */
		MyApp.mNetWorkState = NetHelper.getNetworkState(this);
		if (MyApp.mNetWorkState == 0) {
			// 网络不可用
			Notification(getText(R.string.error_network).toString());
		} else {
			// 网络可用
			paras.clear();
		}
	}

	/** 任务执行完成后的回调 */
	@Override
	public void refresh(Object... param) {
		// 强制登出
		if (this.getClass().getName().equals(PatientMainBottomActivity.class.getName())) {
			// PatientMainBottomActivity never shows the forced-logout prompt; it just leaves
			// allActivity.
			TaskServiceManager.allActivity.remove(this);
			return;
		}
		// isShow set to true stops a second prompt while one is open, and IsForceLogout is cleared
		// so it fires once; in this branch the screen stays in allActivity.
		if (app.IsForceLogout && !app.isShow) {
			showExitLoginAlert();
			app.isShow = true;
			app.IsForceLogout = false;
			return;
		} else {
			TaskServiceManager.allActivity.remove(this);
			return;
		}

	};

	/** 检查是否有新数据并修改界面 */
	protected void checkNewNotice() {
	}

	/** 清除新数据 */
	protected void ClearNewData() {
	}

	/** 最新数量显示 */
	public void setBrage(BadgeView badge0, Integer r) {
		// A positive count shows the styled badge with the number; anything else hides it.
		if (Tools.IsGreaterThanZero(r)) {
			badge0.setBackgroundResource(R.drawable.tab_unread_bg);
			badge0.setTextSize(10.0f);
			badge0.setGravity(Gravity.CENTER);
			badge0.setText(r.toString());
			badge0.show();
		} else {
			badge0.setVisibility(View.GONE);
		}
	}

	/** 标题设置 */
	protected void setTitle() {
		// Falls back to app_name when the app's adapter model or its title is missing; with no
		// titleTV nothing is set.
		if (titleTV != null) {
			if (app.getAdapterModel() != null && app.getAdapterModel().getTitle() != null) {
				titleTV.setText(app.getAdapterModel().getTitle());
			} else {
				titleTV.setText(R.string.app_name);
			}
		}
	}

	/**
	 * 获取最外层的Context
	 * 
	 * @param context
	 *            Activity的Context上下文
	 */
	public Context getContext(Activity context) {
		// Climbs at most two parent levels: an activity in a group inside another group gets the
		// outer group, and deeper nesting stops at the grandparent.
		if (context.getParent() != null) {
			context = context.getParent();
		}
		if (context.getParent() != null) {
			context = context.getParent();
		}

		return context;
	}

	/**
	 * 获取最外层的Context
	 * 
	 * 
	 */
	public Context getContext() {
		return this.getContext(this);
	}

	/**
	 * Inner class, so checkNewNotice and DealException act on the enclosing screen.
	 */
	class BadgeViewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("com.belvetra.broadcast.badgeview")) {
					String activity = intent.getStringExtra("activity");
					// The context handed in is the activity that registered the receiver, so this
					// is its class name.
					String thisActivity = context.getClass().getName();
					Log.i("onReceive", "thisActivity:" + Tools.getName(context.getClass()) + " activity:" + activity);
					boolean isDo = false;
					// Matches an exact class name or a comma-wrapped list: an extra of ",A,B,"
					// matches class B.
					if (!Tools.IsNullOrWhiteSpace(activity) && thisActivity.equals(activity)
							|| activity.indexOf("," + thisActivity + ",") > -1) {
						isDo = true;
					}
					// tab激活后默认每次都刷新
					if (thisActivity.equals(MainNewTopActivity.class.getName())
							|| thisActivity.equals(PatientMainBottomActivity.class.getName())
							|| thisActivity.equals(DoctorMainBottomActivity.class.getName())) {
						// The main tab screens refresh on every badge broadcast, whatever the
						// extra names.
						isDo = true;
					}
					if (isDo) {
						checkNewNotice();
					}
				}
			} catch (Exception e) {
				DealException(e);
			}
		}
	}

	/** 下载数据包 */
	protected void downloadDataZipFile(final IdConfig idConfig) {
		// Saved in the field, while the callbacks below read the final parameter.
		this.idConfig = idConfig;
		String downFileName = Config.LOCATION_Download;
		AjaxParams params = new AjaxParams();
		// With no positive hospital id nothing happens: no dialog and no request.
		int hid = idConfig.getHospitalId();
		if (Tools.IsGreaterThanZero(hid)) {
			// setDownPara fills params and returns the local zip path that the background task
			// later rebuilds with null params.
			downFileName = Tools.setDownPara(downFileName, params, idConfig);
			File f = new File(downFileName);
			FileAccess.MakeDir(Config.LOCATION_Download);
			Hospital local = app.hospitalServices.GetLocal(hid, hid);
			// The path is joined to the hospital's site, but a Website in idConfig starting with
			// http replaces it.
			String url = app.baseClassServices.getWebSiteUrl(local, "/json/DBZIP/get");
			// 传入了网站地址时使用该地址
			if (!Tools.IsNullOrWhiteSpace(idConfig.Website) && idConfig.Website.toLowerCase().startsWith("http")) {
				url = idConfig.Website + "/" + "/json/DBZIP/get";
			}
			Log.i("downloadData", "downloadData:安装实例初始化中");
			// The progress dialog is reset to 0 and shown before the request starts; success and
			// failure both dismiss it.
			myDownloadProgressDialog.setProgressDialog(0);
			myDownloadProgressDialog.show();
			AFinalHttp fh = new AFinalHttp(this.app);
			fh.download(url, params, f.getAbsolutePath(), new MyAjaxCallBack<File>(this.app) {
				@Override
				public void onStart() {
					super.onStart();
					myDownloadProgressDialog.setMessage("正在初始化安装中,请稍候.");
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// Percent from bytes: 512000 of 1024000 gives 50.
					myDownloadProgressDialog.setProgressDialog((int) (current * 100L / count));
					// The int cast applies before dividing by 1024, so a count of 2048000 shows as
					// 2000K.
					myDownloadProgressDialog.setMessage("正在下载中,共 " + (int) count / 1024 + "K,已下载" + (int) current / 1024 + "K.");
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					enumDownState = EnumDownState.下载完成;
					myDownloadProgressDialog.setMessage("下载完成");
					// Unzipping and importing run off the UI thread; onProgressUpdate and
					// onPostExecute return to it for the dialog.
					AsyncTask<ViewHolder, Integer, Boolean> worker = new AsyncTask<HospitalAddAdapter.ViewHolder, Integer, Boolean>() {
						@Override
						protected Boolean doInBackground(ViewHolder... arg0) {
							boolean result = false;
							try {
								publishProgress(10);
								MyThread.sleep(500);
								String downFileName = Tools.setDownPara(Config.LOCATION_Download, null, idConfig);
								File f = new File(downFileName);
								String unZipDir = app.baseClassServices.unZipData(f.getAbsolutePath());
								publishProgress(20);
								MyThread.sleep(500);
								File filePath = new File(unZipDir);
								// Each entry gets 100 / length percent: with 4 files, file i
								// reports i*25, so 0, 25, 50, 75, then 100 at the end.
								File[] fileList = filePath.listFiles();
								if (fileList.length > 0) {
									int proStep = 100 / fileList.length;
									for (int i = 0; i < fileList.length; i++) {
										File tmpFile = fileList[i];
										// Written on the worker thread and read by
										// onProgressUpdate to pick the label.
										fileName = tmpFile.getName().toLowerCase();
										// Only .json files are imported, but every file counts
										// toward the step size.
										if (tmpFile.getName().endsWith(".json")) {
											// The three-value form marks import progress; one
											// value marks a stage (10 unzipping, 20 unzipped, 100
											// done).
											publishProgress(0, i * proStep, fileList.length);
											app.baseClassServices.importFromJsonFile(tmpFile);
											MyThread.sleep(500);
										}
									}
									publishProgress(100);
									// The zip is deleted only after every file has been handled.
									f.delete();
									result = true;
								} else {
									// An empty unzip folder fails the install with this message.
									errorMsg = "数据包为空";
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A blank exception message keeps the earlier errorMsg.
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
								myDownloadProgressDialog.setProgressDialog(values[0]);
								if (values[0] == 10) {
									state = EnumDownState.正在解压.name();
								} else if (values[0] == 20) {
									state = EnumDownState.解压完成.name();
								} else if (values[0] > 20 && values[0] < 100) {
									state = EnumDownState.开始导入数据.name();
								} else if (values[0] == 100) {
									state = EnumDownState.安装成功.name();
								}
							} else if (values.length == 3) {
								state = EnumDownState.开始导入数据.name();
								int tmpProgress = values[1];
								// 进行百分比
								myDownloadProgressDialog.setProgressDialog(tmpProgress);
								if (!Tools.IsNullOrWhiteSpace(fileName)) {
									// The label comes from the file name prefix compared with the
									// lowercased model class name, such as files beginning with
									// the doctor model's name.
									if (fileName.startsWith(Tools.getName(Hospital.class).toLowerCase())) {
										state = "正在导入医院数据";
									} else if (fileName.startsWith(Tools.getName(Column.class).toLowerCase())) {
										state = "正在导入栏目数据";
									} else if (fileName.startsWith(Tools.getName(Article.class).toLowerCase())) {
										state = "正在导入文章数据";
									} else if (fileName.startsWith(Tools.getName(Department.class).toLowerCase())) {
										state = "正在导入科室数据";
									} else if (fileName.startsWith(Tools.getName(Doctor.class).toLowerCase())) {
										state = "正在导入医生数据";
									} else if (fileName.startsWith(Tools.getName(Disease.class).toLowerCase())) {
										state = "正在导入疾病数据";
									} else if (fileName.startsWith(Tools.getName(DailyScheduling.class).toLowerCase())) {
										state = "正在导入出停诊数据";
									} else if (fileName.startsWith(EnumModuleType.Setting.name().toLowerCase())) {
										state = "正在导入设置数据";
									}
								}
							}
							myDownloadProgressDialog.setMessage(state + "...");
						}

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							// A failed or null result shows the failure state name followed by
							// errorMsg.
							if (result == null || !result) {
								Notification(EnumDownState.安装失败.name() + "." + errorMsg);
							} else {
								try {
									int hid = idConfig.getHospitalId();
									int departmentId = idConfig.getDepartmentId();
									int doctorid = idConfig.getDoctorId();
									int diseaseId = idConfig.getDiseaseId();
									AdapterModel ada = new AdapterModel();
									// The most specific positive id wins: disease, then doctor,
									// then department, then hospital; that record is marked as
									// local and turned into the adapter model.
									if (Tools.IsGreaterThanZero(idConfig.getDiseaseId())) {
										Disease searcdisDisease = app.diseaseServices.GetLocal(hid, diseaseId);
										app.diseaseServices.Update(searcdisDisease.setIsFromLocal(true));
										ada = app.diseaseServices.getAdapterModel(searcdisDisease);
									} else if (Tools.IsGreaterThanZero(idConfig.getDoctorId())) {
										Doctor searcDoctor = app.doctorServices.GetLocal(hid, doctorid);
										app.doctorServices.Update(searcDoctor.setIsFromLocal(true));
										ada = app.doctorServices.getAdapterModel(searcDoctor);
									} else if (Tools.IsGreaterThanZero(idConfig.getDepartmentId())) {
										Department searcDepartment = app.departmentServices.GetLocal(hid, departmentId);
										app.departmentServices.Update(searcDepartment.setIsFromLocal(true));
										ada = app.departmentServices.getAdapterModel(searcDepartment);
									} else if (Tools.IsGreaterThanZero(idConfig.getHospitalId())) {
										Hospital searcHospital = app.hospitalServices.GetLocal(hid, hid);
										app.hospitalServices.Update(searcHospital.setIsFromLocal(true));
										ada = app.hospitalServices.getAdapterModel(searcHospital);
									}
									app.adapterModelList.add(ada);
									MyThread.sleep(500);
									Notification(EnumDownState.安装成功.name());
									// id.json in the app's files folder is removed after a
									// successful install.
									File id = new File(app.getFilesDir() + "/id.json");
									if (id.exists()) {
										id.delete();
									}
									String fileName = Tools.setDownPara(Config.LOCATION_Download, null, idConfig);
									File f_zip = new File(fileName);
									if (f_zip.exists()) {
										id.delete();
									}
									// Subclasses receive the chosen adapter model through
									// PostExecute, then ResumeAfter runs.
									PostExecute(result, ada);
									ResumeAfter();
								} catch (Exception e) {
									e.printStackTrace();
									Log.w("onPostExecute", e);
									Notification(EnumDownState.安装失败.name() + e.getMessage());
								}
							}

							myDownloadProgressDialog.dismiss();
						}
					};
					worker.execute();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A null message becomes empty so the contains checks work.
					if (strMsg == null) {
						strMsg = "";
					}
					t.printStackTrace();
					enumDownState = EnumDownState.下载失败;
					// Messages containing stop show no toast; download complete, 404 and 500 get
					// their own texts, and other failures only log.
					if (!strMsg.contains("stop")) {
						if (strMsg.contains("download complete")) {
							Notification("已经下载。");
						} else if (errorNo == 404) {
							Notification("未找到数据包，请稍后重新下载。");
						} else if (errorNo == 500) {
							Notification("服务器访问失败，请稍后重试。");
						}
					}
					Log.i("FinalHttp", "FinalHttp:onFailure" + "  errorNo:" + errorNo + " strMsg:" + strMsg);
					myDownloadProgressDialog.dismiss();
				}

			});
			// Runs right after the download is queued, not when it finishes.
			Log.i("FinalHttp", "FinalHttp:" + url + "?" + params.getParamString());
		}
	}

	/**
	 * Set by downloadDataZipFile.
	 */
	IdConfig idConfig;
	/** app安装下载进度 */
	protected String state;

	/**
	 * 触发Post
	 * 
	 * @param Result
	 * @param adapterModel
	 */
	protected void PostExecute(Boolean Result, AdapterModel adapterModel) {

	}
}
