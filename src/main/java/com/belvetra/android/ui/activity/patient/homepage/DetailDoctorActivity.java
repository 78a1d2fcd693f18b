/*
 * Shows one doctor's detail page. It covers the profile, links to the hospital and department,
 * this week's morning and afternoon clinic grid, a department notice, and actions to follow,
 * unfollow, message, suggest, want-to-know and open the calendar. initData fills everything from
 * local services and runs again whenever refresh or the handler reports new data. When local
 * notice data is missing, tasks are queued through TaskServiceManager and their replies come back
 * through refresh. Follow and unfollow calls run on a worker thread that stores the reply in
 * result and signals the main-thread handler, which resets the buttons.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.MobileApplicationUse;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.ChatActivity;
import com.belvetra.android.ui.activity.common.YHJLListActivity;
import com.belvetra.android.ui.activity.patient.TitleTopRightActivity;
import com.belvetra.android.ui.activity.patient.application.calendar.CalendarActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusWantToKnowListActivity;
import com.belvetra.android.ui.activity.patient.setting.SettingEWMActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DetailDoctorActivity extends DetailBaseActivity {

	/** 标题-返回 **/
	private TextView tv_back = null;
	/** 标题-个人医录 **/
	private TextView tv_edit = null;
	/**
	 * Renders the rows held in medicalCZHashMap, so it shows nothing until initData has built
	 * them.
	 */
	private MyAdapter myAdapter;
	/** 详细医生信息 **/
	private LinearLayout medicalDetailInfo;
	private ListView doctor_weekbody_lv;
	private View doctor_weekhead_View;
	/**
	 * Cached local answer to IsMutualAttention for this doctor; recomputed in initData and again
	 * in the handler after every follow or unfollow call.
	 */
	boolean isMutualAttention;
	private LinearLayout medicalHospital;
	private LinearLayout medicalDepartment;
	/**
	 * Written by the follow/unfollow worker thread and read by the handler only after that thread
	 * posts clickAction, so it holds the reply of the most recent call.
	 */
	JsonResult result;
	private TextView medicalNoticeKeyTV;// 调班信息
	private TextView noticeTV;// 公告
	private LinearLayout medicalNoticeLL;// 公告
	private ImageView medicalImg;
	private ScrollView contentSV;
	private RelativeLayout weekRL;// 出诊信息布局
	private TextView noWeekDataTV; // 无出诊信息布局
	private TextView contactitem_nick_new;
	private LinearLayout yhjl_dialog; // 用户建议
	/**
	 * Read from the launch bundle key "TAG"; when true the title bar shows a "..." menu instead of
	 * back, and progress dialogs use getParent() as their context.
	 */
	private boolean TAG;
	/**
	 * Loaded from the local doctor store in initView using hid and id; when null, initData skips
	 * all profile, schedule and notice filling.
	 */
	Doctor doctor;
	private TextView medicalName;
	private TextView medicalTitles;
	private TextView medicalHospitalValue;
	private TextView medicalDepartmentValue;
	private TextView medicalSpecialty;
	private TextView sendMessage;
	private TextView send_attention;
	private TextView send_attention_cancel_tv;
	private LinearLayout send_attention_cancel_ll;
	private LinearLayout opration_ll;
	private TextView opration_know_tv;// 我想了解
	private TextView opration_calender_tv;// 记一下
	private Column column;// 公告Column
	private List<Column> listcolumn;// column List
	/**
	 * Either empty or exactly two rows of eight strings each: a label, then seven day values
	 * holding a SchedulingLevelId as text or null when that slot has no single schedule.
	 */
	private List<List<String>> medicalCZHashMap = new ArrayList<List<String>>();
	/**
	 * Overwritten by each of the fourteen schedule queries in initData, so afterwards it holds
	 * only the last query's rows.
	 */
	protected List<DailyScheduling> DailySchedulingList = new ArrayList<DailyScheduling>();
	/** 是否已从服务器获取公告栏目 **/
	private boolean isgetRemoteDate = false;
	/**
	 * Used only to launch the QR screen; kept apart from the base intent so the QR extras don't
	 * mix with other launches.
	 */
	private Intent intent1 = new Intent();

	// 控件初始化完成后 调用该方法
	@Override
	protected void ResumeAfter() {
		// Because initData runs on every resume, coming back from login, chat or the QR screen
		// reloads follow state, schedule and notice from local data.
		super.ResumeAfter();
		// 跳转进来，先进行数据的初始化
		initData();
	}

	/**
	 * Replaces paras, intent and aQuery with new instances. Later code shares them: paras is
	 * cleared before each task is built, and intent is retargeted with setClass before each
	 * launch.
	 */
	@Override
	protected void Create() {
		super.Create();
		paras = new ArrayList<>();
		intent = new Intent();
		aQuery = new AQuery(this);
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_detail_top;
		super.initView();

		// The doctor comes only from local storage here; the page makes no remote request for the
		// doctor itself.
		doctor = app.doctorServices.GetLocal(hid, id);
		contentSV = (ScrollView) findViewById(R.id.content_sv);
		contentSV.smoothScrollBy(0, 20);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_back = (TextView) findViewById(R.id.tv_back);

		// 编辑个人
		TAG = bundle.getBoolean("TAG");
		// 如果有个人二维码，设置值
		if (TAG) {
			tv_back.setVisibility(View.GONE);
			tv_edit.setVisibility(View.VISIBLE);
			tv_edit.setText(". . .");
			tv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailDoctorActivity.this,
							TitleTopRightActivity.class);
					intent.putExtra("FROM", "DetailDoctorActivity");
					intent.putExtra("adapterModel", adapterModel);
					DetailDoctorActivity.this.startActivity(intent);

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
						// 返回 finish 主页面
						finish();
					}
				});
				tv_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("adapterModel", adapterModel);
						bundle.putString("FROM", "DetailDoctorActivity");
						intent1.setClass(DetailDoctorActivity.this,
								SettingEWMActivity.class);
						intent1.putExtras(bundle);
						DetailDoctorActivity.this.startActivity(intent1);
					}
				});
			} else {
				tv_edit.setVisibility(View.GONE);
				tv_back.setVisibility(View.VISIBLE);
				tv_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 返回 finish 主页面
						finish();
					}
				});
			}
		}

		// The detail body is inflated on its own and appended to lite_list at full width and
		// wrapped height; the findViewById calls below find its views only because it is attached
		// first.
		medicalDetailInfo = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_detail_doctor, null);
		LinearLayout scroll = (LinearLayout) findViewById(R.id.lite_list);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scroll.addView(medicalDetailInfo, layoutParams);
		// 无数据的布局初始化
		noWeekDataTV = (TextView) findViewById(R.id.no_week_data_tv);
		weekRL = (RelativeLayout) findViewById(R.id.week_rl);
		// 用户建议
		yhjl_dialog = (LinearLayout) findViewById(R.id.yhjl_ll);
		yhjl_dialog.setOnClickListener(this);
		// 公告布局
		medicalNoticeLL = (LinearLayout) findViewById(R.id.medical_notice_ll);
		medicalNoticeKeyTV = (TextView) findViewById(R.id.medical_notice_tv_key);
		contactitem_nick_new = (TextView) findViewById(R.id.contactitem_nick_new);
		noticeTV = (TextView) findViewById(R.id.medical_notice_tv);
		noticeTV.setOnClickListener(this);
		medicalImg = (ImageView) findViewById(R.id.medical_img);
		// 设置名字，职称和所属医院
		medicalName = (TextView) findViewById(R.id.medical_name_value);
		medicalTitles = (TextView) findViewById(R.id.medical_titles_value);
		medicalHospital = (LinearLayout) findViewById(R.id.medical_hospital);
		medicalHospitalValue = (TextView) findViewById(R.id.medical_hospital_value);

		// 所属科室
		medicalDepartment = (LinearLayout) findViewById(R.id.medical_department);
		medicalDepartmentValue = (TextView) findViewById(R.id.medical_department_value);

		// 擅长领域
		medicalSpecialty = (TextView) findViewById(R.id.medical_specialty_value);
		// 发送消息
		sendMessage = (TextView) findViewById(R.id.send_message);
		sendMessage.setOnClickListener(this);
		// 加关注
		send_attention = (TextView) findViewById(R.id.send_attention);
		send_attention.setOnClickListener(this);
		// 取消关注
		send_attention_cancel_tv = (TextView) findViewById(R.id.send_attention_cancel);
		send_attention_cancel_tv.setOnClickListener(this);
		send_attention_cancel_ll = (LinearLayout) findViewById(R.id.focus_cancel_ll);
		// 我想了解代码初始化
		opration_ll = (LinearLayout) findViewById(R.id.opration_ll);
		opration_know_tv = (TextView) findViewById(R.id.opration_know_tv);
		opration_calender_tv = (TextView) findViewById(R.id.opration_calender_tv);
		opration_know_tv.setOnClickListener(this);
		opration_calender_tv.setOnClickListener(this);
		// 医生出诊信息listview的初始化
		doctor_weekbody_lv = (ListView) findViewById(R.id.doctor_week_lv);
		doctor_weekhead_View = LayoutInflater.from(this).inflate(
				R.layout.activity_detail_week_head, null);
		// The week header is added before setAdapter, so it sits above the two adapter rows in the
		// list.
		doctor_weekbody_lv.addHeaderView(doctor_weekhead_View);
		// 实例化适配器
		myAdapter = new MyAdapter(this);
		doctor_weekbody_lv.setAdapter(myAdapter);
		// 最开始执行
		init();
	}

	@Override
	protected void initData() {
		super.initData();
		if (doctor != null) {
			// 标题
			titleTV.setText(doctor.getName());

			medicalName.setText(doctor.getName());
			medicalTitles.setText(doctor.getProfessionalTitle());
			// 设置医生所属的医院名称
			Hospital hospital = app.hospitalServices.GetLocal(hid, hid);
			medicalHospitalValue.setText("所属医院：" + hospital.getName());
			medicalHospital.setOnClickListener(this);
			// 设置医生所属的科室
			medicalDepartmentValue.setText("所属科室：" + doctor.getDepartmentName()); 
			medicalDepartment.setOnClickListener(this);
			// 擅长领域宽度与屏幕同宽
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			medicalSpecialty.setWidth(wm.getDefaultDisplay().getWidth());
			medicalSpecialty.setText(doctor.getSpecialty());
			// The suggestion entry appears only when the doctor has the quiz feature switched on.
			yhjl_dialog.setVisibility(doctor.getIsOpenQuizValue() ? View.VISIBLE
					: View.GONE);
			// Loads the avatar through AQuery with the progress view shown, memory cache off, file
			// cache on, no target width, and the default avatar drawable as fallback.
			aQuery.id(R.id.medical_img).progress(R.id.progress)
					.image(Tools.GetImageUrl(app, doctor.getImageUrl()), false,
							true, 0, R.drawable.listitem_default_avatar, null,
							-1, Float.MAX_VALUE);
			// 医生是否开启了关注功能，没有则不显示关注和发送消息按钮
			if (doctor.getIsOpenMutual()) {
				isMutualAttention = app.mutualAttentionServices
						.IsMutualAttention(EnumClass.EnumMutualSystemObjectType.Doctor,
								 doctor.getDoctorId());
				send_attention.setVisibility(isMutualAttention ? View.GONE
						: View.VISIBLE);
				send_attention_cancel_ll
						.setVisibility(isMutualAttention ? View.VISIBLE
								: View.GONE);
				sendMessage
						.setVisibility(isMutualAttention ? View.VISIBLE
								: View.GONE);
			} else {
				send_attention.setVisibility(View.GONE);
			}

			// Both app-use checks share opration_ll. Example: 记一下 disabled and 我想了解 enabled makes
			// the first check hide the row, and the second shows it again with only the know
			// button. When not logged in, none of these change.
			if (app.LocalConfig.getIsLogin()) {
				// 记一下是否开启
				MobileApplicationUse currentApplicationUse = new MobileApplicationUse();
				currentApplicationUse.setIsEnable(true);
				currentApplicationUse.setUserId(app.LocalConfig.getUserId());
				currentApplicationUse
						.setMobileApplicationItemId(EnumClass.EnumApplicationUse.记一下
								.value());
				List<MobileApplicationUse> tempList = app.mobileApplicationUseServices
						.GetLocalList(currentApplicationUse).list;
				if (tempList.size() > 0) {
					opration_ll.setVisibility(View.VISIBLE);
					opration_calender_tv.setVisibility(View.VISIBLE);
				} else {
					opration_ll.setVisibility(View.GONE);
					opration_calender_tv.setVisibility(View.GONE);
				}
				// 我想了解是否开启
				currentApplicationUse = new MobileApplicationUse();
				currentApplicationUse.setIsEnable(true);
				currentApplicationUse.setUserId(app.LocalConfig.getUserId());
				currentApplicationUse
						.setMobileApplicationItemId(EnumClass.EnumApplicationUse.我想了解
								.value());
				tempList = app.mobileApplicationUseServices.GetLocalList(
						currentApplicationUse).list;
				if (tempList.size() > 0) {
					opration_ll.setVisibility(View.VISIBLE);
					opration_know_tv.setVisibility(View.VISIBLE);
				} else {
					opration_know_tv.setVisibility(View.GONE);
				}
			}
			// 设置出诊信息
			Doctor item = doctor;
			// The schedule grid is built only when DailySchedulingInfo is not blank; it then runs
			// 2 × 7 = 14 local queries, one per half-day and weekday.
			if (!Tools.IsNullOrWhiteSpace(item.getDailySchedulingInfo())) {
				noWeekDataTV.setVisibility(View.GONE);
				weekRL.setVisibility(View.VISIBLE);
				String[] shangString = new String[7];
				String[] xiaString = new String[7];
				int doctorId = item.getDoctorId();
				DailyScheduling dailyScheduling = new DailyScheduling();
				for (int timeOfDayId = 1; timeOfDayId < 3; timeOfDayId++) {
					for (int DayOfWeekId = 1; DayOfWeekId < 8; DayOfWeekId++) {
						// Each query filters by doctor, the date range from Tools.getNowWeek()[0]
						// to [1], DayOfWeekId and TimeOfDayId. Only a result of exactly one row is
						// recorded; zero or several rows leave the slot null, which the adapter
						// draws blank.
						dailyScheduling.setSqlWhere(" DoctorId = " + doctorId
								+ " and SchedulingDate between '"
								+ Tools.getNowWeek()[0] + "' and '"
								+ Tools.getNowWeek()[1]
								+ "' And DayOfWeekId = " + DayOfWeekId
								+ " AND TimeOfDayId = " + timeOfDayId);
						DailySchedulingList = app.dailySchedulingServices
								.GetLocalList(dailyScheduling).list;
						if ((DailySchedulingList.size()) == 1) {
							if (timeOfDayId == 1) {
								// Example: timeOfDayId 1, DayOfWeekId 3 and one row with
								// SchedulingLevelId 2 give shangString[2] = "2". That becomes
								// index 3 of the morning row, and the adapter draws
								// R.drawable.zhuan in imageView4.
								shangString[DayOfWeekId - 1] = DailySchedulingList
										.get(0).getSchedulingLevelId() + "";
							} else {
								xiaString[DayOfWeekId - 1] = DailySchedulingList
										.get(0).getSchedulingLevelId() + "";
							}
						}
					}
				}

				/* 上午出诊 */
				medicalCZHashMap.clear(); // 上午
				// medicalCZHashMap was cleared just before, so repeated passes replace the two
				// rows rather than adding more. Each row is the label followed by seven day
				// values, eight entries, matching items[0..7] in the adapter.
				List<String> myListShang = new ArrayList<String>();
				myListShang.add("上午");
				for (int ii = 0; ii < 7; ii++) {
					if (ii < shangString.length) {
						myListShang.add(shangString[ii]);
					} else {
						myListShang.add("");
					}
				}

				List<String> myListXia = new ArrayList<String>();
				myListXia.add("下午");
				for (int ii = 0; ii < 7; ii++) {
					if (ii < xiaString.length) {
						myListXia.add(xiaString[ii]);
					} else {
						myListXia.add("");
					}
				}
				medicalCZHashMap.add(myListShang);
				medicalCZHashMap.add(myListXia);
			} else {
				noWeekDataTV.setVisibility(View.VISIBLE);
				weekRL.setVisibility(View.GONE);

			}
			// 获取科室公告
			if (Tools.IsGreaterThanZero(doctor.getSiteId())) {
				noticeTV.setVisibility(View.VISIBLE);
				medicalNoticeLL.setVisibility(View.VISIBLE);
			} else {
				noticeTV.setVisibility(View.GONE);
				medicalNoticeLL.setVisibility(View.GONE);
			}
			// 查询公告信息，有才显示公告图标
			if (Tools.IsGreaterThanZero(doctor.getSiteId())) {
				column = new Column().setHospitalId(hid);
				column.setColumnTypeId(app.ServerConfig.PlacardColumnTypeId);
				column.setSiteId(doctor.getSiteId());
				listcolumn = app.columnServices.GetLocalList(column).list;
				if (listcolumn.size() > 0) {
					noticeTV.setVisibility(View.VISIBLE);
					medicalNoticeLL.setVisibility(View.VISIBLE);
				} else {
					noticeTV.setVisibility(View.GONE);
					medicalNoticeLL.setVisibility(View.GONE);
				}

				// With no local placard column, task 13 asks the server by siteid and
				// ColumnTypeId. isgetRemoteDate is set only when refresh receives a
				// TASK_Column_LIST reply, and after that no further request is sent even if the
				// list is still empty.
				if (listcolumn.size() == 0) {
					// 本地没有公告栏目且尚未从服务器获取过时，从网络获取
					if (!isgetRemoteDate) {
						task.taskID = 13;
						paras.clear();
						paras.add(new BasicNameValuePair("siteid", doctor
								.getSiteId() + ""));
						paras.add(new BasicNameValuePair("ColumnTypeId",
								app.ServerConfig.PlacardColumnTypeId + ""));
						task.taskParam = Tools.ToString(paras);
						task.activity = this;
						TaskServiceManager.newTask(task);
					}
				} else {
					// The first local column is kept in the column field, which init and the
					// notice click read. The article at index 0 of the ReleaseDate-ordered list
					// supplies the summary text and the new marker.
					column = listcolumn.get(0);
					Article article = new Article().setHospitalId(hid);
					article.setColumnId(column.getColumnId());
					article.setSqlOrder("ReleaseDate");
					List<Article> list = app.articleServices.GetLocalList(
							article).list;
					if (list.size() > 0) {
						noticeTV.setVisibility(View.VISIBLE);
						medicalNoticeLL.setVisibility(View.VISIBLE);
						noticeTV.setText(list.get(0).getSummary());
						contactitem_nick_new.setVisibility(list.get(0)
								.getIsNewValue() ? View.VISIBLE : View.GONE);

					} else {
						noticeTV.setVisibility(View.GONE);
						medicalNoticeLL.setVisibility(View.GONE);
						// No local articles for this column, so init queues TASK_ARTICLE_LIST for
						// it; the reply arrives through refresh.
						init();
					}

				}
			}
		} else {
			medicalDetailInfo.findViewById(R.id.loadingbar).setVisibility(
					View.VISIBLE);
			medicalDetailInfo.findViewById(R.id.serverdata).setVisibility(
					View.GONE);
		}

		// Every pass ends with the loading bar hidden and the server data shown.
		medicalDetailInfo.findViewById(R.id.loadingbar).setVisibility(
				View.GONE);
		medicalDetailInfo.findViewById(R.id.serverdata).setVisibility(
				View.VISIBLE);
	}

	@Override
	public void init() {
		super.init();
		// 查询数据，如果数据库没有，执行以下代码执行从网络获取的数据,从服务器上显示最新的公告
		if (column != null) {
			if (column.getId() > 0) {
				paras.clear();
				paras.add(new BasicNameValuePair("ColumnId", column
						.getColumnId() + ""));
				task = new Task(Task.TASK_ARTICLE_LIST, Tools.ToString(paras));
				task.activity = DetailDoctorActivity.this;
				TaskServiceManager.newTask(task);
			}
		}
	}

	@Override
	public void refresh(Object... param) {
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

		// Only a payload whose class is exactly ArrayList counts, so other List types skip the
		// reload. A non-empty one reruns initData, which rereads local data rather than using this
		// list.
		if (param[0] != null && ArrayList.class.equals(param[0].getClass())) {
			List<Column> list = null;
			list = (List<Column>) param[0];
			if (list.size() > 0) {
				initData();
			}
		}
		medicalDetailInfo.findViewById(R.id.loadingbar).setVisibility(
				View.GONE);
		medicalDetailInfo.findViewById(R.id.serverdata).setVisibility(
				View.VISIBLE);
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		Bundle bundle = new Bundle();
		// 绑定控件，执行相应的操作
		switch (v.getId()) {
		// 加关注
		case R.id.send_attention:
			if (IsLogin()) {
				// When TAG is set, the parent activity becomes the dialog's context.
				if (TAG) {
					customProgressDialog = new CustomProgressDialog(getParent(),
							"正在关注,请稍候.");
				} else {
					customProgressDialog = new CustomProgressDialog(this,
							"正在关注,请稍候.");
				}

				customProgressDialog.show();
				// The worker waits 500 ms and then calls MutualAttentionObject with the doctor's
				// hospital id, doctor id and user id. It stores the reply in result and posts
				// clickAction so the handler updates the UI on the main thread.
				new MyThread() {
					@Override
					public void run() {
						try {
							MyThread.sleep(500);
							result = app.mutualAttentionServices
									.MutualAttentionObject(Integer
											.valueOf(doctor.getHospitalId()),
											EnumClass.EnumMutualSystemObjectType.Doctor, doctor
													.getDoctorId(), doctor
													.getUserId());
							handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction
									.value());
						} catch (Exception e) {
							// A negated clickAction code marks failure; the handler then dismisses
							// the progress dialog and shows an error.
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
		// 取消关注
		case R.id.send_attention_cancel:
			if (IsLogin()) {
				if (TAG) {
					customProgressDialog = new CustomProgressDialog(getParent(),
							"正在取消关注,请稍候.");
				} else {
					customProgressDialog = new CustomProgressDialog(this,
							"正在取消关注,请稍候.");
				}
				customProgressDialog.show();
				// Unfollow makes the same MutualAttentionObject call with the same arguments as
				// follow. The handler picks the resulting labels from the locally reread attention
				// state, not from which button was pressed.
				new MyThread() {
					@Override
					public void run() {
						try {
							MyThread.sleep(500);
							result = app.mutualAttentionServices
									.MutualAttentionObject(Integer
											.valueOf(doctor.getHospitalId()),
											EnumClass.EnumMutualSystemObjectType.Doctor, doctor
													.getDoctorId(), doctor
													.getUserId());
							handler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction
									.value());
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
		// 发送消息
		case R.id.send_message:
			if (IsLogin()) {
				// The local MutualAttention record is used without a null check; chat opens with
				// its MutualAttentionId only when the other side is a mutual friend, and otherwise
				// a notice is shown.
				MutualAttention mutualAttention = app.mutualAttentionServices
						.GetLocal(
								EnumClass.EnumMutualSystemObjectType.Doctor,
								doctor.getDoctorId());
				boolean isfriend = mutualAttention.getIsMutualFriendValue();
				if (isfriend) {
					intent.setClass(this, ChatActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putInt("MutualAttentionId",
							mutualAttention.getMutualAttentionId());
					bundle1.putString("FROM", "DetailDoctorActivity");
					intent.putExtras(bundle1);
					startActivity(intent);
				} else {
					Notification("对方还没有关注你！不能发送消息");
				}

			} else {
				intent.setClass(this, UserLoginActivity.class);
				intent.putExtra("FROM", "MedicalDetailActivity");
				startActivityForResult(intent, 1);
			}
			break;
		// 用户建议
		case R.id.yhjl_ll:
			intent.setClass(this, YHJLListActivity.class);
			// The adapter model is built twice, once for the log line and once for the bundle.
			System.out.println("doctorServices.getAdapterModel(doctor).getId()="
					+ app.doctorServices.getAdapterModel(doctor).getId());
			bundle.putSerializable("AdapterModel",
					app.doctorServices.getAdapterModel(doctor));
			bundle.putInt("ModuleType", EnumClass.EnumModuleType.Doctor.value());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			// 公告
		case R.id.medical_notice_tv:
			intent.setClass(this, ListArticleActivity.class);
			// Passes the column chosen in initData, as text, with the doctor's site id, to the
			// article list.
			intent.putExtra("columnId", column.ColumnId + "");
			intent.putExtra("FROM", "MedicalDetailActivity");
			intent.putExtra("siteid", doctor
					.getSiteId());
			startActivity(intent);
			break;
		case R.id.medical_hospital:
			// InfoHospital 跳到具体医院的介绍页面
			intent.setClass(this, DetailHospitalInfoActivity.class);
			bundle.putSerializable("AdapterModel", (Serializable) app.hospitalServices
					.GetHospitalInfo(hid).get(0));
			bundle.putInt("ModuleType", EnumClass.EnumModuleType.Hospital.value());
			intent.putExtras(bundle);
			if (Tools.IsGreaterThanZero(doctor
					.getDepartmentId())) {
				startActivity(intent);
			}
			Log.i("medicalClickListener",
					"" + doctor.getDepartmentId());
			break;
		case R.id.medical_department:
			// InfoDepartment 跳到科室的介绍页面
			intent.setClass(this, DetailDepartmentActivity.class);
			// The department page opens only when a local department is found for hid and the
			// doctor's department id.
			Department Department = app.departmentServices.GetLocal(
					hid, doctor.getDepartmentId().intValue());
			if (Department != null) {
				bundle.putSerializable("AdapterModel",
						app.departmentServices
								.getAdapterModel(Department));
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.opration_know_tv:
			// 我想了解
			intent.setClass(DetailDoctorActivity.this,
					FocusWantToKnowListActivity.class);
			// This launch and the calendar one below add no extras of their own.
			startActivity(intent);
			break;
		case R.id.opration_calender_tv:
			intent.setClass(DetailDoctorActivity.this, CalendarActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 处理子线程发来的消息
	Handler handler = new Handler() {

		// Dispatches on worker codes: sleep and getRemoteData show the data (getRemoteData also
		// reruns initData), clickAction reports the follow result, and the negated codes report
		// failure.
		@Override
		public void handleMessage(Message msg) {
			String textresult = "";
			if (msg.what == EnumClass.EnumThreadState.sleep.value()) {
				medicalDetailInfo.findViewById(R.id.loadingbar).setVisibility(
						View.GONE);
				medicalDetailInfo.findViewById(R.id.serverdata).setVisibility(
						View.VISIBLE);

			} else if (msg.what == EnumClass.EnumThreadState.clickAction.value()) {
				if (result.isSuccess()) {
					textresult = "成功";
				} else {
					textresult = "失败.原因:" + result.getMessage();
				}
				// 是否互相关注
				isMutualAttention = app.mutualAttentionServices
						.IsMutualAttention(EnumClass.EnumMutualSystemObjectType.Doctor,
								 doctor.getDoctorId());
				Toast.makeText(
						getApplicationContext(),
						(isMutualAttention ? "关  注" : "取消关注") + " "
								+ doctor.getName() + " " + textresult,
						Toast.LENGTH_SHORT).show();
				customProgressDialog.dismiss();
				if (!result.isSuccess()) {
					String s = "失败 " + result.getMessage();
				}
				else {
					send_attention_cancel_ll.setVisibility(View.VISIBLE);
					sendMessage.setVisibility( isMutualAttention?View.VISIBLE:View.GONE);
					send_attention.setVisibility(View.GONE);						
				}
				// These three calls run after either branch above, so the final button visibility
				// always follows isMutualAttention.
				send_attention.setVisibility(isMutualAttention ? View.GONE
						: View.VISIBLE);
				send_attention_cancel_ll
						.setVisibility(isMutualAttention ? View.VISIBLE
								: View.GONE);
				sendMessage.setVisibility(isMutualAttention ? View.VISIBLE
						: View.GONE);

			} else if (msg.what == EnumClass.EnumThreadState.clickAction.value() * -1) {
				customProgressDialog.dismiss();
				Notification("操作失败.");
			} else if (msg.what == EnumClass.EnumThreadState.getRemoteData.value()) {
				medicalDetailInfo.findViewById(R.id.loadingbar).setVisibility(
						View.GONE);
				medicalDetailInfo.findViewById(R.id.serverdata).setVisibility(
						View.VISIBLE);
				// 更新视图
				initData();
			} else if (msg.what == EnumClass.EnumThreadState.getRemoteData.value() * -1) {
				Notification("获取数据失败.");
			}
		}
	};

	/**
	 * 出诊信息适配器
	 *
	 */
	public class MyAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		class ViewHolder {
			TextView textView1;
			ImageView imageView2, imageView3, imageView4, imageView5,
					imageView6, imageView7, imageView8;
		}

		public MyAdapter(Context context) {
			// The inflater comes from the enclosing activity's system service rather than the
			// passed context.
			this.mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return medicalCZHashMap.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder stored in its tag, so the inflation and the
			// eight lookups happen only for new rows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_detail_week_body,
						null);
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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			List<String> testList = medicalCZHashMap
					.get(position);

			// items has one slot per row entry (eight). Trimmed values "1" to "4" map to four
			// drawables, and null or any other value leaves 0. setImageResource(0) then shows no
			// image for that day.
			int[] items = new int[testList.size()];
			for (int i = 0; i < testList.size(); i++) {
				if ((testList.get(i) != null)
						&& (testList.get(i).trim().equals("1"))) {
					items[i] = R.drawable.pu;
				} else if ((testList.get(i) != null)
						&& (testList.get(i).trim().equals("2"))) {
					items[i] = R.drawable.zhuan;
				} else if ((testList.get(i) != null)
						&& (testList.get(i).trim().equals("3"))) {
					items[i] = R.drawable.te;
				} else if ((testList.get(i) != null)
						&& (testList.get(i).trim().equals("4"))) {
					items[i] = R.drawable.ting;
				}

			}

			// Index 0 is the row label, and indexes 1 to 7 go to imageView2 through imageView8;
			// this needs the eight entries initData builds.
			holder.textView1.setText(testList.get(0));
			holder.imageView2.setImageResource(items[1]);
			holder.imageView3.setImageResource(items[2]);
			holder.imageView4.setImageResource(items[3]);

			holder.imageView5.setImageResource(items[4]);
			holder.imageView6.setImageResource(items[5]);
			holder.imageView7.setImageResource(items[6]);
			holder.imageView8.setImageResource(items[7]);

			return convertView;
		}

	}

}
