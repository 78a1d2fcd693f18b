package com.belvetra.android.ui.activity.patient.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.MyAppsTile;
import com.belvetra.android.ui.activity.baier.wantknow.WantKnowDDActivity;
import com.belvetra.android.ui.activity.patient.MainNewTopActivityTest;
import com.belvetra.android.ui.activity.patient.homepage.ListArticleActivity;
import com.belvetra.android.ui.module.PullToRefreshView;

/**
 * "Want to know": my apps → 我想了解 (item 3) → the doctors and departments of the hospital, and
 * the three article columns with the newest title of each.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusWantToKnowListActivityTest {

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void theIntrosListTheHospitalAndTheColumnsShowTheirNewestArticle() {
        Activity apps = MyAppsTile.appsTab(3);
        Activity wantKnow = MyAppsTile.tap(apps, 3);
        assertTrue(wantKnow instanceof FocusWantToKnowListActivity);
        // nothing of the three columns is stored yet
        assertEquals(View.GONE, wantKnow.findViewById(R.id.wantknow_jbxg_new).getVisibility());

        wantKnow.findViewById(R.id.wantknow_ysjs).performClick();
        Activity doctors = AppStart.next(wantKnow);
        assertTrue(doctors instanceof WantKnowDDActivity);
        assertEquals("医生介绍", ((TextView) doctors.findViewById(R.id.tv_netease_top)).getText().toString());
        // the preset doctors of hospital.xml are stored; pulling down fetches the hospital's doctors with their order
        assertEquals("李娜,王强,张伟", names(doctors, R.id.contactitem_nick));
        MainNewTopActivityTest.pull(doctors);
        for (int i = 0; i < 50 && !"张伟,王强,李娜".equals(names(doctors, R.id.contactitem_nick)); i++) {
            AppStart.pass(100);
        }
        // in their order within their departments
        assertEquals("张伟,王强,李娜", names(doctors, R.id.contactitem_nick));
        // the pull began on a doctor's row, and letting go did not open that doctor
        assertNull(shadowOf(doctors).getNextStartedActivity());
        wantKnow.findViewById(R.id.wantknow_ksjs).performClick();
        Activity departments = AppStart.next(wantKnow);
        assertEquals("科室介绍", ((TextView) departments.findViewById(R.id.tv_netease_top)).getText().toString());
        assertEquals("肝胆外科,消化内科,普通外科", names(departments, R.id.contactitem_nick));

        wantKnow.findViewById(R.id.wantknow_zlxg).performClick();
        assertEquals("600", shadowOf(wantKnow).getNextStartedActivity().getStringExtra("columnId"));
        wantKnow.findViewById(R.id.wantknow_csxm).performClick();
        assertEquals("601", shadowOf(wantKnow).getNextStartedActivity().getStringExtra("columnId"));
        wantKnow.findViewById(R.id.wantknow_jbxg).performClick();
        Activity articles = AppStart.next(wantKnow);
        assertTrue(articles instanceof ListArticleActivity);
        assertEquals("肝癌早期有哪些信号,乙肝与肝癌的关系", names(articles, R.id.news_title));

        // back leaves the screen and opens nothing
        while (shadowOf(wantKnow).getNextStartedActivity() != null) {
            // earlier starts
        }
        wantKnow.findViewById(R.id.tv_back).performClick();
        assertTrue(wantKnow.isFinishing());
        assertNull(shadowOf(wantKnow).getNextStartedActivity());
        // opened again, the column shows its newest article
        Activity again = MyAppsTile.tap(apps, 3);
        TextView newest = (TextView) again.findViewById(R.id.wantknow_jbxg_new);
        assertEquals(View.VISIBLE, newest.getVisibility());
        assertEquals("肝癌早期有哪些信号", newest.getText().toString());
    }

    /** The texts of a list screen's rows, once its first fetch has filled it. */
    private static String names(Activity screen, int textId) {
        ListView rows = ((PullToRefreshView) screen.findViewById(R.id.pull_down_view)).getListView();
        int fixed = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
        for (int i = 0; i < 50 && rows.getAdapter().getCount() <= fixed; i++) {
            AppStart.pass(100);
        }
        StringBuilder names = new StringBuilder();
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            names.append(names.length() == 0 ? "" : ",").append(((TextView) row.findViewById(textId)).getText());
        }
        return names.toString();
    }
}
