/*
 * Tests the doctor's news tab inside the main tabs. newsList logs the doctor in, selects
 * NOTICE_TAB, waits until its adapter holds two articles, and returns the pull-to-refresh view's
 * ListView. The first test checks the order and opens the newest article, comparing its title and
 * the HTML given to the WebView. The second saves article 501 without its body, so opening it must
 * fetch the body and store it. The third turns off both network types and expects the
 * network-error toast from a pull-down and from the detail page's reload button.
 */
package com.belvetra.android.ui.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.homepage.DetailArticleActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.module.PullToRefreshView;

/**
 * The doctor's news tab: the inside column's articles from the server, newest first, and an article's page.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorMainNoticeActivityTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    /**
     * Set by newsList; the tests then use it as the activity that starts the detail screen, so
     * newsList must run first.
     */
    private DoctorMainNoticeActivity news;

    @After
    public void stop() {
        AppStart.stopServices();
    }

    /** The news tab of a logged-in doctor, once the column's articles have arrived. */
    private ListView newsList() {
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        tabs.getTabHost().setCurrentTabByTag("NOTICE_TAB");
        news = (DoctorMainNoticeActivity) AppStart.currentTab(tabs);
        // Waits up to 100 rounds of 100 ms for two articles. The adapter count leaves out the list
        // header, while ListView positions include it as row 0.
        for (int i = 0; i < 100 && news.getAdapter().getCount() < 2; i++) {
            AppStart.pass(100);
        }
        return ((PullToRefreshView) news.findViewById(R.id.pull_down_view)).getListView();
    }

    private String title(ListView list, int position) {
        // Reads the row's model through the ListView, so positions count the header: 1 is the
        // first article.
        return ((AdapterModel) list.getItemAtPosition(position)).getTitle();
    }

    @Test
    public void theNewsTabListsTheInsideColumnNewestFirstAndOpensAnArticle() {
        ListView list = newsList();
        // the list header is row 0
        assertEquals("关于清明节假期门诊安排的通知", title(list, 1));
        assertEquals("门诊楼改造期间就诊指引", title(list, 2));
        // Both articles are also saved locally under column 7.
        assertEquals(2, app.articleServices.GetLocalList(new Article().setColumnId(7)).list.size());

        // Position 1 is the newest article; its detail screen shows the title and passes the
        // stored body as HTML through loadDataWithBaseURL.
        list.performItemClick(null, 1, 1);
        Activity detail = AppStart.next(news);
        assertTrue(detail instanceof DetailArticleActivity);
        assertEquals("关于清明节假期门诊安排的通知",
                ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        WebView content = (WebView) detail.findViewById(R.id.detail_content);
        assertEquals("<p>清明节假期期间门诊照常开放，急诊24小时接诊。</p>",
                shadowOf(content).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void anArticleStoredWithoutItsBodyIsFetchedWhenOpened() {
        ListView list = newsList();
        // Article 501 is deleted and saved again with a null body, so the detail screen has no
        // stored content to show and must fetch the article.
        Article stored = app.articleServices.GetLocal(1, 501);
        app.articleServices.Delete(stored);
        app.articleServices.Save(stored.setContent(null));

        // Position 2 is the older article, 501.
        list.performItemClick(null, 2, 2);
        Activity detail = AppStart.next(news);
        TextView title = (TextView) detail.findViewById(R.id.detail_title);
        // The title stays empty until the fetched article arrives; the loop waits up to 50 rounds
        // of 100 ms.
        for (int i = 0; i < 50 && title.getText().length() == 0; i++) {
            AppStart.pass(100);
        }
        assertEquals("门诊楼改造期间就诊指引", title.getText().toString());
        assertEquals("<p>门诊楼改造期间，外科门诊临时迁至二号楼二层，请患者按指引就诊。</p>",
                shadowOf((WebView) detail.findViewById(R.id.detail_content)).getLastLoadDataWithBaseURL().data);
        // The fetched body is also written back to the local store.
        assertEquals("<p>门诊楼改造期间，外科门诊临时迁至二号楼二层，请患者按指引就诊。</p>",
                app.articleServices.GetLocal(1, 501).getContent());
    }

    @Test
    public void withoutNetworkPullingTheListAndReloadingAnArticleShowTheNetworkError() {
        ListView list = newsList();
        list.performItemClick(null, 1, 1);
        Activity detail = AppStart.next(news);
        // The network goes off only after the detail screen has opened, so the article itself was
        // already shown.
        networkOff();

        long t = SystemClock.uptimeMillis();
        // A drag from y=10 to y=600 over 200 ms pulls the list down into a refresh; without a
        // network, the refresh only shows the error toast.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals(app.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        // The two articles already listed stay in the adapter.
        assertEquals(2, news.getAdapter().getCount());

        // Cleared so the next assertion sees only the reload's toast.
        ShadowToast.reset();
        // the page has loaded: the title bar offers to load it again
        WebView content = (WebView) detail.findViewById(R.id.detail_content);
        // Firing onPageFinished directly marks the page as loaded, after which the title bar
        // offers its reload button.
        shadowOf(content).getWebViewClient().onPageFinished(content, null);
        View reload = detail.findViewById(R.id.app_loading_btn);
        reload.performClick();
        assertEquals(app.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        // The reload fails with the same toast and leaves its button visible for another try.
        assertEquals(View.VISIBLE, reload.getVisibility());
    }

    /**
     * Replaces the shadow connectivity manager's info for both Wi-Fi and mobile with disconnected
     * entries, so either type the app checks reports no connection.
     */
    private void networkOff() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }
}
