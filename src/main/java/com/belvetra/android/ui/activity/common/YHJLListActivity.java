/*
 * Lists questions from the local question store, scoped by the module given in the intent: a
 * department, doctor or disease id, or, for the default Question module, the logged-in user.
 * initView reads the extras and fills the shared search filter and moduleType, which initData,
 * init and ClearNewData all depend on afterwards. initData reads the matching local rows and may
 * split them by answer state. init queues a server task for the same scope. Resume reloads the
 * list only when the isNeedPull preference flag is set.
 */
package com.belvetra.android.ui.activity.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Preferences.LocalConfig;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.YHJLAdapter;
import com.belvetra.android.ui.base.PullRefreshActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 医患交流列表。Extras: "AdapterModel" and "ModuleType" (the department, doctor or disease whose
 * questions are listed, or the logged-in user for Question), and from YHJLTopActivity
 * "YHJLSTATE" (true: answered questions, false: not yet answered).
 */
public class YHJLListActivity extends PullRefreshActivity {

	protected YHJLAdapter adapter;
	protected List<AdapterModel> list = new ArrayList<AdapterModel>();
	private EnumClass.EnumModuleType moduleType;
	/**
	 * Filter shared by the local read in initData and by ClearNewData, so both act on the same
	 * rows; its fields are set once in initView.
	 */
	private Question search = new Question();

	@Override
	public YHJLAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_yhjl;
		super.initView();
		// Its id is used in the department, doctor and disease cases here and again in init; the
		// Question module never reads it.
		adapterModel = (AdapterModel) getIntent().getSerializableExtra("AdapterModel");
		// Without a ModuleType extra the screen falls back to the Question module, the user's own
		// questions.
		moduleType = EnumClass.EnumModuleType.getEnum(getIntent().getIntExtra("ModuleType",
				EnumClass.EnumModuleType.Question.value()));
		// Opened on its own from a department, doctor or disease page, the list shows its own
		// title and a back button; inside YHJLTopActivity the host shows them.
		View.OnClickListener back = null;
		switch (moduleType) {
		case Department:
			search.setDepartmentId(adapterModel.getId());
			back = new YHJLListFinishListener(this);
			break;
		case Doctor:
			search.setDoctorId(adapterModel.getId());
			back = new YHJLListFinishListener(this);
			break;
		case Disease:
			search.setDiseaseId(adapterModel.getId());
			back = new YHJLListFinishListener(this);
			break;
		default:
			// The doctor app lists the questions addressed to the logged-in doctor; the patient
			// app lists the ones this user posted.
			if (app.IsDoctorApp) {
				search.setDoctorUserId(app.userLogined.getUserId());
			} else {
				search.setPosterId(app.userLogined.getUserId());
			}
			break;
		}
		if (back != null) {
			findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
			titleTV.setText(R.string.yhjl);
			TextView backTV = (TextView) findViewById(R.id.tv_back);
			backTV.setVisibility(View.VISIBLE);
			backTV.setOnClickListener(back);
		}
		// Most recently modified first; Id decides between rows with the same time, so their order
		// is fixed.
		search.setSqlOrder("DateModified Desc,Id");
		adapter = new YHJLAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// hasExtra is checked separately because getBooleanExtra cannot tell a missing extra from
		// false; without YHJLSTATE every question is kept.
		boolean hasState = getIntent().hasExtra("YHJLSTATE");
		boolean answered = getIntent().getBooleanExtra("YHJLSTATE", false);
		list.clear();
		for (Question question : app.questionServices.GetLocalList(search).list) {
			// Example: YHJLSTATE=false keeps a question whose state is null or anything other than
			// hasAnswer or closing; YHJLSTATE=true keeps only those two states.
			if (!hasState || isAnswered(question) == answered) {
				list.add(app.questionServices.getAdapterModel(question));
			}
		}
		adapter.notifyDataSetChanged();
		// The pull-to-refresh footer is shown only when the base class's isNeedPage says there is
		// more to page in.
		if (isNeedPage()) {
			mPullToRefreshView.setShowFooter();
		} else {
			mPullToRefreshView.setHideFooter();
		}
	}

	/** 回答问题（YHJLAddAnswerActivity）后回到列表时重新读本地数据 */
	@Override
	protected void Resume() {
		super.Resume();
		// The flag is cleared before reloading, so later Resume calls do not reload again unless
		// something sets it anew.
		SharedPreferences config = getSharedPreferences(Tools.getName(LocalConfig.class), 0);
		if (config.getBoolean("isNeedPull", false)) {
			config.edit().putBoolean("isNeedPull", false).commit();
			initData();
		}
	}

	/** 已回答：医生已答复（或问题已关闭）；新问题和患者追问都算待回答 */
	private boolean isAnswered(Question question) {
		// The state may be null, so the null check must come first; comparing a null Integer with
		// an int value would unbox it and throw.
		Integer state = question.getQuestionStateId();
		return state != null && (state == EnumClass.EnumQuestionState.hasAnswer.value()
				|| state == EnumClass.EnumQuestionState.closing.value());
	}

	@Override
	public void init() {
		super.init();
		// The server parameters mirror the local filter for the three module cases; the Question
		// module adds no id parameter.
		switch (moduleType) {
		case Department:
			paras.add(new BasicNameValuePair("departmentId", "" + adapterModel.getId()));
			break;
		case Doctor:
			paras.add(new BasicNameValuePair("doctorId", "" + adapterModel.getId()));
			break;
		case Disease:
			paras.add(new BasicNameValuePair("diseaseId", "" + adapterModel.getId()));
			break;
		default:
			break;
		}
		// Task 9 lists a module's questions; for the user's own list the doctor gets the
		// questions sent to him (111) and the patient his own (109).
		int taskId = moduleType != EnumClass.EnumModuleType.Question ? 9 : app.IsDoctorApp ? 111 : 109;
		Task task = new Task(taskId, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	protected void ItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.ItemClick(arg0, arg1, arg2, arg3);
		// getItemAtPosition skips the pull-to-refresh header; the header itself gives null.
		AdapterModel question = (AdapterModel) arg0.getItemAtPosition(arg2);
		if (question != null) {
			this.intent = new Intent(this, YHJLDetailActivity.class);
			Bundle bundle = new Bundle();
			// The row is passed under the key yhjlDetail, not under the AdapterModel key that this
			// screen itself reads.
			bundle.putSerializable("yhjlDetail", question);
			this.intent.putExtras(bundle);
			startActivity(this.intent);
		}
	}

	@Override
	protected void ClearNewData() {
		// Clears the new-data marks for exactly the scope the list shows, then records in
		// isClearNewData that this was done.
		app.questionServices.ClearNewData(search);
		isClearNewData = true;
	}
}
