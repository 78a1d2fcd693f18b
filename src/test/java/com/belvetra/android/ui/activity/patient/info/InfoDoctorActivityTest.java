/*
 * Drives the info screens that a scanned code opens, and provides helpers that other tests reuse.
 * scan looks a code up through the application's baseClassServices and picks InfoHospital,
 * InfoDepartment or InfoDoctorActivity from the answer's quickResponseTypeId. It then starts that
 * screen with the answer as its REWMINFO extra. The tests read the screen's text views, click its
 * buttons and popup entries, and check MutualAttentions rows in the store that AppStart.server()
 * exposes. awaitToast polls with AppStart.pass between checks, so work the app finishes later can
 * show its effect before the assertion.
 */
package com.belvetra.android.ui.activity.patient.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.ui.activity.patient.homepage.DetailDoctorActivity;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * The info screens a scanned code opens: InfoHospital/Department/DoctorActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoDoctorActivityTest {

    /**
     * JUnit runs this after every test, whether it passed or failed, so AppStart.stopServices is
     * called each time.
     */
    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void aScannedPresetDoctorIsShownInstalledThenViewed() {
        // The R101 answer is expected to be a doctor, so scan falls through to InfoDoctorActivity,
        // which it picks for any type id other than 1 and 2.
        Activity info = scan("doctor", "doctor123", "http://hz.service-platform.example/QR/R101");
        assertTrue(String.valueOf(info), info instanceof InfoDoctorActivity);
        assertEquals("张伟", text(info, R.id.detail_doctor_info_name_tv));
        assertEquals("示例大学附属医院", text(info, R.id.detail_doctor_info_hos_tv12));
        assertEquals("肝癌、肝移植", text(info, R.id.detail_doctor_info_dep_tv22));

        // the preset hospital's doctors are installed at the first run (assets/hospital.xml): no 下载; 更多 → 查看
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // The local copy is checked before the buttons: the next assertions expect btn0 gone and
        // btn1 shown for a doctor already installed locally.
        assertTrue(app.doctorServices.GetLocal(1, 101).getIsFromLocal());
        Button more = (Button) info.findViewById(R.id.detail_doctor_info_btn1);
        assertEquals(View.GONE, info.findViewById(R.id.detail_doctor_info_btn0).getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Clicking btn1 shows a popup, and the application's latest popup window is that one;
        // button1 in its content is the entry that opens the detail screen.
        View folder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clearing the queue leaves only the start triggered by button1 for AppStart.next to
        // return.
        shadowOf(info).clearNextStartedActivities();
        folder.findViewById(R.id.button1).performClick();
        Activity detail = AppStart.next(info);
        assertTrue(String.valueOf(detail), detail instanceof DetailDoctorActivity);
        assertEquals("张伟", text(detail, R.id.medical_name_value));
    }

    @Test
    public void anInstalledDepartmentIsFollowedAndUnfollowedFromItsInfoScreen() {
        // D11 answers with type id 2, so scan builds InfoDepartmentActivity.
        Activity info = scan("doctor", "doctor123", "http://hz.service-platform.example/QR/D11");
        assertTrue(String.valueOf(info), info instanceof InfoDepartmentActivity);
        assertEquals("肝胆外科", text(info, R.id.detail_department_info_name_tv));
        // btn0 installs the department, and the test waits for its toast before going on to the
        // follow popup.
        info.findViewById(R.id.detail_department_info_btn0).performClick();
        awaitToast("安装成功");
        info.findViewById(R.id.detail_department_info_btn1).performClick();
        Button attention = (Button) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.button2);
        assertEquals("关注", attention.getText().toString());

        // Each click toggles the follow. The store row for user 1001, type 5, object 11 flips, and
        // the button label swaps between the two texts.
        attention.performClick();
        awaitToast("成功");
        assertTrue(follows(1001, 5, 11));
        assertEquals("取消关注", attention.getText().toString());
        // The second click shows the same toast text, so without this reset awaitToast would match
        // the earlier toast at once.
        ShadowToast.reset();
        attention.performClick();
        awaitToast("成功");
        assertFalse(follows(1001, 5, 11));
        assertEquals("关注", attention.getText().toString());
    }

    /** Whether the stand-in records that the user follows the object. */
    public static boolean follows(int userId, int typeId, int objectId) {
        // Scans the MutualAttentions rows in order and answers from the first one that matches all
        // three ids. With no match it returns false, so a missing row reads the same as an
        // unfollowed one.
        for (JSONObject row : AppStart.server().store().table("MutualAttentions")) {
            if (row.getIntValue("InitiativeUserId") == userId && row.getIntValue("MutualSystemObjectTypeId") == typeId
                    && row.getIntValue("MutualSystemObjectId") == objectId) {
                return row.getBooleanValue("IsMutualAttention");
            }
        }
        return false;
    }

    /** Logs in and opens the info screen of a scanned code. */
    public static Activity scan(String userName, String password, String code) {
        // Logs in from a fresh main tab activity, then looks the code up as that user.
        AppStart.logIn(AppStart.mainTabs(), userName, password);
        return scan(code);
    }

    /**
     * The info screen 我的二维码 opens for a scanned code, started with the lookup's answer it is handed
     * (SettingCaptureActivityTest follows the scan and the lookup).
     */
    public static Activity scan(String code) {
        // Builds the qr parameter and calls the lookup directly, which bypasses the camera and the
        // QR code screen entirely.
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("qr", code));
        JsonResultForEWMInfo found = ((MyApp) RuntimeEnvironment.getApplication()).baseClassServices.Create(paras);
        // Type 1 opens the hospital screen and 2 the department screen. Any other value, including
        // the 3 a doctor answer carries, opens the doctor screen.
        Class<? extends Activity> screen = found.quickResponseTypeId == 1 ? InfoHospitalActivity.class
                : found.quickResponseTypeId == 2 ? InfoDepartmentActivity.class : InfoDoctorActivity.class;
        // setup drives the activity through create, start and resume, so its views are filled
        // before the caller reads them.
        return Robolectric.buildActivity(screen, new Intent().putExtra("REWMINFO", found)).setup().get();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * has the id.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the app shows this toast. */
    public static void awaitToast(String text) {
        // Polls up to 100 times with AppStart.pass(100) between checks and stops as soon as the
        // latest toast matches. If it never matches, the assertion below fails showing the last
        // toast seen.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppStart.pass(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
