/*
 * Shows questionnaire-participation entries in a ListView and lets the user delete one. getView
 * reuses row views through a ViewHolder kept in the view's tag and fills the title, a date, a
 * "new" badge and a summary. It also wires each row's delete button to showAlert. showAlert opens
 * a confirm dialog. On confirm, an AsyncTask clears the stored record in the background, then on
 * the UI thread removes the item from the list passed to the constructor, refreshes the view and
 * saves the list and a config value back onto the inherited app object.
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

public class QuestionnaireParticipateAdapter extends
		BaseViewAdapter<AdapterModel> {

	private LayoutInflater inflater;

	/**
	 * context is read through the weak reference just after it is created, so it holds the passed
	 * context while the caller keeps it alive.
	 */
	public QuestionnaireParticipateAdapter(Context context,
			List<AdapterModel> list, ListView lv) {
		super(context, list, lv);
		inflater = LayoutInflater.from(context);
		weakContext = new WeakReference<Context>(context);
		this.context = null;
		if (weakContext != null) {
			this.context = weakContext.get();
		} else {
			this.context = context;
			weakContext = new WeakReference<Context>(context);
			this.context = null;
			this.context = weakContext.get();
		}
		this.list = list;
		this.listView = lv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A new row inflates list_item_hospital_choose and looks up its six child views once, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_hospital_choose, null);
			vHolder.imgAvater = (ImageView) convertView
					.findViewById(R.id.img);
			vHolder.questionnaireSubjectTitleTV = (TextView) convertView
					.findViewById(R.id.title);
			vHolder.joinDataTV = (TextView) convertView
					.findViewById(R.id.join_date);
			vHolder.isnewTV=(TextView) convertView.findViewById(R.id.contactitem_nick_new);
			vHolder.questionnaireSubjectInfoTV = (TextView) convertView
					.findViewById(R.id.infos);
			vHolder.questionnaireSubjectDeleteBtn = (Button) convertView
					.findViewById(R.id.hospital_delete_btn);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled row may carry any earlier visibility.
		vHolder.joinDataTV.setVisibility(View.VISIBLE);

		vHolder.questionnaireSubjectTitleTV.setText(list.get(position)
				.getTitle());
		
		// The fill time is shown only when both conditions hold; for example, IsFill true with a
		// null fill time falls back to getDateTime.
		if(list.get(position).IsFill&&list.get(position).getFillTime()!=null){
			vHolder.joinDataTV.setText(DateTools.format(list.get(position).getFillTime(),
					DateTools.DateFormat3));
		}else{
			vHolder.joinDataTV.setText(DateTools.format(list.get(position).getDateTime(),
					DateTools.DateFormat3));
		}
		
		// Toggled both ways so a recycled row never keeps a stale badge.
		if(list.get(position).IsNew){
			vHolder.isnewTV.setVisibility(View.VISIBLE);
		}else{
			vHolder.isnewTV.setVisibility(View.GONE);
		}
		
		vHolder.questionnaireSubjectInfoTV.setText(list.get(position)
				.getSummary());

		// The listener below does not read this tag; it reads the item at the captured position.
		vHolder.questionnaireSubjectDeleteBtn.setTag(list.get(position));

		// The listener is reattached on every bind, so after notifyDataSetChanged each row points
		// at its current position again.
		vHolder.questionnaireSubjectDeleteBtn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAlert(list.get(position));
					}
				});

		// Only a null or empty URL sets the placeholder background; a non-empty URL leaves the
		// image view as the recycled row had it.
		if (list.get(position).getImageUrl() == null
				|| list.get(position).getImageUrl().equals("")) {
			vHolder.imgAvater
					.setBackgroundResource(R.drawable.homepage_new_chuzhen);
		}

		return convertView;
	}

	/**
	 * Holds a row's child views and is stored as the row view's tag.
	 */
	class ViewHolder {
		public ImageView imgAvater;
		public TextView questionnaireSubjectTitleTV;
		public TextView joinDataTV;
		public TextView isnewTV;
		public TextView questionnaireSubjectInfoTV;
		public Button questionnaireSubjectDeleteBtn;
	}

	// 提示框
	@SuppressWarnings("deprecation")
	private void showAlert(final AdapterModel adapterModel) {
		// The custom layout is set on the window after show(), because an AlertDialog installs its
		// own content when first shown.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.activity_exit);

		Button ok = (Button) window.findViewById(R.id.exit_yes_btn);
		TextView alertTitle = (TextView) window.findViewById(R.id.alert_title);
		TextView alertContent = (TextView) window
				.findViewById(R.id.alert_content);

		alertTitle.setText("提示");

		alertContent.setText("确定要删除" + adapterModel.getTitle() + "吗？" + "\n");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				// The progress dialog stays up until onPostExecute dismisses it.
				mycusCustomProgressDialog.setMessage("正在删除中...").show();
				AsyncTask<AdapterModel, Integer, String> task = new AsyncTask<AdapterModel, Integer, String>() {

					@Override
					protected String doInBackground(AdapterModel... params) {
						// Any exception from ClearData is printed and swallowed and the method
						// returns null, so onPostExecute still runs and removes the row either
						// way.
						try {

							BaseClass object = adapterModel
									.getObject();
							app.diseaseQuestionnaireParticipateServices
									.ClearData((DiseaseQuestionnaireParticipate) object);

						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// Runs on the UI thread, so the list is changed and the adapter notified
						// on the same thread that draws it.
						list.remove(adapterModel);
						notifyDataSetChanged();
						mycusCustomProgressDialog.dismiss();
						MyThread.sleep(500L);
						Notification("删除成功");
						// Sets LocalConfig's which value to -1, saves it through
						// LocalConfigServices and hands the shortened list to app.
						app.LocalConfig.setWhich(-1);
						app.LocalConfigServices
								.setSetting(app.LocalConfig);
						app.setAdapterModelList(list);
					}
				};
				task.execute(adapterModel);

			}
		});

		Button cancel = (Button) window.findViewById(R.id.exit_no_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}
}
