/*
 * Binds a list of followed items (doctors, departments, diseases) to rows that show an avatar,
 * name, title, time, content and badges. getView reuses each row's ViewHolder, loads the avatar
 * through the shared AQuery instance and sets up a "more/close" toggle for long content. A
 * deferred task then checks the content's wrapped line count to decide whether that toggle shows.
 * Tapping the avatar or name runs a shared listener, which finds the row's model through the view
 * tag and opens the matching detail screen.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.model.MutualDynamic;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.patient.homepage.DetailDepartmentActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDiseaseActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDoctorActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class AttentionAdapter extends BaseViewAdapter<com.belvetra.android.ui.adapter.AdapterModel>
{
	private LayoutInflater inflater;

	/**
	 * Calls the base constructor, which sets up context, app, AQuery and dialogs, then sets the
	 * inflater and the title filter; the list and ListView are then assigned again here.
	 */
	public AttentionAdapter(Context context, List<AdapterModel> list,
			ListView listView)
	{
		super(context, list, listView);

		inflater = LayoutInflater.from(context);
		// 处理过滤搜索到的结果
		mFilter = new MyContactFilter();
		// The context field is read back from a weak reference, so the field comes from that
		// reference and not from the argument.
		weakContext = new WeakReference<Context>(context);
		this.context = null;
		if (weakContext != null)
		{
			this.context = weakContext.get();
		} else
		{
			this.context = context;
			weakContext = new WeakReference<Context>(context);
			this.context = null;
			this.context = weakContext.get();
		}
		this.list = list;
		this.listView = listView;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Uses the position as the id, unlike the base adapter, which returns the model's getId().
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A new row is inflated only when there is no view to reuse; its child views are found
		// once and kept in the tag, and reused rows just read that holder back.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_donttai, null);
			holder = new ViewHolder();
			holder.userHead = (ImageView) convertView
					.findViewById(R.id.home_item_head);
			holder.userName = (TextView) convertView
					.findViewById(R.id.home_item_name);;
			holder.isnew = (TextView) convertView
					.findViewById(R.id.contactitem_nick_new);
			holder.isTop = (ImageView) convertView
					.findViewById(R.id.home_item_top);
			holder.focusTime = (TextView) convertView
					.findViewById(R.id.home_item_time);
			holder.focusTitle = (TextView) convertView
					.findViewById(R.id.home_item_title);
			holder.focusImageArrow = (ImageView) convertView
					.findViewById(R.id.list_image_arrow);
			holder.focusContent = (TextView) convertView
					.findViewById(R.id.home_item_content);
			holder.mMore = (TextView) convertView.findViewById(R.id.tv_more);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		AdapterModel adapterModel = list.get(position);

		// recycle binds AQuery to this row so an image load started for an earlier item in the
		// same view does not land on the new one; the avatar skips the memory cache, uses the file
		// cache, and shows the default avatar until it loads, then fades in.
		AQuery aq = listAq.recycle(convertView);
		Bitmap placehoHeadBitmap = aq.getCachedImage(R.drawable.listitem_default_avatar);
		aq.id(R.id.home_item_head).image(adapterModel.getImageUrl(), false, true,
				0, R.drawable.listitem_default_avatar, placehoHeadBitmap, AQuery.FADE_IN,
				1.0F);
	
		// Type 1 hides the arrow and types 11 and 21 show it; any other value leaves whatever
		// visibility the reused row already had.
		switch (Tools.getValue(adapterModel.getMutualOperationTypeId()))
		{
		case 1:
			holder.focusImageArrow.setVisibility(android.view.View.GONE);
			break;
		case 11:
		case 21:
			holder.focusImageArrow.setVisibility(android.view.View.VISIBLE);
			break;
		}

		holder.focusTitle.setText(adapterModel.getTitle());
		holder.userName.setText(adapterModel.getName());

		holder.isTop
				.setVisibility(adapterModel.getIsTop() ? View.VISIBLE
						: View.GONE);
		holder.focusTime.setText(DateTools.getHumanDates(adapterModel.getDateTime()));
		holder.focusContent.setText(adapterModel.getContent());
		
		// The listener needs a final copy of the holder; since isClosed lives on the holder, the
		// toggle state follows the reused view, not the data item.
		final ViewHolder holder1=holder;
		holder.mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isClosed starts true, so the first tap limits the content to 3 lines and sets
				// the label to "more"; the next tap raises the limit and sets the label to
				// "close".
				if (holder1.isClosed) {
					holder1.focusContent.setMaxLines(3);
					((TextView) v).setText(R.string.tv_more);
					holder1.isClosed = false;
				} else {
					holder1.focusContent.setMaxLines(context
							.getWallpaperDesiredMinimumHeight());
					((TextView) v).setText(R.string.tv_close);
					holder1.isClosed = true;
				}
			}
		});

		// The model goes in the tag so the one shared click listener can tell which row was
		// tapped.
		holder.userHead.setTag(adapterModel);
		holder.userName.setTag(adapterModel);
		holder.userHead.setOnClickListener(OnClickListener);
		holder.userName.setOnClickListener(OnClickListener);

		// The line count is read in onPostExecute, a later UI-thread callback, rather than right
		// after setText.
		new GetLinesAsyncTask(holder.focusContent,holder.mMore).execute();

		holder.isnew.setVisibility(list.get(position).IsNew ? View.VISIBLE
				: View.GONE);
		return convertView;
	}

	Intent intent = new Intent();
	Bundle bundle = new Bundle();

	/**
	 * Puts the entity's locate-object id under "id" and picks the detail activity from the model's
	 * type id; a Doctor, Department or Disease type starts its screen, and any other type starts
	 * nothing.
	 */
	View.OnClickListener OnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			AdapterModel adapterModel = (AdapterModel) v.getTag();
			// The model's wrapped object must be a MutualDynamic, or this cast throws.
			MutualDynamic entity = (MutualDynamic) adapterModel.getObject();
			intent = new Intent();
			intent.putExtra("id", entity.getLocateObjectId());
			EnumClass.EnumModuleType enumModuleType = EnumClass.EnumModuleType
					.getEnum(adapterModel.getTypeId());
			switch (enumModuleType)
			{
			case Doctor:
				intent.setClass(context,
						DetailDoctorActivity.class);
				context.startActivity(intent);
				break;
			case Department:
				intent.setClass(context,
						DetailDepartmentActivity.class);
				context.startActivity(intent);
				break;
			case Disease:
				intent.setClass(context,
						DetailDiseaseActivity.class);
				context.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Holds the child views of one row, kept as the row's tag so reused views skip findViewById.
	 */
	static class ViewHolder
	{
		public ImageView userHead;
		public TextView userName;
		public TextView focusContent;
		public TextView focusTime, focusTitle;
		private TextView mMore;
		public ImageView focusImageArrow;
		TextView isnew;
		public ImageView isTop;
		// 以下用于 点击查看更多功能
		boolean isClosed = true;
	}

	/**
	 * Clears the avatar, name and content of a holder.
	 */
	protected void resetViewHolder(ViewHolder holder) {
		holder.userHead.setImageDrawable(null);
		holder.userName.setText(null);
		holder.focusContent.setText(null);

	}

	/**
	 * The background step does nothing; the task exists only so onPostExecute runs later on the UI
	 * thread.
	 */
	private class GetLinesAsyncTask extends
			AsyncTask<Void, Void, Void> {
		private TextView textView1,textView2;

		public GetLinesAsyncTask(TextView tv1,TextView tv2) {
			this.textView1 = tv1;
			this.textView2 = tv2;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// Above 3 wrapped lines the "more" label shows; at 3 or fewer it is hidden.
			int lineCount = textView1.getLineCount();
			textView2.setVisibility(lineCount <= 3 ? android.view.View.GONE
					: android.view.View.VISIBLE);
		}
	}
}
