/*
 * Shows a disease's detail page. It loads the disease from the local store by hospital id and
 * record id, fills in its name, image and summary, and lists the departments and doctors whose ids
 * the disease carries. initView builds the top bar and inflates the detail layout; initData then
 * fills it. refresh receives server task results and reruns initData whenever a non-empty list
 * arrives, so the page redraws as remote data lands. Follow and unfollow run a service call on a
 * worker thread, which stores its answer in the result field and posts a message; the handler then
 * updates the buttons on the main thread.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.ListViewScrollViewUtil;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.YHJLListActivity;
import com.belvetra.android.ui.activity.patient.TitleTopRightActivity;
import com.belvetra.android.ui.activity.patient.setting.SettingEWMActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.DDDDepartmentsAdapter;
import com.belvetra.android.ui.adapter.DDDDoctorAdapter;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DetailDiseaseActivity extends DetailBaseActivity
{
	private TextView tv_back= null;
	private TextView tv_edit=null;
	
	
	private List<AdapterModel> departmentsList = new ArrayList<AdapterModel> ();						//疾病的科室
	private List<AdapterModel> medicalList = new ArrayList<AdapterModel> ();							//疾病的医生
	/**
	 * Used only for the QR-code screen. Other navigation reuses the base class's intent field,
	 * which keeps any extras added by earlier clicks.
	 */
	private Intent intent1 = new Intent();
	
	private LinearLayout diseaseDetailInfo;

	private LinearLayout noticeLL;
	private TextView noticeTV;
	/**
	 * Placard column for the disease's site. It is set in initData, and init only requests
	 * articles once it holds a stored record (id > 0).
	 */
	private Column column;
	
	private Department searchDepartment;
	private Doctor  searchDoctor;
	
	
	private LinearLayout diseaseIntro;
	
	private TextView contactitem_nick_new;		//是否有未看项
	private boolean isMutualAttention = false;		//是否互动
	private TextView	send_attention;			//申请关注按钮
	private TextView send_attention_cancel_tv;	//取消关注	
	private LinearLayout send_attention_cancel_ll;	//取消关注 区域
	
	private TextView diseaseInfo;
	private TextView diseaseInfoValue;
	
	private ListView diseaseDepartment;
	private DDDDepartmentsAdapter deptAdapter;
	private TextView noDepartmentDataTV;
	
	private ListView diseaseMedical;
	private DDDDoctorAdapter doctorAdapter;
	private TextView noMedicalDataTV;
	
	
	private ScrollView contentSV;
	private ImageView diseaseImg;
	Disease diseaseNode;
	private LinearLayout yhjl_dialog;
	
	@Override
	protected void Create() {
		super.Create();
		// Replaces the inherited intent with a fresh instance before any click handler uses it.
		intent = new Intent();
	}
	
	@Override
	protected void initView()
	{
		layout = R.layout.activity_detail_top;
		super.initView();
		// May be null when the record is not stored locally. initData then skips every section
		// that depends on it.
		diseaseNode = app.diseaseServices.GetLocal(hid,id);
		
		contentSV = (ScrollView)findViewById(R.id.content_sv);
		contentSV.smoothScrollBy(0,20);
		
		
		
		//顶部右边按钮
  		tv_edit=(TextView)findViewById(R.id.tv_edit);
  		tv_back=(TextView)findViewById(R.id.tv_back);
  		// With the TAG flag the back button is hidden and the right button opens the menu screen.
  		// Otherwise the right button appears only when the model has a non-empty QR value, and
  		// back closes the page.
  		if(bundle.getBoolean("TAG")){
			
			tv_back.setVisibility(View.GONE);
			tv_edit.setVisibility(View.VISIBLE);
			tv_edit.setText(". . .");
			tv_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(DetailDiseaseActivity.this,TitleTopRightActivity.class);
					intent.putExtra("adapterModel", adapterModel);
					intent.putExtra("FROM", "DetailDiseaseActivity");
					startActivity(intent);
				}
			});
		}else{
			if(adapterModel.getQR()!=null&&!"".equals(adapterModel.getQR())){
    			tv_edit.setVisibility(View.VISIBLE);
        		tv_edit.setText("二维码");
        		tv_back.setVisibility(View.VISIBLE);
        		tv_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
        		
        		tv_edit.setOnClickListener(new View.OnClickListener() {
         			
         			@Override
         			public void onClick(View v) {
         				Bundle bundle=new Bundle();
         				bundle.putSerializable("adapterModel", adapterModel);
         				bundle.putString("FROM", "DetailDiseaseActivity");
         				intent1.setClass(DetailDiseaseActivity.this, SettingEWMActivity.class);
         				intent1.putExtras(bundle);
         				startActivity(intent1);	
         			}
         		});
        		
    		}else{
    			
    			tv_edit.setVisibility(View.GONE);
    			tv_back.setVisibility(View.VISIBLE);
    			tv_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();		
					}
				});
    		}
		}
		
  		
  		
		
		// The disease detail layout is inflated without a parent and then appended to the
		// lite_list container of the shared top layout, full width and wrapped height.
		diseaseDetailInfo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_detail_disease, null);
		LinearLayout scroll = (LinearLayout)findViewById(R.id.lite_list);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scroll.addView(diseaseDetailInfo, layoutParams);	
		
		noMedicalDataTV = (TextView)findViewById(R.id.no_medical_data_tv);	
		noDepartmentDataTV = (TextView )findViewById(R.id.no_department_data_tv);
		
		diseaseIntro = (LinearLayout)findViewById(R.id.disease_Intro);
		diseaseIntro.setOnClickListener(this);
		
		noticeLL = (LinearLayout)findViewById(R.id.disease_notice_ll);
		noticeLL.setOnClickListener(this);
		noticeTV = (TextView)findViewById(R.id.disease_notice_tv);
		
	
		contactitem_nick_new = (TextView)findViewById(R.id.contactitem_nick_new);	
				
		//关注申请按钮
		send_attention = (TextView)findViewById(R.id.send_attention);
		send_attention.setOnClickListener(this);
		
		//取消关注 按钮
		send_attention_cancel_tv= (TextView)findViewById(R.id.send_attention_cancel);
		send_attention_cancel_tv.setOnClickListener(this);
		
		send_attention_cancel_ll = (LinearLayout)findViewById(R.id.focus_cancel_ll);
		
		diseaseInfo = (TextView )findViewById(R.id.disease_info);
		diseaseInfoValue = (TextView )findViewById(R.id.disease_info_value);
		
		diseaseDepartment = (ListView)findViewById(R.id.department_list);
		diseaseMedical = (ListView)findViewById(R.id.medical_list);
		yhjl_dialog=(LinearLayout)findViewById(R.id.yhjl_ll);
		yhjl_dialog.setOnClickListener(this);
		// column is still null here, so this first init() sends no article request. The request
		// only happens once initData has found a column.
		init();
	}
		
	@Override
	protected void initData()
	{
		super.initData();
		if(diseaseNode != null){
			titleTV.setText(diseaseNode.getName());	
			// Loads the disease image through AQuery with a progress view, no memory cache, the
			// file cache, a fallback drawable, a fade-in and a 0.75 aspect ratio.
			aQuery.id(R.id.disease_img).progress(R.id.progress).image(Tools.GetImageUrl(app,diseaseNode.getImageUrl()), false, true,0,R.drawable.detail_default_homepage_disease,null,AQuery.FADE_IN, 0.75f);		
			diseaseInfo.setText(diseaseNode.getName());	
			diseaseInfoValue.setText(diseaseNode.getSummary());	
			
			// Departments are matched by the id list the disease carries, ordered by SortIndex,
			// then BranchIndex, then Id.
			searchDepartment = new Department().setHospitalId(hid);
			searchDepartment.setSqlWhere("DepartmentId in (" + toSqlInList(diseaseNode.getDepartmentIds()) + ")");
			searchDepartment.setSqlOrder("SortIndex ASC ,BranchIndex ASC ,Id");
			// Reassigned to a new list on each run, so the department adapter and click listener
			// below always see the list from the latest query.
			departmentsList = app.departmentServices.GetLocalList(searchDepartment).getAdapterModelList();
			
			searchDoctor = new Doctor().setHospitalId(hid);
			searchDoctor.setSqlWhere("doctorId in (" + toSqlInList(diseaseNode.getDoctorIds()) + ")");
			searchDoctor.setSqlOrder("SortingInDepartment ASC,Id");
			// Cleared and refilled in place rather than replaced, so the doctor list keeps the
			// same instance across reruns of initData.
			medicalList.clear();
			medicalList.addAll(app.doctorServices.GetLocalList(searchDoctor).getAdapterModelList());



			if (departmentsList.size() <= 0){
				noDepartmentDataTV.setVisibility(View.VISIBLE);
				diseaseDepartment.setVisibility(View.GONE);
			}
			else{
				noDepartmentDataTV.setVisibility(View.GONE);
				diseaseDepartment.setVisibility(View.VISIBLE);
				deptAdapter = new DDDDepartmentsAdapter(hid, getApplicationContext(),departmentsList,diseaseDepartment, false);
				diseaseDepartment.setAdapter(deptAdapter);
				diseaseDepartment.setOnItemClickListener(departmentsOnItemClickListener);
				ListViewScrollViewUtil.setListViewHeightBasedOnChildren(diseaseDepartment);
			}
				
	
			if (medicalList.size() <= 0){
				noMedicalDataTV.setVisibility(View.VISIBLE);
				diseaseMedical.setVisibility(View.GONE);
			}
			else{
				noMedicalDataTV.setVisibility(View.GONE);
				diseaseMedical.setVisibility(View.VISIBLE);
				doctorAdapter = new DDDDoctorAdapter(getApplicationContext(),medicalList,diseaseMedical, false);
				diseaseMedical.setAdapter(doctorAdapter);
				diseaseMedical.setOnItemClickListener(medicalOnItemClickListener);
				ListViewScrollViewUtil.setListViewHeightBasedOnChildren(diseaseMedical);
			}
				
		
		
			
			
		
			
		
			// When mutual attention is open, exactly one of the follow button and the cancel area
			// is shown, chosen by the stored attention state.
			if(diseaseNode.getIsOpenMutual()==true){
				isMutualAttention = app.mutualAttentionServices.IsMutualAttention(EnumClass.EnumMutualSystemObjectType.Disease, diseaseNode.getDiseaseId());
				 send_attention.setVisibility(isMutualAttention?View.GONE:View.VISIBLE);
				 send_attention_cancel_ll.setVisibility(isMutualAttention?View.VISIBLE:View.GONE);
			}else {
				send_attention.setVisibility(View.GONE);
			}
			
			
							
			// The notice area first depends on a positive site id. It is then narrowed to whether
			// a column exists and, after that, whether that column has any article.
			noticeLL.setVisibility(Tools.IsGreaterThanZero(diseaseNode.getSiteId())?View.VISIBLE:View.GONE);
			if(Tools.IsGreaterThanZero(diseaseNode.getSiteId())){
				column = new Column().setHospitalId(hid);
				column.setColumnTypeId(app.ServerConfig.PlacardColumnTypeId);
				column.setSiteId(diseaseNode.getSiteId());
				listcolumn = app.columnServices.GetLocalList(column).list;
				noticeLL.setVisibility(listcolumn.size()>0?View.VISIBLE:View.GONE);
				if(listcolumn.size() == 0){
					//本地没有公告栏目时从服务器获取一次
					if(!isgetRemoteDate){
						// Requests task 13 with the site id and placard column type.
						// isgetRemoteDate is set only when refresh receives a column list, so
						// until then every rerun of initData sends this request again.
						task.taskID = 13;
						paras.clear();
						paras.add(new BasicNameValuePair("siteid",diseaseNode.getSiteId()+""));
						paras.add(new BasicNameValuePair("ColumnTypeId",app.ServerConfig.PlacardColumnTypeId+""));
						task.taskParam = Tools.ToString(paras);
						task.activity = this;
						TaskServiceManager.newTask(task);		
					}
				}else{
					// Only the first matching column is used. Its first article supplies the
					// notice text and the unread marker.
					column = listcolumn.get(0);
					Article article = new Article().setHospitalId(hid);
					article.setColumnId(column.getColumnId());
					List<Article> list = app.articleServices.GetLocalList(article).list;
					noticeLL.setVisibility(list.size()>0?View.VISIBLE:View.GONE);
					if (list.size()>0) {
						noticeTV.setText(list.get(0).getSummary());
						contactitem_nick_new.setVisibility(list.get(0).getIsNewValue()?View.VISIBLE:View.GONE);
					} else {
						// No local articles for the column: init() asks the server for the
						// column's article list, and refresh reruns initData when a non-empty list
						// comes back.
						init();
					}
				}
			}
		}
		else{
			diseaseDetailInfo.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
			diseaseDetailInfo.findViewById(R.id.serverdata).setVisibility(View.GONE);
			
		}
		diseaseDetailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
		diseaseDetailInfo.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);

	}
	
	/**
	 * Builds the body of an SQL IN list from a comma-separated id value. Numeric parts are kept as
	 * written and any other part is quoted by sqlEscapeString. For example, "12, 7,abc" becomes
	 * 12,7,'abc'. A null value yields the literal null, so the clause matches no rows.
	 */
	private static String toSqlInList(Object ids)
	{
		if (ids == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (String part : String.valueOf(ids).split(",")) {
			String p = part.trim();
			if (sb.length() > 0) {
				sb.append(",");
			}
			if (p.matches("-?\\d+")) {
				sb.append(p);
			} else {
				sb.append(DatabaseUtils.sqlEscapeString(p));
			}
		}
		return sb.toString();
	}
	
	@Override
	public void init() 
	{
		super.init();
		if(column != null && column.getId() > 0 ){
        	paras.clear();              
			paras.add(new BasicNameValuePair("ColumnId",column.getColumnId()+""));   
	
			task = new Task(Task.TASK_ARTICLE_LIST,Tools.ToString(paras));			
			task.activity = this;
			TaskServiceManager.newTask(task);		
            	
		}
	}
	
	/**
	 * param[0] carries the task's data and param[1], when present, the Task itself.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void refresh(Object... param)
	{
		if(param.length > 1){
			Task task = (Task)param[1];
			switch (task.getTaskID()) {
				// A column list from the server replaces the local list and marks the remote fetch
				// as done, which stops initData from requesting it again.
				case Task.TASK_Column_LIST:
					listcolumn = (List) param[0];
					isgetRemoteDate = true;
					break;
			}
		}
		
		super.refresh(param);
		
        // Only an exact ArrayList with at least one item triggers a rebuild of the page from the
        // local store.
        if(param[0] != null && ArrayList.class.equals(param[0].getClass()))
        {
        	List list = (List) param[0];
        	if (list.size() > 0){ 
        		initData();       		
        	}
        }
		
		
		
		
		diseaseDetailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
		diseaseDetailInfo.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
	}
	@Override
    public void Click(View view){	
		super.Click(view);
		switch (view.getId()) {

			case R.id.send_attention:
				if (IsLogin()) {
					customProgressDialog = new CustomProgressDialog(this, "正在关注,请稍候.");
					customProgressDialog.show();
					// Waits 500 ms and then calls the service. The answer goes into the shared
					// result field, and the handler is signalled with clickAction, or with its
					// negation if anything throws.
					new MyThread() {
						@Override
						public void run() {
							try {
								sleep(500);
								result = app.mutualAttentionServices.MutualAttentionObject(diseaseNode.getHospitalId(), EnumClass.EnumMutualSystemObjectType.Disease, diseaseNode.getDiseaseId());
								handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction.value());
							} catch (Exception e) {
								handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction.value() * -1);
							}
						}
					}.start();
				}
				else{
					intent.setClass(this, UserLoginActivity.class);
					intent.putExtra("FROM","MedicalDetailActivity");
					// Request code 1. The FROM extra names the caller as MedicalDetailActivity.
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.send_attention_cancel:
				if (IsLogin()) {
					customProgressDialog = new CustomProgressDialog(this, "正在取消关注,请稍候.");
					customProgressDialog.show();
					new MyThread() {
						@Override
						public void run() {
							try {
								sleep(500);
								// Makes the same service call as the follow branch. The handler
								// re-reads the attention state afterwards to decide which button
								// is visible.
								result = app.mutualAttentionServices.MutualAttentionObject(diseaseNode.getHospitalId(), EnumClass.EnumMutualSystemObjectType.Disease, diseaseNode.getDiseaseId());
								handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction.value());
							} catch (Exception e) {
								handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction.value() * -1);
							}
						}
					}.start();
				}else{
					intent.setClass(this, UserLoginActivity.class);
					intent.putExtra("FROM","MedicalDetailActivity");
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.yhjl_ll:
				 intent.setClass(this, YHJLListActivity.class);
		    	 Bundle bundle2 = new Bundle();
		    	 // Passes the disease as an adapter model together with the Disease module type.
		    	 // The intro click below passes the same pair to the article screen.
		    	 bundle2.putSerializable("AdapterModel", app.diseaseServices.getAdapterModel(diseaseNode));
		    	 bundle2.putInt("ModuleType", EnumClass.EnumModuleType.Disease.value());
		    	 intent.putExtras(bundle2);
		    	 startActivity(intent);	
				break;
			case R.id.disease_Intro:
				intent.setClass(this, DetailArticleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("AdapterModel", app.diseaseServices.getAdapterModel(diseaseNode));
				bundle.putInt("ModuleType", EnumClass.EnumModuleType.Disease.value());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.disease_notice_ll:
				intent.setClass(this, ListArticleActivity.class);
				// column is only assigned in initData, and this area is only visible once a column
				// has been found.
				intent.putExtra("columnId",column.getColumnId()+"");
				intent.putExtra("FROM","DiseaseDetailActivity");			
				
				startActivity(intent);
				break;
			default:
				break;
		}

    }
	
	AdapterView.OnItemClickListener departmentsOnItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id){
			intent.setClass(DetailDiseaseActivity.this, DetailDepartmentActivity.class);
			Bundle bundle = new Bundle();
			// position indexes departmentsList, the same list the department adapter was built
			// from.
			bundle.putSerializable("AdapterModel", departmentsList.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	AdapterView.OnItemClickListener medicalOnItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			intent.setClass(DetailDiseaseActivity.this, DetailDoctorActivity.class);
			Bundle bundle = new Bundle();
			// position indexes medicalList, the list the doctor adapter was built from.
			bundle.putSerializable("AdapterModel", medicalList.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/**
	 * Placard columns for the site, taken from the local store in initData or from the server
	 * result in refresh.
	 */
	private List<Column> listcolumn;
	private boolean isgetRemoteDate;
	
	private List<Department> listRemoteDepartment;
	private List<Doctor> listRemoteDoctors;
	/**
	 * Written by the follow and unfollow worker threads and read by the handler on the main thread
	 * after their message arrives.
	 */
	private JsonResult result;
	/**
	 * Message codes come from EnumThreadState: a positive value means success and its negation
	 * means failure.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message paramMessage)	{
			try
			{
				if(paramMessage.what == EnumClass.EnumThreadState.sleep.value()){
					diseaseDetailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
					diseaseDetailInfo.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
				}
				else if(paramMessage.what == EnumClass.EnumThreadState.clickAction.value() ){
					// The ternary binds first, so success gives only "成功", while failure gives
					// "失败.原因:" followed by the server message.
					String textresult = result.isSuccess() ? "成功" : "失败"+".原因:" + result.getMessage();
					// The toast label and the final button state both follow this fresh lookup,
					// not the button that was pressed.
					isMutualAttention = app.mutualAttentionServices.IsMutualAttention(EnumClass.EnumMutualSystemObjectType.Disease, diseaseNode.getDiseaseId());
					Toast.makeText(getApplicationContext(),(!isMutualAttention?"取消关注":"关  注") + " " + diseaseNode.getName() + " " +textresult, Toast.LENGTH_SHORT).show();
					customProgressDialog.dismiss();
					String resultText = result.isSuccess() ? "" : "失败"+".原因:" + result.getMessage();
					if(result.isSuccess()){
						send_attention_cancel_ll.setVisibility(View.VISIBLE);
						send_attention.setVisibility(View.GONE);
					}
					
					send_attention.setVisibility(isMutualAttention?View.GONE:View.VISIBLE);
					send_attention_cancel_ll.setVisibility(isMutualAttention?View.VISIBLE:View.GONE);
					
				  }
				else if(paramMessage.what == EnumClass.EnumThreadState.clickAction.value() * -1){
					customProgressDialog.dismiss();
					Notification("操作失败,请稍后再试.");
				}
				else if(paramMessage.what == EnumClass.EnumThreadState.getRemoteData.value() ){
					diseaseDetailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
					diseaseDetailInfo.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
					initData();
				}
				else if(paramMessage.what == EnumClass.EnumThreadState.getRemoteData.value() * -1)
				{
					Notification("获取数据失败.");	
				}
				
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
				Notification("程序暂时出现了错误,先看看别的吧!");
				finish();
			}
			finally
			{
				diseaseDetailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
				diseaseDetailInfo.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
			}
	    }
	};
	@Override
	protected void ClearNewData()
	{
		// Clears the stored new flags using the same criteria initData queried with. Both criteria
		// are only set when the disease was found.
		app.doctorServices.ClearNewData(searchDoctor);
		app.departmentServices.ClearNewData(searchDepartment);
		
		isClearNewData = true;
		// The adapters exist only when their lists were non-empty. Each item's Object is cast to
		// Doctor or Department, matching the service that produced the list.
		if (doctorAdapter != null){
			for (AdapterModel ada : doctorAdapter.list){
				((Doctor) ada.Object).IsNew = false;
			}
			doctorAdapter.notifyDataSetChanged();
		}
		if (deptAdapter != null){
			for (AdapterModel ada : deptAdapter.list){
				((Department) ada.Object).IsNew = false;
			}
			deptAdapter.notifyDataSetChanged();
		}
			
	}
	
}
