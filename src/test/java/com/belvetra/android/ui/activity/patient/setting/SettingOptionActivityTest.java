/*
 * Walks the feedback screen from settings. Submitting empty text must raise an alert, while
 * submitting text must show an upload progress dialog and close the screen. It must also leave a
 * Feedbacks row in the server store holding the text and the user's id.
 */
package com.belvetra.android.ui.activity.patient.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppStart;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * Feedback: Settings → 意见反馈 (SettingOptionActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingOptionActivityTest {

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void emptyFeedbackIsRefusedAndFeedbackTextIsSubmitted() {
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        tabs.getTabHost().setCurrentTabByTag("SETTING_TAB");
        Activity settings = AppStart.currentTab(tabs);
        settings.findViewById(R.id.setting_help).performClick();
        Activity option = AppStart.next(settings);
        assertTrue(option instanceof SettingOptionActivity);
        assertEquals("意见反馈", ((TextView) option.findViewById(R.id.tv_netease_top)).getText().toString());

        option.findViewById(R.id.submit_tv).performClick();
        AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("反馈问题内容不能为空！", shadowOf(refused).getMessage().toString());
        // Dismissing the alert through its positive button returns to the form before text is
        // entered and submitted.
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ((EditText) option.findViewById(R.id.content_et)).setText("希望能按科室筛选患者。");
        option.findViewById(R.id.submit_tv).performClick();
        // The latest dialog is now the progress dialog from the second submit. It is checked at
        // once, while it is still showing.
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue(uploading.isShowing());
        assertEquals("正在上传数据,请稍候.", ((TextView) uploading.findViewById(R.id.loading_tv)).getText().toString());
        // Polls up to 100 passes of AppStart.pass(100) for the screen to finish after the upload.
        for (int i = 0; i < 100 && !option.isFinishing(); i++) {
            AppStart.pass(100);
        }
        // the stand-in has the text with the user, and the screen closes with its dialog
        assertTrue(option.isFinishing());
        assertFalse(uploading.isShowing());
        // first returns the Feedbacks row whose Content equals the submitted text. 1001 is the id
        // the doctor login carries in the other tests too.
        JSONObject stored = AppStart.server().store().first("Feedbacks", "Content", "希望能按科室筛选患者。");
        assertEquals(1001, stored.getIntValue("UserId"));
    }
}
