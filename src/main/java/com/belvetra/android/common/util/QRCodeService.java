/*
 * Builds a QR code bitmap sized to the screen and, when a picture is given, paints it in the
 * middle over a white square. encode turns zxing's module matrix into pixels, and drawLogo draws
 * onto that same bitmap, relying on the highest error-correction level to keep the covered code
 * readable.
 */
package com.belvetra.android.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成，中间嵌入头像或图标
 */
public class QRCodeService {
	/**
	 * 中间图片边长占二维码边长的比例
	 */
	private static final int LOGO_SCALE = 5;

	/**
	 * 生成中间嵌入图片的二维码
	 * 
	 * @param logo
	 *            中间的图片（头像），为null时只生成二维码
	 * @param content
	 *            二维码内容
	 * @param res
	 *            用于按屏幕大小确定二维码尺寸
	 */
	public Bitmap createImageViewQRBitmap(Bitmap logo, String content, Resources res) throws WriterException {
		int size = getQRSize(res);
		Bitmap qr = encode(content, size);
		if (logo != null) {
			drawLogo(qr, logo);
		}
		return qr;
	}

	/**
	 * 生成中间嵌入指定图片资源（如应用图标）的二维码
	 */
	public Bitmap createImageViewQRBitmap(int drawableResId, String content, Resources res) throws WriterException {
		// decodeResource returns null when the resource cannot be decoded, and the result is then
		// a code with no picture.
		Bitmap logo = BitmapFactory.decodeResource(res, drawableResId);
		return createImageViewQRBitmap(logo, content, res);
	}

	/**
	 * 二维码边长取屏幕短边的2/3
	 */
	private int getQRSize(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		// E.g. a 1080x1920 screen gives a 720 px code.
		return Math.min(dm.widthPixels, dm.heightPixels) * 2 / 3;
	}

	/**
	 * 编码为黑白二维码图片；使用最高容错级别，以便中间图片遮挡部分后仍能识别
	 */
	private Bitmap encode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// Leaves one module of quiet zone around the code.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		// The dimensions are read back from the matrix rather than assumed to equal size.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, so pixel (x, y) sits at y * width + x.
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 在二维码中间画上白底的图片
	 */
	private void drawLogo(Bitmap qr, Bitmap logo) {
		int qrSize = qr.getWidth();
		// On a 720 px code the logo is 144, the border 14, and left and top are 288, so the white
		// square spans 274 to 446, which is about 6% of the area.
		int logoSize = qrSize / LOGO_SCALE;
		int border = logoSize / 10;
		int left = (qrSize - logoSize) / 2;
		int top = (qr.getHeight() - logoSize) / 2;
		Canvas canvas = new Canvas(qr);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(left - border, top - border, left + logoSize + border, top + logoSize + border, paint);
		paint.setFilterBitmap(true);
		// A null source rect scales the whole logo into the square, and filtering smooths that
		// scaling.
		canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), paint);
	}
}
