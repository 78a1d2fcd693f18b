/*
 * Drives the health calendar screen under Robolectric. Each test logs in through the main tabs,
 * opens the calendar from the apps tab and waits until the month grid is built. Taps, long presses
 * and flings go to the month grid as synthetic touch events, and the grid is read as child 0 of
 * the view flipper. Each step that changes the month is followed by a fixed 480×800 layout, so
 * grid cells exist to inspect. Cell positions come from firstCell, which puts a month's first day
 * at its Sunday-first weekday, and results are checked on screen, in the server's CalendarItems
 * table and in the local database.
 */
package com.belvetra.android.ui.activity.patient.application.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.android.AndroidViewAnimator;
import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.CalendarItem;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * The health calendar (my apps → 记一下): months with lunar dates and the user's records from the server, and
 * recording a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidViewAnimator.class)
public class CalendarActivityTest {

    /**
     * The application object is needed to open the local SQLite database and to reach
     * calendarItemServices for the local-store checks.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Runs after every test, whether it passed or failed, so background services started by
        // the login do not carry into the next test.
        AppStart.stopServices();
    }

    @Test
    public void monthsShowLunarDatesTodayAndTheUsersRecordsFromTheServer() {
        Activity calendar = openCalendar();
        Calendar today = Calendar.getInstance();
        // Built the way the top text starts, with MONTH shifted from zero-based to 1–12. For
        // example, March 2025 gives "2025年3月".
        String thisMonth = today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月";
        assertTrue(topText(calendar).startsWith(thisMonth));
        // today is marked, the other days are not
        int todayCell = firstCell(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1) + today.get(Calendar.DAY_OF_MONTH) - 1;
        assertNotNull(grid(calendar).getChildAt(todayCell).getBackground());
        // Cell 20 is checked as a day that is not today; when today itself is cell 20, cell 21 is
        // used instead.
        assertNull(grid(calendar).getChildAt(todayCell == 20 ? 21 : 20).getBackground());
        // a fling to the left shows the next month, to the right the month before
        fling(calendar, -300);
        // Set to the 1st before adding a month, so a date such as the 31st cannot roll over past
        // the next month.
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertTrue(topText(calendar).startsWith(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月"));
        fling(calendar, 300);
        assertTrue(topText(calendar).startsWith(thisMonth));

        // jump to September 2024: the 17th is the mid-autumn day, 八月十五, and has the doctor's record
        jumpTo(calendar, 2024, 9, 17);
        // The top text joins the month and the lunar year name with a tab character.
        assertEquals("2024年9月\t龙年(甲辰年)", topText(calendar));
        assertEquals("2024年9月17号", text(calendar, R.id.date_text));
        assertEquals("今日看门诊", text(calendar, R.id.calendar_explain_item1_text));
        int first = firstCell(2024, 9);
        View day17 = grid(calendar).getChildAt(first + 16);
        // A cell's text is the Gregorian day, a newline, then the lunar day.
        assertEquals("17\n十五", ((TextView) day17.findViewById(R.id.tvtext)).getText().toString());
        // a lunar month's first day shows the month's name: 八月初一 is the 3rd
        assertEquals("3\n八月", cellText(calendar, first + 2));
        assertEquals(View.VISIBLE, day17.findViewById(R.id.mark_tl_tv).getVisibility());
        assertEquals(View.VISIBLE, day17.findViewById(R.id.mark_bl_tv).getVisibility());
        assertEquals(View.GONE, day17.findViewById(R.id.mark_tc_tv).getVisibility());
        // the 18th holds another user's record, which the server does not send to this one
        assertEquals(View.GONE, grid(calendar).getChildAt(first + 17).findViewById(R.id.mark_tc_tv).getVisibility());
        // A tap on a cell selects that day and puts its date and record explanation below the
        // grid. An empty explanation line means no record was received for that day.
        tapCell(calendar, first + 17);
        assertEquals("2024年9月18号", text(calendar, R.id.date_text));
        assertEquals("", text(calendar, R.id.calendar_explain_item2_text));
        tapCell(calendar, first + 16);
        assertEquals("2024年9月17号", text(calendar, R.id.date_text));
        assertEquals("今日看门诊", text(calendar, R.id.calendar_explain_item1_text));
        assertEquals("备注：复查肝功能", text(calendar, R.id.calendar_explain_item5_text));

        // the menu's "today" goes back to this month and today's explanation
        shadowOf(calendar).clickMenuItem(1);
        assertTrue(topText(calendar).startsWith(thisMonth));
        // The date line is the month text followed by the day and "号". For example, "2024年9月17号".
        assertEquals(thisMonth + today.get(Calendar.DAY_OF_MONTH) + "号", text(calendar, R.id.date_text));
    }

    private static String cellText(Activity calendar, int position) {
        return ((TextView) grid(calendar).getChildAt(position).findViewById(R.id.tvtext)).getText().toString();
    }

    @Test
    public void aRecordedDayIsStoredAndShowsInTheGrid() {
        Activity calendar = openCalendar();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH) + 1;
        // The fifth cell from the month's first day is the 5th, which matches the "-05" in the
        // expected date below.
        int cell = firstCell(year, month) + 4;
        tapCell(calendar, cell);
        // The long press on the already selected cell opens the record form for a result. The
        // request is peeked, not popped, so that AppStart.next can still take it.
        longPress(calendar, cell);
        ShadowActivity.IntentForResult request = shadowOf(calendar).peekNextStartedActivityForResult();
        Activity remember = AppStart.next(calendar);
        assertTrue(remember instanceof CalendarRememberActivity);
        String date = String.format("%04d-%02d-05", year, month);
        String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        assertTrue(text(remember, R.id.scheduleDate).startsWith(date));
        // The grid has seven Sunday-first columns, so cell % 7 is the weekday index. For example,
        // cell 6 gives 星期六.
        assertTrue(text(remember, R.id.scheduleDate).endsWith(weekdays[cell % 7]));

        tap(remember.findViewById(R.id.jrkmz_sb));
        tap(remember.findViewById(R.id.jrqz_sb));
        remember.findViewById(R.id.qzjb_ll).performClick();
        assertEquals(View.VISIBLE, remember.findViewById(R.id.gzjb_ll).getVisibility());
        ((Spinner) remember.findViewById(R.id.gzjb_sp)).setSelection(2);
        AppStart.pass(200);
        assertEquals("肝硬化", text(remember, R.id.qzjb_tv));
        assertEquals(View.GONE, remember.findViewById(R.id.gzjb_ll).getVisibility());
        tap(remember.findViewById(R.id.jrzl_sb));
        remember.findViewById(R.id.zlfs_ll).performClick();
        remember.findViewById(R.id.jr_ll).performClick();
        assertEquals("介入", text(remember, R.id.zlfs_tv));
        remember.findViewById(R.id.bz_ll).performClick();
        ((EditText) remember.findViewById(R.id.bz_et)).setText("第一次复查");
        remember.findViewById(R.id.bz_ll).performClick();
        remember.findViewById(R.id.tv_edit).performClick();
        // Polls in 100 ms steps, up to about ten seconds, until the submit has finished the form.
        for (int i = 0; i < 100 && !remember.isFinishing(); i++) {
            AppStart.pass(100);
        }
        assertTrue(remember.isFinishing());
        assertEquals("提交成功。", ShadowToast.getTextOfLatestToast());

        JSONObject row = null;
        // Every row is scanned, and the last row for user 1001 on that date is the one kept.
        for (JSONObject r : AppStart.server().store().table("CalendarItems")) {
            if (r.getIntValue("UserId") == 1001 && date.equals(r.getString("CalendarDate"))) {
                row = r;
            }
        }
        assertNotNull(row);
        assertTrue(row.getBoolean("IsOutpatient") && row.getBoolean("IsDiagnosis") && row.getBoolean("IsTreatment"));
        assertFalse(row.getBoolean("IsAdmission") || row.getBoolean("IsDischarge"));
        assertEquals("肝硬化", row.getString("Diagnosiss"));
        assertEquals("介入", row.getString("TreatmentTypes"));
        assertEquals("第一次复查", row.getString("Remark"));
        // Reads the app's own SQLite file directly, to prove the record was also written locally,
        // not only sent to the server.
        Cursor local = app.openOrCreateDatabase("MvcPentasoftx.db", Context.MODE_PRIVATE, null).rawQuery(
                "SELECT Remark FROM CalendarItem WHERE UserId = ? AND CalendarDate = ?", new String[] { "1001", date });
        assertTrue(local.moveToFirst());
        assertEquals("第一次复查", local.getString(0));

        // back on the calendar, the day carries its marks and shows its record
        shadowOf(calendar).receiveResult(request.intent, shadowOf(remember).getResultCode(),
                shadowOf(remember).getResultIntent());
        // Lays the window out again so the rebuilt grid has cells carrying the new marks.
        layOut(calendar);
        View day = grid(calendar).getChildAt(cell);
        assertEquals(View.VISIBLE, day.findViewById(R.id.mark_tl_tv).getVisibility());
        assertEquals(View.VISIBLE, day.findViewById(R.id.mark_tc_tv).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.mark_tr_tv).getVisibility());
        assertEquals(View.VISIBLE, day.findViewById(R.id.mark_cr_tv).getVisibility());
        assertEquals(View.VISIBLE, day.findViewById(R.id.mark_bl_tv).getVisibility());
        tapCell(calendar, cell);
        assertEquals("今日确诊，确诊疾病：肝硬化", text(calendar, R.id.calendar_explain_item2_text));
        assertEquals("今日治疗，治疗方式：介入", text(calendar, R.id.calendar_explain_item4_text));
        assertEquals("备注：第一次复查", text(calendar, R.id.calendar_explain_item5_text));
    }

    @Test
    public void wrongDatesAreRefusedAndAFailedSubmitSaysSo() {
        Activity calendar = openCalendar();
        // Remembered so the test can show that a refused jump leaves the month unchanged.
        String shown = topText(calendar);
        // nothing picked yet
        calendar.findViewById(R.id.tv_edit).performClick();
        assertEquals("请先选择日期！", ShadowToast.getTextOfLatestToast());
        // 2050 lies past the picker's accepted range, so an error dialog appears instead of a
        // jump.
        jumpTo(calendar, 2050, 1, 1);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误日期", shadowOf(error).getTitle().toString());
        assertEquals("跳转日期范围(1901/1/1-2049/12/31)", shadowOf(error).getMessage().toString());
        error.dismiss();
        assertEquals(shown, topText(calendar));
        // the range's ends are shown; January 1901 starts on a Tuesday, so its first two cells are December's
        jumpTo(calendar, 1901, 1, 1);
        assertTrue(topText(calendar).startsWith("1901年1月"));
        // GregorianCalendar gives TUESDAY (3) for 1 January 1901, and 3 − SUNDAY (1) = 2.
        assertEquals(2, firstCell(1901, 1));
        // Cell 1 belongs to the previous month, so tapping it and then pressing the record button
        // are both refused, and no screen is started.
        tapCell(calendar, 1);
        assertEquals("请选择本月日期！", ShadowToast.getTextOfLatestToast());
        calendar.findViewById(R.id.tv_edit).performClick();
        assertEquals("请选择本月日期！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(calendar).getNextStartedActivity());
        jumpTo(calendar, 2049, 12, 31);
        assertTrue(topText(calendar).startsWith("2049年12月"));

        // the range's last day can be recorded; with the server gone the submit fails and the form stays
        tapCell(calendar, firstCell(2049, 12) + 30);
        calendar.findViewById(R.id.tv_edit).performClick();
        Activity remember = AppStart.next(calendar);
        // The date line holds the ISO date, the time as HH:MM, a newline, then the lunar date and
        // the weekday.
        assertTrue(text(remember, R.id.scheduleDate).matches("2049-12-31 \\d\\d:\\d\\d\n腊月初七 星期五"));
        remember.findViewById(R.id.zyxz_ll).performClick();
        assertEquals("该功能正在开发中！", ShadowToast.getTextOfLatestToast());
        tap(remember.findViewById(R.id.jrzy_sb));
        // Stopping the server before submitting makes the upload fail.
        AppStart.stopServer();
        remember.findViewById(R.id.tv_edit).performClick();
        // Polls until the latest toast is no longer the one from the 住院选择 row, which means the
        // submit has reported.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast().equals("该功能正在开发中！"); i++) {
            AppStart.pass(100);
        }
        assertEquals("提交失败，请重新提交。", ShadowToast.getTextOfLatestToast());
        assertFalse(remember.isFinishing());
        CalendarItem search = new CalendarItem();
        search.setSqlWhere(" CalendarDate='2049-12-31'");
        // After the failed submit, nothing is stored locally for that date.
        assertEquals(0, app.calendarItemServices.GetLocalList(search).list.size());
    }

    /** Logs in, then opens the calendar as its tile in my apps does, and waits for the month. */
    private static Activity openCalendar() {
        // AppStart.mainTabs, next, pass and logIn are test helpers; the flow relies on them
        // starting the app and advancing its clock and looper.
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        tabs.getTabHost().setCurrentTabByTag("APPLICATION_TAB");
        Activity apps = AppStart.currentTab(tabs);
        // Each getNextStartedActivity call pops one queued intent, so this loop empties the queue,
        // leaving the calendar's start as the next one.
        while (shadowOf(apps).getNextStartedActivity() != null) {
            // screens asked for before: not this test's
        }
        Intent intent = new Intent();
        intent.setClass(apps, CalendarActivity.class);
        apps.startActivity(intent);
        Activity calendar = AppStart.next(apps);
        ViewFlipper months = (ViewFlipper) calendar.findViewById(R.id.viewflipper);
        // Waits up to about ten seconds for the first month grid to be added to the flipper.
        for (int i = 0; i < 100 && months.getChildCount() == 0; i++) {
            AppStart.pass(100);
        }
        // the window gets the focus when the progress dialog has gone, as on the device
        layOut(calendar);
        calendar.onWindowFocusChanged(true);
        layOut(calendar);
        return calendar;
    }

    /** The cell of a month's first day: its weekday, Sunday first. */
    private static int firstCell(int year, int month) {
        // DAY_OF_WEEK counts SUNDAY as 1 through SATURDAY as 7, so subtracting SUNDAY gives a 0–6
        // cell index.
        return new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private static GridView grid(Activity calendar) {
        // Child 0 is read as the month on screen; the checks made after flings and jumps depend on
        // this.
        return (GridView) ((ViewFlipper) calendar.findViewById(R.id.viewflipper)).getChildAt(0);
    }

    private static String topText(Activity calendar) {
        return text(calendar, R.id.toptext);
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window's view tree rather than only the content view.
        return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact specs force a 480×800 screen, which gives the grid fixed cell sizes and bounds for
        // the touch coordinates below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void tapCell(Activity calendar, int position) {
        GridView grid = grid(calendar);
        // The grid's position is used as the item id too, and the item-click listener gets the
        // cell as its view.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (5, 5) inside the view, which the view handles as a tap,
        // not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A finger held on a cell until the long press. */
    private static void longPress(Activity calendar, int position) {
        GridView grid = grid(calendar);
        View cell = grid.getChildAt(position);
        // Aims at the cell's centre in the grid's own coordinates, since the events go to the
        // grid.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper by one second while the finger is down, longer than the
        // platform's long-press timeout, so the long press fires before the up event.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A quick horizontal swipe over the month: negative dx to the left. */
    private static void fling(Activity calendar, float dx) {
        GridView grid = grid(calendar);
        // Starting at x = 400 for a left swipe or x = 80 for a right one keeps the 300-pixel move
        // inside the 480-wide grid: 400 − 300 = 100 and 80 + 300 = 380.
        float x = dx < 0 ? 400 : 80, y = 100;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            // Three moves of a third of dx each, 10 ms apart, followed by an up at 40 ms, give a
            // fast swipe that reads as a fling.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 3, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Runs whatever the fling posted, such as the month switch, before the relayout.
        ShadowLooper.idleMainLooper();
        layOut(calendar);
    }

    /** Menu "跳转", then the date picked in its dialog. */
    private static void jumpTo(Activity calendar, int year, int month, int day) {
        // Menu item id 2 is the jump entry, and it opens a date picker dialog.
        shadowOf(calendar).clickMenuItem(2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so September is passed as 8.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the month change that follows the positive button run before the views are laid out
        // again.
        ShadowLooper.idleMainLooper();
        layOut(calendar);
    }
}
