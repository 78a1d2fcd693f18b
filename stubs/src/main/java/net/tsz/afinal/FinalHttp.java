/* Stand-in for the afinal library's FinalHttp, written from this project's callers: AFinalHttp
   extends it and configures cookie store, user agent, timeout and a header; Base*Activity,
   HospitalAddAdapter and ChatMsgViewAdapter call download. Downloads run on worker threads with
   the Apache HttpClient; callbacks arrive on the main thread (see HttpHandler). */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.client.CookieStore;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP 下载
 */
public class FinalHttp {

    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FinalHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final DefaultHttpClient httpClient;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private CookieStore cookieStore;

    public FinalHttp() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT);
        // Cookie 由 cookieStore 整体写入请求头(见 download), HttpClient 自身不再按域匹配
        params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.IGNORE_COOKIES);
        // 连接池: 同一实例可同时下载多个文件(如聊天语音)
        httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
    }

    public void configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public void configUserAgent(String userAgent) {
        HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgent);
    }

    /**
     * @param timeout 连接及读取超时(毫秒)
     */
    public void configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    /**
     * 每个请求都带上的请求头
     */
    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    /**
     * GET url?params 并保存到 target
     */
    public HttpHandler<File> download(String url, AjaxParams params, String target, AjaxCallBack<File> callback) {
        // A null params throws NullPointerException here, while afinal's FinalHttp then requests
        // url alone.
        return download(url + "?" + params.getParamString(), target, false, callback);
    }

    /**
     * GET url 并保存到 target
     *
     * @param isResume 为 true 时从已有文件的末尾续传
     */
    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
        Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
        if (cookieStore != null && !cookieStore.getCookies().isEmpty()) {
            // 与 NetHelper 相同的格式: k=v;k2=v2;
            StringBuilder cookies = new StringBuilder();
            for (Cookie cookie : cookieStore.getCookies()) {
                cookies.append(cookie.getName()).append('=').append(cookie.getValue()).append(';');
            }
            requestHeaders.put("Cookie", cookies.toString());
        }
        HttpHandler<File> handler = new HttpHandler<File>(httpClient, url, requestHeaders, target, isResume, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
