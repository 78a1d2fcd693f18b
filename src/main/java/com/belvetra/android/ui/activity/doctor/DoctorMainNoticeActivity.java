/*
 * Shows the inside column's article list for doctors by reusing the article list activity, setting
 * its source name and column after the base view setup.
 */
package com.belvetra.android.ui.activity.doctor;

import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.ui.activity.patient.homepage.ListArticleActivity;

@IsLogin
@IsShowExitAlert
public class DoctorMainNoticeActivity extends ListArticleActivity{

	@Override
	public void initView() {
		super.initView();
		FROM = getClass().getName();
		columnId = app.ServerConfig.InSideColumnId.toString();						
	}
}
