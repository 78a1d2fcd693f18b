/*
 * Exercises the push settings screen as a preference list. openPushSettings reaches it from the
 * settings tab, click taps preference rows by key, and leave presses back and destroys the screen.
 * The tests then check the MobilePersonalSettings row, the application's SettingConfig, and the
 * notifications raised by polling. Each test also stops the server besides the services, so rows
 * changed in one test are not seen by the next.
 */
package com.belvetra.android.ui.activity.patient.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * Push settings: Settings → 消息推送 (SettingPushActivity over R.xml.setting_push).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPushActivityTest {

    /**
     * JUnit builds a new instance for each test, so this field holds the application of the
     * current test.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
        // the stand-in starts again from its seed data
        AppStart.stopServer();
    }

    @Test
    public void leavingUploadsTheChangedSwitchesAndThePushServiceRereadsThem() {
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        ActivityController<SettingPushActivity> push = openPushSettings(tabs);
        SettingPushActivity screen = push.get();
        // the doctor app has no base push switch, and the debug category is the administrator's
        assertNull(screen.findPreference("IsPushPersonalData"));
        assertNull(screen.findPreference("Main_Website"));
        // Each click toggles the switch from its current state; the later assertions expect both
        // switches off after one click each.
        click(screen, "IsOpenSound");
        click(screen, "IsPushSystemData");
        leave(push);
        // The loop below waits up to 50 passes for IsPushSystemData to read false in this row.
        JSONObject stored = AppStart.server().store().first("MobilePersonalSettings", "UserId", 1001);
        for (int i = 0; i < 50 && stored.getBooleanValue("IsPushSystemData"); i++) {
            AppStart.pass(100);
        }
        assertFalse(stored.getBooleanValue("IsPushSystemData"));
        assertFalse(stored.getBooleanValue("IsOpenSound"));
        // IsPushPersonalData was never clicked, so it keeps its stored true.
        assertTrue(stored.getBooleanValue("IsPushPersonalData"));
        // ServiceManager read them again for the polling
        assertFalse(app.SettingConfig.IsPushSystemData);
        assertFalse(app.SettingConfig.IsOpenSound);
    }

    @Test
    public void newMessagesArePolledAndNotifiedAsTheSwitchesSay() {
        // the server asks for a check every second, so the first check after the login comes soon
        AppStart.server().store().first("Settings", "HospitalId", 1).put("CheckFrequency", 1);
        TabActivity tabs = AppStart.mainTabs();
        // sound off before logging in: the messages the polling finds then notify with vibration only
        ActivityController<SettingPushActivity> push = openPushSettings(tabs);
        click(push.get(), "IsOpenSound");
        leave(push);
        tabs.getTabHost().setCurrentTabByTag("FOCUS_TAB");
        AppStart.logIn(tabs, "doctor", "doctor123");
        List<Notification> notifications = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Polls up to 300 passes and rereads the list from the notification manager on every pass.
        for (int i = 0; i < 300 && notifications.isEmpty(); i++) {
            AppStart.pass(100);
            notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications();
        }
        // defaults must be exactly DEFAULT_VIBRATE, so any other default flag, sound included,
        // fails the test.
        assertEquals(Notification.DEFAULT_VIBRATE, notifications.get(0).defaults);
    }

    @Test
    public void theAdministratorAlsoGetsTheDebugSettings() {
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "admin", "admin123");
        SettingPushActivity screen = openPushSettings(tabs).get();
        // Only the admin sees the debug category; its two text preferences hold the main and local
        // website addresses.
        assertEquals("http://www.hospital.example", ((EditTextPreference) screen.findPreference("Main_Website")).getText());
        assertEquals("http://local.vendor.example",
                ((EditTextPreference) screen.findPreference("Main_Website_local")).getText());
        assertNotNull(screen.findPreference("IsLocal"));
    }

    /** Settings tab → 消息推送. */
    private static ActivityController<SettingPushActivity> openPushSettings(TabActivity tabs) {
        tabs.getTabHost().setCurrentTabByTag("SETTING_TAB");
        Activity settings = AppStart.currentTab(tabs);
        settings.findViewById(R.id.setting_push).performClick();
        // Builds the screen from the intent the settings click queued and returns the controller,
        // so tests can drive pause, stop and destroy themselves.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(SettingPushActivity.class, intent).setup();
    }

    /** Taps the row of a preference in the screen's list. */
    private static void click(SettingPushActivity screen, String key) {
        ListView list = screen.getListView();
        ListAdapter rows = list.getAdapter();
        // Walks the adapter rows and clicks the first Preference whose key matches. If none
        // matches, it throws an AssertionError naming the key.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
                list.performItemClick(null, i, rows.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** The back button, then Android takes the finished screen away. */
    private static void leave(ActivityController<SettingPushActivity> push) {
        push.get().findViewById(R.id.tv_back).performClick();
        // The back view must finish the screen. The controller then takes it through pause, stop
        // and destroy, and AppStart.pass(200) lets work started on the way out run.
        assertTrue(push.get().isFinishing());
        push.pause().stop().destroy();
        AppStart.pass(200);
    }
}
