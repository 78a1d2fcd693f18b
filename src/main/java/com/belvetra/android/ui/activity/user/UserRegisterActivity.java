/*
 * Runs the account registration screen. The click listener checks the form and then either asks
 * the server for an SMS verification code or submits the registration, each as a Task handed to
 * TaskServiceManager. Results come back through refresh, which branches on the task ID. A
 * successful registration queues a login task, and a successful login stores the user and closes
 * the screen. The shared paras list is cleared and refilled before each request. MyCount keeps the
 * code button disabled for a countdown, and MyFindContactTextWatcher strips punctuation from the
 * username and caps its length.
 */
package com.belvetra.android.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.db.model.json.JsonResultForUser;
import com.belvetra.android.common.util.DialogFactory;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.IActivity;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.baier.userpatient.BaiErisPatientActivity;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserRegisterActivity extends BaseActivity implements
		IActivity {

    private LinearLayout getRegisterSecurityCodeLL;
    private MyCount myCount;
	private EditText registerUserNameET;
    private EditText registerPassword1ET;
	private EditText registerPassword2ET;
	private EditText registerPhoneNumET;
	private EditText registerSecurityCodeET;
	private CustomProgressDialog mycusCustomProgressDialog;
	private TextView registerGetsecurityCodeTV;
	protected TextWatcher textWatcher;

	JsonResultForUser userLoginResult;
	String registerCode;
    String messageString;
	private Button registerBtn;
	int mMaxLenth = 20;

    @Override
    protected void Create() {
        super.Create();
        // The duration is VerificationInterval seconds converted to milliseconds, with one tick
        // per second; an interval of 60 gives 60000 ms and about 60 ticks. The timer must exist
        // before any code-request result reaches refresh, which starts or cancels it.
        myCount = new MyCount(app.ServerConfig.VerificationInterval.intValue() * 1000, 1000);
        intent = new Intent();
        // The registration, code-request and login builders all reuse this one list, and each
        // clears it before adding its own pairs.
        paras = new ArrayList<NameValuePair>();
    }

	@Override
	protected void initView() {
		// The layout id is assigned before the base initView call runs, so the base class sees it
		// when that call executes.
		layout = R.layout.activity_user_register;
		super.initView();
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		registerUserNameET = (EditText) findViewById(R.id.register_user_edit);
		// Only the username field gets the filtering and length-limiting watcher.
		textWatcher = new MyFindContactTextWatcher(registerUserNameET);
		registerUserNameET.addTextChangedListener(textWatcher);
		registerPassword1ET = (EditText) findViewById(R.id.register_passwd_edit_first);
		registerPassword2ET = (EditText) findViewById(R.id.register_passwd_edit_second);
		registerPhoneNumET = (EditText) findViewById(R.id.register_phonenum_et);
		registerSecurityCodeET = (EditText) findViewById(R.id.register_security_code_et);
		getRegisterSecurityCodeLL = (LinearLayout) findViewById(R.id.register_get_security_code_ll);
        // The code-request row and the register button share myClickListener, which branches on
        // the view id.
        getRegisterSecurityCodeLL.setOnClickListener(myClickListener);
        registerGetsecurityCodeTV = (TextView) findViewById(R.id.register_get_security_code_tv);
		registerBtn = (Button) findViewById(R.id.register_register_btn);
		registerBtn.setOnClickListener(myClickListener);
	}

	@Override
	public void init() {
		super.init();

		paras.clear();
		paras.add(new BasicNameValuePair("userName", this.registerUserNameET.getText().toString()));
		paras.add(new BasicNameValuePair("password", this.registerPassword1ET.getText().toString()));
		paras.add(new BasicNameValuePair("mobileNumber", this.registerPhoneNumET.getText().toString()));
		paras.add(new BasicNameValuePair("code", this.registerSecurityCodeET.getText().toString()));
		Task task = new Task(Task.TASK_ACCOUNT_REGISTER,
				Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		Task task = (Task) param[1];
		if (this.mycusCustomProgressDialog != null)
			this.mycusCustomProgressDialog.dismiss();

		switch (task.getTaskID()) {
			case Task.TASK_ACCOUNT_LOGIN:

				// A failed or empty login result shows nothing and leaves the screen open.
				this.userLoginResult = (JsonResultForUser) param[0];
				if (this.userLoginResult != null
						&& this.userLoginResult.getJsonResult() != null
						&& this.userLoginResult.getJsonResult().isSuccess()) {

					app.userLogined = this.userLoginResult.getUser();
					setUserLogin();
					if (app.IsBaiEApp) {
						intent.setClass(UserRegisterActivity.this, BaiErisPatientActivity.class);
						startActivity(intent);
					}
					finish();
				}
				break;
			case Task.TASK_ACCOUNT_GETCODE:

				JsonResult jsonResult = (JsonResult) param[0];
				// A null result means no usable reply arrived, so the row is re-enabled at once
				// and the timer is never started.
				if (jsonResult == null) {
					registerGetsecurityCodeTV.setText("重新获取短信验证码");
					getRegisterSecurityCodeLL.setEnabled(true);
					break;
				}
				Notification(jsonResult.Message);
				registerCode = jsonResult.Message;
				// On success the timer starts and keeps the row disabled until onFinish. On
				// failure the row is re-enabled for a retry and any running countdown is
				// cancelled.
				if (jsonResult.Success) {
					registerGetsecurityCodeTV.setText("获取短信验证码");
					getRegisterSecurityCodeLL.setEnabled(false);
					myCount.start();
					Notification("短信发送成功,请收到输入.");
				} else {
                    registerGetsecurityCodeTV.setText("重新获取短信验证码");
                    getRegisterSecurityCodeLL.setEnabled(true);
                    myCount.cancel();
                }
                break;
			case Task.TASK_ACCOUNT_REGISTER: {
				userLoginResult = (JsonResultForUser) param[0];
				// A missing result or a missing inner JsonResult is reported as a generic failure
				// and no login is attempted.
				if (userLoginResult == null || userLoginResult.getJsonResult() == null) {
					Notification("注册失败，请重试。");
					break;
				}
				if (userLoginResult.getJsonResult().isSuccess()) {
					// Chains an automatic login. The username has all whitespace removed by
					// Tools.trimAll, and the password comes from the first password field.
					paras.clear();
					paras.add(new BasicNameValuePair("userName", Tools.trimAll(registerUserNameET.getText().toString())));
					paras.add(new BasicNameValuePair("password", registerPassword1ET.getText().toString()));
					Task taskLogin = new Task(Task.TASK_ACCOUNT_LOGIN, Tools.ToString(paras));
					taskLogin.activity = UserRegisterActivity.this;
					TaskServiceManager.newTask(taskLogin);
					messageString = "注册成功，正在自动登录。";
				} else {
					messageString = userLoginResult.getJsonResult().getMessage();
				}
				Notification(messageString);
				break;
			}
		}
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the soft keyboard on any click, using the register button's window token.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(registerBtn.getWindowToken(), 0);
			intent = new Intent();
			switch (v.getId()) {
				case R.id.register_register_btn:
					// The fields are checked in a fixed order: phone, code, username, password,
					// confirmation. The first empty one shows a dialog and takes focus, and no
					// request is sent.
					if (registerPhoneNumET.getText().toString().trim().equals("")) {
						DialogFactory.ToastDialog(UserRegisterActivity.this,
								"注册", "手机号码不能为空！");
						registerPhoneNumET.requestFocus();
					} else if (registerSecurityCodeET.getText().toString()
							.trim().equals("")) {
						DialogFactory.ToastDialog(UserRegisterActivity.this,
								"注册", "验证码不能为空！");
						registerSecurityCodeET.requestFocus();
					} else if (registerUserNameET.getText().toString().trim().equals("")) {

						DialogFactory.ToastDialog(UserRegisterActivity.this,
								"注册", "用户名不能为空！");
						registerUserNameET.requestFocus();
					} else if (registerPassword1ET.getText().toString().trim().equals("")) {

						DialogFactory.ToastDialog(UserRegisterActivity.this,
								"注册", "密码不能为空！");
						registerPassword1ET.requestFocus();
					} else if (registerPassword2ET.getText().toString().trim().equals("")) {

						DialogFactory.ToastDialog(UserRegisterActivity.this,
								"注册", "确认密码不能为空！");
						registerPassword2ET.requestFocus();
					} else {
						// Accepts exactly 11 digits starting with 1 followed by 3, 5 or 8. For
						// example, 13812345678 matches, while 17012345678 and the 10-digit
						// 1381234567 do not. The untrimmed text is matched, so a leading space
						// fails here even though the empty check trimmed it.
						String regex = "^1[358]\\d{9}$";
						Pattern p = Pattern.compile(regex);
						Matcher m = p.matcher(registerPhoneNumET.getText()
								.toString());
						if (!m.matches()) {
							DialogFactory.ToastDialog(UserRegisterActivity.this, "注册", "手机号格式不正确！");
							registerPhoneNumET.requestFocus();

						} else {
							// The passwords are compared exactly, untrimmed, so a trailing space
							// in only one field counts as a mismatch.
							if (!registerPassword1ET.getText().toString()
									.equals(registerPassword2ET.getText().toString())) {
								DialogFactory
										.ToastDialog(UserRegisterActivity.this,
												"注册", "您两次输入的密码不同，请重新输入！");
								registerPassword1ET.requestFocus();
							} else {
								// refresh dismisses this dialog when any task result arrives.
								mycusCustomProgressDialog = new CustomProgressDialog(
										UserRegisterActivity.this, "正在注册,请稍候.");
								mycusCustomProgressDialog.show();
								init();
							}
						}
					}

					break;
                case R.id.register_get_security_code_ll:
					if (registerPhoneNumET.getText().toString().trim().equals("")) {
						DialogFactory.ToastDialog(UserRegisterActivity.this,
								"注册", "手机号码不能为空！");
						registerPhoneNumET.requestFocus();
					} else {
						String regex = "^1[358]\\d{9}$";
						Pattern p = Pattern.compile(regex);
						Matcher m = p.matcher(registerPhoneNumET.getText()
								.toString());
						if (!m.matches()) {
							DialogFactory.ToastDialog(UserRegisterActivity.this, "注册", "手机号格式不正确！");
							registerPhoneNumET.requestFocus();

						} else {
                            paras.clear();
                            paras.add(new BasicNameValuePair("mobile", registerPhoneNumET.getText().toString()));
                            // Adds this activity to TaskServiceManager.allActivity on every code
                            // request, before the task is queued.
                            TaskServiceManager.allActivity.add(UserRegisterActivity.this);
                            Task task = new Task(Task.TASK_ACCOUNT_GETCODE,Tools.ToString(paras));
                            task.activity = (Activity)v.getContext();
                            TaskServiceManager.newTask(task);

							registerGetsecurityCodeTV.setText("获取验证码中,请稍等");
							// The row stays disabled while the request is pending. refresh
							// re-enables it on failure, and MyCount re-enables it when the
							// countdown ends.
							getRegisterSecurityCodeLL.setEnabled(false);
						}
					}

					break;
			}
		}
	};

    /**
     * Drives the resend countdown shown on the code-request label.
     */
    class MyCount extends CountDownTimer{
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            registerGetsecurityCodeTV.setText("获取短信验证码");
            getRegisterSecurityCodeLL.setEnabled(true);
            myCount.cancel();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds remaining; for instance, 59500 ms displays as
            // 59.
            registerGetsecurityCodeTV.setText("剩余时间："+millisUntilFinished/1000+"s");
        }}

    /**
     * cou holds the field length as last seen by onTextChanged, and afterTextChanged uses it to
     * decide whether to truncate.
     */
    class MyFindContactTextWatcher implements TextWatcher {
		private int cou = 0;
		private EditText mEditText;
		int selectionEnd = 0;

		public MyFindContactTextWatcher(EditText mEditText) {
			super();
			this.mEditText = mEditText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cuts the text back to mMaxLenth characters. For example, if a paste makes it 23
			// long, the cursor sits at 23 after onTextChanged and delete(20, 23) leaves 20.
			if (cou > mMaxLenth) {
				selectionEnd = mEditText.getSelectionEnd();
				s.delete(mMaxLenth, selectionEnd);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// The value is replaced below by the real length once filtering is done.
			cou = before + count;
			String input = mEditText.getText().toString();
			String output = stringFilter(input.toString());
			// setText runs only when filtering changed something. The nested callback it triggers
			// sees already-filtered text and so does not set it again.
			if (!input.equals(output)) {
				mEditText.setText(output);
			}
			// Moving the cursor to the end makes selectionEnd in afterTextChanged equal the text
			// length.
			mEditText.setSelection(mEditText.length()); // 设置光标在最后
			cou = mEditText.length();
		}
	}

	private TextView tv_back = null;
	/**
	 * 过滤特殊字符
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 这里对通配符进行转义
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}


}
