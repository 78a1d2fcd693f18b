package com.belvetra.android.ui.activity.patient.setting;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机预览帧交给 zxing 解码，识别成功后以 RESULT_OK 返回，文本放在 extra "result"。
 */
public class SettingCaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private SurfaceView previewView;
	/**
	 * True only between surfaceCreated and surfaceDestroyed. setPreviewDisplay needs a live
	 * surface.
	 */
	private boolean hasSurface;
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void initView() {
		layout = R.layout.activity_setting_capture;
		super.initView();
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		previewView.getHolder().addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(this);
	}

	@Override
	protected void Resume() {
		super.Resume();
		// After a pause that kept the surface, surfaceCreated is not called again.
		if (hasSurface) {
			openCamera(previewView.getHolder());
		}
	}

	@Override
	protected void Pause() {
		super.Pause();
		closeCamera();
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		if (v.getId() == R.id.btn_cancel_scan) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera(SurfaceHolder holder) {
		// Resume and surfaceCreated can both call this. The null check keeps a second Camera.open
		// from running on an already open camera.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// The screen is locked to portrait while the sensor delivers landscape frames.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// A one-shot callback delivers only one frame. A new frame is requested only after a
			// decode fails, so at most one decode thread runs at a time.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			Log.w("SettingCaptureActivity", e);
			// Releases whatever was opened before the failure, so the camera is not left held
			// after finish().
			closeCamera();
			Notification("无法打开摄像头");
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any frame callback before release, so no frame reaches this activity
			// afterwards.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * One frame at a time is decoded off the UI thread; a frame without a code asks for the next.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// The size is read now, on the calling thread, while the camera is still open. The decode
		// thread must not touch the camera.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new Thread("decode") {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							Intent result = new Intent();
							result.putExtra("result", text);
							setResult(RESULT_OK, result);
							finish();
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(SettingCaptureActivity.this);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The NV21 preview frame's Y plane is the luminance zxing needs; a QR code reads in any
	 * rotation, so the landscape frame is used as it is.
	 */
	private String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame. The last argument, false, leaves the image unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs on success and failure alike, so nothing from this frame carries into the next
			// decode.
			reader.reset();
		}
	}
}
