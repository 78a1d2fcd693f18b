/*
 * Shows one doctor–patient question, received as an AdapterModel in the "yhjlDetail" serializable
 * extra, together with its replies read from local storage. initView binds the views and labels
 * the action button by app type, and initData fills the header from the model. Resume clears the
 * question's stored count and reloads the replies through getReplyData, so the list is rebuilt on
 * every Resume call. The action button opens YHJLAddAnswerActivity for a logged-in user and
 * UserLoginActivity otherwise.
 */
package com.belvetra.android.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.db.model.Reply;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.YHJLAnswerAdapter;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.List;

public class YHJLDetailActivity extends BaseActivity {

	private TextView tv_back;
	
	private Intent intent = new Intent();
	
	private ScrollView yhjlSV;
	
	private ImageView yhjlDetailHead;
	private TextView yhjlDetailName;
	private TextView yhjlDetailTitle;
	private TextView yhjlDetailContent;
	private TextView yhjlDetailTime;
	private TextView yhjlDetailCount;
	private ListView yhjlCommentListView;
	
	private TextView yhjlNoAnswer;
	private TextView yhjlAddAnser;
	
	private LinearLayout loadingbar;
	
	private YHJLAnswerAdapter yhjlAnswerAdapter;
	private AdapterModel yhjlInfo;// 从列表点击传过来的需要查看的数据
	private List<AdapterModel> repliesList;
	
	private Question question;
	
	@Override
	protected void Create(){
		// layout and yhjlInfo are assigned before super.Create(), so both are already set when the
		// base class runs.
		layout = R.layout.activity_yhjl_detail;
		yhjlInfo = (AdapterModel)getIntent().getSerializableExtra("yhjlDetail");
		super.Create();
	}
	
	@Override
	protected void Resume() {
		super.Resume();
		// The model's object must be a Question, or this cast throws ClassCastException.
		question = (Question)yhjlInfo.getObject();
		// The count is written back through questionServices only when it is positive, so a
		// question already at zero costs no database update.
		if(Tools.IsGreaterThanZero(question.getCountValue())){
			question.setCount(0);
			app.questionServices.Update(question);
		}
		// Replies are reloaded on each resume, so answers added in YHJLAddAnswerActivity appear on
		// return.
		getReplyData();
	}
	@Override
	protected void initView() {
		layout = R.layout.activity_yhjl_detail;
		super.initView();
		
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		
		titleTV.setText("医患交流详情");
		
		yhjlSV = (ScrollView)findViewById(R.id.yhjl_sv);
		// Posting defers the scroll until after layout, so the screen opens at its top rather than
		// scrolled toward the reply list.
		yhjlSV.post(new Runnable() {

			@Override
			public void run() {
				yhjlSV.scrollTo(0, 0);

			}
		});
		yhjlDetailHead = (ImageView)findViewById(R.id.home_detail_head);// 头像
		yhjlDetailName = (TextView)findViewById(R.id.home_detail_name);// 姓名
		yhjlDetailTitle = (TextView)findViewById(R.id.home_item_title);// 问题标题
		yhjlDetailContent = (TextView)findViewById(R.id.home_detail_content);// 问题内容
		yhjlDetailTime = (TextView)findViewById(R.id.home_detail_time);// 回复时间
		yhjlDetailCount = (TextView)findViewById(R.id.home_detail_count);// 回复数
		
		yhjlNoAnswer = (TextView)findViewById(R.id.no_answer);
		yhjlAddAnser = (TextView)findViewById(R.id.home_detail_mpre);
		// One TextView serves both apps: doctors answer the question and patients add to it, and
		// both reach the home_detail_mpre case in Click.
		if(app.IsDoctorApp){
			yhjlAddAnser.setText("回答问题");
		}
		else{
			yhjlAddAnser.setText("补充问题");
		}
		yhjlAddAnser.setOnClickListener(this);
		
		loadingbar = (LinearLayout)findViewById(R.id.loadingbar);
		yhjlCommentListView = (ListView)findViewById(R.id.yhjl_comment_list);
	}
	
	@Override
	protected void initData(){
		super.initData();
		// The extra is read again here instead of relying on the value set in Create.
		yhjlInfo = (AdapterModel)getIntent().getSerializableExtra("yhjlDetail");
		question = (Question)yhjlInfo.getObject();
		
		// 头像
		if (Tools.IsNullOrWhiteSpace(yhjlInfo.getPatientImageUrl()) == false){
			aQuery.id(R.id.home_detail_head).progress(R.id.progress)
					.image(yhjlInfo.getPatientImageUrl(), false, true, 0,
							R.drawable.listitem_default_avatar, null, -1,
							Float.MAX_VALUE);
		}
		yhjlDetailName.setText(yhjlInfo.getPatientName());

		yhjlDetailTitle.setText(yhjlInfo.getPatientTitle());
		
		// 内容
		yhjlDetailContent.setText(yhjlInfo.getPatientContent());
	}
	
	public void getReplyData(){
		Reply searchReplies = new Reply();
		// Replies are matched by question id, newest modification first, with ID breaking ties.
		searchReplies.setQuestionId(yhjlInfo.getPatientId());
		searchReplies.setSqlOrder("DateModified DESC, ID");  
		repliesList = app.repliesServices.GetLocalList(searchReplies).getAdapterModelList();
		
		// Both branches hide loadingbar; exactly one of the list and the "no answer" text stays
		// visible. For example, zero replies shows only yhjlNoAnswer.
		if(repliesList.size() > 0){
			loadingbar.setVisibility(View.GONE);
			yhjlNoAnswer.setVisibility(View.GONE);
			yhjlCommentListView.setVisibility(View.VISIBLE);
			// A new adapter is built on each call from the freshly read list.
			yhjlAnswerAdapter = new YHJLAnswerAdapter(getApplicationContext(),repliesList,yhjlCommentListView);
			yhjlCommentListView.setAdapter(yhjlAnswerAdapter);
			yhjlAnswerAdapter.notifyDataSetChanged();
		}
		else{
			loadingbar.setVisibility(View.GONE);
			yhjlNoAnswer.setVisibility(View.VISIBLE);
			yhjlCommentListView.setVisibility(View.GONE);
		}
	}
	@Override
	public void Click(View view){
		super.Click(view);
		
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.home_detail_mpre:{
				// A null userLogined sends the user to login, tagged with FROM and request code 2.
				if(app.userLogined != null)
				{
					intent.setClass(YHJLDetailActivity.this,YHJLAddAnswerActivity.class);
					Bundle bundle = new Bundle();
					// The same model is passed on under the same key, so the next screen reads it
					// the same way this one does.
					bundle.putSerializable("yhjlDetail",yhjlInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{
					intent.setClass(YHJLDetailActivity.this, UserLoginActivity.class);
					intent.putExtra("FROM", "MainYHJLDetailActivity");
					startActivityForResult(intent, 2);
				}
				
			}
			
				break;
		}
		
	}
}
