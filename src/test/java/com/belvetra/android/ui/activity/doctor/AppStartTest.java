/*
 * Robolectric tests of how the doctor app starts: the splash screen, the welcome pages on first
 * run and the main tabs. They also check that the patients tab asks for a login, that pressing
 * back on the login screen asks before leaving, and how the device id is chosen when no phone ids
 * are present. The services are stopped after each test.
 */
package com.belvetra.android.ui.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.user.UserLoginActivity;

/**
 * The doctor app's start as Android runs it: splash, welcome pages on the first run, the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void aDeviceWithoutIMEIOrSubscriberIdIsToldApartByItsAndroidId() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Only the Android id is set, so getDeviceId_2 must return that value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", app.getDeviceId_2());
    }

    @Test
    public void firstRunShowsTheWelcomePagesThenTheTabsAndSyncsTheHospital() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Checks that this is the doctor build before testing its screens.
        assertTrue(app.IsDoctorApp);
        Activity splash = AppStart.launch();
        // The splash screen waits before it moves on, so 1.2 s of simulated time passes first.
        AppStart.pass(1200);
        Activity welcome = AppStart.next(splash);
        assertTrue(splash.isFinishing());
        assertTrue(welcome instanceof DoctorWelcomeActivity);
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
        // There are four welcome pages; the start button is used on the last one, index 3.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3, false);
        welcome.findViewById(R.id.startBtn).performClick();
        Activity main = AppStart.next(welcome);
        assertTrue(main instanceof DoctorMainBottomActivity);
        // the patients tab needs a login
        Activity tab = AppStart.currentTab((TabActivity) main);
        assertTrue(tab instanceof DoctorMainPatientActivity);
        // Without a login, opening the patients tab starts the login screen.
        assertTrue(AppStart.next(tab) instanceof UserLoginActivity);
        // the preset hospital of hospital.xml gets its site from the server
        AppStart.pass(2500);
        assertEquals("http://www.hospital.example", app.hospitalServices.GetLocal(1).Website);
    }

    @Test
    public void theLoginScreenOpensOnceAndBackOnItAsksBeforeLeavingTheApp() {
        TabActivity tabs = AppStart.mainTabs();
        // Each call takes one started activity off the queue, so the empty loop drains what the
        // tab host started; afterwards the patients tab's login request is the next one left.
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // what the tab host's own screens asked for
        }
        Activity patients = AppStart.currentTab(tabs);
        Activity login = AppStart.next(patients);
        assertTrue(login instanceof UserLoginActivity);
        // Only one login screen is started.
        assertNull(shadowOf(patients).getNextStartedActivity());
        // A full back press (down, then up) does not close the login screen; it opens the exit
        // dialog instead.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(login.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出应用", ((TextView) dialog.getWindow().findViewById(R.id.alert_title)).getText().toString());
        // Confirming in the dialog finishes the login screen.
        dialog.getWindow().findViewById(R.id.exit_yes_btn).performClick();
        assertTrue(login.isFinishing());
    }
}
