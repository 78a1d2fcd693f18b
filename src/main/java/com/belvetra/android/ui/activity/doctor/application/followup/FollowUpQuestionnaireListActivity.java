package com.belvetra.android.ui.activity.doctor.application.followup;

/**
 * 医生随访问卷列表：IsDoctor=1 的统计问卷；点击进入本包的 FollowUpQuestionnaireDetailActivity（统计图）。
 */
public class FollowUpQuestionnaireListActivity extends
		com.belvetra.android.ui.activity.patient.application.followup.FollowUpQuestionnaireListActivity {

	{
		isDoctor = true;
		detailClass = FollowUpQuestionnaireDetailActivity.class;
	}
}
