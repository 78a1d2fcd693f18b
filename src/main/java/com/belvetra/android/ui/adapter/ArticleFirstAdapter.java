/*
 * Binds AdapterModel rows to a ListView using the list_item_hospital layout, showing a remote
 * image, a title, content text and a human-readable date. Images load through listAq, an AQuery
 * inherited from BaseViewAdapter, with the homepage_new_notice drawable used as both the loading
 * preset and the fallback.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class ArticleFirstAdapter extends BaseViewAdapter<AdapterModel> {

	private LayoutInflater inflater;
	
	public ArticleFirstAdapter(Context context, List<AdapterModel> list,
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The URL is read before the row view is prepared and passed to AQuery further down.
		String imgUrl = list.get(position).getImageUrl();
		ViewHolder vh = null;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_hospital, null);

			// 找到各个控件
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.articleFirstTitle = (TextView) convertView.findViewById(R.id.title);
			vh.articleFirstInfo = (TextView) convertView.findViewById(R.id.infos);
			vh.articleFirstTime = (TextView) convertView.findViewById(R.id.time);

			// The time view is made visible once, at inflation. Nothing later hides it, so
			// recycled rows keep it visible.
			vh.articleFirstTime.setVisibility(View.VISIBLE);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();

		}
		// recycle binds the shared AQuery to this row's view, so the id(R.id.img) lookup below
		// reaches this row's ImageView.
		AQuery aq = listAq.recycle(convertView);
		Bitmap preset = aq.getCachedImage(R.drawable.homepage_new_notice);
		// The arguments turn the memory cache off and the file cache on, and a target width of 0
		// keeps the bitmap from being downsampled. homepage_new_notice is the fallback, the cached
		// preset is shown while loading, and the fade-in applies only to images fetched from the
		// network.
		aq.id(R.id.img).image(imgUrl, false, true, 0, R.drawable.homepage_new_notice, preset, AQuery.FADE_IN_NETWORK);

		// Shows Content here, whereas ArticleAdapter shows Summary.
		vh.articleFirstInfo.setText(list.get(position).getContent());

		vh.articleFirstTitle.setText(list.get(position).getTitle());

		// Uses DateTools.getHumanDates on DateTime instead of the fixed pattern that
		// ArticleAdapter uses.
		vh.articleFirstTime.setText(DateTools.getHumanDates(list.get(position).getDateTime()));

		return convertView;
	}
	
	
	class ViewHolder {

		public ImageView img;
		public TextView articleFirstTitle;

		public TextView articleFirstInfo;

		public TextView articleFirstTime;


	}
	
}
