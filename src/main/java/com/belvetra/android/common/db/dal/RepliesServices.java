/*
 * Keeps the local store of replies to questions in step with the server. It turns a Reply probe
 * into SQL filter text, maps stored replies onto list-adapter rows, posts a new reply, counts
 * unread replies and deletes replies whose question is gone. getNewCount and clearNoQuestionId
 * work by setting fields on a Reply probe before handing it to the inherited GetCount or
 * DeleteBatch.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.Reply;
import com.belvetra.android.common.db.model.json.JsonResultForReply;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class RepliesServices extends AbstractBaseHospitalServices<Reply> {

	public RepliesServices(Context context) {
		super(context, Reply.class);
	}

	@Override
	protected String getSqlWhere(Reply t) {
		{	String sqlwhere="";
	
			// Each criterion that is set appends an " and ..." clause, while a null probe adds
			// none, so then only the base class's text is returned. Example: ReplyId 5 with IsNew
			// false gives " and ReplyId=5 and (IsNew = 0 Or IsNew is null)".
			if(t!=null)
			{
				if(Tools.IsGreaterThanZero(t.getReplyId()))
				{
					sqlwhere +=" and ReplyId="+t.getReplyId();
				}
	
				if(Tools.IsGreaterThanZero(t.getQuestionId()))
				{
					sqlwhere +=" and QuestionId="+t.getQuestionId();
				}
				
				if(t.getIsNew()!=null)
				{
					// A null IsNew column counts as not new, so rows without the flag still match
					// the false filter.
					if(t.getIsNew())
						sqlwhere+=" and IsNew = 1";
					else
						sqlwhere+=" and (IsNew = 0 Or IsNew is null)";
				}
			}
			return sqlwhere+super.getSqlWhere(t);
		}
	}

	@Override
	public AdapterModel getAdapterModel(Reply model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setReplyId(model.getReplyId());
		adapterModel.setIsDoctor(model.isIsDoctor());
		adapterModel.setUserId(model.getUserId());
		adapterModel.setUserName(model.getUserName());
		adapterModel.setName(model.getName());
		adapterModel.setReplyImageUrl(model.getImageUrl());
		adapterModel.setSummary(model.getSummary());
		adapterModel.setReplyContent((model.getContent()));
		adapterModel.setDoctorReplyDate(model.getDateModified());
		adapterModel.IsNew = model.getIsNewValue();
		return adapterModel;
	}

	/**
	 * 请求响应
	 * 
	 * @param paras
	 * @return
	 */

	public JsonResultForReply reply(List<NameValuePair> paras) {
		JsonResultForReply result = new JsonResultForReply();
		try {
			final String Url="http://portal.example/Json/Questions/Reply";
			String temp = this.GetContentFromUrl(Url, paras, EnumClass.EnumHttpMethord.Post);
			System.out.println("result"+temp);
			System.out.println("!Tools.IsNullOrWhiteSpace(result)="+!Tools.IsNullOrWhiteSpace(temp));
			// An empty or blank response leaves the default result, given a JsonResult that
			// carries the network error text.
			if (!Tools.IsNullOrWhiteSpace(temp)) {
				// A parse failure throws into the catch below, which only prints the trace and
				// returns the empty default result.
				result = JSON.parseObject(temp, JsonResultForReply.class);
			} else {
				result.JsonResult = new com.belvetra.android.common.db.model.json.JsonResult();
				result.JsonResult.Message = app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 获取未读数量
	 * @param t
	 * @return
	 */
	public int getNewCount(Reply t)
	{
		if(t==null)
			t=new Reply();
		// Sets the unread filter on the caller's probe, which is changed in place; a null probe
		// adds no other criteria from this class.
		t.IsNew=true;
		return	this.GetCount(t);
	}
	

	public void clearNoQuestionId()
	{
		Reply t=new Reply();
		// A raw SQL clause on the probe selects replies whose QuestionId has no row in the
		// Question table.
		t.setSqlWhere("QuestionId not in (Select QuestionId From Question)");
		this.DeleteBatch(t);
	}
}
