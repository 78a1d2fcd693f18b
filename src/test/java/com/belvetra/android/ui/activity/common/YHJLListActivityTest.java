/*
 * Walks from the my-apps grid into the question screens of the logged-in doctor. It checks the
 * rows, their order, the new-reply counts and a detail screen's replies. The static helpers are
 * shared with YHJLAddAnswerActivityTest. openQuestions logs in and taps the grid's first tile;
 * shownList waits for the current tab page's rows; open taps a row and returns the detail it
 * starts; questionId reads a row's id.
 */
package com.belvetra.android.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.module.PullToRefreshView;

/**
 * Questions from patients: my apps → 医患交流 (unanswered and answered tabs) → a question's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class YHJLListActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
    }

    /** The doctor logs in, opens my apps and taps 医患交流. */
    static ActivityGroup openQuestions() {
        TabActivity tabs = AppStart.mainTabs();
        // The tab is switched before logging in; logIn works on the tab host.
        tabs.getTabHost().setCurrentTabByTag("APPLICATION_TAB");
        AppStart.logIn(tabs, "doctor", "doctor123");
        Activity apps = AppStart.currentTab(tabs);
        ((GridView) apps.findViewById(R.id.application_gv)).performItemClick(null, 0, 0);
        return (ActivityGroup) AppStart.next(apps);
    }

    /** The list the tab page shows, once it holds rows (the first one asks the stand-in for them). */
    static YHJLListActivity shownList(ActivityGroup top) {
        YHJLListActivity list = (YHJLListActivity) top.getLocalActivityManager().getCurrentActivity();
        // The adapter starts empty, so this polls up to 100 times, 100 ms each, for the first rows
        // to arrive.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            AppStart.pass(100);
        }
        return list;
    }

    /** Taps the row of the list's index-th question (row 0 is the pull-to-refresh header) and opens its detail. */
    static Activity open(YHJLListActivity list, int index) {
        ListView rows = ((PullToRefreshView) list.findViewById(R.id.pull_down_view)).getListView();
        // Position index + 1 skips the header row, while the id argument gets the plain index.
        rows.performItemClick(null, index + 1, index);
        return AppStart.next(list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int questionId(YHJLListActivity list, int index) {
        // For these rows getPatientId holds the question id, as the asserted ids 601 to 603 show.
        return ((AdapterModel) list.getAdapter().getItem(index)).getPatientId();
    }

    private Question stored(int questionId) {
        Question search = new Question();
        search.setQuestionId(questionId);
        // Returns the first local match; an id with no match throws, because the list is empty.
        return app.questionServices.GetLocalList(search).list.get(0);
    }

    @Test
    public void theDoctorsQuestionsAreListedNewestFirstByStateAndADetailShowsItsReplies() {
        ActivityGroup top = openQuestions();
        assertEquals("未回答", text(top.getWindow().getDecorView(), R.id.tv_title_focus));
        YHJLListActivity unanswered = shownList(top);
        // patient2's question to another doctor (604) is not among them
        assertEquals(2, unanswered.getAdapter().getCount());
        // Newest first: 602 comes before 603.
        assertEquals(602, questionId(unanswered, 0));
        assertEquals(603, questionId(unanswered, 1));
        View row = unanswered.getAdapter().getView(0, null, null);
        assertEquals("刘洋", text(row, R.id.home_item_name));
        assertEquals("复查甲胎蛋白偏高怎么办？", text(row, R.id.home_item_title));
        // The new marker and the count "1" match the stored count of 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.contactitem_nick_new).getVisibility());
        assertEquals("1", text(row, R.id.focus_commut_tv));
        assertEquals(1, stored(602).getCountValue());

        Activity detail = open(unanswered, 0);
        assertEquals("刘洋", text(detail.getWindow().getDecorView(), R.id.home_detail_name));
        assertEquals("复查甲胎蛋白偏高怎么办？", text(detail.getWindow().getDecorView(), R.id.home_item_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_answer).getVisibility());
        assertEquals("回答问题", text(detail.getWindow().getDecorView(), R.id.home_detail_mpre));
        // opening the question clears its new count
        assertEquals(0, stored(602).getCountValue());

        // Tapping the answered title makes another page current, which is a different list
        // instance.
        top.findViewById(R.id.tv_title_dongtai).performClick();
        YHJLListActivity answered = shownList(top);
        assertTrue(answered != unanswered);
        assertEquals(1, answered.getAdapter().getCount());
        assertEquals(601, questionId(answered, 0));
        Activity answeredDetail = open(answered, 0);
        ListView replies = (ListView) answeredDetail.findViewById(R.id.yhjl_comment_list);
        assertEquals(View.VISIBLE, replies.getVisibility());
        // The answered question has one reply, written by the logged-in doctor.
        assertEquals(1, replies.getAdapter().getCount());
        View reply = replies.getAdapter().getView(0, null, replies);
        assertEquals("张伟", text(reply, R.id.home_item_name));
        assertEquals("术后两年内每三个月复查一次，查甲胎蛋白、肝功能和上腹部增强CT。", text(reply, R.id.home_item_content));
    }
}
