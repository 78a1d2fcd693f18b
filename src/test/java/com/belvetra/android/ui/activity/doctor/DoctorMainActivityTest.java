package com.belvetra.android.ui.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppMode;
import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.doctor.application.notice.DoctorApplicationNoticeListActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;

/**
 * The BaiE doctor app (package com.belvetra.android.hospital.baier.doctor.*) opens on the doctor's dashboard:
 * slides of the in-house notices, the counts of patients following the doctor, the message badge, and its tiles.
 */
@RunWith(AppMode.class)
@Config(manifest = AppMode.BAIER_DOCTOR)
public class DoctorMainActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Stops the app's services after each test, so tasks started in one test do not keep
        // running into the next.
        AppStart.stopServices();
    }

    /** A later run up to the dashboard, logging in on the login screen it asks for. */
    private Activity dashboard() {
        // Clearing the first-run flag makes this a later run, and the screen after the splash is
        // asserted to be the dashboard.
        app.LocalConfigServices.setSetting(app.LocalConfig.setIsFirst(false));
        Activity splash = AppStart.launch();
        // The splash moves on only as time passes, so 1200 ms are let pass before its next screen
        // is read.
        AppStart.pass(1200);
        Activity dashboard = AppStart.next(splash);
        assertTrue(dashboard instanceof DoctorMainActivity);
        // With nobody logged in, the dashboard itself starts the login screen, so that screen is
        // the dashboard's next started activity.
        Activity login = AppStart.next(dashboard);
        assertTrue(login instanceof UserLoginActivity);
        AppStart.logInOn(login, "doctor", "doctor123");
        // A successful login finishes the login screen, and back() then resumes the dashboard.
        assertTrue(login.isFinishing());
        AppStart.back(dashboard);
        return dashboard;
    }

    private static String text(Activity screen, int id) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardShowsTheNoticesAndFollowersAndItsTilesLeadToTheirScreens() {
        assertTrue(app.IsDoctorApp);
        assertTrue(app.IsBaiEApp);
        // the hospital's second in-house notice is new to the doctor
        JSONObject notice = AppStart.server().store().get("Articles", 502);
        // The flag is set on the stored row itself, and this class does not stop the server after
        // each test, so the finally block removes it again for later tests.
        notice.put("IsNew", true);
        try {
            showsTheNoticesAndFollowersAndOpensTheTiles();
        } finally {
            notice.remove("IsNew");
        }
    }

    private void showsTheNoticesAndFollowersAndOpensTheTiles() {
        Activity dashboard = dashboard();
        ViewPager slides = (ViewPager) dashboard.findViewById(R.id.image_slide_page);
        // Polls up to 100 rounds of 100 ms, which is 10 s of simulated time. If the slides never
        // arrive, the assertion below fails.
        for (int i = 0; i < 100 && slides.getAdapter().getCount() == 0; i++) {
            AppStart.pass(100);
        }
        assertEquals(2, slides.getAdapter().getCount());
        assertEquals("门诊楼改造期间就诊指引", text(dashboard, R.id.tvSlideTitle));

        // patient management: the main tabs on the patients tab
        dashboard.findViewById(R.id.doctor_main_patient_rl).performClick();
        // The patients tile stores attention type 133 before it opens the main tabs.
        assertEquals(133, app.LocalConfigServices.getSetting().getDoctorAttentionTypeID());
        TabActivity tabs = (TabActivity) AppStart.next(dashboard);
        assertTrue(tabs instanceof DoctorMainBottomActivity);
        assertTrue(AppStart.currentTab(tabs) instanceof DoctorMainPatientActivity);
        // Waits until both followers are stored locally, because the dashboard's counts are read
        // from that list.
        for (int i = 0; i < 100 && app.mutualAttentionServices.getLocalAttentionMy().list.size() < 2; i++) {
            AppStart.pass(100);
        }
        // back on the dashboard the counts are there: two patients follow the doctor, one with three new messages
        AppStart.back(dashboard);
        // Only the suffix is compared, so the label before each count is not checked.
        assertTrue(text(dashboard, R.id.doctor_main_focus_tv2).endsWith("  2"));
        assertTrue(text(dashboard, R.id.doctor_main_focus_tv1).endsWith("+ 3"));
        // the message tile's badge counts the new notices
        View icon = dashboard.findViewById(R.id.doctor_main_message_icon_iv);
        // The badge is taken as the second child of the icon's parent. Moving it in the layout
        // breaks this lookup.
        TextView badge = (TextView) ((ViewGroup) icon.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows 1, which is notice 502 marked new above.
        assertEquals("1", badge.getText().toString());

        dashboard.findViewById(R.id.doctor_main_message_rl).performClick();
        tabs = (TabActivity) AppStart.next(dashboard);
        assertEquals("NOTICE_TAB", tabs.getTabHost().getCurrentTabTag());
        dashboard.findViewById(R.id.doctor_main_announcement_rl).performClick();
        assertEquals(DoctorApplicationNoticeListActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // statistics and follow-up plans are not there yet
        Intent lastStarted = shadowOf(dashboard).peekNextStartedActivity();
        dashboard.findViewById(R.id.doctor_main_statistics_rl).performClick();
        AlertDialog notYet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notYet.isShowing());
        assertSame(lastStarted, shadowOf(dashboard).peekNextStartedActivity());
    }

    @Test
    public void aDoctorStillLoggedInFromAnEarlierRunGetsTheNoticesToo() {
        app.LocalConfigServices.setSetting(app.LocalConfig.setIsFirst(false));
        Activity splash = AppStart.launch();
        AppStart.pass(1200);
        // The splash's next screen is the dashboard, and the dashboard's next screen is the login.
        AppStart.logInOn(AppStart.next(AppStart.next(splash)), "doctor", "doctor123");
        // a new process: Android creates the Application again, and the dashboard opens at once
        AppStart.stopServices();
        // Runs onCreate again on the same application object, after its services have been
        // stopped.
        app.onCreate();
        splash = AppStart.launch();
        AppStart.pass(1200);
        Activity dashboard = AppStart.next(splash);
        assertTrue(dashboard instanceof DoctorMainActivity);
        // the doctor's hospital was saved with the login
        assertEquals(1, app.hospitalId);
        ViewPager slides = (ViewPager) dashboard.findViewById(R.id.image_slide_page);
        // Waits up to 50 rounds of 100 ms, which is 5 s.
        for (int i = 0; i < 50 && slides.getAdapter().getCount() == 0; i++) {
            AppStart.pass(100);
        }
        assertEquals(2, slides.getAdapter().getCount());
    }
}
