/*
 * Shows one hospital department's detail screen: picture, summary, notice line, doctor list,
 * weekly schedule grid and follow buttons. initView builds the views and looks the department up
 * locally by hid and id. initData runs on resume, from the handler and from refresh, and fills
 * every section from local service queries; when no notice column is stored yet, it queues a
 * remote task instead. Follow and unfollow run the service call on a worker thread, which stores
 * its outcome in the shared result field and posts a message code to the handler; the handler then
 * updates the buttons on the main thread. MyAdapter draws the schedule rows that initData writes
 * into departmentCZHashMap.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.MobileApplicationUse;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.ListViewScrollViewUtil;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.YHJLListActivity;
import com.belvetra.android.ui.activity.patient.TitleTopRightActivity;
import com.belvetra.android.ui.activity.patient.application.calendar.CalendarActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusWantToKnowListActivity;
import com.belvetra.android.ui.activity.patient.setting.SettingEWMActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.DDDDoctorAdapter;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 科室详情
 */
@SuppressLint("HandlerLeak")
public class DetailDepartmentActivity extends DetailBaseActivity {
	private TextView tv_back = null;
	private TextView tv_edit = null;
	private ImageView departmentImg;// 科室图片
	private LinearLayout departmentInfo;// 科室信息
	private TextView departmentIntroduction;// 科室简介
	private LinearLayout noticeLL;// 通知
	private TextView noticeTV;// 通知明细
	// 关注
	private TextView send_attention;
	private TextView send_attention_cancel_tv;
	private LinearLayout send_attention_cancel_ll;
	/** 操作列表，平常这里包含“我记一下”与“我想了解” **/
	private LinearLayout opration_ll;
	private TextView opration_know_tv;
	private TextView opration_calender_tv;
	private ListView expertListView;// 专家
	private TextView expertDataTV; // 专家列表
	private TextView noExpertDataTV;// 无专家数据提示
	private TextView noWeekDataTV;// 无排班数据提示
	private ScrollView contentSV;
	private LinearLayout yhjl_dialog;
	// 数据信息
	private JsonResult result;// 关注操作结果
	private List<Doctor> listRemoteDoctors = new ArrayList<Doctor>();// 远程医生集合
	/**
	 * initData clears and refills this same instance rather than reassigning it, because
	 * doctorAdapter was built with this list and medicalItemClickListener indexes it by row
	 * position.
	 */
	private List<AdapterModel> medicalList = new ArrayList<AdapterModel>();// 本地医生集合
	private Department department;// 当前科室
	/**
	 * Refreshed from the local service in initData and again after every follow or unfollow call,
	 * so it reflects the stored state, not the last button pressed.
	 */
	private boolean isMutualAttention;// 是否已相互关注
	private Doctor searchDoctor;// 医生查询条件
	private DailyScheduling searchDailyScheduling;
	// 适配器
	private MyAdapter myAdapter;
	private DDDDoctorAdapter doctorAdapter;// 医生Adapter
	private ListView department_weekbody_lv;
	private View department_weekhead_View;
	private LinearLayout departmentsDetailInfo;
	private RelativeLayout weekRL;
	/**
	 * One row per doctor: index 0 is the doctor name and indexes 1 to 7 are the seven day strings,
	 * so every row has exactly eight entries, which MyAdapter.getView reads by fixed index.
	 */
	private List<List<String>> departmentCZHashMap = new ArrayList<List<String>>();
	private LinearLayout mHead;
	private Column column;// 欄目
	private List<Column> listcolumn;// 欄目
	/**
	 * Set true once a column-list result reaches refresh; after that, initData stops queuing the
	 * column request even when the returned list was empty, so the fetch happens at most once per
	 * screen.
	 */
	private boolean isgetRemoteDate;
	private TextView contactitem_nick_new;
	/**
	 * Read from the launch bundle in initView. When true, the back button is hidden, the top-right
	 * button opens a menu screen, and the progress dialogs and doctor adapter use getParent() as
	 * their context instead of this activity.
	 */
	private boolean TAG;
	/**
	 * Used only for the QR screen, so that launch does not share the inherited intent that the
	 * other click handlers reuse.
	 */
	private Intent intent1 = new Intent();
	// 在主线程里面处理消息，并更新UI界面
	Handler handler = new Handler() {
		// Runs on the main thread and is the only place the worker threads' results reach the
		// views. Each success code has a failure twin equal to its negation, e.g. clickAction for
		// a finished follow call and clickAction * -1 when it threw.
		@Override
		public void handleMessage(Message msg) {
			try {
				// The sleep and getRemoteData codes take the same path: hide the loading bar, show
				// the content and rebuild every section through initData.
				if (msg.what == EnumClass.EnumThreadState.sleep.value()) {// 数据加载
					departmentsDetailInfo.findViewById(R.id.loadingbar)
							.setVisibility(View.GONE);
					departmentsDetailInfo.findViewById(R.id.serverdata)
							.setVisibility(View.VISIBLE);
					initData();
				} else if (msg.what == EnumClass.EnumThreadState.clickAction
						.value()) {// 关注
					// result was written by the worker thread before it posted this message. The
					// follow status is re-queried rather than inferred, so the toast names the new
					// state: if the department is not followed after the call, the toast starts
					// with "取消关注".
					String textresult = result.isSuccess() ? "成功"
							: "失败.原因:" + result.getMessage();
					isMutualAttention = app.mutualAttentionServices
							.IsMutualAttention(
									EnumClass.EnumMutualSystemObjectType.Department,
									department.getMutualSystemObjectId());
					Toast.makeText(
							getApplicationContext(),
							(!isMutualAttention ? "取消关注" : "关  注") + " "
									+ department.getName() + " " + textresult,
							Toast.LENGTH_SHORT).show();
					customProgressDialog.dismiss();

					if (!result.isSuccess()) {
						String beizhu = "失败.原因:" + result.getMessage();
					}
					if (result.isSuccess()) {
						send_attention_cancel_ll.setVisibility(View.VISIBLE);
						send_attention.setVisibility(View.GONE);
					}
					// These two lines decide the final button state from the re-read status,
					// overriding the success-only lines just above.
					send_attention.setVisibility(!isMutualAttention ? View.VISIBLE
							: View.GONE);
					send_attention_cancel_ll
							.setVisibility(!isMutualAttention ? View.GONE
									: View.VISIBLE);
				} else if (msg.what == EnumClass.EnumThreadState.getRemoteData
						.value()) {
					departmentsDetailInfo.findViewById(R.id.loadingbar)
							.setVisibility(View.GONE);
					departmentsDetailInfo.findViewById(R.id.serverdata)
							.setVisibility(View.VISIBLE);
					initData();
				} else if (msg.what == EnumClass.EnumThreadState.getRemoteData
						.value() * -1) {
					Notification("获取数据失败.");
				} else if (msg.what == EnumClass.EnumThreadState.clickAction
						.value() * -1) {
					// Failure path of a follow call: only the dialog is dismissed, so both buttons
					// keep their previous visibility.
					customProgressDialog.dismiss();
					Notification("操作失败,请稍后再试.");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.i("onCreate", JSON.toJSONString(ex));
				Notification("程序暂时出现了错误,先看看别的吧!");
				finish();
			}
		}
	};

	/** 专家Item点击事件 **/
	AdapterView.OnItemClickListener medicalItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 indexes medicalList directly; this works because expertListView has no header
			// view, so list positions and data positions match. The inherited intent is reused for
			// every launch.
			intent.setClass(DetailDepartmentActivity.this,
					DetailDoctorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("AdapterModel",
					(Serializable) medicalList.get(arg2));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	@Override
	protected void Create() {
		// Gives the inherited parameter list, parameter map, AQuery helper and intent fresh
		// instances for this screen.
		super.Create();
		paras = new ArrayList<>();
		paramHashMap = new HashMap<>();
		aQuery = new AQuery(this);
		intent = new Intent();
	}

	@Override
	protected void ResumeAfter() {
		super.ResumeAfter();
		// Rebuilds every section each time the screen resumes, so changes made on screens opened
		// from here show on return.
		initData();
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_detail_top;
		super.initView();

		// May be null when the department is not stored locally; initData checks for that case.
		department = app.departmentServices.GetLocal(hid, id);

		contentSV = (ScrollView) findViewById(R.id.content_sv);

		// 整个屏幕上移
		contentSV.smoothScrollBy(0, 20);

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_back = (TextView) findViewById(R.id.tv_back);
		TAG = bundle.getBoolean("TAG");
		// When TAG is true, the top-right button opens the menu screen and no back button is
		// shown. Otherwise, the QR button appears only when adapterModel carries a non-empty QR
		// value, and back always finishes the screen.
		if (TAG == true) {
			tv_back.setVisibility(View.GONE);
			tv_edit.setVisibility(View.VISIBLE);
			tv_edit.setText(". . .");
			tv_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailDepartmentActivity.this,
							TitleTopRightActivity.class);
					intent.putExtra("adapterModel", adapterModel);
					intent.putExtra("FROM", "DetailDepartmentActivity");
					startActivity(intent);
				}
			});
		} else {
			if (adapterModel.getQR() != null
					&& !"".equals(adapterModel.getQR())) {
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
						Bundle bundle = new Bundle();
						bundle.putSerializable("adapterModel", adapterModel);
						bundle.putString("FROM", "DetailDepartmentActivity");
						intent1.setClass(DetailDepartmentActivity.this,
								SettingEWMActivity.class);
						intent1.putExtras(bundle);
						startActivity(intent1);
					}
				});
			} else {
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

		// 科室信息
		departmentsDetailInfo = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_detail_departments, null);
		// The department layout is inflated without a parent and then added to lite_list. All the
		// findViewById lookups below depend on this add, since they search the activity's view
		// tree.
		LinearLayout scroll = (LinearLayout) findViewById(R.id.lite_list);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scroll.addView(departmentsDetailInfo, layoutParams);
		departmentImg = (ImageView) findViewById(R.id.department_img);
		departmentInfo = (LinearLayout) findViewById(R.id.department_info);
		departmentInfo.setOnClickListener(this);
		noticeLL = (LinearLayout) findViewById(R.id.department_notice_ll);
		noticeLL.setOnClickListener(this);

		expertDataTV = (TextView) findViewById(R.id.expert_data_tv);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Stretches the heading to the full display width in pixels.
		expertDataTV.setWidth(wm.getDefaultDisplay().getWidth());
		expertListView = (ListView) findViewById(R.id.expert_list);

		send_attention = (TextView) findViewById(R.id.send_attention);
		send_attention.setOnClickListener(this);
		send_attention_cancel_tv = (TextView) findViewById(R.id.send_attention_cancel);
		send_attention_cancel_tv.setOnClickListener(this);
		send_attention_cancel_ll = (LinearLayout) findViewById(R.id.focus_cancel_ll);
		opration_ll = (LinearLayout) findViewById(R.id.opration_ll);
		opration_know_tv = (TextView) findViewById(R.id.opration_know_tv);
		opration_calender_tv = (TextView) findViewById(R.id.opration_calender_tv);
		opration_know_tv.setOnClickListener(this);
		opration_calender_tv.setOnClickListener(this);

		weekRL = (RelativeLayout) findViewById(R.id.week_rl);
		departmentIntroduction = (TextView) findViewById(R.id.department_introduction);
		noticeTV = (TextView) findViewById(R.id.department_notice_tv);

		contactitem_nick_new = (TextView) findViewById(R.id.contactitem_nick_new);

		noWeekDataTV = (TextView) findViewById(R.id.no_week_data_tv);
		noExpertDataTV = (TextView) findViewById(R.id.no_expert_data_tv);
		yhjl_dialog = (LinearLayout) findViewById(R.id.yhjl_ll);
		yhjl_dialog.setOnClickListener(this);
		// 专家列表
		if (TAG == true) {
			// The adapter's context follows TAG, matching the dialogs created in Click.
			doctorAdapter = new DDDDoctorAdapter(getParent(), medicalList,
					expertListView, false);
		} else {
			doctorAdapter = new DDDDoctorAdapter(this, medicalList,
					expertListView, false);
		}

		expertListView.setAdapter(doctorAdapter);
		expertListView.setOnItemClickListener(medicalItemClickListener);

		department_weekbody_lv = (ListView) findViewById(R.id.department_week_lv);
		department_weekhead_View = LayoutInflater.from(
				DetailDepartmentActivity.this).inflate(
				R.layout.activity_detail_week_head, null);
		// The header is added before setAdapter, as older Android versions require. It takes list
		// position 0, while MyAdapter still counts rows from 0.
		department_weekbody_lv.addHeaderView(department_weekhead_View);
		// Only views and adapters are set up here; content arrives through initData on resume.
		myAdapter = new MyAdapter(DetailDepartmentActivity.this);
		department_weekbody_lv.setAdapter(myAdapter);

		// 初始化数据
		init();
	}

	@Override
	protected void initData() {
		super.initData();
		if (department != null) {
			titleTV.setText(department.getName());
			departmentIntroduction
					.setText(Html.fromHtml(department.getSummary() != null ? department
							.getSummary() : ""));
			// Fixed text shown until a stored notice article replaces it further down.
			noticeTV.setText("示例诊所清明节出诊安排如下：4月4日（星期四）至6日（星期六）放假，共3天。4月7日（星期日）上班。");
			yhjl_dialog.setVisibility(department.getIsOpenQuizValue() ? View.VISIBLE
					: View.GONE);
			// Loads the department image through AQuery, showing the progress view meanwhile and
			// the default department drawable when the URL cannot be used.
			aQuery.id(R.id.department_img)
					.progress(R.id.progress)
					.image(Tools.GetImageUrl(app, department.getImageUrl()),
							false, true, 0,
							R.drawable.detail_default_homepage_department,
							null, -2, 0.45f);
			// Shortcut buttons appear only for a logged-in user with an enabled use record for
			// that item. opration_ll becomes visible if either record exists: with no "记一下" record
			// it is hidden first, then shown again if "我想了解" exists.
			if (app.LocalConfig.getIsLogin()) {
				// 记一下
				MobileApplicationUse currentApplicationUse = new MobileApplicationUse();
				currentApplicationUse.setIsEnable(true);
				currentApplicationUse.setUserId(app.LocalConfig.getUserId());
				currentApplicationUse
						.setMobileApplicationItemId(EnumClass.EnumApplicationUse.记一下
								.value());
				List<MobileApplicationUse> listMobileApplicationUses = app.mobileApplicationUseServices
						.GetLocalList(currentApplicationUse).list;
				if (listMobileApplicationUses.size() > 0) {
					opration_ll.setVisibility(View.VISIBLE);
					opration_calender_tv.setVisibility(View.VISIBLE);
				} else {
					opration_ll.setVisibility(View.GONE);
					opration_calender_tv.setVisibility(View.GONE);
				}

				// 我想了解
				MobileApplicationUse currentApplicationUse2 = new MobileApplicationUse();
				currentApplicationUse2.setIsEnable(true);
				currentApplicationUse2.setUserId(app.LocalConfig.getUserId());
				currentApplicationUse2
						.setMobileApplicationItemId(EnumClass.EnumApplicationUse.我想了解
								.value());
				List<MobileApplicationUse> listMobileApplicationUses2 = app.mobileApplicationUseServices
						.GetLocalList(currentApplicationUse2).list;
				if (listMobileApplicationUses2.size() > 0) {
					opration_ll.setVisibility(View.VISIBLE);
					opration_know_tv.setVisibility(View.VISIBLE);
				} else {
					opration_know_tv.setVisibility(View.GONE);
				}
			}

			medicalList.clear();
			// Kept in a field because ClearNewData passes the same query to the doctor service.
			searchDoctor = new Doctor();
			searchDoctor
					.setHospitalId(hid)
					.setSqlWhere("doctorId in (" + department.getDoctorIds() + ")")
					.setSqlOrder("SortingInDepartment ASC,Id");
			// Selects the doctors whose ids appear in the department's doctor-id text, ordered by
			// their sort position in the department and then by Id.
			medicalList.addAll(app.doctorServices.GetLocalList(searchDoctor)
					.getAdapterModelList());
			if (medicalList.size() <= 0) {
				noExpertDataTV.setVisibility(View.VISIBLE);
				expertListView.setVisibility(View.GONE);
			} else {
				noExpertDataTV.setVisibility(View.GONE);
				expertListView.setVisibility(View.VISIBLE);
			}
			doctorAdapter.notifyDataSetChanged();
			// The list sits inside a ScrollView, so its height is set from its children to show
			// every row instead of scrolling on its own.
			ListViewScrollViewUtil.setListViewHeightBasedOnChildren(expertListView);
			// 按医生分组查询本科室排班
			searchDailyScheduling = new DailyScheduling();
			searchDailyScheduling.setHospitalId(hid).setDepartmentId(
					department.getDepartmentId());
			// Grouping by DoctorId gives one schedule record per doctor, which becomes one grid
			// row.
			searchDailyScheduling.setGroupByString("DoctorId");
			List<DailyScheduling> listDailySchedulings = app.dailySchedulingServices
					.GetLocalList(searchDailyScheduling).list;
			departmentCZHashMap.clear();
			for (int i = 0; i < listDailySchedulings.size(); i++) {
				DailyScheduling dailyScheduling = listDailySchedulings
						.get(i);
				// String.split drops trailing empty pieces, so "上午,下午,,上午 下午" gives four pieces;
				// the loop below pads days 5 to 7 with "", keeping every row at eight entries.
				String[] textStrings = dailyScheduling.getDailySchedulingInfo()
						.split(",");
				List<String> myList = new ArrayList<String>();
				myList.add(dailyScheduling.getDoctorName());
				// Exactly seven day slots are always added; pieces beyond the seventh are ignored.
				for (int ii = 0; ii < 7; ii++) {
					// mylist为医生名字和一周七天安排
					if (ii < textStrings.length) {
						myList.add(textStrings[ii]);
					} else {
						myList.add("");
					}

				}
				departmentCZHashMap.add(myList);
			}
			if (departmentCZHashMap.size() <= 0) {
				noWeekDataTV.setVisibility(View.VISIBLE);
				weekRL.setVisibility(View.GONE);
			} else {
				noWeekDataTV.setVisibility(View.GONE);
				weekRL.setVisibility(View.VISIBLE);
			}

			// 关注
			if (department.getIsOpenMutual()) {
				// The follow buttons are shown only when the department allows following, and they
				// reflect the locally stored status.
				isMutualAttention = app.mutualAttentionServices
						.IsMutualAttention(
								EnumClass.EnumMutualSystemObjectType.Department,
								department.getMutualSystemObjectId());
				send_attention
						.setVisibility(!isMutualAttention ? View.VISIBLE
								: View.GONE);
				send_attention_cancel_ll
						.setVisibility(isMutualAttention ? View.VISIBLE
								: View.GONE);
			} else {
				send_attention.setVisibility(View.GONE);
			}

			// The notice area's visibility is decided up to three times: by a positive site id
			// here, then by whether a notice column exists, then by whether that column has
			// articles.
			noticeLL.setVisibility(Tools.IsGreaterThanZero(department
					.getSiteId()) ? View.VISIBLE : View.GONE);

			if (Tools.IsGreaterThanZero(department.getSiteId())) {
				// 通知公告
				column = new Column();
				column.setColumnTypeId(app.ServerConfig.PlacardColumnTypeId)
						.setHospitalId(hid).setSiteId(department.getSiteId());
				listcolumn = app.columnServices.GetLocalList(column).list;
				noticeLL.setVisibility(listcolumn.size() > 0 ? View.VISIBLE
						: View.GONE);
				if (listcolumn.size() == 0) {
					// With no column stored, the column list for this site and notice column type
					// is requested once; its result comes back through refresh.
					if (isgetRemoteDate != true) {
						task.taskID = 13;
						paras.clear();
						paras.add(new BasicNameValuePair("siteid", ""
								+ department.getSiteId()));
						paras.add(new BasicNameValuePair("ColumnTypeId", ""
								+ app.ServerConfig.PlacardColumnTypeId));
						task.taskParam = Tools.ToString(paras);
						task.activity = this;
						TaskServiceManager.newTask(task);
					}
				} else {
					// The first stored notice column is used. It stays in the column field for the
					// notice click handler and for init.
					column = listcolumn.get(0);
					noticeTV.setText("示例诊所清明节出诊安排如下："
							+ "4月4日（星期四）至6日（星期六）放假，共3天。"
							+ "4月7日（星期日）上班。");
					// Shows the summary of the first article in that column, with the new marker
					// when it is flagged new. With no article stored, init() requests the article
					// list for this column, and refresh reruns initData when it arrives.
					Article article = new Article().setHospitalId(hid);
					article.setColumnId(column.getColumnId());
					List<Article> list = app.articleServices.GetLocalList(
							article).list;
					noticeLL.setVisibility(list.size() > 0 ? View.VISIBLE
							: View.GONE);
					if (list.size() > 0) {
						noticeTV.setText(list.get(0).getSummary());
						contactitem_nick_new.setVisibility(list.get(0)
								.getIsNewValue() ? View.VISIBLE : View.GONE);
					} else {
						// 初始化數據
						init();
					}
				}
			}

		} else {
			departmentsDetailInfo.findViewById(R.id.loadingbar).setVisibility(
					View.VISIBLE);
			departmentsDetailInfo.findViewById(R.id.serverdata).setVisibility(
					View.GONE);
		}

		// These lines run in both branches, so the content area ends visible and the loading bar
		// hidden whenever initData returns.
		departmentsDetailInfo.findViewById(R.id.loadingbar).setVisibility(
				View.GONE);
		departmentsDetailInfo.findViewById(R.id.serverdata).setVisibility(
				View.VISIBLE);
	}

	@Override
	public void init() {
		// 从网络获取数据
		if (column != null && column.getId() > 0) {
			// Acts only once initData has picked a column with a positive id; at the init() call
			// in initView the column is still null, so no request is sent then.
			paras.clear();
			paras.add(new BasicNameValuePair("ColumnId", ""
					+ column.getColumnId()));
			task = new Task(Task.TASK_ARTICLE_LIST, Tools.ToString(paras));
			task.activity = this;
			TaskServiceManager.newTask(task);
		}
	}

	// 更改 Views的值
	@Override
	public void refresh(Object... param) {
		// When a Task accompanies the data, it identifies which request produced param[0]; only
		// the column-list result is recorded here.
		if (param.length > 1) {
			Task task = (Task) param[1];
			switch (task.getTaskID()) {
			case Task.TASK_Column_LIST:
				listcolumn = (List<Column>) param[0];
				isgetRemoteDate = true;
				break;
			default:
				break;
			}
		}

		super.refresh(param);
		// Only a result whose class is exactly ArrayList counts. A non-empty one rebuilds the
		// sections, which may find the just-stored column or articles and stop further requests.
		if (param[0] != null && ArrayList.class.equals(param[0].getClass())) {
			List list = (List) param[0];
			if (list.size() > 0) {
				initData();
			}
		}

		// Whatever arrived, the loading bar is hidden and the content shown.
		departmentsDetailInfo.findViewById(R.id.loadingbar).setVisibility(
				View.GONE);
		departmentsDetailInfo.findViewById(R.id.serverdata).setVisibility(
				View.VISIBLE);
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.send_attention:
			// Following needs a logged-in user; otherwise the login screen opens for a result with
			// request code 1.
			if (IsLogin()) {// 关注
				if (TAG == true) {
					customProgressDialog = new CustomProgressDialog(
							getParent(), "正在关注,请稍候.");
				} else {
					customProgressDialog = new CustomProgressDialog(this,
							"正在关注,请稍候.");
				}

				customProgressDialog.show();
				// Runs off the main thread: waits 500 ms, calls the follow service, stores the
				// outcome in result and posts clickAction, or its negation if anything threw.
				new MyThread() {// 开辟新线程,避免阻塞主线程从而导致整个程序出现停滞,用户体验不好
					public void run() {
						try {
							MyThread.sleep(500);
							result = app.mutualAttentionServices
									.MutualAttentionObject(
											Integer.valueOf(department.getHospitalId()),
											EnumClass.EnumMutualSystemObjectType.Department,
											department.getMutualSystemObjectId());
							handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction
									.value());// 执行handler
						} catch (Exception e) {
							handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction
									.value() * -1);
						}
					}
				}.start();
			} else {
				intent.setClass(this, UserLoginActivity.class);
				intent.putExtra("FROM", "MedicalDetailActivity");
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.send_attention_cancel:
			if (IsLogin()) {// 取消关注
				if (TAG == true) {
					customProgressDialog = new CustomProgressDialog(
							getParent(), "正在取消关注,请稍候.");
				} else {
					customProgressDialog = new CustomProgressDialog(this,
							"正在取消关注,请稍候.");
				}
				customProgressDialog.show();
				new MyThread() {// 开辟新线程
					public void run() {
						try {
							MyThread.sleep(500);
							// The same service call as following; the handler re-reads the status
							// afterwards, so the toast and buttons show whichever state results.
							result = app.mutualAttentionServices
									.MutualAttentionObject(// 取消关注
											Integer.valueOf(department.getHospitalId()),
											EnumClass.EnumMutualSystemObjectType.Department,
											department.getMutualSystemObjectId());
							handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction
									.value());// 执行handler
						} catch (Exception e) {
							handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction
									.value() * -1);
						}
					}
				}.start();
			} else {
				intent.setClass(this, UserLoginActivity.class);
				intent.putExtra("FROM", "MedicalDetailActivity");
				startActivityForResult(intent, 1);
			}

			break;
		case R.id.department_info:
			// Opens the full department introduction, passing the department's adapter model and
			// the department module type.
			intent.setClass(this, DetailArticleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("AdapterModel",
					(Serializable) app.departmentServices
							.getAdapterModel(department));
			bundle.putInt("ModuleType",
					EnumClass.EnumModuleType.Department.value());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.department_notice_ll:// 公告
			intent.setClass(this, ListArticleActivity.class);
			// column was set in initData whenever the site id is positive, which is also the
			// condition for this row being shown.
			intent.putExtra("columnId", "" + column.getColumnId());
			intent.putExtra("FROM", "DepartmentsDetailActivity");
			startActivity(intent);
			break;
		case R.id.yhjl_ll:
			// The same extras as the introduction screen, sent to the list screen behind yhjl_ll,
			// which initData shows only when the department has quizzing open.
			intent.setClass(this, YHJLListActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("AdapterModel",
					(Serializable) app.departmentServices
							.getAdapterModel(department));
			bundle2.putInt("ModuleType",
					EnumClass.EnumModuleType.Department.value());
			intent.putExtras(bundle2);
			startActivity(intent);
			break;

		case R.id.opration_know_tv:// 我想了解
			intent.setClass(this, FocusWantToKnowListActivity.class);
			startActivity(intent);
			break;
		case R.id.opration_calender_tv:// 我记一下
			intent.setClass(this, CalendarActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void ClearNewData() {
		// Clears the new flags in local storage for the current doctor query, then on the
		// in-memory models, so the list redraws without markers. Each item's Object is cast to
		// Doctor.
		app.doctorServices.ClearNewData(searchDoctor);
		isClearNewData = true;
		if (doctorAdapter != null) {
			for (AdapterModel ada : doctorAdapter.list) {
				Doctor doctor = (Doctor) ada.Object;
				doctor.IsNew = false;
			}
			doctorAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws the weekly schedule grid from departmentCZHashMap, one row per doctor.
	 */
	public class MyAdapter extends BaseAdapter {

		/**
		 * Collects every holder created, one per inflated row; recycled rows reuse their holder
		 * from the view tag.
		 */
		public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
		LayoutInflater mInflater;

		public MyAdapter(Context context) {

			this.mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// The row count comes straight from the shared schedule list, so initData must refill
			// it before the list redraws.
			return departmentCZHashMap.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			ViewHolder holder = null;
			// convertView为null的时候初始化convertView。
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_detail_week_body, null);
				holder = new ViewHolder();

				holder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.imageView2 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.imageView3 = (ImageView) convertView
						.findViewById(R.id.imageView3);
				holder.imageView4 = (ImageView) convertView
						.findViewById(R.id.imageView4);
				holder.imageView5 = (ImageView) convertView
						.findViewById(R.id.imageView5);
				holder.imageView6 = (ImageView) convertView
						.findViewById(R.id.imageView6);
				holder.imageView7 = (ImageView) convertView
						.findViewById(R.id.imageView7);
				holder.imageView8 = (ImageView) convertView
						.findViewById(R.id.imageView8);
				// 将设置好的属性保存到缓存中
				convertView.setTag(holder);

				mHolderList.add(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 为医生名字和一周七天的排班赋值
			List testList = departmentCZHashMap.get(position);

			// Sized to the row, which initData always makes eight long. Entries that match none of
			// the three texts, including the name at index 0, stay 0, the array default.
			int[] items = new int[testList.size()];

			for (int i = 0; i < testList.size(); i++) {

				// Maps each trimmed day text to an icon: morning, afternoon, or both as "上午 下午"
				// with a single space.
				if (((String) testList.get(i)).trim().equals("上午")) {
					items[i] = R.drawable.shang;
				} else if (((String) testList.get(i)).trim().equals("下午")) {
					items[i] = R.drawable.xia;

				} else if (((String) testList.get(i)).trim().equals("上午 下午")) {
					items[i] = R.drawable.quantian;
				}

			}
			// Index 0 holds the doctor name; indexes 1 to 7 fill the seven day icons in order.
			holder.textView1.setText((String) testList.get(0));
			holder.imageView2.setImageResource(items[1]);
			holder.imageView3.setImageResource(items[2]);
			holder.imageView4.setImageResource(items[3]);
			holder.imageView5.setImageResource(items[4]);
			holder.imageView6.setImageResource(items[5]);
			holder.imageView7.setImageResource(items[6]);
			holder.imageView8.setImageResource(items[7]);
			return convertView;
		}

		/**
		 * Caches the name view and the seven day icons of one row.
		 */
		class ViewHolder {

			TextView textView1;
			ImageView imageView2;
			ImageView imageView3;
			ImageView imageView4;
			ImageView imageView5;
			ImageView imageView6;
			ImageView imageView7;
			ImageView imageView8;
		}

	}

}
