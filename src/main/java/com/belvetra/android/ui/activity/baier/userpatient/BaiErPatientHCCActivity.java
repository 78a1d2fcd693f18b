/*
 * Collects the primary liver cancer details for the questionnaire received from the diagnosis
 * page. A single-choice dialog (id 1218) sets the cancer type. A SlipButton records whether there
 * is remote metastasis and shows or hides the site check boxes. Each check box fills its own slot
 * in a fixed four-slot array. On "next", the type, the flag and the joined site string are written
 * into the questionnaire, which is forwarded to the surgery page.
 */
package com.belvetra.android.ui.activity.baier.userpatient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.model.QuestionnaireHepaticCarcinoma;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.SlipButton;

/**
 * 病人登记表-原发性肝癌患者
 * 
 * 肝细胞癌患者Activity
 */
public class BaiErPatientHCCActivity extends BaseActivity {

	private TextView back_tv = null;
	private TextView tv_netease_top = null;
	private RelativeLayout hcc_species_rl = null;
	private SlipButton hcc_shift_sb = null;
	private RelativeLayout hcc_shift_rl = null;
	private LinearLayout hcc_position_ll = null;
	private TextView hcc_species_tv2 = null;
	private TextView hcc_shift_tv = null;
	private CheckBox fei_cb = null;
	private CheckBox other_cb = null;
	private CheckBox gu_cb = null;
	private CheckBox fuqiang_cb = null;
	private Button hcc_next_btn = null;
	private Button hcc_before_btn = null;

	/**
	 * Null until a type is picked, and sent as null if none was picked.
	 */
	private String primaryLiverCancerTypes;		// 原发性肝癌种类
	/**
	 * Rebuilt from the slot array on every "next" click.
	 */
	private String remoteTransferParts = "";	// 远处转移部位
	/**
	 * Slots are fixed as bone, lung, abdominal cavity, other, whatever order the boxes are clicked
	 * in; an unchecked box leaves its slot empty.
	 */
	private String[] remoteTransferPartsStrings;
	private boolean isRemoteTransfer = false;	// 是否有远处转移

	private QuestionnaireHepaticCarcinoma questionnaireHepaticCarcinoma;

	@Override
	protected void initView() {
		// The layout id must be set before the base initView, because the view lookups below
		// depend on it.
		layout = R.layout.activity_baier_hcc;
		super.initView();

		back_tv = (TextView) findViewById(R.id.tv_back);
		back_tv.setVisibility(View.VISIBLE);
		back_tv.setOnClickListener(this);

		tv_netease_top = (TextView) findViewById(R.id.tv_netease_top);
		tv_netease_top.setText("原发性肝癌");

		hcc_species_rl = (RelativeLayout) findViewById(R.id.hcc_species_rl);
		hcc_species_tv2 = (TextView) findViewById(R.id.hcc_species_tv2);
		hcc_species_rl.setOnClickListener(this);

		hcc_shift_tv = (TextView) findViewById(R.id.hcc_shift_tv);
		hcc_shift_sb = (SlipButton) findViewById(R.id.hcc_shift_sb);
		hcc_shift_sb.SetOnChangedListener(this);
		hcc_shift_rl = (RelativeLayout) findViewById(R.id.hcc_shift_rl);
		hcc_position_ll = (LinearLayout) findViewById(R.id.hcc_position_ll);
		fei_cb = (CheckBox) findViewById(R.id.fei_cb);
		other_cb = (CheckBox) findViewById(R.id.other_cb);
		gu_cb = (CheckBox) findViewById(R.id.gu_cb);
		fuqiang_cb = (CheckBox) findViewById(R.id.fuqiang_cb);
		// 设置CheckBox的监听事件
		fei_cb.setOnCheckedChangeListener(this);
		other_cb.setOnCheckedChangeListener(this);
		gu_cb.setOnCheckedChangeListener(this);
		fuqiang_cb.setOnCheckedChangeListener(this);

		hcc_before_btn = (Button) findViewById(R.id.hcc_before_btn);
		hcc_next_btn = (Button) findViewById(R.id.hcc_next_btn);
		hcc_before_btn.setOnClickListener(this);
		hcc_next_btn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

		// The object built by the diagnosis page arrives as a serializable extra and is null if
		// the extra is absent.
		questionnaireHepaticCarcinoma = (QuestionnaireHepaticCarcinoma) getIntent()
				.getSerializableExtra("QuestionnaireHepaticCarcinoma");

		// Slots start as empty strings so the later concatenation never inserts the text "null".
		remoteTransferPartsStrings = new String[4];
		for (int i = 0; i < remoteTransferPartsStrings.length; i++) {
			remoteTransferPartsStrings[i] = "";
		}

	}
	
	// 实现监听事件
	@Override
	public void CheckedChanged(CompoundButton buttonView, boolean isChecked) {
		super.CheckedChanged(buttonView, isChecked);
		// Each box writes only its own slot, so checking it again or unchecking it simply
		// overwrites that one entry.
		switch (buttonView.getId()) {
		case R.id.gu_cb:
			if (isChecked) {
				remoteTransferPartsStrings[0] = "骨";
			} else {
				remoteTransferPartsStrings[0] = "";
			}
			break;

		case R.id.fei_cb:
			if (isChecked) {
				remoteTransferPartsStrings[1] = "肺";
			} else {
				remoteTransferPartsStrings[1] = "";
			}
			break;

		case R.id.fuqiang_cb:
			if (isChecked) {
				remoteTransferPartsStrings[2] = "腹腔";
			} else {
				remoteTransferPartsStrings[2] = "";
			}
			break;

		case R.id.other_cb:
			if (isChecked) {
				remoteTransferPartsStrings[3] = "其它部位";
			} else {
				remoteTransferPartsStrings[3] = "";
			}
			break;
		}
	}

	@Override
	public void Click(View view) {
		super.Click(view);

		switch (view.getId()) {
		case R.id.hcc_species_rl:
			// The type dialog is created once and reused, keeping its last selection.
			showDialog(1218);
			break;

		case R.id.hcc_before_btn:
		case R.id.tv_back:
			finish();
			break;

		case R.id.hcc_next_btn:
			//原发性肝癌种类
			questionnaireHepaticCarcinoma.setPrimaryLiverCancerTypes(primaryLiverCancerTypes);	
			questionnaireHepaticCarcinoma.setIsRemoteTransfer(isRemoteTransfer);				//	是否有远处转移	
			
			// Every slot gets a trailing comma, so the result always holds four commas. For
			// example, with lung and other checked the result is ",肺,,其它部位,", and with nothing
			// checked it is ",,,,". Check boxes hidden by the switch keep their state and are
			// still included.
			remoteTransferParts = "";
			for (int i = 0; i < remoteTransferPartsStrings.length; i++) {
				remoteTransferParts += remoteTransferPartsStrings[i] + ",";
			}
			questionnaireHepaticCarcinoma.setRemoteTransferParts(remoteTransferParts);		//远处转移部位

			intent.putExtra("QuestionnaireHepaticCarcinoma", questionnaireHepaticCarcinoma);
			// This page always leads to the surgery page, and it stays in the back stack.
			intent.setClass(BaiErPatientHCCActivity.this, BaiErPatientSurgeryActivity.class);
			startActivity(intent);
			break;
		}
	}

	// 实现监听事件
	@Override
	public void Changed(boolean CheckState) {
		super.Changed(CheckState);
		// On: prompts for sites, shows the check boxes and uses a top-item background. Off: states
		// there is no metastasis and hides the check boxes.
		if (CheckState) {
			hcc_shift_tv.setText("请选择转移部位");
			hcc_position_ll.setVisibility(View.VISIBLE);
			hcc_shift_rl.setBackgroundResource(R.drawable.setting_top_item_normal);
		} else {
			hcc_shift_tv.setText("没有远处转移");
			hcc_position_ll.setVisibility(View.GONE);
			hcc_shift_rl
					.setBackgroundResource(R.drawable.setting_tmb_item_normal);
		}
		isRemoteTransfer = CheckState;
	}

	/**
	 * 对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Returned as null for any id other than 1218.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		// 原发性肝癌种类
		case 1218:
			builder.setTitle("请选择原发性肝癌种类");
			builder.setSingleChoiceItems(Config.YFXGAZLARRAY, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen item is stored and also shown in the row.
							primaryLiverCancerTypes = Config.YFXGAZLARRAY[which];
							hcc_species_tv2.setText(Config.YFXGAZLARRAY[which]);
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
}
