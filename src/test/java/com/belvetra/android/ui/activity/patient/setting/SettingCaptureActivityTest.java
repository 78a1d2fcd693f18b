/*
 * Covers what becomes of scanned text after the QR code screen's scan button. The first test draws
 * a real QR code into an NV21 preview frame and feeds it to SettingCaptureActivity's camera
 * preview callback. It then hands the capture screen's result back to the QR code screen, which
 * looks the code up and starts the info screen. The second test skips the camera: scanned injects
 * the result text directly, exercising the link, plain text, unsupported and unknown code
 * branches. Both tests loop on AppStart.pass until the app's later work shows its effect.
 */
package com.belvetra.android.ui.activity.patient.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.info.InfoDoctorActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Scanning a QR code: 我的二维码 → 扫一扫 (SettingCaptureActivity), the result handled by SettingEWMActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCaptureActivityTest {

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void aScannedServiceCodeIsLookedUpAndOpensItsInfoScreen() throws Exception {
        Activity ewm = SettingEWMActivityTest.myQrCode("doctor", "doctor123");
        ewm.findViewById(R.id.sweep_btn).performClick();
        Intent scan = shadowOf(ewm).getNextStartedActivity();
        assertEquals(SettingCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // the device's camera: the focus modes a real one reports, a small preview
        Camera device = Camera.open();
        // The preview size set here is the same 320 by 240 that frame is built for, and the camera
        // is released before the capture screen is built.
        Camera.Parameters parameters = device.getParameters();
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        parameters.setPreviewSize(320, 240);
        device.release();

        ActivityController<SettingCaptureActivity> scanner = Robolectric.buildActivity(SettingCaptureActivity.class, scan)
                .setup();
        Activity capture = scanner.get();
        // the preview surface comes up, then the camera shows a code to the screen's preview callback
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Calls every registered surfaceCreated by hand, because the fake surface holder never
        // fires them itself. The camera field is read only after this.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reads the screen's private camera field by reflection, so renaming that field breaks the
        // test at this line.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // The frame goes through the preview callback as if the camera had captured it. The loop
        // below then waits up to 50 passes of AppStart.pass(100) for the screen to finish.
        shadowOf(camera).invokePreviewCallback(frame("http://hz.service-platform.example/QR/R101", 320, 240));
        for (int i = 0; i < 50 && !capture.isFinishing(); i++) {
            AppStart.pass(100);
        }
        assertTrue(capture.isFinishing());
        // Android takes the finished screen away, which lets the camera go
        scanner.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());

        // Android hands the result back to the QR code screen, which looks the code up
        shadowOf(ewm).clearNextStartedActivities();
        // receiveResult replays onActivityResult on the QR code screen, matched to the intent that
        // started the scan and carrying the capture screen's own result code and intent.
        shadowOf(ewm).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent info = null;
        // Polls the queue of started activities. If nothing starts within 50 passes, info stays
        // null and the next line throws.
        for (int i = 0; i < 50 && (info = shadowOf(ewm).getNextStartedActivity()) == null; i++) {
            AppStart.pass(100);
        }
        assertEquals(InfoDoctorActivity.class.getName(), info.getComponent().getClassName());
        JsonResultForEWMInfo found = (JsonResultForEWMInfo) info.getSerializableExtra("REWMINFO");
        // Type 3 also falls to the doctor screen in InfoDoctorActivityTest.scan's mapping.
        assertEquals(3, found.quickResponseTypeId);
        assertEquals("张伟", found.doctor.getName());
        assertEquals("示例大学附属医院", found.hospital.getName());
    }

    @Test
    public void linksOpenTheBrowserOtherTextCanBeCopiedAndUnknownCodesAreReported() {
        Activity ewm = SettingEWMActivityTest.myQrCode("doctor", "doctor123");
        // A plain web link is opened with an ACTION_VIEW intent for its URL instead of being
        // looked up.
        scanned(ewm, "http://www.example.com/page");
        Intent browser = shadowOf(ewm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/page", browser.getDataString());

        // Text that is not a link produces a dialog; its exit_yes_btn copies the text to the
        // clipboard and shows a confirming toast.
        scanned(ewm, "门诊楼二层");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("扫描结果", ((TextView) dialog.getWindow().findViewById(R.id.alert_title)).getText().toString());
        dialog.getWindow().findViewById(R.id.exit_yes_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("门诊楼二层", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("扫描结果已成功复制到粘贴板", ShadowToast.getTextOfLatestToast());

        // S301 and X999 both go to the lookup, and each answer is reported by its own toast.
        scanned(ewm, "http://hz.service-platform.example/QR/S301");
        awaitToast("疾病暂未开通二维码功能，敬请期待。");
        scanned(ewm, "http://hz.service-platform.example/QR/X999");
        awaitToast("请求数据出现异常,请稍候重试.");
    }

    /** The scanner returns this text to the QR code screen. */
    private static void scanned(Activity ewm, String text) {
        // Each call clicks the scan button to queue a fresh start intent, then answers that intent
        // with RESULT_OK and the text under the result key.
        ewm.findViewById(R.id.sweep_btn).performClick();
        shadowOf(ewm).receiveResult(shadowOf(ewm).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", text));
    }

    private static void awaitToast(String text) {
        // Polls like InfoDoctorActivityTest.awaitToast, but stops after 50 passes.
        for (int i = 0; i < 50 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppStart.pass(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** A camera preview frame (NV21) showing the QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is drawn square at the frame height, so a 320 by 240 frame gets a 240 by 240
        // code.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 holds a full luma plane followed by interleaved chroma at quarter resolution, so
        // 320 × 240 × 3 / 2 = 115200 bytes. The loop below rewrites only the first width × height
        // bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0x80);
        // Centers the code horizontally: left = (320 - 240) / 2 = 40, so columns outside 40 to 279
        // stay light.
        int left = (width - height) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + height && code.get(x - left, y);
                // Dark modules get the low value and every other pixel the high one, which gives
                // the decoder strong contrast.
                frame[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return frame;
    }
}
