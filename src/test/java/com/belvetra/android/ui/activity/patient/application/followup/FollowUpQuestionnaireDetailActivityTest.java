package com.belvetra.android.ui.activity.patient.application.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.MyAppsTile;
import com.belvetra.android.ui.module.MyViewFilpper;
import com.belvetra.android.ui.module.PullToRefreshView;

/**
 * The liver-cancer follow-up questionnaire: my apps → 随访问卷 (item 7) → the questionnaire →
 * one page per question of the FollowUpQuestionnaireTopics.json asset → submit.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpQuestionnaireDetailActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void theQuestionsOfTheAssetAreAnsweredPageByPageAndSubmitted() {
        // Item 7 of my apps is the follow-up questionnaire tile.
        Activity list = MyAppsTile.tap(7);
        assertTrue(list instanceof FollowUpQuestionnaireListActivity);
        ListView rows = ((PullToRefreshView) list.findViewById(R.id.pull_down_view)).getListView();
        // The first questionnaire row sits after the list's header views. No row view is passed.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity detail = AppStart.next(list);
        assertTrue(detail instanceof FollowUpQuestionnaireDetailActivity);
        // Waits up to 3 s for the questions to be stored locally, then 200 ms more before the
        // pages are checked.
        for (int i = 0; i < 30 && app.followUpQuestionnaireTopicServices.GetLocalList().list.isEmpty(); i++) {
            AppStart.pass(100);
        }
        AppStart.pass(200);
        assertEquals("肝癌随访调查表", ((TextView) detail.findViewById(R.id.question_title_tv)).getText().toString());
        MyViewFilpper pages = (MyViewFilpper) detail.findViewById(R.id.question_vf);
        assertEquals(4, pages.getChildCount());
        View submit = detail.findViewById(R.id.submitBtn);
        // 下一题 skips the first question; each answer turns to the next page, past the last to the first, and the
        // last one given brings the submit button
        detail.findViewById(R.id.nextBtn).performClick();
        // Indexed by page, not by step. Pages are visited in the order 1, 2, 3, 0, since n % 4
        // turns 4 into 0.
        int[] choice = { 1, 1, 0, 2 };
        for (int n = 1; n <= 4; n++) {
            int page = n % 4;
            assertEquals(page, pages.getDisplayedChild());
            assertEquals(View.GONE, submit.getVisibility());
            option(pages.getChildAt(page), choice[page]).performClick();
        }
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        for (int i = 0; i < 30 && !detail.isFinishing(); i++) {
            AppStart.pass(100);
        }
        assertTrue(detail.isFinishing());
        assertEquals("提交成功。", ShadowToast.getTextOfLatestToast());
        // the stand-in has the chosen items, "topicId_itemId," per page, with the user
        JSONObject stored = AppStart.server().store().first("FollowUpQuestionnaireAnswers", "UserId", 1001);
        // One "topicId_itemId," per page in topic order, with a trailing comma. For example, 1_2
        // is item 2 of topic 1.
        assertEquals("1_2,2_6,3_7,4_12,", stored.getString("Topic"));
        // the questionnaire's local questions and answers are cleared, so it is fetched anew next time
        assertTrue(app.followUpQuestionnaireTopicServices.GetLocalList().list.isEmpty());
        assertTrue(app.followUpQuestionnaireTopicItemServices.GetLocalList().list.isEmpty());
    }

    /** The n-th answer option on a question page (radio buttons sit in a group, check boxes directly). */
    static View option(View page, int n) {
        ViewGroup answers = (ViewGroup) page.findViewById(R.id.answerLayout);
        // If the first child is a RadioGroup, options are that group's children; otherwise they
        // are the answer layout's own children.
        ViewGroup group = answers.getChildAt(0) instanceof android.widget.RadioGroup ? (ViewGroup) answers.getChildAt(0) : answers;
        return group.getChildAt(n);
    }
}
