/*
 * Reads follow-up questionnaires from the local store, keeps those whose IsDoctor flag matches
 * isDoctor, and shows them in a pull-to-refresh list. init queues the server task that fills the
 * local table. The protected fields let a subclass change the mode, the detail screen and the
 * right-hand button, and append rows. A clicked row is passed to detailClass; the back button
 * finishes this screen.
 */
package com.belvetra.android.ui.activity.patient.application.followup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.FollowUpQuestionnaire;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.application.questionnaire.QuestionnaireParticipateTopActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.FollowUpQuestionnaireAdapter;
import com.belvetra.android.ui.base.PullRefreshActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访问卷列表（患者的随访问卷，IsDoctor 为 0 或空）；点击进入问卷填写，标题栏右边进入疾病问卷调查。
 * The doctor app's statistics list is a subclass that sets isDoctor and its own detail screen.
 */
public class FollowUpQuestionnaireListActivity extends PullRefreshActivity {

	/** true: 医生随访问卷（IsDoctor=1） */
	protected boolean isDoctor = false;
	/**
	 * The Activity started for a clicked row; a subclass can replace it at construction.
	 */
	protected Class<? extends Activity> detailClass = FollowUpQuestionnaireDetailActivity.class;

	protected FollowUpQuestionnaireAdapter adapter;
	protected TextView editTV;
	protected List<AdapterModel> list = new ArrayList<AdapterModel>();

	@Override
	public FollowUpQuestionnaireAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_application_questionnaire_list;
		super.initView();
		// isDoctor is read here, so a subclass must set it before initView, for example in an
		// instance initializer.
		titleTV.setText(isDoctor ? "医生随访问卷" : "随访问卷");
		TextView backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);
		// 标题栏右边进入疾病问卷调查（患者的另一类问卷）；医生的列表在这里改为进入问卷调查
		editTV = (TextView) findViewById(R.id.tv_edit);
		editTV.setText("疾病问卷");
		editTV.setVisibility(View.VISIBLE);
		editTV.setOnClickListener(this);
		adapter = new FollowUpQuestionnaireAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		list.clear();
		// IsDoctor 0 cannot be searched for (the service only filters values above 0), so the
		// split is made here.
		for (FollowUpQuestionnaire questionnaire : app.followUpQuestionnaireService.GetLocalList().list) {
			// IsGreaterThanZero turns the flag into a boolean: for example IsDoctor 1 is listed
			// only in doctor mode and IsDoctor 0 only in patient mode.
			if (Tools.IsGreaterThanZero(questionnaire.getIsDoctor()) == isDoctor) {
				list.add(app.followUpQuestionnaireService.getAdapterModel(questionnaire));
			}
		}
		adapter.notifyDataSetChanged();
		if (isNeedPage()) {
			mPullToRefreshView.setShowFooter();
		} else {
			mPullToRefreshView.setHideFooter();
		}
	}

	@Override
	public void init() {
		super.init();
		// Task 141 fetches the questionnaires into the local table.
		Task task = new Task(Task.TASK_FOLLOWUP_QUESTIONNAIRE_LIST, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	protected void ItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The base handling runs first on every click, including one on the header.
		super.ItemClick(arg0, arg1, arg2, arg3);
		// getItemAtPosition skips the pull-to-refresh header; the header itself gives null.
		AdapterModel model = (AdapterModel) arg0.getItemAtPosition(arg2);
		if (model != null) {
			this.intent = new Intent(this, detailClass);
			// Passed under the AdapterModel key, the same key the doctor subclass uses for its
			// statistic rows.
			this.intent.putExtra("AdapterModel", model);
			startActivity(this.intent);
		}
	}

	@Override
	public void Click(View v) {
		// super.Click runs first, so the base class also handles both buttons before the checks
		// below.
		super.Click(v);
		if (v.getId() == R.id.tv_back) {
			finish();
		} else if (v.getId() == R.id.tv_edit) {
			startActivity(new Intent(this, QuestionnaireParticipateTopActivity.class));
		}
	}
}
