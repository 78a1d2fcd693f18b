/*
 * Lists the current hospital's doctors or departments in the hospital's own sort order and opens
 * the matching detail screen on tap. initView picks the mode from the intent and builds the
 * matching adapter. initData fills the shared list from the local table. init queues a background
 * task that carries this activity, so its completion comes back through refresh.
 */
package com.belvetra.android.ui.activity.baier.wantknow;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.homepage.DetailDepartmentActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDoctorActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.DDDBaseAdapter;
import com.belvetra.android.ui.adapter.DDDDepartmentsAdapter;
import com.belvetra.android.ui.adapter.DDDDoctorAdapter;
import com.belvetra.android.ui.base.PullRefreshActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我想了解：医生介绍（extra tag = "doctor"）或科室介绍（tag = "department"），
 * 按医院排序列出本院的医生或科室，点击进入详情。
 */
public class WantKnowDDActivity extends PullRefreshActivity {

	private boolean isDoctor;
	private DDDBaseAdapter adapter;
	private List<AdapterModel> list = new ArrayList<AdapterModel>();

	@Override
	public DDDBaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void initView() {
		// Any tag other than "doctor", including a missing one, selects department mode.
		isDoctor = "doctor".equals(getIntent().getStringExtra("tag"));
		layout = R.layout.activity_list_article;
		super.initView();
		titleTV.setText(isDoctor ? "医生介绍" : "科室介绍");
		TextView backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);
		// Rows keep the hospital's own order, so the letter catalog is not shown.
		adapter = isDoctor ? new DDDDoctorAdapter(this, list, listView, false)
				: new DDDDepartmentsAdapter(this, list, listView, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// The list is cleared first, so each call replaces the rows instead of appending to them.
		list.clear();
		if (isDoctor) {
			Doctor search = new Doctor().setHospitalId(hid);
			// Doctors sort by their order within the department; Id breaks ties, so rows with
			// equal sort values keep a fixed order.
			search.setSqlOrder("SortingInDepartment ASC,Id");
			list.addAll(app.doctorServices.GetLocalList(search).getAdapterModelList());
		} else {
			Department search = new Department().setHospitalId(hid);
			// Departments sort by SortIndex, then by BranchIndex, and finally by Id as the
			// tie-breaker.
			search.setSqlOrder("SortIndex ASC ,BranchIndex ASC ,Id");
			list.addAll(app.departmentServices.GetLocalList(search).getAdapterModelList());
		}
		adapter.notifyDataSetChanged();
		mPullToRefreshView.setHideFooter();
	}

	@Override
	public void init() {
		super.init();
		// Task 5 (doctors) or 3 (departments) updates the local table; refresh shows the result.
		Task task = new Task(isDoctor ? 5 : 3, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	protected void ItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.ItemClick(parent, view, position, id);
		// getItemAtPosition skips the pull-to-refresh header; the header itself gives null.
		AdapterModel model = (AdapterModel) parent.getItemAtPosition(position);
		if (model != null) {
			// The whole AdapterModel is passed to the detail screen as a Serializable extra under
			// the key "AdapterModel".
			this.intent = new Intent(this, isDoctor ? DetailDoctorActivity.class : DetailDepartmentActivity.class);
			this.intent.putExtra("AdapterModel", model);
			startActivity(this.intent);
		}
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		if (v.getId() == R.id.tv_back) {
			finish();
		}
	}
}
