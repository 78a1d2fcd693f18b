/*
 * Shows a hospital's detail screen from the JsonResultForEWMInfo passed under "REWMINFO",
 * following the same initView, initData and setData order as the doctor screen. initData finishes
 * the activity unless both the result and its hospital are present. setData fills in the logo,
 * name and description, then checks local storage to label the single action button as view or
 * download. Click handles going back and expanding or collapsing the description.
 */
package com.belvetra.android.ui.activity.patient.info;

import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.OpenFolder;

/**
 * 功能： 医院详细信息
 * 
 */
public class InfoHospitalActivity extends InfoBaseActivity {
	private ScrollView detailHospitalInfoSV;
	/** 医院头像 */
	private ImageView detailHospitalInfoHeadIV;
	/** 医院姓名:XX */
	private TextView detailHospitalInfoNameTV, detailHospitalInfoDesTV12;
	/** 此按钮展示医院简介 */
	private LinearLayout detailHospitalInfoLL;
	private Button detailHospitalInfoBtn1;

	private TextView backTV = null;
	/** 展开按钮展开 */
	private boolean isClosed = false;
	private boolean isNeedInstall = false;

	private OpenFolder openFolder;
	private View folderview;

	Boolean IsFromLocal = null;
	Object model = null;

	@Override
	protected void initView() {
		// The lookups below expect the views of activity_detail_hospital_info, so this layout
		// value is assigned before super.initView() runs.
		layout = R.layout.activity_detail_hospital_info;
		super.initView();

		backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);

		detailHospitalInfoSV = (ScrollView) findViewById(R.id.detail_hospital_info_sv);
		detailHospitalInfoHeadIV = (ImageView) findViewById(R.id.detail_hospital_info_head_iv);
		detailHospitalInfoLL = (LinearLayout) findViewById(R.id.detail_hospital_info_ll0);
		detailHospitalInfoNameTV = (TextView) findViewById(R.id.detail_hospital_info_name_tv);
		detailHospitalInfoDesTV12 = (TextView) findViewById(R.id.detail_hospital_info_des_tv12);
		detailHospitalInfoBtn1 = (Button) findViewById(R.id.detail_hospital_info_btn1);

		detailHospitalInfoBtn1.setOnClickListener(this);

		detailHospitalInfoDesTV12
				.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Dismissed in initData on both outcomes, which requires initView to have run first.
		customProgressDialog = new CustomProgressDialog(this, "正在获取数据,请稍候.");
		customProgressDialog.show();

		openFolder = OpenFolder.getInstance(this);
		folderview = LayoutInflater.from(this).inflate(R.layout.footview, null);
	}

	@Override
	protected void initData() {
		super.initData();
		intent = getIntent();
		jsonResultForEWMInfo = (JsonResultForEWMInfo) intent
				.getSerializableExtra("REWMINFO");

		// Unlike the doctor screen, a null hospital also ends the activity, because setData reads
		// the hospital throughout.
		if (jsonResultForEWMInfo!=null&& jsonResultForEWMInfo.hospital != null) {
			customProgressDialog.dismiss();
			detailHospitalInfoSV.setVisibility(View.VISIBLE);
			setData();
		} else {
			customProgressDialog.dismiss();
			Notification("数据获取出错，请稍后重试。");
			this.finish();
		}
	}

	@Override
	protected void setData() {
		// The logo address is the hospital Website joined to the hospital's image path;
		// listitem_default_avatar_h is the fallback drawable.
		aQuery.id(R.id.detail_hospital_info_head_iv).progress(
				R.id.progress).image(
				Tools.GetImageUrl(app, jsonResultForEWMInfo.hospital.Website
						+ jsonResultForEWMInfo.hospital.getImageUrl()), false,
				true, 0, R.drawable.listitem_default_avatar_h, null,
				-1, Float.MAX_VALUE);

		detailHospitalInfoNameTV.setText(jsonResultForEWMInfo.hospital.getName());
		detailHospitalInfoDesTV12.setText(jsonResultForEWMInfo.hospital.getDescription());

		// A probe with only the hospital id set, used as the query for the local lookup.
		Hospital m = new Hospital().setHospitalId(jsonResultForEWMInfo.hospital
				.getHospitalId());

		list = app.hospitalServices.GetLocalList(m).list;

		if (list.size() > 0) {
			model = list.get(0);
			adapter = app.hospitalServices.getAdapterModel((Hospital) model);
			IsFromLocal = Tools.getValue(((Hospital) model).getIsFromLocal());
			
			// A record flagged as local gets the view label. A record not flagged as local, or no
			// record at all (the outer else), gets the download label and sets isNeedInstall to
			// true.
			if (Tools.getValue(IsFromLocal)) {
				isNeedInstall = false;
				detailHospitalInfoBtn1.setText(getText(R.string.Info_bottom_view).toString());
			} else {
				isNeedInstall = true;
				detailHospitalInfoBtn1.setText(getText(R.string.Info_bottom_download).toString());
			}
		}else {
			isNeedInstall = true;
			detailHospitalInfoBtn1.setText(getText(R.string.Info_bottom_download).toString());
		}
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.detail_hospital_info_ll0:
			// isClosed true means the description is expanded. A click collapses it to 6 lines;
			// otherwise it raises the cap to getWallpaperDesiredMinimumHeight() lines.
			if (isClosed) {
				detailHospitalInfoDesTV12.setMaxLines(6);
				isClosed = false;
			} else {
				detailHospitalInfoDesTV12.setMaxLines(this
						.getWallpaperDesiredMinimumHeight());
				isClosed = true;
			}
			break;
		default:
			break;
		}
	}
}
