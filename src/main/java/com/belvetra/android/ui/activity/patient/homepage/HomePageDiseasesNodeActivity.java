package com.belvetra.android.ui.activity.patient.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.DDDDiseasesAdapter;
import com.belvetra.android.ui.module.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院首页“疾病”页：当前医院的全部疾病，医疗特色在最前，其余按首字母分组；
 * 可按名称搜索、按字母索引跳转、下拉刷新（任务 7），点击打开疾病详情。
 */
public class HomePageDiseasesNodeActivity extends HomePageDDDActivity {

	private DDDDiseasesAdapter adapter;
	private List<AdapterModel> list = new ArrayList<AdapterModel>();
	private Disease search;
	private EditText searchEdt;
	private Button clearButton;

	@Override
	public DDDDiseasesAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_homepage_diseases;
		super.initView();
		adapter = new DDDDiseasesAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		((SideBar) findViewById(R.id.diseases_sideBar)).setListView(listView);
		clearButton = (Button) findViewById(R.id.button_clear);
		clearButton.setOnClickListener(this);
		searchEdt = (EditText) findViewById(R.id.search_edit);
		searchEdt.setHint(R.string.main_ct_searchtext_disease);
		searchEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 过滤器要求 String
				adapter.getFilter().filter(s.toString());
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		search = new Disease().setHospitalId(hid);
		// 医疗特色（分组“.”）在前，其余按首字母，适配器按相邻行的分组显示目录
		search.setSqlOrder("IFNULL(IsTop,0) Desc,FirstLetter Asc,Id");
		list.clear();
		list.addAll(app.diseaseServices.GetLocalList(search).getAdapterModelList());
		// 过滤会把适配器的 list 换成过滤结果，重新装载后换回来再按搜索词过滤
		adapter.list = list;
		adapter.notifyDataSetChanged();
		if (searchEdt.length() > 0) {
			adapter.getFilter().filter(searchEdt.getText().toString());
		}
		// 字母索引和搜索都需要完整列表，不分页
		mPullToRefreshView.setHideFooter();
	}

	@Override
	public void init() {
		super.init();
		Task task = new Task(7, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	protected void ItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.ItemClick(parent, view, position, id);
		AdapterModel model = (AdapterModel) parent.getItemAtPosition(position);
		if (model == null) {
			return;
		}
		Intent intent = new Intent(this, DetailDiseaseActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("AdapterModel", model);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		if (v.getId() == R.id.button_clear) {
			searchEdt.setText("");
		}
	}

	@Override
	protected void ClearNewData() {
		if (search != null) {
			app.diseaseServices.ClearNewData(search);
			isClearNewData = true;
		}
	}
}
