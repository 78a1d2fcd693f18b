/*
 * Tests a follow-up statistic's chart screen. Tile 9 opens the questionnaire list, the second data
 * row opens its detail, and AppStart.loadPage returns the page's HTML. With the server stopped, a
 * reload must fail, showing the error text, hiding the content and keeping the reload button.
 * After the server is started again, a second reload brings the page back.
 */
package com.belvetra.android.ui.activity.doctor.application.followup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.FollowUpQuestionnaire;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.MyAppsTile;

/**
 * The doctor's follow-up statistics: my apps → 随访问卷 (item 9) → a statistic → its chart page.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpQuestionnaireDetailActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void aStatisticShowsItsChartPageAndAFailedLoadOffersReload() {
        Activity list = MyAppsTile.tap(9);
        assertTrue(list instanceof FollowUpQuestionnaireListActivity);
        ListView rows = (ListView) ((com.belvetra.android.ui.module.PullToRefreshView) list
                .findViewById(R.id.pull_down_view)).getListView();
        // the four statistics the tile seeds, below the pull-to-refresh header
        assertEquals(4, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Header count plus 1 selects the second data row, which is checked below as local
        // questionnaire 2.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 1, 0);
        Activity chart = AppStart.next(list);
        assertTrue(chart instanceof FollowUpQuestionnaireDetailActivity);
        WebView page = (WebView) chart.findViewById(R.id.detail_content);
        // loadPage returns the loaded HTML, or null when the load fails, as it does after
        // stopServer below.
        String html = AppStart.loadPage(page);
        assertTrue(html, html.contains("肝功能Child-Pugh分级统计") && html.contains("B级"));
        assertEquals("肝功能Child-Pugh分级统计", ((TextView) chart.findViewById(R.id.detail_title)).getText().toString());
        assertEquals(View.VISIBLE, chart.findViewById(R.id.content_ll).getVisibility());
        FollowUpQuestionnaire stored = app.followUpQuestionnaireService.GetLocal(2);
        // The stored questionnaire holds the chart page's URL.
        assertEquals("http://questionnaire.example/Charts/RemoveLiver/Index/2", stored.getContent());

        // the server cannot be reached: the failure shows, and the reload button brings the page back
        AppStart.stopServer();
        chart.findViewById(R.id.app_loading_btn).performClick();
        // With no server the load yields null; the error text replaces the content and the reload
        // button shows.
        assertNull(AppStart.loadPage(page));
        assertEquals("网页加载失败，请稍后再试.", ((TextView) chart.findViewById(R.id.loading_tv)).getText().toString());
        assertEquals(View.GONE, chart.findViewById(R.id.content_ll).getVisibility());
        assertEquals(View.VISIBLE, chart.findViewById(R.id.app_loading_btn).getVisibility());
        // Calling AppStart.server() starts the server again, so the next reload can succeed.
        AppStart.server();
        chart.findViewById(R.id.app_loading_btn).performClick();
        assertTrue(AppStart.loadPage(page).contains("B级"));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.content_ll).getVisibility());
        // After the successful reload the loading tip is hidden and the content is shown.
        assertEquals(View.GONE, chart.findViewById(R.id.app_loading_tip).getVisibility());
    }
}
