/*
 * Hosts the doctor's four tabs in a TabHost, each backed by an activity intent, with radio buttons
 * as the tab bar. Create fills the id, title and activity arrays before calling the base Create.
 * initView binds three radio buttons, builds one intent per tab and adds the tabs under the tags
 * FOCUS_TAB, NOTICE_TAB, APPLICATION_TAB and SETTING_TAB. changeTo and onCheckedChanged map a
 * class name or a checked button to a tag and leave only the matching button checked.
 * checkNewNotice sets four badges from local counts.
 */
package com.belvetra.android.ui.activity.doctor;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.MainSettingActivity;
import com.belvetra.android.ui.base.MainBottomActivity;

/**
 * 
 * 类 名 称：DoctorMainBottomActivity
 * 类 描 述：医生主界面
 */
public class DoctorMainBottomActivity extends MainBottomActivity {
	
    @Override
    protected void Create() {
        // The three arrays are parallel: index i of ids, idTitles and activitys describes the same
        // tab, in the same order as the tabs added in setupIntent.
        ids = new int[] { R.id.focus_rb,
        		R.id.notice_rb ,R.id.application_rb,
        		R.id.setting_rb };
        idTitles = new String[] { "\u60a3\u8005\u7ba1\u7406","\u65b0\u95fb\u516c\u544a",
        		"\u6211\u7684\u5e94\u7528", "\u8bbe\u7f6e" };
        activitys = new Class[] { DoctorMainPatientActivity.class,DoctorMainNoticeActivity.class,
                DoctorMainApplicationActivity.class, MainSettingActivity.class };
        super.Create();
    }

    @Override
    public void initView() {
        layout = R.layout.activity_doctor_main_bottom;
        super.initView();
        tabA = (RadioButton) findViewById(R.id.focus_rb);
        tabA.setText("\u60a3\u8005\u7ba1\u7406");
        tabA.setOnCheckedChangeListener(this);
        tabB = (RadioButton) findViewById(R.id.notice_rb);
        tabB.setText("\u65b0\u95fb\u516c\u544a");
        tabB.setOnCheckedChangeListener(this);
        tabApplication = (RadioButton) findViewById(R.id.application_rb);
        tabApplication.setText("\u6211\u7684\u5e94\u7528");
        tabApplication.setOnCheckedChangeListener(this);
        initViewCommon();

        // The intents must exist before setupIntent, which passes them to the tab specs.
        mAIntent = new Intent(this, DoctorMainPatientActivity.class);
        mBIntent = new Intent(this, DoctorMainNoticeActivity.class);
        mCIntent = new Intent(this, DoctorMainApplicationActivity.class);
        mDIntent = new Intent(this, MainSettingActivity.class);
        setupIntent();
    }

    @Override
    protected void initData(){
    	super.initData();
    }
    private void setupIntent() {
        // The tags given here are the keys that changeTo and onCheckedChanged use; the string
        // resources do not match them by name, for example tab_focus is used for NOTICE_TAB.
        this.mTabHost = getTabHost();
        final TabHost localTabHost = this.mTabHost;

        localTabHost.addTab(buildTabSpec("FOCUS_TAB", R.string.tab_main,
        		R.drawable.main_bottom_tab_patient, mAIntent));
        localTabHost.addTab(buildTabSpec("NOTICE_TAB", R.string.tab_focus,
        		R.drawable.main_bottom_tab_notice, mBIntent));
        localTabHost.addTab(buildTabSpec("APPLICATION_TAB", R.string.tab_application,
        		R.drawable.main_bottom_tab_application_, mCIntent));
        localTabHost.addTab(buildTabSpec("SETTING_TAB", R.string.tab_setting,
        		R.drawable.main_bottom_tab_setting_, mDIntent));
    }

    @Override
    public void changeTo(String change) {
    	super.changeTo(change);
    	// Only the patient, notice and application class names are matched; any other name,
    	// including the settings screen, leaves the current tab as it is.
    	if (change.equals(DoctorMainPatientActivity.class.getName())) {
			mTabHost.setCurrentTabByTag("FOCUS_TAB");
			tabA.setChecked(true);
			tabB.setChecked(false);
			tabApplication.setChecked(false);
			tabSetting.setChecked(false);
		} else if (change.equals(DoctorMainNoticeActivity.class.getName())) {
			mTabHost.setCurrentTabByTag("NOTICE_TAB");
			tabA.setChecked(false);
			tabB.setChecked(true);
			tabApplication.setChecked(false);
			tabSetting.setChecked(false);
		} else if (change.equals(DoctorMainApplicationActivity.class.getName())) {
			mTabHost.setCurrentTabByTag("APPLICATION_TAB");
			tabA.setChecked(false);
			tabB.setChecked(false);
			tabApplication.setChecked(true);
			tabSetting.setChecked(false);
		}
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	super.onCheckedChanged(buttonView, isChecked);
        // Unchecking the other buttons calls this listener again with isChecked false, and this
        // guard makes those calls do nothing.
        if (isChecked) {
            switch (buttonView.getId()) {
           
           case R.id.focus_rb:
               mTabHost.setCurrentTabByTag("FOCUS_TAB");
               tabA.setChecked(true);
               tabB.setChecked(false);
               tabApplication.setChecked(false);
               tabSetting.setChecked(false);
               break;
           case R.id.notice_rb:
               mTabHost.setCurrentTabByTag("NOTICE_TAB");
               tabA.setChecked(false);
               tabB.setChecked(true);
               tabApplication.setChecked(false);
               tabSetting.setChecked(false);
               break;
           case R.id.application_rb:
               mTabHost.setCurrentTabByTag("APPLICATION_TAB");
               tabA.setChecked(false);
               tabB.setChecked(false);
               tabApplication.setChecked(true);
               tabSetting.setChecked(false);
               break;
           case R.id.setting_rb:
                mTabHost.setCurrentTabByTag("SETTING_TAB");
                tabA.setChecked(false);
                tabB.setChecked(false);
                tabApplication.setChecked(false);
                tabSetting.setChecked(true);
                break;
            }
        }
    }

    @Override
    public void checkNewNotice() {
    	super.checkNewNotice();
    	Integer newDiaNum = 0, newInfoNum = 0, newQuestion = 0;
    	Article article = new Article();
    	article.setSqlWhere("ColumnId in (" + app.ServerConfig.InSideColumnId + ")");
    	newDiaNum = app.mutualAttentionServices.getNewCountDialogueOrDynamic(null, true, false);
        newInfoNum = app.articleServices.getNewCount(article);
       
        newQuestion = app.questionServices.getNewCount(null);
        // Badges 0 to 2 show new dialogues, new inside-column articles and new questions; badge 3
        // is always cleared to 0.
        setBrage(badge0, newDiaNum);
        setBrage(badge1, newInfoNum);
        setBrage(badge2, newQuestion);
        setBrage(badge3, 0);    }

}
