/*
 * Shows push and other settings from a preference XML kept under the LocalConfig preferences name,
 * hiding the push group in the doctor app and the debug group for non-admin users. bindListener
 * walks the preference tree so this activity receives clicks and changes from each leaf
 * preference. Clicking any key other than the three push toggles reloads SettingConfig and sets
 * isChange, and onPause then uploads it once through init; onStop restarts ServiceManager every
 * time.
 */
package com.belvetra.android.ui.activity.patient.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Preferences.LocalConfig;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.ServiceManager;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.NameValuePair;

/*
 * 设置－【推送设置 】Activity
 */
public class SettingPushActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	TextView titleTV,tv_back;
	protected int xmlId = R.xml.setting_push;
	protected MyApp app;
	/**
	 * Set by preference clicks and cleared by init, so one upload covers every change made before
	 * the next pause.
	 */
	boolean isChange=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {			
			app = ((MyApp) this.getApplication());
			super.onCreate(savedInstanceState);	
			setContentView(R.layout.activity_setting_push);
			// 设置配置文件文件名,否则使用默认文件名.
			getPreferenceManager().setSharedPreferencesName(Tools.getName(LocalConfig.class));
			
			titleTV=(TextView)findViewById(R.id.tv_netease_top);
			titleTV.setText("推送设置");
			tv_back=(TextView)findViewById(R.id.tv_back);
			tv_back.setVisibility(View.VISIBLE);
			tv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingPushActivity.this.finish();
				}
			});

			// Loaded after the preferences name is set, so these preferences read and write that
			// named store.
			addPreferencesFromResource(xmlId);
			// 绑定监听器
			
			bindListener(getPreferenceScreen());		
			
			if(app.IsDoctorApp){
				PreferenceCategory pushBasePC=(PreferenceCategory)findPreference("push_base_pc");
				pushBasePC.removeAll();
			}
			
			// For the admin user the two address fields get fallback values when blank; for anyone
			// else, including when no user is logged in, the debug group is emptied.
			if(app.userLogined!=null&&app.userLogined.getUserName().equals("admin")){
				EditTextPreference Main_Website=(EditTextPreference)findPreference("Main_Website");
				Main_Website.setDefaultValue("http://www.hospital.example");
				if(Tools.IsNullOrWhiteSpace(Main_Website.getText())){
					Main_Website.setText("http://www.hospital.example");
				}
				
				EditTextPreference Main_Website_local=(EditTextPreference)findPreference("Main_Website_local");
				if(Tools.IsNullOrWhiteSpace(Main_Website_local.getText())){
					Main_Website_local.setText("http://local.vendor.example");
				}
			}
			else{
				PreferenceCategory DebugCategory=(PreferenceCategory)findPreference("DebugCategory");
				DebugCategory.removeAll();
			}
		} catch (Exception e) {
			// Any failure during setup, such as a missing view or key, is only logged; the screen
			// keeps whatever was built up to that point.
			e.printStackTrace();			
		}
	}

	/**
	 * 根据 getPreferenceCount() 动态绑定监听器.
	 * 
	 * @param preference
	 */
	private void bindListener(Preference preference) {
		// point 1 子类为PreferenceScreen,继续遍历
		if (preference.getClass().equals(PreferenceScreen.class)) {
			// Screens and categories are only walked through and never given listeners; the exact
			// class match means a subclass of either is treated as a leaf.
			for (int ii = 0; ii < ((PreferenceScreen) preference)
					.getPreferenceCount(); ii++) {
				bindListener(((PreferenceScreen) preference).getPreference(ii));
			}
			return;
		}

		// point 2 子类为 PreferenceCategory ,继续遍历
		if (preference.getClass().equals(PreferenceCategory.class)) {
			for (int ii = 0; ii < ((PreferenceCategory) preference)
					.getPreferenceCount(); ii++) {
				bindListener(((PreferenceCategory) preference).getPreference(ii));
			}
		} else {
			preference.setOnPreferenceClickListener(this);
			preference.setOnPreferenceChangeListener(this);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The three push toggles are accepted with no further work; any other key refreshes
		// app.SettingConfig and marks a pending upload.
		if (preference.getKey().equals("IsPushPersonalData")) {

		} else if (preference.getKey().equals("IsOpenSound")) {

		} else if (preference.getKey().equals("IsOpenVibrate")) {

		}
		else{
			app.SettingConfig=app.SettingConfigServices.getSetting();
			if(preference.getKey().equals("IsDebug")){
				// IsDebug writes its current value back and passes it to the logger and to a new
				// FinalDb config.
				app.LocalConfig.setIsDebug(app.LocalConfig.getIsDebug());
				//FinalDb 配置.
				final FinalDb.DaoConfig config = new FinalDb.DaoConfig();
				config.setDebug(app.LocalConfig.getIsDebug());
				app.Log.setDebug(app.LocalConfig.getIsDebug());
			}
			isChange=true;
		}
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object arg1) {
		if (preference.getKey().equals("IsPushPersonalData")) {

		} else if (preference.getKey().equals("IsOpenSound")) {

		} else if (preference.getKey().equals("IsOpenVibrate")) {

		}
		else{
		}
		// Returning true accepts every new value, so each change is kept.
		return true;
	}

	/* 
	 * 重启推送服务，从新读取推送设置。
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Started on every stop, whether or not anything changed, so the push service rereads the
		// settings.
		startService(new Intent(this,ServiceManager.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d( "Dev","Dev"+isChange);
        // Uploads only when a click has marked a change since the last upload.
        if(isChange){
        	init();
        }
	}
    /**
     * 提交到后台。
     */
	public void init() {
		// Converts app.SettingConfig into name-value pairs for the sync task.
		List<NameValuePair> paras = Tools.ToParas(app.SettingConfig);
		Task task = new Task(Task.TASK_SettingSync_Up, Tools.ToString(paras));
		TaskServiceManager.newTask(task);	
		isChange=false;
	}
}
