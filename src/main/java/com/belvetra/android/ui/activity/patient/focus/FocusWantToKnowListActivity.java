/*
 * Shows a "我想了解" menu with five entries that lead to doctor or department introductions or to
 * article lists for columns 599, 600 and 601. initData puts the newest local article title for
 * each of those three columns under its entry, hiding the label when the column has no articles.
 * Click adds the target and extras to the inherited intent, then starts it once; the back label
 * finishes the screen without starting anything.
 */
package com.belvetra.android.ui.activity.patient.focus;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.baier.wantknow.WantKnowDDActivity;
import com.belvetra.android.ui.activity.patient.homepage.ListArticleActivity;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.List;

/**
 * ClassName : FocusWantToKnowListActivity 
 * Function: 我想了解
 */
@IsLogin
public class FocusWantToKnowListActivity extends BaseActivity {

	private TextView tv_back = null;
	
	private LinearLayout wantknow_ysjs = null;
	private LinearLayout wantknow_ksjs = null;
	private LinearLayout wantknow_jbxg = null;
	private LinearLayout wantknow_zlxg = null;
	private LinearLayout wantknow_csxm = null;
	
	/**
	 * Labels for the latest article titles; initLocalData fills only the jbxg, zlxg and csxm ones.
	 */
	private TextView wantknow_ysjs_new ;
	private TextView wantknow_ksjs_new ;
	private TextView wantknow_jbxg_new ;
	private TextView wantknow_zlxg_new ;
	private TextView wantknow_csxm_new ;
	@Override
	protected void Create() {
		super.Create();
	}

	@Override
	public void initView() {
		layout = R.layout.activity_focuswanttokonw_activity;
		super.initView();

		tv_back = (TextView) this.findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		
		titleTV.setText("我想了解");
		
		wantknow_ysjs = (LinearLayout) this.findViewById(R.id.wantknow_ysjs);
		wantknow_ksjs = (LinearLayout) this.findViewById(R.id.wantknow_ksjs);
		wantknow_jbxg = (LinearLayout) this.findViewById(R.id.wantknow_jbxg);
		wantknow_zlxg = (LinearLayout) this.findViewById(R.id.wantknow_zlxg);
		wantknow_csxm = (LinearLayout) this.findViewById(R.id.wantknow_csxm);
		
		wantknow_ysjs.setOnClickListener(this);
		wantknow_ksjs.setOnClickListener(this);
		wantknow_jbxg.setOnClickListener(this);
		wantknow_zlxg.setOnClickListener(this);
		wantknow_csxm.setOnClickListener(this);
		
		wantknow_ysjs_new = (TextView) this.findViewById(R.id.wantknow_ysjs_new);
		wantknow_ksjs_new = (TextView) this.findViewById(R.id.wantknow_ksjs_new);
		wantknow_jbxg_new = (TextView) this.findViewById(R.id.wantknow_jbxg_new);
		wantknow_zlxg_new = (TextView) this.findViewById(R.id.wantknow_zlxg_new);
		wantknow_csxm_new = (TextView) this.findViewById(R.id.wantknow_csxm_new);
	}
	
	@Override
	public void initData() {
		super.initData();
		
		initLocalData();
	}
	private void initLocalData() {
		// The probe Article sets only the column id as the filter. Only element 0 of the returned
		// list is used.
		Article wantknow_jbxg_article = new Article();
		wantknow_jbxg_article.setColumnId(599);
		List<Article> wantknow_jbxg_articleList = app.articleServices.GetLocalList(wantknow_jbxg_article,
				1,1).list;
		// An empty result hides the label and clears its text, so a title from an earlier load
		// does not remain.
		if(wantknow_jbxg_articleList.size() > 0){
			wantknow_jbxg_new.setVisibility(View.VISIBLE);;
			wantknow_jbxg_new.setText(wantknow_jbxg_articleList.get(0).getTitle());
		}else{
			wantknow_jbxg_new.setVisibility(View.GONE);
			wantknow_jbxg_new.setText("");
		}
		Article wantknow_zlxg_article = new Article();
		wantknow_zlxg_article.setColumnId(600);
		List<Article> wantknow_zlxg_articleList = app.articleServices.GetLocalList(wantknow_zlxg_article,
				1,1).list;
		if(wantknow_zlxg_articleList.size() > 0){
			wantknow_zlxg_new.setVisibility(View.VISIBLE);
			wantknow_zlxg_new.setText(wantknow_zlxg_articleList.get(0).getTitle());
		}else{
			wantknow_zlxg_new.setVisibility(View.GONE);
			wantknow_zlxg_new.setText("");
		}
		Article wantknow_csxm_article = new Article();
		wantknow_csxm_article.setColumnId(601);
		List<Article> wantknow_csxm_articleList = app.articleServices.GetLocalList(wantknow_csxm_article,
				1,1).list;
		if(wantknow_csxm_articleList.size() > 0){
			wantknow_csxm_new.setVisibility(View.VISIBLE);
			wantknow_csxm_new.setText(wantknow_csxm_articleList.get(0).getTitle());
		}else{
			wantknow_csxm_new.setVisibility(View.GONE);
			wantknow_csxm_new.setText("");
		}
		
		
	};
	
	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.wantknow_ysjs:// 医生介绍
			// The inherited intent is reused across clicks, so extras stay on it. For example,
			// tapping doctor and then 疾病相关 starts the list screen with both "tag" and FROM set.
			this.intent.setClass(this, WantKnowDDActivity.class);
			this.intent.putExtra("tag", "doctor");
			
			break;
		case R.id.wantknow_ksjs:// 科室介绍
			this.intent.setClass(this, WantKnowDDActivity.class);
			this.intent.putExtra("tag", "department");
			
			
			break;

		case R.id.wantknow_jbxg:// 疾病相关
			this.intent.setClass(this, ListArticleActivity.class);
			this.intent.putExtra("FROM","jbxg");
			// The column id is passed as a string and matches the column that initLocalData reads
			// for this entry.
			this.intent.putExtra("columnId", "599");
			break;
		case R.id.wantknow_zlxg:// 治疗相关
			this.intent.setClass(this, ListArticleActivity.class);
			this.intent.putExtra("FROM","zlxg");
			this.intent.putExtra("columnId", "600");
			break;
		case R.id.wantknow_csxm:
			this.intent.setClass(this, ListArticleActivity.class);
			this.intent.putExtra("FROM","csxm");
			this.intent.putExtra("columnId", "601");
			break;
		// Back returns early, so no activity is started.
		case R.id.tv_back:
			finish();
			return;
		}
		// This also runs for any other clicked id, starting the intent as it was left by earlier
		// clicks.
		startActivity(intent);
	}

}
