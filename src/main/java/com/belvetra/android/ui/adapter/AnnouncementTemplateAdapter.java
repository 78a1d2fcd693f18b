/*
 * Feeds an ExpandableListView a two-level list. groupList holds the template types shown as group
 * headers, and childList holds, at the same index, the templates listed under each type. Both
 * lists are kept by reference, not copied. Group rows show the type name and an indicator image
 * that follows the expanded state, and child rows show a template's title and content. Both row
 * kinds reuse recycled views through a holder stored in the view's tag.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvetra.android.common.db.model.ArticleTemplate;
import com.belvetra.android.common.db.model.ArticleTemplateType;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class AnnouncementTemplateAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	public MyApp app;
	private List<ArticleTemplateType> groupList;
	private List<List<ArticleTemplate>> childList;
	WeakReference<Context> weakContext;
	private Context context;

	private int groupIndex = 0;
	private int childIndex = 0;

	private static ExpandableListView myeExpandableListView;

	/**
	 * getApplicationContext() is cast to MyApp, so a context whose application object is of
	 * another class throws ClassCastException here.
	 */
	public AnnouncementTemplateAdapter(Context context, List<ArticleTemplateType> groupList,
			List<List<ArticleTemplate>> childList, ExpandableListView expandableListView) {
		weakContext = new WeakReference<Context>(context);
		this.context = null;
		if (weakContext != null) {
			this.context = weakContext.get();
			inflater = LayoutInflater.from(this.context);
			this.app = (MyApp) this.context.getApplicationContext();
		} else {
			this.context = context;
			weakContext = new WeakReference<Context>(context);
			inflater = LayoutInflater.from(this.context);
			this.app = (MyApp) this.context.getApplicationContext();
			this.context = null;
			this.context = weakContext.get();
		}
		this.groupList = groupList;
		this.childList = childList;
		myeExpandableListView = expandableListView;
	}

	// 标记当前选项
	public void setIndex(int group, int child) {
		// Records a group and child position without checking either value against the list sizes.
		groupIndex = group;
		childIndex = child;
	}

	@Override
	public ArticleTemplate getChild(int groupPosition, int childPosition) {
		// Indexes childList first by group, then by child. Both positions must be in range, or
		// List.get throws IndexOutOfBoundsException.
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			// A holder is created only for a newly inflated row and stored in its tag, so recycled
			// rows skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.list_item_at_child, null);
			childHolder.tvChildTitle = (TextView) convertView.findViewById(R.id.itemCild_title);
			childHolder.tvChildInfo = (TextView) convertView.findViewById(R.id.itemCild_info);
			convertView.setTag(childHolder);
		} else {
			// A recycled view is expected to come from this method, so its tag is cast to
			// ChildHolder.
			childHolder = (ChildHolder) convertView.getTag();
		}
		ArticleTemplate child = getChild(groupPosition, childPosition);
		childHolder.tvChildTitle.setText(child.getTitle());
		childHolder.tvChildInfo.setText(child.getContent());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 instead of throwing when childList has no entry for the group. For example,
		// with two child lists and groupPosition 3, the size check fails and 0 is returned.
		Integer size = 0;
		if ((childList.size() > 0) && (childList.size()>groupPosition)) {
			size = childList.get(groupPosition).size();
		}

		return size;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public ArticleTemplateType getGroup(int groupPosition) {
		// With an empty groupList, a fresh ArticleTemplateType is returned, so callers never get
		// null. With a non-empty list, an out-of-range position still throws.
		ArticleTemplateType result = new ArticleTemplateType();
		if (groupList.size() > 0) {
			result = groupList.get(groupPosition);
		}
		return result;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.list_item_at_group, null);
			groupHolder.tvGroupContent = (TextView) convertView.findViewById(R.id.itemgroup_title);
			groupHolder.ivGroupAvatar = (ImageView) convertView.findViewById(R.id.itemgroup_indicator);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// The name is set only when groups exist, matching getGroup's fallback for an empty list.
		if (groupList.size() > 0) {
			groupHolder.tvGroupContent.setText(getGroup(groupPosition).getName());
		}

		// The indicator is set on every bind, so a recycled header never keeps the icon of the
		// group it showed before.
		if (isExpanded) {
			groupHolder.ivGroupAvatar.setImageResource(R.drawable.setting_item_normal_x);
		} else {
			groupHolder.ivGroupAvatar.setImageResource(R.drawable.setting_item_normal_y);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	class GroupHolder {
		TextView tvGroupContent;
		ImageView ivGroupAvatar;
	}

	class ChildHolder {
		TextView tvChildTitle;
		TextView tvChildInfo;
	}

}
