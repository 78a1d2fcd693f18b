/*
 * Questionnaire screen with two radio tabs above a container that hosts
 * QuestionnaireParticipateListActivity as an embedded activity. Each time a tab is chosen, the
 * code commits the boolean "QuestionnaireState" to the preferences file named after LocalConfig.
 * It then clears the container, starts the list under a per-tab id through the group's
 * LocalActivityManager and adds that window's root view so it fills the container. initView does
 * the same for the first tab, with state false, so a list is shown on entry. The back text closes
 * the screen.
 */
package com.belvetra.android.ui.activity.patient.application.questionnaire;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.db.model.Preferences.LocalConfig;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseGroupActivity;

/**
 * 疾病问卷调查，按是否已参与切换问卷列表
 * 
 */
public class QuestionnaireParticipateTopActivity extends BaseGroupActivity implements
                                                         CompoundButton.OnCheckedChangeListener {
	/**
	 * Static, so the manager and container are shared by every instance of this screen.
	 */
	private static LocalActivityManager manager = null;
	private static RelativeLayout container = null;
	private RadioButton tvYesAnswerItem = null, tvNoAnswerItem = null;
	private TextView backTV = null;
	private RelativeLayout.LayoutParams params = null;
	public static Context context;
	private SharedPreferences settings;

	@Override
	protected void initView() {
		layout = R.layout.activity_focus_top;
		super.initView();

		titleTV = (TextView) findViewById(R.id.tv_netease_top);
		titleTV.setText("疾病问卷调查");
		titleTV.setOnClickListener(this);

		backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);

		intent = new Intent(this, QuestionnaireParticipateListActivity.class);

		tvYesAnswerItem = (RadioButton) findViewById(R.id.tv_title_focus);
		tvNoAnswerItem = (RadioButton) findViewById(R.id.tv_title_dongtai);

		tvYesAnswerItem.setOnCheckedChangeListener(this);
		tvNoAnswerItem.setOnCheckedChangeListener(this);

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		manager = getLocalActivityManager();

		container = (RelativeLayout) findViewById(R.id.layout_news_main);
		container.removeAllViews();

		// The field named tvYesAnswerItem carries the "no" label and maps to state false, and
		// tvNoAnswerItem carries the "yes" label and maps to state true.
		tvYesAnswerItem.setText(R.string.questionnaireParticipate_no);
		tvNoAnswerItem.setText(R.string.questionnaireParticipate_yes);

		// 存储问卷列表的筛选状态
		settings = getSharedPreferences(Tools.getName(LocalConfig.class), 0);
		// Written before the list is started, so the stored filter matches the first tab on entry;
		// commit() writes synchronously.
		settings.edit().putBoolean("QuestionnaireState", false).commit();

		tvYesAnswerItem.setChecked(true);
		tvNoAnswerItem.setChecked(false);
		container.removeAllViews();
		Window w = manager.startActivity("TopicFocus", intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		View v = w.getDecorView();// 获取窗口的顶层视图（ViewDecor）

		addFillParams(v);
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Only the newly checked button acts. Every uncheck event returns here, including the ones
		// caused by the setChecked(false) calls below, which stops the listener from running
		// itself again.
		if (!arg1) {
			return;
		}

		Window w;
		View v;
		intent = new Intent(this, QuestionnaireParticipateListActivity.class);

		switch (arg0.getId()) {
		case R.id.tv_title_focus: // 否
			// 存储问卷列表的筛选状态
			settings = getSharedPreferences(Tools.getName(LocalConfig.class), 0);
			settings.edit().putBoolean("QuestionnaireState", false).commit();

			container.removeAllViews();
			// The two tabs use different ids, "TopicFocus" and "TopicDongTai", so the manager
			// tracks a separate embedded activity for each.
			w = manager.startActivity("TopicFocus", intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			v = w.getDecorView();// 获取窗口的顶层视图（ViewDecor）

			addFillParams(v);

			// The checked tab's text turns white and the other's turns black, and both check
			// states are set again explicitly.
			tvYesAnswerItem.setTextColor(Color.WHITE);
			tvYesAnswerItem.setChecked(true);
			tvNoAnswerItem.setTextColor(Color.BLACK);
			tvNoAnswerItem.setChecked(false);
			break;

		case R.id.tv_title_dongtai: // 是
			// 存储问卷列表的筛选状态
			settings = getSharedPreferences(Tools.getName(LocalConfig.class), 0);
			settings.edit().putBoolean("QuestionnaireState", true).commit();

			container.removeAllViews();
			w = manager.startActivity("TopicDongTai", intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			v = w.getDecorView();// 获取窗口的顶层视图（ViewDecor）

			addFillParams(v);

			tvYesAnswerItem.setTextColor(Color.BLACK);
			tvYesAnswerItem.setChecked(false);
			tvNoAnswerItem.setTextColor(Color.WHITE);
			tvNoAnswerItem.setChecked(true);
			break;
		}
	}

	private void addFillParams(View v) {
		// The MATCH_PARENT params built in initView make the embedded window fill the container.
		container.addView(v, params);
	}

	@Override
	public void Click(View v) {
		super.Click(v);

		// The title text is also routed here, but only tv_back has an action.
		switch (v.getId()) {
		case R.id.tv_back:

			finish();

			break;

		default:
			break;
		}
	}

}
