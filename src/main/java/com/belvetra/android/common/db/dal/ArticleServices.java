/*
 * Builds local SQL filters for stored articles from a probe Article, maps articles onto
 * AdapterModel list rows, posts new articles to a remote Create endpoint, and rewrites relative
 * image paths after a sync. getSqlWhere adds its clauses first and appends the base class's
 * fragment last. Every clause it adds starts with " and ", so the pieces join in any order.
 * getNewCount reuses the same filter path by setting IsNew on the probe before calling GetCount.
 * SyncExtraData reads the Hospital table, so image prefixes come only from hospital rows already
 * stored locally.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.json.JsonResultForArticle;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import net.tsz.afinal.db.table.TableInfo;

import org.apache.http.NameValuePair;

public class ArticleServices extends AbstractBaseHospitalServices<Article> {

	public ArticleServices(Context context) {
		super(context, Article.class);
	}

	@Override
	protected String getSqlWhere(Article t) {
		String SqlWhere=new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getArticleId())) {
				SqlWhere+=" and articleId="+t.getArticleId();
			}
			if (Tools.IsGreaterThanZero(t.getIsHospital())) {
				SqlWhere+=" and IsHospital="+t.getIsHospital();
			}
			if (Tools.IsGreaterThanZero(t.getSiteId())) {
				SqlWhere+=" and SiteId="+t.getSiteId();
			}
			if (Tools.IsGreaterThanZero(t.getColumnTypeId())) {
				SqlWhere+=" and ColumnTypeId="+t.getColumnTypeId();
			}
			if (Tools.IsGreaterThanZero(t.getColumnId())) {
				SqlWhere+=" and columnid="+t.getColumnId();
			}
			// The image test is entered only when the probe's ImageUrl is non-blank, and that URL
			// is never compared itself. IsImage picks the branch: true matches rows that have an
			// image, anything else matches rows without one.
			if (!Tools.IsNullOrWhiteSpace(t.getImageUrl())) {
				if(Boolean.valueOf(t.getIsImage())){
					SqlWhere+=" and ImageUrl is not null";
				}
				else{
					SqlWhere+=" and ImageUrl is null";
				}
			}
			// IsNew is three-state. Null leaves rows unfiltered, and false also matches rows where
			// the column was never set.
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
		List<NameValuePair>  parasTemp=super.getParameters(paras);
		
		return parasTemp;
	}
	
	@Override
	public AdapterModel getAdapterModel(Article model)
	{
		AdapterModel adapterModel= super.getAdapterModel(model);
		// A missing id becomes 0 so setId always gets a number. The image path is resolved through
		// Tools.GetImageUrl with the app.
		adapterModel.setId(model.getArticleId()==null?0:model.getArticleId());
		adapterModel.setTitle(model.getTitle());
		adapterModel.setSummary(model.getSummary());
		adapterModel.setContent(model.getContent());
		adapterModel.setImageUrl(Tools.GetImageUrl(app, model.getImageUrl()));
		adapterModel.setDateTime(model.getReleaseDate());
		adapterModel.IsNew=model.getIsNewValue();
		return adapterModel;
	}


	
	public JsonResultForArticle Create(List<NameValuePair>  paras){
		JsonResultForArticle jsonArticle=new  JsonResultForArticle();
		try
		{
			// A blank reply leaves the default result carrying the network_error text. If the
			// request or the parse throws, the exception is logged and the default or partly built
			// result is still returned.
			String result = GetContentFromUrl("http://www.hospital.example/Json/Articles/Create",paras,EnumClass.EnumHttpMethord.Post);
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

	
	/**
	 * 获取新数量
	 */
	public int getNewCount(Article t) {
		// The caller's probe is changed in place, so IsNew stays true on it after the count.
		if(t==null){
			t=new Article();
		}
		t.IsNew=true;
		return GetCount(t);
	}
	



	@Override
	public void SyncExtraData(){
		String HospitalTableName=TableInfo.get(Hospital.class).getTableName();
		String TableName=TableInfo.get(Article.class).getTableName();
		// Prefixes each ImageUrl that starts with '/' with the Website of the hospital row that
		// has the same HospitalId. For example, "/img/a.jpg" with website W becomes W followed by
		// "/img/a.jpg". Rows that already start with the website fail the NOT LIKE test, so
		// repeated syncs don't add the prefix twice. Rows with no matching hospital meet a NULL
		// pattern, so the WHERE does not select them.
		String sqlString="UPDATE " + TableName + " SET ImageUrl =  ((SELECT Website FROM " + HospitalTableName + " WHERE HospitalId = " + TableName + ".HospitalId)||imageUrl)  WHERE ImageUrl LIKE '/%'  AND ImageUrl NOT LIKE (SELECT Website FROM " + HospitalTableName + " WHERE HospitalId = " + TableName + ".HospitalId)||'%'";
		execSQL(sqlString);
	}
}
