/*
 * Settings screen that sends each row tap to its own screen, requires login for personal info and
 * the ewm row, and switches one button between login and logout. Checking for updates runs in
 * order: init shows a progress dialog and queues a version-check task, refresh takes the task
 * result, and checkNewVersion compares the server version code with the installed one to offer or
 * force a download. The inherited version fields filled there are read later by the dialog's
 * button and key listeners. Cache clearing and stopping the upgrade service on destroy complete
 * it.
 */
package com.belvetra.android.ui.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.json.JsonResultForUpdate;
import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.core.AppUpgradeService;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.core.UpdateService;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.setting.SettingAboutUSActivity;
import com.belvetra.android.ui.activity.patient.setting.SettingEWMActivity;
import com.belvetra.android.ui.activity.patient.setting.SettingOptionActivity;
import com.belvetra.android.ui.activity.patient.setting.SettingPushActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.activity.user.UserPersonalCenterActivity;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

/**
 *我的设置...
 */
@IsShowExitAlert
public class MainSettingActivity extends BaseActivity {
	private RelativeLayout settingPersonInfoLayout;
	private RelativeLayout settingPushLayout;
	private RelativeLayout settingEWM;
	private RelativeLayout settingUpdate;
	private RelativeLayout settingClear;
	private RelativeLayout settingHelp;
	private RelativeLayout settingAboutUS;
	Button btn_logout;
	Bundle bundle;
	private TextView contactitem_nick_new;
	
	@Override
	protected void Resume() {
		super.Resume();
		// Re-evaluated on every resume so the button text follows a login or logout done on
		// another screen.
		btn_logout.setText(IsLogin()?R.string.setting_logout:R.string.setting_login);
		app.cloneDatabase();
		// The new-version marker shows only when the stored setting's code is strictly higher, for
		// example 12 against an installed 10; equal codes hide it.
		contactitem_nick_new.setVisibility(app.VersionSetting.VersionCode>app.versionCode?View.VISIBLE:View.GONE);
	}
	
	@Override
	protected void initView() {
		layout = R.layout.activity_main_setting;
		super.initView();

		settingPersonInfoLayout = (RelativeLayout)findViewById(R.id.setting_person_info);
		settingPushLayout = (RelativeLayout)findViewById(R.id.setting_push);
		settingEWM = (RelativeLayout)findViewById(R.id.setting_ewm);
		settingUpdate = (RelativeLayout)findViewById(R.id.setting_update);
		settingClear = (RelativeLayout)findViewById(R.id.setting_clear);
	    settingHelp = (RelativeLayout)findViewById(R.id.setting_help);
	    settingAboutUS = (RelativeLayout)findViewById(R.id.setting_aboutus);

		settingPersonInfoLayout.setOnClickListener(this);
		settingPushLayout.setOnClickListener(this);
		settingEWM.setOnClickListener(this);
		settingUpdate.setOnClickListener(this);
		settingClear.setOnClickListener(this);
		settingHelp.setOnClickListener(this);
		settingAboutUS.setOnClickListener(this);

	    btn_logout = (Button)findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(btn_logoutClickListener);
		
		contactitem_nick_new = (TextView)findViewById(R.id.contactitem_nick_new);
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		// A fresh Intent on each tap keeps extras such as FROM or adapterModel from carrying into
		// the next navigation.
		intent = new Intent();
		switch(v.getId()) {
		case R.id.setting_person_info:
			if (IsLogin()) {
						intent.setClass(MainSettingActivity.this, UserPersonalCenterActivity.class);
						startActivity(intent);
			} else {
				intent.setClass(MainSettingActivity.this, UserLoginActivity.class);
				intent.putExtra("FROM", "MainSettingActivity");
				// When not logged in, the login screen is opened for a result, with a FROM extra
				// naming this screen.
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.setting_push:
			intent.setClass(this, SettingPushActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_ewm:
			if (IsLogin()) {
						bundle = new Bundle();
						// The ewm screen receives an adapter model built from the logged-in user.
						intent.putExtra("adapterModel",app.userServices.getAdapterModel(app.userLogined));
						intent.putExtra("FROM", "MainSettingActivity");
						intent.setClass(MainSettingActivity.this, SettingEWMActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
			} else {
				intent.setClass(MainSettingActivity.this, UserLoginActivity.class);
				intent.putExtra("FROM", "MainSettingActivity");
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.setting_clear:
			clearMemery();
			break;
		case R.id.setting_update:
			init();
			break;
		case R.id.setting_help:
			intent.setClass(this, SettingOptionActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_aboutus:
			intent.setClass(this, SettingAboutUSActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	View.OnClickListener btn_logoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When logged in, some app variants first open the login screen, then the user is
			// logged out and the button text recomputed. When logged out, the listener only opens
			// the login screen.
			if (IsLogin()){
			   if(app.IsBaiEApp||app.IsDoctorApp){
					Intent intent = new Intent();
					intent.setClass(MainSettingActivity.this, UserLoginActivity.class);
					startActivity(intent);
			   }
				app.userLogined.getUserName();
				Notification("退出登录成功.");
				//清空类。
				setUserLogout();
			    btn_logout.setText(IsLogin()?R.string.setting_logout:R.string.setting_login);
			}else{
				Intent intent = new Intent();
				intent.setClass(MainSettingActivity.this, UserLoginActivity.class);
				startActivity(intent);
			}
		}
	};
	
	@Override
	public void init() {
		super.init();
		customProgressDialog = new CustomProgressDialog(this, "正在获取新版本信息 ....");
		customProgressDialog.show();
		Task task = new Task(Task.TASK_CHECKNEW_VERSION);
		task.activity = this;
		TaskServiceManager.newTask(task);
	}
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// The first parameter must be a JsonResultForUpdate or null; anything else throws
		// ClassCastException here.
		JsonResultForUpdate jsonResultForUpdate = (JsonResultForUpdate)param[0];
		checkNewVersion(jsonResultForUpdate);
	}
	
	public void checkNewVersion(JsonResultForUpdate jsonResultForUpdate) {
		if (jsonResultForUpdate != null) {
			// A missing settings block alongside a present result means the server answered
			// without version data, so its message is shown. A null result falls to the else
			// branch, where getSettings() throws and the catch below reports an error.
			if (jsonResultForUpdate.getSettings() == null && jsonResultForUpdate.getJsonResult() != null) {
				customProgressDialog.dismiss();
				Notification(jsonResultForUpdate.getJsonResult().getMessage());
			} else {
				try {
					//获取版本信息
					VersionCode = jsonResultForUpdate.getSettings().getVersionCode();
					VersionNumber = jsonResultForUpdate.getSettings().getVersionName();
					IsForceUpdate = jsonResultForUpdate.getSettings().isIsForceUpdate();
					FileAddress = jsonResultForUpdate.getSettings().getFileAddress();
					UpdateContent = jsonResultForUpdate.getSettings().getUpdateContent();
				} catch (Exception e) {
					e.printStackTrace();
					customProgressDialog.dismiss();
					Notification("获取新版本信息出错，请稍后再试!");
					return;
				}
				customProgressDialog.dismiss();
				try {
					// An installed code lower than the server's, for example 10 against 12, opens
					// the dialog; 12 against 12 only shows the up-to-date notice.
					if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < VersionCode){
						final AlertDialog builder = new AlertDialog.Builder(this).create();
						// show() comes before setContentView because AlertDialog builds its own
						// content when first shown and would replace a layout set earlier.
						builder.show();
						Window window = builder.getWindow();
						window.setContentView(R.layout.activity_exit);
						TextView alertTitle = (TextView)window.findViewById(R.id.alert_title);
						TextView alertContent = (TextView)window.findViewById(R.id.alert_content);
						Button ok = (Button)window.findViewById(R.id.exit_yes_btn);
						Button cancel = (Button)window.findViewById(R.id.exit_no_btn);
						alertContent.setGravity(Gravity.LEFT); //内容去左对齐
						// An empty update text leaves the body blank instead of showing the prefix
						// alone.
						if("".equals(UpdateContent))
						{
							alertContent.setText("");
						}
						else{
							alertContent.setText("更新内容：\r\n"+UpdateContent);
						}
						ok.setText("确定");
						ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								builder.dismiss();
								// Hands the download address and version name to UpdateService
								// after closing the dialog.
								intent = new Intent(MainSettingActivity.this, UpdateService.class);
								intent.putExtra("downloadUrl", FileAddress);
								intent.putExtra("versionName", VersionNumber);
								startService(intent);
							}
						});
						cancel.setText("取消");
						cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// On a forced update, cancelling also pops all activities through
								// the app's activity manager.
								if (!IsForceUpdate) {
									builder.dismiss();
								} else {
									builder.dismiss();
									app.getActivityManager().popAllActivity();
								}
							}
						});
						if (!IsForceUpdate) {
							alertTitle.setText("发现新版本,确定更新吗?");
						} else {
							alertTitle.setText("发现新版本,请更新,点击取消按钮将退出应用.");
						}
						builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// A forced update consumes the first back press so the dialog
								// cannot be dismissed with back; otherwise the key is left to
								// default handling.
								if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
									if (!IsForceUpdate) {
										return false;
									} else {
										return true;
									}
								} else {
									return false;
								}
							}
						});
					}else{
						Notification("已经是最新版本!");
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			customProgressDialog.dismiss();
			Notification("未找到新版本信息，请稍后重试!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs to standard output for result code 0; no navigation follows.
		if (resultCode == 0) {
			System.out.println("deng lu cheng gong,tiao zhuan ge ren ye mian");
		}
	}
		
	private void clearMemery() {
		// Clears the AQuery bitmap memory cache, then cleans the file cache in the background with
		// trigger and target sizes of 0. The notice appears before that cleanup finishes.
		BitmapAjaxCallback.clearCache();
		AQUtility.cleanCacheAsync(this, 0, 0);
		Notification("清理成功");
	}

	@Override
	protected void Destroy() {
		super.Destroy();
		// Stops AppUpgradeService when this screen is destroyed, reusing the inherited intent
		// field.
		intent = new Intent(this, AppUpgradeService.class);
		stopService(intent);
	}
}
