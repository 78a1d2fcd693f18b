/*
 * Shows a followed contact's screen as a tab bar over a container that embeds one of two child
 * activities: the dynamic list or the chat. The child runs through the inherited
 * LocalActivityManager, and its window's decor view is placed in the container. initView copies
 * the caller's AdapterModel into a shared bundle and picks the first tab. When the attention check
 * fails, the tab bar is hidden and only the dynamic list shows; otherwise FROM decides. After
 * that, onCheckedChanged swaps the embedded child whenever a tab becomes checked, and the back
 * label finishes the screen.
 */
package com.belvetra.android.ui.activity.patient.focus;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.ChatActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseGroupActivity;

/**
 * ClassName : FocusDetailTopActivity Function: 关注头部TAB
 */
public class FocusDetailTopActivity extends BaseGroupActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView backTV = null;

	private RadioButton tvFocusDongTaiItem = null;
	private RadioButton tvFocusChatItem = null;
	
	/**
	 * These two fields are static, so every instance shares them and each run of initView
	 * overwrites them; onCheckedChanged and addFillParams read them.
	 */
	private static LocalActivityManager manager;
	private static RelativeLayout container;
	/**
	 * Fill-parent layout params built once in initView and reused by addFillParams for every
	 * embedded view.
	 */
	private RelativeLayout.LayoutParams params = null;
	private LinearLayout rlHeader = null;
	
	/**
	 * The caller's source tag: "FocusAdapter" opens on the dynamic list, and any other value opens
	 * on chat, but only when the attention check passes.
	 */
	private String FROM;

	private Intent intent = null;
	/**
	 * Extras shared by both child activities. Once chat has been shown,
	 * FROM="FocusDetailTopActivity" stays in this bundle, so later dynamic-list intents carry it
	 * too.
	 */
	Bundle bundle = new Bundle();
	@Override
	protected void initView() {
		layout = R.layout.activity_focus_detail_top;
		super.initView();

		adapterModel = (AdapterModel)this.getIntent().getSerializableExtra("AdapterModel");
		if(adapterModel!=null){
			bundle.putSerializable("AdapterModel", adapterModel);
		}
		
		
		FROM = getIntent().getStringExtra("FROM");
		MutualAttention mutualAttention = (MutualAttention)adapterModel.getObject();
		

		if(adapterModel!=null){
			// The title is the passive user's name taken from the attention record.
			titleTV.setText(mutualAttention.getPassiveUserName());
		}
		else {
			titleTV.setText(R.string.app_name);
		}
		backTV = (TextView) this.findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);

		rlHeader = (LinearLayout) this.findViewById(R.id.layout_title_bar);

		tvFocusChatItem = (RadioButton) this.findViewById(R.id.tv_title_detail_chat);
		tvFocusDongTaiItem = (RadioButton) this.findViewById(R.id.tv_title_detail_dongtai);

		tvFocusChatItem.setOnCheckedChangeListener(this);
		tvFocusDongTaiItem.setOnCheckedChangeListener(this);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		manager = getLocalActivityManager();

		container = (RelativeLayout) this.findViewById(R.id.layout_focus_detail_main);
		// When this check fails, the tab bar is hidden, so the user cannot leave the dynamic list.
		boolean isAttention=app.mutualAttentionServices.getIsAttentionOnce(mutualAttention);
		
		if(!isAttention){
			rlHeader.setVisibility(View.GONE);
			container.removeAllViews();
			this.intent = new Intent(this,FocusDongTaiListActivity.class);
			this.intent.putExtras(bundle);
			// The string id names the child inside the manager; chat uses "Chat", so each tab
			// keeps its own record.
			View view = manager.startActivity("FocusDongTaiList",this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView(); 
			addFillParams(view); 
			
			// The listeners are already attached, and setChecked fires them only when the state
			// changes. If the layout leaves the dynamic button unchecked, its onCheckedChanged
			// branch runs and adds the list view again.
			tvFocusChatItem.setChecked(false);
			tvFocusDongTaiItem.setChecked(true);
			
		}else{
		
			rlHeader.setVisibility(View.VISIBLE);

			if(FROM.equals("FocusAdapter"))
			{
				container.removeAllViews();
				this.intent = new Intent(this,FocusDongTaiListActivity.class);
				
				
				this.intent.putExtras(bundle);
				
				View view = manager.startActivity("FocusDongTaiList",this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView(); 
				addFillParams(view); 
				
				tvFocusChatItem.setChecked(false);
				tvFocusDongTaiItem.setChecked(true);
			}
			else{
				container.removeAllViews();
				this.intent = new Intent(this,ChatActivity.class);

				// This tags the chat intent so ChatActivity can tell it is embedded here.
				bundle.putString("FROM", "FocusDetailTopActivity");
				this.intent.putExtras(bundle);
				
				View view = manager.startActivity("Chat", this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView(); 
				addFillParams(view); 
				tvFocusChatItem.setChecked(true);
				tvFocusDongTaiItem.setChecked(false);
			
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tv_title_detail_chat:
			if(isChecked){
				// The container is cleared first, so only the newly chosen child's view stays
				// inside it.
				container.removeAllViews();
				this.intent = new Intent(this,ChatActivity.class);

				bundle.putString("FROM", "FocusDetailTopActivity");
				this.intent.putExtras(bundle);
				
				View view = manager.startActivity("Chat", this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView(); 
				addFillParams(view); 
				tvFocusChatItem.setTextColor(Color.WHITE);
				// This button is already checked, so this call fires nothing. Unchecking the other
				// button fires its listener with false, which is ignored. Selected text is white
				// and the other is black.
				tvFocusChatItem.setChecked(true);

				tvFocusDongTaiItem.setTextColor(Color.BLACK);
				tvFocusDongTaiItem.setChecked(false);
			}

			break;
		case R.id.tv_title_detail_dongtai:
			if(isChecked){
				container.removeAllViews();
				this.intent = new Intent(this,FocusDongTaiListActivity.class);
				

				this.intent.putExtras(bundle);
				
				View view = manager.startActivity("FocusDongTaiList",this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).getDecorView(); 
				addFillParams(view); 
				tvFocusChatItem.setTextColor(Color.BLACK);
				tvFocusChatItem.setChecked(false);

				tvFocusDongTaiItem.setTextColor(Color.WHITE);
				tvFocusDongTaiItem.setChecked(true);
			}
			break;
		}
	}
	
	/**
	 * 容器填充方法
	 * @param view
	 */
	private void addFillParams(View view) {
		container.addView(view, params);
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
