/*
 * Drives the disease-questionnaire flow end to end under Robolectric. openQuestionnaire taps the
 * app tile and follows each started activity to the list hosted inside an ActivityGroup. It waits
 * in 100 ms steps until rows appear, opens the first row, then waits again until topic pages
 * appear. The tests answer pages through option and then check what the server store and the app's
 * local services hold. After each test the services and the server are stopped, so the next test
 * starts from the same seed data.
 */
package com.belvetra.android.ui.activity.patient.application.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.MyAppsTile;
import com.belvetra.android.ui.module.MyViewFilpper;
import com.belvetra.android.ui.module.PullToRefreshView;

/**
 * The disease questionnaires: my apps → 随访问卷 (item 7) → 疾病问卷 → the unfilled tab →
 * a questionnaire → its topics (DiseaseQuestionnaires/Get) answered page by page → submit (task 1223).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireParticipateDetailActivityTest {

    /**
     * Cast to MyApp so the test can read the participate list that the app's services keep locally
     * after submitting.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
        // the next test starts from the stand-in's seed data
        AppStart.stopServer();
    }

    /** My apps → 随访问卷 → 疾病问卷 → the first unfilled questionnaire, once its topics have come. */
    private static Activity openQuestionnaire() {
        Activity followUps = MyAppsTile.tap(7);
        followUps.findViewById(R.id.tv_edit).performClick();
        Activity top = AppStart.next(followUps);
        assertTrue(top instanceof QuestionnaireParticipateTopActivity);
        // The list screen runs as a local activity inside the top ActivityGroup, so it is reached
        // through its LocalActivityManager and not through the started-activity chain.
        Activity list = ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(list), list instanceof QuestionnaireParticipateListActivity);
        ListView rows = ((PullToRefreshView) list.findViewById(R.id.pull_down_view)).getListView();
        // The adapter count includes header and footer views, so real rows exist only once the
        // count exceeds their sum. The loop gives up after 50 waits of 100 ms, about five seconds,
        // and then continues regardless.
        for (int i = 0; i < 50 && rows.getAdapter().getCount() <= rows.getHeaderViewsCount() + rows.getFooterViewsCount(); i++) {
            AppStart.pass(100);
        }
        // Headers occupy the positions before getHeaderViewsCount(), so that position is the first
        // data row.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity detail = AppStart.next(list);
        assertTrue(detail instanceof QuestionnaireParticipateDetailActivity);
        MyViewFilpper pages = (MyViewFilpper) detail.findViewById(R.id.question_vf);
        // Pages are added to the flipper when the topics arrive, so the wait ends as soon as one
        // child exists.
        for (int i = 0; i < 50 && pages.getChildCount() == 0; i++) {
            AppStart.pass(100);
        }
        return detail;
    }

    @Test
    public void anUnfilledQuestionnaireIsAnsweredAndSubmittedToTheServer() {
        Activity detail = openQuestionnaire();
        MyViewFilpper pages = (MyViewFilpper) detail.findViewById(R.id.question_vf);
        assertEquals("原发性肝癌基础调查表", ((TextView) detail.findViewById(R.id.question_title_tv)).getText().toString());
        assertEquals(3, pages.getChildCount());
        // 是 / 偶尔饮酒 / 腹胀
        View submit = detail.findViewById(R.id.submitBtn);
        // Answering a page moves the flipper on, so after pages 0 and 1 are answered the displayed
        // child is 2.
        option(pages.getChildAt(0), 1).performClick();
        option(pages.getChildAt(1), 1).performClick();
        // submitting waits for the last answer
        assertEquals(2, pages.getDisplayedChild());
        assertEquals(View.GONE, submit.getVisibility());
        option(pages.getChildAt(2), 2).performClick();
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        // A successful submit finishes the activity, so isFinishing marks the reply, within about
        // five seconds.
        for (int i = 0; i < 50 && !detail.isFinishing(); i++) {
            AppStart.pass(100);
        }
        assertEquals("提交成功。", ShadowToast.getTextOfLatestToast());
        JSONObject participate = AppStart.server().store().get("DiseaseQuestionnaireParticipates", 1);
        assertTrue(participate.getBooleanValue("IsFill"));
        StringBuilder answers = new StringBuilder();
        for (JSONObject answer : AppStart.server().store().table("DiseaseQuestionnaireAnswers")) {
            if (answer.getIntValue("DiseaseQuestionnaireParticipateId") == 1) {
                answers.append(answer.getIntValue("DiseaseQuestionnaireTopicItemId")).append(',');
            }
        }
        // One topic item id per page, in store order, each followed by a comma.
        assertEquals("102,104,108,", answers.toString());
        // The local list's first entry shows that the app updated its own copy after the submit as
        // well.
        assertTrue(app.diseaseQuestionnaireParticipateServices.GetLocalList().list.get(0).getIsFillValue());
    }

    @Test
    public void aYesNoTopicWhoseAnswersAreBothScoredShowsBoth() {
        // 否 scores 2 and 是 1
        AppStart.server().store().get("DiseaseQuestionnaireTopicItems", 101).put("Value", 2);
        Activity detail = openQuestionnaire();
        View page = ((MyViewFilpper) detail.findViewById(R.id.question_vf)).getChildAt(0);
        assertEquals("否", ((TextView) option(page, 0)).getText().toString());
        assertEquals("是", ((TextView) option(page, 1)).getText().toString());
    }

    /** The n-th answer option on a question page (radio buttons sit in a group, check boxes directly). */
    static View option(View page, int n) {
        ViewGroup answers = (ViewGroup) page.findViewById(R.id.answerLayout);
        // Radio options are wrapped in a RadioGroup that is answerLayout's first child, while
        // check boxes are its direct children, so n counts within whichever container holds them.
        ViewGroup group = answers.getChildAt(0) instanceof RadioGroup ? (ViewGroup) answers.getChildAt(0) : answers;
        return group.getChildAt(n);
    }
}
