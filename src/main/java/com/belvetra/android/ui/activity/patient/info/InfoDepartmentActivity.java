/*
 * Department info page. It reads a JsonResultForEWMInfo from the REWMINFO intent extra and shows
 * the department's image, name, hospital and description. It then looks the department up in local
 * storage to decide which action button to show. A local record, when found, becomes the adapter
 * model that the base Click uses for viewing, downloading and following. The follow button sits in
 * a separately inflated footer view shown as a popup, and its label is refreshed whenever setData
 * runs or the popup opens.
 */
package com.belvetra.android.ui.activity.patient.info;

import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.OpenFolder;

public class InfoDepartmentActivity extends InfoBaseActivity {

	// Back
	private TextView backTV = null;// 返回按钮

	// 科室
	private ScrollView detailInfoSV;// 有关科室的控件
	private LinearLayout detailInfoDesLL;
	private ImageView detailInfoHeadIV;// 头像
	private TextView detailInfoNameTV;// 姓名
	private TextView detailInfoHosTV12;// 所属医院
	private TextView detailInfoDesTV22;// 描述
	private Button detailInfoBtn0;
	private Button detailInfoBtn1;
	private Button detailInfoBtn2;
	private Button detailInfoBtn3;// 关注

	/**
	 * Popup helper that displays folderview; obtained in initView.
	 */
	private OpenFolder openFolder;// 封装的显示器类
	private View folderview;// 要显示的视图页面
	/**
	 * Whether the description is currently expanded. It is flipped on each tap on the description
	 * block.
	 */
	private boolean isClosed = false;

	private boolean isNeedInstall = false;

	/**
	 * Stays null until a local record is found; Tools.getValue turns it into a plain true or
	 * false.
	 */
	Boolean IsFromLocal = null;
	Object model = null;

	@Override
	protected void initView() {
		layout = R.layout.activity_detail_department_info;
		super.initView();

		backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);

		detailInfoSV = (ScrollView) findViewById(R.id.detail_department_info_sv);
		detailInfoDesLL = (LinearLayout) findViewById(R.id.detail_department_info_des_ll2);
		detailInfoHeadIV = (ImageView) findViewById(R.id.detail_department_info_head_iv);
		detailInfoNameTV = (TextView) findViewById(R.id.detail_department_info_name_tv);
		detailInfoHosTV12 = (TextView) findViewById(R.id.detail_department_info_hos_tv12);
		detailInfoDesTV22 = (TextView) findViewById(R.id.detail_department_info_des_tv22);
		detailInfoBtn0 = (Button) findViewById(R.id.detail_department_info_btn0);// onCLICK
		detailInfoBtn1 = (Button) findViewById(R.id.detail_department_info_btn1);// onCLICK
		detailInfoBtn0.setOnClickListener(this); // 点击监听
		detailInfoBtn1.setOnClickListener(this); // 点击监听

		detailInfoDesTV22.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Shown here and dismissed in initData on both branches, so initView must run before
		// initData.
		customProgressDialog = new CustomProgressDialog(this,
				"正在获取数据,请稍候.");
		customProgressDialog.show();

		openFolder = OpenFolder.getInstance(this);
		// Inflated without a parent, so these buttons stay off screen until openFolder shows the
		// view. They still get their listeners here.
		folderview = LayoutInflater.from(this).inflate(R.layout.footview, null);
		detailInfoBtn2 = (Button) folderview.findViewById(R.id.button1);// onCLICK
		detailInfoBtn3 = (Button) folderview.findViewById(R.id.button2);// onCLICK
		detailInfoBtn2.setOnClickListener(this);
		detailInfoBtn3.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		super.initData();
		intent = getIntent();
		// Without this extra the page has nothing to draw, so it notifies the user and closes
		// instead of calling setData.
		jsonResultForEWMInfo = (JsonResultForEWMInfo) intent.getSerializableExtra("REWMINFO");
		if (null != jsonResultForEWMInfo) {
			customProgressDialog.dismiss();
			detailInfoSV.setVisibility(View.VISIBLE);
			setData();
		} else {
			customProgressDialog.dismiss();
			Notification("数据获取出错，请稍后重试。");
			finish();
		}
	}

	@Override
	protected void setData() {
		// The image path is the hospital website joined directly to the department's ImageUrl; for
		// example, "a/" plus "k.png" gives "a/k.png" before Tools.GetImageUrl. The department
		// avatar is the fallback image.
		aQuery.id(R.id.detail_department_info_head_iv).progress(R.id.progress)
		.image(Tools.GetImageUrl(app, jsonResultForEWMInfo.hospital.Website
				+ jsonResultForEWMInfo.department.ImageUrl),
				false, true, 0, R.drawable.listitem_default_avatar_keshi, null, -1,
				Float.MAX_VALUE);

		detailInfoNameTV.setText(jsonResultForEWMInfo.department.getName());
		detailInfoHosTV12.setText(jsonResultForEWMInfo.hospital.getName());
		detailInfoDesTV22.setText(jsonResultForEWMInfo.department.getDescription());

		// 判断数据在本地还是网络，需下载与安装
		Department department = new Department().setHospitalId(jsonResultForEWMInfo.hospital.getHospitalId())
				.setDepartmentId(jsonResultForEWMInfo.department.getDepartmentId());
		// Matches on hospital id and department id, and only the first hit is used. With no hit,
		// both buttons keep their layout visibility and adapter keeps its previous value.
		list = app.departmentServices.GetLocalList(department).list;
		if (list.size() > 0) {
			model = list.get(0);
			adapter = app.departmentServices.getAdapterModel((Department) model);
			IsFromLocal = Tools.getValue(((Department) model).getIsFromLocal());
			// A locally held record shows btn1, which opens the popup; otherwise btn0 is shown
			// instead.
			if (Tools.getValue(IsFromLocal)) {
				isNeedInstall = false;
				detailInfoBtn0.setVisibility(View.GONE);
				detailInfoBtn1.setVisibility(View.VISIBLE);
			} else {
				isNeedInstall = true;
				detailInfoBtn0.setVisibility(View.VISIBLE);
				detailInfoBtn1.setVisibility(View.GONE);
			}
		}
		// Runs whether or not a local record was found.
		setAttentionData();
	}

	protected void setAttentionData() {
		// 先获取是否关注:远程+View
		if (jsonResultForEWMInfo.isOpenMutualSystemObject) {
			detailInfoBtn3.setVisibility(View.VISIBLE);
		} else {
			detailInfoBtn3.setVisibility(View.GONE);
		}

		// This label is always replaced by the local check below, so the server flag decides only
		// the button's visibility.
		if (jsonResultForEWMInfo.isMutualAttention) {
			detailInfoBtn3.setText(R.string.Info_bottom_unattention);
		} else {
			detailInfoBtn3.setText(R.string.Info_bottom_attention);
		}

		// 再获取是否关注:View
		boolean isMutualAttention = app.mutualAttentionServices
				.IsMutualAttention(EnumClass.EnumMutualSystemObjectType.Department, adapter.getId());
		if (isMutualAttention) {
			detailInfoBtn3.setText(R.string.Info_bottom_unattention);
		} else {
			detailInfoBtn3.setText(R.string.Info_bottom_attention);
		}
	}

	@Override
	public void Click(View v) {
		// The base class handles a Button by its label text first; this switch then acts on the
		// view id.
		super.Click(v);
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.detail_department_info_btn1:// 弹出框
			openFolder.openFolderView((Button) v, getWindow().getDecorView(), folderview, Gravity.BOTTOM, 1);
			// Re-reads the follow state each time the popup opens, so the label reflects any
			// change since the last render.
			setAttentionData();
			break;
		case R.id.detail_department_info_des_ll2:// 科室描述
			// When collapsed, the description shows 3 lines; when expanded,
			// getWallpaperDesiredMinimumHeight() is used as the line limit.
			if (isClosed) {
				detailInfoDesTV22.setMaxLines(3);
				isClosed = false;
			} else {
				detailInfoDesTV22.setMaxLines(getWallpaperDesiredMinimumHeight());
				isClosed = true;
			}
			break;
		default:
			break;
		}
	}
}
