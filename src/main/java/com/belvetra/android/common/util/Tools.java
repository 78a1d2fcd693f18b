/*
 * Static helpers shared across the app: null and blank checks, conversion between NameValuePair
 * lists and query strings, objects or multipart forms, completion of relative image addresses
 * through the app's services, naming and parameters for data-package downloads, and reading and
 * unzipping files. ToString(List) and ToParas(String) are inverse operations using UTF-8 URL
 * encoding. The setDownPara overloads all lead into one private method that sets both the request
 * parameters and the zip file name. No state is kept beyond two constants.
 */
package com.belvetra.android.common.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.Preferences.IdConfig;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * 常用工具方法
 */
public class Tools {

	private static final String UTF8 = "UTF-8";

	/**
	 * img 标签的 src 值
	 */
	private static final Pattern IMG_SRC = Pattern.compile(
			"(<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']?)([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

	/**
	 * 是否为null或只含空白
	 */
	public static boolean IsNullOrWhiteSpace(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String trimAll(String value) {
		// Throws on null, unlike IsNullOrWhiteSpace, and \s also removes inner spaces, so "a b"
		// becomes "ab".
		return value.replaceAll("\\s+", "");
	}

	/**
	 * 逗号分隔的数字转为数组, 如 "3,7"; 为空时返回空数组
	 */
	public static int[] ToIntArray(String value) {
		List<Integer> list = new ArrayList<Integer>();
		if (!IsNullOrWhiteSpace(value)) {
			// Blank pieces are skipped, e.g. "3, ,7" gives [3, 7]; a non-numeric piece throws
			// NumberFormatException.
			for (String item : value.split(",")) {
				if (!IsNullOrWhiteSpace(item)) {
					list.add(Integer.parseInt(item.trim()));
				}
			}
		}
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	/**
	 * 数组转为可读字符串, 如 [1, 2, 3]
	 */
	public static String ToString(Object[] values) {
		return Arrays.toString(values);
	}

	/**
	 * 是否大于0, null 为 false
	 */
	public static boolean IsGreaterThanZero(Integer value) {
		return value != null && value > 0;
	}

	/**
	 * null 为 false
	 */
	public static boolean getValue(Boolean value) {
		return value != null && value;
	}

	/**
	 * null 为 0
	 */
	public static int getValue(Integer value) {
		return value == null ? 0 : value;
	}

	/**
	 * 参数转为URL查询串 "k1=v1&k2=v2", 名称和值按UTF-8编码, 顺序和重名参数保持不变;
	 * 值为null的参数只写名称
	 */
	public static String ToString(List<NameValuePair> paras) {
		StringBuilder sb = new StringBuilder();
		// E.g. a=1, b with a null value and c="x y" give a=1&b&c=x+y, because URLEncoder turns
		// spaces into +.
		for (NameValuePair item : paras) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(encode(item.getName()));
			if (item.getValue() != null) {
				sb.append("=").append(encode(item.getValue()));
			}
		}
		return sb.toString();
	}

	/**
	 * ToString(List) 的逆操作; 为空时返回可添加的空列表
	 */
	public static List<NameValuePair> ToParas(String paras) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (paras != null && paras.length() > 0) {
			// Empty pieces from && are skipped, and only the first = splits, so a=b=c yields name
			// a and value b=c. A piece without = gets a null value and "a=" an empty one, matching
			// what ToString(List) writes.
			for (String item : paras.split("&")) {
				if (item.length() == 0) {
					continue;
				}
				int index = item.indexOf("=");
				if (index < 0) {
					list.add(new BasicNameValuePair(decode(item), null));
				} else {
					list.add(new BasicNameValuePair(decode(item.substring(0, index)),
							decode(item.substring(index + 1))));
				}
			}
		}
		return list;
	}

	/**
	 * 对象转为参数: 对象类自身声明、有get/set方法且值不为null的字段
	 * (与 AbstractPreferencesServices.setSetting 取值方式相同)
	 */
	public static List<NameValuePair> ToParas(Object obj) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Class<?> clazz = obj.getClass();
		// Only fields declared by the object's own class are read, in the order getDeclaredFields
		// returns, which the JDK does not fix. A primitive boolean field uses is+Name and anything
		// else get+Name; a public setter taking the field's type must also exist, or the catch
		// below skips the field.
		for (Field field : clazz.getDeclaredFields()) {
			try {
				String fieldName = field.getName();
				String name = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
				Class<?> type = field.getType();
				String getName = (type.equals(boolean.class) ? "is" : "get") + name;
				Method getMethod = clazz.getMethod(getName);
				clazz.getMethod("set" + name, type);
				Object value = getMethod.invoke(obj);
				if (value != null) {
					// Values are sent as String.valueOf, so a Date goes out in its toString form.
					list.add(new BasicNameValuePair(fieldName, String.valueOf(value)));
				}
			} catch (Exception e) {
				// 没有对应get/set方法的字段不提交
			}
		}
		return list;
	}

	/**
	 * 第一个名称为 name 的参数值, 没有时为null
	 */
	public static String getParas(List<NameValuePair> paras, String name) {
		for (NameValuePair item : paras) {
			// The match is case-sensitive, and later duplicates are ignored.
			if (item.getName().equals(name)) {
				return item.getValue();
			}
		}
		return null;
	}

	/**
	 * 参数转为表单, 每个参数一个UTF-8文本段
	 */
	public static MultipartEntity ToMultipartEntity(List<NameValuePair> paras) {
		MultipartEntity entity = new MultipartEntity();
		ContentType contentType = ContentType.create("text/plain", Consts.UTF_8);
		for (NameValuePair item : paras) {
			// A name that repeats in the list becomes separate parts.
			entity.addPart(item.getName(), new StringBody(item.getValue(), contentType));
		}
		return entity;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, UTF8);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is only a wrapper for the checked exception.
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 类名(不含包名)
	 */
	public static String getName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/**
	 * 将以/开头的图片路径补全为当前医院网址, 与 AbstractServices.getWebSiteUrl 相同
	 */
	public static String GetImageUrl(MyApp app, String url) {
		return getWebSiteImageUrl(app, app.hospital, url);
	}

	/**
	 * 将以/开头的图片路径补全为指定网址, 与 AbstractServices.getWebSiteUrl 相同
	 *
	 * @param website 医院网址
	 */
	public static String GetImageUrl(MyApp app, String website, String url) {
		// A throwaway Hospital carries only the given website into the shared path.
		Hospital hospital = new Hospital();
		hospital.Website = website;
		return getWebSiteImageUrl(app, hospital, url);
	}

	private static String getWebSiteImageUrl(MyApp app, Hospital hospital, String url) {
		if (IsNullOrWhiteSpace(url) || !(url.startsWith("/") || url.startsWith("http://"))) {
			return url;
		}
		return app.baseClassServices.getWebSiteUrl(hospital, url);
	}

	/**
	 * 将HTML中 img 的相对地址补全为当前医院网址
	 */
	public static String FormatRemoteHtmlWithImg(MyApp app, String html) {
		if (html == null) {
			return null;
		}
		Matcher matcher = IMG_SRC.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// Unlike ImageCacher.FormatRemoteHtmlWithImg, every src is captured and GetImageUrl
			// decides which ones change; quoteReplacement keeps any $ and \ in the address
			// literal.
			String src = matcher.group(1) + GetImageUrl(app, matcher.group(2));
			matcher.appendReplacement(sb, Matcher.quoteReplacement(src));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 数据包下载: 返回数据包的保存路径, params 不为null时填入下载参数。
	 * 同一配置每次返回相同的路径。
	 *
	 * @param folder 保存目录
	 * @param params 下载参数, 可为null
	 * @param idConfig 要安装的医院/科室/医生/疾病
	 */
	public static String setDownPara(String folder, AjaxParams params, IdConfig idConfig) {
		int hid = idConfig.getHospitalId();
		// The most specific id wins: disease, then doctor, then department, otherwise the hospital
		// itself. E.g. hid 3, DoctorId 17 and DiseaseId 0 give Doctor-3-17.zip with params hid=3
		// and doctorId=17.
		if (IsGreaterThanZero(idConfig.getDiseaseId())) {
			return setDownPara(folder, params, Disease.class, hid, idConfig.getDiseaseId());
		} else if (IsGreaterThanZero(idConfig.getDoctorId())) {
			return setDownPara(folder, params, Doctor.class, hid, idConfig.getDoctorId());
		} else if (IsGreaterThanZero(idConfig.getDepartmentId())) {
			return setDownPara(folder, params, Department.class, hid, idConfig.getDepartmentId());
		}
		return setDownPara(folder, params, Hospital.class, hid, hid);
	}

	/**
	 * 数据包下载, 按列表项对应的医院/科室/医生/疾病
	 */
	public static String setDownPara(String folder, AjaxParams params, AdapterModel adapterModel) {
		Class<?> clazz = adapterModel.getObject().getClass();
		// For a hospital item its own id is the hospital id; other items carry their hospital
		// separately.
		int hid = Hospital.class.equals(clazz) ? adapterModel.getId() : adapterModel.getHospitalId();
		return setDownPara(folder, params, clazz, hid, adapterModel.getId());
	}

	/**
	 * 参数名与 AbstractServices.getCookies 相同: hid 加 departmentId/doctorId/diseaseId 之一;
	 * 文件名如 Hospital-3.zip, Doctor-3-17.zip
	 */
	private static String setDownPara(String folder, AjaxParams params, Class<?> clazz, int hid, int id) {
		// idName stays null for Hospital and for any other class, so only hid is sent and the name
		// has one number, e.g. Hospital-3.zip. folder is prefixed as is, so it must end with a
		// separator.
		String idName = null;
		if (Department.class.equals(clazz)) {
			idName = "departmentId";
		} else if (Doctor.class.equals(clazz)) {
			idName = "doctorId";
		} else if (Disease.class.equals(clazz)) {
			idName = "diseaseId";
		}
		if (params != null) {
			params.put("hid", String.valueOf(hid));
			if (idName != null) {
				params.put(idName, String.valueOf(id));
			}
		}
		return folder + getName(clazz) + "-" + hid + (idName != null ? "-" + id : "") + ".zip";
	}

	/**
	 * 本周一和本周日: [0] 周一 "yyyy-MM-dd", [1] 周日 "yyyy-MM-dd 23:59:59",
	 * 用于与按文本存储的日期比较
	 */
	public static String[] getNowWeek() {
		// When compared as text, a Sunday value with a time such as 08:00:00 still falls before
		// the upper bound, and a Monday value with a time sorts after the bare date.
		return new String[] {
				DateTools.format(DateTools.getMondayOfThisWeek(), DateTools.DateFormat1),
				DateTools.format(DateTools.getSundayOfThisWeek(), DateTools.DateFormat1) + " 23:59:59" };
	}

	/**
	 * 读取 files 目录下的JSON配置文件, 文件不存在或无法解析时返回null
	 */
	public static <T> T getIdConfig(Context context, String fileName, Class<T> clazz) {
		// The file lives in the app's private files directory; a parse error prints a stack trace
		// and returns null, just like a missing file.
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			return JSON.parseObject(readFile(file.getAbsolutePath()), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 以UTF-8读取整个文件
	 */
	public static String readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString(UTF8);
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}

	/**
	 * 解压到指定目录, 失败时抛出异常
	 */
	public static void unZip(String zipFile, String destDir) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			// The canonical destination plus a separator is the prefix to match: an entry that
			// resolves outside it, e.g. "../x", stops the unzip, and the separator keeps a sibling
			// such as dest2 from passing a prefix test for dest.
			String destPath = new File(destDir).getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(destPath)) {
					throw new IOException("zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created too, since a file entry may come before its directory
				// entry or without one.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					copy(in, out);
				} finally {
					out.close();
					in.close();
				}
			}
		} catch (IOException e) {
			// Only IOExceptions are wrapped with the zip path; files already extracted stay in
			// place.
			throw new RuntimeException("unZip " + zipFile + " failed: " + e.getMessage(), e);
		} finally {
			if (zip != null) {
				try {
					// Failures while closing are dropped.
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// Copies until read returns -1 and leaves closing the streams to the caller.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

}
