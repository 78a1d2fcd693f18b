/*
 * Drives the diagnosis questionnaire end to end through the UI. openInfo reaches the respondent
 * form from the apps tile, and the typed fields, the radio button and choose fill it. The begin
 * button then opens QuestionnaireDetailActivity, whose flipper holds one page per question. The
 * first test answers each page through option, submits, waits until the screen finishes and reads
 * the record the server stored. The second test clicks begin after each field is filled to show
 * the checks run in a fixed order, reading each message back through dialogMessage.
 */
package com.belvetra.android.ui.activity.doctor.application.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppStart;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.MyAppsTile;
import com.belvetra.android.ui.module.MyViewFilpper;

/**
 * The diagnosis questionnaire: my apps → 随访问卷 (item 9) → 问卷调查 → the respondent's details →
 * the questions of the questionnaire file, one page each → submit (SchizophreniaDiagnosis/Create).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireDetailActivityTest {

    /**
     * Runs after each test so services started through AppStart are stopped before the next one.
     */
    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void theRespondentAnswersEveryQuestionAndTheResultIsStored() {
        // Name and age are typed, then the radio button and both spinners are set, so every check
        // the begin button makes passes.
        Activity info = openInfo();
        ((EditText) info.findViewById(R.id.auestionnaire_name_et)).setText("王芳");
        ((EditText) info.findViewById(R.id.auestionnaire_age_et)).setText("35");
        info.findViewById(R.id.questionnaire_sex_woman_rb).performClick();
        choose(info, R.id.questionnaire_educationallevel_sp, 4);
        choose(info, R.id.questionnaire_maritalstatus_sp, 2);
        info.findViewById(R.id.questionnaire_begin_bt).performClick();
        Activity detail = AppStart.next(info);
        assertTrue(detail instanceof QuestionnaireDetailActivity);
        assertEquals("精神分裂症诊断问卷", ((TextView) detail.findViewById(R.id.question_title_tv)).getText().toString());
        assertEquals("调查对象：王芳", ((TextView) detail.findViewById(R.id.question_respondent_tv)).getText().toString());
        MyViewFilpper pages = (MyViewFilpper) detail.findViewById(R.id.question_vf);
        // Three children mean three question pages, which the option calls below index as 0 to 2.
        assertEquals(3, pages.getChildCount());
        // an unanswered question cannot be left
        detail.findViewById(R.id.nextBtn).performClick();
        // Clicking next with nothing chosen must raise this toast and leave the flipper on page 0.
        assertEquals("请先选择答案，再看下一道题。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pages.getDisplayedChild());
        // 是 / 否 / 是: the 是 answers are the ones the file marks, counted as 1
        option(pages.getChildAt(0), "是").performClick();
        option(pages.getChildAt(1), "否").performClick();
        option(pages.getChildAt(2), "是").performClick();
        // After the third answer the submit button is expected to be visible.
        View submit = detail.findViewById(R.id.submitBtn);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        // Polls up to 50 times with AppStart.pass(100) until the activity finishes so the
        // asynchronous submission can complete; if it never finishes the loop just stops and the
        // toast check below fails.
        for (int i = 0; i < 50 && !detail.isFinishing(); i++) {
            AppStart.pass(100);
        }
        assertEquals("提交成功.", ShadowToast.getTextOfLatestToast());
        List<JSONObject> records = AppStart.server().store().table("SchizophreniaDiagnosisRecords");
        assertEquals(1, records.size());
        JSONObject record = records.get(0);
        assertEquals("王芳", record.getString("Name"));
        assertEquals("35", record.getString("Age"));
        // The woman radio button must be stored as GenderId 2, and spinner positions 4 and 2
        // chosen above must reach the record unchanged as the education and marital ids.
        assertEquals(2, record.getIntValue("GenderId"));
        assertEquals(4, record.getIntValue("SchizophreniaEducationLevelId"));
        assertEquals(2, record.getIntValue("SchizophreniaMaritalStatusId"));
        // Each answer is written as its digit followed by a comma, so 是, 否, 是 gives "1,0,1," with
        // a trailing comma.
        assertEquals("1,0,1,", record.getString("Topic"));
        assertEquals(1001, record.getIntValue("UserId"));
    }

    @Test
    public void theRespondentsDetailsAreRequiredInTurn() {
        Activity info = openInfo();
        // With nothing filled in, the first click reports the missing name; each later click
        // follows one more filled field and must report the next gap, so the checks run name, age,
        // education, marital status.
        info.findViewById(R.id.questionnaire_begin_bt).performClick();
        assertEquals("姓名不能为空！", dialogMessage());
        ((EditText) info.findViewById(R.id.auestionnaire_name_et)).setText("王芳");
        info.findViewById(R.id.questionnaire_begin_bt).performClick();
        assertEquals("年龄不能为空！", dialogMessage());
        ((EditText) info.findViewById(R.id.auestionnaire_age_et)).setText("35");
        info.findViewById(R.id.questionnaire_begin_bt).performClick();
        assertEquals("请选择您的文化程度！", dialogMessage());
        // Position 1 passes the education check, while the untouched spinner was reported as not
        // chosen.
        choose(info, R.id.questionnaire_educationallevel_sp, 1);
        info.findViewById(R.id.questionnaire_begin_bt).performClick();
        assertEquals("请选择您的婚姻状况！", dialogMessage());
        // the questions never opened
        for (Intent started; (started = shadowOf(info).getNextStartedActivity()) != null;) {
            assertFalse(started.getComponent().getClassName().equals(QuestionnaireDetailActivity.class.getName()));
        }
    }

    /**
     * Opens tile 9 of my apps, taps its tv_edit button and returns the screen that follows,
     * failing at once if it is not the respondent form.
     */
    private static Activity openInfo() {
        Activity list = MyAppsTile.tap(9);
        list.findViewById(R.id.tv_edit).performClick();
        Activity info = AppStart.next(list);
        assertTrue(info instanceof QuestionnaireInfoActivity);
        return info;
    }

    private static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Lets work posted to the main thread, such as the spinner's selection callback, run
        // before the caller continues.
        AppStart.pass(0);
    }

    private static String dialogMessage() {
        // Returns null when no dialog has been shown, so assertEquals against an expected message
        // fails cleanly instead of throwing; otherwise it reads the message view of the latest
        // alert dialog.
        return ShadowAlertDialog.getShownDialogs().isEmpty() ? null
                : ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The answer option with this text on a question page. */
    private static View option(View page, String text) {
        // The options sit in the first child of answerLayout and are matched on their exact text;
        // a missing text ends the test with an AssertionError naming it.
        ViewGroup group = (ViewGroup) ((ViewGroup) page.findViewById(R.id.answerLayout)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + text);
    }
}
