/*
 * Tests the doctor's patients tab against the server's MutualAttentions table. patients logs the
 * doctor in on the main tabs, and waitFor polls until the list shows the expected rows and the
 * TaskServiceManager queue is empty; both helpers are static and package-visible. The first test
 * checks the row contents, then follows one patient back and unfollows another, checking the
 * server rows, the redrawn list and the local record. The second switches the attention type in
 * LocalConfig, then opens the main tabs from a notification's intent to reach a chat.
 */
package com.belvetra.android.ui.activity.doctor;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.ChatActivity;
import com.belvetra.android.ui.adapter.AdapterModel;

/**
 * The patients tab: the doctor's followers and follows from the stand-in, following back and unfollowing.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorMainPatientActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
        // the next test starts from the stand-in's seed data
        AppStart.stopServer();
    }

    /** Logs the doctor in and shows the patients tab once it lists the given number of rows. */
    static ListView patients(TabActivity tabs, int rows) {
        // After login, the current tab is taken to be the patients activity; its focus_lv list is
        // read next.
        AppStart.logIn(tabs, "doctor", "doctor123");
        return waitFor(AppStart.currentTab(tabs), rows);
    }

    /** The tab's list once its requests (tasks 101, 103, 105) are done. */
    static ListView waitFor(Activity patients, int rows) {
        ListView list = (ListView) patients.findViewById(R.id.focus_lv);
        // Waits until the rows are there and no task is queued, up to 100 rounds of 100 ms, so a
        // list drawn before its last request returns is not taken as final.
        for (int i = 0; i < 100 && (list.getChildCount() < rows || !TaskServiceManager.allTask.isEmpty()); i++) {
            AppStart.pass(100);
        }
        AppStart.pass(100);
        // After one more 100 ms the count must equal rows exactly, so extra rows fail as well.
        assertEquals(rows, list.getChildCount());
        return list;
    }

    static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Any view that is not VISIBLE reads as an empty string, so a hidden catalog letter or
        // badge compares as "".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static JSONObject attention(int initiativeUserId, int passiveUserId) {
        // Scans the server's MutualAttentions rows for the one from initiativeUserId to
        // passiveUserId, returning null if there is none.
        for (JSONObject row : AppStart.server().store().table("MutualAttentions")) {
            if (row.getIntValue("InitiativeUserId") == initiativeUserId && row.getIntValue("PassiveUserId") == passiveUserId) {
                return row;
            }
        }
        return null;
    }

    private static void clickFollowAndWait(ListView list, int position, String message) {
        // getChildAt counts from the first visible row; the list here is unscrolled, so the child
        // index matches the list position.
        list.getChildAt(position).findViewById(R.id.contactitem_guanzhu).performClick();
        // the list reloads, drawing every row, before the request goes out (as on a poll's badge broadcast)
        ((DoctorMainPatientActivity) list.getContext()).checkNewNotice();
        AppStart.pass(100);
        // Waits up to 50 rounds of 100 ms for the exact success toast.
        for (int i = 0; i < 50 && !message.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppStart.pass(100);
        }
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followersSortedByLetterWithUnreadCountsAndFollowBackAndUnfollow() {
        ListView list = patients(AppStart.mainTabs(), 2);
        View chen = list.getChildAt(0), liu = list.getChildAt(1);
        // The rows are grouped by catalog letter, C before L. 陈静 follows the doctor without being
        // followed back, so that row shows the new marker and the follow button. 刘洋 is followed,
        // shows 3 unread messages and the unfollow button.
        assertEquals("C", text(chen, R.id.contactitem_catalog));
        assertEquals("陈静", text(chen, R.id.contactitem_nick));
        assertEquals("新", text(chen, R.id.contactitem_nick_new));
        assertEquals("关  注", text(chen, R.id.contactitem_guanzhu));
        assertEquals("L", text(liu, R.id.contactitem_catalog));
        assertEquals("刘洋", text(liu, R.id.contactitem_nick));
        assertEquals("3", text(liu, R.id.focus_commut_tv));
        assertEquals("取消关注", text(liu, R.id.contactitem_guanzhu));
        assertEquals("http://www.hospital.example/Content/images/user-2001.png",
                ((AdapterModel) list.getItemAtPosition(1)).getImageUrl());

        // follow back 陈静, who follows the doctor
        clickFollowAndWait(list, 0, "关注陈静成功");
        // Following back sets IsMutualAttention on the doctor's row (1001 to 2002) and
        // IsMutualFriend on the patient's row (2002 to 1001).
        assertTrue(attention(1001, 2002).getBooleanValue("IsMutualAttention"));
        assertTrue(attention(2002, 1001).getBooleanValue("IsMutualFriend"));
        // Gives the list time to redraw with the new state before the button is read.
        AppStart.pass(200);
        assertEquals("取消关注", text(list.getChildAt(0), R.id.contactitem_guanzhu));

        // unfollow 刘洋: he still follows the doctor and stays in the list
        clickFollowAndWait(list, 1, "取消关注刘洋成功");
        // Unfollowing clears both flags on the two rows between 1001 and 2001.
        assertFalse(attention(1001, 2001).getBooleanValue("IsMutualAttention"));
        assertFalse(attention(2001, 1001).getBooleanValue("IsMutualFriend"));
        AppStart.pass(200);
        // 刘洋 still follows the doctor, so both rows remain, and local record 803 is updated to
        // match.
        assertEquals(2, list.getChildCount());
        assertEquals("关  注", text(list.getChildAt(1), R.id.contactitem_guanzhu));
        assertFalse(app.mutualAttentionServices.GetLocal(803).getIsMutualAttention());
    }

    @Test
    public void theListFollowsTheAttentionTypeAndANewMessageNotificationOpensItsChat() {
        TabActivity tabs = AppStart.mainTabs();
        patients(tabs, 2);
        // 131: only whom the doctor follows; 132: who follows the doctor
        app.LocalConfig.setDoctorAttentionTypeID(131);
        // No other call is made here: the tab's list loads again with the new type, and waitFor
        // waits until only 刘洋 is left.
        ListView list = waitFor(AppStart.currentTab(tabs), 1);
        assertEquals("刘洋", text(list.getChildAt(0), R.id.contactitem_nick));
        app.LocalConfig.setDoctorAttentionTypeID(132);
        waitFor(AppStart.currentTab(tabs), 2);

        // the status-bar notification of task 105 opens the main tabs with these extras
        Intent tapped = new Intent(app, DoctorMainBottomActivity.class)
                .putExtra("className", DoctorMainPatientActivity.class.getName()).putExtra("MutualAttentionId", 801);
        // setup() takes the activity through create and resume, and with the className extra the
        // main tabs select FOCUS_TAB.
        TabActivity opened = Robolectric.buildActivity(DoctorMainBottomActivity.class, tapped).setup().get();
        assertEquals("FOCUS_TAB", opened.getTabHost().getCurrentTabTag());
        // the tab's activity lives inside the tab screen, as TabHost embeds it
        Intent content = shadowOf(shadowOf(opened.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // The patients activity is built from the tab spec's content intent, and the main tabs are
        // set as its parent before setup so it runs as the embedded tab.
        ActivityController<DoctorMainPatientActivity> tab = Robolectric.buildActivity(DoctorMainPatientActivity.class, content);
        shadowOf(tab.get()).setParent(opened);
        // Setting up the tab with MutualAttentionId 801 starts the chat for that attention, titled
        // 刘洋.
        Activity chat = AppStart.next(tab.setup().get());
        assertTrue(chat instanceof ChatActivity);
        assertEquals("刘洋", ((TextView) chat.findViewById(R.id.tv_netease_top)).getText().toString());
        // The extra is gone from the main tabs' intent once the chat has been opened from it.
        assertFalse(opened.getIntent().hasExtra("MutualAttentionId"));
    }
}
