package com.belvetra.android.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.app.TabActivity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppMode;
import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * Registering in the patient app: from the login screen that the follows tab opens, phone number, SMS code from
 * the server, user name and password, then the automatic login.
 */
@RunWith(AppMode.class)
@Config(manifest = AppMode.PATIENT)
public class UserRegisterActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
    }

    /** The registration screen, reached as a user does: follows tab, login screen, register. */
    static Activity registerScreen(TabActivity main) {
        ((RadioButton) main.findViewById(R.id.radio_button1)).setChecked(true);
        // Checking the follows tab without an account opens the login screen.
        Activity login = AppStart.next(main);
        login.findViewById(R.id.register_btn).performClick();
        // The login screen closes when it opens registration.
        assertTrue(login.isFinishing());
        Activity register = AppStart.next(login);
        assertTrue(register instanceof UserRegisterActivity);
        return register;
    }

    /** Asks for the SMS code and waits for the countdown; returns the code the server issued for the number. */
    public static String askCode(Activity register, String phone) {
        type(register, R.id.register_phonenum_et, phone);
        register.findViewById(R.id.register_get_security_code_ll).performClick();
        TextView button = (TextView) register.findViewById(R.id.register_get_security_code_tv);
        // Waits up to 50 rounds for the countdown; the button must stay disabled while it runs.
        for (int i = 0; i < 50 && !button.getText().toString().startsWith("剩余时间"); i++) {
            AppStart.pass(100);
        }
        assertFalse(register.findViewById(R.id.register_get_security_code_ll).isEnabled());
        // The code is read from the server's store, since no SMS is sent.
        return AppStart.server().store().first("MobileCodes", "Mobile", phone).getString("Code");
    }

    /** Fills in the rest of the form and registers, waiting until the screen closes or the server answers. */
    public static void register(Activity register, String code, String userName, String password) {
        type(register, R.id.register_security_code_et, code);
        type(register, R.id.register_user_edit, userName);
        type(register, R.id.register_passwd_edit_first, password);
        type(register, R.id.register_passwd_edit_second, password);
        // Cleared so the loop below sees only toasts from this submission.
        ShadowToast.reset();
        register.findViewById(R.id.register_register_btn).performClick();
        // until it closes after the automatic login, or the server refuses
        String registered = "注册成功，正在自动登录。";
        // Keeps waiting while there is no toast or only the success toast; any other toast means
        // refusal and ends it, after at most 100 rounds.
        for (int i = 0; i < 100 && !register.isFinishing()
                && (ShadowToast.shownToastCount() == 0 || ShadowToast.showedToast(registered)); i++) {
            AppStart.pass(100);
        }
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aNewPatientRegistersWithTheSmsCodeAndIsLoggedIn() {
        Activity register = registerScreen(AppStart.mainTabs());
        String code = askCode(register, "13812345678");
        // The issued code has six characters.
        assertEquals(6, code.length());
        register(register, code, "wangfang", "secret88");
        assertTrue(register.isFinishing());
        assertTrue(ShadowToast.showedToast("注册成功，正在自动登录。"));
        JSONObject user = AppStart.server().store().user("wangfang");
        assertEquals("13812345678", user.getString("MobileNumber"));
        assertEquals("wangfang", app.userLogined.getUserName());
        assertEquals(user.getIntValue("UserId"), app.LocalConfig.getUserId());
        assertTrue(app.LocalConfig.getIsLoginValue());
        // the patient app has no onboarding after it
        assertNull(AppStart.next(register));
    }

    @Test
    public void theFormIsCheckedBeforeAndByTheServer() {
        Activity register = registerScreen(AppStart.mainTabs());
        register.findViewById(R.id.register_get_security_code_ll).performClick();
        // An empty number is refused by a dialog, with no request.
        assertEquals("手机号码不能为空！", dialogMessage());
        type(register, R.id.register_phonenum_et, "17012345678");
        register.findViewById(R.id.register_get_security_code_ll).performClick();
        // Eleven digits alone do not pass the format check.
        assertEquals("手机号格式不正确！", dialogMessage());
        // the user name loses its punctuation
        type(register, R.id.register_user_edit, "li.na!");
        // Punctuation is dropped as it is typed, so the field never holds it.
        assertEquals("lina", ((TextView) register.findViewById(R.id.register_user_edit)).getText().toString());
        // a number that has an account gets no code, and the button can be used again
        type(register, R.id.register_phonenum_et, "13900000001");
        register.findViewById(R.id.register_get_security_code_ll).performClick();
        for (int i = 0; i < 50 && !ShadowToast.showedToast("该手机号已注册"); i++) {
            AppStart.pass(100);
        }
        assertEquals("重新获取短信验证码",
                ((TextView) register.findViewById(R.id.register_get_security_code_tv)).getText().toString());
        assertTrue(register.findViewById(R.id.register_get_security_code_ll).isEnabled());
        // A different number from the one the other test registers.
        String code = askCode(register, "13812345679");
        type(register, R.id.register_passwd_edit_first, "secret88");
        type(register, R.id.register_passwd_edit_second, "secret89");
        type(register, R.id.register_security_code_et, code);
        register.findViewById(R.id.register_register_btn).performClick();
        // Mismatched passwords are refused locally, before the server is asked.
        assertEquals("您两次输入的密码不同，请重新输入！", dialogMessage());
        // a wrong code and a taken user name are refused by the server
        register(register, code.equals("000000") ? "111111" : "000000", "lina", "secret88");
        assertTrue(ShadowToast.showedToast("验证码不正确"));
        register(register, code, "patient1", "secret88");
        assertTrue(ShadowToast.showedToast("该用户名已被注册"));
        assertFalse(register.isFinishing());
        // After the refusals, nobody is logged in.
        assertNull(app.userLogined);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
