/*
 * Binds AdapterModel rows (title, summary and a remote avatar) into a list of chosen hospitals,
 * departments, doctors or diseases, and lets the user remove one. Each row's delete button opens a
 * custom confirmation dialog. Confirming runs an AsyncTask that writes the stored record according
 * to its concrete type off the UI thread. Then, on the UI thread, it drops the model from the
 * list, refreshes the rows, clears and saves the stored selection, and hands the list back to the
 * app object.
 */
package com.belvetra.android.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class HospitalChooseAdapter extends BaseViewAdapter<AdapterModel> implements
		SectionIndexer, Filterable {

	private LayoutInflater inflater;

	public HospitalChooseAdapter(Context con, List<AdapterModel> list,
			ListView listView) {
		super(con, list, listView);

		inflater = LayoutInflater.from(con);
		mFilter = new MyContactFilter();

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
		ViewHolder vHolder = null;
		// Only a fresh row is inflated and has its four views looked up into a ViewHolder; a
		// recycled row reuses the holder kept in its tag, so findViewById runs once per row view.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.list_item_hospital_choose, null);

			vHolder.imgAvater = (ImageView) convertView.findViewById(R.id.img);
			vHolder.hospitalTitle = (TextView) convertView
					.findViewById(R.id.title);
			vHolder.hospitalInfo = (TextView) convertView
					.findViewById(R.id.infos);
			vHolder.hospitalDeleteBtn = (Button) convertView
					.findViewById(R.id.hospital_delete_btn);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		vHolder.hospitalTitle.setText(list.get(position).getTitle());
		vHolder.hospitalInfo.setText(list.get(position).getSummary());

		// The listener is replaced on every bind because a recycled row would otherwise keep a
		// listener holding the position of the row it showed before.
		vHolder.hospitalDeleteBtn.setTag(list.get(position));
		vHolder.hospitalDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AdapterModel adapterModel = list.get(position);
				showAlert(adapterModel);
			}
		});

		/*调用AQuery组件 */
		AQuery itemAq = listAq.recycle(convertView);
		// AQuery is rebound to this row view, and the cached default avatar becomes the preset
		// bitmap shown until the remote image arrives.
		Bitmap preset = itemAq.getCachedImage(R.drawable.listitem_default_avatar);
		AQuery unaq = itemAq.id(R.id.img);
		// The arguments are: memory cache off, file cache on, target width 0 (no downsampling),
		// the default avatar as fallback when loading fails, the preset bitmap, fade-in only for
		// network loads, and aspect ratio 1.0 (square).
		unaq.image(list.get(position).getImageUrl(), false, true, 0,
				R.drawable.listitem_default_avatar, preset,
				AQuery.FADE_IN_NETWORK, 1.0f);

		return convertView;
	}

	/**
	 * Alert
	 */
	private void showAlert(final AdapterModel adapterModel) {
		// show() comes before setContentView so the activity_exit layout replaces the content the
		// dialog installs when first shown; buttons and texts are then looked up in that window.
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.activity_exit);
		Button ok = (Button) window.findViewById(R.id.exit_yes_btn);
		TextView alertTitle = (TextView) window.findViewById(R.id.alert_title);
		TextView alertContent = (TextView) window
				.findViewById(R.id.alert_content);

		alertTitle.setText("提示");
		alertContent.setText("确定要删除" + adapterModel.getTitle() + "吗？\n");

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmation closes first, and a progress dialog covers the time the
				// background delete takes.
				dlg.dismiss();
				mycusCustomProgressDialog.setMessage("正在删除中...").show();

				AsyncTask<AdapterModel, Integer, String> task = new AsyncTask<AdapterModel, Integer, String>() {
					@Override
					protected String doInBackground(
							AdapterModel... adapterModels) {
						try {
							BaseClass object = adapterModel.getObject();
							// Dispatch uses exact class equality, so an object whose class is none
							// of these four is not written. A Hospital has its data cleared before
							// being marked not-from-local; the other types are only marked.
							if (object.getClass().equals(Hospital.class)) {
								app.hospitalServices
										.ClearData((Hospital) object);
								app.hospitalServices
										.Update(((Hospital) object)
												.setIsFromLocal(false));
							} else if (object.getClass().equals(
									Department.class)) {
								app.departmentServices
										.Update(((Department) object)
												.setIsFromLocal(false));
							} else if (object.getClass().equals(Doctor.class)) {
								app.doctorServices
										.Update(((Doctor) object)
												.setIsFromLocal(false));
							} else if (object.getClass().equals(Disease.class)) {
								app.diseaseServices
										.Update(((Disease) object)
												.setIsFromLocal(false));
							}
						} catch (Exception e) {
							// A failure is only printed; onPostExecute still runs, so the row is
							// removed even when the store was not updated.
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// Runs on the UI thread: List.remove(Object) drops the model by equals,
						// the rows refresh, the progress dialog closes, and a 500 ms pause comes
						// before the success notice.
						list.remove(adapterModel);
						notifyDataSetChanged();
						mycusCustomProgressDialog.dismiss();
						MyThread.sleep(500);
						Notification("删除成功");

						// The value -1 clears the stored selection, and the setting is saved so
						// the cleared value persists.
						app.LocalConfig.setWhich(-1);
						app.LocalConfigServices.setSetting(app.LocalConfig);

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
	 * Per-row view cache stored in each row view's tag.
	 */
	class ViewHolder {
		public ImageView imgAvater;
		public TextView hospitalTitle;
		public TextView hospitalInfo;
		public Button hospitalDeleteBtn;
	}
}
