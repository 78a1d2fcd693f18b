/*
 * Builds SQL filters and list-row models for a user's participation in disease questionnaires. Ids
 * above zero and the three-state IsFill and IsNew flags become " and ..." conditions, placed ahead
 * of the base class's fragment. getNewCount sends the same filter through GetCount, scoped to the
 * logged-in user.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireParticipate;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

public class DiseaseQuestionnaireParticipateServices extends AbstractBaseServices<DiseaseQuestionnaireParticipate> {

	public DiseaseQuestionnaireParticipateServices(Context ct) {
		super(ct, DiseaseQuestionnaireParticipate.class);
	}

	@Override
	protected String getSqlWhere(DiseaseQuestionnaireParticipate t) 
	{
		String sqlwhere = "";
		if (t != null) {
			// Ids that are null or not above zero add no condition, so several set ids combine
			// with AND.
			if (Tools.IsGreaterThanZero(t.getDiseaseQuestionnaireParticipateId())) 
			{
				sqlwhere += " and DiseaseQuestionnaireParticipateId=" + t.getDiseaseQuestionnaireParticipateId();
			}
			if (Tools.IsGreaterThanZero(t.getUserId())) 
			{
				sqlwhere += " and UserId=" + t.getUserId();
			}
			if (t.getIsFill() != null) {
				if (t.getIsFill()) {
					sqlwhere += " and IsFill = 1";
				} else {
					// False also matches NULL, so rows whose fill state was never recorded count
					// as unfilled.
					sqlwhere += " and (IsFill = 0 Or IsFill is null)";
				}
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

	@Override
	public AdapterModel getAdapterModel(DiseaseQuestionnaireParticipate model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		// The row id is the questionnaire's id, not this record's. The participation id is carried
		// in its own field below.
		adapterModel.setId(model.getDiseaseQuestionnaireId());
		adapterModel.setDiseaseId(model.getDiseaseId());
		adapterModel.setTitle(model.getRemark());
		// The title and the summary both show the remark.
		adapterModel.setSummary(model.getRemark());
		adapterModel.setDateTime(model.getJoinData());
		adapterModel.setFillTime(model.getFillData());
		adapterModel.IsFill = model.getIsFillValue();
		adapterModel.setImageUrl(model.getImgUrl());
		adapterModel.IsNew = model.getIsNewValue();
		adapterModel.setDiseaseQuestionnaireParticipateId(model.getDiseaseQuestionnaireParticipateId());
		return adapterModel;
	}

	public void ClearData(DiseaseQuestionnaireParticipate diseaseQuestionnaire) 
	{
		app.dailySchedulingServices.Delete(diseaseQuestionnaire);
	}

	public int getNewCount(DiseaseQuestionnaireParticipate t) {
		int i = 0;
		// With no logged-in user nothing is counted and 0 is returned.
		if (app.userLogined != null) {
			if (t == null) {
				t = new DiseaseQuestionnaireParticipate();
			}
			// Both IsNew and UserId are written into the caller's template, which replaces any
			// UserId it held.
			t.IsNew = true;
			t.setUserId(app.userLogined.UserId);
			i = GetCount(t);
		}
		return i;
	}

}
