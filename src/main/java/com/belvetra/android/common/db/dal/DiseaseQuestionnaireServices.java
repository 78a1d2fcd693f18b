/*
 * Maps disease questionnaire records to SQL filter fragments and list-row models. A
 * DiseaseQuestionnaireId above zero narrows the query. Otherwise only the base class's fragment
 * applies, and a null template adds nothing of its own.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.DiseaseQuestionnaire;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

public class DiseaseQuestionnaireServices extends AbstractBaseServices<DiseaseQuestionnaire> {

	public DiseaseQuestionnaireServices(Context ct) {
		super(ct, DiseaseQuestionnaire.class);
	}

	@Override
	protected String getSqlWhere(DiseaseQuestionnaire t) {
		String sqlwhere = "";
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getDiseaseQuestionnaireId())) {
				sqlwhere += " and DiseaseQuestionnaireId=" + t.getDiseaseQuestionnaireId();
			}
		}
		return sqlwhere + super.getSqlWhere(t);
	}

	@Override
	public AdapterModel getAdapterModel(DiseaseQuestionnaire model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		// The list row takes its title from Name and its summary from Remark, keeping the disease
		// id so a caller can group rows by disease.
		adapterModel.setId(model.getDiseaseQuestionnaireId());
		adapterModel.setDiseaseId(model.getDiseaseId());
		adapterModel.setTitle(model.getName());
		adapterModel.setSummary(model.getRemark());
		return adapterModel;
	}

	public void ClearData(DiseaseQuestionnaire diseaseQuestionnaire) {
		app.dailySchedulingServices.Delete(diseaseQuestionnaire);
	}

}
