/*
 * Provides connectivity detection, GET and POST requests through Apache HttpClient, and image
 * downloads to a Drawable or to a file. Each request method builds its own client with 20-second
 * timeouts and shuts down its connection manager after a completed request, so calls share no
 * client state. The request and image methods catch and log exceptions and return an empty string
 * or null; readInputStream passes them to its caller. POST returns the body for any status, with
 * 403 turned into "1", whereas GET returns a body only for status 200.
 */
package com.belvetra.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.util.Log;

import com.belvetra.android.common.cache.ImageCacher;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetHelper {
	/**
	 * 当前没有网络连接
	 */
	public static final int NETWORN_NONE = 0;
	/**
	 * 当前无线网络连接
	 */
	public static final int NETWORN_WIFI = 1;
	/**
	 * 当前流量网络连接
	 */
	public static final int NETWORN_MOBILE = 2;
	/**
	 * 默认的http连接超时时间为20s
	 */
	public static final int DEFAULT_TIMEOUT = 20000;

	/**
	 * 
	 * @param charset 字符集
	 * @return
	 */
	private static DefaultHttpClient getDefaultHttpClient(String charset) {
		// Both the connect and read timeouts are 20000 ms, the socket buffer is 8192 bytes, and
		// redirects are followed automatically.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, NetHelper.DEFAULT_TIMEOUT);// 连接超时
		HttpConnectionParams.setSoTimeout(params, NetHelper.DEFAULT_TIMEOUT);// 请求超时
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, true);

		return new DefaultHttpClient(params);
	}

	private static DefaultHttpClient getDefaultHttpClient() {
		return NetHelper.getDefaultHttpClient(null);
	}

	/**
	 * 网络是否已经连接
	 * @param context
	 * @return
	 */
	public static int getNetworkState(Context context) {
		// Wi-Fi is checked first, so a device with both links up reports NETWORN_WIFI. A
		// CONNECTING state counts as connected for either link.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Wifi
		State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (state == State.CONNECTED || state == State.CONNECTING) {
			return NetHelper.NETWORN_WIFI;
		}

		// 3G
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Mobile info can be null; mapping it to a null state makes both comparisons false, which
		// leads to NETWORN_NONE.
		state = mobileInfo == null ? null : mobileInfo.getState();
		if (state == State.CONNECTED || state == State.CONNECTING) {
			return NetHelper.NETWORN_MOBILE;
		}

		return NetHelper.NETWORN_NONE;
	}

	/**
	 * 通过post方法向服务网址提交数据，并以字符串形式返回
	 * 
	 * @param url
	 *            网址
	 * @param apis
	 *            表单参数，为null时提交entity
	 * @return
	 */
	public static String GetContentFromUrlByPostParams(String url,
			List<NameValuePair> apis,MultipartEntity entity, List<NameValuePair> Cookies,String UA) {
		DefaultHttpClient httpClient = NetHelper.getDefaultHttpClient();
		int HttpStatus = 0;
		String retSrc = "";
		try {
			HttpPost post = new HttpPost(url);
			// Form parameters take precedence and are encoded as UTF-8. The multipart entity is
			// used only when apis is null, and with both null the request has no body.
			if(apis != null){
			HttpEntity httpEntity = new UrlEncodedFormEntity(apis, HTTP.UTF_8);
			post.setEntity(httpEntity);
		}else{
			post.setEntity(entity);
		}
			if (Cookies != null && Cookies.size()>0) {
				String cookies = new String();
				// 将cookies取出，设置到请求头上
				for (NameValuePair item : Cookies) {
					// Each pair becomes name=value followed by a semicolon; for example, cookies
					// a=1 and b=2 give the header "a=1;b=2;".
					cookies += item.getName() + "=" + item.getValue() + ";";
				}
				if (!Tools.IsNullOrWhiteSpace(cookies)) {
					post.setHeader("Cookie", cookies);
				}
			}
			
			post.setHeader("User-Agent", UA);
				
			
			HttpResponse response = httpClient.execute(post);
			HttpStatus = response.getStatusLine().getStatusCode();
			// The body is read for every status, so an error page comes back as data; only a 403
			// is replaced, by the marker "1".
			retSrc = EntityUtils.toString(response.getEntity());
			if(HttpStatus == 403){
				retSrc = "1";
			} 
		} catch (Exception e) {
			Log.e("NetHelper", "读取数据失败:\r\n" + url + "\r\n" + e.toString());
			e.printStackTrace();
		}
		Log.v("NetHelper", "HttpStatus:" + HttpStatus + " url:" + url + " result:" + retSrc);
		// Runs after the catch block, so the connection manager is released on both success and
		// failure.
		httpClient.getConnectionManager().shutdown();
		return retSrc;
	}

	/**
	 * 从指定的网址中读取数据并以字符串的形式返回, get方式访问网址
	 * 
	 * @param url -地址
	 * @param params 参数集
	 * @return 将返回值组成字符串
     *
	 */
	public static String GetContentFromUrl(String url, List<NameValuePair> params, List<NameValuePair> Cookies,String UA) {
		if(params!=null&&params.size()>0){
		
			// A '?' is added only when the url has none, and the Tools.ToString text is appended
			// as is, directly after any query already present.
			if(url.indexOf("?")==-1){
				url=url+"?";
			}
			url=url+Tools.ToString(params);
		}

		try {
			String result = "";
			DefaultHttpClient httpClient = NetHelper.getDefaultHttpClient();
			HttpUriRequest httpGet = new HttpGet(url);
			if (Cookies != null && Cookies.size()>0) {
				String cookies = new String();
				// 将cookies取出，设置到请求头上
				for (NameValuePair item : Cookies) {
					cookies += item.getName() + "=" + item.getValue() + ";";
				}
				if (!Tools.IsNullOrWhiteSpace(cookies)) {
					httpGet.setHeader("Cookie", cookies);
				}
			}
			httpGet.setHeader("User-Agent", UA);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			int HttpStatus = response.getStatusLine().getStatusCode();
			// Any status other than 200 yields an empty string, the same value returned when the
			// request throws.
			if (HttpStatus == 200) {
				result = EntityUtils.toString(entity);
			}
			httpClient.getConnectionManager().shutdown();
			Log.v("NetHelper", "HttpStatus:" + HttpStatus + " " + url);
			return result;
		} catch (Exception e) {
			Log.e("NetHelper", "读取数据失败:\r\n" + url + "\r\n" + e.toString());
		}
		return "";
	}

	/**
	 * 读取InputStream的数据
	 * 
	 * @param inStream
	 * @return 读取到的字节数组
	 * @throws Exception
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		// Collects the whole stream in memory in 4096-byte chunks until read returns -1. The
		// finally block also closes the caller's stream.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len = -1;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
		} catch (OutOfMemoryError e) {
			Log.e("readInputStream", e.getMessage());
			// After an OutOfMemoryError, the bytes already collected are kept and reading resumes
			// with a larger buffer. A second error propagates.
			buffer = new byte[8192];
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}

		} finally {
			outSteam.close();
			inStream.close();
		}
		return outSteam.toByteArray();
	}

	/**
	 * 从指定的网址中读取图片数据并以Drawable的形式返回, 并存储到指定的文件夹位置
	 * 
	 * @param folder
	 * @param url
	 * @return 图片数据
	 */
	public static Drawable loadImageFromUrlWithStore(String folder, String url) {
		try {
			// 去掉地址中包含的参数
			if (url.indexOf("?") > 0) {
				url = url.substring(0, url.indexOf("?"));
			}
			// Without mounted external storage, nothing is downloaded and the method returns null.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				FileAccess.MakeDir(folder);
				String filenameurl = url.substring(url.lastIndexOf("/") + 1);
				URL m = new URL(NetHelper.encodeUrl(url));
				String fileName=ImageCacher.GetImageCacheKey(url);//文件名与缓存文件名保持一致
				// The folder is joined by plain concatenation, so it must end with a path
				// separator.
				String outImgPath=folder + fileName;
				byte[] data = NetHelper.readInputStream(m.openStream());
				//给bitmap压缩
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
	            BitmapFactory.decodeByteArray(data , 0, data.length, opts);
	            // Scales toward a 200-pixel width: a 450-pixel image gives ceil(2.25) = 3. An
	            // unreadable image gives a width of 0 or -1, so the result is 0 and is forced to
	            // 1.
	            int samplesize = (int)Math.ceil(opts.outWidth / (float) 200);
	            if (samplesize <= 0) {
	                samplesize = 1;
	            }
	            opts.inSampleSize = samplesize;
	            opts.inJustDecodeBounds = false;
	            /*图片读取到内存里面*/
	            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	            // Writes the downsampled bitmap as PNG, replacing any file of the same name. The
	            // file is then decoded again, so the returned drawable shows exactly what was
	            // stored.
	            FileOutputStream fos = new FileOutputStream(outImgPath);
				try {
					/*压缩后的图片存放输出流*/
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
					fos.close();
				}
				Bitmap bitmapCompress = BitmapFactory.decodeFile(outImgPath);
				return new BitmapDrawable(bitmapCompress);
			}
		} catch (Exception e) {
			Log.e("download_img_err", " url:" + url + " e:" + e.toString());
		}
		return null;
	}
	
	/**
	 * 对url最后一段(文件名)进行编码，url中已含%时不处理
	 * @param url
	 * @return
	 */
	public static String encodeUrl(String url){
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		if(url.indexOf("%") == -1){
			String encodeFileName = URLEncoder.encode(fileName);
			url = url.replace(fileName, encodeFileName);
		}
		return url;
	}
	
	/**
	 * 根据地址读取网络图片
	 * @param url
	 * @return
	 */
	public static Drawable loadImageFromUrl(String url){
		Drawable d=null;
		try {
			// Unlike encodeUrl, this encodes the name even when it already contains '%', so an
			// escaped name is escaped again.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			String encodeFileName = URLEncoder.encode(fileName);
			URL m = new URL(url.replace(fileName, encodeFileName));
			Log.e("There", m.toString());
			InputStream is = (InputStream) m.getContent();
			try {
				d = Drawable.createFromStream(is, "src"); 
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("There_err",e.toString());
		}
		return d;
	}
	
}
