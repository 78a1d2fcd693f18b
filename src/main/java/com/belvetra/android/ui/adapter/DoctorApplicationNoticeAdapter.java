/*
 * Binds each AdapterModel from the inherited list to one expandable row. Row views are reused
 * through a ViewHolder stored as the view's tag. Title, content, publish state and date are
 * rewritten on every call, so recycled rows never keep stale text.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.util.List;

/**
 * 医生“我的公告”列表：每行显示标题、内容、发布状态和日期。
 * 行布局 list_item_expandle 里的 expandable 区域放编辑、删除按钮，由 ActionSlideExpandableListView 负责展开和点击。
 * 有服务器文章 id（AdapterModel 的 id 大于 0）的公告为已发布，只保存在本地的为未发布。
 */
public class DoctorApplicationNoticeAdapter extends BaseViewAdapter<AdapterModel> {

	/**
	 * Created once in the constructor and reused for every row that has to be inflated.
	 */
	private LayoutInflater inflater;

	public DoctorApplicationNoticeAdapter(List<AdapterModel> list, Context context, ListView listView) {
		super(context, list, listView);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			vh = new ViewHolder();
			// Inflated without a parent, so the row uses default layout params rather than those
			// of the ListView.
			convertView = inflater.inflate(R.layout.list_item_expandle, null);
			vh.title = (TextView) convertView.findViewById(R.id.application_notice_listitem_title);
			vh.content = (TextView) convertView.findViewById(R.id.application_notice_listitem_content);
			vh.state = (TextView) convertView.findViewById(R.id.application_notice_state);
			vh.date = (TextView) convertView.findViewById(R.id.application_notice_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Position indexes straight into the list, so the list must stay in step with what the
		// ListView shows.
		AdapterModel model = list.get(position);
		vh.title.setText(model.getTitle());
		vh.content.setText(model.getContent());
		// Any id greater than zero counts as published. A null or non-positive id shows "未发布".
		vh.state.setText(Tools.IsGreaterThanZero(model.getId()) ? "已发布" : "未发布");
		// The date text is whatever DateTools.format returns for DateFormat2.
		vh.date.setText(DateTools.format(model.getDateTime(), DateTools.DateFormat2));
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView state;
		TextView date;
	}
}
