/*
 * Shows the user's attention relations from the local store, picking the subset by the configured
 * attention type, sorting it by first letter and binding a side bar to the list. Every Resume
 * rereads local data, and only the first one queues the four server tasks. refresh syncs cancel
 * state and dialogue counts before reloading. ClearNewData clears new marks where the user is
 * either party.
 */
package com.belvetra.android.ui.activity.patient.focus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.dal.MutualAttentionServices;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.util.SortUtil;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.FocusAdapter;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表（“关注”页）：按筛选设置 LocalConfig.doctorAttentionTypeID 显示
 * 我关注的（131）、关注我的（132）或全部（133），按首字母分组。
 * 点击行进入 FocusDetailTopActivity（相互关注时打开对话），行上的“动态”按钮由适配器处理。
 */
@IsLogin
public class FocusFocusListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView noDataTV;
	private FocusAdapter adapter;
	private List<AdapterModel> list = new ArrayList<AdapterModel>();
	/** 第一次显示时向服务器取一次关注数据 */
	private boolean isFirstShow = true;

	@Override
	protected void initView() {
		layout = R.layout.activity_focus_focus_list;
		super.initView();
		listView = (ListView) findViewById(R.id.focus_lv);
		noDataTV = (TextView) findViewById(R.id.no_data_tv);
		adapter = new FocusAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		((SideBar) findViewById(R.id.focus_sideBar)).setListView(listView);
	}

	/**
	 * 页面一直留在关注Tab里，筛选设置可能在别的页面改过，所以每次显示都重新读
	 */
	@Override
	protected void Resume() {
		super.Resume();
		// Loaded on every Resume before the first-time fetch, so cached local rows show without
		// waiting for the server.
		loadList();
		if (isFirstShow) {
			// Cleared before init, so later Resume calls only reload local data.
			isFirstShow = false;
			init();
		}
	}

	private void loadList() {
		MutualAttentionServices services;
		switch (app.LocalConfig.getDoctorAttentionTypeID()) {
		case 131:
			services = app.mutualAttentionServices.getLocalMyAttention();
			break;
		case 132:
			services = app.mutualAttentionServices.getLocalAttentionMy();
			break;
		// Any other value, including 133 for all, reads every relation.
		default:
			services = app.mutualAttentionServices.getLocalAllAttention();
			break;
		}
		list.clear();
		list.addAll(SortUtil.anyProperSort(services.getAdapterModelList(), "FirstLetter", true));
		// The adapter's list field is set again to the same object, so the adapter reads the
		// refilled rows.
		adapter.list = list;
		adapter.notifyDataSetChanged();
		noDataTV.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 从服务器获取我关注的（101）、关注我的（103）、对话（105）和动态（107）
	 */
	@Override
	public void init() {
		super.init();
		int[] taskIds = { 101, 103, 105, 107 };
		for (int taskId : taskIds) {
			Task task = new Task(taskId, Tools.ToString(paras));
			task.activity = this;
			TaskServiceManager.newTask(task);
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// 服务器端取消的关注和未读对话数同步到本地后再显示
		app.mutualAttentionServices.SyncCancelState();
		app.mutualAttentionServices.SyncMutualDialogueCount();
		loadList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Failures here, such as a row that is not an AdapterModel, go to DealException
			// instead of crashing the click.
			AdapterModel model = (AdapterModel) parent.getItemAtPosition(position);
			Intent intent = new Intent(this, FocusDetailTopActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("AdapterModel", model);
			// FROM 不是 "FocusAdapter" 时详情页打开对话
			bundle.putString("FROM", "FocusFocusListActivity");
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	protected void ClearNewData() {
		// Without a logged-in user nothing is cleared and isClearNewData is left unchanged.
		if (app.userLogined == null) {
			return;
		}
		MutualAttention search = new MutualAttention();
		search.setPassiveUserId(app.userLogined.getUserId());
		app.mutualAttentionServices.ClearNewData(search);
		// A new search object is made, so the passive-user id from the first clear does not also
		// filter the second.
		search = new MutualAttention();
		search.setInitiativeUserId(app.userLogined.getUserId());
		app.mutualAttentionServices.ClearNewData(search);
		isClearNewData = true;
	}
}
