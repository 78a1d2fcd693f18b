/*
 * Handles article template types, the categories that ArticleTemplateServices filters by
 * ArticleTemplateTypeId. getSqlWhere builds " and " clauses from the probe's type id and IsNew and
 * appends the base class's fragment. getAdapterModel exposes the id and name for list rows. Create
 * posts new types remotely and parses the reply as a JsonResultForArticle.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.ArticleTemplateType;
import com.belvetra.android.common.db.model.json.JsonResultForArticle;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class ArticleTemplateTypeServices extends AbstractBaseHospitalServices<ArticleTemplateType> {

	public ArticleTemplateTypeServices(Context context) {
		super(context, ArticleTemplateType.class);
	}

	@Override
	protected String getSqlWhere(ArticleTemplateType t) {
		// With a null probe only the base fragment is returned. With type id 7 and IsNew true, the
		// result is " and ArticleTemplateTypeId=7 and IsNew = 1" plus the base fragment.
		String SqlWhere=new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getArticleTemplateTypeId())) {
				SqlWhere+=" and ArticleTemplateTypeId="+t.getArticleTemplateTypeId();
			}
			if(t.getIsNew()!=null){
				if(t.getIsNew()){
					SqlWhere+=" and IsNew = 1";
				}else{
					SqlWhere+=" and (IsNew = 0 Or IsNew is null)";
				}
			}
		}
		SqlWhere+=super.getSqlWhere(t);
		return SqlWhere;
	}

	@Override
	protected List<NameValuePair> getParameters(List<NameValuePair>  paras) {
		// Returns the base class's parameters unchanged.
		List<NameValuePair>  parasTemp=super.getParameters(paras);
		
		return parasTemp;
	}
	
	@Override
	public AdapterModel getAdapterModel(ArticleTemplateType model)
	{
		AdapterModel adapterModel= super.getAdapterModel(model);
		// The row is labelled through setName rather than setTitle, and a null id becomes 0.
		adapterModel.setId(model.getArticleTemplateTypeId()==null?0:model.getArticleTemplateTypeId());
		adapterModel.setName(model.getName());
		adapterModel.IsNew=model.getIsNewValue();
		return adapterModel;
	}


	
	public JsonResultForArticle Create(List<NameValuePair>  paras){
		JsonResultForArticle jsonArticle=new  JsonResultForArticle();
		try
		{
			// Uses the template types' own Create endpoint, beside their List, and the article
			// result type.
			String result = GetContentFromUrl("http://www.hospital.example/Json/ArticleTemplateTypes/Create",paras,EnumClass.EnumHttpMethord.Post);
			// A blank reply puts the network_error text in the result message. Any exception is
			// logged and the result object is still returned, so callers never receive null from
			// here.
			if (!Tools.IsNullOrWhiteSpace(result)) {
				jsonArticle=JSON.parseObject(result, jsonArticle.getClass());
			}else{
				jsonArticle.JsonResult.Message=app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(tag, e);
		}
		return jsonArticle;
	}

}
