/*
 * Sizes a ListView to the sum of its rows so it can sit inside a ScrollView.
 */
package com.belvetra.android.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView中嵌套ListView时的高度处理
 */
public class ListViewScrollViewUtil {
	/**
	 * ScrollView中的ListView只显示一行，按所有子项的高度和分隔线重新设置ListView的高度，须在setAdapter之后调用
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// Each row is inflated afresh because convertView is null, and measure(0, 0) passes
			// UNSPECIFIED specs, which gives each row its preferred height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, e.g. three 100px rows with a 2px divider give 304; an
		// empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * (count > 0 ? count - 1 : 0);
		listView.setLayoutParams(params);
	}
}
