/*
 * Collects a doctor's name, hospital, department, phone and practising certificate number,
 * validates them when the register button is pressed, and submits them as a background task.
 * initView binds the fields and attaches the button listener. Once every check passes, the
 * listener shows a progress dialog and calls init, which packs the values into paras and queues
 * the task with this activity attached. refresh receives the reply, closes the dialog and shows
 * either a fixed success text or the server's message. While the user types, the name field is
 * stripped of punctuation by a watcher built on stringFilter.
 */
package com.belvetra.android.ui.activity.baier.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.json.JsonResultForAccountApplication;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.message.BasicNameValuePair;

public class DoctorRegisterActivity extends BaseActivity implements IActivity {

	private TextView tv_back = null;
	private EditText registerDoctorNameEdit = null;
	protected TextWatcher textWatcher;
	private EditText registerDoctorHospitalEdit = null;
	private EditText registerDoctorDepartmentEdit = null;
	private EditText registerDoctorPhoneEdit = null;
	private EditText registerDoctorNumEdit = null;
	private Button registerBtn = null;
	private CustomProgressDialog mycusCustomProgressDialog;
	private String messageString;
	private JsonResultForAccountApplication jsonResultForAccountApplication;

	@Override
	protected void initView() {
		layout = R.layout.activity_user_doctor_register;
		super.initView();
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(android.view.View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		registerDoctorNameEdit = (EditText) findViewById(R.id.register_doctor_name_edit);
		// Only the name field gets the punctuation-stripping watcher; the other fields are checked
		// only on submit.
		textWatcher = new MyFindContactTextWatcher(registerDoctorNameEdit);
		registerDoctorNameEdit.addTextChangedListener(textWatcher);
		registerDoctorHospitalEdit = (EditText) findViewById(R.id.register_doctor_hospital_edit);
		registerDoctorDepartmentEdit = (EditText) findViewById(R.id.register_doctor_department_edit);
		registerDoctorPhoneEdit = (EditText) findViewById(R.id.register_doctor_phone_edit);
		registerDoctorNumEdit = (EditText) findViewById(R.id.register_doctor_num_edit);
		registerBtn = (Button) findViewById(R.id.register_register_btn);
		registerBtn.setOnClickListener(myClickListener);

	}

	View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(registerBtn.getWindowToken(), 0);
			intent = new Intent();
			switch (v.getId()) {
			case R.id.register_register_btn:
				// Checks run in screen order, and each failure sets an inline error, focuses that
				// field and breaks out of the switch. So only the first bad field is flagged and
				// nothing is sent. Emptiness is tested on trimmed text, so a field of spaces
				// counts as empty.
				if (registerDoctorNameEdit.getText().toString().trim()
						.equals("")) {
					registerDoctorNameEdit.setError("姓名不能为空！");
					registerDoctorNameEdit.requestFocus();
					break;
				}
				if (registerDoctorHospitalEdit.getText().toString().trim()
						.equals("")) {
					registerDoctorHospitalEdit.setError("所属医院不能为空！");
					registerDoctorHospitalEdit.requestFocus();
					break;
				}
				if (registerDoctorDepartmentEdit.getText().toString().trim()
						.equals("")) {
					registerDoctorDepartmentEdit.setError("所属科室不能为空！");
					registerDoctorDepartmentEdit.requestFocus();
					break;
				}
				if (registerDoctorPhoneEdit.getText().toString().trim()
						.equals("")) {
					registerDoctorPhoneEdit.setError("电话号码不能为空！");
					registerDoctorPhoneEdit.requestFocus();
					break;
				}
				// matches() needs the whole text to fit. It accepts an optional 3–4 digit area
				// code with a hyphen plus 7–8 digits (010-12345678), or 11 digits starting 13, 15
				// or 18 (13812345678). The untrimmed text is tested here, so surrounding spaces
				// fail this check.
				if (!Pattern
						.compile(
								"(^(\\d{3,4}-)?\\d{7,8})$|(1[358]\\d{9})")
						.matcher(registerDoctorPhoneEdit.getText().toString())
						.matches()) {
					registerDoctorPhoneEdit.setError("电话号格式不正确！");
					registerDoctorPhoneEdit.requestFocus();
					break;
				}
				if (registerDoctorNumEdit.getText().toString().trim()
						.equals("")) {
					registerDoctorNumEdit.setError("医师执业证号不能为空！");
					registerDoctorNumEdit.requestFocus();
					break;
				}
				// Exactly 15 digits and nothing else; 14 or 16 digits, or any letter, fail.
				if (!Pattern.compile("\\d{15}")
						.matcher(registerDoctorNumEdit.getText().toString())
						.matches()) {
					registerDoctorNumEdit.setError("医师执业证号格式不正确！");
					registerDoctorNumEdit.requestFocus();
					break;
				}
				mycusCustomProgressDialog = new CustomProgressDialog(
						DoctorRegisterActivity.this, "正在注册,请稍候.");
				mycusCustomProgressDialog.show();
				init();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void init() {
		super.init();
		// paras is reused between submissions, so it is cleared to keep an earlier attempt's pairs
		// out of this request.
		paras.clear();
		paras.add(new BasicNameValuePair("name", registerDoctorNameEdit
				.getText().toString()));
		paras.add(new BasicNameValuePair("hospitalName",
				registerDoctorHospitalEdit.getText().toString()));
		paras.add(new BasicNameValuePair("departmentName",
				registerDoctorDepartmentEdit.getText().toString()));
		paras.add(new BasicNameValuePair("phone", registerDoctorPhoneEdit
				.getText().toString()));
		paras.add(new BasicNameValuePair("practisingCertificateNo",
				registerDoctorNumEdit.getText().toString()));
		Task task = new Task(
				1113,
				Tools.ToString(paras));
		task.activity = DoctorRegisterActivity.this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// Expects the result object at param[0] and the Task at param[1]; the Task's id picks the
		// branch.
		Task task = (Task) param[1];
		// Closed before the id is checked, so the dialog goes away for any returned task.
		if (mycusCustomProgressDialog != null) {
			mycusCustomProgressDialog.dismiss();
		}
		switch (task.getTaskID()) {
		case Task.TASK_DOCTOR_REGISTER:
			jsonResultForAccountApplication = (JsonResultForAccountApplication) param[0];
			// On success a fixed text tells the user to get their account and password from an
			// administrator; otherwise the server's own message is shown.
			if (jsonResultForAccountApplication.getJsonResult().isSuccess()) {
				messageString = "注册成功，请联系管理员获取账号密码。";
			} else {
				messageString = jsonResultForAccountApplication.getJsonResult()
						.getMessage();
			}
			Notification(messageString);

			break;

		default:
			break;
		}

	}

	class MyFindContactTextWatcher implements TextWatcher // 过滤特殊符号的监听器
	{

		private EditText mEditText;

		public MyFindContactTextWatcher(EditText editText) {
			mEditText = editText;
		}

		private int cou = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			cou = before + count;			
			// Filters the field's whole current text rather than the changed range, so pasted text
			// is handled as well.
			String editable = mEditText.getText().toString();
			String str = stringFilter(editable);
			if (!editable.equals(str)) {
				// setText fires this watcher again. On that pass the text already equals its
				// filtered form, so no further setText happens and the recursion stops.
				mEditText.setText(str);

			}
			// The caret is moved to the end after every change, even after an edit made mid-text.
			mEditText.setSelection(mEditText.length());
			cou = mEditText.length();
		}

		int selectionEnd = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Removes every character in the class, which covers ASCII punctuation and full-width Chinese
	 * punctuation; letters, digits, spaces, hyphens and underscores pass. Example: "Li.Ming(1)"
	 * becomes "LiMing1". The pattern is compiled on each call.
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 去除特殊符号
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

}
