/*
 * Binds AdapterModel rows to a ListView as article entries showing a title, a summary, a formatted
 * date and a marker for new items. It extends BaseViewAdapter and, after the super call, assigns
 * the inherited context, list and listView fields again from its own arguments. getCount, getItem
 * and getItemId all work from that list field, and the item id is the position.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class ArticleAdapter extends BaseViewAdapter<AdapterModel> {

	private LayoutInflater inflater;

	
	public ArticleAdapter(Context context, List<AdapterModel> list,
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

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			vh = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_item_article, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
			vh.newsInfo = (TextView) convertView.findViewById(R.id.news_info);
			vh.newsTime = (TextView) convertView.findViewById(R.id.news_time);
			vh.isnew = (TextView) convertView.findViewById(R.id.contactitem_nick_new);

			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();

		}

		// The image is hidden on every bind, including recycled rows, so no row in this list shows
		// an image.
		vh.img.setVisibility(View.GONE);
		vh.newsTitle.setText(list.get(position).getTitle());

		// Shows Summary, not SubTitle or Content.
		vh.newsInfo.setText(list.get(position).getSummary());

		// Formats the row's DateTime with the DateTools.DateFormat2 pattern. DateTime is null
		// unless setDateTime was called.
		vh.newsTime.setText(DateTools.format(list.get(position).getDateTime(), DateTools.DateFormat2));

		// 最新
		vh.isnew.setVisibility((list.get(position).IsNew ) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	
	class ViewHolder {

		public ImageView img;
		public TextView newsTitle;

		public TextView newsInfo;

		public TextView newsTime;

		TextView isnew;

	}

}
