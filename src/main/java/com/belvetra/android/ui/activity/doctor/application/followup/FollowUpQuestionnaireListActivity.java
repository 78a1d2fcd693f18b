/*
 * Turns the patient follow-up list into the doctor's version by switching its mode and detail
 * screen, appending local disease-questionnaire statistics after the parent's rows, and queuing
 * their fetch after the parent's task. Clicks and the title-bar button are intercepted first and
 * otherwise fall through to the parent.
 */
package com.belvetra.android.ui.activity.doctor.application.followup;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireStatistic;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.doctor.application.diseasequestionnaire.DiseaseQuestionnaireStatisticDetailActivity;
import com.belvetra.android.ui.activity.doctor.application.questionnaire.QuestionnaireInfoActivity;
import com.belvetra.android.ui.adapter.AdapterModel;

/**
 * 医生随访问卷列表：IsDoctor=1 的统计问卷，点击进入本包的 FollowUpQuestionnaireDetailActivity（统计图）；
 * 其后是疾病问卷统计（任务 1212），点击进入 DiseaseQuestionnaireStatisticDetailActivity（统计图）；
 * 标题栏右边进入问卷调查（QuestionnaireInfoActivity）。
 */
public class FollowUpQuestionnaireListActivity extends
		com.belvetra.android.ui.activity.patient.application.followup.FollowUpQuestionnaireListActivity {

	{
		// Instance initializer, run at construction before initView, so the parent's title and its
		// IsDoctor filter already see doctor mode.
		isDoctor = true;
		detailClass = FollowUpQuestionnaireDetailActivity.class;
	}

	@Override
	protected void initView() {
		super.initView();
		// Runs after super so the parent's label is replaced; Click below handles this button
		// before the parent can.
		editTV.setText("问卷调查");
	}

	@Override
	protected void initData() {
		super.initData();
		// Appended after super.initData has cleared and refilled list, so the statistics follow
		// the follow-up rows; the parent's footer decision was already made without them.
		list.addAll(app.diseaseQuestionnaireEntryServices.GetLocalList().getAdapterModelList());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void init() {
		super.init();
		// Task 1212 fetches the questionnaire statistics into the local table.
		Task task = new Task(Task.TASK_DISEASEQUESTIONNAIRESTATISTICS_LIST, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	protected void ItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		AdapterModel model = (AdapterModel) arg0.getItemAtPosition(arg2);
		// instanceof is false for a null object, so only statistic rows come here; follow-up rows
		// and the header's null go to the parent.
		if (model != null && model.getObject() instanceof DiseaseQuestionnaireStatistic) {
			this.intent = new Intent(this, DiseaseQuestionnaireStatisticDetailActivity.class);
			this.intent.putExtra("AdapterModel", model);
			startActivity(this.intent);
		} else {
			super.ItemClick(arg0, arg1, arg2, arg3);
		}
	}

	@Override
	public void Click(View v) {
		if (v.getId() == R.id.tv_edit) {
			startActivity(new Intent(this, QuestionnaireInfoActivity.class));
		} else {
			// Any other view, such as the back button, keeps the parent's handling.
			super.Click(v);
		}
	}
}
