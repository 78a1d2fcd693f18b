/*
 * Collects free-text feedback: submit rejects an empty box, otherwise shows a progress dialog and
 * queues a feedback insert task carrying the text, and refresh then closes both the dialog and the
 * screen.
 */
package com.belvetra.android.ui.activity.patient.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.util.DialogFactory;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import org.apache.http.message.BasicNameValuePair;

/*
 * 意见反馈Activity
 */
public class SettingOptionActivity extends BaseActivity {
	private TextView backTV = null;
	private EditText contentET = null;
	private TextView submitTV = null;
	CustomProgressDialog mycusCustomProgressDialog;

	@Override
	protected void initView() {
		layout = R.layout.activity_setting_option;		
		super.initView();		
		titleTV.setText("意见反馈");
		backTV = (TextView) findViewById(R.id.tv_back);
		backTV.setVisibility(View.VISIBLE);
		backTV.setOnClickListener(this);
		contentET = (EditText) findViewById(R.id.content_et);
		submitTV = (TextView) findViewById(R.id.submit_tv);
		submitTV.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void Click(View view) {
		super.Click(view);
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.submit_tv:
			// Only an exactly empty string is rejected; text made of spaces is still submitted.
			if(contentET.getText().toString().equals("")){
				DialogFactory.ToastDialog(this, "提示", "反馈问题内容不能为空！");
			}else{
				// Kept in a field so refresh can dismiss it when the task answers.
				mycusCustomProgressDialog = new CustomProgressDialog(this, "正在上传数据,请稍候.");
				mycusCustomProgressDialog.show();
				init();
			}			
			break;
		default:
			break;
		}		
	}
	
	@Override
	public void init() {
		super.init();					
		// paras is not cleared here, so the content pair is appended to whatever the base init
		// left in it.
		paras.add(new BasicNameValuePair("content", contentET.getText().toString()));
		Task task = new Task(Task.TASK_FEEDBACK_INSERT, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// Any reply, whatever its content, closes the dialog and the screen.
		mycusCustomProgressDialog.dismiss();
		finish();	
	}
}
