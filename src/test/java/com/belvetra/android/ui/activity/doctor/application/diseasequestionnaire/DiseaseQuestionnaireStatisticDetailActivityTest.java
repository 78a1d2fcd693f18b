/*
 * Tests the disease questionnaire statistics reached from apps tile 9. MyAppsTile.tap opens the
 * list, a pull-down gesture refreshes it, and the test waits until disease questionnaire entries
 * are stored locally. The refreshed list gains one row after the seeded ones. Clicking that row
 * opens its detail screen, whose WebView page is loaded and checked for one bar per answer. The
 * stored entry's content holds the chart URL.
 */
package com.belvetra.android.ui.activity.doctor.application.diseasequestionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.MyAppsTile;
import com.belvetra.android.ui.module.PullToRefreshView;

/**
 * The disease questionnaire statistics: my apps → 随访问卷 (item 9), pulled to refresh → a
 * statistic → its chart page, counted from the answers the stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DiseaseQuestionnaireStatisticDetailActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void aRefreshedStatisticShowsTheAnswerCountsAsItsChart() {
        Activity list = MyAppsTile.tap(9);
        ListView rows = ((PullToRefreshView) list.findViewById(R.id.pull_down_view)).getListView();
        // The row count before the refresh, header included; the refresh must add exactly one row.
        int seeded = rows.getAdapter().getCount();
        pullDown(rows);
        // Waits up to 50 rounds of 100 ms for the entries, then 200 ms more so the list can
        // redraw.
        for (int i = 0; i < 50 && app.diseaseQuestionnaireEntryServices.GetLocalList().list.isEmpty(); i++) {
            AppStart.pass(100);
        }
        AppStart.pass(200);
        assertEquals(seeded + 1, rows.getAdapter().getCount());
        // the statistic follows the four follow-up statistics
        rows.performItemClick(null, rows.getHeaderViewsCount() + 4, 0);
        Activity chart = AppStart.next(list);
        assertTrue(chart instanceof DiseaseQuestionnaireStatisticDetailActivity);
        assertEquals("原发性肝癌基础调查统计", ((TextView) chart.findViewById(R.id.detail_title)).getText().toString());
        String html = AppStart.loadPage((WebView) chart.findViewById(R.id.detail_content));
        // patient1's stored answers: 是 / 不饮酒 / 乏力
        assertTrue(html, html.contains("<td>是</td><td><div style=\"background:#1E88E5;height:12px;width:200px\"></div></td><td>1</td>"));
        assertTrue(html, html.contains("<td>否</td><td><div style=\"background:#1E88E5;height:12px;width:0px\"></div></td><td>0</td>"));
        assertEquals("http://stats.example/Charts/DiseaseQuestionnaireStatistics/GetChart?id=1",
                app.diseaseQuestionnaireEntryServices.GetLocal(1).getContent());
    }

    /** The user's pull-down on the list, released past the header. */
    private static void pullDown(ListView rows) {
        // Down at y=0, a move to y=400 and release 200 ms later: a drag long enough to start a
        // refresh.
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 400, 0));
    }
}
