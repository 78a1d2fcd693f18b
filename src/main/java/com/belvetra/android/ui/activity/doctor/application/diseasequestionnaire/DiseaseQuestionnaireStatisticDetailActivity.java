/*
 * Shows a web chart for one disease questionnaire statistic. Create takes the statistic from the
 * starting intent and builds the chart address from its id. It stores that address as the
 * statistic's content and saves it through app.diseaseQuestionnaireEntryServices. initView
 * attaches the detail layout, wires the back and refresh controls and calls setViews, which loads
 * the address into the WebView. The WebViewClient callbacks share mWebViewLoadError to choose
 * between the error tip and the content once loading ends.
 */
package com.belvetra.android.ui.activity.doctor.application.diseasequestionnaire;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.db.model.DiseaseQuestionnaireStatistic;
import com.belvetra.android.common.util.NetHelper;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.HashMap;

/**
 * 疾病问卷统计web详情
 */
@SuppressLint("NewApi")
public class DiseaseQuestionnaireStatisticDetailActivity extends BaseActivity implements IActivity {
	protected AdapterModel adapterModel;
	protected DiseaseQuestionnaireStatistic diseaseQuestionnaireStatistic ;
	
	protected LinearLayout LoadingLL;
	protected LinearLayout contentLL ;
	protected WebView contentWV ;
	protected TextView title;
	protected ProgressBar loadingPB;
	protected TextView loadingTV;
	protected RelativeLayout detailInfo;
	protected RelativeLayout.LayoutParams param= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	protected RelativeLayout.LayoutParams param1= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	protected ProgressBar mAppLoadingPbar = null;	//读取状态圈
	protected ImageView mAppLoadingImage = null;	//刷新按钮
	protected TextView backTV;
	HashMap paramHashMap = new HashMap() ;
	protected String titleString = "";
	protected String contentString = "";
	
	/**
	 * Set by onReceivedError and read by onPageFinished to decide which panel to show; it is
	 * cleared after a refresh starts.
	 */
	private boolean mWebViewLoadError = false;
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@SuppressLint("NewApi")
	@Override
	protected void Create() {
		Intent intent = getIntent();
		// The intent must carry extras with a Serializable "AdapterModel" whose object is a
		// DiseaseQuestionnaireStatistic; a missing bundle or another type fails here with an
		// exception.
		adapterModel = (AdapterModel) intent.getExtras().getSerializable("AdapterModel");
		diseaseQuestionnaireStatistic = (DiseaseQuestionnaireStatistic) adapterModel.getObject();
		titleString = diseaseQuestionnaireStatistic.getTitle();
		contentString = "http://stats.example/Charts/DiseaseQuestionnaireStatistics/GetChart?id="+diseaseQuestionnaireStatistic.getDiseaseQuestionnaireStatisticId();
		diseaseQuestionnaireStatistic.setContent(contentString);
		// The title and chart address are already filled in, and the statistic saved, by the time
		// super.Create() is called.
		app.diseaseQuestionnaireEntryServices.Update(diseaseQuestionnaireStatistic);
		super.Create();
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_detail_article_top;
		super.initView();
		backTV = (TextView) findViewById(R.id.tv_back) ;
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish() ;
			}
			
		}) ;
		
		titleTV.setText("文章详情");
		mAppLoadingPbar = (ProgressBar)findViewById(R.id.app_loading_pbar);
		mAppLoadingImage = (ImageView)findViewById(R.id.app_loading_btn);
		mAppLoadingImage.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mAppLoadingPbar.setVisibility(View.VISIBLE);
				mAppLoadingImage.setVisibility(View.GONE);
				// The network state is refreshed into the shared MyApp.mNetWorkState; 0 is treated
				// as no connection, which restores the refresh button and shows the error
				// notification instead of loading.
				MyApp.mNetWorkState = NetHelper.getNetworkState(DiseaseQuestionnaireStatisticDetailActivity.this);
				// 判断网络状态 如果有网络,加载数据
				if (MyApp.mNetWorkState != 0) {
					setViews();
				} else {// 无网络时
					mAppLoadingPbar.setVisibility(View.GONE);
					mAppLoadingImage.setVisibility(View.VISIBLE);
					Notification(DiseaseQuestionnaireStatisticDetailActivity.this.getText(R.string.error_network).toString());
				}
				// loadUrl only starts the load, so clearing the flag here happens before the new
				// page's callbacks can set it again.
				mWebViewLoadError = false;
			}		
		});
		
		// The detail layout is inflated without a parent and added to lite_list; the lookups that
		// follow come after the addView so ids inside it can be found through the activity's view
		// tree.
		detailInfo = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_detail_article, null);
		LinearLayout scroll = (LinearLayout)findViewById(R.id.lite_list);
		RelativeLayout.LayoutParams  layoutParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT); 
		scroll.addView(detailInfo,layoutParams);
		contentLL = (LinearLayout) findViewById(R.id.content_ll);
		title = (TextView)findViewById(R.id.detail_title);
		contentWV = (WebView)findViewById(R.id.detail_content);
		LoadingLL = (LinearLayout) findViewById(R.id.app_loading_tip);
		loadingPB = (ProgressBar) findViewById(R.id.loading_pb) ;
		loadingTV = (TextView) findViewById(R.id.loading_tv);

		setViews();
	}
	
	
	public void setViews() {
		title.setText(titleString);
		WebSettings ws = contentWV.getSettings() ;
		ws.setSupportZoom(true);
		// Caching is turned off so each load, including a refresh, fetches the chart again.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置溢出的文字排列
		contentWV.loadUrl(contentString);
		
		// A new client is installed on every call, replacing the previous one.
		contentWV.setWebViewClient(new WebViewClient(){
			
			public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
				mWebViewLoadError = true;
				LoadingLL.setVisibility(View.VISIBLE);
				loadingPB.setVisibility(View.GONE) ;
				loadingTV.setText("网页加载失败，请稍后再试.");
				contentLL.setVisibility(View.GONE);
            }
			
			public void onPageFinished(WebView view, String url) {
				// On finish the spinner is hidden and the refresh button shown in both outcomes.
				// An earlier error keeps the failure tip and hides the content; otherwise the tip
				// is hidden and the content shown.
				mAppLoadingPbar.setVisibility(View.GONE);
				mAppLoadingImage.setVisibility(View.VISIBLE);
				if(mWebViewLoadError){
					LoadingLL.setVisibility(View.VISIBLE);
					loadingPB.setVisibility(View.GONE) ;
					loadingTV.setText("网页加载失败，请稍后再试.");
					contentLL.setVisibility(View.GONE);
				}else{
					LoadingLL.setVisibility(View.GONE);
					loadingPB.setVisibility(View.VISIBLE) ;
					loadingTV.setText("载入中...");
					contentLL.setVisibility(View.VISIBLE);
				}
			}
		}) ;
		
	}
	
	
}
