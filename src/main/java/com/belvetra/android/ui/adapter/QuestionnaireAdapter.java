/*
 * Shows questionnaire participation records as rows with title, formatted date and summary,
 * reusing the hospital-choose row layout with the new badge and the delete button hidden. The
 * delete button carries a confirm-and-delete flow: confirming clears the record in a background
 * AsyncTask. Then, on the UI thread, the model leaves the list, the rows refresh, the stored
 * selection resets to -1 and is saved, and the list goes back to the app object.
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
import com.belvetra.android.common.db.model.DiseaseQuestionnaireParticipate;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class QuestionnaireAdapter extends BaseViewAdapter<AdapterModel> {

	private LayoutInflater inflater;

	public QuestionnaireAdapter(Context con, List<AdapterModel> list,
												ListView listView) {
		super(con, list, listView);

		inflater = LayoutInflater.from(con);
		weakContext = new WeakReference<Context>(con);
		context = null;
		if (weakContext != null) {
			context = weakContext.get();
		} else {
			context = con;
			weakContext = new WeakReference<Context>(con);
			context = null;
			context = weakContext.get();
		}

		this.list = list;
		this.listView = listView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row looks up its six views once, including the date and badge fields; a recycled
		// row reuses the holder from its tag.
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_hospital_choose, null);

			vHolder.imgAvater = (ImageView) convertView.findViewById(R.id.img);
			vHolder.questionnaireSubjectTitleTV = (TextView) convertView.findViewById(R.id.title);
			vHolder.joinDataTV = (TextView) convertView.findViewById(R.id.join_date);
			vHolder.isnewTV = (TextView) convertView.findViewById(R.id.contactitem_nick_new);
			vHolder.questionnaireSubjectInfoTV = (TextView) convertView.findViewById(R.id.infos);
			vHolder.questionnaireSubjectDeleteBtn = (Button) convertView.findViewById(R.id.hospital_delete_btn);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// Visibilities are set on every bind, so a recycled row always shows the date and hides
		// the badge and the delete button.
		vHolder.joinDataTV.setVisibility(View.VISIBLE);
		vHolder.questionnaireSubjectTitleTV.setText(list.get(position).getTitle());
		vHolder.joinDataTV.setText(DateTools.format(list.get(position).getDateTime(),DateTools.DateFormat3));
		vHolder.isnewTV.setVisibility(View.GONE);
		vHolder.questionnaireSubjectInfoTV.setText(list.get(position).getSummary());
		vHolder.questionnaireSubjectDeleteBtn.setVisibility(View.GONE);
		vHolder.questionnaireSubjectDeleteBtn.setTag(list.get(position));
		vHolder.questionnaireSubjectDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AdapterModel adapterModel = list.get(position);
				showAlert(adapterModel);
			}
		});
		// Only a null or empty image URL sets the placeholder background; a non-empty URL leaves
		// the ImageView as it is, and no remote image is loaded here.
		if (list.get(position).getImageUrl() == null || list.get(position).getImageUrl().equals("")) {
			vHolder.imgAvater.setBackgroundResource(R.drawable.homepage_new_chuzhen);
		}
		return convertView;
	}

	/**
	 *  Alert
	 */
	private void showAlert(final AdapterModel adapterModel) {
		// As in the hospital list, show() comes first so the custom layout replaces the content
		// the dialog installs when shown.
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_exit);
		Button ok = (Button) window.findViewById(R.id.exit_yes_btn);
		TextView alertTitle = (TextView) window.findViewById(R.id.alert_title);
		TextView alertContent = (TextView) window.findViewById(R.id.alert_content);
		alertTitle.setText("提示");
		alertContent.setText("确定要删除" + adapterModel.getTitle() +  "吗？\n");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				mycusCustomProgressDialog.setMessage("正在删除中...").show();

				AsyncTask<AdapterModel, Integer, String> task = new AsyncTask<AdapterModel, Integer, String>() {
					@Override
					protected String doInBackground(AdapterModel... adapterModels) {
						try {
							// The record is cast to DiseaseQuestionnaireParticipate. Any other
							// type throws ClassCastException, which is caught and printed like any
							// other failure, and the row is still removed afterwards.
							BaseClass object = adapterModel.getObject();
							app.diseaseQuestionnaireParticipateServices.ClearData((DiseaseQuestionnaireParticipate) object);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// UI-thread follow-up: List.remove(Object) drops the model by equals, the
						// rows refresh, the progress dialog closes, and a 500 ms pause precedes
						// the success notice.
						list.remove(adapterModel);
						notifyDataSetChanged();
						mycusCustomProgressDialog.dismiss();
						MyThread.sleep(500);
						Notification("删除成功");
						//置空选择记录
						app.LocalConfig.setWhich(-1);
						app.LocalConfigServices.setSetting(app.LocalConfig);
						//重新赋值
						app.setAdapterModelList(list);
					}
				};
				task.execute(adapterModel);

			}
		});

		Button cancel = (Button) window.findViewById(R.id.exit_no_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Row view cache stored in each row view's tag.
	 */
	class ViewHolder {
		public ImageView imgAvater;
		public TextView questionnaireSubjectTitleTV;
		public TextView joinDataTV;
		public TextView isnewTV;
		public TextView questionnaireSubjectInfoTV;
		public Button questionnaireSubjectDeleteBtn;
	}
}
