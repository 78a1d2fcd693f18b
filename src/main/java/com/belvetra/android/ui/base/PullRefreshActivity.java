/*
 * Ties a PullToRefreshView to its inner ListView and turns its callbacks into the activity's init
 * and initData calls. Pull-to-refresh resets pageIndex to 1 and calls init. When the server task
 * finishes, refresh reloads local data and then closes the header. Load-more increments pageIndex
 * and reloads at once. All three handlers and item clicks pass exceptions to DealException.
 */
package com.belvetra.android.ui.base;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.module.PullToRefreshView;

/**
 * 可下拉刷新、分页加载的列表页基类。
 * 子类在 super.initView() 之前设置 layout（含 id 为 pull_down_view 的 PullToRefreshView），
 * 之后给 listView 设置适配器，并在 getAdapter() 中返回它。
 * 下拉松开时调用 init() 向服务器取数据，任务回调 refresh() 后重新执行 initData() 读本地数据；
 * 加载更多时 pageIndex 加 1 再执行 initData()，子类按 pageIndex 页读取本地数据，
 * 并根据 isNeedPage() 调用 setShowFooter()/setHideFooter()。
 * 列表头占第 0 行，所以列表行的位置比数据下标多 1。
 */
@SuppressLint("Registered")
public class PullRefreshActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnRefreshListener {

	/**
	 * Always non-null after initView, either found in the layout or created here.
	 */
	protected PullToRefreshView mPullToRefreshView;
	protected ListView listView;
	/** 当前显示到第几页，从 1 开始 */
	protected int pageIndex = 1;
	/** 第一次显示时，列表为空就自动向服务器取一次 */
	private boolean isFirstShow = true;

	@Override
	protected void initView() {
		super.initView();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_down_view);
		// 没有指定布局时整页就是一个下拉列表
		if (mPullToRefreshView == null) {
			// The created view becomes the whole content view and replaces any layout already set.
			mPullToRefreshView = new PullToRefreshView(this);
			setContentView(mPullToRefreshView);
		}
		mPullToRefreshView.setOnRefreshListener(this);
		listView = mPullToRefreshView.getListView();
	}

	@Override
	protected void ResumeAfter() {
		super.ResumeAfter();
		// The check runs once per activity instance. Returning to the page later does not trigger
		// an automatic load again.
		if (isFirstShow) {
			isFirstShow = false;
			if (getAdapter() != null && getAdapter().getCount() == 0) {
				mPullToRefreshView.setRefreshing();
				init();
			}
		}
	}

	/**
	 * The default null turns off both the first-show load and paging, because isNeedPage then
	 * returns false.
	 */
	public BaseAdapter getAdapter() {
		return null;
	}

	/**
	 * 是否还有下一页：已显示的行数够满 pageIndex 页时认为还有
	 */
	public boolean isNeedPage() {
		BaseAdapter adapter = getAdapter();
		// With PageSize 20 and pageIndex 2, 40 rows gives true and 37 gives false. A result of
		// exactly 40 still shows the footer, even if nothing more is on the server.
		return adapter != null && adapter.getCount() >= pageIndex * app.ServerConfig.PageSize;
	}

	@Override
	public void init() {
		super.init();
		// 没有网络时任务不会回调，直接收起列表头
		if (MyApp.mNetWorkState == 0) {
			mPullToRefreshView.onRefreshComplete();
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// Data is reloaded before the header is closed, so the list has its new rows when the
		// header hides.
		initData();
		mPullToRefreshView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		try {
			// Reset before init so the following initData reloads only the first page's worth of
			// rows.
			pageIndex = 1;
			init();
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	public void onMore() {
		try {
			// pageIndex is not rolled back if initData throws, so the next load asks for one page
			// more.
			pageIndex++;
			initData();
			mPullToRefreshView.onMoreComplete();
		} catch (Exception e) {
			DealException(e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			ItemClick(parent, view, position, id);
		} catch (Exception e) {
			DealException(e);
		}
	}

	/**
	 * Does nothing by default. Subclasses override it and get header and footer positions too.
	 */
	protected void ItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
