/*
 * Checks the QR code screen reached from settings. For a user who has a code, the shown image is
 * decoded back with ZXing and compared with the expected text. The share button must start a
 * chooser wrapping an image send intent whose stream points at a saved, non-empty file. For a user
 * without a code, the screen shows a message and hides both the image and the share button.
 */
package com.belvetra.android.ui.activity.patient.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.android.AppStart;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * My QR code: Settings → 我的二维码 (SettingEWMActivity), after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingEWMActivityTest {

    @After
    public void stop() {
        AppStart.stopServices();
    }

    @Test
    public void showsTheUsersQrCodeAndSharesItsImage() throws Exception {
        Activity ewm = myQrCode("doctor", "doctor123");
        ImageView image = (ImageView) ewm.findViewById(R.id.my_ewm_img);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, ewm.findViewById(R.id.result_tv).getVisibility());
        // Decoding the drawn bitmap checks the image's content, not just that some drawable was
        // set.
        assertEquals("U1001", read(((BitmapDrawable) image.getDrawable()).getBitmap()));

        ewm.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(ewm).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The saved file must exist with a non-zero length, so an image that was never written or
        // was written empty fails here.
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(saved.isFile() && saved.length() > 0);
    }

    @Test
    public void aUserWithoutAQrCodeIsToldItIsNotOpened() {
        // The admin account is expected to have no code, which leads the screen into its message
        // branch.
        Activity ewm = myQrCode("admin", "admin123");
        TextView result = (TextView) ewm.findViewById(R.id.result_tv);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("用户暂未开通二维码功能，敬请期待。", result.getText().toString());
        assertEquals(View.GONE, ewm.findViewById(R.id.my_ewm_img).getVisibility());
        assertEquals(View.GONE, ewm.findViewById(R.id.share_btn).getVisibility());
    }

    /** Logs in, then Settings → 我的二维码. */
    static Activity myQrCode(String userName, String password) {
        TabActivity tabs = AppStart.mainTabs();
        // Logging in before switching tabs makes the QR code screen open for the logged-in user.
        AppStart.logIn(tabs, userName, password);
        tabs.getTabHost().setCurrentTabByTag("SETTING_TAB");
        Activity settings = AppStart.currentTab(tabs);
        settings.findViewById(R.id.setting_ewm).performClick();
        // The instanceof check makes any caller fail here rather than later if the click opened a
        // different screen.
        Activity ewm = AppStart.next(settings);
        assertTrue(ewm instanceof SettingEWMActivity);
        return ewm;
    }

    /** The text of the QR code in an image. */
    private static String read(Bitmap bitmap) throws Exception {
        // Copies the bitmap's ARGB pixels row by row into one array, with the stride equal to the
        // width, for RGBLuminanceSource. decode throws if it finds no code, which fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
