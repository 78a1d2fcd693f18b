/*
 * Renders question entries with date-group headers and a choice of which party's avatar, name and
 * text to show. getView looks up every child view on each bind. It shows a header at position 0
 * and wherever DateTools.getDateState of the last reply date differs from the previous row's.
 * Which texts appear depends on app.IsDoctorApp and on whether a reply string is present. Avatars
 * load through the inherited listAq, recycled onto each row. Expanding and collapsing the content
 * uses the adapter-wide isClosed flag. A GetLinesAsyncTask posted per bind later hides or shows
 * the "more" toggle from the content's line count.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class YHJLAdapter extends BaseViewAdapter<AdapterModel> {
	// 控制逻辑
	boolean isClosed = true;
	private LayoutInflater inflater;
	/**
	 * This private field hides the inherited list field, and getCount, getItem and getView all
	 * read this one.
	 */
	private List<AdapterModel> list;
	/**
	 * Soft references let the cached drawables be reclaimed under memory pressure.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;

	public YHJLAdapter(Context context, List<AdapterModel> list, ListView listView) {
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
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids move when rows are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds a row's child views. Here it is refilled on every bind rather than only when the row
	 * is created.
	 */
	static class ViewHolder {
		public ImageView patientHead;
		public TextView patientCatalogItem;
		public TextView patientName;
		public TextView patientTime;
		public TextView patientTitle;
		public TextView patientContent;
		public TextView patientCount;
		private TextView mMore;
		private TextView focus_commut_tv;
		TextView isnew;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder; // 凡是只要是 view 都有一个 tag
		// Only the holder is created here; the views are looked up below on every bind, new or
		// recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_yhjl, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The source block of the shared item layout is hidden for every row.
		convertView.findViewById(R.id.home_item_source_layout).setVisibility(
				View.GONE);
		holder.patientCatalogItem = (TextView) convertView
				.findViewById(R.id.yhjl_catalog_item);
		holder.patientHead = (ImageView) convertView
				.findViewById(R.id.home_item_head);
		holder.patientName = (TextView) convertView
				.findViewById(R.id.home_item_name);
		holder.patientTime = (TextView) convertView
				.findViewById(R.id.home_item_time);
		// yhjl 标题肯定有，“预览临时”没有标题
		convertView.findViewById(R.id.home_item_title).setVisibility(
				View.VISIBLE);
		holder.patientTitle = (TextView) convertView
				.findViewById(R.id.home_item_title);
		holder.patientContent = (TextView) convertView
				.findViewById(R.id.home_item_content);
		holder.patientCount = (TextView) convertView
				.findViewById(R.id.home_item_count);

		holder.mMore = (TextView) convertView.findViewById(R.id.tv_more);
		holder.focus_commut_tv = (TextView) convertView
				.findViewById(R.id.focus_commut_tv);
		holder.isnew = (TextView) convertView
				.findViewById(R.id.contactitem_nick_new);

		// The item's object must be a Question, or the cast throws; it is used only for
		// getCountValue below.
		Question question = (Question) list.get(position).getObject();
		Date messageDate = list.get(position).getLastReplyDate();
		String dateState = DateTools.getDateState(messageDate);
		// The header compares each row only with the one above it. For example, rows whose date
		// states are A, A, B get headers at positions 0 and 2.
		if (position == 0) {
			holder.patientCatalogItem.setVisibility(View.VISIBLE);
			holder.patientCatalogItem.setText(dateState);
		} else {
			Date messageDateNext = list.get(position - 1).getLastReplyDate();
			String dateStateNext = DateTools.getDateState(messageDateNext);
			if (dateState.equals(dateStateNext)) {
				holder.patientCatalogItem.setVisibility(View.GONE);
			} else {
				holder.patientCatalogItem.setVisibility(View.VISIBLE);
				holder.patientCatalogItem.setText(dateState);
			}
		}

		String avatorImg;
		String nichengTxt;
		String messageTiteTxt;
		String messageContentTxt;
		// When not in the doctor app and a doctor reply exists, the doctor's avatar and name head
		// the row, the reply becomes the title, and the original title and content are joined into
		// the body.
		if (!app.IsDoctorApp) {
			if (list.get(position).getPatientDoctorReply() != null
					&& !list.get(position).getPatientDoctorReply().equals("")) {
				avatorImg = list.get(position).getPatientDoctorImagUrl();
				nichengTxt = list.get(position).getPatientDoctorName();
				messageTiteTxt = list.get(position).getPatientDoctorReply();
				messageContentTxt = "标题："
						+ list.get(position).getPatientTitle() + "\n详情："
						+ list.get(position).getPatientContent();
			} else {
				avatorImg = list.get(position).getPatientImageUrl();
				nichengTxt = list.get(position).getPatientName();
				messageTiteTxt = list.get(position).getPatientTitle();
				messageContentTxt = list.get(position).getPatientContent();
			}
		} else {
			// In the doctor app a patient reply replaces only the texts; the avatar and name stay
			// the patient's in both branches.
			if (list.get(position).getPatientReplie() != null
					&& !list.get(position).getPatientReplie().equals("")) {
				avatorImg = list.get(position).getPatientImageUrl();
				nichengTxt = list.get(position).getPatientName();
				messageTiteTxt = list.get(position).getPatientReplie();
				messageContentTxt = "标题："
						+ list.get(position).getPatientTitle() + "\n详情："
						+ list.get(position).getPatientContent();
			} else {
				avatorImg = list.get(position).getPatientImageUrl();
				nichengTxt = list.get(position).getPatientName();
				messageTiteTxt = list.get(position).getPatientTitle();
				messageContentTxt = list.get(position).getPatientContent();
			}
		}
		String messageCount = list.get(position).getPatientCount();

		// recycle points the shared AQuery at this row's view so the id lookup below resolves
		// inside it.
		AQuery aq = listAq.recycle(convertView);

		Bitmap preset = aq.getCachedImage(R.drawable.listitem_default_avatar);
		// Memory cache off, file cache on, no target width, the default avatar as both fallback
		// and preset, a fade-in animation and an aspect ratio of 1.0.
		aq.id(R.id.home_item_head).image(avatorImg, false, true, 0,
				R.drawable.listitem_default_avatar, preset, AQuery.FADE_IN,
				1.0f);

		holder.patientName.setText(nichengTxt);
		holder.patientTime.setText(DateTools.getHumanDates(messageDate));
		holder.patientTitle.setText(messageTiteTxt);

		holder.patientContent.setText(messageContentTxt);
		holder.patientCount.setText("回复：" + messageCount + "条");

		// The final copy lets the click listener reach this row's holder.
		final ViewHolder boundHolder = holder;
		holder.mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isClosed belongs to the adapter, not the row. Starting from true, the first tap
				// on any row sets that row's content to 3 lines and flips the flag, so the next
				// tap, on any row, expands instead.
				if (isClosed) {
					boundHolder.patientContent.setMaxLines(3);
					((TextView) v).setText(R.string.tv_more);
					isClosed = false;
				} else {
					// The expanded limit is the value returned by
					// getWallpaperDesiredMinimumHeight.
					boundHolder.patientContent.setMaxLines(context
							.getWallpaperDesiredMinimumHeight());
					((TextView) v).setText(R.string.tv_close);
					isClosed = true;
				}
			}
		});

		// 获取内容行数，超过三行就显示查看更多TextView
		new GetLinesAsyncTask(holder.patientContent, holder.mMore).execute();

		// The count is shown only when Tools.IsGreaterThanZero accepts it; appending "" turns it
		// into text.
		if (Tools.IsGreaterThanZero(question.getCountValue())) {
			holder.focus_commut_tv.setVisibility(View.VISIBLE);
			holder.focus_commut_tv.setText(question.getCountValue() + "");
		} else {
			holder.focus_commut_tv.setVisibility(View.GONE);
		}

		holder.isnew
				.setVisibility(list.get(position).IsNew ? View.VISIBLE
						: View.GONE);

		return convertView;
	}

	/**
	 * Clears the avatar, name and content of the given holder.
	 */
	protected void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.patientHead.setImageDrawable(null);
		viewHolder.patientName.setText(null);
		viewHolder.patientContent.setText(null);
	}

	/**
	 * doInBackground does nothing, so the task's only effect is that onPostExecute runs on the UI
	 * thread after the current bind has returned.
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
			// getLineCount returns 0 while the TextView has no layout yet, which hides the toggle.
			// For example, 5 lines shows it and 3 lines hides it.
			int linecont = textView1.getLineCount();
			textView2.setVisibility(linecont <= 3 ? View.GONE : View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
}
