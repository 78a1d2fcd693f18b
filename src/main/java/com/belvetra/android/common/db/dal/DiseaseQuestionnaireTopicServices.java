/*
 * Builds query filters and list rows for the topics of a disease questionnaire. A topic id or
 * questionnaire id above zero each narrow the query, ahead of the base class's fragment. Each row
 * takes the topic's type id, so a view can pick how to render that topic.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireTopic;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

public class DiseaseQuestionnaireTopicServices extends AbstractBaseServices<DiseaseQuestionnaireTopic> {

	public DiseaseQuestionnaireTopicServices(Context ct) 
	{
		super(ct, DiseaseQuestionnaireTopic.class);
	}

	@Override
	protected String getSqlWhere(DiseaseQuestionnaireTopic t) {
		String sqlwhere = "";
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getDiseaseQuestionnaireTopicId())) {
				sqlwhere += " and DiseaseQuestionnaireTopicId=" + t.getDiseaseQuestionnaireTopicId();
			}
			// Passing only a questionnaire id lists all topics of that questionnaire.
			if (Tools.IsGreaterThanZero(t.getDiseaseQuestionnaireId())) {
				sqlwhere += " and DiseaseQuestionnaireId=" + t.getDiseaseQuestionnaireId();
			}
		}
		return sqlwhere + super.getSqlWhere(t);
	}

	@Override
	public AdapterModel getAdapterModel(DiseaseQuestionnaireTopic model)
	{
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId(model.getDiseaseQuestionnaireTopicId());
		adapterModel.setTitle(model.getTitle());
		// The topic type id goes into TypeId, so rows can be told apart by question type.
		adapterModel.setTypeId(model.getDiseaseQuestionnaireTopicTypeId());
		return adapterModel;
	}
	
}
