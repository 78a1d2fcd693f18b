/*
 * Lists follow-up questionnaires with a title, a summary, a fallback icon and a delete button.
 * Pressing delete opens a confirmation dialog. Confirming runs the data removal on a background
 * AsyncTask, then, on the UI thread, drops the row from the shared list, redraws it, resets the
 * stored selection index to -1, saves the setting, and hands the updated list to the application
 * object. A failed removal only dismisses the progress dialog and shows a failure notice.
 */
package com.belvetra.android.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.model.FollowUpQuestionnaire;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class FollowUpQuestionnaireAdapter extends BaseViewAdapter<AdapterModel> {

	private LayoutInflater inflater;
	
	/**
	 * The context is taken from a weak reference, while the inflater is created once from the
	 * context passed in.
	 */
	public FollowUpQuestionnaireAdapter(Context context, List<AdapterModel> list,ListView listView) {
		super(context, list, listView);
		this.inflater = LayoutInflater.from(context);
		weakContext = new WeakReference<Context>(context);
		this.context = null;
		if(weakContext!=null){
			this.context = weakContext.get();
		}else{
			this.context = context;
			weakContext = new WeakReference<Context>(context);
			this.context = null;
			this.context = weakContext.get();
		}
		this.list = list;
		this.listView = listView;
	}

	@Override
	public View getView(final int position,View convertView,final ViewGroup parent) {
		ViewHolder vHolder;

		// Rows are inflated once and then reused through the holder stored as their tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_hospital_choose, null);

			vHolder.imgAvater = (ImageView) convertView.findViewById(R.id.img);
			vHolder.questionnaireSubjectTitle = (TextView) convertView.findViewById(R.id.title);			
			vHolder.questionnaireSubjectInfo = (TextView) convertView.findViewById(R.id.infos);
			vHolder.questionnaireSubjectDeleteBtn = (Button)convertView.findViewById(R.id.hospital_delete_btn);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		vHolder.questionnaireSubjectTitle.setText(list.get(position).getTitle());
		vHolder.questionnaireSubjectInfo.setText(list.get(position).getSummary());
		vHolder.questionnaireSubjectDeleteBtn.setTag(list.get(position));
		// The listener looks the row up by the position captured when the view was bound, not
		// through the button tag.
		vHolder.questionnaireSubjectDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlert(list.get(position));
			}
		});
        // The fallback icon is set only when the image URL is null or empty; otherwise the image
        // view is left as the row already had it.
        if(list.get(position).getImageUrl()==null|| list.get(position).getImageUrl().equals("")){
        	vHolder.imgAvater.setBackgroundResource(R.drawable.homepage_new_chuzhen);
        }

		return convertView;
	}

	class ViewHolder {
		public ImageView imgAvater;
		public TextView questionnaireSubjectTitle;
		public TextView questionnaireSubjectInfo;
		public Button questionnaireSubjectDeleteBtn;
	}

	/**
	 * Shows a confirmation dialog for one questionnaire and, on confirmation, deletes it in the
	 * background and updates the list.
	 */
	private void showAlert(final AdapterModel adapterModel){
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The custom layout is set on the dialog's window after show(), replacing the default
		// dialog content, and the buttons are then looked up in that layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_exit);
		Button ok = (Button) window.findViewById(R.id.exit_yes_btn);
		TextView  alertTitle= (TextView) window.findViewById(R.id.alert_title);
		TextView  alertContent= (TextView) window.findViewById(R.id.alert_content);
		alertTitle.setText("提示");
		alertContent.setText("确定要删除" + adapterModel.getTitle() + "吗？\n");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				mycusCustomProgressDialog.setMessage("正在删除中...").show();
				// The task ignores its parameters and works on the adapterModel captured from
				// showAlert; a null result means success, and "error" means the removal threw an
				// exception.
				AsyncTask<AdapterModel, Integer, String> task = new AsyncTask<AdapterModel, Integer, String>() {
					@SuppressWarnings("unchecked")
					@Override
					protected String doInBackground(AdapterModel... params) {
						try{    
							// Errors are printed and reported to onPostExecute, which then keeps
							// the row.
							BaseClass object = adapterModel.getObject();
							app.followUpQuestionnaireService.ClearData((FollowUpQuestionnaire)object);
						}catch(Exception e){
							e.printStackTrace();
							return "error";
						}
						return null;
					}
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if(result != null){
							mycusCustomProgressDialog.dismiss();
							Notification("删除失败");
							return;
						}
						// On success the row is removed from the same list the adapter displays,
						// so notifyDataSetChanged redraws without it.
						list.remove(adapterModel);
						notifyDataSetChanged();
						mycusCustomProgressDialog.dismiss();
						// A 500 ms pause separates dismissing the progress dialog from showing the
						// success notice.
						MyThread.sleep(500);
						Notification("删除成功");
						// The stored selection index is reset to -1 and saved, and then the
						// shortened list is given to the application object.
						app.LocalConfig.setWhich(-1);
						app.LocalConfigServices.setSetting(app.LocalConfig);
						app.setAdapterModelList(list);
					}
				};
				task.execute(adapterModel);
			}
		});

		// Cancel only closes the dialog and changes no data.
		Button cancel = (Button) window.findViewById(R.id.exit_no_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
