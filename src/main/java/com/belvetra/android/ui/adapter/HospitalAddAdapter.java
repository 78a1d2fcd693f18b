/*
 * Lists downloadable data packages for hospitals, departments, doctors and diseases, and installs
 * one when its row's button is pressed. Click finds the row's ViewHolder, stores it in the shared
 * vhold field and starts an HTTP download to that holder's file with its prepared parameters. The
 * single ajaxCallBack then reports progress in the modal dialog. On success an AsyncTask unzips
 * the file, imports its JSON files, deletes the archive, marks the local record as installed,
 * removes the row and asks whether to close the screen. Because vhold and the callback are shared,
 * the callback acts on whichever row was clicked last.
 */
package com.belvetra.android.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.myclass.AFinalHttp;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.FileAccess;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class HospitalAddAdapter extends BaseViewAdapter<AdapterModel>{
	
	private LayoutInflater inflater;
	/**
	 * Placeholder image resource that setViewHold chooses from the row's object type. _getView
	 * reads it right after that call, so the two must stay in that order.
	 */
	private int defaultAvator;
	
	/**
	 * Scratch values that setViewHold rewrites for each row; the per-row copies live in each
	 * ViewHolder.
	 */
	private File downloadFile;
	private String downFileName;
	AFinalHttp fh ;
	/**
	 * Handle returned by the download call in Click.
	 */
	HttpHandler handler = null;
	private String state;
	/**
	 * Holder of the row whose download is running. Click replaces it, and the callbacks below read
	 * it.
	 */
	ViewHolder vhold = new ViewHolder();
	
	AjaxParams params = new AjaxParams();
	AjaxCallBack<File> ajaxCallBack = new AjaxCallBack<File>() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
			// Percent done is computed from bytes: count 2048000 and current 512000 give 25, and
			// the message then reads 2000K total, 500K received. In the message the cast binds
			// before the division, so count is truncated to int first.
			myDownloadProgressDialog.setProgressDialog((int) (current * 100 / count));
			changeBtnStyle(vhold.downloadingStartBtn,1);
			myDownloadProgressDialog.setMessage("共 "+(int)count/1024+ "K,已下载" +(int)current/1024+ "K.");
		}

		@Override
		public void onSuccess(File t) {
			super.onSuccess(t);
			// Marks the holder finished, stores -1 through setWhich and saves the config, then the
			// button is disabled.
			vhold.state = EnumClass.EnumDownState.下载完成;
			app.LocalConfig.setWhich(-1);
			app.LocalConfigServices.setSetting(app.LocalConfig);
			System.out.println("onSuccess："+t.getAbsolutePath());
			System.out.println("onSuccess--position："+vhold.position);
			changeBtnStyle(vhold.downloadingStartBtn,2);

			// Unzip and import the downloaded package in the background
			AsyncTask<ViewHolder, Integer, Boolean> task = new AsyncTask<ViewHolder, Integer, Boolean>() 
            {
                @Override
                protected Boolean doInBackground(ViewHolder... params)
                {  	
                	boolean result=false;
                	try {
						// params[0] is the vhold passed to execute, so this keeps the field
						// pointing at the same holder.
						vhold = params[0];
						publishProgress(10);
						MyThread.sleep(500);
						String unZipDir = app.baseClassServices.unZipData(vhold.downloadFile.getAbsolutePath());
						publishProgress(20); 
						MyThread.sleep(500); 
						File[] files = new File(unZipDir).listFiles();
						// Import progress is split evenly across the files: 6 files give a step of
						// 16, so file index 2 reports 32. An empty directory divides by zero and a
						// missing one makes listFiles return null; both throw into the catch and
						// leave result false.
						int step=100/files.length; 
						for (int i=0;i<files.length; i++) {
							File file =  files[i];
							// Only .json files are imported and report progress. Other extracted
							// files are skipped but still count toward step.
							if (file.getName().endsWith(".json")) 
							{
								publishProgress(0, step*i, files.length);
								app.baseClassServices.importFromJsonFile(file);
								MyThread.sleep(500);
							}
						}
						publishProgress(100); 
						// The archive is deleted only after every import has returned without
						// throwing.
						vhold.downloadFile.delete();
						result=true;
					} catch (Exception e) {
						e.printStackTrace();
						mycusCustomProgressDialog.setMessage("安装失败，请稍后重试.原因:"+e.getMessage());
					}
                	return result;
                }

				@Override
				protected void onPostExecute(Boolean result) { 
					super.onPostExecute(result);
					Boolean isdonwl;
					// A null result is treated as a failed install.
					if (result == null) {
						isdonwl=false;
					} else {
						isdonwl=result;
					}
					if (isdonwl) {
						try {
							AdapterModel adapterModel= list.get(vhold.position);
							downFileName=Config.LOCATION_Download;
							int hid=adapterModel.getHospitalId();
							Class<Hospital> c=Hospital.class;
							@SuppressWarnings("unchecked")
							Class<? extends BaseClass> adaClass=(Class<? extends BaseClass>) adapterModel.getObject().getClass();
							if (c.equals(adaClass)) {
								// For a hospital row the model's own id serves as both the
								// hospital id and the record id passed to GetLocal.
								hid=adapterModel.getId();
								app.hospitalServices.Update(app.hospitalServices.GetLocal(hid, hid).setIsFromLocal(true)); 
							} else if (Department.class.equals(adaClass)) {
								int departmentId=adapterModel.getId();
								app.departmentServices.Update(app.departmentServices.GetLocal(hid, departmentId).setIsFromLocal(true));
							} else if(Doctor.class.equals(adaClass)){
								int doctorid=adapterModel.getId();
								app.doctorServices.Update(app.doctorServices.GetLocal(hid, doctorid).setIsFromLocal(true));
							} else if (Disease.class.equals(adaClass)) {
								int diseaseId=adapterModel.getId();
								app.diseaseServices.Update(app.diseaseServices.GetLocal(hid, diseaseId).setIsFromLocal(true));
							}
							// The app's installed list is reloaded before the row is removed, and
							// the list then redraws without that row.
							app.setAdapterModelList(app.baseClassServices.getLocalInstallList());
							list.remove(vhold.position);
						
							notifyDataSetChanged();
							MyThread.sleep(500);
							showAlert(adapterModel);
						} catch (Exception e) { 
							e.printStackTrace();
							Log.w("AsyncTask", e);
							Notification(EnumClass.EnumDownState.安装失败.name()+e.getMessage(),EnumClass.EnumNotificationStyle.middleWithIcon);
						}
					} else {
						Notification(EnumClass.EnumDownState.安装失败.name(),EnumClass.EnumNotificationStyle.middleWithIcon);
					}
					myDownloadProgressDialog.dismiss();
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
					// One value is an overall percentage from doInBackground (10, 20 or 100).
					// Three values are (0, offset, file count) from the import loop.
					if (values.length == 1) {
						//总进度 
						myDownloadProgressDialog.setProgressDialog(values[0]);
						if (values[0]==10) {
							//"正在解压...."; 
							state=EnumClass.EnumDownState.正在解压.name();
						} else if (values[0]==20) {
							//"解压完成！"; 
							state=EnumClass.EnumDownState.解压完成.name();
						} else if(values[0]>20 && values[0]<100){
							state=EnumClass.EnumDownState.正在导入数据.name();
						} else if(values[0]==100){
							//"完成"; 
							state=EnumClass.EnumDownState.安装成功.name();
						}
					} else if (values.length == 3) {
						state=EnumClass.EnumDownState.正在导入数据.name();
						myDownloadProgressDialog.setProgressDialog(values[1]);
						// Recomputes the same step as doInBackground, so the offset step*i maps
						// file index i to a label. With 6 files, offset 32 is index 2, which gives
						// the third label. Indexes beyond five keep the generic import state.
						int step=100/values[2]; 
						if (values[1] == step * 0) {
							state=EnumClass.EnumDownState.正在导入医院数据.name();
						}
						else if (values[1] == step * 1) {
							state=EnumClass.EnumDownState.正在导入文章数据.name();
						}
						else if (values[1] == step * 2) {
							state=EnumClass.EnumDownState.正在导入科室数据.name();
						}
						else if (values[1] == step * 3) {
							state=EnumClass.EnumDownState.正在导入疾病数据.name();
						}
						else if (values[1] == step * 4) {
							state=EnumClass.EnumDownState.正在导入医生数据.name();
						}
						else if (values[1] == step * 5) {
							state=EnumClass.EnumDownState.正在导入出诊数据.name();
						}
					}
					myDownloadProgressDialog.setMessage(state+ "...");
					Log.i("onProgressUpdate", "onProgressUpdate state:"+state+" values:"+values.length +" "+Tools.ToString(values));
				}
            };
			
            task.execute(vhold);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A null message becomes empty so the contains checks below cannot throw.
			if(strMsg==null) {
				strMsg = "";
			}
			vhold.state = EnumClass.EnumDownState.下载失败;
			// A stopped download re-enables the button. A download reported as already complete
			// keeps it disabled. Any other failure shows the reason and re-enables the button.
			if(strMsg.contains("stop")) { 
				changeBtnStyle(vhold.downloadingStartBtn,3);
			} else if (strMsg.contains("download complete")) {
				Notification("已经下载。");
				changeBtnStyle(vhold.downloadingStartBtn,2);
			} else { 
				if (Tools.IsNullOrWhiteSpace(t.getMessage()) && t.getCause() != null) {
					// If the throwable has no message, this reads the cause's message when there
					// is a cause.
					strMsg = t.getCause().getMessage();
				}
				Notification("下载失败，请稍后重新下载。"+strMsg);
				changeBtnStyle(vhold.downloadingStartBtn,0);
			}
			myDownloadProgressDialog.dismiss();
		}
	
	};
	
	/**
	 * Receives the outcome posted by sendToResult: the clickAction value on success and its
	 * negation on failure.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == EnumClass.EnumThreadState.clickAction.value()) {
				System.out.println("success");
			} else {
				System.out.println("fiale");
			}
		}
	};
	
	public HospitalAddAdapter(Context context, List<AdapterModel> list,ListView listView) {
		super(context, list,listView);
		this.inflater = LayoutInflater.from(context);
		this.weakContext = new WeakReference<Context>(context);
		this.context = null;
		if (weakContext != null) {
			this.context = weakContext.get();
		} else {
			this.context = context;
			this.weakContext = new WeakReference<Context>(context);
			this.context = null;
			this.context = weakContext.get();
		}
		this.list = list;
		this.listView=listView;
		// The user cannot dismiss the progress dialog, so it stays up until the success task or
		// onFailure closes it.
		myDownloadProgressDialog.setCancelable(false);
	}
	
	@Override
	public AdapterModel getItem(int position) {
	
		AdapterModel adapterModel= list.get(position);
		// Attaches a holder lazily, so each model carries one holder from its first lookup on.
		if (adapterModel.ViewHold == null) {
			adapterModel.ViewHold=new ViewHolder();
		} 
		return adapterModel;
	}
	
	@Override
	public View _getView(int position, View convertView, ViewGroup parent) {
		super._getView(position, convertView, parent);
		AdapterModel adapterModel= list.get(position);
		// Reuses the holder already attached to the model when there is one, so its state survives
		// across redraws.
		ViewHolder vh = new ViewHolder();
		if (adapterModel.ViewHold != null) {
			vh = (ViewHolder) getItem(position).ViewHold;
		}else{
			adapterModel.ViewHold=vh;
		}		
		// A fresh row is inflated on every call and convertView is ignored; only the holder object
		// is reused.
		convertView=inflater.inflate(R.layout.list_item_hospital_add, null);
		vh.downloadingLL=(LinearLayout)convertView.findViewById(R.id.downloading_ll);
		vh.downloadingTitleTV=(TextView)convertView.findViewById(R.id.downloading_title_tv);
		
		vh.downloadingInfoTV=(TextView)convertView.findViewById(R.id.downloading_info_tv);
		vh.imageurl=(ImageView)convertView.findViewById(R.id.imageurl);
		vh.downloadingStartBtn=(Button)convertView.findViewById(R.id.downloading_start_btn);

		// Click uses the position stored here to find the model. It is refreshed on each bind, so
		// it tracks rows shifting after a removal.
		vh.position = position;
		convertView.setTag(vh); 
		adapterModel.ViewHold=vh;
		
		// Must run before the image load below, because it sets defaultAvator for this row's type
		// and fills the holder's params and file.
		setViewHold(vh,adapterModel);
		vh.downloadingTitleTV.setText(adapterModel.getTitle());		 
		vh.downloadingInfoTV.setText(adapterModel.getSummary());	
		vh.downloadingStartBtn.setOnClickListener(this); 

		AQuery aq = listAq.recycle(convertView);
		Bitmap placeholder = aq.getCachedImage(defaultAvator);
		// AQuery loads the image with memory and file cache, uses the type's default avatar as
		// fallback and placeholder, and applies an aspect ratio of 1.
		aq.id(vh.imageurl).image(adapterModel.getImageUrl(), true, true, 0, defaultAvator,
				placeholder, AQuery.FADE_IN_NETWORK,1);
		return convertView;
	}

	@Override
	public void Click(View v) {
		super.Click(v); 
		View convertView = v;
		switch (v.getId()) {
			case R.id.downloading_start_btn: 
				// The button sits four levels below the row view whose tag holds the ViewHolder.
				// For any other view, that view's own tag is used.
				convertView = (View) (v.getParent().getParent().getParent().getParent());
				break;

			default:
				break;
		}
		vhold = (ViewHolder) convertView.getTag();
		AdapterModel adapterModel= list.get(vhold.position);
		// The chosen model is set on the app before the download starts.
		app.setAdapterModel(adapterModel);
		
		switch (v.getId()) {
			case R.id.downloading_start_btn: 

				FileAccess.MakeDir(Config.LOCATION_Download); 
				// The download URL is the item's Url plus the DBZIP path, resolved through
				// getWebSiteUrl. The file is written to the path that setViewHold prepared for
				// this holder.
				String url = app.baseClassServices.getWebSiteUrl(adapterModel.Url+"/json/DBZIP/get");
				fh = new AFinalHttp(app);
				handler = fh.download(url,
						vhold.params, vhold.downloadFile.getAbsolutePath(),
						ajaxCallBack);
				Log.i("FinalHttp", "FinalHttp:"+url+"?"+vhold.params.getParamString());
				System.out.println("FinalHttp:"+url+"?"+vhold.params.getParamString());
				
				// Progress resets to zero before the dialog opens, because one dialog is shared by
				// all downloads.
				myDownloadProgressDialog.setProgressDialog(0);
				myDownloadProgressDialog.setMessage("准备下载...").show();
				break;
			default:
				break;
		} 
	}
	
	private void setViewHold(ViewHolder vh,
			AdapterModel adapterModel) {
		
		downFileName=Config.LOCATION_Download; 
		
		// A new AjaxParams for each row keeps each holder's request parameters separate. The
		// helper's return, which starts from the download directory, becomes the download file
		// path.
		params = new AjaxParams();
		downFileName=Tools.setDownPara(downFileName,params,adapterModel);
		
		downloadFile = new File(downFileName);
		
		vh.params = params;
		vh.downloadFile = downloadFile;
		
		// Rows of any other type keep the previous row's defaultAvator.
		if (adapterModel.getObject().getClass().equals(Hospital.class)) {
			defaultAvator = R.drawable.listitem_default_avatar_h;
		} else if (adapterModel.getObject().getClass().equals(
				Department.class)) {
			defaultAvator = R.drawable.listitem_default_avatar_keshi;
		} else if (adapterModel.getObject().getClass().equals(
				Doctor.class)) {
			defaultAvator = R.drawable.listitem_default_avatar;
		} else if (adapterModel.getObject().getClass().equals(
				Disease.class)) {
			defaultAvator = R.drawable.listitem_default_avatar_jibing;
		}
		
	}
	
	/**
	 * Codes 0 (after a failed download) and 3 (after a stop) enable the button. Codes 1 (while
	 * loading) and 2 (once done) disable it. Any other code changes nothing.
	 */
	private void changeBtnStyle(Button downloadingStartBtn, int downloadState) {
		switch (downloadState) {
		case 0: 
			downloadingStartBtn.setEnabled(true);
			break;
		case 1:
			downloadingStartBtn.setEnabled(false); 
			break;
		case 2:
			downloadingStartBtn.setEnabled(false); 
			break;
		case 3:
			downloadingStartBtn.setEnabled(true);
			break;
		default:
			break;
		}
	}

	public class ViewHolder { 
		public LinearLayout downloadingLL;
		public TextView downloadingTitleTV;
		/**
		 * 描述
		 */
		public TextView downloadingInfoTV;
		public Button downloadingStartBtn;
		public int position;
		public AjaxParams params;
		public File downloadFile;
		public boolean isExp;
		/**
		 * Starting state, which onSuccess and onFailure overwrite.
		 */
		public EnumClass.EnumDownState state = EnumClass.EnumDownState.正在安装;
		public ImageView imageurl;
	}

	/**
	 * Shows a custom-layout dialog after an install. The confirm button finishes the screen, which
	 * requires context to be an Activity, or the cast throws.
	 */
	private void showAlert(final AdapterModel adapterModel){
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();	
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_exit);
		Button ok=(Button) window.findViewById(R.id.exit_yes_btn);
		TextView alertTitle=(TextView) window.findViewById(R.id.alert_title);
		TextView alertContent=(TextView) window.findViewById(R.id.alert_content);
		alertTitle.setText("提示");
		alertContent.setText(adapterModel.getTitle()+"下载成功，是否关闭当前页面？\n");
		ok.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				((Activity) context).finish();
			}
		});
		final Button cancel=(Button) window.findViewById(R.id.exit_no_btn);
		cancel.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Sends the result on a background thread after a 500 ms pause, then posts the outcome code to
	 * myHandler.
	 */
	private void sendToResult(final int mobileMainTypeId,final int hospitalId,final int mobileMainId){
		new MyThread(""){ 
			@Override
			public void run() {
				try {
					MyThread.sleep(500);
					app.hospitalServices.sendResult(mobileMainTypeId, hospitalId, mobileMainId);
					myHandler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction.value());
				} catch (Exception e) {  
					myHandler.sendEmptyMessage(EnumClass.EnumThreadState.clickAction.value()*-1);
				}
	        }
		}.start();
    }
}
