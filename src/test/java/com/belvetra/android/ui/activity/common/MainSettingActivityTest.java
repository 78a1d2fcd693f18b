/*
 * Runs the settings tab of the main tabs. It clears AQuery's image cache folder and checks for a
 * new version, both at start and from the settings button. Before a check, release() rewrites the
 * server's release record for the doctor app. The outcomes (decline, forced update, already
 * newest) are told apart by the dialog title or by a toast. checkForUpdate resets the recorded
 * dialogs and toasts first, so awaitAnswer only sees what the new check produced.
 */
package com.belvetra.android.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.util.AQUtility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * The settings tab's own jobs: clearing the cache and checking for a new version.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
        // the stand-in starts again from its seed data
        AppStart.stopServer();
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        // A 1 KB file is placed in AQuery's cache folder so the clear has something to delete.
        File cached = new File(AQUtility.getCacheDir(app), "image-1");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[1024]);
        out.close();
        Activity settings = settings(AppStart.mainTabs());
        settings.findViewById(R.id.setting_clear).performClick();
        // The toast is checked at once, but the file is polled for up to 30 steps of 100 ms, since
        // its deletion may finish after the click.
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 30 && cached.exists(); i++) {
            AppStart.pass(100);
        }
        assertFalse(cached.exists());
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        // release runs before mainTabs, so the check at start already finds version 2.0 with
        // VersionCode 2.
        JSONObject version = release("2.0", false);
        TabActivity tabs = AppStart.mainTabs();
        // the check at the start already offers it; the user declines for now
        AlertDialog offer = awaitAnswer();
        assertEquals("发现新版本,确定更新吗?", text(offer, R.id.alert_title));
        offer.getWindow().findViewById(R.id.exit_no_btn).performClick();
        Activity settings = settings(tabs);
        // The new-version marker shows because the check at start found the release.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.contactitem_nick_new).getVisibility());

        AlertDialog dialog = checkForUpdate(settings);
        assertEquals("发现新版本,确定更新吗?", text(dialog, R.id.alert_title));
        assertEquals("更新内容：\r\n修复已知问题", text(dialog, R.id.alert_content));
        // Activities started earlier are cleared, so the next one read is the installer intent.
        shadowOf(app).clearNextStartedActivities();
        dialog.getWindow().findViewById(R.id.exit_yes_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent install = null;
        // Polls up to 50 steps of 100 ms until the download ends and an activity is started.
        for (int i = 0; i < 50 && (install = shadowOf(app).getNextStartedActivity()) == null; i++) {
            AppStart.pass(100);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is the downloaded file; its content names the FileAddress and version
        // the server was asked for.
        String file = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()),
                StandardCharsets.UTF_8);
        assertEquals("stand-in package of " + version.getString("FileAddress") + " version 2.0\n", file);
    }

    @Test
    public void theSameVersionIsTheNewestAndAForcedUpdateCannotBeDismissed() {
        TabActivity tabs = AppStart.mainTabs();
        Activity settings = settings(tabs);
        // With the seed release unchanged the marker is hidden, and the check answers with a
        // toast, so checkForUpdate returns null.
        assertEquals(View.GONE, settings.findViewById(R.id.contactitem_nick_new).getVisibility());
        assertNull(checkForUpdate(settings));
        assertEquals("已经是最新版本!", ShadowToast.getTextOfLatestToast());

        // With IsForceUpdate set, the title changes and the back key no longer closes the dialog.
        release("2.0", true);
        AlertDialog dialog = checkForUpdate(settings);
        assertEquals("发现新版本,请更新,点击取消按钮将退出应用.", text(dialog, R.id.alert_title));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // declining closes the app
        dialog.getWindow().findViewById(R.id.exit_no_btn).performClick();
        assertFalse(dialog.isShowing());
        // Declining a forced update finishes the settings screen and the tab host.
        assertTrue(settings.isFinishing());
        assertTrue(tabs.isFinishing());
    }

    /** The doctor app's newest release on the stand-in becomes this version, with an update text. */
    private static JSONObject release(String versionName, boolean forced) {
        // The doctor app's record is the first AppVersions entry with MobileTypeId 2; the caller
        // reads FileAddress from the returned object.
        JSONObject version = AppStart.server().store().first("AppVersions", "MobileTypeId", 2);
        version.put("VersionCode", 2);
        version.put("VersionName", versionName);
        version.put("IsForceUpdate", forced);
        version.put("FileAddress", "http://files.example/apk/hospital-doctor-" + versionName + ".apk");
        version.put("UpdateContent", "修复已知问题");
        return version;
    }

    private static Activity settings(TabActivity tabs) {
        tabs.getTabHost().setCurrentTabByTag("SETTING_TAB");
        return AppStart.currentTab(tabs);
    }

    /** 检查新版本, then waits until the progress dialog gives way to the answer. */
    private static AlertDialog checkForUpdate(Activity settings) {
        // Both resets keep a dialog or toast from an earlier check from being taken as this
        // check's answer.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        settings.findViewById(R.id.setting_update).performClick();
        return awaitAnswer();
    }

    /** The version dialog, or null when the answer was a message. */
    private static AlertDialog awaitAnswer() {
        // Up to 200 polls of 100 ms, stopping at the first dialog or toast; when only a toast
        // came, the latest dialog stays null.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            AppStart.pass(100);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
    }
}
