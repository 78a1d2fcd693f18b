/*
 * Lets a logged-in doctor write a notice, keep it as a local article row and upload it to the
 * server. Create finds the doctor's site and reads the AdapterModel passed in the intent, and
 * initData uses that model's title and content to prefill the two fields. Each tap on save or send
 * first copies the fields into the shared article and writes it locally. Send then checks that
 * both fields are non-empty, shows a progress dialog and queues an insert task from init, and
 * refresh handles the task's result, closing the screen on success.
 */
package com.belvetra.android.ui.activity.doctor.application.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.json.JsonResultForArticle;
import com.belvetra.android.common.db.model.json.JsonResultForReply;
import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.util.DialogFactory;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 医生发布公告
 */
@IsLogin
public class DoctorApplicationNoticeSendActivity extends BaseActivity {
	private EditText noticeTitleET;
	private EditText noticeContentET;
	private TextView noticeSendTV;
	private TextView noticeSaveTV;
	private String noticeTitleStr="";
	private String noticeContentStr="";
	private TextView tv_back;
	private Doctor userDoctor;

	/**
	 * Site of the logged-in doctor, set only when the doctor is found locally; otherwise it stays
	 * null, which is stored on the article and sent as the text "null".
	 */
	private Integer siteId;
	CustomProgressDialog mycusCustomProgressDialog;
	String messageString;
	JsonResultForReply replyResultForReply;
	/**
	 * Shared by Click, init and refresh, and replaced by the Article carried in the intent if
	 * there is one; Click writes it locally and init sends its id.
	 */
	private Article article = new Article();
	@Override
	protected void Create() {
		paras = new ArrayList<NameValuePair>();
		userDoctor = app.doctorServices.GetLocal(app.userLogined.getHospitalId(), app.userLogined.getDoctorId());
		if(userDoctor!=null){
    		siteId =userDoctor.getSiteId();
    	}	
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The intent is expected to carry an AdapterModel under this key; initData reads its
			// title and content with no null check.
			adapterModel = (AdapterModel) bundle.get("AdapterModel");    	
			// A stored notice opened for editing brings its article, so saving updates its row.
			// A template brings a template, and the notice starts as a new article.
			if (adapterModel.getObject() instanceof Article) {
				article = (Article) adapterModel.getObject();
			}
		}
		super.Create();
		
	}
	
	@Override
	protected void initView() {
		layout = R.layout.activity_doctor_application_notice_send;
		super.initView();
		tv_back =(TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		titleTV.setText("发布公告"); 
		this.noticeTitleET = (EditText) this.findViewById(R.id.notice_title_et); 
		this.noticeContentET = (EditText) this.findViewById(R.id.notice_cotent_et);
		this.noticeSendTV = (TextView) this.findViewById(R.id.notice_send_tv);
		this.noticeSendTV.setOnClickListener(this);
		this.noticeSaveTV = (TextView) this.findViewById(R.id.notice_save_tv);
		this.noticeSaveTV.setOnClickListener(this);
	}
	 	 
	 @Override
	protected void initData() {
		super.initData();	
		noticeTitleStr = adapterModel.getTitle();
		noticeContentStr = adapterModel.getContent();
		// Blank values leave the field as the layout defines it, so no whitespace is written into
		// it.
		if (!Tools.IsNullOrWhiteSpace(noticeTitleStr)) {
			this.noticeTitleET.setText(noticeTitleStr);
		}
		if (!Tools.IsNullOrWhiteSpace(noticeContentStr)) {
			this.noticeContentET.setText(noticeContentStr);
		}
	}
	
	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.notice_save_tv:
		case R.id.notice_send_tv:
				// Both buttons share this step: the fields are copied into the article, Content
				// mirrors Summary, and the column comes from server config.
				article.Title = this.noticeTitleET.getText().toString();
				article.Summary = this.noticeContentET.getText().toString();
				article.Content = article.Summary;
				article.SiteId = siteId;
				article.ReleaseDate = new Date();
				article.setHospitalId(app.hospitalId);
				article.ColumnTypeId = app.ServerConfig.PlacardColumnTypeId;//公告
				// An id above zero means this article is stored already (saved earlier in this
				// screen, or opened for editing), so the same row is updated instead of a second one
				// being inserted.
				if (article.getId() > 0) {
					app.articleServices.Update(article);
				}else{
					app.articleServices.SaveBindId(article);
				}
			break;	
		}
		
		// Second pass over the same click: save only checks the fields and confirms, while send
		// checks them before uploading.
		switch (v.getId()) {
		//保存后发送公告 判断  没文章id 则 存    有文章id 则更新
		case R.id.notice_save_tv:
			noticeTitleStr = this.noticeTitleET.getText().toString();
			noticeContentStr = this.noticeContentET.getText().toString();
			// Only an exactly empty string is rejected, so a title made only of spaces passes,
			// unlike the whitespace check in initData.
			if (noticeTitleStr.equals("")) {
				DialogFactory.ToastDialog(this, "提示", "公告标题不能为空！");
				break;
			}
			if (noticeContentStr.equals("")) {
				DialogFactory.ToastDialog(this, "提示", "公告内容不能为空！");
				break;
			}
			this.Notification("保存成功.");
			break;
		case R.id.notice_send_tv:
    		//发送数据到服务器
			//判断不为空后 调用服务器方法 
			noticeTitleStr = this.noticeTitleET.getText().toString();
			noticeContentStr = this.noticeContentET.getText().toString();

			if (noticeTitleStr.equals("")) {
				DialogFactory.ToastDialog(this, "提示", "公告标题不能为空！");
				break;
			}
			if (noticeContentStr.equals("")) {
				DialogFactory.ToastDialog(this, "提示", "公告内容不能为空！");
				break;
			}
			// The dialog created here is dismissed at the end of refresh, so refresh relies on
			// send having created it.
			mycusCustomProgressDialog = new CustomProgressDialog(this,"正在上传数据,请稍候.");
			mycusCustomProgressDialog.show();
			
			this.init();
			break;
		case R.id.tv_back:
    		this.finish();
    		break;
		default:
			break;
		}		
	}
	
	@Override
	public void init() {
		super.init();
		
		// The id sent is the locally saved article's row id; task 1503 writes the returned article
		// over that row.
		paras.add(new BasicNameValuePair("id", article.getId() + ""));
		paras.add(new BasicNameValuePair("title", noticeTitleStr));
		paras.add(new BasicNameValuePair("content", noticeContentStr));
		paras.add(new BasicNameValuePair("siteId", siteId + ""));
		paras.add(new BasicNameValuePair("columnTypeId", app.ServerConfig.PlacardColumnTypeId .toString()));
		// Tools.ToString flattens the parameters into the task payload, and the task is given this
		// activity; refresh handles results for TASK_ARTICLE_INSERT.
		Task task = new Task(Task.TASK_ARTICLE_INSERT, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);			
	} 
	  
	@Override
	public void refresh(Object... obj) {
		super.refresh(obj);
		// Two or more arguments mean a task result with the Task in second place; a single
		// argument is treated as a reply result.
		if(obj.length>1) {
			Task task = (Task)obj[1];
			switch(task.getTaskID()){
				case Task.TASK_ARTICLE_INSERT:
					JsonResultForArticle jsonArticle=(JsonResultForArticle)obj[0];
					// A null result or a missing JsonResult leaves messageString as it was and
					// keeps the screen open.
					if(jsonArticle!=null&&jsonArticle.JsonResult!=null) {
						if(jsonArticle.JsonResult.Success==true) {
							messageString = "发布成功";
							// This finish call only asks for the screen to close; the notification
							// and the dialog dismissal below still run.
							this.finish();
						} else {
							messageString = "发布失败,"+jsonArticle.JsonResult.Message;
						}
					}
				break;
				default:
				break;
			}
			
		}else{
			replyResultForReply = (JsonResultForReply) obj[0];
			if (replyResultForReply != null && replyResultForReply.getJsonResult().isSuccess()) {
					messageString = "回复成功";
			}else{
					messageString = replyResultForReply.getJsonResult().getMessage();
			}
			this.finish();
		}
		// Runs for both branches; messageString holds whatever was last set and is null if no
		// result has set it yet.
		Notification(messageString);
		mycusCustomProgressDialog.dismiss();
	}
	
}
