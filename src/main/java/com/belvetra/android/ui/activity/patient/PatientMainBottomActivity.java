/*
 * Bottom-tab main screen for patients. The four tab pages come from the class list built in
 * initData; each is wrapped in an intent and added to the TabHost under tags A_TAB to D_TAB. The
 * radio buttons, changeTo and onActivityResult all switch tabs by those tags and set the matching
 * button checked. The focus tab, B_TAB, needs a login: without one, the login screen starts with
 * request code 3, and a result code of 3 opens that tab. checkNewNotice sums per-service new-item
 * counts into the four bottom badges.
 */
package com.belvetra.android.ui.activity.patient;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.MainSettingActivity;
import com.belvetra.android.ui.activity.doctor.DoctorMainApplicationActivity;
import com.belvetra.android.ui.activity.doctor.DoctorMainNoticeActivity;
import com.belvetra.android.ui.activity.doctor.DoctorMainPatientActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.base.HomeGroupTab;
import com.belvetra.android.ui.base.MainBottomActivity;

import java.util.ArrayList;

/**
 * 主页面
 */
public class PatientMainBottomActivity extends MainBottomActivity {

    @Override
    protected void Create() {
        // These arrays are filled before super.Create() so they are already set while the base
        // method runs; ids, titles and classes line up by index.
        ids = new int[]{R.id.radio_button0, R.id.radio_button1, R.id.radio_button2,
                R.id.radio_button3};
        idTitles = new String[]{"主页", "关注", "应用", "设置"};
        activitys = new Class[]{
                DoctorMainPatientActivity.class,
                DoctorMainNoticeActivity.class,
                DoctorMainApplicationActivity.class,
                MainSettingActivity.class
        };
        super.Create();
    }

    @Override
    protected void initView() {
        layout = R.layout.activity_patient_main_bottom;
        super.initView();

        // One reusable Intent; the login branches set its class and extras before starting it.
        intent = new Intent();
        //------底部导航
        tabA = (RadioButton) findViewById(R.id.radio_button0);
        tabA.setText("主页");
        tabA.setOnCheckedChangeListener(this);

        tabB = (RadioButton) findViewById(R.id.radio_button1);
        tabB.setText("关注");
        tabB.setOnCheckedChangeListener(this);

        tabApplication = (RadioButton) findViewById(R.id.radio_button2);
        tabApplication.setText("应用");
        tabApplication.setOnCheckedChangeListener(this);

        //大广告图片
        AQuery aQuery1 = aQuery.id(R.id.app_start_iv);
        String imgUrl = "http://www.anzhuobizi.com/tupian/allimg/120918/co12091P94114-0.jpg";
        // Loads the image into app_start_iv with memory caching off and file caching on.
        aQuery1.image(imgUrl, false, true, 0, -2, null, -1);

        this.initViewCommon();
    }

    @Override
    protected void initData() {
        super.initData();

        // List order fixes the tab mapping: index 0 goes to A_TAB, 1 to B_TAB, 2 to C_TAB and 3 to
        // D_TAB, through mAIntent to mDIntent and setupIntent.
        list = new ArrayList<Class>() {{
            add(HomeGroupTab.class);
            add(MainFocusTopActivity.class);
            add(MainApplicationActivity.class);
            add(MainSettingActivity.class);
        }};
        mAIntent = new Intent(this, list.get(0));
        mBIntent = new Intent(this, list.get(1));
        mCIntent = new Intent(this, list.get(2));
        mDIntent = new Intent(this, list.get(3));

        // Must come after the four intents exist, since each tab spec is built from one of them.
        setupIntent();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The base handler runs first for every change, checked or not.
        super.onCheckedChanged(buttonView, isChecked);
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radio_button0:
                    mTabHost.setCurrentTabByTag("A_TAB");
                    // Unchecking the previously checked button re-enters this method with
                    // isChecked false, which the guard above ignores.
                    tabA.setChecked(true);
                    tabB.setChecked(false);
                    tabApplication.setChecked(false);
                    tabSetting.setChecked(false);
                    break;
                case R.id.radio_button1:
                    // Without a login the tab host stays on its current tab while tabB is still
                    // marked checked; onActivityResult then picks the tab from the login result.
                    if (IsLogin()) {
                        mTabHost.setCurrentTabByTag("B_TAB");
                    } else {
                        intent.setClass(this, UserLoginActivity.class);
                        intent.putExtra("FROM", "PatientMainBottomActivity");
                        startActivityForResult(intent, 3);
                    }
                    tabA.setChecked(false);
                    tabB.setChecked(true);
                    tabApplication.setChecked(false);
                    tabSetting.setChecked(false);
                    break;
                case R.id.radio_button2:
                    mTabHost.setCurrentTabByTag("C_TAB");
                    tabA.setChecked(false);
                    tabB.setChecked(false);
                    tabApplication.setChecked(true);
                    tabSetting.setChecked(false);
                    break;
                case R.id.radio_button3:
                    mTabHost.setCurrentTabByTag("D_TAB");
                    tabA.setChecked(false);
                    tabB.setChecked(false);
                    tabApplication.setChecked(false);
                    tabSetting.setChecked(true);
                    break;
            }
        }
    }

    private void setupIntent() {
        // Stores the TabHost in mTabHost, which every tab switch in this class reads, so this must
        // run before any of them.
        mTabHost = getTabHost();
        TabHost localTabHost = this.mTabHost;
        localTabHost.addTab(buildTabSpec("A_TAB", R.string.tab_main,
                R.drawable.main_bottom_tab_homepage, mAIntent));
        localTabHost.addTab(buildTabSpec("B_TAB", R.string.tab_focus,
                R.drawable.main_bottom_tab_dongtai, mBIntent));
        localTabHost.addTab(buildTabSpec("C_TAB", R.string.tab_application,
                R.drawable.main_bottom_tab_application, mCIntent));
        localTabHost.addTab(buildTabSpec("D_TAB", R.string.tab_setting,
                R.drawable.main_bottom_tab_setting, mDIntent));
    }

    @Override
    public void changeTo(String change) {
        super.changeTo(change);
        if (change.equals(MainNewTopActivity.class.getName())) {
            mTabHost.setCurrentTabByTag("A_TAB");
            tabA.setChecked(true);
            tabB.setChecked(false);
            tabApplication.setChecked(false);
            tabSetting.setChecked(false);
        } else if (change.equals(MainFocusTopActivity.class.getName())) {
            if (IsLogin()) {
                mTabHost.setCurrentTabByTag("B_TAB");
                tabA.setChecked(false);
                tabB.setChecked(true);
                tabApplication.setChecked(false);
                tabSetting.setChecked(false);
            } else {
                // In this branch the buttons stay as they are until the login result arrives.
                intent.setClass(this, UserLoginActivity.class);
                intent.putExtra("FROM", "PatientMainBottomActivity");
                startActivityForResult(intent, 3);
            }
        } else if (change.equals(MainApplicationActivity.class.getName())) {
            mTabHost.setCurrentTabByTag("C_TAB");
            tabA.setChecked(false);
            tabB.setChecked(false);
            tabApplication.setChecked(true);
            tabSetting.setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any result this activity receives is handled
        // here. A code of 3 opens the focus tab. Anything else, such as a cancelled login
        // returning RESULT_CANCELED (0), goes back to the home tab.
        switch (resultCode) {
            case 3:
                mTabHost.setCurrentTabByTag("B_TAB");
                tabA.setChecked(false);
                tabApplication.setChecked(false);
                tabSetting.setChecked(false);
                tabB.setChecked(true);
                break;
            default:
                mTabHost.setCurrentTabByTag("A_TAB");
                tabA.setChecked(true);
                tabB.setChecked(false);
                tabApplication.setChecked(false);
                tabSetting.setChecked(false);
                break;
        }
    }

    public void checkNewNotice() {
        super.checkNewNotice();
        // One count per bottom badge, each starting at 0.
        Integer count0 = 0, count1 = 0, count2 = 0, count3 = 0;
        Article where0 = new Article();
        where0.setSqlWhere("ColumnId in (" + app.ServerConfig.IndexColumnIds + ")");
        // count0 depends on the exact class of the selected adapter object; a subclass, a Disease,
        // or no selection leaves it at 0.
        if (app.getAdapterModel() != null && app.getAdapterModel().getObject() != null) {
            Class objectType = app.getAdapterModel().getObject().getClass();
            if (Hospital.class.equals(objectType)) {
                // Example for a hospital: 2 new articles in the index columns, 1 schedule, and 0,
                // 3 and 1 new doctors, departments and diseases give count0 = 2 + 1 + 0 + 3 + 1 =
                // 7.
                count0 = app.articleServices.getNewCount(where0);
                count0 = count0 + app.dailySchedulingServices.getNewCount(null);

                //如果选择医院，则同时统计医生、科室、疾病的新关注
                count0 = count0 + app.doctorServices.getNewCount(null);
                count0 = count0 + app.departmentServices.getNewCount(null);
                count0 = count0 + app.diseaseServices.getNewCount(null);
            } else if (Department.class.equals(objectType)) {
                // Narrows the article query to the department's site and the placard column type;
                // setSqlWhere("") drops the index-column condition set above.
                where0.setSiteId(((Department) app.getAdapterModel().getObject()).getSiteId())
                        .setColumnTypeId(app.ServerConfig.PlacardColumnTypeId).setSqlWhere("");
                count0 = app.articleServices.getNewCount(where0);
            } else if (Doctor.class.equals(objectType)) {
                // Same narrowing as the department branch, using the doctor's site.
                where0.setSiteId(((Doctor) app.getAdapterModel().getObject()).getSiteId())
                        .setColumnTypeId(app.ServerConfig.PlacardColumnTypeId).setSqlWhere("");
                count0 = app.articleServices.getNewCount(where0);
            } else if (Disease.class.equals(objectType)) {
            }
        }
        // count1 is independent of the selected object, unlike count0.
        count1 = app.mutualAttentionServices.getNewCountDialogueOrDynamic(null, true, true);
        count2 = app.questionServices.getNewCount(null);
        // count2 adds new questions and two kinds of questionnaire, so 2 questions, 1 disease
        // questionnaire and 0 follow-ups give 3.
        count2 = count2 + app.diseaseQuestionnaireParticipateServices.getNewCount(null);
        count2 = count2 + app.followUpQuestionnaireService.getNewCount(null);
        // count3 is always 0, so badge3 always receives zero.
        count3 = 0;

        //设置气泡显示
        setBrage(badge0, count0);
        setBrage(badge1, count1);
        setBrage(badge2, count2);
        setBrage(badge3, count3);
    }
}
