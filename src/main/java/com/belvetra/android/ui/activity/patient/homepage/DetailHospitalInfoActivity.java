/*
 * Shows one entry of the current hospital's information. After the parent's setup, it reads the
 * hospital from local storage and picks one of its HTML fields by the passed model's id. It then
 * formats that field, loads it into the web view and swaps the loading panel for the content
 * panel.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.annotation.SuppressLint;
import android.view.View;

import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.util.Tools;

/**
 * 查看医院信息
 */
@SuppressLint("NewApi")
public class DetailHospitalInfoActivity extends DetailArticleActivity {

	@Override
	protected void initData() {
		super.initData();
		Hospital hospital = app.hospitalServices.GetLocal(app.hospitalId, app.hospitalId);

		// 标题头部
		titleString = adapterModel.getTitle();
		// Ids 2, 3 and 4 select the position guide, location and contact text. Any other id, for
		// example 1, falls back to the hospital description.
		switch (adapterModel.getId()) {
		case 2:
			contentString = hospital.getPositionGuide();
			break;
		case 3:
			contentString = hospital.getLocation();
			break;
		case 4:// 联系我们
			contentString = hospital.getContactUs();
			break;
		default:// 医院介绍
			contentString = hospital.getDescription();
			break;
		}
		title.setText(titleString);

		// 内容
		contentString = Tools.FormatRemoteHtmlWithImg(app, contentString);
		contentWV.loadDataWithBaseURL(null, contentString, "text/html", "utf-8",
				null);

		LoadingLL.setVisibility(View.GONE);
		contentLL.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setTitle() {
		if (titleTV != null) {
			titleTV.setText("医院介绍");
		}
	}
}
