/*
 * Installs a data package through two screens. The first test logs in, builds the chooser in add
 * mode and waits for the offered list. It then taps one row's download button and follows the
 * progress dialog to the closing alert. Finally it checks what the import wrote through MyApp's
 * services and that the row left the list. The second test scans a hospital code and expects the
 * server's refusal toast. positionOf finds a row by title and is also used by PatientAppStartTest.
 */
package com.belvetra.android.ui.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.info.InfoDoctorActivityTest;
import com.belvetra.android.ui.activity.patient.info.InfoHospitalActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.module.DownloadProgressDialog;

/**
 * Installing a data package: the chooser's 添加 list (HospitalChooseActivity with isAdd, HospitalAddAdapter rows)
 * and an info screen's 下载, both fetching DBZIP/get with FinalHttp, unpacking it and importing its records.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalChooseActivityAddTest {

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void aPackageChosenFromTheAddListIsDownloadedImportedAndLeavesTheList() {
        // The login comes before the chooser is built so the add list is requested for a logged-in
        // user.
        AppStart.logIn(AppStart.mainTabs(), "doctor", "doctor123");
        // the chooser's 添加 opens the chooser again in add mode
        Activity add = Robolectric.buildActivity(HospitalChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalChooseActivity.class).putExtra("isAdd", true))
                .setup().get();
        // The isAdd extra on the intent is expected to switch the header to 添加.
        assertEquals("添加", ((TextView) add.findViewById(R.id.tv_netease_top)).getText().toString());
        ListView rows = (ListView) add.findViewById(R.id.hospital_list);
        // The offered list arrives asynchronously, so this polls up to 50 times until an adapter
        // is attached.
        for (int i = 0; i < 50 && rows.getAdapter() == null; i++) {
            AppStart.pass(100);
        }
        // every hospital, department, doctor and disease of the stand-in but the preset hospital and its doctors,
        // installed at the first run
        assertEquals(7, rows.getAdapter().getCount());
        assertEquals(-1, positionOf(rows, "示例大学附属医院"));
        int row = positionOf(rows, "消化内科");
        // getView with a null convertView builds a fresh row for that position, whose download
        // button starts the fetch as a tap on the visible row would.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.downloading_start_btn).performClick();

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog);
        // Waits up to 150 passes for the closing AlertDialog to replace the progress dialog as the
        // latest one.
        for (int i = 0; i < 150 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            AppStart.pass(100);
        }
        // the progress dialog went through the download and the import and is gone
        assertFalse(progress.isShowing());
        // The hidden progress dialog keeps its last text, which shows it reached the install step.
        assertEquals("安装成功...", ((TextView) progress.findViewById(R.id.loading_tv)).getText().toString());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("消化内科下载成功，是否关闭当前页面？\n",
                ((TextView) done.getWindow().findViewById(R.id.alert_content)).getText().toString());
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // the chosen department is installed, the hospital's other records came with it
        assertTrue(app.departmentServices.GetLocal(1, 12).getIsFromLocal());
        // Boolean.TRUE.equals keeps a null flag from throwing: department 11 came with the package
        // but was not chosen, so it must not be marked local.
        assertFalse(Boolean.TRUE.equals(app.departmentServices.GetLocal(1, 11).getIsFromLocal()));
        // After the import, hospital 1 has three departments in the local store.
        assertEquals(3, app.departmentServices.GetLocalList(new Department().setHospitalId(1)).list.size());
        assertEquals(20, app.ServerConfig.PageSize.intValue());
        // The downloaded row leaves the open list, which goes from 7 rows to 6, and its title is
        // no longer found.
        assertEquals(6, rows.getAdapter().getCount());
        assertEquals(-1, positionOf(rows, "消化内科"));
        // Answering yes in the alert finishes the add screen.
        done.getWindow().findViewById(R.id.exit_yes_btn).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void aHospitalWithoutMobileServiceIsReported() {
        Activity info = InfoDoctorActivityTest.scan("doctor", "doctor123", "http://hz.service-platform.example/QR/H2");
        assertTrue(String.valueOf(info), info instanceof InfoHospitalActivity);
        info.findViewById(R.id.detail_hospital_info_btn1).performClick();
        // The click on the hospital's button makes the request; the test waits for the toast with
        // which the app reports the server's refusal.
        InfoDoctorActivityTest.awaitToast("服务器尚未开通手机端服务，");
    }

    /**
     * Scans the adapter's items, which must be AdapterModel, comparing titles exactly. It returns
     * the first match or -1, so an absent title can be asserted as -1.
     */
    static int positionOf(ListView rows, String title) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (title.equals(((AdapterModel) rows.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
