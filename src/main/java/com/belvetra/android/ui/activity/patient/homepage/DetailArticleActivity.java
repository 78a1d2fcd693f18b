/*
 * Shows one item picked from a list (an article, department, disease or doctor) as a title plus an
 * HTML body in a WebView. Create takes the AdapterModel and module type from the intent extras.
 * initData looks the item up in the local store by hospital id and item id and renders it through
 * setViews when both text fields are present. Otherwise init queues a fetch task whose outcome
 * arrives in refresh, which reads the store again and renders. mWebViewLoadError is shared by the
 * WebViewClient callbacks and the retry image to decide which panel shows after a load.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.NetHelper;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.HashMap;

@SuppressLint("NewApi")
public class DetailArticleActivity extends BaseActivity implements IActivity {

	protected TextView backTV = null;
	protected TextView title;
	protected WebView contentWV;

	/**
	 * Item id and hospital id from the AdapterModel together key every local lookup, but only id
	 * and ModuleType are sent with the fetch task.
	 */
	protected Integer id;
	protected Integer hid;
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
	/**
	 * Raw parameter map reused by init; it is cleared before each fill so a retry sends only the
	 * current values.
	 */
	HashMap paramHashMap = new HashMap();
	protected AdapterModel adapterModel = new AdapterModel();
	protected RelativeLayout detailInfo;
	/**
	 * Text that setViews renders; initData seeds it from the AdapterModel and replaces it with the
	 * local record when that record has both fields.
	 */
	protected String titleString = "", contentString = "";
	
	protected LinearLayout contentLL,LoadingLL;
	protected ProgressBar loadingPB;
	protected TextView loadingTV;
	protected ProgressBar mAppLoadingPbar = null;
	protected ImageView mAppLoadingImage = null;
	/**
	 * Set by onReceivedError, read by onPageFinished to choose the failure panel, and cleared only
	 * when the retry image is tapped.
	 */
	private boolean mWebViewLoadError=false;
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void Create() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The item arrives serialized under the key "AdapterModel", and these fields are filled
		// before super.Create() runs; Bundle.getInt gives ModuleType 0 when that extra is absent.
		adapterModel = (AdapterModel) bundle.getSerializable("AdapterModel");
		id = adapterModel.getId();
		hid = adapterModel.getHospitalId();
		ModuleType = bundle.getInt("ModuleType");
		super.Create();
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_detail_article_top;
		super.initView();
		
		backTV=(TextView)findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleTV.setText("文章详情");
		//webview加载失败
		mAppLoadingPbar = (ProgressBar) findViewById(R.id.app_loading_pbar);
		mAppLoadingImage = (ImageView) findViewById(R.id.app_loading_btn);
		// Retry swaps the retry image for the progress bar, drops the WebView cache and re-reads
		// the network state. State 0 counts as offline, so the image comes back with an error
		// notice instead of a new fetch.
		mAppLoadingImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAppLoadingPbar.setVisibility(View.VISIBLE);
				mAppLoadingImage.setVisibility(View.GONE);
				contentWV.clearCache(true);
				MyApp.mNetWorkState = NetHelper.getNetworkState(DetailArticleActivity.this);
				if (MyApp.mNetWorkState != 0) {
					init();
				} else {
					mAppLoadingPbar.setVisibility(View.GONE);
					mAppLoadingImage.setVisibility(View.VISIBLE);
					Notification(getText(R.string.error_network).toString());
				}
				// Cleared after every tap, online or not, so a failure from the last attempt does
				// not mark the next finished page as failed.
				mWebViewLoadError=false;
			}
		});
		
		// The body layout is added to lite_list before the lookups below, since
		// Activity.findViewById only reaches views already in the window's hierarchy.
		detailInfo = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_detail_article, null);
		LinearLayout scroll = (LinearLayout) this.findViewById(R.id.lite_list);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scroll.addView(detailInfo, layoutParams);
	
		contentLL=(LinearLayout) findViewById(R.id.content_ll);
		title = (TextView) findViewById(R.id.detail_title);
		contentWV = (WebView) findViewById(R.id.detail_content);
		LoadingLL=(LinearLayout) findViewById(R.id.app_loading_tip);
		loadingPB=(ProgressBar) findViewById(R.id.loading_pb);
		loadingTV=(TextView) findViewById(R.id.loading_tv);
	}

	@Override
	protected void initData() {
		super.initData();
		titleString = adapterModel.getTitle();
		contentString = adapterModel.getContent();
		// Each module type follows the same rule: a local record with both its title-like and body
		// fields non-null is shown at once, and anything else triggers a network fetch.
		switch (EnumClass.EnumModuleType.getEnum(ModuleType)) {
		case Article:
			article = app.articleServices.GetLocal(hid, id);
			if (article != null && article.getTitle() != null
					&& article.getContent() != null) {
				titleString = article.getTitle();
				contentString = article.getContent();
				setViews();
			} else {
				init();
			}
			break;
		case Department:
			Department department = app.departmentServices.GetLocal(hid, id);
			if (department != null && department.getName() != null
					&& department.getDescription() != null) {
				titleString = department.getName();
				contentString = department.getDescription();
				setViews();
			} else {
				init();
			}
			break;
		case Disease:
			Disease diseaseNode = app.diseaseServices.GetLocal(hid, id);
			if (diseaseNode != null && diseaseNode.getName() != null
					&& diseaseNode.getDescription() != null) {
				titleString = diseaseNode.getName();
				contentString = diseaseNode.getDescription();
				setViews();
			} else {
				init();
			}
			break;
		case Doctor:
			Doctor doctor = app.doctorServices.GetLocal(hid, id);
			if (doctor != null && doctor.getName() != null
					&& doctor.getDescription() != null) {
				titleString = doctor.getName();
				contentString = doctor.getDescription();
				setViews();
			} else {
				init();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the title and WebView settings (zoom, cache before network, single-column layout),
	 * converts the body with Tools.FormatRemoteHtmlWithImg, and loads it with no base URL. It then
	 * installs the client that switches panels on error or finish.
	 */
	public void setViews() {		
		title.setText(titleString);
		WebSettings ws=contentWV.getSettings();
		ws.setSupportZoom(true);
		ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		contentString=Tools.FormatRemoteHtmlWithImg(app, contentString);
		// Text with neither '<' nor '>' is treated as plain and wrapped in an indented paragraph:
		// "Hello" becomes <p style="text-indent: 2em">Hello</p>, while "a < b" is loaded
		// unchanged.
		if(contentString.indexOf("<")==-1&&contentString.indexOf(">")==-1){
			contentString="<p style=\"text-indent: 2em\">"+contentString+"</p>";
		}
		contentWV.loadDataWithBaseURL(null,contentString, "text/html", "utf-8", null); 
		contentWV.setWebViewClient(new WebViewClient(){  
            @Override  
            public void onReceivedError(WebView view, int errorCode, String description,  
                    String failingUrl) { 
            	mWebViewLoadError=true;
				LoadingLL.setVisibility(View.VISIBLE);
				loadingPB.setVisibility(View.GONE);
				loadingTV.setText("网页加载失败，请稍后再试.");
				contentLL.setVisibility(View.GONE);
            }  
            @Override
            public void onPageFinished(WebView view, String url) {
				// Every finished load hides the progress bar and shows the retry image, whichever
				// branch follows.
				mAppLoadingPbar.setVisibility(View.GONE);
				mAppLoadingImage.setVisibility(View.VISIBLE);
				
            	if(mWebViewLoadError){
            		LoadingLL.setVisibility(View.VISIBLE);
    				loadingPB.setVisibility(View.GONE);
    				loadingTV.setText("网页加载失败，请稍后再试.");
    				contentLL.setVisibility(View.GONE);
            	}else{
            		// On success the tip panel is hidden, with its spinner and label reset to the
            		// loading state.
            		LoadingLL.setVisibility(View.GONE);
    				loadingPB.setVisibility(View.VISIBLE);
    				loadingTV.setText("载入中...");
    				contentLL.setVisibility(View.VISIBLE);
            	}
            }  
        });
	}

	@Override
	public void init() {
		super.init();
		paramHashMap.clear();
		paramHashMap.put("id", id);
		paramHashMap.put("ModuleType", ModuleType);
		task = new Task(Task.TASK_ARTICLE_GET, paramHashMap);
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// Code 1 means the fetch succeeded: the record is read again from the local store by
		// hospital id and item id and rendered through setViews. Any other code shows an apology
		// text.
		if ((Integer) param[0] == 1) {
			switch (EnumClass.EnumModuleType.getEnum(ModuleType)) {
			case Article:
				article = app.articleServices.GetLocal(hid, id);
				titleString = article.getTitle();
				contentString = article.getContent();
				setViews();
				break;
			case Department:
				Department department = app.departmentServices.GetLocal(hid, id);
				titleString = department.getName();
				contentString = department.getDescription();
				setViews();
				break;
			case Disease:
				Disease diseaseNode = app.diseaseServices.GetLocal(hid, id);
				titleString = diseaseNode.getName();
				contentString = diseaseNode.getDescription();
				setViews();
				break;
			case Doctor:
				Doctor doctor = app.doctorServices.GetLocal(hid, id);
				titleString = doctor.getName();
				contentString = doctor.getDescription();
				setViews();
				break;
			default:
				break;
			}
		} else {
			// The apology goes straight to the WebView and skips setViews, so no title is set and
			// no plain-text wrapping happens.
			contentWV.loadDataWithBaseURL(null,
					"对不起，数据暂时无法获取，请先看看其他的吧。", "text/html", "utf-8", null); 
		}
	}

}
