package com.belvetra.android.common.util;

import java.io.File;

/**
 * 文件及文件夹操作
 */
public class FileAccess {
	/**
	 * 创建文件夹，上级文件夹不存在时一并创建
	 * 
	 * @param path
	 *            文件夹路径
	 * @return 文件夹存在（原有或新建）时返回true
	 */
	public static boolean MakeDir(String path) {
		File dir = new File(path);
		// mkdirs returns false when the folder already exists, so an existing folder is answered
		// here.
		if (dir.isDirectory()) {
			return true;
		}
		return dir.mkdirs();
	}
}
