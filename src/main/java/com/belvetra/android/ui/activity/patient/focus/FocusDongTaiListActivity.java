/*
 * Lists dynamic items for one followed contact, or for all mutual follows when no AdapterModel is
 * given, from the local database and requests fresh data from the server. initData builds a single
 * MutualDynamic filter, loads matching rows into the adapter and toggles the paging footer. init
 * sends the same filter as parameters in a TASK_MUTUALDYNAMIC_LIST task. Taps open the article or
 * question detail, chosen by the item's operation type. Each resume resets the unread count for
 * the contact, or for all contacts when none is selected.
 */
package com.belvetra.android.ui.activity.patient.focus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.MutualDynamic;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.YHJLDetailActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailArticleActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.AttentionAdapter;
import com.belvetra.android.ui.base.PullRefreshActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ClassName : FocusDongTaiListActivity Function: 患者动态列表
 */
@IsLogin
public class FocusDongTaiListActivity extends PullRefreshActivity {
	protected AttentionAdapter adapter;

	/**
	 * Backing list given to AttentionAdapter; ItemClick indexes it by list position minus one.
	 */
	protected List<AdapterModel> list = new ArrayList<AdapterModel>();
	protected List<MutualDynamic> remoteList;
	private MutualAttention mutualAttention;
	/**
	 * Id of the other party in the attention, picked in initData and reused by init.
	 */
	private Integer PassiveUserId;
	/**
	 * Query template filled in initData and reused by ClearNewData, so both act on the same rows.
	 */
	MutualDynamic search = new MutualDynamic();

	@Override
	public AttentionAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void Resume() {
		super.Resume();
		
		if (mutualAttention != null) {
			
			mutualAttention.setMutualDynamicCount(0);

			app.mutualAttentionServices.Update(mutualAttention);

		} else {
			
			app.mutualAttentionServices.clearMutualDynamicCount(null);
		}

	}

	@Override
	protected void Create() {
		// paras is created before super.Create(), so it exists before the inherited create steps
		// run; init() appends to it later.
		paras = new ArrayList<NameValuePair>();
		super.Create();
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_focus_dongtai_list;
		super.initView();
		adapter = new AttentionAdapter(this, list,listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		adapterModel = (AdapterModel) getIntent().getSerializableExtra(
				"AdapterModel");
		
		if (adapterModel != null) {
			mutualAttention = app.mutualAttentionServices
					.GetLocal(adapterModel.getId());

			// Picks the other party: the initiator when the logged-in user is not the initiator,
			// otherwise the passive user.
			PassiveUserId = (!mutualAttention.getInitiativeUserId().equals(app.userLogined
					.getUserId())) ? mutualAttention.getInitiativeUserId()
					: mutualAttention.getPassiveUserId();

			// A null flag counts as false. When the flag is true, rows are filtered by the system
			// object id; otherwise they are filtered by the other party's user id.
			if (mutualAttention.getIsMutualSystemObject() != null&& mutualAttention.getIsMutualSystemObject()) {
				search.setMutualSystemObjectId(mutualAttention.getMutualSystemObjectId());

			} else {
				search.setUserId(PassiveUserId);

			}

		} else {

			// Without a model, this keeps dynamics whose MutualSystemObjectId belongs to an
			// attention that the logged-in user initiated and that has IsMutualAttention = 1.
			search.setSqlWhere("MutualSystemObjectId in  (SELECT MutualSystemObjectId "
					+ "FROM MutualAttention " + " WHERE InitiativeUserId = "+ app.userLogined.getUserId() + " And IsMutualAttention = 1)");
		}
		// IsTop rows come first, then higher MutualDynamicId, with ID breaking ties.
		search.setSqlOrder("IsTop Desc,MutualDynamicId Desc,ID");
		// The adapter is cleared before refilling, so repeated initData calls do not duplicate
		// rows.
		adapter.list.clear();
		
		adapter.list.addAll(app.mutualDynamicServices.GetLocalList(search)
				.getAdapterModelList());
		adapter.notifyDataSetChanged();
		if (isNeedPage()) {
			mPullToRefreshView.setShowFooter();
		} else {
			mPullToRefreshView.setHideFooter();
		}
	};
	@Override
	public void init() {
		super.init();
		// This mirrors initData's branching for the server request; with no model, no filter
		// parameter is added.
		if (adapterModel != null) {
			if (mutualAttention.getIsMutualSystemObject() != null&& mutualAttention.getIsMutualSystemObject()) {
				paras.add(new BasicNameValuePair("mutualSystemObjectId",""+ mutualAttention.getMutualSystemObjectId()));

			} else {
				paras.add(new BasicNameValuePair("userid", "" + PassiveUserId));
			}
		}
		// Tools.ToString turns paras into the task's argument, and task.activity links the task to
		// this screen.
		Task task = new Task(Task.TASK_MUTUALDYNAMIC_LIST,
				Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}
	
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		

	}
	@Override
	protected void ItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.ItemClick(arg0, arg1, arg2, arg3);
		
		Bundle bundle = new Bundle();
		switch (list.get(arg2 - 1).getMutualOperationTypeId()) {

		// 文章
		case 11:
			
			Article article = app.articleServices.GetLocal(list.get(arg2 -1).getHospitalId(),list.get(arg2 - 1).getMainObjectId().intValue());
			AdapterModel articleAdapterModel;
			// When the article is not stored locally, the detail screen gets a bare AdapterModel
			// that carries only the main object id.
			if(article == null)
			{
				articleAdapterModel = new AdapterModel();
				articleAdapterModel.setId(list.get(arg2 - 1).getMainObjectId());
				
			}
			else {
				articleAdapterModel = app.articleServices.getAdapterModel(article);
					
			}
			this.intent = new Intent();
			this.intent.setClass(this, DetailArticleActivity.class);
			
			bundle.putSerializable("AdapterModel", articleAdapterModel);
			bundle.putString("FROM", "dongtailist");
			bundle.putInt("ModuleType", EnumClass.EnumModuleType.Article.value());
			this.intent.putExtras(bundle);
			startActivity(this.intent);
			break;
			
		// 问题
		case 21:
			
			Question question = app.questionServices.GetLocal(list.get(arg2 -1).getHospitalId(),list.get(arg2 - 1).getMainObjectId().intValue());
			
			AdapterModel questionAdapterModel;
			if(question == null)
			{
				questionAdapterModel = new AdapterModel();
				questionAdapterModel.setId(list.get(arg2 - 1).getMainObjectId());
				
			}
			else {
				questionAdapterModel = app.questionServices.getAdapterModel(question);
			}
			
			this.intent = new Intent();
			
			this.intent.setClass(this, YHJLDetailActivity.class);
				
			// The question detail reads its model under "yhjlDetail" rather than "AdapterModel".
			bundle.putSerializable("yhjlDetail", questionAdapterModel);
			this.intent.putExtras(bundle);
			
			startActivity(this.intent);
			break;
		}
		
	}
	
	@Override
	protected void ClearNewData() {
		app.mutualDynamicServices.ClearNewData(search);
		app.mutualDynamicServices.SyncExtraData();
		isClearNewData = true;
	}

}
