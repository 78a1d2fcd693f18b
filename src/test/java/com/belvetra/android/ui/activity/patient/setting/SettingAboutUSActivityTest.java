/*
 * Opens the about screen from the settings tab and checks its title and version label. It also
 * checks that its web view loaded the bundled HTML asset rather than a remote page.
 */
package com.belvetra.android.ui.activity.patient.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.TabActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * About us: Settings → 关于我们 (SettingAboutUSActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutUSActivityTest {

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void showsTheVersionAndTheLocalAboutPage() {
        TabActivity tabs = AppStart.mainTabs();
        // The settings tab must be current before AppStart.currentTab returns the settings
        // activity whose setting_aboutus row is clicked.
        tabs.getTabHost().setCurrentTabByTag("SETTING_TAB");
        Activity settings = AppStart.currentTab(tabs);
        settings.findViewById(R.id.setting_aboutus).performClick();
        Activity about = AppStart.next(settings);
        assertTrue(about instanceof SettingAboutUSActivity);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_netease_top)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.setting_about_version)).getText().toString());
        // getLastLoadedUrl reports the URL of the last loadUrl call on the WebView; nothing is
        // rendered during the test.
        String page = shadowOf((WebView) about.findViewById(R.id.setting_about_link)).getLastLoadedUrl();
        assertEquals("file:///android_asset/setting_about_link.html", page);
    }
}
