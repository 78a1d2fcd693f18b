/*
 * Reaches question 602's detail through the list helpers of YHJLListActivityTest, opens the answer
 * screen and submits text. The first test checks the result in three places: the server store, the
 * local question and reply services, and the detail and unanswered-list screens after going back.
 * The second test covers the empty-answer check and a submit made after the server has stopped.
 */
package com.belvetra.android.ui.activity.common;

import static com.belvetra.android.ui.activity.common.YHJLListActivityTest.open;
import static com.belvetra.android.ui.activity.common.YHJLListActivityTest.openQuestions;
import static com.belvetra.android.ui.activity.common.YHJLListActivityTest.questionId;
import static com.belvetra.android.ui.activity.common.YHJLListActivityTest.shownList;
import static com.belvetra.android.ui.activity.common.YHJLListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.db.model.Reply;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * Answering a patient's question: detail → 回答问题 → the reply reaches the stand-in and shows under the question.
 */
@RunWith(RobolectricTestRunner.class)
public class YHJLAddAnswerActivityTest {

    private static final String ANSWER = "甲胎蛋白轻度升高，先复查上腹部增强CT再决定是否住院。";

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
        // a fresh stand-in store for the next test
        AppStart.stopServer();
    }

    /** The detail screen of the newest unanswered question (602), the answer screen it opens and the list. */
    private Activity[] answerScreen() {
        // openQuestions lands on the unanswered tab, where row 0 is the newest question, 602.
        YHJLListActivity unanswered = shownList(openQuestions());
        Activity detail = open(unanswered, 0);
        // home_detail_mpre is the detail screen's answer button.
        detail.findViewById(R.id.home_detail_mpre).performClick();
        Activity answer = AppStart.next(detail);
        assertEquals("回答问题", text(answer.getWindow().getDecorView(), R.id.tv_netease_top));
        // The array order is detail, answer, list; the tests read the screens back by these
        // indexes.
        return new Activity[] { detail, answer, unanswered };
    }

    private static void submit(Activity answer, String text) {
        ((EditText) answer.findViewById(R.id.etBlog)).setText(text);
        answer.findViewById(R.id.yhjl_add_answer).performClick();
        // Waits up to 100 polls of 100 ms until the answer screen finishes. It finishes both after
        // a success and after a network error, as the two tests show.
        for (int i = 0; i < 100 && !answer.isFinishing(); i++) {
            AppStart.pass(100);
        }
    }

    private List<Reply> localReplies() {
        Reply search = new Reply();
        search.setQuestionId(602);
        return app.repliesServices.GetLocalList(search).list;
    }

    @Test
    public void theAnswerIsStoredByTheServerAndHereAndShownUnderTheQuestion() {
        Activity[] screens = answerScreen();
        submit(screens[1], ANSWER);
        assertTrue(screens[1].isFinishing());
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        JSONObject question = AppStart.server().store().get("Questions", 602);
        // A stored reply moves the question to QuestionStateId 4 and copies the text into
        // DoctorReplie.
        assertEquals(4, question.getIntValue("QuestionStateId"));
        assertEquals(ANSWER, question.getString("DoctorReplie"));
        JSONObject serverReply = AppStart.server().store().first("Replies", "Content", ANSWER);
        assertEquals(602, serverReply.getIntValue("QuestionId"));
        assertTrue(serverReply.getBooleanValue("IsDoctor"));

        Question search = new Question();
        search.setQuestionId(602);
        assertEquals(Integer.valueOf(4), app.questionServices.GetLocalList(search).list.get(0).getQuestionStateId());
        List<Reply> replies = localReplies();
        assertEquals(1, replies.size());
        // The local reply keeps the server's ReplyId, and its text sits in Summary.
        assertEquals(serverReply.getInteger("ReplyId"), replies.get(0).getReplyId());
        assertEquals(ANSWER, replies.get(0).getSummary());

        // back on the detail screen the answer is listed
        AppStart.back(screens[0]);
        ListView list = (ListView) screens[0].findViewById(R.id.yhjl_comment_list);
        assertEquals(View.GONE, screens[0].findViewById(R.id.no_answer).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张伟", text(row, R.id.home_item_name));
        assertEquals(ANSWER, text(row, R.id.home_item_content));

        // back on 未回答 the question has left the list
        AppStart.back(screens[2]);
        // Of the two unanswered questions only 603 remains.
        assertEquals(1, ((YHJLListActivity) screens[2]).getAdapter().getCount());
        assertEquals(603, questionId((YHJLListActivity) screens[2], 0));
        // The read defaults to true, so a missing key would fail this check as well as a true
        // value would.
        assertFalse(app.getSharedPreferences("LocalConfig", 0).getBoolean("isNeedPull", true));
    }

    @Test
    public void anEmptyAnswerIsRefusedAndOneTheServerNeverGotStoresNothing() {
        Activity answer = answerScreen()[1];
        answer.findViewById(R.id.yhjl_add_answer).performClick();
        // An empty answer raises an alert and leaves the screen open.
        assertEquals("补充问题内容不能为空！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(answer.isFinishing());

        // With the server stopped, the submit cannot reach it.
        AppStart.stopServer();
        submit(answer, ANSWER);
        assertTrue(answer.isFinishing());
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // A reply the server never received is not stored locally either.
        assertEquals(0, localReplies().size());
    }
}
