/*
 * Walks one hospital through its browsing pages in a single long test. A scanned hospital code
 * opens the info screen, whose 查看 queues the patient main screen. The test then builds
 * HomeGroupTab itself and reaches MainNewTopActivity and each page's activity through the groups'
 * LocalActivityManager. It switches pages by checking the title radio buttons. Lists that load
 * asynchronously are polled with AppStart.pass, and follows are checked through
 * InfoDoctorActivityTest.follows. pull is shared with MainFocusTopActivityTest to send a drag
 * gesture to a pull-to-refresh list.
 */
package com.belvetra.android.ui.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.homepage.DetailArticleActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDiseaseActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailHospitalInfoActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDDDActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDepartmentActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDiseasesNodeActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDoctorActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageHospitalActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageNewActivity;
import com.belvetra.android.ui.activity.patient.homepage.ListArticleActivity;
import com.belvetra.android.ui.activity.patient.homepage.ListCTActivity;
import com.belvetra.android.ui.activity.patient.info.InfoDoctorActivityTest;
import com.belvetra.android.ui.activity.patient.info.InfoHospitalActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.HomeGroupTab;
import com.belvetra.android.ui.module.PullToRefreshView;

/**
 * Browsing a hospital: a scanned hospital's 查看 → the patient main screen, whose first tab (HomeGroupTab) shows
 * MainNewTopActivity and its pages: 最新 (slides, schedules, column news), 医院, 科室, 医生, 疾病.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNewTopActivityTest {

    @After
    public void stop() {
        // Services started during the test are stopped before the server.
        AppStart.stopServices();
        // a fresh stand-in store (follows) for the next test
        AppStart.stopServer();
    }

    @Test
    public void theViewedHospitalIsBrowsedThroughItsPages() {
        Activity info = InfoDoctorActivityTest.scan("doctor", "doctor123", "http://hz.service-platform.example/QR/H1");
        assertTrue(String.valueOf(info), info instanceof InfoHospitalActivity);
        assertEquals("示例大学附属医院", text(info, R.id.detail_hospital_info_name_tv));
        // the preset hospital is installed: 查看
        TextView view = (TextView) info.findViewById(R.id.detail_hospital_info_btn1);
        assertEquals("查看", view.getText().toString());
        view.performClick();
        // The main screen is only queued as an intent, not created, which is why the tab activity
        // is built by hand below.
        Intent main = shadowOf(info).getNextStartedActivity();
        assertEquals(PatientMainBottomActivity.class.getName(), main.getComponent().getClassName());

        // the main screen's first tab, as its tab host embeds it
        Robolectric.buildActivity(HomeGroupTab.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeGroupTab.class)).setup();
        // The page container is read as the current activity of the static HomeGroupTab.group.
        ActivityGroup top = (ActivityGroup) current(HomeGroupTab.group);
        assertTrue(String.valueOf(top), top instanceof MainNewTopActivity);
        HomePageNewActivity news = (HomePageNewActivity) current(top);
        ViewPager slides = (ViewPager) news.findViewById(R.id.image_slide_page);
        ListView columns = (ListView) news.findViewById(R.id.new_list);
        // Waits up to 80 passes until all parts have arrived: at least one slide, a column adapter
        // with two rows whose first title is set, and a non-empty 出诊 line.
        for (int i = 0; i < 80 && (slides.getAdapter().getCount() == 0 || columns.getAdapter() == null
                || columns.getAdapter().getCount() < 2 || ((AdapterModel) columns.getAdapter().getItem(0)).getTitle() == null
                || text(news, R.id.cz_new).length() == 0); i++) {
            AppStart.pass(100);
        }
        // 最新: the slides of the image column, the newest 出诊 line, the newest article of each index column
        assertEquals(1, slides.getAdapter().getCount());
        // The slide title is shortened to its first 13 characters followed by "...".
        assertEquals("我院成功开展首例腹腔镜肝切...", text(news, R.id.tvSlideTitle));
        assertEquals("张伟：星期三下午出诊", text(news, R.id.cz_new));
        assertEquals(2, columns.getAdapter().getCount());
        assertEquals("医院新闻", ((AdapterModel) columns.getAdapter().getItem(0)).getTitle());
        // A column row shows the column name as its title and its newest article as its content.
        assertEquals("我院与示例大学共建肝病研究中心", ((AdapterModel) columns.getAdapter().getItem(0)).getContent());
        ((ViewGroup) slides).getChildAt(0).performClick();
        assertEquals(DetailArticleActivity.class.getName(), next(news).getComponent().getClassName());
        // Clicking the second column row starts ListArticleActivity with that column's id as a
        // string extra, here "9".
        columns.performItemClick(null, 1, 1);
        Intent column = next(news);
        assertEquals(ListArticleActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("9", column.getStringExtra("columnId"));

        // 医院: the four sections of the hospital, each opening its text
        ((RadioButton) top.findViewById(R.id.tv_title_hospital)).setChecked(true);
        HomePageHospitalActivity hospital = (HomePageHospitalActivity) current(top);
        ListView sections = (ListView) hospital.findViewById(R.id.hospital_list);
        // There are four sections; position 3, the last, is the contact section and opens
        // DetailHospitalInfoActivity.
        assertEquals(4, sections.getAdapter().getCount());
        sections.performItemClick(null, 3, 3);
        Activity contact = AppStart.next(hospital);
        assertTrue(String.valueOf(contact), contact instanceof DetailHospitalInfoActivity);
        assertEquals("联系我们", text(contact, R.id.detail_title));
        // the stored hospital's text, fetched after the start
        assertTrue(shadowOf((WebView) contact.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL().data
                .contains("0531-80000000"));

        // 科室, 医生, 疾病: the hospital's lists, fetched when first shown, searched by name, opening their detail
        ((RadioButton) top.findViewById(R.id.tv_title_departments)).setChecked(true);
        HomePageDepartmentActivity departments = (HomePageDepartmentActivity) current(top);
        // The department list is fetched when the page is first shown; awaitRows waits for exactly
        // three rows.
        awaitRows(departments, 3);
        ((TextView) departments.findViewById(R.id.search_edit)).setText("消化");
        // Typing into search_edit filters the list; one pass lets the filter run before the count
        // is read.
        AppStart.pass(100);
        assertEquals(1, departments.getAdapter().getCount());
        assertEquals("消化内科", ((AdapterModel) departments.getAdapter().getItem(0)).getTitle());
        // its row's 加关注 follows it
        follow(departments.getAdapter().getView(0, null, null), "关  注 消化内科 成功");
        // The follow must now be recorded, as InfoDoctorActivityTest.follows reports; the same
        // check must turn false after 取消关注 below.
        assertTrue(InfoDoctorActivityTest.follows(1001, 5, 12));
        // its page, from the first run's row, lists its expert and shows the follow, which 取消关注 ends
        ((PullToRefreshView) departments.findViewById(R.id.pull_down_view)).getListView().performItemClick(null, 1, 1);
        Activity page = AppStart.next(departments);
        // The department page is expected to list one expert.
        assertEquals(1, ((ListView) page.findViewById(R.id.expert_list)).getAdapter().getCount());
        page.findViewById(R.id.send_attention_cancel).performClick();
        InfoDoctorActivityTest.awaitToast("取消关注 消化内科 成功");
        assertFalse(InfoDoctorActivityTest.follows(1001, 5, 12));
        ((RadioButton) top.findViewById(R.id.tv_title_medical)).setChecked(true);
        HomePageDoctorActivity doctors = (HomePageDoctorActivity) current(top);
        // the preset doctors of hospital.xml are here from the first run
        assertEquals(3, doctors.getAdapter().getCount());
        assertEquals("张伟", ((AdapterModel) doctors.getAdapter().getItem(0)).getTitle());
        ((RadioButton) top.findViewById(R.id.tv_title_disease)).setChecked(true);
        HomePageDiseasesNodeActivity diseases = (HomePageDiseasesNodeActivity) current(top);
        awaitRows(diseases, 3);
        // the list's rows follow its pull-down header
        ListView diseaseRows = ((PullToRefreshView) diseases.findViewById(R.id.pull_down_view)).getListView();
        // As with departments, position 1 is the first disease row after the header.
        diseaseRows.performItemClick(null, 1, 1);
        Activity disease = AppStart.next(diseases);
        assertTrue(String.valueOf(disease), disease instanceof DetailDiseaseActivity);
        // its department, not yet followed, is followed from its row
        View department = ((ListView) disease.findViewById(R.id.department_list)).getAdapter().getView(0, null, null);
        // The row starts as 加关注 because the department is not followed yet; after the click the
        // follow is checked with id 11.
        assertEquals("加关注", ((TextView) department.findViewById(R.id.dep_guanzhu)).getText().toString());
        follow(department, "关  注 肝胆外科 成功");
        assertTrue(InfoDoctorActivityTest.follows(1001, 5, 11));

        // 停诊信息: the departments with a stopped doctor this week, and the doctors
        news.findViewById(R.id.tz_info).performClick();
        Activity stops = AppStart.next(news);
        assertTrue(String.valueOf(stops), stops instanceof ListCTActivity);
        ExpandableListView groups = (ExpandableListView) stops.findViewById(R.id.expandablelist);
        // Polls up to 50 times for the groups to load, then expects one department holding one
        // doctor.
        for (int i = 0; i < 50 && groups.getExpandableListAdapter().getGroupCount() == 0; i++) {
            AppStart.pass(100);
        }
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("肝胆外科", ((Department) groups.getExpandableListAdapter().getGroup(0)).getName());
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(0));
        // the stopped doctor opens the doctor's page
        groups.performItemClick(null, 1, 0);
        assertEquals("李娜", text(AppStart.next(stops), R.id.medical_name_value));
    }

    /**
     * Clicks the row's dep_guanzhu button and waits for the matching toast, which marks the end of
     * the follow request.
     */
    private static void follow(View row, String toast) {
        row.findViewById(R.id.dep_guanzhu).performClick();
        InfoDoctorActivityTest.awaitToast(toast);
    }

    /** Pulls a pull-to-refresh list down and lets go, as a finger does. */
    public static void pull(Activity page) {
        // Sends a down at y 10, a move to y 600 at 100 ms and an up at 200 ms straight to the
        // inner ListView, a 590 pixel drag as a finger makes.
        ListView list = ((PullToRefreshView) page.findViewById(R.id.pull_down_view)).getListView();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /**
     * Polls up to 50 times until at least the given number of rows shows, then asserts the exact
     * count, so too many rows fail as well as too few.
     */
    private static void awaitRows(HomePageDDDActivity<?> page, int rows) {
        for (int i = 0; i < 50 && page.getAdapter().getCount() < rows; i++) {
            AppStart.pass(100);
        }
        assertEquals(rows, page.getAdapter().getCount());
    }

    private static Activity current(ActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Returns null when no intent is queued; each call consumes the intent it returns.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Assumes the view is a TextView; a wrong id throws instead of failing an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
