/*
 * Drives an expandable list of departments, each expanding to the daily scheduling entries of its
 * doctors, with one child highlighted and a department-name filter. Group and child data come as
 * parallel lists: child list i belongs to group i, and getChild, getChildrenCount and the filter
 * all rely on that pairing. setIndex picks the highlighted child, which getChildView applies on
 * each bind. Filtering builds new parallel lists and installs a fresh adapter on the shared static
 * ExpandableListView, rather than changing this adapter's data.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NewCTListAdapter extends BaseExpandableListAdapter implements Filterable   {
	/**
	 * Group and child position of the highlighted child; both start at 0, so the first child of
	 * the first group is highlighted until setIndex is called.
	 */
	private int groupIndex = 0;
	private int childIndex = 0;
	private LayoutInflater inflater;

	private List<Department> groupList;
	private List<List<DailyScheduling>> childList;
	private List<List<DailyScheduling>> childListExpand;

	/**
	 * Static, so every instance shares the view passed to the most recent constructor;
	 * publishResults installs filtered adapters on it.
	 */
	private static ExpandableListView myeExpandableListView;

	WeakReference<Context> weakContext;
	private Context context;
	protected AQuery listAq;

	public MyApp app;

	public NewCTListAdapter(Context con, List<Department> groupList,
			List<List<DailyScheduling>> childList,
			ExpandableListView myeExpandableListView) {

		// The inflater, the AQuery instance and app all come from the given context; the cast
		// requires the application object to be a MyApp, or it throws ClassCastException.
		weakContext = new WeakReference<Context>(con);
		context = null;
		if (weakContext != null) {
			context = weakContext.get();

			inflater = LayoutInflater.from(context);
			listAq = new AQuery(context);
			app = (MyApp) context.getApplicationContext();
		} else {
			context = con;
			weakContext = new WeakReference<Context>(con);

			inflater = LayoutInflater.from(context);
			listAq = new AQuery(context);
			app = (MyApp) context.getApplicationContext();
			context = null;
			context = weakContext.get();
		}

		this.groupList = groupList;
		this.childList = childList;

		NewCTListAdapter.myeExpandableListView = myeExpandableListView;
	}

	/**
	 * Only stores the indices; the highlight moves when child rows are bound again, for example
	 * after notifyDataSetChanged.
	 */
	public void setIndex(int groupSelect, int childSelected) {
		this.groupIndex = groupSelect;
		this.childIndex = childSelected;
	}

	@Override
	public DailyScheduling getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.list_item_ct_child, null);
			childHolder.ivChildAvatar = (ImageView) convertView
					.findViewById(R.id.itemChildImg);
			childHolder.tvChildContent = (TextView) convertView
					.findViewById(R.id.itemCild);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// Both branches are needed because a recycled row keeps its earlier selected state, so
		// every non-matching row must be cleared explicitly.
		if (this.groupIndex == groupPosition
				&& this.childIndex == childPosition) {
			convertView.findViewById(R.id.itemCild).setSelected(true);
		} else {
			convertView.findViewById(R.id.itemCild).setSelected(false);
		}

		DailyScheduling dailyScheduling = getChild(groupPosition, childPosition);
		String dailySchedulingString = app.dailySchedulingServices
				.GetDoctorDailyScheduling(dailyScheduling);
		childHolder.tvChildContent.setText(dailySchedulingString);

		AQuery itemAq = listAq.recycle(convertView);
		Bitmap preset = itemAq
				.getCachedImage(R.drawable.listitem_default_avatar);
		AQuery unaq = itemAq.id(R.id.itemChildImg);
		// The image URL is built by Tools.GetImageUrl from the doctor's image path. Unlike the
		// avatar call elsewhere, the memory cache is on here; file cache on, width 0, default
		// avatar as fallback and preset, network fade-in, square ratio.
		unaq.image(Tools.GetImageUrl(app,
				dailyScheduling.getDoctorImageUrl()), true,
				true, 0, R.drawable.listitem_default_avatar, preset,
				AQuery.FADE_IN_NETWORK, 1.0f);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when no child list exists for the group instead of throwing; for example,
		// groupPosition 3 with only 3 child lists gives 0.
		Integer childNum = 0;
		if (childList.size() > 0 && childList.size() > groupPosition) {
			childNum = childList.get(groupPosition).size();
		}
		return childNum;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public Department getGroup(int groupPosition) {
		// With an empty groupList a blank Department is returned; otherwise groupPosition must be
		// in range.
		Department groupTitile = new Department();
		if (groupList.size() > 0) {
			groupTitile = groupList.get(groupPosition);
		}
		return groupTitile;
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
		GroupHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.list_item_ct_group, null);
			groupHolder.tvGroupContent = (TextView) convertView
					.findViewById(R.id.item_title);
			groupHolder.ivGroupAvatar = (ImageView) convertView
					.findViewById(R.id.indicator);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		if (groupList.size() > 0) {
			groupHolder.tvGroupContent.setText(getGroup(groupPosition).getName());
		}

		// The indicator drawable follows the expanded state, so it swaps whenever the group row is
		// rebound after expanding or collapsing.
		if (isExpanded) {
			groupHolder.ivGroupAvatar
					.setImageResource(R.drawable.ct_group_right_down_small);
		} else {
			groupHolder.ivGroupAvatar
					.setImageResource(R.drawable.ct_group_right_normal_small);
		}
		return convertView;
	}

	class GroupHolder {
		TextView tvGroupContent;
		ImageView ivGroupAvatar;
	}

	class ChildHolder {
		TextView tvChildContent;
		ImageView ivChildAvatar;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Filter state: queryFlag marks the first filtering run, queryGroupList holds the group list
	 * taken then, and testHashMap maps each department name to its child list.
	 */
	@SuppressWarnings("unused")
	private boolean queryFlag = true;
	@SuppressWarnings("unused")
	private List<Department> queryGroupList = new ArrayList<Department>();
	@SuppressWarnings("unused")
	private HashMap<String, List<DailyScheduling>> testHashMap = new HashMap<String, List<DailyScheduling>>();

	/**
	 * One filter per adapter, so its cached filter state lives as long as this adapter does.
	 */
	private final MyContactFilter mFilter = new MyContactFilter();
	@Override
	public Filter getFilter() {
		return mFilter;
	}

	/**
	 * 索引器筛选
	 * 
	 */

	private class MyContactFilter extends Filter {
		public MyContactFilter() {
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Results travel as a map: key result1 holds the matching groups and key result2 their
			// child lists, in the same order.
			HashMap<String, List> result = new HashMap<String, List>();
			List<Department> result1 = new LinkedList<Department>();
			List<List<DailyScheduling>> result2 = new LinkedList<List<DailyScheduling>>();

			String condition = ((String) constraint);

			// 删除前后的空格
			condition = condition.trim();

			// 首次进入
			if (queryFlag) {
				// First run only: names are mapped to child lists by position, so when two
				// departments share a name the later one's children win for both.
				int j = 0;
				for (j = 0; j < groupList.size(); j++) {
					testHashMap.put(groupList.get(j).getName(),
							childList.get(j));
				}
				queryGroupList = groupList;
				queryFlag = false;
			}

			try {
				Iterator iterator = queryGroupList.iterator();
				while (iterator.hasNext()) {
					Department obj = (Department) iterator.next();
					// An empty condition keeps every group and reuses the whole childList.
					// Otherwise a group stays when its name contains the text: "Cardio" keeps
					// "Cardiology" but not "Neurology", and since matching is case-sensitive,
					// "cardio" keeps neither.
					if ("".equals(condition)) {
						result1.add(obj);
						result2 = childList;
					} else {
						if (obj.getName().contains(condition)) {
							result1.add(obj);
							result2.add(testHashMap.get(obj.getName()));
						}
					}
				}
			} catch (Exception ex) {
				// An exception is only printed, and whatever was collected before it is still
				// returned.
				System.out.println("exception=" + ex.getMessage().toString());
			}

			FilterResults fr = new FilterResults();
			result.put("result1", result1);
			result.put("result2", result2);
			fr.values = result;
			// count is the number of map keys, which is 2, not the number of matching groups.
			fr.count = result.size();
			return fr;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected void publishResults(CharSequence constraint,
			FilterResults results) {

			// 这里接收数据
			HashMap<String, List> result = (HashMap<String, List>) results.values;
			List<Department> contactsGroup = result.get("result1");
			List<List<DailyScheduling>> contactsChild = result.get("result2");
			// A new adapter is built on the filtered lists and set on the shared list view; its
			// highlight indices and filter state start fresh.
			NewCTListAdapter adapter = new NewCTListAdapter(context, contactsGroup, contactsChild, myeExpandableListView);
			myeExpandableListView.setAdapter(adapter);
		}
	}
	
}
