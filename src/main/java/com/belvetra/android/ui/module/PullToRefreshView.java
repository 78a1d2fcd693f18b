/*
 * Wraps a ListView it creates in a vertical LinearLayout and turns two gestures into callbacks:
 * dragging down from the top of the list asks for a refresh, and reaching the footer asks for the
 * next page. Touches on the list go to onTouch, which moves the header by changing its top padding
 * (hidden at -headerHeight) and steps the state through DONE, PULL, RELEASE and REFRESHING;
 * setState only redraws the header for the new state. Letting go in RELEASE shows the refreshing
 * header and calls onRefresh, and the header stays until the owner calls onRefreshComplete.
 * Loading more runs only while the footer is shown, no load is running and no pull is under way,
 * and the owner ends it with onMoreComplete, setShowFooter or setHideFooter.
 */
package com.belvetra.android.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表控件（布局中的 id 为 pull_down_view）。
 * 控件自己创建里面的 ListView（getListView()）：列表头是下拉提示（pull_down_head），
 * 列表尾是“加载更多”（pulldown_footer），所以列表行的位置比数据下标多 1。
 * 列表在最顶上时往下拉，超过列表头的高度后松开，回调 OnRefreshListener.onRefresh()；
 * 点击列表尾或滚动到底部时回调 onMore()。数据加载完后调用 onRefreshComplete()/onMoreComplete()。
 */
public class PullToRefreshView extends LinearLayout implements View.OnTouchListener,
		AbsListView.OnScrollListener, View.OnClickListener {

	public interface OnRefreshListener {
		/** 下拉后松开：重新获取数据 */
		void onRefresh();

		/** 点击或滚动到列表尾：加载下一页 */
		void onMore();
	}

	/**
	 * Header states. A drag goes DONE to PULL, then to RELEASE once past the header height, and
	 * back to DONE if dragged up again; letting go in RELEASE gives REFRESHING, which only
	 * setRefreshing or onRefreshComplete change.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private ListView listView;
	private View header;
	private ImageView arrowIV;
	private ProgressBar headerPB;
	private TextView tipsTV;
	private TextView lastUpdatedTV;
	/**
	 * Natural height of the header, measured once. It is both the hidden offset and the drag
	 * distance at which letting go starts a refresh.
	 */
	private int headerHeight;
	private View footer;
	private TextView footerTV;
	private ProgressBar footerPB;
	/**
	 * Whether the footer is attached to the list, so that setShowFooter and setHideFooter add or
	 * remove it at most once.
	 */
	private boolean isFooterShow = false;
	/**
	 * Set when onMore is sent, and cleared by onMoreComplete or setHideFooter; until then loadMore
	 * sends nothing more.
	 */
	private boolean isLoadingMore = false;
	private int state = STATE_DONE;
	/** 开始下拉时手指的位置，-1 表示这次触摸不是从列表顶部开始的 */
	private float startY = -1;
	private OnRefreshListener listener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		header = inflater.inflate(R.layout.pull_down_head, null);
		arrowIV = (ImageView) header.findViewById(R.id.head_arrowImageView);
		headerPB = (ProgressBar) header.findViewById(R.id.head_progressBar);
		tipsTV = (TextView) header.findViewById(R.id.head_tipsTextView);
		lastUpdatedTV = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with UNSPECIFIED specs gives the header its natural size before any layout
		// pass; without it the measured height would be 0 and the header would not be hidden.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// 列表头平时藏在列表上方
		header.setPadding(0, -headerHeight, 0, 0);

		footer = inflater.inflate(R.layout.pulldown_footer, null);
		footerTV = (TextView) footer.findViewById(R.id.pulldown_footer_text);
		footerPB = (ProgressBar) footer.findViewById(R.id.pulldown_footer_loading);
		footer.setOnClickListener(this);

		listView = new ListView(context);
		// 列表头要在设置适配器之前加入
		listView.addHeaderView(header, null, false);
		listView.setOnTouchListener(this);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Puts the pull label and arrow in place before the first touch.
		setState(STATE_DONE);
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 显示“加载更多” */
	public void setShowFooter() {
		if (!isFooterShow) {
			listView.addFooterView(footer, null, false);
			isFooterShow = true;
		}
		// Also puts the footer back to its idle label, so a page load still shown as running ends
		// here too.
		onMoreComplete();
	}

	/** 隐藏“加载更多”（已经没有下一页） */
	public void setHideFooter() {
		if (isFooterShow) {
			listView.removeFooterView(footer);
			isFooterShow = false;
		}
		isLoadingMore = false;
	}

	/** 不经下拉直接显示“正在刷新”，用于页面自己发起的刷新 */
	public void setRefreshing() {
		// Zero top padding shows the whole header at once, as if it had been pulled all the way.
		header.setPadding(0, 0, 0, 0);
		setState(STATE_REFRESHING);
	}

	/** 刷新结束：收起列表头并记下更新时间 */
	public void onRefreshComplete() {
		header.setPadding(0, -headerHeight, 0, 0);
		setState(STATE_DONE);
		// The last-update time changes only when a refresh finishes, not when one starts.
		lastUpdatedTV.setText(DateTools.format(new Date(), DateTools.DateFormat3));
	}

	/** 加载下一页结束 */
	public void onMoreComplete() {
		isLoadingMore = false;
		footerTV.setText(R.string.pull_to_refresh_footer_pull_label);
		footerPB.setVisibility(View.GONE);
	}

	private void setState(int newState) {
		state = newState;
		switch (state) {
		case STATE_PULL:
		case STATE_DONE:
			arrowIV.setVisibility(View.VISIBLE);
			arrowIV.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			headerPB.setVisibility(View.GONE);
			tipsTV.setText(R.string.pull_to_refresh_pull_label);
			break;
		case STATE_RELEASE:
			arrowIV.setVisibility(View.VISIBLE);
			arrowIV.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
			headerPB.setVisibility(View.GONE);
			tipsTV.setText(R.string.pull_to_refresh_release_label);
			break;
		case STATE_REFRESHING:
			arrowIV.setVisibility(View.GONE);
			headerPB.setVisibility(View.VISIBLE);
			tipsTV.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is kept only if the header row is the first visible position, that
			// is the list is at its top; otherwise -1 means no pull.
			startY = listView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A touch that began lower in the list can still become a pull once the list scrolls
			// back to its top during the same gesture.
			if (startY < 0 && listView.getFirstVisiblePosition() == 0) {
				startY = event.getY();
			}
			if (startY >= 0 && state != STATE_REFRESHING) {
				// 拉动距离减半，拉起来有阻力感
				int offset = (int) ((event.getY() - startY) / 2);
				if (offset > 0) {
					if (state == STATE_DONE) {
						// 下拉开始时列表取消这次按下，松手时不当作点击或长按
						listView.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
								MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0));
					}
					header.setPadding(0, offset - headerHeight, 0, 0);
					setState(offset >= headerHeight ? STATE_RELEASE : STATE_PULL);
					// 下拉过程中不让列表自己滚动
					return true;
				} else if (state != STATE_DONE) {
					// Dragging back to or above the start point hides the header again and gives
					// the list its scrolling back.
					header.setPadding(0, -headerHeight, 0, 0);
					setState(STATE_DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL is handled like ACTION_UP, so a pull that is taken away from the list
			// still ends in a refresh or a hidden header.
			if (state == STATE_RELEASE) {
				setRefreshing();
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (state == STATE_PULL) {
				header.setPadding(0, -headerHeight, 0, 0);
				setState(STATE_DONE);
			}
			// Resets the start point, so the next gesture must again begin or pass through the top
			// of the list.
			startY = -1;
			break;
		}
		// Returning false lets the list handle taps and scrolling itself; only the pull path above
		// takes the event.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行时自动加载下一页
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// Reaching the last position also covers the case with no footer; loadMore checks that
			// the footer is shown.
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	private void loadMore() {
		// Each condition blocks a case: no footer means no next page, a running load would send
		// onMore twice, and a pull or refresh under way must finish first.
		if (isFooterShow && !isLoadingMore && state == STATE_DONE && listener != null) {
			isLoadingMore = true;
			footerTV.setText(R.string.pull_to_refresh_footer_refreshing_label);
			footerPB.setVisibility(View.VISIBLE);
			listener.onMore();
		}
	}
}
