/*
 * Runs the patient build under AppMode with the patient manifest, so MyApp's doctor flags are off.
 * The first test goes splash, welcome pager, main tabs, then checks the home page lines. It also
 * checks that the follows tab waits for a login whose result switches tabs. The second test clears
 * the chosen hospital so the first tab hosts the hospital chooser. It installs a department from
 * the add list, then chooses rows to see which page each kind of row opens in the tab.
 */
package com.belvetra.android.ui.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvetra.android.AppMode;
import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.MainSettingActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDepartmentActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDoctorActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.base.HomeGroupTab;

/**
 * The patient app's start (package com.belvetra.android.hospital.patient.*): splash, welcome pages on the first
 * run, the main tabs, and the hospital chooser on the first tab when no hospital is chosen.
 */
@RunWith(AppMode.class)
@Config(manifest = AppMode.PATIENT)
public class PatientAppStartTest {

    /**
     * Robolectric creates a new test instance per test, so this reads the application of the
     * current run.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void firstRunShowsTheWelcomePagesThenTheTabsWhoseFollowsTabNeedsALogin() {
        assertFalse(app.IsDoctorApp);
        assertFalse(app.IsBaiEApp);
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof PatientAppStartActivity);
        // The splash waits before moving on; passing 1200 lets it start the welcome screen.
        AppStart.pass(1200);
        Activity welcome = AppStart.next(splash);
        assertTrue(welcome instanceof PatientWelcomeActivity);
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
        // Jumps to the fourth page with no smooth scroll before the start button is clicked.
        pages.setCurrentItem(3, false);
        welcome.findViewById(R.id.startBtn).performClick();
        // The start button must clear the first-run flag in LocalConfig.
        assertFalse(app.LocalConfig.getIsFirstValue());
        TabActivity main = (TabActivity) AppStart.next(welcome);
        assertTrue(main instanceof PatientMainBottomActivity);
        assertEquals("主页", ((RadioButton) main.findViewById(R.id.radio_button0)).getText().toString());
        // the ad picture comes from its site
        AppStart.pass(1500);
        // After 1500 has passed the start image must have a drawable.
        assertNotNull(((ImageView) main.findViewById(R.id.app_start_iv)).getDrawable());
        // the home page's 出诊 / 停诊 lines name the preset hospital's doctors from the first run
        Activity news = ((ActivityGroup) ((ActivityGroup) AppStart.currentTab(main)).getLocalActivityManager()
                .getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
        // Polls until the 停诊 line is filled; by then the 出诊 line is expected too.
        for (int i = 0; i < 50 && text(news, R.id.tz_new).isEmpty(); i++) {
            AppStart.pass(100);
        }
        assertEquals("张伟：星期三下午出诊", text(news, R.id.cz_new));
        assertEquals("李娜：星期五上午停诊", text(news, R.id.tz_new));
        // my apps and settings open at once; follows asks for a login first and opens after it
        ((RadioButton) main.findViewById(R.id.radio_button2)).setChecked(true);
        assertTrue(AppStart.currentTab(main) instanceof MainApplicationActivity);
        ((RadioButton) main.findViewById(R.id.radio_button3)).setChecked(true);
        assertTrue(AppStart.currentTab(main) instanceof MainSettingActivity);
        ((RadioButton) main.findViewById(R.id.radio_button1)).setChecked(true);
        // Without a login the host stays on tab D_TAB and starts UserLoginActivity instead of
        // showing follows.
        assertEquals("D_TAB", main.getTabHost().getCurrentTabTag());
        Activity login = AppStart.next(main);
        assertTrue(login instanceof UserLoginActivity);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_back).getVisibility());
        AppStart.logInOn(login, "patient1", "patient123");
        assertTrue(login.isFinishing());
        // Passing the login's result back to the main screen is what moves the host to B_TAB and
        // MainFocusTopActivity.
        AppStart.result(login, main);
        assertEquals("B_TAB", main.getTabHost().getCurrentTabTag());
        assertTrue(AppStart.currentTab(main) instanceof MainFocusTopActivity);
    }

    @Test
    public void withNoHospitalChosenTheFirstTabListsTheInstalledOnesToChooseFrom() {
        // A which value of -1 means no hospital is chosen, so the first tab opens
        // HospitalChooseActivity instead of the home pages.
        app.LocalConfigServices.setSetting(app.LocalConfig.setWhich(-1));
        TabActivity main = AppStart.mainTabs();
        assertTrue(main instanceof PatientMainBottomActivity);
        ActivityGroup home = (ActivityGroup) AppStart.currentTab(main);
        assertTrue(home instanceof HomeGroupTab);
        Activity chooser = home.getLocalActivityManager().getCurrentActivity();
        assertTrue(chooser instanceof HospitalChooseActivity);
        ListView hospitals = (ListView) chooser.findViewById(R.id.hospital_list);
        // the preset hospital and its doctors, installed at the first run
        assertEquals(4, hospitals.getAdapter().getCount());
        // "add" lists what the server offers that is not installed yet; 普通外科 is installed from it
        chooser.findViewById(R.id.tv_edit).performClick();
        Activity add = AppStart.next(chooser);
        ListView offered = (ListView) add.findViewById(R.id.hospital_list);
        for (int i = 0; i < 50 && offered.getAdapter() == null; i++) {
            AppStart.pass(100);
        }
        // Seven rows are offered before the department is installed.
        assertEquals(7, offered.getAdapter().getCount());
        offered.getAdapter().getView(HospitalChooseActivityAddTest.positionOf(offered, "普通外科"), null, offered)
                .findViewById(R.id.downloading_start_btn).performClick();
        // Same wait as in HospitalChooseActivityAddTest: up to 150 passes for the closing
        // AlertDialog, whose yes button finishes the add screen.
        for (int i = 0; i < 150 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            AppStart.pass(100);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes_btn).performClick();
        assertTrue(add.isFinishing());
        // Returning to the chooser refreshes it, so the new department makes 5 rows instead of 4.
        AppStart.back(chooser);
        assertEquals(5, hospitals.getAdapter().getCount());
        // the department's and a doctor's home pages open in the tab with no error
        ShadowToast.reset();
        choose(hospitals, "普通外科");
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof DetailDepartmentActivity);
        choose(hospitals, "张伟");
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof DetailDoctorActivity);
        // Passing 1000 gives the opened pages time to load and report any error as a toast before
        // the count is read.
        AppStart.pass(1000);
        assertEquals(0, ShadowToast.shownToastCount());
        // Choosing the hospital row stores which 0 and hospital id 1 and replaces the tab's page
        // with MainNewTopActivity.
        choose(hospitals, "示例大学附属医院");
        assertEquals(0, app.LocalConfigServices.getSetting().getWhich());
        assertEquals(1, app.hospital.getHospitalId());
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof MainNewTopActivity);
    }

    /**
     * Builds the row's view and passes it as the clicked view, with position and id both set to
     * the row index.
     */
    private static void choose(ListView rows, String title) {
        int row = HospitalChooseActivityAddTest.positionOf(rows, title);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
