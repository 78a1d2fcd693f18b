/*
 * Builds filters for the local Question table, maps questions onto list rows, and counts new
 * questions for the logged-in user. Which user column is used depends on app.IsDoctorApp. In the
 * doctor app it matches DoctorUserId (the doctor being asked), and otherwise PosterId (who asked).
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

public class QuestionsServices extends AbstractBaseHospitalServices<Question> {
	public QuestionsServices(Context context) {
		super(context, Question.class);
	}

	@Override
	protected String getSqlWhere(Question t) {
		String sqlwhere = "";
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getQuestionId())) {
				sqlwhere += " and QuestionId=" + t.getQuestionId();
			}
			if (Tools.IsGreaterThanZero(t.getDepartmentId())) {
				sqlwhere += " and DepartmentId=" + t.getDepartmentId();
			}
			if (Tools.IsGreaterThanZero(t.getDoctorId())) {
				sqlwhere += " and DoctorId=" + t.getDoctorId();
			}
			if (Tools.IsGreaterThanZero(t.getDoctorUserId())) {
				sqlwhere += " and DoctorUserId =" + t.getDoctorUserId();
			}
			if (Tools.IsGreaterThanZero(t.getDiseaseId())) {
				sqlwhere += " and DiseaseId=" + t.getDiseaseId();
			}

			// In the patient app a question is scoped to its poster. In the doctor app it is
			// scoped to the doctor user id.
			if (!app.IsDoctorApp) {
				if (Tools.IsGreaterThanZero(t.getPosterId())) {
					sqlwhere += " and PosterId=" + t.getPosterId();
				}
			} else {
				if (Tools.IsGreaterThanZero(t.getDoctorUserId())) {
					sqlwhere += " and DoctorUserId=" + t.getDoctorUserId();
				}
			}

			if (Tools.IsGreaterThanZero(t.getQuestionStateId())) {
				sqlwhere += " and QuestionStateId=" + t.getQuestionStateId();
			}
			// Commas are added around the stored list so that only a whole id matches. Example:
			// stored "3,17,42" becomes ",3,17,42,", which matches '%,17,%' but not '%,1,%'. Single
			// quotes in the search value are doubled to keep the SQL literal intact.
			if (!Tools.IsNullOrWhiteSpace(t.getKeywordUrlIds())) {
				sqlwhere += " and ',' || KeywordUrlIds || ',' LIKE '%,"
						+ t.getKeywordUrlIds().replace("'", "''") + ",%'";
			}
			if (t.getIsNew() != null) {
				if (t.getIsNew())
					sqlwhere += " and IsNew = 1";
				else
					sqlwhere += " and (IsNew = 0 Or IsNew is null)";
			}
		}
		sqlwhere += super.getSqlWhere(t);
		return sqlwhere;
	}

	@Override
	public AdapterModel getAdapterModel(Question model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		// The question's fields fill the patient-named slots of the list row, so PatientId holds
		// the QuestionId. LastReplyDate takes DateModified, not the question's own LastReplyDate.
		adapterModel.setPatientId(model.getQuestionId());
		adapterModel.setHospitalId(model.getHospitalId());
		adapterModel.setPatientName(model.getUserName());
		adapterModel.setPatientTitle(model.getTitle());
		adapterModel.setSummary(model.getSummary());
		adapterModel.setPatientContent(model.getContent());
		adapterModel.setDoctorReplyDate(model.getLastReplyDate());
		adapterModel.setPatientReplyDate(model.getLastAppendDate());
		adapterModel.setLastReplyDate(model.getDateModified());
		adapterModel.setPatientImageUrl(Tools.GetImageUrl(
				app, model.getUserAvatarPath()));
		adapterModel.setPatientCount(model.getAnswerCount());
		adapterModel.setPatientDoctorName(model.getDoctorName());
		adapterModel.setPatientDoctorImagUrl(Tools.GetImageUrl(
				app, model.getDoctorImageUrl()));
		adapterModel.setPatientDoctorReply(model.getDoctorReplie());
		adapterModel.setPatientReplie(model.getPatientReplie());
		adapterModel.setRepliesList(model.getReplies());
		adapterModel.IsNew = model.getIsNewValue();
		return adapterModel;
	}

	/**
	 * Changes the caller's object and sets the user filter for the app type. With no logged-in
	 * user it returns 0 without querying.
	 */
	public int getNewCount(Question t) {
		int count = 0;
		if (app.userLogined != null) {
			if (t == null) {
				t = new Question();
			}
			t.IsNew = true;
			if (app.IsDoctorApp) {
				t.setDoctorUserId(app.userLogined.getUserId());
			} else {
				t.setPosterId(app.userLogined.getUserId());
			}
			count = this.GetCount(t);
		}
		return count;
	}

}
