/*
 * Collects the diagnosis step of the patient registration form and decides which page comes next.
 * A SlipButton shows or hides the diagnosis section and records whether there is a diagnosis
 * history. Four rows each open a single-choice dialog (ids 121 to 124), and every pick goes into
 * one shared diagnosis field and is shown in its row. On "next", the patient id from the launching
 * intent, the history flag, the last pick and the primary-liver-cancer flag are written into a
 * QuestionnaireHepaticCarcinoma, which travels in the inherited intent to the HCC page or the
 * surgery page.
 */
package com.belvetra.android.ui.activity.baier.userpatient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.model.QuestionnaireHepaticCarcinoma;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.SlipButton;

/**
 * 病人登记表-诊断信息
 * 
 * 点击“下一步”，如果“肝脏疾病”选择了原发性肝癌，进入原发性肝癌页面
 * 否则进入手术记录页面
 */
public class BaiErPatientDiagnosisActivity extends BaseActivity {

	/**
	 * View references are looked up once in initView and stay null until it has run.
	 */
	private TextView back_tv = null;
	private TextView tv_netease_top = null;
	private SlipButton isPatient_sb = null;
	private LinearLayout diagnosis_ll = null;
	private RelativeLayout gzjb_rl = null;
	private RelativeLayout dnjb_rl = null;
	private RelativeLayout dgjb_rl = null;
	private RelativeLayout yxjb_rl = null;
	private TextView gzjb_tv2 = null;
	private TextView dnjb_tv2 = null;
	private TextView dgjb_tv2 = null;
	private TextView yxjb_tv2 = null;
	private Button diagnosis_before_btn = null;
	private Button diagnosis_next_btn = null;

	
	/**
	 * Read from the "patientId" extra in initData; it is 0 when the extra is absent.
	 */
	private int patientId;	// 病人Id
	/**
	 * Mirrors the SlipButton state through Changed, so it stays false until the user toggles the
	 * switch.
	 */
	private boolean isDiagnosis = false;				// 是否有肝癌诊断史
	/**
	 * Only the latest pick from any of the four dialogs is kept; a pick in one list overwrites a
	 * pick from another, while the earlier row still shows its own text. It is null if nothing was
	 * picked.
	 */
	private String diagnosis;						// 选择的诊断
	/**
	 * Set true only by the liver-disease dialog; it decides whether "next" opens the primary liver
	 * cancer page or goes straight to the surgery page.
	 */
	private boolean isYFXGA = false;
	
	/**
	 * A new empty instance is made in initData, filled on "next" and handed on to the following
	 * page.
	 */
	private QuestionnaireHepaticCarcinoma questionnaireHepaticCarcinoma;

	@Override
	protected void initView() {
		// The layout id is set before the base initView runs, and the findViewById calls below
		// need the content view to exist by then.
		layout = R.layout.activity_baier_diagnosis;
		super.initView();

		back_tv = (TextView) findViewById(R.id.tv_back);
		back_tv.setVisibility(View.VISIBLE);
		back_tv.setOnClickListener(this);

		tv_netease_top = (TextView) findViewById(R.id.tv_netease_top);
		tv_netease_top.setText("诊断信息登记");

		isPatient_sb = (SlipButton) findViewById(R.id.diagnosis_sb);
		// Switch changes are reported to this activity's Changed method.
		isPatient_sb.SetOnChangedListener(this);

		diagnosis_ll = (LinearLayout) findViewById(R.id.diagnosis_ll);

		gzjb_rl = (RelativeLayout) findViewById(R.id.gzjb_rl);
		dnjb_rl = (RelativeLayout) findViewById(R.id.dnjb_rl);
		dgjb_rl = (RelativeLayout) findViewById(R.id.dgjb_rl);
		yxjb_rl = (RelativeLayout) findViewById(R.id.yxjb_rl);
		// All four rows report to Click, which picks the dialog id by view id.
		gzjb_rl.setOnClickListener(this);
		dnjb_rl.setOnClickListener(this);
		dgjb_rl.setOnClickListener(this);
		yxjb_rl.setOnClickListener(this);

		gzjb_tv2 = (TextView) findViewById(R.id.gzjb_tv2);
		dnjb_tv2 = (TextView) findViewById(R.id.dnjb_tv2);
		dgjb_tv2 = (TextView) findViewById(R.id.dgjb_tv2);
		yxjb_tv2 = (TextView) findViewById(R.id.yxjb_tv2);

		diagnosis_before_btn = (Button) findViewById(R.id.diagnosis_before_btn);
		diagnosis_next_btn = (Button) findViewById(R.id.diagnosis_next_btn);
		diagnosis_before_btn.setOnClickListener(this);
		diagnosis_next_btn.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		super.initData();

		patientId = getIntent().getIntExtra("patientId", 0);
		// Each initData run starts from a blank questionnaire, so nothing from an earlier pass is
		// carried over.
		questionnaireHepaticCarcinoma = new QuestionnaireHepaticCarcinoma();
		
	}

	@Override
	public void Click(View view) {
		super.Click(view);

		// showDialog creates each id's dialog through onCreateDialog the first time and reuses it
		// afterwards, so a dialog keeps its last selected item.
		switch (view.getId()) {
		case R.id.gzjb_rl:
			showDialog(121);
			break;

		case R.id.dnjb_rl:
			showDialog(122);
			break;

		case R.id.dgjb_rl:
			showDialog(123);
			break;

		case R.id.yxjb_rl:
			showDialog(124);
			break;

		case R.id.diagnosis_before_btn:
		case R.id.tv_back:
			// Both the "before" button and the back text close this page and return to the
			// previous one in the stack.
			finish();
			break;

		case R.id.diagnosis_next_btn:
			
			// The values are copied at click time. If the switch is off, the last pick is still
			// sent as the diagnosis; with no pick at all it is null.
			questionnaireHepaticCarcinoma.setPatientId(patientId);	//病人Id
			questionnaireHepaticCarcinoma.setIsDiagnosis(isDiagnosis);			//是否有肝细胞癌的诊断史
			questionnaireHepaticCarcinoma.setDiagnosiss(diagnosis);				//诊断
			questionnaireHepaticCarcinoma.setIsPrimaryLiverCancer(isYFXGA);// 是否是原发性肝癌
			
			// The same intent object is reused on every click, so putExtra replaces the earlier
			// questionnaire extra.
			intent.putExtra("QuestionnaireHepaticCarcinoma", questionnaireHepaticCarcinoma);
			
			// Only the liver-disease list sets isYFXGA to true; picking from another list afterwards
			// clears the flag while diagnosis is replaced.
			if (isYFXGA) {
				intent.setClass(BaiErPatientDiagnosisActivity.this, BaiErPatientHCCActivity.class);
			} else {
				intent.setClass(BaiErPatientDiagnosisActivity.this, BaiErPatientSurgeryActivity.class);
			}
			// This page is not finished, so pressing back on the next page returns here with its
			// selections intact.
			startActivity(intent);
			break;
		}
	}

	@Override
	public void Changed(boolean CheckState) {
		super.Changed(CheckState);
		if (CheckState) {
			diagnosis_ll.setVisibility(View.VISIBLE);
		} else {
			diagnosis_ll.setVisibility(View.GONE);
		}
		isDiagnosis = CheckState;
	}

	/**
	 * 对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id other than 121 to 124, and that null is returned as is.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		// 肝脏疾病
		case 121:
			builder.setTitle("请选择肝脏相关疾病");
			// -1 means no item is preselected when the dialog first opens.
			builder.setSingleChoiceItems(Config.GZJBARRAY, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							diagnosis = Config.GZJBARRAY[which];
							gzjb_tv2.setText(Config.GZJBARRAY[which]);
							dialog.dismiss();
							// Exact string match: only the item "原发性肝癌" sets the flag, and any
							// other liver item clears it.
							if (Config.GZJBARRAY[which].equals("原发性肝癌")) {
								isYFXGA = true;
							} else {
								isYFXGA = false;
							}
						}
					});
			dialog = builder.create();
			break;

		// 胆囊
		case 122:
			builder.setTitle("请选择胆囊相关疾病");
			builder.setSingleChoiceItems(Config.DNJBARRAY, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							diagnosis = Config.DNJBARRAY[which];
							dnjb_tv2.setText(Config.DNJBARRAY[which]);
							// A pick from the gallbladder, bile duct or pancreas list always
							// clears the flag, so "next" goes to the surgery page.
							isYFXGA = false;
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;

		// 胆管
		case 123:
			builder.setTitle("请选择胆管相关疾病");
			builder.setSingleChoiceItems(Config.DGJBARRAY, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							diagnosis = Config.DGJBARRAY[which];
							dgjb_tv2.setText(Config.DGJBARRAY[which]);
							isYFXGA = false;
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;

		// 胰腺
		case 124:
			builder.setTitle("请选择胰腺相关疾病");
			builder.setSingleChoiceItems(Config.YXJBARRAY, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							diagnosis = Config.YXJBARRAY[which];
							yxjb_tv2.setText(Config.YXJBARRAY[which]);
							isYFXGA = false;
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

}
