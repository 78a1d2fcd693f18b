/*
 * Checks the department and doctor detail screens for a scanned department, reached through the
 * info screen's install button and a popup. Before the scan, the test rewrites the server's
 * MobileApplicationUses rows so the entry row on both detail pages can be checked against that
 * setup. Following and unfollowing are checked both in the views and through
 * InfoDoctorActivityTest.follows. An expert's row then opens the doctor screen, whose notice and
 * department links are checked as started intents. Services and the server are stopped after each
 * test.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.info.InfoDoctorActivityTest;

/**
 * The department and doctor detail screens, reached from a scanned department's info screen (下载, then 更多 →
 * 查看): their info, experts, week schedule and notice, the links between them, and following the department.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailDepartmentActivityTest {

    @After
    public void stop() {
        // Stops the services started by the login before the server itself goes down.
        AppStart.stopServices();
        // a fresh stand-in store (apps) for the next test
        AppStart.stopServer();
    }

    @Test
    public void aDepartmentShowsItsExpertsAndScheduleIsFollowedAndLeadsToItsDoctor() {
        // the doctor has the 记一下 app and not 我想了解
        for (JSONObject use : AppStart.server().store().table("MobileApplicationUses")) {
            // Rows for items 5 and 3 are moved to user 1001; only item 5 is enabled and item 3 is
            // disabled.
            if (use.getIntValue("MobileApplicationItemId") == 5 || use.getIntValue("MobileApplicationItemId") == 3) {
                use.put("UserId", 1001);
                use.put("IsEnable", use.getIntValue("MobileApplicationItemId") == 5);
            }
        }
        Activity info = InfoDoctorActivityTest.scan("doctor", "doctor123", "http://hz.service-platform.example/QR/D11");
        // The first button installs the department's app, and the test waits for its success toast
        // before going on.
        info.findViewById(R.id.detail_department_info_btn0).performClick();
        InfoDoctorActivityTest.awaitToast("安装成功");
        info.findViewById(R.id.detail_department_info_btn1).performClick();
        // Clears the intents queued so far, so that AppStart.next returns the screen started from
        // the popup's button.
        shadowOf(info).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button1).performClick();
        Activity department = AppStart.next(info);
        // The message names the activity actually started when the check fails.
        assertTrue(String.valueOf(department), department instanceof DetailDepartmentActivity);

        assertEquals("肝胆外科", text(department, R.id.tv_netease_top));
        assertEquals("肝脏、胆道疾病的外科治疗。", text(department, R.id.department_introduction));
        // its experts and, for each, the week's schedule
        ListView experts = (ListView) department.findViewById(R.id.expert_list);
        assertEquals(2, experts.getAdapter().getCount());
        assertEquals(View.VISIBLE, department.findViewById(R.id.week_rl).getVisibility());
        // the week grid marks 张伟's Monday morning and Wednesday afternoon
        ListView grid = (ListView) department.findViewById(R.id.department_week_lv);
        // Row 1 of the week list is built fresh through the adapter and holds one expert's
        // schedule.
        View zhang = grid.getAdapter().getView(1, null, grid);
        assertEquals("张伟", ((TextView) zhang.findViewById(R.id.textView1)).getText().toString());
        // Each ImageView is compared by the drawable resource it was made from, and 0 means the
        // slot has no mark.
        assertEquals(R.drawable.shang, mark(zhang, R.id.imageView2));
        assertEquals(0, mark(zhang, R.id.imageView3));
        assertEquals(R.drawable.xia, mark(zhang, R.id.imageView4));
        // the department's QR code from the title bar
        assertEquals("二维码", text(department, R.id.tv_edit));
        assertOnlyCalendarEntry(department);

        // 加关注, then 取消关注
        department.findViewById(R.id.send_attention).performClick();
        InfoDoctorActivityTest.awaitToast("关  注 肝胆外科 成功");
        // Checked against the server's records, not only the button state.
        assertTrue(follows(5, 11));
        assertEquals(View.GONE, department.findViewById(R.id.send_attention).getVisibility());
        assertEquals(View.VISIBLE, department.findViewById(R.id.focus_cancel_ll).getVisibility());
        // Clears the earlier toast, so the wait below can only be satisfied by the cancel toast.
        ShadowToast.reset();
        department.findViewById(R.id.send_attention_cancel).performClick();
        InfoDoctorActivityTest.awaitToast("取消关注 肝胆外科 成功");
        assertFalse(follows(5, 11));
        assertEquals(View.VISIBLE, department.findViewById(R.id.send_attention).getVisibility());

        // an expert opens the doctor: his hospital and department, specialty, notice and week schedule
        shadowOf(department).clearNextStartedActivities();
        experts.performItemClick(null, 0, 0);
        Activity doctor = AppStart.next(department);
        assertTrue(String.valueOf(doctor), doctor instanceof DetailDoctorActivity);
        assertEquals("张伟", text(doctor, R.id.medical_name_value));
        assertEquals("所属医院：示例大学附属医院", text(doctor, R.id.medical_hospital_value));
        assertEquals("所属科室：肝胆外科", text(doctor, R.id.medical_department_value));
        assertEquals("肝癌、肝移植", text(doctor, R.id.medical_specialty_value));
        assertEquals("本周三下午门诊改为周四下午。", text(doctor, R.id.medical_notice_tv));
        ListView week = (ListView) doctor.findViewById(R.id.doctor_week_lv);
        // The doctor's week list has three rows.
        assertEquals(3, week.getAdapter().getCount());
        assertOnlyCalendarEntry(doctor);
        doctor.findViewById(R.id.medical_notice_tv).performClick();
        // The notice opens the article list for column "21".
        Intent notices = shadowOf(doctor).getNextStartedActivity();
        assertEquals(ListArticleActivity.class.getName(), notices.getComponent().getClassName());
        assertEquals("21", notices.getStringExtra("columnId"));
        // The department link starts the department screen again.
        doctor.findViewById(R.id.medical_department).performClick();
        assertEquals(DetailDepartmentActivity.class.getName(),
                shadowOf(doctor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page's row of app entries shows 记一下 and not 我想了解. */
    private static void assertOnlyCalendarEntry(Activity page) {
        // Both detail pages share this row, so one helper checks it on each.
        assertEquals(View.VISIBLE, page.findViewById(R.id.opration_ll).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.opration_calender_tv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.opration_know_tv).getVisibility());
    }

    private static boolean follows(int typeId, int objectId) {
        // Looks up follow records for user 1001.
        return InfoDoctorActivityTest.follows(1001, typeId, objectId);
    }

    private static int mark(View row, int id) {
        Drawable drawable = ((ImageView) row.findViewById(id)).getDrawable();
        // The Robolectric drawable shadow reports the resource id the drawable was loaded from.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        // Looks only in the content view, unlike the window-wide lookup in the calendar test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
