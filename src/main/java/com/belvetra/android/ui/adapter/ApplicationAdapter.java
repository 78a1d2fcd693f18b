/*
 * Fills a GridView with icon-and-label cells, one for each map in arrayList. Each map supplies a
 * drawable resource id under the key ItemImage and a label under ItemText. getView reuses cells
 * through a ViewHolder kept in the view's tag.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> arrayList;
	WeakReference<Context> weakContext;
	private Context context;
	private GridView gridView;

	public ApplicationAdapter(Context context,
			ArrayList<HashMap<String, Object>> arrayList, GridView gridView) {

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
		this.arrayList = arrayList;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the whole map for the cell, not just its label.
		return arrayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position itself serves as the item id.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (null == convertView) {
			vHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.grid_item_application, null);

			// 找到各个控件
			vHolder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			vHolder.ItemText = (TextView) convertView.findViewById(R.id.ItemText);

			convertView.setTag(vHolder);

		} else {
			vHolder = (ViewHolder) convertView.getTag();

		}
		// 每格显示自己那一项的图标和名称
		vHolder.ItemImage.setImageResource((Integer) arrayList.get(position).get("ItemImage"));
		// String.valueOf turns a missing ItemText into the text "null" rather than throwing. The
		// ItemImage value above, by contrast, must be an Integer: a missing key makes its unboxing
		// throw NullPointerException, and any other type throws ClassCastException.
		vHolder.ItemText.setText(String.valueOf(arrayList.get(position).get("ItemText")));

		return convertView;
	}

	class ViewHolder {

		public ImageView ItemImage;

		public TextView ItemText;

		public TextView newAlert;
	}

}
