/*
 * Local data access for follow-up questionnaires. It builds the WHERE fragment from a query
 * object, maps rows to AdapterModel with Remark as summary and JoinData as date, and counts new
 * entries for a logged-in user.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.FollowUpQuestionnaire;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

public class FollowUpQuestionnaireServices extends
		AbstractBaseServices<FollowUpQuestionnaire> {

	public FollowUpQuestionnaireServices(Context content) {
		super(content, FollowUpQuestionnaire.class);
	}

	@Override
	protected String getSqlWhere(FollowUpQuestionnaire t) {
		String sqlwhere = "";
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getFollowUpQuestionnaireId())) {
				sqlwhere += " and FollowUpQuestionnaireId="
						+ t.getFollowUpQuestionnaireId();
			}

			// IsDoctor is filtered only when greater than zero, so rows with IsDoctor 0 cannot be
			// selected through this filter alone.
			if (Tools.IsGreaterThanZero(t.getIsDoctor())) {
				sqlwhere += " and IsDoctor=" + t.getIsDoctor();
			}

			if (t.getIsNew() != null) {
				if (t.getIsNew()) {
					sqlwhere += " and IsNew = 1";
				} else {
					sqlwhere += " and (IsNew = 0 Or IsNew is null)";
				}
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
	public AdapterModel getAdapterModel(FollowUpQuestionnaire model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId((model.getFollowUpQuestionnaireId()));
		adapterModel.setTitle(model.getTitle());
		adapterModel.setSummary(model.getRemark());
		adapterModel.setDateTime(model.getJoinData());
		adapterModel.setImageUrl(model.getImgUrl());
		adapterModel.IsNew = model.getIsNewValue();
		return adapterModel;
	}

	/**
	 * Deletion goes through this service with this questionnaire as the argument.
	 */
	public void ClearData(FollowUpQuestionnaire followUpQuestionnaire) {
		Delete(followUpQuestionnaire);
	}

	/**
	 * 获取新信息数目
	 * 
	 * @return 数目
	 */
	public int getNewCount(FollowUpQuestionnaire model) {
		// With no logged-in user the result is 0 and no count runs. Otherwise IsNew is forced true
		// on the passed or fresh model, which changes the caller's object.
		if (app.userLogined != null) {
			if (model == null)
				model = new FollowUpQuestionnaire();
			model.IsNew = true;
			return GetCount(model);
		} else {
			return 0;
		}
	}
}
