/*
 * Saves a bitmap as a PNG file in Config.LOCATION_EWM_PATH, creating that directory first when
 * absent.
 */
package com.belvetra.android.common.util;

import android.graphics.Bitmap;

import com.belvetra.android.common.configs.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class QRToSDcardSaveService {
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/*
	 * 创建文件夹并将图片以PNG格式保存为指定文件名
	 */
	public void saveToSDCard(String filename, Bitmap bitmap)
			throws Exception {
		// mkdir creates only the last path level, so its parent must already exist for the write
		// below to succeed.
		File dirfile = new File(Config.LOCATION_EWM_PATH);
		if(!dirfile.exists()){
			dirfile.mkdir();
		}
		File file = new File(Config.LOCATION_EWM_PATH,  filename);
		// An existing file with the same name is overwritten.
		FileOutputStream outStream = new FileOutputStream(file);
		outStream.write(Bitmap2Bytes(bitmap));
		outStream.close();
	}
}
