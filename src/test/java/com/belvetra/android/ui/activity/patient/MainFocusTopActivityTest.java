package com.belvetra.android.ui.activity.patient;

import static org.junit.Assert.assertEquals;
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
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belvetra.android.AppStart;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.YHJLDetailActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusDetailTopActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusDongTaiListActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusFocusListActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusTopRightActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailArticleActivity;
import com.belvetra.android.ui.activity.patient.info.InfoDoctorActivityTest;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.module.PullToRefreshView;

/**
 * Follows and their activity: the patient main screen's second tab (MainFocusTopActivity) with the follow list
 * (FocusFocusListActivity, its filter FocusTopRightActivity) and the activity of what the user follows
 * (FocusDongTaiListActivity), and one follow's own activity (FocusDetailTopActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MainFocusTopActivityTest {

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void theFollowListAndTheActivityOfWhatIsFollowed() {
        TabActivity tabs = AppStart.mainTabs();
        // Logs in before the tab is built, so its lists load for that user.
        AppStart.logIn(tabs, "doctor", "doctor123");
        // the main screen's second tab, as its tab host embeds it
        ActivityGroup focus = Robolectric.buildActivity(MainFocusTopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFocusTopActivity.class)).setup().get();
        FocusFocusListActivity follows = (FocusFocusListActivity) current(focus);
        ListView followRows = (ListView) follows.findViewById(R.id.focus_lv);
        // Waits up to 5 s for both follower rows.
        for (int i = 0; i < 50 && followRows.getAdapter().getCount() < 2; i++) {
            AppStart.pass(100);
        }
        // the doctor app lists who follows the doctor, by first letter
        assertEquals("陈静,刘洋", titles(followRows));

        // 动态: nothing the doctor follows has news yet
        ((RadioButton) focus.findViewById(R.id.tv_title_dongtai)).setChecked(true);
        FocusDongTaiListActivity news = (FocusDongTaiListActivity) current(focus);
        // Nothing arrives to wait for here, so a fixed pause comes before the empty count is
        // checked.
        AppStart.pass(1500);
        assertEquals(0, news.getAdapter().getCount());

        // the doctor follows a department from its scanned code, then pulls the news down
        followScanned("http://hz.service-platform.example/QR/D11");
        // The follow made above shows up in the news only after a pull to refresh.
        MainNewTopActivityTest.pull(news);
        for (int i = 0; i < 50 && news.getAdapter().getCount() < 2; i++) {
            AppStart.pass(100);
        }
        // the department's news, newest first, a pin lapsing after its day: an article, then a question
        assertEquals(2, news.getAdapter().getCount());
        assertEquals("我院成功开展首例腹腔镜肝切除术", news.getAdapter().list.get(0).getTitle());
        ListView newsRows = ((PullToRefreshView) news.findViewById(R.id.pull_down_view)).getListView();
        // Clears the queued intents so nextClass reads only the starts caused by the clicks below.
        shadowOf(news).clearNextStartedActivities();
        // Position 0 is the pull-down header, so the news rows are at positions 1 and 2.
        newsRows.performItemClick(null, 1, 1);
        assertEquals(DetailArticleActivity.class.getName(), nextClass(news));
        newsRows.performItemClick(null, 2, 2);
        assertEquals(YHJLDetailActivity.class.getName(), nextClass(news));

        // a second object followed: 消化内科, downloaded then followed from its scanned code
        followScanned("http://hz.service-platform.example/QR/D12");

        // 筛选 → 我关注的: the patient the doctor follows back and the departments
        ((RadioButton) focus.findViewById(R.id.tv_title_focus)).setChecked(true);
        // In this tab tv_back opens the filter screen.
        focus.findViewById(R.id.tv_back).performClick();
        Activity filter = AppStart.next(focus);
        assertTrue(String.valueOf(filter), filter instanceof FocusTopRightActivity);
        filter.findViewById(R.id.me_focus_ll).performClick();
        assertTrue(filter.isFinishing());
        AppStart.back(follows);
        // The follow list now holds the departments and the patient the doctor follows back, in
        // this order.
        assertEquals("肝胆外科,刘洋,消化内科", titles(followRows));

        // a followed department opens its news, not a chat
        shadowOf(follows).clearNextStartedActivities();
        followRows.performItemClick(null, 0, 0);
        Activity department = AppStart.next(follows);
        // A department opens as an activity group whose current screen is a news list.
        assertTrue(current((ActivityGroup) department) instanceof FocusDongTaiListActivity);

        // a followed patient's 动态: his own news
        followRows.getAdapter().getView(1, null, followRows).findViewById(R.id.dt_tv).performClick();
        Activity detail = AppStart.next(follows);
        assertTrue(String.valueOf(detail), detail instanceof FocusDetailTopActivity);
        FocusDongTaiListActivity his = (FocusDongTaiListActivity) current((ActivityGroup) detail);
        // Waits up to 5 s for any of the patient's news to arrive.
        for (int i = 0; i < 50 && his.getAdapter().getCount() == 0; i++) {
            AppStart.pass(100);
        }
        assertEquals(1, his.getAdapter().getCount());
        assertEquals("复查甲胎蛋白偏高怎么办？", his.getAdapter().list.get(0).getTitle());
    }

    /** The department of a scanned code is downloaded, then followed from its info screen. */
    private static void followScanned(String code) {
        Activity info = InfoDoctorActivityTest.scan(code);
        info.findViewById(R.id.detail_department_info_btn0).performClick();
        InfoDoctorActivityTest.awaitToast("安装成功");
        info.findViewById(R.id.detail_department_info_btn1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button2).performClick();
        InfoDoctorActivityTest.awaitToast("成功");
    }

    private static String titles(ListView rows) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Joins the row titles with commas, with no leading comma, so a whole list is compared
            // in one assertion.
            titles.append(i > 0 ? "," : "").append(((AdapterModel) rows.getAdapter().getItem(i)).getTitle());
        }
        return titles.toString();
    }

    private static Activity current(ActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    private static String nextClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
