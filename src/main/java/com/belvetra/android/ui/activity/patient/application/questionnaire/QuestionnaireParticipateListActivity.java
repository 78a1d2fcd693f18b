package com.belvetra.android.ui.activity.patient.application.questionnaire;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireParticipate;
import com.belvetra.android.common.db.model.Preferences.LocalConfig;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.QuestionnaireParticipateAdapter;
import com.belvetra.android.ui.base.PullRefreshActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病问卷调查列表：登录用户参与的问卷，按 QuestionnaireParticipateTopActivity 写入的
 * "QuestionnaireState"（是否已填写）筛选。
 */
public class QuestionnaireParticipateListActivity extends PullRefreshActivity {

	protected QuestionnaireParticipateAdapter adapter;
	protected List<AdapterModel> list = new ArrayList<AdapterModel>();
	private DiseaseQuestionnaireParticipate search = new DiseaseQuestionnaireParticipate();

	@Override
	public QuestionnaireParticipateAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_application_questionnaire_list;
		super.initView();
		// Embedded in QuestionnaireParticipateTopActivity, whose title bar is shown instead.
		if (getParent() != null) {
			findViewById(R.id.layout_top).setVisibility(View.GONE);
		}
		// The host commits the flag just before starting this tab, and each tab keeps its own
		// instance, so the flag is read once, when the view is built.
		search.setUserId(app.userLogined.getUserId());
		// If the flag was never written it reads false, so the tab lists unfilled questionnaires.
		search.setIsFill(getSharedPreferences(Tools.getName(LocalConfig.class), 0)
				.getBoolean("QuestionnaireState", false));
		// Newest participation first, with Id as the tie-breaker.
		search.setSqlOrder("JoinData Desc,Id");
		adapter = new QuestionnaireParticipateAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		list.clear();
		list.addAll(app.diseaseQuestionnaireParticipateServices.GetLocalList(search)
				.getAdapterModelList());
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
		// Task 1221 fetches the participation list into the local table.
		Task task = new Task(Task.TASK_QUESTIONNAIREPARTICIPATE_LIST, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	protected void ItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.ItemClick(arg0, arg1, arg2, arg3);
		// getItemAtPosition skips the pull-to-refresh header; the header itself gives null.
		AdapterModel model = (AdapterModel) arg0.getItemAtPosition(arg2);
		// A null model means the pull-to-refresh header was tapped, and nothing opens.
		if (model != null) {
			this.intent = new Intent(this, QuestionnaireParticipateDetailActivity.class);
			this.intent.putExtra("AdapterModel", model);
			startActivity(this.intent);
		}
	}

	@Override
	protected void ClearNewData() {
		// This uses the same search as the list, so only this user's questionnaires in this fill
		// state are cleared.
		app.diseaseQuestionnaireParticipateServices.ClearNewData(search);
		isClearNewData = true;
	}
}
