/*
 * One class serves two modes chosen by the isAdd extra. The chooser lists installed items from the
 * local store; the add screen lists installable ones fetched from the server. In chooser mode
 * Resume reloads the installed list into this screen and the app, a click stores its index and
 * swaps the home tab's content, and PostExecute opens an item once its install finishes. In add
 * mode initData shows a progress dialog, init queues the fetch, and refresh installs an adapter
 * built from the result.
 */
package com.belvetra.android.ui.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Preferences.IdConfig;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.homepage.DetailDepartmentActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDiseaseActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDoctorActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.HospitalAddAdapter;
import com.belvetra.android.ui.adapter.HospitalChooseAdapter;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.base.HomeGroupTab;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院（或科室、医生、疾病）：在首页 HomeGroupTab 中列出本机已安装的数据，
 * 点击一项后记下选择（LocalConfig.which）并把首页换成它的页面；行上的删除按钮由适配器处理。
 * 标题栏“添加”以添加模式（extra isAdd=true）单独打开本页：从服务器取可安装列表（任务 1106），
 * 由 HospitalAddAdapter 下载安装，返回后选择列表重新读取。
 * 首页发现 id.json 指定的数据未安装时带着 IdConfig（和对应的 AdapterModel）打开本页，直接下载安装，
 * 安装成功后打开它。
 */
public class HospitalChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private boolean isAdd;
	private ListView listView;
	private TextView noDataTV;
	private List<AdapterModel> list = new ArrayList<AdapterModel>();
	private HospitalChooseAdapter chooseAdapter;

	@Override
	protected void initView() {
		// Read before super.initView, because the layout it selects must be set first.
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		layout = isAdd ? R.layout.activity_hospital_add : R.layout.activity_hospital_choose;
		super.initView();
		listView = (ListView) findViewById(R.id.hospital_list);
		noDataTV = (TextView) findViewById(R.id.no_data_tv);
		if (isAdd) {
			titleTV.setText("添加");
			TextView backTV = (TextView) findViewById(R.id.tv_back);
			backTV.setVisibility(View.VISIBLE);
			backTV.setOnClickListener(this);
		} else {
			TextView addTV = (TextView) findViewById(R.id.tv_edit);
			addTV.setText("添加");
			addTV.setVisibility(View.VISIBLE);
			addTV.setOnClickListener(this);
			// 删除确认框要用最外层页面的 Context
			chooseAdapter = new HospitalChooseAdapter(getContext(), list, listView);
			listView.setAdapter(chooseAdapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		if (isAdd) {
			// Closed by refresh when the list arrives, or by init when there is no network.
			customProgressDialog = new CustomProgressDialog(this, "正在获取数据,请稍候.");
			customProgressDialog.show();
			init();
			return;
		}
		// The key is the IdConfig class name; for an ordinary open the extra is absent and nothing
		// is installed.
		IdConfig idConfig = (IdConfig) getIntent().getSerializableExtra(Tools.getName(IdConfig.class));
		if (idConfig != null) {
			// The model only supplies the notification text; the download is driven by idConfig
			// alone.
			AdapterModel model = (AdapterModel) getIntent().getSerializableExtra(AdapterModel.ClassName);
			if (model != null) {
				Notification("正在安装" + model.getTitle());
			}
			downloadDataZipFile(idConfig);
		}
	}

	/**
	 * 每次显示都重新读本机已安装的列表（添加页可能刚装了新的）
	 */
	@Override
	protected void Resume() {
		super.Resume();
		if (!isAdd) {
			list.clear();
			list.addAll(app.baseClassServices.getLocalInstallList());
			// 首页按 which 下标从 app 的列表中取，所以两边用同一个列表
			app.setAdapterModelList(list);
			chooseAdapter.notifyDataSetChanged();
			noDataTV.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 添加模式：从服务器获取还没有安装的列表
	 */
	@Override
	public void init() {
		super.init();
		// 没有网络时任务不会回调
		if (MyApp.mNetWorkState == 0) {
			customProgressDialog.dismiss();
			return;
		}
		Task task = new Task(Task.TASK_CHECKNEW_GetInstallList, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// The task result is expected in param[0] as a non-null List of AdapterModel.
		customProgressDialog.dismiss();
		@SuppressWarnings("unchecked")
		List<AdapterModel> addList = (List<AdapterModel>) param[0];
		// Builds a new HospitalAddAdapter; in add mode initView set no adapter, so this is the
		// first one.
		listView.setAdapter(new HospitalAddAdapter(this, addList, listView));
		noDataTV.setVisibility(addList.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			choose(position);
		} catch (Exception e) {
			DealException(e);
		}
	}

	/**
	 * 记下选择，并把首页换成所选医院的首页或科室、疾病、医生的详情页
	 */
	private void choose(int position) {
		// position both picks the row and is saved as which, so list must match the list Resume
		// gave the app.
		AdapterModel model = list.get(position);
		app.setAdapterModel(model);
		// The value setWhich returns is what gets saved, so the chosen index is stored before the
		// home page is swapped.
		app.LocalConfigServices.setSetting(app.LocalConfig.setWhich(position));
		Class<?> detailClass = null;
		// Example: a model whose typeId maps to Doctor opens DetailDoctorActivity; a type outside
		// the three cases keeps MainNewTopActivity.
		switch (EnumClass.EnumModuleType.getEnum(model.getTypeId())) {
		case Department:
			detailClass = DetailDepartmentActivity.class;
			break;
		case Disease:
			detailClass = DetailDiseaseActivity.class;
			break;
		case Doctor:
			detailClass = DetailDoctorActivity.class;
			break;
		default:
			break;
		}
		Intent intent = new Intent(this, MainNewTopActivity.class);
		if (detailClass != null) {
			// 详情页放在首页里时要带 TAG=true
			intent = new Intent(this, detailClass);
			Bundle bundle = new Bundle();
			bundle.putSerializable("AdapterModel", model);
			bundle.putBoolean("TAG", true);
			intent.putExtras(bundle);
		}
		// CLEAR_TOP together with the fixed id FirstActivity makes the local activity manager
		// replace the running home page instead of keeping the old one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = HomeGroupTab.group.getLocalActivityManager().startActivity("FirstActivity", intent);
		// The new window's decor view becomes the group's content, which makes the swap visible.
		HomeGroupTab.group.setContentView(w.getDecorView());
	}

	/**
	 * id.json 指定的数据安装成功后（已加入 app 的已安装列表）直接打开它
	 */
	@Override
	protected void PostExecute(Boolean result, AdapterModel ada) {
		super.PostExecute(result, ada);
		// indexOf returns -1 when ada is not in list, and then nothing is opened.
		int position = list.indexOf(ada);
		if (position >= 0) {
			choose(position);
		}
	}

	@Override
	public void Click(View v) {
		// super.Click runs first for every view; tv_edit is set up only in chooser mode and
		// tv_back only in add mode.
		super.Click(v);
		switch (v.getId()) {
		case R.id.tv_edit:
			// The add screen is a separate activity; returning from it runs this screen's Resume,
			// which rereads the installed list.
			startActivity(new Intent(this, HospitalChooseActivity.class).putExtra("isAdd", true));
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}

	/**
	 * 选择页是首页的根页面，返回时提示退出；单独打开的添加页只关闭自己
	 */
	@Override
	public boolean isShowExitAlert() {
		return !isAdd && super.isShowExitAlert();
	}
}
