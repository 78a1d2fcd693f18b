/* Stand-in for the afinal library's PreferencesCookieStore, written from this project's callers:
   AFinalHttp fills it with the app's cookies (BasicClientCookie, no domain or path) and hands it
   to FinalHttp.configCookieStore. Cookies are kept in SharedPreferences, each as a serialized
   BasicClientCookie. */
package net.tsz.afinal.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存在 SharedPreferences 中的 Cookie
 */
public class PreferencesCookieStore implements CookieStore {

    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String COOKIE_PREFIX = "cookie_";

    private final SharedPreferences prefs;
    /** 键: name|domain|path */
    private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Expired cookies read here stay until clearExpired runs, while afinal's store drops them
        // on load.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(COOKIE_PREFIX) && entry.getValue() instanceof String) {
                Cookie cookie = decode((String) entry.getValue());
                if (cookie != null) {
                    cookies.put(entry.getKey().substring(COOKIE_PREFIX.length()), cookie);
                }
            }
        }
    }

    /**
     * 添加或替换同名(同域、同路径)的 Cookie; 已过期的则删除
     */
    @Override
    public synchronized void addCookie(Cookie cookie) {
        String key = cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
        SharedPreferences.Editor editor = prefs.edit();
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
            editor.remove(COOKIE_PREFIX + key);
        } else {
            cookies.put(key, cookie);
            editor.putString(COOKIE_PREFIX + key, encode(cookie));
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies.values());
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().isExpired(date)) {
                it.remove();
                editor.remove(COOKIE_PREFIX + entry.getKey());
                removed = true;
            }
        }
        if (removed) {
            editor.apply();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : cookies.keySet()) {
            editor.remove(COOKIE_PREFIX + key);
        }
        editor.apply();
        cookies.clear();
    }

    private static String encode(Cookie cookie) {
        BasicClientCookie copy = new BasicClientCookie(cookie.getName(), cookie.getValue());
        copy.setDomain(cookie.getDomain());
        copy.setPath(cookie.getPath());
        copy.setExpiryDate(cookie.getExpiryDate());
        copy.setSecure(cookie.isSecure());
        copy.setVersion(cookie.getVersion());
        copy.setComment(cookie.getComment());
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(copy);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decode(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return (Cookie) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // 无法读取的旧记录忽略
            return null;
        }
    }
}
