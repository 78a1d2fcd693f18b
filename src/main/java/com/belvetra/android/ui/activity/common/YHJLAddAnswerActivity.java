/*
 * Screen for adding text to an existing question: a reply in the doctor app, a supplement
 * otherwise. The question arrives as the yhjlDetail extra in Create. Submitting non-empty text
 * shows a progress dialog and calls init, which queues a reply-insert task. refresh handles the
 * result by saving the reply locally, flagging the list for reload, notifying the user and
 * closing.
 */
package com.belvetra.android.ui.activity.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Preferences.LocalConfig;
import com.belvetra.android.common.db.model.Reply;
import com.belvetra.android.common.db.model.json.JsonResultForReply;
import com.belvetra.android.common.util.DialogFactory;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//问题补充
public class YHJLAddAnswerActivity extends BaseActivity {

	@Override
	protected void Create() {
		super.Create();
		// yhjlInfo must be present before submitting, since init and refresh read its patient id
		// and hospital id.
		yhjlInfo= (AdapterModel)(this.getIntent().getSerializableExtra("yhjlDetail"));
		// The parameter list is created once here and cleared on each submit in init.
		this.paras = new ArrayList<NameValuePair>();
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_yhjl_add_answer;
		super.initView();
		
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(myOnClickListener);
		if(app.IsDoctorApp){
			titleTV.setText("回答问题");
		}else{
			titleTV.setText("补充问题");
		}
		yhjlAddAnswerET=(EditText) findViewById(R.id.etBlog);
		yhjlAddAnswerTV=(TextView) findViewById(R.id.yhjl_add_answer);
		yhjlAddAnswerTV.setOnClickListener(myOnClickListener);
	}

	

	private TextView tv_back;
	private EditText yhjlAddAnswerET;
	private TextView yhjlAddAnswerTV;
	private AdapterModel  yhjlInfo;
	private Integer replyIdString;
	
	View.OnClickListener myOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回
			case R.id.tv_back:
				finish();
				break;
			//提交按钮
			case R.id.yhjl_add_answer:
				// Only an exactly empty string is rejected; text made only of spaces passes and is
				// sent.
				if(yhjlAddAnswerET.getText().toString().equals(""))
				{
					DialogFactory.ToastDialog(YHJLAddAnswerActivity.this, "提示", "补充问题内容不能为空！");
				}else
				{
					//联网动画  
					mycusCustomProgressDialog=new CustomProgressDialog(YHJLAddAnswerActivity.this,"正在上传数据,请稍候.");
					mycusCustomProgressDialog.show();
					init();
				}
				break;
			default:
				break;
			}
		}
	};
	CustomProgressDialog mycusCustomProgressDialog;
	
	//异步访问网络 
	public void init()
	{
		super.init();
		// Clearing first keeps a repeat submit from sending the previous id and content a second
		// time.
		paras.clear();
		// The question is identified by yhjlInfo's patient id, which refresh also stores as the
		// reply's question id.
		paras.add(new BasicNameValuePair("id", yhjlInfo.getPatientId()+""));
		paras.add(new BasicNameValuePair("content", yhjlAddAnswerET.getText().toString()));
		Task task = new Task(Task.TASK_Reply_Insert, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}
	
	
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		replyResultForReply = (JsonResultForReply) param[0];
		// Success needs a non-null result whose inner result reports success; the reply id comes
		// from the server response.
		if (replyResultForReply != null && replyResultForReply.getJsonResult().isSuccess()){
			replyIdString=replyResultForReply.getReply().getReplyId();
			//将信息更新到数据库
			app.questionServices.SynchronyData2DB(replyResultForReply.getQuestion());
			
			// The local Reply copy combines the server's reply id and question date with the text
			// from the edit box and the logged-in user's details.
			Reply reply=new Reply();
			reply.setQuestionId(yhjlInfo.getPatientId());
			reply.setReplyId(replyIdString);
			reply.setHospitalId(yhjlInfo.HospitalId);
			reply.setIsDoctor(app.IsDoctorApp);
			reply.setSummary(yhjlAddAnswerET.getText().toString());
			reply.setName(app.userLogined.getNickName());
			reply.setUserName(app.userLogined.getNickName());
			reply.setUserId(app.userLogined.getId());
			reply.setImageUrl(app.userLogined.getImageUrl());
			//问题的更新日期
			reply.setDateModified(replyResultForReply.getQuestion().getDateModified());
			app.repliesServices.Save(reply);
			
			//返回到回复界面，更新UI，至少有新回复了。
			SharedPreferences sharedPreferences = getSharedPreferences(Tools.getName(LocalConfig.class), Context.MODE_PRIVATE);
			// The flag tells the question list to reload when it is shown. commit() writes it
			// synchronously before this screen finishes.
			sharedPreferences.edit().putBoolean("isNeedPull", true).commit();	
			
			messageString= "回复成功";
		}
		else if (replyResultForReply != null){
			messageString=replyResultForReply.getJsonResult().getMessage();
		}
		else{
			messageString= "回复失败";
		}
		Notification(messageString);
		
		// The dialog closes and the screen finishes on every outcome, so on failure the typed text
		// is not kept.
		mycusCustomProgressDialog.dismiss();
		finish();
	}

	String messageString;
	JsonResultForReply replyResultForReply;

}
