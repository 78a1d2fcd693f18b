/*
 * Lists departments as expandable groups, each holding its daily scheduling rows, for either
 * active sessions (TAG 1) or stopped ones (TAG 2), and opens a doctor detail screen when a row is
 * tapped. initView reads TAG and binds the views, and initData builds both lists from the local
 * database and wires up the adapter and listeners. When ResumeAfter finds no groups, init queues a
 * network task; refresh then either shows an empty or retry panel or rebuilds from the local store
 * through initData. setLoadingBarState switches between the list and the loading, retry and
 * no-data panels. GroupData and ChildrenData stay index-aligned, so child list i belongs to
 * department i.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.util.NetHelper;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.NewCTListAdapter;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListCTActivity extends BaseActivity {

	private LinearLayout searchbar = null;
	private EditText searchEdt = null;
	private NewCTListAdapter adapter;
	/**
	 * A single watcher instance, which initData registers on searchEdt each time it runs.
	 */
	private TextWatcher textWatcher = new MyFindContactTextWatcher();
	private Button clearButton;

	/**
	 * Screen mode from the intent extra "TAG": 1 for active sessions, 2 for stopped ones; any
	 * other value (default 0) leaves the title unchanged and makes neither switch in initData load
	 * child lists.
	 */
	private int TAG;
	private TextView tv_back = null;
	/**
	 * Set only by the first switch in initData, to the query for the first department; the
	 * per-department loop uses its own local query objects.
	 */
	private DailyScheduling search;
	/**
	 * Parallel lists: ChildrenData.get(i) holds the schedules of GroupData.get(i), and initData
	 * replaces both together so the click handler can index them with the adapter's positions.
	 */
	protected List<Department> GroupData = new ArrayList<Department>();
	protected List<List<DailyScheduling>> ChildrenData = new ArrayList<List<DailyScheduling>>();

	private ExpandableListView myexpaExpandableListView;

	@Override
	protected void Create() {
		super.Create();
		// Shared request parameter list; init clears and refills it before each task.
		paras = new ArrayList<NameValuePair>();
	}

	@Override
	protected void initView() {
		// The layout id is set before the base initView, and the lookups below expect the views of
		// this layout.
		layout = R.layout.activity_list_ct;
		super.initView();
		TAG = getIntent().getIntExtra("TAG", 0);
		if (TAG == 1) {
			titleTV.setText("出诊信息");
		} else if (TAG == 2) {
			titleTV.setText("停诊信息");
		}
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchbar = (LinearLayout) findViewById(R.id.searchbar);
		loadingLL = (LinearLayout) findViewById(R.id.loading_ll);
		loadingPB = (ProgressBar) findViewById(R.id.loading_pb);
		loadingNoDataTV = (TextView) findViewById(R.id.loading_nodata_tv);
		loadingAgainTV = (TextView) findViewById(R.id.loading_again_tv);
		searchEdt = (EditText) findViewById(R.id.search_edit);
		searchEdt.setHint(R.string.main_ct_searchtext);
		myexpaExpandableListView = (ExpandableListView) findViewById(R.id.expandablelist);
		clearButton = (Button) findViewById(R.id.button_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which refilters with an empty string and
				// hides this button.
				searchEdt.setText("");
			}
		});
	}

	@Override
	public void initData() {

		super.initData();
		// 将可展开列表需要的数据分组并装入集合

		String stopString = "IsStop = 0 Or IsStop is null";
		// stopString decides which schedules qualify a department: stopped rows for TAG 2,
		// otherwise rows whose IsStop is 0 or null.
		if (TAG == 2) {
			stopString = "IsStop = 1";

		}

		final Department searchDept = new Department();
		searchDept.setIsDailyScheduling(true);

		// Example: TAG 2 with hospital id 5 gives "DepartmentId IN (SELECT DepartmentId FROM
		// DailyScheduling WHERE 1=1 and (IsStop = 1) and hospitalId =5)", so only departments with
		// at least one such row are returned.
		searchDept.setSqlWhere("DepartmentId IN (SELECT DepartmentId FROM DailyScheduling WHERE  1=1 and ("
				+ stopString + ") and hospitalId =" + app.hospital.getHospitalId() + ")");
		GroupData = app.departmentServices.GetLocalList(searchDept).list;
		ChildrenData = new ArrayList<List<DailyScheduling>>();
		switch (TAG) {
		case 1:
			searchbar.setVisibility(View.GONE);
			if (GroupData.size() > 0) {
				Department department = GroupData.get(0);
				if (department != null) {
					search = new DailyScheduling();
					search.setDepartmentId(department.getDepartmentId());
					search.setIsStop(false);
					search.setSqlWhere(" DoctorName is not null ");
					search.setSqlOrder("DayOfWeekId Asc, TimeOfDayId asc,Id");
					List<DailyScheduling> dailySchedulings = app.dailySchedulingServices.GetLocalList(search).list;
					ChildrenData.add(dailySchedulings);
				}
			}
			break;

		case 2:
			searchbar.setVisibility(View.GONE);
			if (GroupData.size() > 0) {
				Department department = GroupData.get(0);
				if (department != null) {
					search = new DailyScheduling();
					search.setDepartmentId(department.getDepartmentId());
					search.setIsStop(true);
					search.setSqlWhere(" DoctorName is not null ");
					search.setSqlOrder("DayOfWeekId Asc, TimeOfDayId asc,Id");
					List<DailyScheduling> dailySchedulings = app.dailySchedulingServices.GetLocalList(search).list;
					ChildrenData.add(dailySchedulings);
				}
			}
			break;
		}

		// Drops whatever the first switch loaded, so only the per-department loop below fills
		// ChildrenData, in the same order as GroupData.
		ChildrenData.clear();
		// 向分组和对应数据装载数据
		switch (TAG) {
		case 1:
			searchbar.setVisibility(View.GONE);
			if (GroupData.size() > 0) {
				// One local query per department, filtered by department id and stop flag, keeping
				// rows with a doctor name and sorting by day of week, then time of day, then Id.
				for (Department department : GroupData) {
					if (department != null) {
						DailyScheduling search = new DailyScheduling();
						search.setDepartmentId(department.getDepartmentId());
						search.setIsStop(false);
						search.setSqlWhere(" DoctorName is not null ");
						search.setSqlOrder("DayOfWeekId Asc, TimeOfDayId asc,Id");
						List<DailyScheduling> doctors = app.dailySchedulingServices.GetLocalList(search).list;
						ChildrenData.add(doctors);
					}
				}
			}
			break;
		case 2:
			searchbar.setVisibility(View.GONE);
			if (GroupData.size() > 0) {
				for (Department department : GroupData) {
					if (department != null) {
						DailyScheduling search = new DailyScheduling();
						search.setDepartmentId(department.getDepartmentId());
						search.setIsStop(true);
						search.setSqlWhere(" DoctorName is not null ");
						search.setSqlOrder("DayOfWeekId Asc, TimeOfDayId asc,Id");
						List<DailyScheduling> doctorStrings = app.dailySchedulingServices.GetLocalList(search).list;

						ChildrenData.add(doctorStrings);
					}

				}
			}
			break;

		}

		// 遍历 ChildrenData,将里面不为0的科室型别添加到GroupData
		List<Department> GroupData1 = new ArrayList<Department>();
		List<List<DailyScheduling>> ChildrenData1 = new ArrayList<List<DailyScheduling>>();
		// Example: groups [A, B, C] with child counts [3, 0, 2] become GroupData [A, C] and
		// ChildrenData [3 rows, 2 rows], so departments without schedules never appear.
		for (int i = 0; i < GroupData.size(); i++) {
			int childNum = ChildrenData.get(i).size();
			if (childNum > 0) {
				GroupData1.add(GroupData.get(i));
				ChildrenData1.add(ChildrenData.get(i));
			}
		}

		GroupData = GroupData1;
		ChildrenData = ChildrenData1;

		// 新建数据适配器并装载
		adapter = new NewCTListAdapter(this.getApplicationContext(), GroupData, ChildrenData, myexpaExpandableListView);
		myexpaExpandableListView.setAdapter(adapter);
		// 设置可展开列表默认展开第一项
		myexpaExpandableListView.expandGroup(0);

		searchEdt.addTextChangedListener(textWatcher);

		// 设置二级节点点击监听
		myexpaExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Marks the tapped row in the adapter and redraws it before the lookup and
				// navigation.
				adapter.setIndex(groupPosition, childPosition);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(ListCTActivity.this, DetailDoctorActivity.class);
				Bundle bundle = new Bundle();

				try {

					// Any failure in the lookup, including a
					// null DoctorId, shows a toast and the detail screen is not opened.
					adapterModel = app.doctorServices.getAdapterModel(app.doctorServices
							.GetLocal(ChildrenData.get(groupPosition).get(childPosition).getDoctorId().intValue()));

				} catch (Exception e) {
					Toast toast = Toast.makeText(ListCTActivity.this, "数据为为空", Toast.LENGTH_SHORT);
					toast.show();
					return true;
				}

				// adapterModel holds the lookup result and is passed as a Serializable under the
				// key "AdapterModel".
				bundle.putSerializable("AdapterModel", adapterModel);
				intent.putExtras(bundle);
				startActivity(intent);
				return true;
			}
		});

		adapter.notifyDataSetChanged();
	}

	@Override
	protected void ResumeAfter() {
		super.ResumeAfter();
		// 判断是否要刷新
		if (GroupData.size() <= 0) {
			setLoadingBarState(1);
			init();
		} else {
			setLoadingBarState(0);
		}
	}

	@Override
	public void init() {
		super.init();
		MyApp.mNetWorkState = NetHelper.getNetworkState(this);
		// A network state of 0 counts as offline: the retry panel (state 2) is shown and no task
		// is queued.
		if (MyApp.mNetWorkState != 0) {
			paras.clear();
			// The request carries only the stop flag, "true" for TAG 2 and "false" otherwise.
			paras.add(new BasicNameValuePair("isstop", TAG == 2 ? "true" : "false"));
			Task task = new Task(Task.TASK_DAILYSCHEDULEING_List, Tools.ToString(paras));
			task.activity = this;
			TaskServiceManager.newTask(task);
		} else {
			setLoadingBarState(2);
			Notification(getText(R.string.error_network).toString());
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// Expects param[0] to be the list of DailyScheduling from the task; a null list or null
		// GroupData leaves the screen as it is.
		List<DailyScheduling> listDailyScheduling = (List<DailyScheduling>) param[0];
		if (listDailyScheduling != null && GroupData != null) {
			// An empty result with no local groups shows no-data (state 3) when online and retry
			// (state 2) when offline; any other case rebuilds the lists from the local database
			// via initData and shows the list.
			if (listDailyScheduling.size() <= 0 && GroupData.size() <= 0) {
				MyApp.mNetWorkState = NetHelper.getNetworkState(this);
				if (MyApp.mNetWorkState != 0) {
					setLoadingBarState(3);
				} else {
					setLoadingBarState(2);
				}
			} else {
				initData();
				setLoadingBarState(0);
			}
		}
	}

	/**
	 * Returns without change while any of the five views is null, such as before initView has
	 * bound them. States: 0 list, 1 loading, 2 retry, 3 no data; other values change nothing.
	 */
	public void setLoadingBarState(int state) {
		if (loadingLL == null) {
			return;
		}
		if (loadingPB == null) {
			return;
		}
		if (loadingNoDataTV == null) {
			return;
		}
		if (loadingAgainTV == null) {
			return;
		}
		if (myexpaExpandableListView == null) {
			return;
		}
		switch (state) {
		case 0:
			loadingLL.setVisibility(View.GONE);
			myexpaExpandableListView.setVisibility(View.VISIBLE);
			break;
		case 1:
			loadingLL.setVisibility(View.VISIBLE);
			loadingPB.setVisibility(View.VISIBLE);
			loadingNoDataTV.setVisibility(View.VISIBLE);
			loadingNoDataTV.setText(R.string.loading);
			loadingAgainTV.setVisibility(View.GONE);
			myexpaExpandableListView.setVisibility(View.GONE);
			break;
		case 2:
			loadingLL.setVisibility(View.VISIBLE);
			// Only the retry state makes the panel clickable, with this activity as the click
			// handler.
			loadingLL.setOnClickListener(this);
			loadingPB.setVisibility(View.GONE);
			loadingNoDataTV.setVisibility(View.GONE);
			loadingAgainTV.setVisibility(View.VISIBLE);
			myexpaExpandableListView.setVisibility(View.GONE);
			break;
		case 3:// no data
			loadingLL.setVisibility(View.VISIBLE);
			loadingPB.setVisibility(View.GONE);
			loadingNoDataTV.setVisibility(View.VISIBLE);
			loadingNoDataTV.setText(R.string.no_data);
			loadingAgainTV.setVisibility(View.GONE);
			myexpaExpandableListView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void ClearNewData() {
		DailyScheduling search = new DailyScheduling();
		// The query's stop flag follows the screen mode (true for TAG 2, false otherwise) before
		// it goes to the service's ClearNewData, after which isClearNewData is set.
		search.setIsStop(TAG == 2);
		app.dailySchedulingServices.ClearNewData(search);
		isClearNewData = true;
	}

	protected TextView loadingAgainTV;
	protected LinearLayout loadingLL;
	protected ProgressBar loadingPB;
	protected TextView loadingNoDataTV;
	protected LinearLayout info;

	/**
	 * Passes the search text to the adapter's filter on every edit and shows the clear button only
	 * while text is present.
	 */
	class MyFindContactTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 我们要把用户输入的内容在adapter里过滤
			adapter.getFilter().filter(searchEdt.getText());
			// Empty text makes the button INVISIBLE rather than GONE, so it keeps its space in the
			// layout.
			if (searchEdt.getText().toString() != null && !searchEdt.getText().toString().equals("")) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
