/*
 * Gives the local questionnaire table its query filter and list mapping, and posts filled
 * questionnaires to the server. insertRemote does not write anything to the local table.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.QuestionnaireHepaticCarcinoma;
import com.belvetra.android.common.db.model.json.JsonResultForQuestionnaireHepaticCarcinoma;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class QuestionnaireHepaticCarcinomaServices extends AbstractBaseServices<QuestionnaireHepaticCarcinoma> {
	
	public QuestionnaireHepaticCarcinomaServices(Context context) {
		super(context, QuestionnaireHepaticCarcinoma.class);
	}
	
	@Override
	protected String getSqlWhere(QuestionnaireHepaticCarcinoma t) {
		String sqlwhere = new String();
		// A null or non-positive id adds no filter, so only the base class's clauses restrict the
		// query.
		if ( t != null && Tools.IsGreaterThanZero(t.getQuestionnaireHepaticCarcinomaId()) ){
		    sqlwhere += " and QuestionnaireHepaticCarcinomaId=" + t.getQuestionnaireHepaticCarcinomaId();
		}
		sqlwhere += super.getSqlWhere(t);
		return sqlwhere;
	}
	
	@Override
	public AdapterModel getAdapterModel(QuestionnaireHepaticCarcinoma model) {
		AdapterModel adapterModel = super.getAdapterModel(model);	
		// Only the id is mapped here, and all other list-row fields come from the base mapping.
		adapterModel.setId(model.getQuestionnaireHepaticCarcinomaId());
		return adapterModel;
	}
	
	/**
	 * Parameters are posted as given, with no checks here. An empty or whitespace reply gives a
	 * default result with the network-error message. An exception is printed and returns the
	 * default result with no message, so callers cannot tell that case apart from a reply that
	 * parsed with no message.
	 */
	public JsonResultForQuestionnaireHepaticCarcinoma insertRemote(List<NameValuePair> paras){
		JsonResultForQuestionnaireHepaticCarcinoma jsonResultForQuestionnaireHepaticCarcinoma = new JsonResultForQuestionnaireHepaticCarcinoma();
		try {
			String result = GetContentFromUrl("http://clinic-api.example/Json/Questionnaires/HepaticCarcinoma", paras, EnumClass.EnumHttpMethord.Post);
			if ( !Tools.IsNullOrWhiteSpace(result) ){
				jsonResultForQuestionnaireHepaticCarcinoma = JSON.parseObject(result, JsonResultForQuestionnaireHepaticCarcinoma.class);				
			} else {
				jsonResultForQuestionnaireHepaticCarcinoma.JsonResult.Message = app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResultForQuestionnaireHepaticCarcinoma;
	};
}
