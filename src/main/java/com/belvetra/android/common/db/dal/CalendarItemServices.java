/*
 * Filters locally stored calendar items and sends new ones to a remote Insert endpoint. It extends
 * AbstractBaseServices rather than the hospital base used by the article services. getSqlWhere
 * turns a probe into " and " clauses and appends the base fragment. getAdapterModel exposes only
 * the item id.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.CalendarItem;
import com.belvetra.android.common.db.model.json.JsonResultForCalendarItem;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class CalendarItemServices extends AbstractBaseServices<CalendarItem> {

	public CalendarItemServices(Context context) {
		super(context, CalendarItem.class);
	}
	@Override
	protected String getSqlWhere(CalendarItem t) {
		// CalendarItemId is tested only for null, so an id of 0 still adds a filter. UserId is
		// added only when Tools.IsGreaterThanZero accepts it. CalendarDate is appended as its
		// string form without quotes.
		String SqlWhere=new String();
		if (t != null) {
			if (t.getCalendarItemId() != null) {
				SqlWhere+=" and CalendarItemId="+t.getCalendarItemId();
			}
			if (Tools.IsGreaterThanZero(t.getUserId())) {
				SqlWhere+=" and UserId="+t.getUserId();
			}
			if (t.getCalendarDate() != null) {
				SqlWhere+=" and CalendarDate="+t.getCalendarDate();
			}
		}
		SqlWhere+=super.getSqlWhere(t);
		return SqlWhere;
	}

	@Override
	public AdapterModel getAdapterModel(CalendarItem model)
	{
		AdapterModel adapterModel= super.getAdapterModel(model);
		// The id is passed as stored, with no null-to-0 mapping like the other services use.
		adapterModel.setId(model.getCalendarItemId());
		return adapterModel;
	} 
	
	public JsonResultForCalendarItem insertCalendarItem(List<NameValuePair>  paras)
	{
		JsonResultForCalendarItem jsonResultForCalendarItem=new JsonResultForCalendarItem ();
		try {
			// The raw reply and its blank check are printed to standard output. A blank reply sets
			// the network_error message. Exceptions are only printed, and the default result is
			// returned.
			String result = GetContentFromUrl("http://hz.clinic.example/Json/CalendarItems/Insert", paras,EnumClass.EnumHttpMethord.Post);
			System.out.println("result"+result);
			System.out.println("!Tools.IsNullOrWhiteSpace(result)="+!Tools.IsNullOrWhiteSpace(result));
			if (!Tools.IsNullOrWhiteSpace(result)) {
			    jsonResultForCalendarItem= JSON.parseObject(result, JsonResultForCalendarItem.class);
				
			}else{
				jsonResultForCalendarItem.JsonResult.Message=app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResultForCalendarItem;
	}
	
}
