/*
 * Shows one follow-up questionnaire as a web page inside a WebView. Create takes the questionnaire
 * from the "AdapterModel" extra, builds the page address from its id and saves it back through the
 * questionnaire service. initView relies on those values: it reads adapterModel for the toolbar
 * title, places the detail layout into the screen's list container and calls setViews. setViews
 * sets up the WebView, loads the address and attaches a client whose error callback sets
 * mWebViewLoadError. onPageFinished reads that flag to choose between the failure tip and the
 * content, and the reload image clears it after each retry.
 */
package com.belvetra.android.ui.activity.doctor.application.followup;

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

import com.belvetra.android.common.db.model.FollowUpQuestionnaire;
import com.belvetra.android.common.util.NetHelper;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.HashMap;

/**
 * 详细信息
 */
@SuppressLint("NewApi")
public class FollowUpQuestionnaireDetailActivity extends BaseActivity implements
		IActivity {
	protected TextView backTV;// 顶部返回按钮
	protected RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT), param1 = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	protected RelativeLayout detailInfo;
	protected ProgressBar mAppLoadingPbar = null;
	protected ImageView mAppLoadingImage = null;
	protected LinearLayout contentLL;// 正文内容容器
	protected TextView title;// 标题内容
	protected WebView contentWV;// 正文内容
	protected LinearLayout LoadingLL;// 加载信息容器
	protected ProgressBar loadingPB;// 加载进度条
	protected TextView loadingTV;// 加载信息进度条文本
	HashMap paramHashMap = new HashMap();// 参数

	protected AdapterModel adapterModel;
	protected FollowUpQuestionnaire followUpQuestionnaire;

	/**
	 * Create sets this title, and setViews shows it in the detail title view rather than the
	 * toolbar.
	 */
	protected String titleString = "";// 标题
	/**
	 * Create sets this to the page address rather than body text, and setViews loads it into the
	 * WebView.
	 */
	protected String contentString = "";// 正文

	/**
	 * 处理Html页面数据时，判断当前页面是否加载错误
	 */
	private boolean mWebViewLoadError = false;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void Create() {
		// The extras must hold a Serializable "AdapterModel" whose object is a
		// FollowUpQuestionnaire; without it the cast or a null dereference throws here.
		Intent intent = getIntent();
		adapterModel = (AdapterModel) intent.getExtras().getSerializable(
				"AdapterModel");
		followUpQuestionnaire = (FollowUpQuestionnaire) adapterModel
				.getObject();
		titleString = followUpQuestionnaire.getTitle();
		// The address is a fixed prefix followed by the questionnaire id, so id 42 loads the
		// prefix ending in "/42".
		contentString = "http://questionnaire.example/Charts/RemoveLiver/Index/"
				+ followUpQuestionnaire.getFollowUpQuestionnaireId();
		// The address is stored as the questionnaire's content and saved through the service
		// before the base Create runs.
		followUpQuestionnaire.setContent(contentString);
		app.followUpQuestionnaireService.Update(followUpQuestionnaire);
		super.Create();
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_detail_article_top;
		super.initView();
		backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FollowUpQuestionnaireDetailActivity.this.finish();
			}
		});
		// The toolbar uses the adapter model's title, while setViews puts the questionnaire's own
		// title in detail_title.
		titleTV.setText(adapterModel.getTitle());

		mAppLoadingPbar = (ProgressBar) findViewById(R.id.app_loading_pbar);
		mAppLoadingImage = (ImageView) findViewById(R.id.app_loading_btn);
		// Retry shows the spinner and checks the network again; a state of 0 means no network, so
		// the image comes back and a notice is shown instead of reloading.
		mAppLoadingImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAppLoadingPbar.setVisibility(View.VISIBLE);
				mAppLoadingImage.setVisibility(View.GONE);

				MyApp.mNetWorkState = NetHelper
						.getNetworkState(FollowUpQuestionnaireDetailActivity.this);
				if (MyApp.mNetWorkState != 0) {
					setViews();
				} else {
					mAppLoadingPbar.setVisibility(View.GONE);
					mAppLoadingImage.setVisibility(View.VISIBLE);
					Notification(getText(R.string.error_network).toString());
				}
				// WebView callbacks run later on the UI thread, so clearing the flag here cannot
				// hide an error from the load that setViews has just started.
				mWebViewLoadError = false;
			}
		});
		// The layout is inflated without a parent and added to lite_list before the findViewById
		// calls below, because those calls look up views inside it.
		detailInfo = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_detail_article, null);
		LinearLayout scroll1 = (LinearLayout) findViewById(R.id.lite_list);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scroll1.addView(detailInfo, layoutParams);
		contentLL = (LinearLayout) findViewById(R.id.content_ll);
		title = (TextView) findViewById(R.id.detail_title);
		contentWV = (WebView) findViewById(R.id.detail_content);
		LoadingLL = (LinearLayout) findViewById(R.id.app_loading_tip);
		loadingPB = (ProgressBar) findViewById(R.id.loading_pb);
		loadingTV = (TextView) findViewById(R.id.loading_tv);
		setViews();
	}

	/**
	 * @description 绘制Views
	 * @return void
	 */
	public void setViews() {
		// 设置相关值
		title.setText(titleString);
		WebSettings ws = contentWV.getSettings();

		// 表示支持缩放
		ws.setSupportZoom(true);
		// 设置不使用缓存
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// SINGLE_COLUMN fits the page content to the view width.
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		contentWV.loadUrl(contentString);

		contentWV.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The flag is kept because onPageFinished still runs after an error and would
				// otherwise show the content.
				mWebViewLoadError = true;
				LoadingLL.setVisibility(View.VISIBLE);
				loadingPB.setVisibility(View.GONE);
				loadingTV.setText("网页加载失败，请稍后再试.");
				contentLL.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Every finished load, failed or not, stops the spinner and brings the reload
				// image back.
				mAppLoadingPbar.setVisibility(View.GONE);
				mAppLoadingImage.setVisibility(View.VISIBLE);

				if (mWebViewLoadError) {
					LoadingLL.setVisibility(View.VISIBLE);
					loadingPB.setVisibility(View.GONE);
					loadingTV.setText("网页加载失败，请稍后再试.");
					contentLL.setVisibility(View.GONE);
				} else {
					LoadingLL.setVisibility(View.GONE);
					// The spinner and loading text are reset inside the hidden tip container so it
					// reads correctly the next time it is shown.
					loadingPB.setVisibility(View.VISIBLE);
					loadingTV.setText("载入中...");
					contentLL.setVisibility(View.VISIBLE);
				}
			}

		});
	}
}
