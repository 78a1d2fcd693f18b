/*
 * Hosts two embedded list activities in one container and switches between them with two radio
 * buttons. A LocalActivityManager starts each child under a fixed id, TopicFocus or TopicDongTai,
 * and that child's decor view replaces whatever the container held. The manager and container are
 * static fields, shared by all instances of this class. Pressing back destroys both children
 * before the normal back handling runs.
 */
package com.belvetra.android.ui.activity.patient;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.focus.FocusDongTaiListActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusFocusListActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusTopRightActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusWantToKnowListActivity;
import com.belvetra.android.ui.base.BaseGroupActivity;

/**
 * 关注/动态 顶部切换页面
 *
 */
@IsShowExitAlert
public class MainFocusTopActivity extends BaseGroupActivity implements CompoundButton.OnCheckedChangeListener {
	
	private TextView screenTV = null;
	private TextView titleAdd = null;
	
	/**
	 * Static, so a later instance overwrites the manager and container set by an earlier one.
	 */
	private static LocalActivityManager manager;
	private static RelativeLayout container;
	
	private RadioButton tvFocusItem = null;
	private RadioButton tvDongTaiItem = null;
	
	private RelativeLayout.LayoutParams params = null;
	
	public static Context context;
	
	
	@Override
	protected void initView() {
		layout=R.layout.activity_focus_top;
		
		super.initView();
		
		// Static; the child intents below are built from this context.
		context = this;
		
		screenTV = (TextView)findViewById(R.id.tv_back);
		// Both title buttons start hidden, so their text and click handlers take effect only if
		// something makes them visible; the tab switch in onCheckedChanged keeps screenTV hidden.
		screenTV.setVisibility(View.GONE);
		screenTV.setText("筛选");
		screenTV.setOnClickListener(this);
		
		titleAdd = (TextView)findViewById(R.id.tv_edit);
		titleAdd.setVisibility(View.GONE);
		titleAdd.setText("想了解");
		titleAdd.setOnClickListener(this);
		
		tvFocusItem = (RadioButton)findViewById(R.id.tv_title_focus);
		tvDongTaiItem = (RadioButton)findViewById(R.id.tv_title_dongtai);
		tvFocusItem.setText(R.string.main_tab_focus);
		tvDongTaiItem.setText(R.string.main_tab_dongtai);
		tvFocusItem.setOnCheckedChangeListener(this);
		tvDongTaiItem.setOnCheckedChangeListener(this);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		manager = getLocalActivityManager();
		container = (RelativeLayout)findViewById(R.id.layout_news_main);
		container.removeAllViews();
		// The focus child is shown first, under the id TopicFocus.
		View contentView = manager.startActivity("TopicFocus", new Intent(context, FocusFocusListActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView();
		addFillParams(contentView);
		// The listeners are already attached, so if the layout leaves the focus button unchecked,
		// this call runs onCheckedChanged, which swaps in the same child again and sets the tab
		// text colours.
		tvFocusItem.setChecked(true);
		tvDongTaiItem.setChecked(false);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch fires this twice, once for the button turning off and once for the one
		// turning on, and only the second call does work. The setChecked(false) calls below arrive
		// here with isChecked false and are ignored, so they do not recurse.
		if (isChecked) {
			switch (buttonView.getId()) {
			
			
			case R.id.tv_title_focus: {
				screenTV.setVisibility(View.GONE);
				container.removeAllViews();
				View contentView = manager.startActivity("TopicFocus", new Intent(context, FocusFocusListActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView();
				addFillParams(contentView);
				// The checked tab's text is white and the other tab's is black.
				tvFocusItem.setTextColor(Color.WHITE);
				tvFocusItem.setChecked(true);
				tvDongTaiItem.setTextColor(Color.BLACK);
				tvDongTaiItem.setChecked(false);
				break;
			}
			case R.id.tv_title_dongtai: {
				screenTV.setVisibility(View.GONE);
				container.removeAllViews();
				View contentView = manager.startActivity("TopicDongTai", new Intent(context, FocusDongTaiListActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView();
				addFillParams(contentView);
				tvFocusItem.setTextColor(Color.BLACK);
				tvFocusItem.setChecked(false);
				tvDongTaiItem.setTextColor(Color.WHITE);
				tvDongTaiItem.setChecked(true);
				break;
			}
			}
		}
	}
	
	private void addFillParams(View view) {
		// Adds the child view with the full-size params built in initView.
		container.addView(view, params);
	}
	
	@Override
	public void Click(View v) {
		super.Click(v);
		// tv_back opens FocusTopRightActivity and tv_edit opens FocusWantToKnowListActivity; both
		// views start hidden in initView.
		switch(v.getId()){
		case R.id.tv_back:
			intent = new Intent(this, FocusTopRightActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_edit:
			intent = new Intent(this, FocusWantToKnowListActivity.class);
			startActivity(intent);
			break;
		}
		
	}
	
	//监听返回键，销毁内嵌的子页面
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 	        if (keyCode == KeyEvent.KEYCODE_BACK){//点击了返回键
 	        		// Destroys both children by their ids, with finish set, before the base class
 	        		// handles the key.
 	        		getLocalActivityManager().destroyActivity("TopicFocus", true);
 	        		getLocalActivityManager().destroyActivity("TopicDongTai", true);
 	                
 	        }
 	        return super.onKeyDown(keyCode, event);
 	}
	
}
