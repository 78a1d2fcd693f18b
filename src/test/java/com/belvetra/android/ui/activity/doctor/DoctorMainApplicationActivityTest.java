/*
 * Drives the doctor's apps tab under Robolectric. Each test opens the main tabs, selects
 * APPLICATION_TAB, logs in on the login screen that tab asks for, and reads the GridView the tab
 * fills from the server. The first test checks the four tile labels and runs a check-new task for
 * module 9 so the first tile's badge appears with its count. It then follows each tile's click to
 * the activity it starts. The second logs in as admin and expects the toast and an empty grid.
 * After each test the services and the server are stopped.
 */
package com.belvetra.android.ui.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.YHJLTopActivity;
import com.belvetra.android.ui.activity.doctor.application.followup.FollowUpQuestionnaireListActivity;
import com.belvetra.android.ui.activity.doctor.application.notice.DoctorApplicationNoticeListActivity;
import com.belvetra.android.ui.activity.patient.application.calendar.CalendarActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;

/**
 * My apps (the APPLICATION tab): the grid of the apps the stand-in enables for the doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorMainApplicationActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Stops the app's background services so their requests do not run on into the next test.
        AppStart.stopServices();
        // a fresh stand-in store for the next test
        AppStart.stopServer();
    }

    /** The user logs in from the apps tab, which asks for the login first, and sees the tab. */
    private Activity myApps(TabActivity tabs, String userName, String password) {
        // The tab must be selected before logging in, because the apps tab is what asks for the
        // login screen; AppStart.logIn hands that screen back, and it is checked to be the user
        // login.
        tabs.getTabHost().setCurrentTabByTag("APPLICATION_TAB");
        assertTrue(AppStart.logIn(tabs, userName, password) instanceof UserLoginActivity);
        // Once logged in, the tab's own activity is current again, and callers look up the grid in
        // it.
        return AppStart.currentTab(tabs);
    }

    /**
     * Builds the tile view afresh from the adapter, with no recycled view, so it reflects the
     * adapter's data at the moment of the call rather than what the grid last drew.
     */
    private static View tile(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so successive calls name the
     * activities in the order the clicks started them.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theGridShowsTheEnabledAppsWithTheNewQuestionsBadgeAndEachTileOpensItsScreen() {
        Activity apps = myApps(AppStart.mainTabs(), "doctor", "doctor123");
        GridView grid = (GridView) apps.findViewById(R.id.application_gv);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("医患交流", text(tile(grid, 0), R.id.ItemText));
        assertEquals("记一下", text(tile(grid, 1), R.id.ItemText));
        assertEquals("随访问卷", text(tile(grid, 2), R.id.ItemText));
        assertEquals("公告管理", text(tile(grid, 3), R.id.ItemText));
        // The question badge on tile 0 starts hidden, before any new questions are known.
        assertEquals(View.GONE, tile(grid, 0).findViewById(R.id.focus_commut_tv).getVisibility());

        // the check-new poll brings the questions sent to the doctor (module 9); two of them are new
        Task check = new Task(9);
        check.isService = true;
        // The loop below waits at most 100 rounds of 100 ms until three questions are stored
        // locally.
        TaskServiceManager.newTask(check);
        for (int i = 0; i < 100 && app.questionServices.GetLocalList().list.size() < 3; i++) {
            AppStart.pass(100);
        }
        // Coming back to the tab is what rebuilds the grid with the badge; the tile count stays at
        // four.
        AppStart.back(apps);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, tile(grid, 0).findViewById(R.id.focus_commut_tv).getVisibility());
        // The badge shows 2, the new questions among the three fetched.
        assertEquals("2", text(tile(grid, 0), R.id.focus_commut_tv));

        // Each click starts one activity, and opened() pops it, so the four checks pair each tile
        // with its screen in click order.
        grid.performItemClick(null, 0, 0);
        assertEquals(YHJLTopActivity.class.getName(), opened(apps));
        grid.performItemClick(null, 1, 1);
        assertEquals(CalendarActivity.class.getName(), opened(apps));
        grid.performItemClick(null, 2, 2);
        assertEquals(FollowUpQuestionnaireListActivity.class.getName(), opened(apps));
        assertEquals(4, app.followUpQuestionnaireService.GetLocalList().list.size());
        grid.performItemClick(null, 3, 3);
        assertEquals(DoctorApplicationNoticeListActivity.class.getName(), opened(apps));
    }

    @Test
    public void noEnabledAppIsSaid() {
        // the seed enables no app for admin
        Activity apps = myApps(AppStart.mainTabs(), "admin", "admin123");
        // The toast appears only after the app-list request returns, so the loop waits up to 50
        // rounds of 100 ms for that exact text.
        for (int i = 0; i < 50 && !"暂无开通任何应用。".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppStart.pass(100);
        }
        assertEquals("暂无开通任何应用。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) apps.findViewById(R.id.application_gv)).getAdapter().getCount());
    }
}
