/*
 * Checks two Tools helpers. The first is a round trip: ToString serializes a parameter list and
 * ToParas parses it back. The second is setDownPara, which returns a download path and fills
 * request parameters from an IdConfig.
 */
package com.belvetra.android.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import com.belvetra.android.common.db.model.Preferences.IdConfig;

/**
 * The rules of Tools that the task queue and the data-package download rest on.
 */
public class ToolsTest {

    @Test
    public void taskParametersSurviveTheQueueInOrder() {
        List<NameValuePair> paras = new ArrayList<NameValuePair>();
        paras.add(new BasicNameValuePair("ids", "3"));
        paras.add(new BasicNameValuePair("ids", "7"));
        paras.add(new BasicNameValuePair("title", "头痛&发热=2天"));
        // The title value holds & and =, the same characters that separate pairs and names, so
        // getting back equal pairs shows they are escaped rather than split on; the two "ids"
        // entries also come back as two, in their first order.
        List<NameValuePair> back = Tools.ToParas(Tools.ToString(paras));
        assertEquals(3, back.size());
        for (int i = 0; i < paras.size(); i++) {
            assertEquals(paras.get(i).getName(), back.get(i).getName());
            assertEquals(paras.get(i).getValue(), back.get(i).getValue());
        }
        // a task without parameters still gets a list that paging can add to
        List<NameValuePair> none = Tools.ToParas((String) null);
        none.add(new BasicNameValuePair("count", "20"));
        assertEquals("count=20", Tools.ToString(none));
    }

    @Test
    public void dataPackagePathIsTheSameWithAndWithoutParameters() {
        IdConfig idConfig = new IdConfig();
        idConfig.setHospitalId(3);
        idConfig.setDoctorId(17);
        AjaxParams params = new AjaxParams();
        String path = Tools.setDownPara("/sdcard/zip/", params, idConfig);
        // Equal results with and without params show the returned path comes from the folder and
        // the IdConfig alone.
        assertEquals(path, Tools.setDownPara("/sdcard/zip/", null, idConfig));
        // Hospital id 3 and doctor id 17 become hid=3&doctorId=17, in that order.
        assertEquals("hid=3&doctorId=17", params.getParamString());
    }
}
