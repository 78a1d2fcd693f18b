/*
 * Displays the about screen: initView selects the layout and wires the back button, then initData
 * shows the installed version name and loads a bundled HTML page into the web view; back clicks
 * close the activity.
 */
package com.belvetra.android.ui.activity.patient.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;

/*
 * 关于我们Activity 
 */
public class SettingAboutUSActivity extends BaseActivity {
	private TextView backTV = null;
	private TextView mSettingAboutVersionTextView;
	private WebView mSettingAboutLinkWebView;

	@Override
	protected void initView() {
		// Assigned before super.initView() so the base call sees this screen's layout; titleTV and
		// the findViewById lookups come after that call.
		layout=R.layout.activity_setting_aboutus;		
		super.initView();
		titleTV.setText("关于我们");
		backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);
		mSettingAboutVersionTextView = (TextView) findViewById(R.id.setting_about_version);
		mSettingAboutLinkWebView = (WebView) findViewById(R.id.setting_about_link);
	}

	@Override
	protected void initData() {
		super.initData();
		// A failed lookup only logs the stack trace and leaves the version text unset; the page
		// below still loads.
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// 读取当前应用的包信息,用于显示版本号
			PackageInfo pinfo = packageManager.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			String version = pinfo.versionName;
			mSettingAboutVersionTextView.setText(version);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String url = "file:///android_asset/setting_about_link.html";
		mSettingAboutLinkWebView.loadUrl(url);
	}

	@Override
	public void Click(View view) {
		super.Click(view);
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
		
	}	
}
