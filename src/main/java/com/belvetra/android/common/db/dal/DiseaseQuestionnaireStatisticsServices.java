/*
 * Builds query filters and list rows for questionnaire statistics. A statistic id and a
 * questionnaire id above zero each add an " and" condition, and both can apply together. A null
 * template leaves only the base class's fragment.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireStatistic;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class DiseaseQuestionnaireStatisticsServices extends AbstractBaseServices<DiseaseQuestionnaireStatistic> {

	public DiseaseQuestionnaireStatisticsServices(Context ct) {
		super(ct, DiseaseQuestionnaireStatistic.class);
	}

	@Override
	protected String getSqlWhere(DiseaseQuestionnaireStatistic t) {
		String sqlwhere = new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getDiseaseQuestionnaireStatisticId())) {
				sqlwhere += " and DiseaseQuestionnaireStatisticId=" + t.getDiseaseQuestionnaireStatisticId();
			}
			// Filtering by questionnaire id alone returns every statistic of that questionnaire.
			if (Tools.IsGreaterThanZero(t.getDiseaseQuestionnaireId())) {
				sqlwhere += " and DiseaseQuestionnaireId=" + t.getDiseaseQuestionnaireId();
			}
		}
		return sqlwhere + super.getSqlWhere(t);
	}

	@Override
	protected List<NameValuePair> getParameters(List<NameValuePair> paras) {
		return super.getParameters(paras);
	}

	@Override
	public AdapterModel getAdapterModel(DiseaseQuestionnaireStatistic model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel
				.setId(model.getDiseaseQuestionnaireStatisticId() == null ? 0 : model.getDiseaseQuestionnaireStatisticId());
		adapterModel.setTitle(model.getTitle());
		adapterModel.setSummary(model.getRemark());
		// Content is copied alongside the remark summary for views that show the full text.
		adapterModel.setContent(model.getContent());
		return adapterModel;
	}

}
