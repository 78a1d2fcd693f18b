/*
 * Shows a user detail screen from the JsonResultForEWMInfo passed under "REWMINFO". initView binds
 * the views and shows a progress dialog. initData closes the dialog and either reveals the scroll
 * view or reports an error and finishes the activity. setData is empty, so the bound fields keep
 * whatever the layout defines, and Click handles going back and opening the footer folder.
 */
package com.belvetra.android.ui.activity.patient.info;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.OpenFolder;

/**
 * 功能： 用户详细信息
 * 
 */
public class InfoUserActivity extends InfoBaseActivity {
	private ScrollView detailUserInfoSV;
	/** 用户头像 */
	private ImageView detailUserInfoHeadIV;
	/** 用户姓名 */
	private TextView detailUserInfoNameTV, detailUserInfoSexTV,
			detailUserInfoTV12, detailUserInfoTV22, detailUserInfoTV32,
			detailUserInfoTV42, detailUserInfoTV52;
	private Button detailUserInfoBtn1;

	private TextView backTV = null;

	private OpenFolder openFolder;
	private View folderview;

	@Override
	protected void initView() {
		// The lookups below expect the views of activity_detail_user_info, so this layout value is
		// assigned before super.initView() runs.
		layout = R.layout.activity_detail_user_info;
		super.initView();

		backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);

		detailUserInfoSV = (ScrollView) findViewById(R.id.detail_user_info_sv);
		detailUserInfoHeadIV = (ImageView) findViewById(R.id.detail_user_info_head_iv);
		detailUserInfoNameTV = (TextView) findViewById(R.id.detail_user_info_name_tv);
		detailUserInfoSexTV = (TextView) findViewById(R.id.detail_user_info_sex_tv);

		detailUserInfoTV12 = (TextView) findViewById(R.id.detail_user_info_tv12);
		detailUserInfoTV22 = (TextView) findViewById(R.id.detail_user_info_tv22);
		detailUserInfoTV32 = (TextView) findViewById(R.id.detail_user_info_tv32);
		detailUserInfoTV42 = (TextView) findViewById(R.id.detail_user_info_tv42);
		detailUserInfoTV52 = (TextView) findViewById(R.id.detail_user_info_tv52);

		detailUserInfoBtn1 = (Button) findViewById(R.id.detail_user_info_btn1);

		detailUserInfoBtn1.setOnClickListener(this);

		// Dismissed in initData on both outcomes, so initView must run before initData.
		customProgressDialog = new CustomProgressDialog(this, "正在获取数据,请稍候.");
		customProgressDialog.show();

		openFolder = OpenFolder.getInstance(this);
		// Inflated with no parent; it appears only when btn1 opens it through openFolder.
		folderview = LayoutInflater.from(this).inflate(R.layout.footview, null);
	}

	@Override
	protected void initData() {
		super.initData();

		intent = getIntent();
		jsonResultForEWMInfo = (JsonResultForEWMInfo) intent
				.getSerializableExtra("REWMINFO");

		// The scroll view becomes visible only on success; on failure the activity finishes right
		// after the notification.
		if (jsonResultForEWMInfo != null) {
			customProgressDialog.dismiss();
			detailUserInfoSV.setVisibility(View.VISIBLE);

			setData();
		} else {
			customProgressDialog.dismiss();
			Notification("数据获取出错，请稍后重试。");
			this.finish();
		}
	}

	/**
	 * Leaves every text and image view as the layout defines it; nothing from the result is shown.
	 */
	@Override
	protected void setData() {
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.detail_user_info_btn1:
			// Opens the footer folder over the window's decor view for the clicked button.
			openFolder.openFolderView((Button) v, getWindow().getDecorView(), folderview, 80, 1);
			break;
		default:
			break;
		}
	}
}
