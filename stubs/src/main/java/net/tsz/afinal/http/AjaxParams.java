/* Stand-in for the afinal library's AjaxParams, written from this project's callers: created by
   Base*Activity and HospitalAddAdapter, filled by Tools.setDownPara with put, sent by FinalHttp
   as the query string url + "?" + getParamString(). */
package net.tsz.afinal.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数
 */
public class AjaxParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // A null key or value is stored here, while afinal's AjaxParams drops it.
        params.put(key, value);
    }

    /**
     * URL 编码后的 k=v&amp;k2=v2
     */
    public String getParamString() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return URLEncodedUtils.format(list, "UTF-8");
    }
}
