/*
 * Shows the enabled applications as a grid, with a badge for new items, and opens the matching
 * screen when a cell is tapped. On each resume it reloads the application records from local
 * storage. If none are stored, it shows a progress dialog and queues a list task through
 * TaskServiceManager, and refresh later receives the records. initViews turns each record into one
 * grid row, and ItemClick reads the record at the tapped position, so mobileApplicationUses and
 * the adapter's rows must stay in the same order. ApplicationAdapter shares its list with the
 * SimpleAdapter it extends, so rows added through its data field are what the grid binds.
 */
package com.belvetra.android.ui.activity.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.FollowUpQuestionnaire;
import com.belvetra.android.common.db.model.MobileApplicationUse;
import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.YHJLTopActivity;
import com.belvetra.android.ui.activity.doctor.application.notice.DoctorApplicationNoticeListActivity;
import com.belvetra.android.ui.activity.patient.application.calendar.CalendarActivity;
import com.belvetra.android.ui.activity.patient.application.followup.FollowUpQuestionnaireListActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusWantToKnowListActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用列表页面
 * 
 */
@IsShowExitAlert
public class MainApplicationActivity extends BaseActivity {
	
	/**
	 * 应用表格
	 */
	protected GridView applicationGV;
	
	/**
	 * 适配器
	 */
	protected ApplicationAdapter adapter;
	
	/**
	 * Enabled application records for the current user; ItemClick indexes this list with the grid
	 * position, so its order must match the rows built from it.
	 */
	protected List<MobileApplicationUse> mobileApplicationUses=new ArrayList<MobileApplicationUse>();
	
	/**
	 * 图标加载数据源
	 */
	protected List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
	/**
	 * Activity之间调转
	 */
	protected Intent intent=new Intent();

	@Override
	public void initView() {
		// Set before the superclass call so the layout id is already in place when that call runs.
		layout=R.layout.activity_main_application;
		super.initView();
		
		applicationGV=(GridView)findViewById(R.id.application_gv);
		list = new ArrayList<HashMap<String, Object>>();
		// The same list object is handed to SimpleAdapter and kept as adapter.data, so clearing or
		// adding through adapter.data changes what the grid shows after notifyDataSetChanged. Each
		// key in the from array binds to the view id at the same index: an Integer under ItemImage
		// is shown as an image resource, and the other two values are shown as text.
		adapter=new ApplicationAdapter(this, list,
				R.layout.grid_item_application, new String[] { "ItemImage", "ItemText", "focus_commut_tv"  },
				new int[] {R.id.ItemImage,R.id.ItemText, R.id.focus_commut_tv  });
		
		
		
		applicationGV.setAdapter(adapter);
		applicationGV.setOnItemClickListener(new ItemClickListener());
	}
	
	@Override
	public void initData() {
		adapter.data.clear();
		
		
		super.initData();
	}
	
	@Override
	protected void ResumeAfter() {
		// Cleared first so that a second resume rebuilds the rows from scratch instead of
		// appending another copy of every application.
		adapter.data.clear();
		super.ResumeAfter();		
		
		// Query template: only enabled records, and only those for the current user id when logged
		// in; without login no user filter is set.
		MobileApplicationUse currentApplicationUse=new MobileApplicationUse();
		currentApplicationUse.setIsEnable(true);
		if(app.LocalConfig.getIsLogin()) currentApplicationUse.setUserId(app.LocalConfig.getUserId());
		
		mobileApplicationUses = app.mobileApplicationUseServices.GetLocalList(currentApplicationUse).list;
		// With local records the grid is built now; otherwise it stays empty until the queued task
		// calls refresh with the records.
		if(mobileApplicationUses.size()>0)
		{
			initViews();
		}
		else
		{
			//初始化加载对话框
			customProgressDialog = new CustomProgressDialog(this, "初始化应用中，请稍后。");
			// This dialog is dismissed in refresh once the list task started by init() returns.
			customProgressDialog.show();
			init();
		}
	}
	
	/**
	 * Appends one row per record whose item id maps to one of the six cases, with a badge value
	 * that is either a new-item count or "0", which getView hides. Rows line up with
	 * mobileApplicationUses only while every record maps to a case, because ItemClick uses the
	 * same index for both.
	 */
	public void initViews()
	{
		for
		(
			MobileApplicationUse mobileApplicationUse
			: 
			mobileApplicationUses
		)
		{
			switch (EnumClass.EnumApplicationUse.getEnum(mobileApplicationUse.getMobileApplicationItemId())) {
			case 医患交流:
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.application_jiaoliu);
				map.put("ItemText", "医患交流");
				map.put("focus_commut_tv", app.questionServices.getNewCount(null));
				adapter.data.add(map);
				break;
			}
				
			case 我想了解:
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.homepage_new_notice);
				map.put("ItemText", "我想了解");
				// The 我想了解, 记一下 and 随访问卷 rows all show the follow-up questionnaire service's new
				// count.
				map.put("focus_commut_tv", app.followUpQuestionnaireService.getNewCount(null));
				adapter.data.add(map);
				break;
			}
			case 记一下:
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.homepage_new_chuzhen);
				map.put("ItemText", "记一下");
				map.put("focus_commut_tv", app.followUpQuestionnaireService.getNewCount(null));
				adapter.data.add(map);
				break;
			}				
			case 随访问卷:
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.application_gonggao);
				map.put("ItemText", "随访问卷");
				map.put("focus_commut_tv", app.followUpQuestionnaireService.getNewCount(null));
				adapter.data.add(map);
				break;
			}
				
			case 医生随访问卷:
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.homepage_new_chuzhen);
				map.put("ItemText", "随访问卷");
				// Doctor rows carry "0", so getView never shows their badge.
				map.put("focus_commut_tv", "0");
				adapter.data.add(map);
				break;
			}
				
			case 医生发公告:
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage", R.drawable.application_gonggao);
				map.put("ItemText", "公告管理");
				map.put("focus_commut_tv", "0");
				adapter.data.add(map);
				break;
			}
				
			}
		}
		// Redraws the grid from the rows just appended to the shared list.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void init() {
		
		super.init();
		
		
		
		paras.clear();		
		// The parameters are cleared before being serialized with Tools.ToString, so this list
		// request carries no values left over from an earlier task.
		Task task = new Task(Task.TASK_MOBILEAPPLICATIONUSE_LIST, Tools.ToString(paras));
		task.activity=this;
		TaskServiceManager.newTask(task);
		
	}
	@Override
	public void refresh(Object... param) {
		
		super.refresh(param);
		// param[1] is read as the finished Task and param[0] as its result list; only the
		// application list task is handled here.
		Task task = (Task) param[1];
		switch (task.getTaskID()) {
		
		
		
		case Task.TASK_MOBILEAPPLICATIONUSE_LIST:
			mobileApplicationUses=(List<MobileApplicationUse>)param[0];
			customProgressDialog.dismiss();
			// An empty result leaves the grid empty and shows a notice instead.
			if(mobileApplicationUses.size()>0) initViews();
			else Notification("暂无开通任何应用。");
			break;
		}
	}
	@Override
	public void checkNewNotice() {
		
		super.checkNewNotice();
	}
	
	/**
	 * Without login, every tap opens the login screen with FROM set to this activity's name and
	 * request code 4. With login, the record at the tapped position decides which screen opens.
	 */
	public void ItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(IsLogin())
		{
			switch (EnumClass.EnumApplicationUse.getEnum(mobileApplicationUses.get(position).getMobileApplicationItemId())) {
			case 医患交流:
			{
				// Uses the tapped row's ItemText as the title, then opens YHJLTopActivity with the
				// logged-in user's adapter model and the Question module type.
				setTitle((String)((HashMap<String,Object>)parent.getItemAtPosition(position)).get("ItemText"));//获得选中项的HashMap对象 
				intent.setClass(this,YHJLTopActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("AdapterModel", app.userServices.getAdapterModel(app.userLogined));
				bundle.putInt("ModuleType", EnumClass.EnumModuleType.Question.value());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			
			case 我想了解:
				intent = new Intent(this, FocusWantToKnowListActivity.class);
				startActivity(intent);
				break;
			
			case 记一下:{
				intent.setClass(this, CalendarActivity.class);
				startActivity(intent);				
				break;
			}
				
				case 随访问卷:{
					// Builds a fixed patient questionnaire record (id 0, isDoctor 0) for the
					// current user. If the local lookup with it as template finds nothing, the
					// record is passed to SynchronyData2DB before the list opens.
					FollowUpQuestionnaire search=new FollowUpQuestionnaire();
					search.setFollowUpQuestionnaireId(0);
					search.setTitle("肝癌随访调查表");
					search.setRemark("肝癌随访调查表");
					search.setFollowUpQuestionnaireParticipateId(app.LocalConfig.getUserId());
					search.setIsNew(true);
					search.setIsDoctor(0);
					List<FollowUpQuestionnaire> records=app.followUpQuestionnaireService.GetLocalList(search).list;
					if(records.size()<=0) app.followUpQuestionnaireService.SynchronyData2DB(search);
					intent= new Intent(this, FollowUpQuestionnaireListActivity.class);
					startActivity(intent);
					break;
				}
					
			
			case 医生随访问卷:{
				
				// Seeds the four doctor questionnaire records (ids 1 to 4, isDoctor 1) only when
				// at most one local questionnaire exists. For example, with exactly one stored
				// record the size is 1 and seeding still happens; with two or more it is skipped.
				if(app.followUpQuestionnaireService.GetLocalList().list.size()<=1)
				{
					List<FollowUpQuestionnaire> questionnaires=new ArrayList<FollowUpQuestionnaire>();
					
					FollowUpQuestionnaire transplantQuestionnaire=new FollowUpQuestionnaire();
					transplantQuestionnaire.setFollowUpQuestionnaireId(1);
					transplantQuestionnaire.setTitle("肝移植例数年度分布");
					transplantQuestionnaire.setRemark("2011-05-28至2013-08-23 共10份");
					transplantQuestionnaire.setFollowUpQuestionnaireParticipateId(app.LocalConfig.getUserId());
					transplantQuestionnaire.setIsNew(true);
					transplantQuestionnaire.setIsDoctor(1);
					
					FollowUpQuestionnaire childPughQuestionnaire=new FollowUpQuestionnaire();
					childPughQuestionnaire.setFollowUpQuestionnaireId(2);
					childPughQuestionnaire.setTitle("肝功能Child-Pugh分级统计");
					childPughQuestionnaire.setRemark("2011-05-28至2013-10-16 共11份");
					childPughQuestionnaire.setFollowUpQuestionnaireParticipateId(app.LocalConfig.getUserId());
					childPughQuestionnaire.setIsNew(true);
					childPughQuestionnaire.setIsDoctor(1);
					
					FollowUpQuestionnaire hepatitisQuestionnaire=new FollowUpQuestionnaire();
					hepatitisQuestionnaire.setFollowUpQuestionnaireId(3);
					hepatitisQuestionnaire.setTitle("肝炎类型统计");
					hepatitisQuestionnaire.setRemark("2011-05-14至2013-08-23 共14份");
					hepatitisQuestionnaire.setFollowUpQuestionnaireParticipateId(app.LocalConfig.getUserId());
					hepatitisQuestionnaire.setIsNew(true);
					hepatitisQuestionnaire.setIsDoctor(1);
					
					FollowUpQuestionnaire rccQuestionnaire=new FollowUpQuestionnaire();
					rccQuestionnaire.setFollowUpQuestionnaireId(4);
					rccQuestionnaire.setTitle("RCC确诊方式统计");
					rccQuestionnaire.setRemark("2011-05-28至2013-08-23 共10份");
					rccQuestionnaire.setFollowUpQuestionnaireParticipateId(app.LocalConfig.getUserId());
					rccQuestionnaire.setIsNew(true);
					rccQuestionnaire.setIsDoctor(1);
					
					questionnaires.add(transplantQuestionnaire);
					questionnaires.add(childPughQuestionnaire);
					questionnaires.add(hepatitisQuestionnaire);
					questionnaires.add(rccQuestionnaire);
					
					app.followUpQuestionnaireService.SynchronyData2DB(questionnaires);				
				}
				
				// Fully qualified because the imported FollowUpQuestionnaireListActivity is the
				// patient-package class with the same simple name.
				intent.setClass(this, com.belvetra.android.ui.activity.doctor.application.followup.FollowUpQuestionnaireListActivity.class);
				startActivity(intent);
				break;
			}
			
			case 医生发公告:
			{
				intent.setClass(this, DoctorApplicationNoticeListActivity.class);
				startActivity(intent);
				break;
			}
			
			}			
		}
		else
		{
			intent.setClass(this, UserLoginActivity.class);
        	intent.putExtra("FROM", "MainApplicationActivity");
            startActivityForResult(intent, 4);
		}
		
	}
	
	
	
	
	/**
	 * 自定义的适配器
	 *
	 */
	protected class ApplicationAdapter extends SimpleAdapter
	{
		/**
		 * Set in the constructor to the same list passed to SimpleAdapter, so the initializer's
		 * empty list is discarded.
		 */
		public List<HashMap<String, Object>> data=new ArrayList<HashMap<String, Object>>();
		
		public ApplicationAdapter(Context context, List<HashMap<String, Object>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data=data;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null)
			{
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_application, null);
				viewHolder = new ViewHolder();
				viewHolder.ItemImage=(ImageView)convertView.findViewById(R.id.ItemImage);
				viewHolder.ItemText=(TextView)convertView.findViewById(R.id.ItemText);
				viewHolder.focus_commut_tv=(TextView)convertView.findViewById(R.id.focus_commut_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The badge shows unless the value is blank or "0": a count of 3 makes it visible,
			// while 0 or "0" hides it. The value's toString is called, so every row needs a
			// non-null focus_commut_tv entry.
			String focus_commut = data.get(position).get("focus_commut_tv").toString();
			if(!Tools.IsNullOrWhiteSpace(focus_commut) && !focus_commut.equals("0")){
				viewHolder.focus_commut_tv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.focus_commut_tv.setVisibility(View.GONE);
			}
			return super.getView(position, convertView, parent);
		}
	}
	
	/**
	 * Cached child views of one grid cell, stored as that cell's tag.
	 */
	static class ViewHolder{
		
		ImageView ItemImage;
		TextView  ItemText;
		TextView  focus_commut_tv;
	}
	
	
	// 监听gridview单击事件
	class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
		
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Forwards to ItemClick, a public method, so the click handling can be overridden
			// while this listener stays the same.
			ItemClick(parent, view, position, id);
		}
	}
	
}
