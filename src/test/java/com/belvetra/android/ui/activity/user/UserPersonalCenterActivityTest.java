/*
 * Exercises the personal-info screen reached from Settings after a doctor login: editing the
 * mobile number, the save button's rules, choosing a province then a city, and choosing sex and
 * nation. Each change is checked in three places: the screen, the server's stored user, and the
 * app's local user row. Account/Update copies only the editable fields of the posted user. Screens
 * are chained with AppStart.next and hand results back with AppStart.result, while uploaded()
 * waits for the upload's toast.
 */
package com.belvetra.android.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * The doctor's profile: Settings → personal info, edited field by field against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPersonalCenterActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
    }

    /** Logs the doctor in and opens Settings → personal info. */
    private Activity center() {
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        // The login completes on the same tab host before the settings tab is selected by its tag.
        tabs.getTabHost().setCurrentTabByTag("SETTING_TAB");
        Activity settings = AppStart.currentTab(tabs);
        settings.findViewById(R.id.setting_person_info).performClick();
        return AppStart.next(settings);
    }

    private JSONObject serverUser() {
        // Reads the server's stored JSON for the account, so asserts see its values after each
        // update.
        return AppStart.server().store().user("doctor");
    }

    private static String text(Activity activity, int id) {
        // Also reads EditText fields, since EditText is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the upload's answer has been shown, and returns it. */
    private static String uploaded() {
        // Polls in steps of pass(100), at most 50 times, until the latest toast starts with "更新".
        // String.valueOf turns a missing toast into "null", so the check cannot throw.
        for (int i = 0; i < 50 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("更新"); i++) {
            AppStart.pass(100);
        }
        String answer = ShadowToast.getTextOfLatestToast();
        // Resetting makes a later call wait for a new toast instead of finding this one at once.
        ShadowToast.reset();
        // After 50 steps without a match, whatever toast is latest, possibly null, is returned and
        // the caller's assert fails.
        return answer;
    }

    @Test
    public void anEditedMobileNumberReachesTheServerAndTheStoredUser() {
        Activity center = center();
        assertTrue(center instanceof UserPersonalCenterActivity);
        assertEquals("doctor", text(center, R.id.textView_1));
        assertEquals("张伟", text(center, R.id.textView_2));
        assertEquals("1972-05-16", text(center, R.id.textView_6));
        center.findViewById(R.id.person_phonenumber).performClick();
        Activity edit = AppStart.next(center);
        assertEquals("13800000001", text(edit, R.id.edit_info));
        ((EditText) edit.findViewById(R.id.edit_info)).setText("13912345678");
        edit.findViewById(R.id.tv_edit).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen has finished, and result() delivers its result to the personal centre,
        // which then sends the upload.
        AppStart.result(edit, center);
        assertEquals("更新成功.", uploaded());
        assertEquals("13912345678", text(center, R.id.textView_4));
        assertEquals("13912345678", serverUser().getString("MobileNumber"));
        assertEquals("13912345678", app.userServices.GetLocal(1001).getMobileNumber());
        // NickName is unchanged, showing the update touched only the edited field.
        assertEquals("张伟", serverUser().getString("NickName"));
    }

    @Test
    public void saveWaitsForAChangeAndABadMobileNumberIsRefused() {
        Activity center = center();
        center.findViewById(R.id.person_phonenumber).performClick();
        Activity edit = AppStart.next(center);
        TextView save = (TextView) edit.findViewById(R.id.tv_edit);
        EditText field = (EditText) edit.findViewById(R.id.edit_info);
        // Save starts disabled and is enabled only while the field differs from the stored number.
        assertFalse(save.isEnabled());
        field.setText("12345678901");
        assertTrue(save.isEnabled());
        // "12345678901" has 11 digits but starts with 12. It is refused with an alert dialog
        // rather than a field error, and the edit screen stays open.
        save.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("手机号格式不正确！", shadowOf(dialog).getMessage().toString());
        assertFalse(edit.isFinishing());
        field.setText("13800000001");
        // Typing the original number back disables save again, and the server still holds the old
        // number since nothing was sent.
        assertFalse(save.isEnabled());
        assertEquals("13800000001", serverUser().getString("MobileNumber"));
    }

    @Test
    public void aProvinceAndThenACityAreChosen() {
        Activity center = center();
        center.findViewById(R.id.person_city).performClick();
        Activity provinces = AppStart.next(center);
        assertEquals("选择省份", text(provinces, R.id.tv_netease_top));
        ListView list = (ListView) provinces.findViewById(R.id.personal_edit_list);
        // Items are found by label, since their positions are not fixed by this test.
        int shandong = position(list, "山东");
        list.performItemClick(null, shandong, shandong);
        Activity cities = AppStart.next(provinces);
        assertEquals("选择城市", text(cities, R.id.tv_netease_top));
        ListView cityList = (ListView) cities.findViewById(R.id.personal_edit_list);
        int jinan = position(cityList, "济南");
        cityList.performItemClick(null, jinan, jinan);
        assertTrue(cities.isFinishing());
        // The city result goes to the province screen first. Only then does that screen finish,
        // polled up to 20 times, and pass its result to the personal centre.
        AppStart.result(cities, provinces);
        for (int i = 0; i < 20 && !provinces.isFinishing(); i++) {
            AppStart.pass(100);
        }
        AppStart.result(provinces, center);
        assertEquals("更新成功.", uploaded());
        // City is stored as "province,city", the same on screen, on the server and locally.
        assertEquals("山东,济南", text(center, R.id.textView_7));
        assertEquals("山东,济南", serverUser().getString("City"));
        assertEquals("山东,济南", app.userServices.GetLocal(1001).getCity());
    }

    @Test
    public void sexAndNationChoicesUploadTheirCodes() {
        Activity center = center();
        center.findViewById(R.id.person_sex).performClick();
        // Item index 1 of the sex dialog shows 女 and uploads GenderId 2, so the index and the code
        // differ by one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The answer is not checked here; the call waits for the upload and resets the toast so
        // the nation upload is awaited separately.
        uploaded();
        assertEquals("女", text(center, R.id.textView_5));
        assertEquals(2, serverUser().getIntValue("GenderId"));
        // the list names each nation as the nation codes do: 傈僳族 is code 20
        center.findViewById(R.id.person_nation).performClick();
        Activity nations = AppStart.next(center);
        ListView list = (ListView) nations.findViewById(R.id.personal_edit_list);
        int lisu = position(list, "傈僳族");
        list.performItemClick(null, lisu, lisu);
        // The nation screen finishes after a pick, and it is polled like the province screen
        // before its result is delivered.
        for (int i = 0; i < 20 && !nations.isFinishing(); i++) {
            AppStart.pass(100);
        }
        AppStart.result(nations, center);
        uploaded();
        assertEquals("傈僳族", text(center, R.id.textView_8));
        assertEquals(20, serverUser().getIntValue("NationId"));
    }

    private static int position(ListView list, String name) {
        // A linear scan comparing each adapter item with the label, so items must be Strings equal
        // to it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        // A missing label fails the test with its name instead of clicking a bad position.
        throw new AssertionError(name + " is not in the list");
    }
}
