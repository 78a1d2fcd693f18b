/*
 * Binds a list of AdapterModel items to rows that show an image, a title and content text. The
 * constructor stores the context, list and ListView on the base adapter's fields. getView then
 * inflates or reuses a row, keeps its child views in a ViewHolder tag, and loads the image through
 * the shared AQuery instance.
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
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class HospitalAdapter extends BaseViewAdapter<AdapterModel> {

	private LayoutInflater inflater;
	
	public HospitalAdapter(Context context, List<AdapterModel> list,ListView listView) {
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
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AdapterModel adapterModel = list.get(position);
		
		String imgUrl = adapterModel.getImageUrl();
		ViewHolder vHolder;
		// A null convertView means no recycled row is available. In that case a row is inflated
		// and its child views are looked up once and kept in the tag; recycled rows read them back
		// from the tag instead.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_hospital, null);
			vHolder.img = (ImageView) convertView.findViewById(R.id.img);
			vHolder.hospitalTitle = (TextView) convertView.findViewById(R.id.title);
			vHolder.hospitalInfo = (TextView) convertView.findViewById(R.id.infos);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// recycle points the shared AQuery at this row so the id lookup below finds this row's
		// image view. The image skips the memory cache but is cached on file, and the default
		// avatar shows until it loads or if it fails.
		AQuery aq = listAq.recycle(convertView);
		Bitmap placeholder = aq.getCachedImage(R.drawable.listitem_default_avatar);
		aq.id(R.id.img).image(imgUrl, false, true, 0, R.drawable.listitem_default_avatar,
				placeholder, AQuery.FADE_IN_NETWORK);

		vHolder.hospitalInfo.setText(list.get(position).getContent());
		vHolder.hospitalTitle.setText(list.get(position).getTitle()); 

		return convertView;
	}
	class ViewHolder {
		public ImageView img;
		public TextView hospitalTitle;
		public TextView hospitalInfo;
	}
}
