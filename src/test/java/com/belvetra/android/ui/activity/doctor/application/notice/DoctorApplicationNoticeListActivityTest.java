/*
 * Robolectric tests of the doctor's notice management: publishing a template from the drawer, the
 * checks on empty fields, saving, editing and deleting a notice kept on the device, and reloading
 * templates when there is no network. openNotices logs in, sets the network state and builds the
 * activity through an ActivityController kept in a field. The tests pause that controller while
 * the send screen is on top and resume it afterwards, which refreshes the list of notices.
 */
package com.belvetra.android.ui.activity.doctor.application.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

/**
 * My apps → notice management: the doctor's notices, the template drawer, and publishing a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorApplicationNoticeListActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    /**
     * Kept so the tests can pause and resume the list around the send screen.
     */
    private ActivityController<DoctorApplicationNoticeListActivity> notices;

    @After
    public void stop() {
        AppStart.stopServices();
    }

    /** Logs the doctor in and opens notice management as the my-apps grid does. */
    private DoctorApplicationNoticeListActivity openNotices(boolean network) {
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        // Opens the application tab first, as the my-apps grid does before it opens notice
        // management.
        tabs.getTabHost().setCurrentTabByTag("APPLICATION_TAB");
        // The network state must be set before the activity starts, since the templates load while
        // it is created.
        setNetwork(network);
        notices = Robolectric.buildActivity(DoctorApplicationNoticeListActivity.class,
                new Intent(tabs, DoctorApplicationNoticeListActivity.class)).setup();
        return notices.get();
    }

    private static ExpandableListView drawer(Activity list) {
        return (ExpandableListView) list.findViewById(R.id.applicaiont_model_lv);
    }

    private static void waitForTemplates(Activity list) {
        // Waits up to 5 s until the drawer has at least two template groups.
        for (int i = 0; i < 50 && drawer(list).getExpandableListAdapter().getGroupCount() < 2; i++) {
            AppStart.pass(100);
        }
    }

    /** The notices the list shows (below its header). */
    private static ListView noticeList(Activity list) {
        return (ListView) list.findViewById(R.id.application_notice_list);
    }

    private static String rowText(ListView list, int position, int id) {
        // With no convertView, getView builds a new row, so its text can be read even if the row
        // is not on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * WiFi is connected or disconnected as asked, and mobile data is always disconnected, so the
     * device is online only over WiFi.
     */
    private void setNetwork(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detailed = on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, on, state));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
                NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void aTemplateFromTheDrawerIsPublishedAndListedAsPublished() {
        DoctorApplicationNoticeListActivity list = openNotices(true);
        waitForTemplates(list);
        // Opens the template drawer; the 600 ms pause lets it finish opening.
        list.findViewById(R.id.panelHandle).performClick();
        AppStart.pass(600);
        ExpandableListView drawer = drawer(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.panelContent).getVisibility());
        // the second type's first template
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        AppStart.pass(100);
        // With the first group closed, flat position 2 is the first child of the second group, so
        // this opens that template in the send screen.
        drawer.performItemClick(drawer.getChildAt(2), 2, 0);
        Activity send = AppStart.next(list);
        // The list is paused while the send screen is on top, like an activity hidden behind
        // another one.
        notices.pause();
        assertTrue(send instanceof DoctorApplicationNoticeSendActivity);
        EditText title = (EditText) send.findViewById(R.id.notice_title_et);
        EditText content = (EditText) send.findViewById(R.id.notice_cotent_et);
        assertEquals("术后复查提醒", title.getText().toString());
        assertEquals("肝切除术后的患者请于术后一个月来院复查肝功能和腹部超声。", content.getText().toString());

        content.setText("肝切除术后的患者请于术后一个月来院复查肝功能、甲胎蛋白和腹部超声。");
        send.findViewById(R.id.notice_send_tv).performClick();
        for (int i = 0; i < 50 && !send.isFinishing(); i++) {
            AppStart.pass(100);
        }
        assertTrue(send.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = AppStart.server().store().first("Articles", "Title", "术后复查提醒");
        assertEquals("肝切除术后的患者请于术后一个月来院复查肝功能、甲胎蛋白和腹部超声。", stored.getString("Content"));
        assertEquals(21, stored.getIntValue("ColumnId"));
        assertEquals(201, stored.getIntValue("SiteId"));

        notices.resume();
        ListView rows = noticeList(list);
        // The header takes position 0, so the single notice is at position 1 and the row count
        // minus the header is 1.
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount());
        assertEquals("术后复查提醒", ((AdapterModel) rows.getItemAtPosition(1)).getTitle());
        assertEquals("已发布", rowText(rows, 1, R.id.application_notice_state));
        // The listed notice carries the ArticleId the server gave it.
        assertEquals(stored.getIntValue("ArticleId"), ((AdapterModel) rows.getItemAtPosition(1)).getId());
    }

    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void emptyFieldsAreRefusedAndASavedNoticeStaysLocalAndIsEditedInPlaceUntilDeleted() {
        DoctorApplicationNoticeListActivity list = openNotices(true);
        waitForTemplates(list);
        ListView rows = noticeList(list);
        // The header row, at position 0, holds the new-notice button.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.application_notice_new).performClick();
        Activity send = AppStart.next(list);
        notices.pause();
        EditText title = (EditText) send.findViewById(R.id.notice_title_et);
        EditText content = (EditText) send.findViewById(R.id.notice_cotent_et);
        int articles = AppStart.server().store().table("Articles").size();

        // The title is checked before the content, so each empty field gives its own dialog.
        send.findViewById(R.id.notice_send_tv).performClick();
        assertEquals("公告标题不能为空！", latestDialogMessage());
        title.setText("节后门诊安排");
        send.findViewById(R.id.notice_send_tv).performClick();
        assertEquals("公告内容不能为空！", latestDialogMessage());
        // Even after 1.5 s nothing has reached the server, since both refused sends sent nothing.
        AppStart.pass(1500);
        assertEquals(articles, AppStart.server().store().table("Articles").size());

        content.setText("春节后门诊于正月初八恢复。");
        // Saving keeps the notice only on the device, so it is listed as not published.
        send.findViewById(R.id.notice_save_tv).performClick();
        assertEquals("保存成功.", ShadowToast.getTextOfLatestToast());
        notices.resume();
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount());
        assertEquals("节后门诊安排", ((AdapterModel) rows.getItemAtPosition(1)).getTitle());
        assertEquals("未发布", rowText(rows, 1, R.id.application_notice_state));

        // the row opens its actions; edit saves the same notice again
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.expandable_toggle_button).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.application_notice_listitem_edit).performClick();
        Activity edit = AppStart.next(list);
        notices.pause();
        ((EditText) edit.findViewById(R.id.notice_title_et)).setText("节后门诊时间");
        edit.findViewById(R.id.notice_save_tv).performClick();
        notices.resume();
        // Editing changes the saved notice instead of adding one, so there is still one row.
        assertEquals(1, rows.getCount() - rows.getHeaderViewsCount());
        assertEquals("节后门诊时间", ((AdapterModel) rows.getItemAtPosition(1)).getTitle());

        // delete takes the notice off this device
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.expandable_toggle_button).performClick();
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());
        row.findViewById(R.id.application_notice_listitem_delete).performClick();
        assertEquals(0, rows.getCount() - rows.getHeaderViewsCount());
        // Deleting also empties the local list of articles.
        assertEquals(0, app.articleServices.GetLocalList().list.size());
    }

    @Test
    public void withoutNetworkTheDrawerOffersAReloadThatLoadsTheTemplates() {
        DoctorApplicationNoticeListActivity list = openNotices(false);
        // With no network, the error toast appears as soon as the screen opens.
        assertEquals(app.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        View reload = list.findViewById(R.id.loading_again_tv);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // The reload link is shown and the drawer stays hidden until the templates load.
        assertEquals(View.GONE, drawer(list).getVisibility());

        setNetwork(true);
        reload.performClick();
        waitForTemplates(list);
        // After the reload, both template groups are there, the loading view is gone and the
        // drawer is shown.
        assertEquals(2, drawer(list).getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, list.findViewById(R.id.loading_ll).getVisibility());
        assertEquals(View.VISIBLE, drawer(list).getVisibility());
    }
}
