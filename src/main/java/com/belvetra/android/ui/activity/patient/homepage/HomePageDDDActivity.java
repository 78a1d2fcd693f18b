/*
 * Shared list screen for one kind of hospital record. The constructor fixes the layout, side bar,
 * search hint, task id and detail screen. initView builds the adapter over the list field and
 * wires the search box to the adapter's filter. initData refills that same list from local
 * storage, so it relies on initView having already created adapter and searchEdt. init queues a
 * task with this activity attached, and a row tap opens detailClass with the tapped model.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belvetra.android.common.db.AbstractServices;
import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.DDDBaseAdapter;
import com.belvetra.android.ui.base.PullRefreshActivity;
import com.belvetra.android.ui.module.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院首页“科室”“医生”“疾病”三页（HomePageDepartment/Doctor/DiseasesNodeActivity）的共同部分：
 * 当前医院的全部科室（医生、疾病），重点的在最前，其余按首字母分组；可按名称搜索、按字母索引跳转、
 * 下拉刷新（任务 3/5/7），点击打开详情。子类给出布局、字母索引、搜索提示、任务号、详情页、适配器和查询。
 */
public abstract class HomePageDDDActivity<T extends BaseClass> extends PullRefreshActivity {

	private final int layoutId;
	private final int sideBarId;
	private final int searchHintId;
	private final int taskId;
	private final Class<? extends Activity> detailClass;
	private DDDBaseAdapter adapter;
	private List<AdapterModel> list = new ArrayList<AdapterModel>();
	private T search;
	private EditText searchEdt;
	private Button clearButton;

	protected HomePageDDDActivity(int layoutId, int sideBarId, int searchHintId, int taskId,
			Class<? extends Activity> detailClass) {
		this.layoutId = layoutId;
		this.sideBarId = sideBarId;
		this.searchHintId = searchHintId;
		this.taskId = taskId;
		this.detailClass = detailClass;
	}

	/** 本页列表的适配器 */
	protected abstract DDDBaseAdapter newAdapter(List<AdapterModel> list, ListView listView);

	/** 当前医院（hid）的查询，带本页的排序 */
	protected abstract T newSearch();

	/** 本页数据的本地服务 */
	protected abstract AbstractServices<T> services();

	@Override
	public DDDBaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void initView() {
		// The inherited layout field is set before the parent's initView runs.
		layout = layoutId;
		super.initView();
		// The adapter gets this very list object, so the in-place clear and addAll in initData
		// reach it without a new adapter.
		adapter = newAdapter(list, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		((SideBar) findViewById(sideBarId)).setListView(listView);
		clearButton = (Button) findViewById(R.id.button_clear);
		clearButton.setOnClickListener(this);
		searchEdt = (EditText) findViewById(R.id.search_edit);
		searchEdt.setHint(searchHintId);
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
				// INVISIBLE rather than GONE keeps the button's space, so the search box does not
				// shift as text appears.
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		search = newSearch();
		// The list is cleared and refilled rather than replaced, which keeps the reference the
		// adapter was built with.
		list.clear();
		list.addAll(services().GetLocalList(search).getAdapterModelList());
		// 过滤会把适配器的 list 换成过滤结果，重新装载后换回来再按搜索词过滤
		adapter.list = list;
		adapter.notifyDataSetChanged();
		// Reapplies the current search term after a reload, so a page refreshed while a search
		// term is in the box stays filtered.
		if (searchEdt.length() > 0) {
			adapter.getFilter().filter(searchEdt.getText().toString());
		}
		// 字母索引和搜索都需要完整列表，不分页
		mPullToRefreshView.setHideFooter();
	}

	@Override
	public void init() {
		super.init();
		// The request parameters in paras are flattened to one string for the task with this
		// subclass's task id.
		Task task = new Task(taskId, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	protected void ItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.ItemClick(parent, view, position, id);
		AdapterModel model = (AdapterModel) parent.getItemAtPosition(position);
		// A null item at the tapped position does nothing.
		if (model == null) {
			return;
		}
		Intent intent = new Intent(this, detailClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("AdapterModel", model);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		if (v.getId() == R.id.button_clear) {
			// Emptying the text triggers afterTextChanged, which filters with an empty string and
			// hides this button.
			searchEdt.setText("");
		}
	}

	@Override
	protected void ClearNewData() {
		// search is null until initData has run, so before the first load nothing is cleared and
		// isClearNewData stays unchanged.
		if (search != null) {
			services().ClearNewData(search);
			isClearNewData = true;
		}
	}
}
