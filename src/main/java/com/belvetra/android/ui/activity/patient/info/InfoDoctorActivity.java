/*
 * Shows a doctor's detail screen from the JsonResultForEWMInfo passed in the intent under
 * "REWMINFO". initView binds the views and inflates a separate footview whose two buttons appear
 * in a pop-up folder. initData reads the extra and either fills the screen through setData or
 * finishes the activity. setData looks the doctor up in local storage to choose which action
 * button to show. setAttentionData sets the follow button's label in the footer, and Click runs it
 * again each time the folder opens, so the label reflects the current attention state.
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

import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.OpenFolder;

/**
 * 功能： 医生详细信息
 * 
 */
public class InfoDoctorActivity extends InfoBaseActivity {
	private ScrollView detailInfoSV;
	/** 医生头像 */
	private ImageView detailInfoHeadIV;
	/** 医生姓名:XX */
	private TextView detailInfoNameTV, detailInfoTitleTV, detailInfoHosTV12,
			detailInfoDepTV22, detailInfoSpeTV32;
	/** 此按钮展示医生简介 */
	private LinearLayout detailInfoSpeLL3;
	/**
	 * detailInfoBtn2 and detailInfoBtn3 belong to the inflated footview, not to the activity
	 * layout, so they are found on folderview.
	 */
	private Button detailInfoBtn0, detailInfoBtn1, detailInfoBtn2, detailInfoBtn3;;

	private TextView backTV = null;
	/**简介展开按钮展开 */
	private boolean isClosed = false;
	private boolean isNeedInstall = false;

	private OpenFolder openFolder;
	private View folderview;

	/**
	 * Stays null until setData finds a local record, then holds that record's local flag.
	 */
	Boolean IsFromLocal = null;
	/**
	 * First local Doctor record matching the hospital and doctor ids, or null when none was found.
	 */
	Object model = null;

	@Override
	protected void initView() {
		// The lookups below expect the views of activity_detail_doctor_info, so this layout value
		// is assigned before super.initView() runs.
		layout = R.layout.activity_detail_doctor_info;
		super.initView();

		backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);

		detailInfoSV = (ScrollView) findViewById(R.id.detail_doctor_info_sv);
		detailInfoSpeLL3 = (LinearLayout) findViewById(R.id.detail_doctor_info_spe_ll3);

		detailInfoHeadIV = (ImageView) findViewById(R.id.detail_doctor_info_head_iv);
		detailInfoNameTV = (TextView) findViewById(R.id.detail_doctor_info_name_tv);
		detailInfoTitleTV = (TextView) findViewById(R.id.detail_doctor_info_title_tv);
		detailInfoHosTV12 = (TextView) findViewById(R.id.detail_doctor_info_hos_tv12);
		detailInfoDepTV22 = (TextView) findViewById(R.id.detail_doctor_info_dep_tv22);
		detailInfoSpeTV32 = (TextView) findViewById(R.id.detail_doctor_info_spe_tv32);

		detailInfoBtn0 = (Button) findViewById(R.id.detail_doctor_info_btn0);
		detailInfoBtn1 = (Button) findViewById(R.id.detail_doctor_info_btn1);

		detailInfoBtn0.setOnClickListener(this);
		detailInfoBtn1.setOnClickListener(this);

		detailInfoSpeTV32.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		// Shown here and dismissed in initData on both outcomes, so initData depends on initView
		// having run first.
		customProgressDialog = new CustomProgressDialog(this, "正在获取数据,请稍候.");
		customProgressDialog.show();

		openFolder = OpenFolder.getInstance(this);
		// Inflated with no parent, so it is off screen until openFolderView shows it, but its
		// buttons can still be relabelled beforehand.
		folderview = LayoutInflater.from(this).inflate(R.layout.footview, null);

		detailInfoBtn2 = (Button) folderview.findViewById(R.id.button1);
		detailInfoBtn3 = (Button) folderview.findViewById(R.id.button2);

		detailInfoBtn2.setOnClickListener(this);
		detailInfoBtn3.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		intent = getIntent();
		jsonResultForEWMInfo = (JsonResultForEWMInfo) intent
				.getSerializableExtra("REWMINFO");

		// Only the result itself is checked here; setData then reads both its hospital and its
		// doctor.
		if (jsonResultForEWMInfo != null) {
			customProgressDialog.dismiss();
			detailInfoSV.setVisibility(View.VISIBLE);
			setData();
		} else {
			customProgressDialog.dismiss();
			Notification("数据获取出错，请稍后重试。");
			this.finish();
		}
	}

	@Override
	protected void setData() {
		// The image address is the hospital Website joined directly to the doctor's image path and
		// passed through Tools.GetImageUrl; listitem_default_avatar is the fallback drawable.
		aQuery.id(R.id.detail_doctor_info_head_iv).progress(
				R.id.progress).image(
				Tools.GetImageUrl(app, jsonResultForEWMInfo.hospital.Website + jsonResultForEWMInfo.doctor.getImageUrl()),
				false, true, 0, R.drawable.listitem_default_avatar, null,
				-1, Float.MAX_VALUE);

		detailInfoNameTV.setText(jsonResultForEWMInfo.doctor.getName());
		detailInfoTitleTV.setText(jsonResultForEWMInfo.doctor.getProfessionalTitle());
		detailInfoHosTV12.setText(jsonResultForEWMInfo.hospital.getName());
		detailInfoDepTV22.setText(jsonResultForEWMInfo.doctor.getSpecialty());
		detailInfoSpeTV32.setText(jsonResultForEWMInfo.doctor.getDescription());

		// A probe carrying only the hospital and doctor ids, used as the query for the local
		// lookup.
		Doctor m = new Doctor().setHospitalId(
				jsonResultForEWMInfo.hospital.getHospitalId()).setDoctorId(
				jsonResultForEWMInfo.doctor.getDoctorId());

		list = app.doctorServices.GetLocalList(m).list;

		// With no local match, the buttons keep their visibility from the layout and
		// setAttentionData is not called here.
		if (list.size() > 0) {
			model = list.get(0);
			adapter = app.doctorServices.getAdapterModel((Doctor)model);
			IsFromLocal = Tools.getValue(((Doctor) model).getIsFromLocal());

			// For a local record, btn1 (which opens the folder) is shown and btn0 is hidden;
			// otherwise btn0 is shown and btn1 is hidden.
			if (Tools.getValue(IsFromLocal)) {
				isNeedInstall = false;
				detailInfoBtn0.setVisibility(View.GONE);
				detailInfoBtn1.setVisibility(View.VISIBLE);
			} else {
				isNeedInstall = true;
				detailInfoBtn0.setVisibility(View.VISIBLE);
				detailInfoBtn1.setVisibility(View.GONE);
			}

			setAttentionData();
		}
	}
	
	/**
	 * Hides the footer follow button unless the result enables the mutual system object. The label
	 * is first taken from isMutualAttention and then overwritten by the local IsMutualAttention
	 * check for this doctor id, so the local check decides the final text. Example:
	 * isMutualAttention true with a local check of false ends with Info_bottom_attention.
	 */
	protected void setAttentionData()
	{
		// 显示/隐藏关注按钮
		if (jsonResultForEWMInfo.isOpenMutualSystemObject) {
			detailInfoBtn3.setVisibility(View.VISIBLE);
		} else {
			detailInfoBtn3.setVisibility(View.GONE);
		}

		// 未关注 已关注
		if (jsonResultForEWMInfo.isMutualAttention) {
			detailInfoBtn3.setText(R.string.Info_bottom_unattention);
		} else {
			detailInfoBtn3.setText(R.string.Info_bottom_attention);
		}
		
		boolean concerned = app.mutualAttentionServices
				.IsMutualAttention(EnumClass.EnumMutualSystemObjectType.Doctor,
						jsonResultForEWMInfo.doctor.getDoctorId());

		if (concerned) {
			detailInfoBtn3.setText(R.string.Info_bottom_unattention);
		} else {
			detailInfoBtn3.setText(R.string.Info_bottom_attention);
		}
	}

	@Override
	public void Click(View v) {
		// super.Click runs first for every clicked view, before this switch.
		super.Click(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.detail_doctor_info_spe_ll3:
			// isClosed true means the description is currently expanded. A click then collapses it
			// back to 3 lines; otherwise it raises the line cap to the value of
			// getWallpaperDesiredMinimumHeight().
			if (isClosed) {
				detailInfoSpeTV32.setMaxLines(3);
				isClosed = false;
			} else {
				detailInfoSpeTV32.setMaxLines(this
						.getWallpaperDesiredMinimumHeight());
				isClosed = true;
			}
			break;
		case R.id.detail_doctor_info_btn1:
			openFolder.openFolderView((Button)v, getWindow().getDecorView(), folderview, 80, 1);
			// Refreshes the follow label every time the folder opens.
			setAttentionData();
			break;
		default:
			break;
		}
	}
}
