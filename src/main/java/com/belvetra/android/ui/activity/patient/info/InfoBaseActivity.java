/*
 * Shared logic for the info pages that each show one record from a JsonResultForEWMInfo. Each
 * subclass fills jsonResultForEWMInfo and adapter. Click then turns a tapped Button into an
 * action, chosen by the button's label text. The runtime subclass decides which ids go into an
 * IdConfig and which detail screen opens. Viewing passes adapter as a serialized extra,
 * downloading hands on the IdConfig, and follow/unfollow runs a background service call whose
 * reply is kept in result before setData redraws the page.
 */
package com.belvetra.android.ui.activity.patient.info;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.model.Preferences.IdConfig;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.PatientMainBottomActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDepartmentActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDiseaseActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDoctorActivity;
import com.belvetra.android.ui.activity.user.UserLoginActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.HospitalAddAdapter;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class InfoBaseActivity extends BaseActivity {

	/**
	 * Set by subclasses from the intent. Every subclass branch in Click dereferences its hospital
	 * field, so it must be non-null before any click arrives.
	 */
	protected JsonResultForEWMInfo jsonResultForEWMInfo;
	protected List<? extends BaseClass> list = new ArrayList<>();
	/**
	 * Keeps its default value unless a subclass finds a matching local record. Its hospital id,
	 * type id and id are what the follow call sends.
	 */
	AdapterModel adapter = new AdapterModel();// 存放ID、Type、Name、StatusId、

	/**
	 * Written on the background thread by the follow task and read in onPostExecute. It has to be
	 * a field because the task's Boolean parameter, also named result, shadows it there.
	 */
	JsonResult result;

	@Override
	public void Click(View v) {
		super.Click(v);
		intent = new Intent();

		// Stays null for InfoUserActivity and any other subclass, so the view action does nothing
		// on those screens.
		Class<? extends Activity> startActivity = null;
		IdConfig idconfig = new IdConfig();
		if (InfoHospitalActivity.class.equals(getClass())) {
			idconfig.setHospitalId(jsonResultForEWMInfo.hospital.getHospitalId());
			idconfig.setWebsite(jsonResultForEWMInfo.hospital.Website);
			startActivity = PatientMainBottomActivity.class;
		} else if (InfoDepartmentActivity.class.equals(getClass())) {
			idconfig.setHospitalId(jsonResultForEWMInfo.hospital.getHospitalId());
			idconfig.setDepartmentId(jsonResultForEWMInfo.department.getDepartmentId());
			idconfig.setWebsite(jsonResultForEWMInfo.hospital.Website);
			startActivity = DetailDepartmentActivity.class;
		} else if (InfoDoctorActivity.class.equals(getClass())) {
			idconfig.setHospitalId(jsonResultForEWMInfo.hospital.getHospitalId());
			idconfig.setDoctorId(jsonResultForEWMInfo.doctor.getDoctorId());
			idconfig.setWebsite(jsonResultForEWMInfo.hospital.Website);
			startActivity = DetailDoctorActivity.class;
		} else if (InfoDiseaseActivity.class.equals(getClass())) {
			idconfig.setHospitalId(jsonResultForEWMInfo.hospital.getHospitalId());
			idconfig.setDiseaseId(jsonResultForEWMInfo.disease.getDiseaseId());
			idconfig.setWebsite(jsonResultForEWMInfo.hospital.Website);
			startActivity = DetailDiseaseActivity.class;
		} else if (InfoUserActivity.class.equals(getClass())) {
			idconfig.setHospitalId(jsonResultForEWMInfo.hospital.getHospitalId());
		}

		Class<?> _class = v.getClass();
		// This is an exact class match, so a subclass of Button does not pass. The action is then
		// picked by comparing the visible label with string resources.
		if (_class.equals(Button.class)) {
			String text = ((Button) v).getText().toString();
			if (text.equals(this.getText(R.string.Info_bottom_view).toString())) {// 查看
				if (startActivity != null) {
					if(InfoHospitalActivity.class.equals(getClass())){
						// Only the hospital screen publishes the model app-wide, and only when the
						// model points at a real record (id above 0).
						if (adapter.getId() > 0) {
							app.setAdapterModel(adapter);
						}
					}
					
					Bundle bundle = new Bundle();
					// The target detail screen receives the model under the key
					// AdapterModel.ClassName.
					bundle.putSerializable(AdapterModel.ClassName, adapter);
					intent.putExtras(bundle);
					intent.setClass(this, startActivity);
					startActivity(intent);
				}

			} else if (text.equals(this.getText(R.string.Info_bottom_download).toString())) {// 下载
				// Hands on the IdConfig built above; for the department screen, for example, that
				// holds the hospital id, department id and website.
				downloadDataZipFile(idconfig);
			} else if (text.equals(this.getText(R.string.Info_bottom_attention).toString())
					|| text.equals(this.getText(R.string.Info_bottom_unattention).toString())) {
				// The follow and unfollow labels both lead to the same service call. A user who is
				// not logged in is sent to the login screen with request code 1 instead.
				if (IsLogin()) {
					customProgressDialog = new CustomProgressDialog(this,
							"正在关注,请稍候.");
					customProgressDialog.show();
					AsyncTask<HospitalAddAdapter.ViewHolder, Integer, Boolean> asyncTask = new AsyncTask<HospitalAddAdapter.ViewHolder, Integer, Boolean>() {
						@Override
						protected Boolean doInBackground(HospitalAddAdapter.ViewHolder... params) {
							Boolean bResult = false;
							try {
								// Keeps the progress dialog up for at least half a second, even
								// when the service call returns at once.
								MyThread.sleep(500);
								result = app.mutualAttentionServices
										.MutualAttentionObject(adapter.getHospitalId(), adapter.getTypeId(),
												adapter.getId());
								// True only means the call returned without throwing. The server's
								// own success flag is checked later, in onPostExecute.
								bResult = true;
							} catch (Exception ex) {
								ex.printStackTrace();
								if (ex != null && Tools.IsNullOrWhiteSpace(ex.getMessage())) {
									errorMsg = ex.getMessage();
								}
							}
							return bResult;
						}

						@Override
						protected void onProgressUpdate(Integer... values) {
							super.onProgressUpdate(values);
						}

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if (result != null && result) {
								try {
									// On success the message is just the success word. On failure
									// the server's message is appended: a reply with message X
									// becomes the failure word followed by ".原因:X".
									String msg = InfoBaseActivity.this.result.isSuccess() ? "成功" : "失败"
											+ (".原因:" + InfoBaseActivity.this.result.getMessage());
									customProgressDialog.dismiss();
									Toast.makeText(getContext(InfoBaseActivity.this), msg,
											Toast.LENGTH_SHORT).show();
									customProgressDialog.dismiss();
									// Only a successful change reloads the page, which is how the
									// follow label flips.
									if (InfoBaseActivity.this.result.isSuccess()) {
										setData();
									}

								} catch (Exception e) {
									e.printStackTrace();
									Log.w("onPostExecute", e);
								}
							}
							// Runs even when the task failed, so the attention dialog is always
							// closed.
							customProgressDialog.dismiss();
						}
					};
					// Passes an empty array because doInBackground never reads its parameters.
					asyncTask.execute(new HospitalAddAdapter.ViewHolder[0]);
				} else {
					intent.setClass(this, UserLoginActivity.class);
					intent.putExtra("FROM", "MedicalDetailActivity");
					// Request code 1, with a FROM tag in the extras naming the requesting screen.
					startActivityForResult(intent, 1);
				}
			}
		}
	}

	@Override
	protected void PostExecute(Boolean result, AdapterModel ada) {
		super.PostExecute(result, ada);
		setData();
	}

	/**
	 * Empty hook. Each subclass overrides it to draw its record and refresh the follow state.
	 */
	protected void setData() {

	}
}
