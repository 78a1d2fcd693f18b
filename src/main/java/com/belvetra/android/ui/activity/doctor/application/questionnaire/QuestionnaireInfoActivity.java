/*
 * Collects a respondent's name, age, sex, education level and marital status, checks them, and
 * sends them as a QuestionnaireEntity to QuestionnaireDetailActivity. initView finds the widgets
 * and attaches listeners, and initData fills the two spinners. The radio group and spinner
 * listeners keep the int fields sex, educationalLevel and maritalStatus current. Click reads those
 * fields and the two text boxes when the begin button is pressed. Checks run in form order and
 * stop at the first failure, showing a dialog and moving focus to that widget.
 */
package com.belvetra.android.ui.activity.doctor.application.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvetra.android.common.entity.QuestionnaireEntity;
import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.util.DialogFactory;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;

@IsLogin
public class QuestionnaireInfoActivity extends BaseActivity {

    private TextView tvBackBtn = null;
    EditText auestionnaireNameET, auestionnaireAgeET;
    RadioGroup questionnaireSexRG;
    RadioButton questionnaireSexManRB, questionnaireSexWomanRB;
    Spinner educationalLevelSpinner, maritalStatusSpinner;
    private ArrayAdapter educationalLevelAdapter, maritalStatusAdapter;
    Button questionnaireBeginBtn;
    /**
     * A spinner value of 0 means nothing has been chosen yet, and it blocks submission. sex starts
     * at 1, so the man value is sent if the radio group is never touched.
     */
    int sex = 1, educationalLevel = 0, maritalStatus = 0;
    Intent intent;
    QuestionnaireEntity questionnaireEntity;

    @Override
    protected void initView() {
        // The layout resource is assigned before super.initView() runs, and titleTV is used only
        // after that call.
        layout = R.layout.activity_application_questionnaire_info;
        super.initView();
        // Keeps the soft keyboard hidden when the window first appears, even though the form opens
        // with text fields.
        getWindow().setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        titleTV.setText("问卷调查");

        tvBackBtn = (TextView) findViewById(R.id.tv_back);
        tvBackBtn.setVisibility(View.VISIBLE);
        // The activity itself is the click listener; Click below branches on this id and the begin
        // button's id.
        tvBackBtn.setOnClickListener(this);

        auestionnaireNameET = (EditText) findViewById(R.id.auestionnaire_name_et);
        auestionnaireAgeET = (EditText) findViewById(R.id.auestionnaire_age_et);

        questionnaireSexRG = (RadioGroup) findViewById(R.id.questionnaire_sex_rg);
        // The listener is a field initializer, so it already exists here; it compares against the
        // two radio buttons, which are looked up just below.
        questionnaireSexRG.setOnCheckedChangeListener(sexCheckedChangeListener);

        questionnaireSexManRB = (RadioButton) findViewById(R.id.questionnaire_sex_man_rb);
        questionnaireSexWomanRB = (RadioButton) findViewById(R.id.questionnaire_sex_woman_rb);

        educationalLevelSpinner = (Spinner) findViewById(R.id.questionnaire_educationallevel_sp);
        maritalStatusSpinner = (Spinner) findViewById(R.id.questionnaire_maritalstatus_sp);

        questionnaireBeginBtn = (Button) findViewById(R.id.questionnaire_begin_bt);
        questionnaireBeginBtn.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // Both spinners read their entries from string-array resources. Item 0 of each array maps
        // to the value 0, which counts as "not chosen".
        educationalLevelAdapter = ArrayAdapter.createFromResource(this, R.array.educationallevel, android.R.layout.simple_spinner_item);
        maritalStatusAdapter = ArrayAdapter.createFromResource(this, R.array.maritalstatus, android.R.layout.simple_spinner_item);
        educationalLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        maritalStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationalLevelSpinner.setAdapter(educationalLevelAdapter);
        maritalStatusSpinner.setAdapter(maritalStatusAdapter);
        // The selection is set to item 0 before the listeners are attached, so the form starts in
        // the "not chosen" state for both fields.
        educationalLevelSpinner.setSelection(0, false);
        maritalStatusSpinner.setSelection(0, false);

        educationalLevelSpinner.setOnItemSelectedListener(new SpinnerEducationLevelSelectedListener());
        maritalStatusSpinner.setOnItemSelectedListener(new SpinnerMaritalStatusSelectedListener());
    }

    @Override
    public void Click(View v) {
        super.Click(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.questionnaire_begin_bt:
                // A fresh entity is built on every press, so values from an earlier attempt are
                // never carried over.
                questionnaireEntity = new QuestionnaireEntity();
                // Input is trimmed before the check, so a name made only of spaces counts as
                // empty.
                if (auestionnaireNameET.getText().toString().trim().equals("")) {
                    DialogFactory
                            .ToastDialog(QuestionnaireInfoActivity.this,
                                    "问卷调查", "姓名不能为空！");
                    auestionnaireNameET.setFocusable(true);
                    auestionnaireNameET.setFocusableInTouchMode(true);
                    auestionnaireNameET.requestFocus();
                    auestionnaireNameET.requestFocusFromTouch();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(auestionnaireNameET, 0);
                    return;
                } else {
                    questionnaireEntity.setAuestionnaireName(auestionnaireNameET.getText().toString().trim());
                }
                if (auestionnaireAgeET.getText().toString().trim().equals("")) {
                    DialogFactory.ToastDialog(QuestionnaireInfoActivity.this,
                            "问卷调查", "年龄不能为空！");
                    auestionnaireAgeET.setFocusable(true);
                    auestionnaireAgeET.setFocusableInTouchMode(true);
                    auestionnaireAgeET.requestFocus();
                    auestionnaireAgeET.requestFocusFromTouch();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(auestionnaireAgeET, 0);
                    return;
                } else {
                    // Age is stored as the trimmed text with no numeric check; for example, " 42 "
                    // is stored as "42".
                    questionnaireEntity.setAuestionnaireAge(auestionnaireAgeET.getText().toString().trim());
                }
                // The spinners cannot take text input, so after focus moves there the keyboard is
                // not shown.
                if (educationalLevel == 0) {
                    DialogFactory.ToastDialog(QuestionnaireInfoActivity.this,
                            "问卷调查", "请选择您的文化程度！");
                    educationalLevelSpinner.setFocusable(true);
                    educationalLevelSpinner.setFocusableInTouchMode(true);
                    educationalLevelSpinner.requestFocus();
                    educationalLevelSpinner.requestFocusFromTouch();
                    return;
                } else {
                    questionnaireEntity.setEducationalLevel(educationalLevel);
                }
                if (maritalStatus == 0) {
                    DialogFactory.ToastDialog(QuestionnaireInfoActivity.this,
                            "问卷调查", "请选择您的婚姻状况！");
                    maritalStatusSpinner.setFocusable(true);
                    maritalStatusSpinner.setFocusableInTouchMode(true);
                    maritalStatusSpinner.requestFocus();
                    maritalStatusSpinner.requestFocusFromTouch();
                    return;
                } else {
                    questionnaireEntity.setMaritalStatus(maritalStatus);
                }
                // Sex is never checked, because it always holds 1 or 2.
                questionnaireEntity.setSex(sex);
                intent = new Intent(QuestionnaireInfoActivity.this, QuestionnaireDetailActivity.class);
                // Intent.putExtra accepts an object only if it is Serializable or Parcelable, so
                // QuestionnaireEntity must stay one of those.
                intent.putExtra("questionnaireEntity", questionnaireEntity);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void Pause() {
        super.Pause();
        // Clears only the two text boxes and puts focus back on the name field. The spinner and
        // sex fields keep their values, so on return the user re-enters only name and age.
        auestionnaireAgeET.setText("");
        auestionnaireNameET.setText("");
        auestionnaireNameET.setFocusable(true);
        auestionnaireNameET.setFocusableInTouchMode(true);
        auestionnaireNameET.requestFocus();
        auestionnaireNameET.requestFocusFromTouch();
    }

    class SpinnerEducationLevelSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            // Positions 1 to 7 map to the same value, and any other position becomes 0. For
            // example, position 3 gives 3, while position 0 or position 8 gives 0 and submission
            // is blocked.
            if (arg2 == 1) {
                educationalLevel = 1;
            } else if (arg2 == 2) {
                educationalLevel = 2;
            } else if (arg2 == 3) {
                educationalLevel = 3;
            } else if (arg2 == 4) {
                educationalLevel = 4;
            } else if (arg2 == 5) {
                educationalLevel = 5;
            } else if (arg2 == 6) {
                educationalLevel = 6;
            } else if (arg2 == 7) {
                educationalLevel = 7;
            } else {
                educationalLevel = 0;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            // Losing the selection resets the value to 0, so Click asks for the education level
            // again.
            educationalLevel = 0;
        }
    }

    // 婚姻状况下拉列表点击事件监听器
    class SpinnerMaritalStatusSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            // This uses the same mapping as the education spinner: positions 1 to 7 are kept as
            // they are, and every other position becomes 0 ("not chosen").
            if (arg2 == 1) {
                maritalStatus = 1;
            } else if (arg2 == 2) {
                maritalStatus = 2;
            } else if (arg2 == 3) {
                maritalStatus = 3;
            } else if (arg2 == 4) {
                maritalStatus = 4;
            } else if (arg2 == 5) {
                maritalStatus = 5;
            } else if (arg2 == 6) {
                maritalStatus = 6;
            } else if (arg2 == 7) {
                maritalStatus = 7;
            } else {
                maritalStatus = 0;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            // Losing the selection resets the value to 0, so Click asks for the marital status
            // again.
            maritalStatus = 0;
        }
    }

    private RadioGroup.OnCheckedChangeListener sexCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group,
                                     int checkedId) {
            // Any other id, for example -1 when the check is cleared, leaves sex at its last
            // value.
            if (checkedId == questionnaireSexManRB.getId()) {
                sex = 1;
            } else if (checkedId == questionnaireSexWomanRB.getId()) {
                sex = 2;
            }
        }
    };
}
