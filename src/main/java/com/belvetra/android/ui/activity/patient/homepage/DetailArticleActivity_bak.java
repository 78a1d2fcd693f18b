/*
 * Shows the title and body of an article, department, disease or doctor, with the body formatted
 * into a MyTextView. Create reads the AdapterModel and module type from the intent extras.
 * initView builds the screen and then always calls init, which registers the activity in
 * TaskServiceManager.allActivity and queues a fetch. initData renders what the local store holds
 * for the item id, or a placeholder. On result code 1, refresh reveals the content area and reruns
 * initData; in every case it removes the activity from allActivity.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.cache.ImageCacher;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.MyTextView;

import java.util.HashMap;

@SuppressLint("NewApi")
public class DetailArticleActivity_bak extends BaseActivity implements IActivity {
	protected  TextView tv_back = null;

	protected TextView title;
	protected MyTextView content;

	protected Integer id;
	protected Integer ModuleType;
	protected Integer fromId;
	protected String FROM;
	protected RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	protected RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	protected Article article = new Article();
	HashMap paramHashMap = new HashMap();
	protected AdapterModel adapterModel = new AdapterModel();
	protected RelativeLayout detailInfo;
	protected String titleString = "", contentString = "";

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void Create() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Fields come from the extras before super.Create() runs; ModuleType is 0 if the int extra
		// is absent, as Bundle.getInt returns.
		adapterModel = (AdapterModel) bundle.getSerializable("AdapterModel");
		id = adapterModel.getId();
		ModuleType = bundle.getInt("ModuleType");
		super.Create();
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_detail_article_top;
		super.initView();
		this.titleTV.setText("详情");
		
		tv_back=(TextView)findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		detailInfo = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_detail_article, null);
		LinearLayout scroll = (LinearLayout) this.findViewById(R.id.lite_list);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scroll.addView(detailInfo, layoutParams);
		title = (TextView) findViewById(R.id.detail_title);
		content = (MyTextView) this.findViewById(R.id.detail_content);
		// The fetch starts here on every opening, even when the local store already has the item;
		// title and content are looked up first because refresh and initData use them.
		init();
	}

	@Override
	protected void initData() {
		super.initData();
		titleString = adapterModel.getTitle();
		contentString = adapterModel.getContent();
		// Lookups use the item id alone. When a record is missing or lacks a field, the title is
		// blanked, a placeholder is shown, and the loading bar is left as it is.
		switch (EnumClass.EnumModuleType.getEnum(ModuleType)) {
		case Article:
			article = app.articleServices.GetLocal(id);
			if (article != null && article.getTitle() != null
					&& article.getContent() != null) {
				titleString = article.getTitle();
				contentString = article.getContent();
				detailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
				detailInfo.findViewById(R.id.hospital_content).setVisibility(View.VISIBLE);
			} else {
				titleString = "";
				contentString = "暂无数据，请稍后重试";
			}
			break;
		case Department:
			Department department = app.departmentServices.GetLocal(id);
			if (department != null && department.getName() != null
					&& department.getDescription() != null) {
				titleString = department.getName();
				contentString = department.getDescription();
				detailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
				detailInfo.findViewById(R.id.hospital_content).setVisibility(View.VISIBLE);
			} else {
				titleString = "";
				contentString = "暂无数据，请稍后重试";
			}
			break;
		case Disease:
			Disease diseaseNode = app.diseaseServices.GetLocal(id);
			if (diseaseNode != null && diseaseNode.getName() != null
					&& diseaseNode.getDescription() != null) {
				titleString = diseaseNode.getName();
				contentString = diseaseNode.getDescription();
				detailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
				detailInfo.findViewById(R.id.hospital_content).setVisibility(View.VISIBLE);
			} else {
				titleString = "";
				contentString = "暂无数据，请稍后重试";
			}
			break;
		case Doctor:
			Doctor doctor = app.doctorServices.GetLocal(id);
			if (doctor != null && doctor.getName() != null
					&& doctor.getDescription() != null) {
				titleString = doctor.getName();
				contentString = doctor.getDescription();
				detailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
				detailInfo.findViewById(R.id.hospital_content).setVisibility(View.VISIBLE);
			} else {
				titleString = "";
				contentString = "暂无数据，请稍后重试";
			}
			break;
		default:
			break;
		}
		// Rendering runs after the switch for every case, so a module type outside the four cases
		// shows the AdapterModel title and content.
		title.setText(titleString);
		// The body passes through ImageCacher.FormatRemoteHtmlWithImg and then
		// MyTextView.formatText, which needs a Context, before display.
		contentString = ImageCacher.FormatRemoteHtmlWithImg(contentString);
		content.setText(MyTextView.formatText(contentString,
				getApplicationContext()));
	}

	@Override
	public void init() {
		// This registration is undone in refresh, so the activity stays in allActivity for the
		// span of one fetch.
		TaskServiceManager.allActivity.add(this);
		paramHashMap.clear();
		paramHashMap.put("id", id);
		paramHashMap.put("ModuleType", ModuleType);
		task = new Task(Task.TASK_ARTICLE_GET, paramHashMap);
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		// Code 1 marks a completed fetch: the content area is revealed and initData rereads the
		// local store. Other codes replace only the body text.
		if ((Integer) param[0] == 1) {
			detailInfo.findViewById(R.id.loadingbar).setVisibility(View.GONE);
			detailInfo.findViewById(R.id.hospital_content).setVisibility(View.VISIBLE);
			initData();
		} else {
			content.setText("对不起，数据暂时无法获取，请先看看其他的吧。");
		}
		// Removed on both outcomes, pairing with the add in init.
		TaskServiceManager.allActivity.remove(this);
	}
}
