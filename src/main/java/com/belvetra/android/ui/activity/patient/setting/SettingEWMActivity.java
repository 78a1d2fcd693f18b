/*
 * Shows a QR code for the hospital, department, doctor or disease passed in the intent, and lets
 * the user share it or scan another code. initView reads adapterModel and FROM from the extras;
 * initData uses FROM to pick which local service supplies a name for the no-code message or an
 * image for the code's centre. A scan comes back through onActivityResult, which opens web
 * addresses, sends text containing "QR" to the server through init, or shows any other text in a
 * copy dialog. The server reply arrives in refresh, and splitReult opens the matching info screen
 * by type id.
 */
package com.belvetra.android.ui.activity.patient.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.common.util.QRCodeService;
import com.belvetra.android.common.util.QRToSDcardSaveService;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.info.InfoDepartmentActivity;
import com.belvetra.android.ui.activity.patient.info.InfoDoctorActivity;
import com.belvetra.android.ui.activity.patient.info.InfoHospitalActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/*
 * 我的二维码Activity
 */
public class SettingEWMActivity extends BaseActivity {	
	private TextView tv_back = null;
	private ImageView myEWMImg = null;

	private Button sweepBtn;
	private Button shareBtn;
	private TextView resultTV;
	private QRCodeService service;
	/**
	 * Last scanned text; set in onActivityResult and read again by init and refresh, so it must
	 * stay set until the server reply arrives.
	 */
	private String scanResult;
	private Bitmap middleImage;
	private String thumbnail;
	private QRToSDcardSaveService dcardSaveService;
	private Intent intent;
	private AdapterModel adapterModel;
	/**
	 * The generated QR image; the share button saves this bitmap, so sharing uses whatever
	 * initData last produced.
	 */
	private Bitmap bitmap;
	/**
	 * Name of the opening screen, compared in initData to choose which local service to query.
	 */
	private String FROM;
	private JsonResultForEWMInfo jsonResultForEWMInfo;

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.share_btn:
				try {
					// Writes the bitmap as vendorEWM.png, then attaches that file only if
					// Config.LOCATION_EWM_PATH is non-empty and the file exists; otherwise the
					// intent goes out as plain text with only the subject and text extras.
					dcardSaveService = new QRToSDcardSaveService();
					dcardSaveService.saveToSDCard("vendorEWM.png", bitmap);
					Intent intent = new Intent(Intent.ACTION_SEND);
					if (Config.LOCATION_EWM_PATH != null&& !Config.LOCATION_EWM_PATH.equals("")) {
						File f = new File(Config.LOCATION_EWM_PATH+ "vendorEWM.png");
						if(f != null && f.exists() && f.isFile()){
							intent.setType("image/*");
							Uri u = Uri.fromFile(f);
							intent.putExtra(Intent.EXTRA_STREAM, u);
						}else{
							intent.setType("text/plain");
						}
					}else{
						intent.setType("text/plain");
					}
					// 添加分享内容标题
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					// 添加分享内容
					intent.putExtra(Intent.EXTRA_TEXT,"I would like to share this with you...");
					// The flag is set on the inner intent; what actually starts is the chooser
					// built from it, titled with the activity title.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SettingEWMActivity.this.startActivity(Intent.createChooser(intent,getTitle()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.sweep_btn:
				// 自由扫码
				Intent openCameraIntent = new Intent(SettingEWMActivity.this,SettingCaptureActivity.class);
				// Request code 0; onActivityResult checks only resultCode, so this code is not
				// used to tell results apart.
				startActivityForResult(openCameraIntent, 0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		layout = R.layout.activity_setting_ewm;
		super.initView();		
		intent = getIntent();
		// Extras are read only when present; otherwise adapterModel and FROM keep their null
		// defaults.
		if (intent.getExtras() != null) {
			adapterModel = (AdapterModel) intent.getSerializableExtra("adapterModel");
			FROM = intent.getStringExtra("FROM");
		}
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		shareBtn = (Button) findViewById(R.id.share_btn);
		sweepBtn = (Button) findViewById(R.id.sweep_btn);

		tv_back.setOnClickListener(myClickListener);
		shareBtn.setOnClickListener(myClickListener);
		sweepBtn.setOnClickListener(myClickListener);
		resultTV = (TextView) findViewById(R.id.result_tv);
		myEWMImg = (ImageView) findViewById(R.id.my_ewm_img);
	}

	@Override	
	protected void initData() {
		super.initData();		

		// A null or empty QR string means there is nothing to draw, so the image and share button
		// are hidden and a message takes their place.
		if (adapterModel.getQR() == null || "".equals(adapterModel.getQR())) {
			myEWMImg.setVisibility(View.GONE);
			resultTV.setVisibility(View.VISIBLE);
			shareBtn.setVisibility(View.GONE);
			
		String errorMsg = "";
			// Each known FROM value looks up the entity's name by adapterModel id in its own local
			// service; any other value gets a generic user message.
			if (FROM.equals("MainNewTopActivity")) {
				errorMsg = app.hospitalServices.GetLocal(adapterModel.getId()).getName() + "暂未开通二维码功能，敬请期待。";				
			} else if (FROM.equals("DetailDepartmentActivity")) {
				errorMsg = app.departmentServices.GetLocal(adapterModel.getId()).getName() + "暂未开通二维码功能，敬请期待。";
			} else if (FROM.equals("DetailDoctorActivity")) {
				errorMsg = app.doctorServices.GetLocal(adapterModel.getId()).getName() + "暂未开通二维码功能，敬请期待。";
			} else if (FROM.equals("DetailDiseaseActivity")) {
				errorMsg = app.diseaseServices.GetLocal(adapterModel.getId()).getName() + "暂未开通二维码功能，敬请期待。";
			}else{
				errorMsg = "用户暂未开通二维码功能，敬请期待。";
			}
			resultTV.setText(errorMsg);
		} else {
			myEWMImg.setVisibility(View.VISIBLE);
			resultTV.setVisibility(View.GONE);
			shareBtn.setVisibility(View.VISIBLE);
			service = new QRCodeService();			
			// A branch is taken only when FROM matches and that entity has a non-empty image URL;
			// the cached image for that URL becomes the code's centre. For example, FROM
			// "DetailDoctorActivity" with a blank doctor image URL falls through to the app icon.
			try{
			    // 有头像时嵌入二维码中间,否则使用应用图标
			    if (FROM.equals("MainNewTopActivity") 
			            && app.hospitalServices.GetLocal(adapterModel.getId()).getImageUrl() != null
	                    && !"".equals(app.hospitalServices.GetLocal(adapterModel.getId()).getImageUrl())) {
			        thumbnail=Tools.GetImageUrl(app, app.hospitalServices.GetLocal(adapterModel.getId()).getImageUrl());
			        middleImage=aQuery.getCachedImage(thumbnail);
			        bitmap = service.createImageViewQRBitmap(middleImage,adapterModel.getQR(),getResources());
		        }else if (FROM.equals("DetailDepartmentActivity")
		                && app.departmentServices.GetLocal(adapterModel.getId()).getImageUrl() != null
		                && !"".equals(app.departmentServices.GetLocal(adapterModel.getId()).getImageUrl())) {
		            thumbnail=Tools.GetImageUrl(app, app.departmentServices.GetLocal(adapterModel.getId()).getImageUrl());
		            middleImage=aQuery.getCachedImage(thumbnail);
		            bitmap = service.createImageViewQRBitmap(middleImage,adapterModel.getQR(),getResources());
		        }else if (FROM.equals("DetailDoctorActivity") 
		                && app.doctorServices.GetLocal(adapterModel.getId()).getImageUrl() != null
		                && !"".equals(app.doctorServices.GetLocal(adapterModel.getId()).getImageUrl())) {
		            thumbnail=Tools.GetImageUrl(app, app.doctorServices.GetLocal(adapterModel.getId()).getImageUrl());
		            middleImage=aQuery.getCachedImage(thumbnail);
		            bitmap = service.createImageViewQRBitmap(middleImage,adapterModel.getQR(),getResources());
		        }else if (FROM.equals("DetailDiseaseActivity") 
		                && app.diseaseServices.GetLocal(adapterModel.getId()).getImageUrl() != null
		                && !"".equals(app.diseaseServices.GetLocal(adapterModel.getId()).getImageUrl())) {
		            thumbnail=Tools.GetImageUrl(app, app.diseaseServices.GetLocal(adapterModel.getId()).getImageUrl());
		            middleImage=aQuery.getCachedImage(thumbnail);
		            bitmap = service.createImageViewQRBitmap(middleImage,adapterModel.getQR(),getResources());
		        }else{
		            bitmap = service.createImageViewQRBitmap(R.drawable.ic_launcher,adapterModel.getQR(),getResources());
		        }
				myEWMImg.setImageBitmap(bitmap);
			}catch(Exception e){
				// Any failure while looking up or drawing replaces the image with an error message
				// and hides sharing, the same layout as the no-code case.
				resultTV.setText("二维码生成失败，请稍后重试。");
				myEWMImg.setVisibility(View.GONE);
				resultTV.setVisibility(View.VISIBLE);
				shareBtn.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理扫描结果,二维码返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed scans are ignored; data is read only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			scanResult = bundle.getString("result");
			// The dialog stays shown on the "QR" branch until refresh dismisses it; the other two
			// branches dismiss it right away.
			customProgressDialog = new CustomProgressDialog(this,
					"正在处理扫描结果,请稍候.");
			customProgressDialog.show();

			// 对网址进行实验,反馈网址正确性
			if (((!scanResult.contains("QR")) && Pattern.compile("^http://.+$")
					.matcher(scanResult).matches())
					|| Pattern.compile("^https://.+$").matcher(scanResult)
							.matches()) {// 网址
				Uri uri = Uri.parse(scanResult);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);				
				customProgressDialog.dismiss();
			} else if(scanResult.contains("QR")){
				// Text containing "QR" that was not treated as a link is resolved by the server.
				init();
			}else{
				showResult(scanResult);
				customProgressDialog.dismiss();
			}
		}
	}
	
	@Override
	public void init() {
		super.init();		
		// Cleared first so the scanned text is the only parameter sent, under the name qr.
		paras.clear();
		paras.add(new BasicNameValuePair("qr", scanResult));

		// task.activity ties the task to this screen; refresh below reads the reply from param[0].
		Task task = new Task(Task.TASK_EWMINFO_GET, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		customProgressDialog.dismiss();
		jsonResultForEWMInfo = (JsonResultForEWMInfo) param[0];
		
		// A missing reply, a missing JsonResult or an unsuccessful flag shows a retry notice; only
		// a successful reply is routed on.
		if (jsonResultForEWMInfo == null|| jsonResultForEWMInfo.JsonResult==null ||(!jsonResultForEWMInfo.JsonResult.isSuccess())) {
			Notification("请求数据出现异常,请稍候重试.");
		} 
		else {
			splitReult(scanResult);
		}
	}

	
	private void splitReult(String scanResult) {
		Intent intent=new Intent();
		intent.putExtra("REWMINFO", jsonResultForEWMInfo);
		// quickResponseTypeId picks the target: 1 hospital, 2 department, 3 doctor, each receiving
		// the whole reply as REWMINFO; 4 only shows a notice, and any other value does nothing.
		switch (jsonResultForEWMInfo.quickResponseTypeId) {
		case 1:
			intent.setClass(this, InfoHospitalActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, InfoDepartmentActivity.class);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(this, InfoDoctorActivity.class);
			startActivity(intent);
			break;
		case 4:
			Notification("疾病暂未开通二维码功能，敬请期待。");
			break;
		default:
			break;
		}
	}

	private void showResult(final String scanResult) {
		// The dialog is shown first and its window content is then replaced with the activity_exit
		// layout, so the title, text and buttons are looked up in that window.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,activity_exit.xml文件中定义view内容
		window.setContentView(R.layout.activity_exit);

		TextView alertTitle = (TextView) window.findViewById(R.id.alert_title);
		TextView alertContent = (TextView) window
				.findViewById(R.id.alert_content);

		alertTitle.setText("扫描结果");
		alertContent.setText(scanResult + "\n");

		// 为确认按钮添加事件,复制扫描结果
		Button ok = (Button) window.findViewById(R.id.exit_yes_btn);
		// The confirm button is relabelled to copy: it closes the dialog and puts the raw scan
		// text, without the added newline, on the clipboard.
		ok.setText("复制");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// 获取剪贴板管理器：
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 设置内容到剪贴板
				cmb.setText(scanResult);
				Notification("扫描结果已成功复制到粘贴板");
			}
		});

		Button cancel = (Button) window.findViewById(R.id.exit_no_btn);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
