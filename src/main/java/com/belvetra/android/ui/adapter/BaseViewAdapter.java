/*
 * A generic list adapter base that holds a list of BaseClass items, the context, app-wide helpers
 * and dialogs for its subclasses. getView wraps a subclass hook, _getView, and returns null if
 * that hook throws; onClick likewise wraps Click. Section lookup scans each item's subtitle for
 * its first letter, and filtering matches titles against a trimmed text constraint. The filter
 * snapshots the list on first use, so later searches run against the full original set. Toast
 * helpers show short messages in three placements.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.myclass.ALog;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.DownloadProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unchecked")
public class BaseViewAdapter<E extends BaseClass> extends BaseAdapter implements
		SectionIndexer, Filterable, View.OnClickListener {

	public List<E> list;
	protected ListView listView;
	protected Context context;
	/**
	 * Kept so the context field can be re-read from a weak reference.
	 */
	WeakReference<Context> weakContext;
	protected MyApp app;

	protected String handleMessageString;
	protected DownloadProgressDialog myDownloadProgressDialog;

	/**
	 * The hospital id: either passed in explicitly or taken from the app in the shorter
	 * constructor.
	 */
	protected int hid = 0;

	protected ALog Log;

	/**
	 * True until the first filtering pass, which copies the list reference into queryList and
	 * clears this flag.
	 */
	protected boolean queryFlag = true;
	protected List<E> queryList = new ArrayList<E>();
	
	protected AQuery listAq;
	protected CustomProgressDialog mycusCustomProgressDialog;
	protected MyContactFilter mFilter;

	/**
	 * Both constructors need a non-null context, since initObject reads its application context at
	 * once; this one takes the hospital id from the caller.
	 */
	public BaseViewAdapter(int hid, Context context, List<E> list, ListView listView) {
		weakContext = new WeakReference<Context>(context);
		this.context = null;
		if (weakContext != null) {
			this.context = weakContext.get();
			this.initObject();
		} else {
			this.context = context;
			this.initObject();
			weakContext = new WeakReference<Context>(context);
			this.context = null;
			this.context = weakContext.get();
		}
		this.list = list;
		this.listView = listView;
		this.hid = hid;
	}
	
	/**
	 * Same setup as above, but hid comes from app.hospitalId, which is available only because
	 * initObject has already set app.
	 */
	public BaseViewAdapter(Context context, List<E> list, ListView listView) {
		weakContext = new WeakReference<Context>(context);
		this.context = null;
		if (weakContext != null) {
			this.context = weakContext.get();
			this.initObject();
		} else {
			this.context = context;
			this.initObject();
			weakContext = new WeakReference<Context>(context);
			this.context = null;
			this.context = weakContext.get();
		}
		this.list = list;
		this.listView = listView;
		this.hid = app.hospitalId;
	}
	
	/**
	 * Builds the shared helpers from the application context, so they are not bound to the calling
	 * screen.
	 */
	private void initObject() {
		app = (MyApp) context.getApplicationContext();
		this.Log = this.app.Log;
		mycusCustomProgressDialog = new CustomProgressDialog(context, "");
		myDownloadProgressDialog = new DownloadProgressDialog(context, "");
		listAq = new AQuery(this.app);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int i) {
		return this.list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return this.list.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View view2 = null;
		try{
			
			// Subclasses override _getView; any exception is printed and null is returned for that
			// row.
			view2 = _getView(i, view, viewgroup);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return view2;
	}
	

	protected View _getView(int i, View view, ViewGroup viewgroup) {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * Each item must be an AdapterModel or the cast throws. The section is compared as a char code
	 * with the subtitle's upper-cased first letter: for section 'B' (66), the first item whose
	 * subtitle starts with "b" or "B" is returned, and -1 if none does.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < this.list.size(); i++) {
			String l = ((AdapterModel)this.list.get(i)).getSubTitle();
			if (!Tools.IsNullOrWhiteSpace(l)) {
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}
	
	protected void Notification(String msg){
		Notification(msg,EnumClass.EnumNotificationStyle.normal);
	}
	
	/**
	 * A null or empty message shows nothing; middle centres the toast, and middleWithIcon also
	 * inserts an icon before the text in the toast's own layout.
	 */
	protected void Notification(String msg,EnumClass.EnumNotificationStyle enumNotificationStyle){
		if(msg != null && !"".equals(msg))
		{
			Toast toast=Toast.makeText(this.app, msg, Toast.LENGTH_SHORT); 
			switch (enumNotificationStyle) {
			case normal:
				toast.show();
				break;
			case middle:
				toast.setGravity(Gravity.CENTER, 0, 0); 
				toast.show();
				break;
			case middleWithIcon:
				toast.setGravity(Gravity.CENTER, 0, 0); 
				// Relies on the toast's default view being a LinearLayout.
				LinearLayout ll=(LinearLayout)toast.getView();
				ImageView image=new ImageView(this.app);
				image.setImageResource(R.drawable.toast_icon);
				ll.addView(image, 0);
				toast.show();
				break;
			default:
				toast.show();
				break;
			}
		}
	}
	
	public void changeImageVisable(int visibility) {
	}
	
	@Override
	public void onClick(View view) {
		try{
			Click(view);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void Click(View view) {}
	
	
	protected class MyContactFilter extends Filter {
		public MyContactFilter() {

		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			System.out.println("constraint=" + constraint);
			List<E> result = new LinkedList<E>();
			// A null constraint is treated as an empty one.
			String condition = constraint == null ? "" : constraint.toString();
			condition = condition.trim();
			if (queryFlag) {
				// The first pass keeps the list as it was first filtered, so later searches still
				// see every item after publishResults has replaced the list.
				queryList = list;
				queryFlag = false;
			}
			try {
				for (int i = 0; i < queryList.size(); i++) {
					E obj = queryList.get(i);
					if ("".equals(condition)) {
						result.add(obj);
					} else {
						if (obj.getTitle().contains(condition)) {
							result.add(obj);
						}
					}
				}
			} catch (Exception e) {
			}
			FilterResults fr = new FilterResults();
			fr.values = result;
			fr.count = result.size();
			return fr;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			System.out.println("constraint=" + constraint);
			List filterList = (List) results.values;
			// Swaps in the matches and redraws; queryList still holds the full set for the next
			// search.
			list = (List<E>) results.values;
			notifyDataSetChanged();

		}
	}

}
