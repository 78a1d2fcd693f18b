/*
 * Local access to questionnaire topic items, plus the network call that submits answers.
 * getSqlWhere filters by item id and by parent topic id, and getAdapterModel exposes title and
 * value for display. reply posts form parameters and parses the JSON response into a JsonResult.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.FollowUpQuestionnaireTopicItem;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class FollowUpQuestionnaireTopicItemServices extends AbstractBaseServices<FollowUpQuestionnaireTopicItem> {

	public FollowUpQuestionnaireTopicItemServices(Context context) {
		super(context, FollowUpQuestionnaireTopicItem.class);
	}

	@Override
	protected String getSqlWhere(FollowUpQuestionnaireTopicItem t) {
		String sqlwhere = "";
		if (t != null) {
			// The two ids filter independently. Passing only a topic id selects every item of that
			// topic.
			if (Tools.IsGreaterThanZero(t.getFollowUpQuestionnaireTopicItemId())) {
				sqlwhere += " and FollowUpQuestionnaireTopicItemId="
						+ t.getFollowUpQuestionnaireTopicItemId();
			}
			if (Tools.IsGreaterThanZero(t.getFollowUpQuestionnaireTopicId())) {
				sqlwhere += " and FollowUpQuestionnaireTopicId="
						+ t.getFollowUpQuestionnaireTopicId();
			}
		}
		return sqlwhere + super.getSqlWhere(t);
	}

	/**
	 * 将对象模型转换成显示模型（AdapterModel）
	 * 
	 * @return AdapterModel
	 */
	@Override
	public AdapterModel getAdapterModel(FollowUpQuestionnaireTopicItem model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId((model.getFollowUpQuestionnaireTopicItemId()));
		adapterModel.setTitle(model.getTitle());
		adapterModel.setValue(model.getValue());
		return adapterModel;
	}

	/**
	 * 提交回复
	 */
	public JsonResult reply(List<NameValuePair> paras) {
		JsonResult jsonResult = new JsonResult();
		try {
			String url = "http://api.example";
			// The caller's name-value pairs are sent as a POST, and the response body comes back
			// as a string.
			String result = GetContentFromUrl(url, paras,
					EnumClass.EnumHttpMethord.Post);

			System.out.println("result" + result);
			System.out.println("!Tools.IsNullOrWhiteSpace(result)="
					+ !Tools.IsNullOrWhiteSpace(result));

			// An empty or whitespace response is treated as a network failure: the result keeps
			// its default fields and gets the localized network_error message.
			if (!Tools.IsNullOrWhiteSpace(result)) {
				jsonResult = JSON.parseObject(result, JsonResult.class);
			} else {
				jsonResult.Message = app
						.getText(R.string.network_error).toString();
			}

		} catch (Exception e) {
			// Any exception, from the request or from JSON parsing, is only printed. The method
			// then returns jsonResult as it stood, which is the default object if parsing never
			// completed.
			e.printStackTrace();
		}

		return jsonResult;
	}
}
