/*
 * Builds a FinalHttp client preset for the app: it seeds a preferences-backed cookie store with
 * the cookies held by the app's services, then sets the app user agent, a 60-second timeout and
 * one extra header.
 */
package com.belvetra.android.common.myclass;

import android.content.Context;

import com.belvetra.android.core.MyApp;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.PreferencesCookieStore;

import org.apache.http.NameValuePair;
import org.apache.http.impl.cookie.BasicClientCookie;

public class AFinalHttp extends FinalHttp {
	public AFinalHttp(Context context){
		// The context is cast to MyApp, so callers must pass the application object; any other
		// Context throws ClassCastException.
		MyApp app=((MyApp)context);
		
        //AFinal cookie
        PreferencesCookieStore pcs = new PreferencesCookieStore(app);
        List<NameValuePair> cookies=app.baseClassServices.getCookies();
        for (NameValuePair nameValuePair : cookies) {
        	 BasicClientCookie bcc = new BasicClientCookie(nameValuePair.getName(), nameValuePair.getValue());        	
             pcs.addCookie(bcc);
		}        
        this.configCookieStore(pcs);
        
        this.configUserAgent(app.UA);//默认ua
        this.configTimeout(60000);//60秒
        this.addHeader("http.protocol.allow-circular-redirects", "false");
	}
}
