/*
 * Gives article templates the same local filter, adapter mapping and remote Create pattern used
 * for articles. getSqlWhere turns a probe into " and " clauses on template id, template type id
 * and IsNew, then appends the base class's fragment. getAdapterModel copies only id, title and
 * content. Create posts its parameters and returns the reply parsed as a JsonResultForArticle.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.ArticleTemplate;
import com.belvetra.android.common.db.model.json.JsonResultForArticle;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class ArticleTemplateServices extends AbstractBaseHospitalServices<ArticleTemplate> {

	public ArticleTemplateServices(Context context) {
		super(context, ArticleTemplate.class);
	}

	@Override
	protected String getSqlWhere(ArticleTemplate t) {
		// A null probe yields just the base fragment. For example, ArticleTemplateTypeId 3 with
		// IsNew null gives " and ArticleTemplateTypeId=3" before the base fragment.
		String SqlWhere=new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getArticleTemplateId())) {
				SqlWhere+=" and ArticleTemplateId="+t.getArticleTemplateId();
			}
			if (Tools.IsGreaterThanZero(t.getArticleTemplateTypeId())) {
				SqlWhere+=" and ArticleTemplateTypeId="+t.getArticleTemplateTypeId();
			}
			// Null skips the IsNew filter. False also matches rows whose IsNew was never set.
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
		// Returns the base class's parameter list with nothing added.
		List<NameValuePair>  parasTemp=super.getParameters(paras);
		
		return parasTemp;
	}
	
	@Override
	public AdapterModel getAdapterModel(ArticleTemplate model)
	{
		AdapterModel adapterModel= super.getAdapterModel(model);
		// A null id is mapped to 0. Summary, image and date are not set here, so they keep
		// whatever the base mapping gave them.
		adapterModel.setId(model.getArticleTemplateId()==null?0:model.getArticleTemplateId());
		adapterModel.setTitle(model.getTitle());
		adapterModel.setContent(model.getContent());
		adapterModel.IsNew=model.getIsNewValue();
		return adapterModel;
	}


	
	public JsonResultForArticle Create(List<NameValuePair>  paras){
		JsonResultForArticle jsonArticle=new  JsonResultForArticle();
		try
		{
			// Posts to the templates' own Create endpoint, beside their List, and parses the reply
			// as an article result.
			String result = GetContentFromUrl("http://www.hospital.example/Json/ArticleTemplates/Create",paras,EnumClass.EnumHttpMethord.Post);
			// A blank reply sets the network_error text on the default result. Exceptions are
			// logged, and the default or last assigned result is returned.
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
