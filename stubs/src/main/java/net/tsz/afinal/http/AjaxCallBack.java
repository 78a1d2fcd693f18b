/* Stand-in for the afinal library's AjaxCallBack, written from this project's callers:
   MyAjaxCallBack extends it, HospitalAddAdapter and ChatMsgViewAdapter subclass it anonymously
   and override only some callbacks. FinalHttp calls every callback on the main thread; progress
   reporting is on by default (no caller turns it on, all rely on onLoading). */
package net.tsz.afinal.http;

/**
 * 请求回调, 均在主线程执行
 *
 * @param <T> 结果类型(下载时为保存的 File)
 */
public abstract class AjaxCallBack<T> {

    private boolean progress = true;
    private int rate = 1000;

    /**
     * 设置是否回调 onLoading 及回调间隔
     *
     * @param progress 是否回调进度
     * @param rate     两次进度回调的最小间隔(毫秒)
     */
    public AjaxCallBack<T> progress(boolean progress, int rate) {
        this.progress = progress;
        this.rate = rate;
        return this;
    }

    boolean isProgress() {
        return progress;
    }

    int getRate() {
        return rate;
    }

    /** 请求开始 */
    public void onStart() {
    }

    /**
     * 下载进度
     *
     * @param count   总字节数
     * @param current 已下载字节数
     */
    public void onLoading(long count, long current) {
    }

    /** 请求成功 */
    public void onSuccess(T t) {
    }

    /**
     * 请求失败
     *
     * @param t       异常, 不为 null
     * @param errorNo HTTP 状态码(网络异常时为 0)
     * @param strMsg  说明; 用户停止时含 "stop", 续传时文件已完整则含 "download complete"
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
