/*
 * Base for a bottom-tab screen built on a TabHost with four radio-button tabs, each carrying a
 * badge. initViewCommon wires the settings tab and the badges, then init queues background work
 * through TaskServiceManager. That work is a hospital fetch per incomplete local hospital, a
 * version check tied to this activity and, outside the doctor app, config and settings sync.
 * refresh passes the version result to checkNewVersion, which may show an update dialog that
 * starts UpdateService. Create switches to the settings tab when the launching intent names
 * MainSettingActivity.
 */
package com.belvetra.android.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.json.JsonResultForUpdate;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.AppUpgradeService;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.core.UpdateService;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.MainSettingActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.module.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainBottomActivity extends BaseTabActivity implements CompoundButton.OnCheckedChangeListener {
	
	protected Intent mIntent,mAIntent,mBIntent,mCIntent,mDIntent;
	protected Bundle bundle;
	protected TabHost mTabHost;
	protected String classString;
	protected RadioButton tabA,tabB,tabApplication, tabSetting;
	protected Class[] activitys ;
	protected List<Class> list;
	/**
	 * Parallel to idTitles; index 3 is the settings tab's view id.
	 */
	protected int[] ids;
	protected String[] idTitles;
	
	protected BadgeView badge0,badge1,badge2,badge3;
	
	protected AdapterModel adapterModel;
	
	/**
	 * Reads ids[3], idTitles[3], tabA, tabB and tabApplication, so these must be set before the
	 * call; it then runs init and starts TaskServiceManager so the queued tasks are processed.
	 */
	public void initViewCommon(){
		tabSetting = (RadioButton) findViewById(ids[3]);
		tabSetting.setText(idTitles[3]);
		tabSetting.setOnCheckedChangeListener(this);

		badge0 = new BadgeView(this, tabA);
		badge1 = new BadgeView(this, tabB);
		badge2 = new BadgeView(this, tabApplication);
		badge3 = new BadgeView(this, tabSetting);
		
		init();
		startService(new Intent(this,TaskServiceManager.class));
	}
	
	@Override
    protected void Create() {
    	super.Create();
		bundle = getIntent().getExtras();
		// changeTo runs only when extras exist and className is not blank.
		if(getIntent().getExtras() != null){
			classString = getIntent().getStringExtra("className");
			if(!Tools.IsNullOrWhiteSpace(classString)){
				changeTo(classString);
			}
		}
    }
	
	@Override
    protected void ResumeAfter() {
       
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	/**
	 * Builds a tab spec whose indicator uses a string resource label and a drawable icon, and
	 * whose content is the given intent.
	 */
	protected TabHost.TabSpec buildTabSpec(String tag, int resLabel,int resIcon, final Intent content) {  
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),  
            getResources().getDrawable(resIcon)).setContent(content);  
    }
	
	public void changeTo(String change){
		// Only MainSettingActivity's class name is recognised; any other name is ignored. The
		// other three buttons are unchecked so only settings shows as selected.
		if(change.equals(MainSettingActivity.class.getName())){
			mTabHost.setCurrentTabByTag("D_TAB");
			tabA.setChecked(false);
			tabB.setChecked(false);
			tabApplication.setChecked(false);
			tabSetting.setChecked(true);
		}
	}
	
	@Override
	public void init() {
		super.init();
		
		Task task;
		
		List<Hospital> hospitals = app.hospitalServices.GetLocalList().list;
		
		for(Hospital hospital : hospitals){
			// Queues a fetch for each hospital with a positive id and a blank Website; hospital 12
			// with an empty website gives one TASK_HOSPITAL_GET whose parameter holds id 12.
			if(Tools.IsGreaterThanZero(hospital.getHospitalId()) && Tools.IsNullOrWhiteSpace(hospital.Website)){
				List<NameValuePair> paras = new ArrayList<NameValuePair>();
				paras.add(new BasicNameValuePair("id", hospital.getHospitalId()+""));
				task = new Task(Task.TASK_HOSPITAL_GET,Tools.ToString(paras));
				TaskServiceManager.newTask(task);
			}
		}
		
		// task ids are API codes handled by TaskServiceManager
		task = new Task(Task.TASK_CHECKNEW_VERSION, Tools.ToString(paras));
		// The task keeps this activity, and refresh below treats its first parameter as the
		// version-check result.
		task.activity = this;
		TaskServiceManager.newTask(task);
		
		// Config and settings sync are queued only when this is not the doctor app.
		if(!app.IsDoctorApp){
			task = new Task(Task.TASK_SYSTEM_GETCONFIG);
			TaskServiceManager.newTask(task);
			task = new Task(Task.TASK_SettingSync_Down, Tools.ToString(paras));
			TaskServiceManager.newTask(task);
		}
	}
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// refresh needs at least one argument, and the first must be a JsonResultForUpdate or
		// null; checkNewVersion ignores null.
		JsonResultForUpdate jsonResultForUpdate = (JsonResultForUpdate)param[0];
		
		checkNewVersion(jsonResultForUpdate);
	}
	
	public void checkNewVersion(JsonResultForUpdate jsonResultForUpdate){
		if(jsonResultForUpdate != null && jsonResultForUpdate.getSettings() != null){
			try{
				// Copies the server settings into inherited fields; any exception while reading
				// them ends the check without a dialog.
				VersionCode = jsonResultForUpdate.getSettings().getVersionCode();
				VersionNumber = jsonResultForUpdate.getSettings().getVersionName();
				IsForceUpdate = jsonResultForUpdate.getSettings().isIsForceUpdate();
				FileAddress = jsonResultForUpdate.getSettings().getFileAddress();
				UpdateContent = jsonResultForUpdate.getSettings().getUpdateContent();
			}catch(Exception e){
				e.printStackTrace();
				return;
			}
			try {
				// The dialog appears only when the server code exceeds the installed one:
				// installed 20 and server 21 show it, while equal codes do nothing.
				if(app.versionCode < VersionCode){
					final android.app.AlertDialog builder;
					builder = new android.app.AlertDialog.Builder(this).create();
					// The dialog is shown first, then its window content is replaced with the
					// activity_exit layout, whose title, body and two buttons are filled below.
					builder.show();
					Window window = builder.getWindow();
					window.setContentView(R.layout.activity_exit);
					TextView alertTitle = (TextView)window.findViewById(R.id.alert_title);
					TextView alertContent = (TextView)window.findViewById(R.id.alert_content);
					Button ok = (Button)window.findViewById(R.id.exit_yes_btn);
					Button cancel = (Button)window.findViewById(R.id.exit_no_btn);
					alertContent.setGravity(Gravity.LEFT);
					// Empty update content leaves the body blank; otherwise the text is prefixed
					// with an update-content heading.
					if("".equals(UpdateContent)){
						alertContent.setText("");
					}else{
						alertContent.setText("更新内容："+"\r\n"+UpdateContent);
					}
					ok.setText("确定");
			        ok.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        	builder.dismiss();
				        	// Stored in the inherited intent field; the service receives the
				        	// download address and version name as extras.
				        	intent = new Intent(v.getContext(),UpdateService.class);
				    		//将下载的网址传入服务
				        	intent.putExtra("downloadUrl", FileAddress);
				        	intent.putExtra("versionName", VersionNumber);
				    		startService(intent);
				        }
				    });
					cancel.setText("取消");
			        cancel.setOnClickListener(new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
				        	// Cancel always dismisses; for a forced update it also pops every
				        	// tracked activity, closing the app.
				        	if(!IsForceUpdate){
					        	builder.dismiss();
				        	}else{
				        		builder.dismiss();
				        		app.getActivityManager().popAllActivity();//结束所有的Activity
				        	}
				        }
				    });
			        if(!IsForceUpdate){
			        	alertTitle.setText("发现新版本,确定更新吗?");
			        }else{
			        	alertTitle.setText("发现新版本,请更新,点击取消按钮将退出应用.");
			        }
			        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean isReturn = false;
							// On the first back press a forced update returns true, consuming the
							// key so the dialog stays; otherwise false leaves the default
							// handling.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								if(!IsForceUpdate){
									isReturn = false;
								}else{
									isReturn = true;
								}
							}
							return isReturn;
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    @Override
    protected void Destroy() {
    	super.Destroy();
    	// After the base teardown, stops AppUpgradeService using the shared intent field.
    	intent = new Intent(this, AppUpgradeService.class);
		stopService(intent);
    }
}
