/*
 * Local access to follow-up questionnaire topics. It filters by topic id and maps each topic to an
 * AdapterModel with id, title and type.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.FollowUpQuestionnaireTopic;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

public class FollowUpQuestionnaireTopicServices extends
		AbstractBaseServices<FollowUpQuestionnaireTopic> {

	public FollowUpQuestionnaireTopicServices(Context context) {
		super(context, FollowUpQuestionnaireTopic.class);
	}

	@Override
	protected String getSqlWhere(FollowUpQuestionnaireTopic t) {
		String sqlwhere = "";
		if (t != null) {
			// A non-positive id adds no clause, so the query falls back to the parent's fragment
			// alone.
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
	public AdapterModel getAdapterModel(FollowUpQuestionnaireTopic model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId((model.getFollowUpQuestionnaireTopicId()));
		adapterModel.setTitle(model.getTitle());
		// TypeId here carries the topic's own type id rather than a module type, so list code
		// reading TypeId sees the topic type.
		adapterModel.setTypeId(model.getFollowUpQuestionnaireTopicTypeId());
		return adapterModel;
	}

}
