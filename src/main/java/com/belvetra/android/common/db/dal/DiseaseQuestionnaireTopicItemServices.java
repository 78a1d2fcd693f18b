/*
 * Handles the answer options of a questionnaire topic: SQL filters by item id or topic id, list
 * rows that carry each option's value and selected state, and reply, which submits answers. reply
 * posts the given parameters to the questionnaire submit URL and turns the response into a
 * JsonResult. It always returns a result object and never throws.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireTopicItem;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class DiseaseQuestionnaireTopicItemServices extends AbstractBaseServices<DiseaseQuestionnaireTopicItem> {

	public DiseaseQuestionnaireTopicItemServices(Context ct) 
	{
		super(ct, DiseaseQuestionnaireTopicItem.class);
	}
	
	@Override
	protected String getSqlWhere(DiseaseQuestionnaireTopicItem t) {
		String sqlwhere = "";
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getDiseaseQuestionnaireTopicItemId())) {
				sqlwhere += " and DiseaseQuestionnaireTopicItemId=" + t.getDiseaseQuestionnaireTopicItemId();
			}
			// A topic id above zero returns all options of that topic.
			if (Tools.IsGreaterThanZero(t.getDiseaseQuestionnaireTopicId())) {
				sqlwhere += " and DiseaseQuestionnaireTopicId=" + t.getDiseaseQuestionnaireTopicId();
			}
		}
		return sqlwhere + super.getSqlWhere(t);
	}

	@Override
	public AdapterModel getAdapterModel(DiseaseQuestionnaireTopicItem model) 
	{
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId(model.getDiseaseQuestionnaireTopicItemId());
		adapterModel.setTitle(model.getTitle());
		adapterModel.setValue(model.getValue());
		// The selected flag goes onto the row, so the list can show which option is checked.
		adapterModel.IsSeletct = model.getIsSelectedValue();
		return adapterModel;
	}

	public JsonResult reply(List<NameValuePair> paras)
	{
		JsonResult jsonResult= new JsonResult();
		try {
			String url = Config.Url_Questionnaire_Submit;
			// This is a blocking HTTP POST.
			String result = GetContentFromUrl(url, paras, EnumClass.EnumHttpMethord.Post);
			System.out.println("result"+result);
			System.out.println("!Tools.IsNullOrWhiteSpace(result)="+!Tools.IsNullOrWhiteSpace(result));
			// An empty or whitespace-only response is treated as a network failure. The localized
			// network_error text goes into Message, so the caller can show it.
			if(!Tools.IsNullOrWhiteSpace(result))
			{
				jsonResult=JSON.parseObject(result, JsonResult.class);
			}else{
				jsonResult.Message=app.getText(R.string.network_error).toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}
}
