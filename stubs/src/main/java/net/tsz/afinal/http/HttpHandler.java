/* Stand-in for the afinal library's HttpHandler, written from this project's callers:
   FinalHttp.download returns it (HospitalAddAdapter keeps it). It runs one GET on a worker
   thread, writes the body to the target file (appending when resuming) and reports through the
   AjaxCallBack on the main thread; errorNo is the HTTP status. stop() ends the download with a
   failure whose message contains "stop", as the callers' onFailure branches expect. */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 下载任务
 *
 * @param <T> 结果类型(File)
 */
public class HttpHandler<T> implements Runnable {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpClient client;
    private final String url;
    private final Map<String, String> headers;
    private final File target;
    private final boolean isResume;
    private final AjaxCallBack<T> callBack;
    private volatile HttpGet request;
    private volatile boolean stopped;

    public HttpHandler(HttpClient client, String url, Map<String, String> headers, String target,
            boolean isResume, AjaxCallBack<T> callBack) {
        this.client = client;
        this.url = url;
        this.headers = headers;
        this.target = new File(target);
        this.isResume = isResume;
        this.callBack = callBack;
    }

    /**
     * 停止下载, 回调 onFailure(含 "stop")
     */
    public void stop() {
        stopped = true;
        HttpGet get = request;
        if (get != null) {
            get.abort();
        }
    }

    @Override
    public void run() {
        postStart();
        HttpEntity entity = null;
        try {
            HttpGet get = new HttpGet(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                get.addHeader(header.getKey(), header.getValue());
            }
            long start = isResume && target.exists() ? target.length() : 0;
            if (start > 0) {
                get.addHeader("Range", "bytes=" + start + "-");
            }
            request = get;
            if (stopped) {
                throw new IOException("download stopped");
            }
            // A failed request is reported once, at once; afinal retries it first through the
            // retry handler FinalHttp installs.
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            String reason = response.getStatusLine().getReasonPhrase();
            entity = response.getEntity();
            if (status == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE && start > 0) {
                // 续传时服务器已无可发送的内容: 文件已完整
                postFailure(new HttpResponseException(status, reason), status,
                        "download complete: " + target.getAbsolutePath());
                return;
            }
            if (status >= 300) {
                postFailure(new HttpResponseException(status, reason), status, reason);
                return;
            }
            if (status != HttpStatus.SC_PARTIAL_CONTENT) {
                start = 0;
            }
            long length = entity.getContentLength();
            long count = length < 0 ? -1 : start + length;
            long current = start;
            InputStream in = entity.getContent();
            OutputStream out = new FileOutputStream(target, start > 0);
            try {
                byte[] buffer = new byte[8192];
                long last = SystemClock.uptimeMillis();
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (callBack.isProgress() && now - last >= callBack.getRate()) {
                        last = now;
                        postLoading(count, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (stopped) {
                throw new IOException("download stopped");
            }
            if (callBack.isProgress() && current > 0) {
                postLoading(count, current);
            }
            postSuccess();
        } catch (Exception e) {
            postFailure(e, 0, stopped ? "download stopped by user" : e.getMessage());
        } finally {
            EntityUtils.consumeQuietly(entity);
        }
    }

    private void postStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private void postLoading(final long count, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void postSuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess((T) target);
            }
        });
    }

    private void postFailure(final Throwable t, final int errorNo, final String strMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
