/*
 * Wraps ViewFlipper so both directions go through moveTo. moveTo wraps the index using
 * totalItemCounts and reports the shown child to the callback, while showNext and showPrevious
 * choose the slide direction. setTotalItemCounts should match the number of children.
 */
package com.belvetra.android.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.belvetra.android.common.util.FilpperCallback;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * 问卷题目翻页控件：每道题一页。
 * showNext/showPrevious 带左右滑动动画，在最后一题之后回到第一题、第一题之前到最后一题，
 * 设置回调时和翻页后把当前显示的题目序号通过 FilpperCallback.subjectChange 通知出去。
 */
public class MyViewFilpper extends ViewFlipper {

	/**
	 * 0 means unset. moveTo then passes the raw index to setDisplayedChild.
	 */
	private int totalItemCounts = 0; // 题目总数
	private FilpperCallback callback;

	public MyViewFilpper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalItemCounts(int totalItemCounts) {
		this.totalItemCounts = totalItemCounts;
	}

	/**
	 * 设置回调时把当前显示的题目通知出去，第一题和翻到的题一样有 subjectChange
	 */
	public void setCallback(FilpperCallback callback) {
		this.callback = callback;
		// No report is made when there are no children, because there is no page to show.
		if (callback != null && getChildCount() > 0) {
			callback.subjectChange(getDisplayedChild());
		}
	}

	/**
	 * 下一题
	 */
	@Override
	public void showNext() {
		// The animations are set before switching, because setDisplayedChild uses whatever in and
		// out animations are current.
		setInAnimation(getContext(), R.anim.push_left_in);
		setOutAnimation(getContext(), R.anim.push_left_out);
		moveTo(getDisplayedChild() + 1);
	}

	/**
	 * 上一题
	 */
	@Override
	public void showPrevious() {
		setInAnimation(getContext(), R.anim.push_right_in);
		setOutAnimation(getContext(), R.anim.push_right_out);
		moveTo(getDisplayedChild() - 1);
	}

	private void moveTo(int index) {
		if (totalItemCounts > 0) {
			// Adding the total before the modulo makes going back from the first page work. With 5
			// pages, −1 becomes 4 and 5 becomes 0.
			index = (index + totalItemCounts) % totalItemCounts;
		}
		// 没有设置题目总数时由 ViewFlipper 按子视图个数循环
		setDisplayedChild(index);
		if (callback != null && getChildCount() > 0) {
			// Reports the child actually displayed after setDisplayedChild, not the requested
			// index.
			callback.subjectChange(getDisplayedChild());
		}
	}
}
