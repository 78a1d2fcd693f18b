/*
 * Drives the onboarding of the patient app under the AppMode runner. It registers from the login
 * screen, chooses whether the user is the patient, then fills in the patient's data and the liver
 * disease questionnaire. Afterwards it reads back what the server store and the local services
 * hold. Private helpers wrap taps on slip switches, picks from list dialogs, text entry, and
 * submits that wait for the server. Each test registers with its own phone number and user name.
 */
package com.belvetra.android.ui.activity.baier.userpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppMode;
import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.PatientMainBottomActivity;
import com.belvetra.android.ui.activity.user.UserRegisterActivity;
import com.belvetra.android.ui.activity.user.UserRegisterActivityTest;

/**
 * The BaiE patient app (package com.belvetra.android.hospital.baier.*): after registering, the user records the
 * patient (themself or a relative) and the liver disease history, which the server keeps.
 */
@RunWith(AppMode.class)
@Config(manifest = AppMode.BAIER)
public class BaiErisPatientActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
    }

    /** Registers from the login screen, past the consent notice, and returns the first onboarding screen. */
    private Activity registerAndStartOnboarding(String phone, String userName) {
        Activity main = AppStart.mainTabs();
        ((RadioButton) main.findViewById(R.id.radio_button1)).setChecked(true);
        Activity login = AppStart.next(main);
        login.findViewById(R.id.register_btn).performClick();
        // The register button first shows a consent notice; its negative button is the one that
        // goes on to registration here.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注册须知", shadowOf(consent).getTitle().toString());
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the started register screen
        // is recorded before AppStart.next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Activity register = AppStart.next(login);
        assertTrue(register instanceof UserRegisterActivity);
        // askCode requests the SMS code for the phone and returns it; register fills the form with
        // that code, the user name and the password.
        UserRegisterActivityTest.register(register, UserRegisterActivityTest.askCode(register, phone), userName,
                "secret88");
        // A successful registration finishes the register screen and starts the screen asking
        // whether the user is the patient.
        assertTrue(register.isFinishing());
        Activity isPatient = AppStart.next(register);
        assertTrue(isPatient instanceof BaiErisPatientActivity);
        return isPatient;
    }

    /** Taps a slip switch. */
    private static void tap(Activity screen, int id) {
        View slip = screen.findViewById(id);
        // The switch is driven by raw touch events: a down and an up at the same point (5,5) and
        // the same time make one tap.
        long now = SystemClock.uptimeMillis();
        slip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Picks an entry of the list dialog that a row opens. */
    private static void choose(Activity screen, int row, int item) {
        screen.findViewById(row).performClick();
        // clickOnItem picks the entry by its index in the dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Taps next and waits for the server's answer to open the next screen. */
    private static Activity submit(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Polls at most 60 times, 100 ms each, until the screen has started an activity, since the
        // next screen opens only after the server answers.
        for (int i = 0; i < 60 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            AppStart.pass(100);
        }
        return AppStart.next(screen);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void thePatientRecordsThemselvesAndTheirLiverCancerHistory() {
        Activity isPatient = registerAndStartOnboarding("13512340001", "zhaolei");
        // Tapping the switch marks the user as the patient, and the label changes to match.
        tap(isPatient, R.id.ispatient_sb);
        assertEquals("患者本人", ((TextView) isPatient.findViewById(R.id.ispatient_tv)).getText().toString());
        // clickNext returns the same screen, so AppStart.next reads the activity that this click
        // started.
        Activity self = AppStart.next(clickNext(isPatient, R.id.ispatient_next_btn));
        assertTrue(self instanceof BaiErYesPatientActivity);
        type(self, R.id.ysepatient_name_et, "赵磊");
        type(self, R.id.ysepatient_IDCardNo_et, "37010219700101123X");
        Activity diagnosis = submit(self, R.id.ysepatient_next_btn);
        assertTrue(diagnosis instanceof BaiErPatientDiagnosisActivity);
        tap(diagnosis, R.id.diagnosis_sb);
        assertEquals(View.VISIBLE, diagnosis.findViewById(R.id.diagnosis_ll).getVisibility());
        // Entry 7 of the liver disease list is primary liver cancer, as the label shows, and that
        // choice routes the next step to the HCC screen.
        choose(diagnosis, R.id.gzjb_rl, 7);
        assertEquals("原发性肝癌", ((TextView) diagnosis.findViewById(R.id.gzjb_tv2)).getText().toString());
        Activity hcc = AppStart.next(clickNext(diagnosis, R.id.diagnosis_next_btn));
        assertTrue(hcc instanceof BaiErPatientHCCActivity);
        // Entry 0 of the cancer type list is stored on the server as the hepatocellular type.
        choose(hcc, R.id.hcc_species_rl, 0);
        tap(hcc, R.id.hcc_shift_sb);
        ((CheckBox) hcc.findViewById(R.id.fei_cb)).setChecked(true);
        Activity surgery = AppStart.next(clickNext(hcc, R.id.hcc_next_btn));
        assertTrue(surgery instanceof BaiErPatientSurgeryActivity);
        tap(surgery, R.id.surgery_sb);
        Activity others = AppStart.next(clickNext(surgery, R.id.surgery_next_btn));
        assertTrue(others instanceof BaiErPatientOthersActivity);
        tap(others, R.id.others_sb);
        ((CheckBox) others.findViewById(R.id.hl_cb)).setChecked(true);
        others.findViewById(R.id.others_finish_btn).performClick();
        // The finish button submits the questionnaire; the loop ends once the local questionnaire
        // list is non-empty, or after 60 polls.
        for (int i = 0; i < 60 && app.questionnaireHepaticCarcinomaServices.GetLocalList().list.isEmpty(); i++) {
            AppStart.pass(100);
        }
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功，是否返回首页？\n",
                ((TextView) done.getWindow().findViewById(R.id.alert_content)).getText().toString());

        // The server's own store is read back: the patient found by real name must belong to the
        // user just registered.
        JSONObject patient = AppStart.server().store().first("Patients", "RealName", "赵磊");
        assertEquals(AppStart.server().store().user("zhaolei").get("UserId"), patient.get("UserId"));
        assertTrue(patient.getBooleanValue("IsSelf"));
        assertEquals(1, patient.getIntValue("GenderId"));
        // The patient is also kept locally under the PatientId the server gave it.
        assertNotNull(app.patientServices.GetLocal(patient.getIntValue("PatientId")));
        JSONObject record = AppStart.server().store().first("QuestionnaireHepaticCarcinomas", "PatientId",
                patient.get("PatientId"));
        assertTrue(record.getBooleanValue("IsDiagnosis"));
        assertEquals("原发性肝癌", record.getString("Diagnosiss"));
        assertTrue(record.getBooleanValue("IsPrimaryLiverCancer"));
        assertEquals("肝细胞型肝癌", record.getString("PrimaryLiverCancerTypes"));
        assertTrue(record.getBooleanValue("IsRemoteTransfer"));
        assertEquals(",肺,,,", record.getString("RemoteTransferParts"));
        assertTrue(record.getBooleanValue("IsSurgery"));
        assertTrue(record.getBooleanValue("IsOtherTreatment"));
        assertEquals("化疗,,,,,,,,", record.getString("OtherTreatmentTypes"));

        // Confirming the success dialog goes to the patient main screen.
        done.getWindow().findViewById(R.id.exit_yes_btn).performClick();
        assertTrue(AppStart.next(others) instanceof PatientMainBottomActivity);
    }

    @Test
    public void aRelativeRecordsThePatientWithTheChecksOfEachField() {
        Activity isPatient = registerAndStartOnboarding("13512340002", "sunmei");
        // The switch is left untouched here, so next leads to the relative's screen instead.
        Activity relative = AppStart.next(clickNext(isPatient, R.id.ispatient_next_btn));
        assertTrue(relative instanceof BaiErNoPatientActivity);
        // Each tap of next with a missing or bad field only shows a toast and stays on the screen.
        // The checks come in this order: relationship, name, ID number, phone.
        relative.findViewById(R.id.nopatient_next_btn).performClick();
        assertEquals("请选择您与患者之间的关系！", ShadowToast.getTextOfLatestToast());
        choose(relative, R.id.nopatient_relatives_rl, 1);
        // Picking relationship entry 1 also checks the woman button; the server later holds
        // PatientRelationshipId 2 and GenderId 2.
        assertTrue(((RadioButton) relative.findViewById(R.id.nopatient_woman_rb)).isChecked());
        relative.findViewById(R.id.nopatient_next_btn).performClick();
        assertEquals("请输入患者的姓名！", ShadowToast.getTextOfLatestToast());
        type(relative, R.id.nopatient_name_et, "孙梅");
        // A 16-digit ID number is refused. The 15-digit number typed next passes, as does the
        // 18-digit one in the first test.
        type(relative, R.id.nopatient_IDCardNo_et, "3701021970010112");
        relative.findViewById(R.id.nopatient_next_btn).performClick();
        assertEquals("身份证号格式不正确！", ShadowToast.getTextOfLatestToast());
        type(relative, R.id.nopatient_IDCardNo_et, "370102197001011");
        tap(relative, R.id.nopatient_sb);
        relative.findViewById(R.id.nopatient_next_btn).performClick();
        assertEquals("请输入患者联系方式！", ShadowToast.getTextOfLatestToast());
        // This number has 11 digits and is still refused, so the phone check looks at more than
        // the length.
        type(relative, R.id.nopatient_connect_et, "12345678901");
        relative.findViewById(R.id.nopatient_next_btn).performClick();
        assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
        type(relative, R.id.nopatient_connect_et, "15912345678");
        Activity diagnosis = submit(relative, R.id.nopatient_next_btn);
        assertTrue(diagnosis instanceof BaiErPatientDiagnosisActivity);
        JSONObject patient = AppStart.server().store().first("Patients", "RealName", "孙梅");
        assertFalse(patient.getBooleanValue("IsSelf"));
        assertEquals(2, patient.getIntValue("PatientRelationshipId"));
        assertEquals(2, patient.getIntValue("GenderId"));
        assertEquals("15912345678", patient.getString("Phone"));
        // without primary liver cancer the next step is the surgery, also when it was picked before a gallbladder entry
        tap(diagnosis, R.id.diagnosis_sb);
        choose(diagnosis, R.id.gzjb_rl, 7);
        choose(diagnosis, R.id.dnjb_rl, 0);
        assertTrue(AppStart.next(clickNext(diagnosis, R.id.diagnosis_next_btn)) instanceof BaiErPatientSurgeryActivity);
    }

    /**
     * Clicks and returns the same screen, so the call can be passed straight to AppStart.next.
     */
    private static Activity clickNext(Activity screen, int button) {
        screen.findViewById(button).performClick();
        return screen;
    }
}
