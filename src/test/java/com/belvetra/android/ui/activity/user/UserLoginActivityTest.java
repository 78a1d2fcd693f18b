/*
 * Drives the login screen and the screens around it through Robolectric against the in-process
 * server whose Api routes are shown. The tests cover a good login, refused logins, an unreachable
 * server, the password link, logout from settings, a second logon forcing this device out, and the
 * doctor account application. Each test builds fresh screens through AppStart, and stop() runs
 * after every test to shut down the services AppStart started.
 */
package com.belvetra.android.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.baier.user.DoctorRegisterActivity;
import com.belvetra.android.ui.activity.common.MainSettingActivity;

/**
 * Logging in and out, and applying for a doctor account, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    /**
     * The running Robolectric application, cast to the app's class so tests can read its login
     * config and the locally stored rows.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Runs after each test, including failed ones, so services from one test do not carry into
        // the next.
        AppStart.stopServices();
    }

    @Test
    public void doctorLogsInAndTheUserHospitalDoctorAndNoticeColumnAreStored() {
        // logIn returns the login screen, and a successful login finishes it, which the next
        // assert checks.
        Activity login = AppStart.logIn(AppStart.mainTabs(), "doctor", "doctor123");
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.LocalConfig.getIsLoginValue());
        // Account/LogOn replaces UserCode with a new random code on every success, so the local
        // code must equal the one just issued. A request carrying an older code counts as stale.
        assertEquals(AppStart.server().store().user("doctor").getString("UserCode"), app.LocalConfig.getUserCode());
        assertEquals("doctor", app.userServices.GetLocal(1001).getUserName());
        assertEquals("http://www.hospital.example", app.hospital.Website);
        assertNotNull(app.doctorServices.GetLocal(101));
        // The query for GetLocalList is a Column with only SiteId 201 set, and exactly one stored
        // column must match it.
        Column notices = new Column();
        notices.setSiteId(201);
        assertEquals(1, app.columnServices.GetLocalList(notices).list.size());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        Activity login = AppStart.loginScreen(AppStart.mainTabs());
        EditText password = (EditText) login.findViewById(R.id.login_passwd_edit);
        ((EditText) login.findViewById(R.id.login_user_edit)).setText("doctor");
        // The first click has the user name filled and the password empty, so it is refused on the
        // screen as the field's error.
        login.findViewById(R.id.login_login_btn).performClick();
        assertEquals("密码不能为空！", password.getError().toString());
        password.setText("wrong");
        login.findViewById(R.id.login_login_btn).performClick();
        // The wrong password reaches the server, which answers Success false with "用户名或密码错误". pass
        // lets that answer arrive before the checks that the screen stayed open and no login was
        // recorded.
        AppStart.pass(3000);
        assertFalse(login.isFinishing());
        assertFalse(app.LocalConfig.getIsLoginValue());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerFromTheServerShowsTheNetworkError() {
        Activity login = AppStart.loginScreen(AppStart.mainTabs());
        // The server is stopped after the screen is open, so the click's request gets no answer
        // and the app shows its network_error string.
        AppStart.stopServer();
        ((EditText) login.findViewById(R.id.login_user_edit)).setText("doctor");
        ((EditText) login.findViewById(R.id.login_passwd_edit)).setText("doctor123");
        login.findViewById(R.id.login_login_btn).performClick();
        AppStart.pass(3000);
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLinkOpensTheBrowser() {
        Activity login = AppStart.loginScreen(AppStart.mainTabs());
        login.findViewById(R.id.look_passwd_btn).performClick();
        // The link starts a view intent, which the shadow records without launching anything.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://portal.example/Hospitals/Main", intent.getDataString());
    }

    @Test
    public void logoutInSettingsOpensTheLoginScreen() {
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        // The settings tab is selected by its tag, and currentTab returns the activity shown in
        // it.
        tabs.getTabHost().setCurrentTabByTag("SETTING_TAB");
        Activity settings = AppStart.currentTab(tabs);
        assertTrue(settings instanceof MainSettingActivity);
        settings.findViewById(R.id.btn_logout).performClick();
        assertFalse(app.LocalConfig.getIsLoginValue());
        assertTrue(AppStart.next(settings) instanceof UserLoginActivity);
    }

    @Test
    public void aLoginElsewhereLogsThisDeviceOut() throws Exception {
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        // the same account logs in on another device
        HttpURLConnection other = (HttpURLConnection) new URL("http://hz.service-platform.example/json/Account/LogOn")
                .openConnection();
        // This is a plain HTTP POST made outside the app, with the same credentials. Account/LogOn
        // gives the account a fresh UserCode, so the code this device holds becomes stale.
        other.setDoOutput(true);
        OutputStream out = other.getOutputStream();
        out.write("userName=doctor&password=doctor123".getBytes("UTF-8"));
        out.close();
        // A 200 only shows that the server answered; the login's success is in the JSON body,
        // which is not read here.
        assertEquals(200, other.getResponseCode());
        // the patients tab asks for its lists with the old session
        Activity patients = AppStart.currentTab(tabs);
        // While time passes, the patients tab asks for its lists with the old code. The server
        // answers every such list with Success false, and the app shows that as the dialog read
        // below.
        AppStart.pass(4000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("你的帐号在其他地方登录，请注意账号安全。",
                ((TextView) dialog.getWindow().findViewById(R.id.alert_content)).getText().toString());
        // Confirming the dialog must clear the login flag and open the login screen from the
        // patients tab.
        dialog.getWindow().findViewById(R.id.exit_yes_btn).performClick();
        assertFalse(app.LocalConfig.getIsLoginValue());
        assertTrue(AppStart.next(patients) instanceof UserLoginActivity);
    }

    @Test
    public void doctorApplicationIsCheckedThenStoredByTheServer() {
        Activity login = AppStart.loginScreen(AppStart.mainTabs());
        login.findViewById(R.id.register_btn).performClick();
        Activity apply = AppStart.next(login);
        assertTrue(apply instanceof DoctorRegisterActivity);
        ((EditText) apply.findViewById(R.id.register_doctor_name_edit)).setText("李娜");
        ((EditText) apply.findViewById(R.id.register_doctor_hospital_edit)).setText("示例大学附属医院");
        ((EditText) apply.findViewById(R.id.register_doctor_department_edit)).setText("肝胆外科");
        EditText phone = (EditText) apply.findViewById(R.id.register_doctor_phone_edit);
        // Ten digits, refused with the phone format error before the certificate is checked.
        phone.setText("1381234567");
        EditText certificate = (EditText) apply.findViewById(R.id.register_doctor_num_edit);
        certificate.setText("11010119800101");
        apply.findViewById(R.id.register_register_btn).performClick();
        assertEquals("电话号格式不正确！", phone.getError().toString());
        // Eleven digits pass, so the next click stops at the certificate: 14 digits are refused
        // here and 15 digits are accepted below.
        phone.setText("13812345678");
        apply.findViewById(R.id.register_register_btn).performClick();
        assertEquals("医师执业证号格式不正确！", certificate.getError().toString());
        certificate.setText("110101198001011");
        apply.findViewById(R.id.register_register_btn).performClick();
        // Only this third click sends AccountApplications/Insert. The server refuses a certificate
        // number it already holds, so the stored row is found by that number.
        AppStart.pass(3000);
        assertEquals("注册成功，请联系管理员获取账号密码。", ShadowToast.getTextOfLatestToast());
        assertEquals("李娜", AppStart.server().store()
                .first("AccountApplications", "PractisingCertificateNo", "110101198001011").getString("Name"));
    }
}
