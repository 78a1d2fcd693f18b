/*
 * Embeds YHJLListActivity as a child activity inside a container, switched by two radio buttons.
 * Each switch restarts the list with a boolean "YHJLSTATE" extra in the launching bundle. The
 * doctor and patient apps swap the button labels, and the flag follows the label: the button
 * showing yhjl_yes_answer always sends true and the one showing yhjl_no_answer sends false. The
 * container and manager are static, so they are shared by every instance.
 */
package com.belvetra.android.ui.activity.common;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseGroupActivity;

public class YHJLTopActivity extends BaseGroupActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView backTV = null;
	
	/** 两个切换列表的单选按钮 **/
	private RadioButton tvYesAnswerItem = null;
	private RadioButton tvNoAnswerItem = null;
	
	private RelativeLayout.LayoutParams params = null;
	/**
	 * Static, so whichever instance last ran initView owns these.
	 */
	private static RelativeLayout container = null;
	private static LocalActivityManager manager = null;
	
	public static Context context = null;
	
	/**
	 * 为了获取其它界面传来的数据
	 */
	Bundle bundle = null;
	
	protected void initView() {
		
		layout = R.layout.activity_focus_top;
		
		super.initView();
		
		// The launching extras are reused; each putBoolean overwrites the same key before the
		// bundle is attached to a new intent.
		bundle = this.getIntent().getExtras();
		
		titleTV.setText("医患交流");		
		titleTV.setOnClickListener(this);
		
		backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);
		
		intent = new Intent(this, YHJLListActivity.class);
		
		/** 获取单选radioButton，并绑定事件 **/
		tvYesAnswerItem = (RadioButton) findViewById(R.id.tv_title_focus);
		tvNoAnswerItem = (RadioButton) findViewById(R.id.tv_title_dongtai);
		tvYesAnswerItem.setOnCheckedChangeListener(this);
		tvNoAnswerItem.setOnCheckedChangeListener(this);
		
		/** 子界面填满容器 **/
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		// Views of child activities started through this manager are added to container.
		manager = getLocalActivityManager();
		container = (RelativeLayout) findViewById(R.id.layout_news_main);

		/* 初始化显示第一个列表 */
		container.removeAllViews();
		
		/**
		 * 根据医生端和病患端的用户数据不同，制定不同的文字标题
		 */
		if(!app.IsDoctorApp)
		{
			tvYesAnswerItem.setText(R.string.yhjl_yes_answer);
			tvNoAnswerItem.setText(R.string.yhjl_no_answer);
			//设置Bundle对象内的值
			bundle.putBoolean("YHJLSTATE", true);
		}
		else
		{
			tvYesAnswerItem.setText(R.string.yhjl_no_answer);
			tvNoAnswerItem.setText(R.string.yhjl_yes_answer);
			//设置Bundle对象内的值
			bundle.putBoolean("YHJLSTATE", false);
		}
		
		// The listeners are already attached, so if the first button was unchecked this call also
		// runs onCheckedChanged.
		tvYesAnswerItem.setChecked(true);
		tvNoAnswerItem.setChecked(false);
		
		intent.putExtras(bundle);
		// Each tab uses its own id, "TopicFocus" or "TopicDongTai", so the manager keeps a
		// separate child record per tab.
		View contentView = manager.startActivity("TopicFocus",
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView();
		addFillParams(contentView);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A switch fires for both buttons, one checked and one unchecked; without this test the
		// unchecked button's case would load the wrong list.
		if (isChecked) {

			intent = new Intent(this, YHJLListActivity.class);
			switch (buttonView.getId()) {
			/** 选中第一个按钮 **/
			case R.id.tv_title_focus:
				{
					/**
					 * 根据医生端和病患端设置列表状态
					 */
					if(!app.IsDoctorApp)
					{
						//设置Bundle对象内的值
						bundle.putBoolean("YHJLSTATE", true);
					}
					else
					{
						//设置Bundle对象内的值
						bundle.putBoolean("YHJLSTATE", false);
					}
					intent.putExtras(bundle);
	
					container.removeAllViews();
					View contentView = manager.startActivity("TopicFocus",
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView();
					addFillParams(contentView);
					
					// White text marks the selected tab and black the other. Unchecking the other
					// button re-enters this method with isChecked false, which the test above
					// ignores.
					tvYesAnswerItem.setTextColor(Color.WHITE);
					tvYesAnswerItem.setChecked(true);
					tvNoAnswerItem.setTextColor(Color.BLACK);
					tvNoAnswerItem.setChecked(false);
	
					break;
				}
			
			/** 选中第二个按钮 **/
			case R.id.tv_title_dongtai:
				{
					/**
					 * 根据医生端和病患端设置列表状态
					 */
					if(!app.IsDoctorApp)
					{
						//设置Bundle对象内的值
						bundle.putBoolean("YHJLSTATE", false);
					}
					else
					{
						//设置Bundle对象内的值
						bundle.putBoolean("YHJLSTATE", true);
					}
					intent.putExtras(bundle);
					
					container.removeAllViews();
					View contentView = manager.startActivity("TopicDongTai",
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView();
					addFillParams(contentView);
					
					tvYesAnswerItem.setTextColor(Color.BLACK);
					tvYesAnswerItem.setChecked(false);
					tvNoAnswerItem.setTextColor(Color.WHITE);
					tvNoAnswerItem.setChecked(true);
	
					break;
				}
	
			}
		}
	}

	/**
	 * Every child view fills the container through the shared params.
	 */
	private void addFillParams(View view) {
		container.addView(view, params);
	}
	
	@Override
	public void Click(View view){
		super.Click(view);
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}
}
