/*
 * Renders reply rows with an avatar, a name, the reply time and an HTML summary. getView follows
 * the holder pattern but looks up the child views on every bind. It passes the reply image URL
 * through Tools.GetImageUrl and loads it with the inherited listAq, recycled onto the row. The
 * summary is parsed with Html.fromHtml, and the "new" badge is hidden on every row.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class YHJLAnswerAdapter extends BaseViewAdapter<AdapterModel> {
	//控制逻辑
	boolean isClosed = true;
	private LayoutInflater inflater;

	public YHJLAnswerAdapter(Context context, List<AdapterModel> list,
			ListView listView) {
		super(context, list, listView);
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
		this.listView = listView;
	}

	/**
	 * Reads the inherited list that the constructor assigned.
	 */
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift with the list contents.
	 */
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public ImageView medicalHead;
		public TextView medicalName;
		public TextView medicalTime;
		public TextView medicalContent;
		TextView isnew;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; // 凡是只要是 view 都有一个 tag
		if (convertView == null) {
			// Only the holder is created for a new row; the lookups below run on every bind.
			convertView = inflater.inflate(R.layout.list_item_yhjl_answer, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.medicalHead = (ImageView) convertView
				.findViewById(R.id.home_item_head);
		holder.medicalName = (TextView) convertView
				.findViewById(R.id.home_item_name);
		holder.medicalTime = (TextView) convertView
				.findViewById(R.id.home_item_time);
		holder.medicalContent = (TextView) convertView
				.findViewById(R.id.home_item_content);
		holder.isnew = (TextView) convertView
				.findViewById(R.id.contactitem_nick_new);
		
		
		// recycle binds the shared AQuery to this row so R.id.home_item_head resolves inside it.
		AQuery aq = listAq.recycle(convertView);

		Bitmap preset = aq.getCachedImage(R.drawable.listitem_default_avatar);
		// Memory cache off, file cache on, the default avatar as fallback and preset, a fade-in
		// animation and an aspect ratio of 1.0.
		aq.id(R.id.home_item_head).image(
				Tools.GetImageUrl(app, list.get(position).getReplyImageUrl()),
				false, true, 0, R.drawable.listitem_default_avatar, preset,
				AQuery.FADE_IN, 1.0f);
		
		holder.medicalName.setText(list.get(position).getName());
		holder.medicalTime.setText(DateTools.getHumanDates(list.get(position)
				.getDoctorReplyDate()));
		// With no image getter or tag handler, img tags are not fetched and unknown tags get no
		// custom handling.
		holder.medicalContent.setText(Html.fromHtml(list.get(position)
				.getSummary(), null, null));
				
		// Hidden for every row whatever the item's IsNew value.
		holder.isnew
				.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * onPostExecute hides textView2 when textView1 has at most 3 laid-out lines and shows it
	 * otherwise; doInBackground does no work.
	 */
	private class GetLinesAsyncTask extends AsyncTask<Void, Void, Void> {

		private TextView textView1;
		private TextView textView2;

		public GetLinesAsyncTask(TextView textView1, TextView textView2) {
			this.textView1 = textView1;
			this.textView2 = textView2;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			int linecont = textView1.getLineCount();
			textView2.setVisibility(linecont <= 3 ? View.GONE : View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
}
