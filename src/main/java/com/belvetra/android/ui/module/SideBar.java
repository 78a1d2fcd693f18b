/*
 * SideBar draws the 26 letters in equal-height cells and maps each touch's y position to one cell.
 * It then asks the attached ListView's adapter where that letter starts and scrolls to it. Until
 * setListView is called, touches are still consumed but do nothing.
 */
package com.belvetra.android.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 字母索引条：竖排显示 A-Z，按住或滑到某个字母时，把关联的 ListView 滚到该字母分组的第一行。
 * 分组位置由列表适配器的 SectionIndexer.getPositionForSection(字母) 给出，返回 -1 时不滚动。
 * 布局中的 id：departments_sideBar、medicals_sideBar、diseases_sideBar、focus_sideBar。
 */
public class SideBar extends View {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private ListView listView;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 11 sp is converted to pixels with scaledDensity, so the letters follow the user's font
		// size setting.
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a height of 520 gives cells 20 px high; with 22 px text, the baseline of
		// letter i sits at 20i + 21.
		float itemHeight = (float) getHeight() / LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			// 文字基线放在每格的中间偏下，让字母在格子里居中
			canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f,
					itemHeight * i + (itemHeight + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// For example, y = 45 on a 520 px bar gives 2.25, which truncates to 2, 'C'; a drag
			// above or below the bar yields an index that the next check drops.
			int index = (int) (event.getY() / getHeight() * LETTERS.length());
			if (index >= 0 && index < LETTERS.length()) {
				scrollToSection(LETTERS.charAt(index));
			}
		}
		// Returning true for every event keeps the MOVE events coming after DOWN.
		return true;
	}

	private void scrollToSection(char letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		// 有列表头/尾时 ListView 持有的是包装后的适配器
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			// The char is widened to its code, so the adapter is asked for section 67 for 'C', not
			// for index 2.
			int position = ((SectionIndexer) adapter).getPositionForSection(letter);
			if (position >= 0) {
				// The adapter's position leaves out the header rows, so the header count is added
				// to select the right row.
				listView.setSelection(position + listView.getHeaderViewsCount());
			}
		}
	}
}
