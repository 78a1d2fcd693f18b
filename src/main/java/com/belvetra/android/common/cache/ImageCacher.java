/*
 * Works out where cached images are stored and what their files are called, and rewrites
 * root-relative img addresses in HTML to point at the main website. Each EnumImageType gets its
 * own lower-case folder under Config.LOCATION_TEMP_IMAGES, and each file is named by the MD5 of
 * its address with the query removed.
 */
package com.belvetra.android.common.cache;

import com.belvetra.android.common.configs.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片缓存的存放位置和文件名
 */
public class ImageCacher {
	/**
	 * 图片类别，每类图片缓存在各自的文件夹中
	 */
	public enum EnumImageType {
		Hospital, Department, Doctor, Disease, Article, User
	}

	/**
	 * The (?!/) lookahead skips protocol-relative addresses that start with "//".
	 */
	private static final Pattern IMG_SRC_PATTERN = Pattern.compile(
			"(<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']?)(/(?!/)[^\"'\\s>]*)", Pattern.CASE_INSENSITIVE);

	/**
	 * 某类图片的缓存文件夹，以“/”结尾
	 */
	public static String GetImageFolder(EnumImageType imageType) {
		return Config.LOCATION_TEMP_IMAGES + imageType.name().toLowerCase() + "/";
	}

	/**
	 * 图片地址对应的缓存键，同时用作缓存文件名：去掉地址中的参数后取MD5（32位十六进制）。
	 * 下载时同样去掉了参数（NetHelper.loadImageFromUrlWithStore），所以带不带参数得到同一个文件。
	 */
	public static String GetImageCacheKey(String url) {
		if (url.indexOf("?") > 0) {
			url = url.substring(0, url.indexOf("?"));
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(url.getBytes("UTF-8"));
			// BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits,
			// and signum 1 keeps the value positive.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// MD5和UTF-8总是可用，这里只为满足受检异常
			throw new RuntimeException(e);
		}
	}

	/**
	 * 把HTML中以“/”开头的图片地址补全为主网站（Config.Main_Website）的完整地址
	 */
	public static String FormatRemoteHtmlWithImg(String html) {
		if (html == null) {
			return null;
		}
		Matcher matcher = IMG_SRC_PATTERN.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(matcher.group(1) + Config.Main_Website + matcher.group(2)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
