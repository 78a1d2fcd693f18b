/*
 * Shows the doctor's patient relations from the local mutual-attention store, choosing the subset
 * by the configured attention type and sorting it by first letter. The first Resume queues the
 * server fetch once. refresh syncs cancel state and dialogue counts before reloading, while
 * checkNewNotice only rereads local data. Each Resume can also forward a notification's pending
 * chat from the host tab's intent.
 */
package com.belvetra.android.ui.activity.doctor;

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
import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.common.util.SortUtil;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.ChatActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.DoctorAttentionMeAdapter;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生端“患者管理”Tab：关注医生的患者和医生关注的患者，按首字母分组，
 * 行上可关注/取消关注（适配器处理），点击行进入与该患者的对话。
 * 显示哪些人由 LocalConfig.doctorAttentionTypeID 决定：131 我关注的，132 关注我的，其他为全部。
 * 新消息通知打开本页时，外层 Tab 页的 Intent 带有 MutualAttentionId，直接打开那个对话。
 */
@IsLogin
@IsShowExitAlert
public class DoctorMainPatientActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView noDataTV;
	private DoctorAttentionMeAdapter adapter;
	private List<AdapterModel> list = new ArrayList<AdapterModel>();
	/** 第一次显示时向服务器取一次关注数据 */
	private boolean isFirstShow = true;

	@Override
	protected void initView() {
		layout = R.layout.activity_doctor_main_patient;
		super.initView();
		listView = (ListView) findViewById(R.id.focus_lv);
		noDataTV = (TextView) findViewById(R.id.no_data_tv);
		adapter = new DoctorAttentionMeAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Tab 页一直存在，首页可能改过显示类型，所以每次显示都重新读（super.Resume 调 checkNewNotice）
	 */
	@Override
	protected void Resume() {
		// super.Resume already reloads the list through checkNewNotice, so local rows are on
		// screen before the first fetch is queued below.
		super.Resume();
		if (isFirstShow) {
			// Cleared before init, so later Resume calls never queue the fetch again; new server
			// data arrives through refresh and checkNewNotice.
			isFirstShow = false;
			init();
		}
		openNotifiedChat();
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
		default:
			services = app.mutualAttentionServices.getLocalAllAttention();
			break;
		}
		// list is cleared and refilled in place and then handed to the adapter again, so the
		// adapter and this field refer to the same list object.
		list.clear();
		list.addAll(SortUtil.anyProperSort(services.getAdapterModelList(), "FirstLetter", true));
		adapter.list = list;
		adapter.notifyDataSetChanged();
		// The empty-state text shows only when the chosen subset has no rows.
		noDataTV.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 通知带来的 MutualAttentionId 只用一次，用完从外层 Intent 中删掉
	 */
	private void openNotifiedChat() {
		// getParent is null when this activity is not hosted in a tab container; then there is no
		// outer intent to read.
		if (getParent() == null) {
			return;
		}
		Intent parentIntent = getParent().getIntent();
		// 0 is the default when the extra is absent, and only positive ids open a chat.
		int mutualAttentionId = parentIntent.getIntExtra("MutualAttentionId", 0);
		if (mutualAttentionId > 0) {
			// The extra is removed before starting the chat, so later Resume calls, including the
			// one when returning from the chat, do not open it again.
			parentIntent.removeExtra("MutualAttentionId");
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("MutualAttentionId", mutualAttentionId);
			intent.putExtra("FROM", "DoctorMainPatientActivity");
			startActivity(intent);
		}
	}

	/**
	 * 从服务器获取我关注的（101）、关注我的（103）和对话（105）
	 */
	@Override
	public void init() {
		super.init();
		int[] taskIds = { 101, 103, 105 };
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

	/**
	 * 每次显示时，以及后台同步（101、103、105）存下新数据后广播到本页时，重新读列表
	 */
	@Override
	protected void checkNewNotice() {
		loadList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Any failure here, such as a row that is not an AdapterModel, goes to DealException
			// instead of crashing the click.
			AdapterModel model = (AdapterModel) parent.getItemAtPosition(position);
			Intent intent = new Intent(this, ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("AdapterModel", model);
			// The same FROM value that openNotifiedChat sends, so ChatActivity sees one origin
			// from both paths.
			bundle.putString("FROM", "DoctorMainPatientActivity");
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	protected void ClearNewData() {
		// With no logged-in user there is no id to scope the clear, so nothing is cleared and
		// isClearNewData stays as it was.
		if (app.userLogined == null) {
			return;
		}
		MutualAttention search = new MutualAttention();
		search.setPassiveUserId(app.userLogined.getUserId());
		app.mutualAttentionServices.ClearNewData(search);
		// A new search object is made, so the passive-user id from the first clear does not also
		// filter this second clear for the initiative side.
		search = new MutualAttention();
		search.setInitiativeUserId(app.userLogined.getUserId());
		app.mutualAttentionServices.ClearNewData(search);
		isClearNewData = true;
	}
}
