/*
 * Wraps the target in a new FrameLayout that takes its place and layout params in the parent. The
 * badge is stacked on the target's top-right corner, so callers only set the text and call show.
 */
package com.belvetra.android.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：显示在目标控件右上角的一个 TextView。
 * 构造时把目标控件从父布局中换成一个 FrameLayout（沿用目标原来的位置和 LayoutParams），
 * 目标和角标都放进这个 FrameLayout。角标初始隐藏，调用 show() 才显示。
 * 目标必须已经在某个父布局里。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setVisibility(View.GONE);

		// A target without a parent throws NullPointerException here, and one inside a
		// non-ViewGroup parent throws ClassCastException.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		// The target must be removed first, because a view with a parent cannot be added to
		// another ViewGroup.
		parent.removeView(target);

		FrameLayout container = new FrameLayout(context);
		// Using the saved index and params keeps the container in exactly the slot the target had.
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so the FrameLayout draws the badge on top of it.
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * 显示角标
	 */
	public void show() {
		setVisibility(View.VISIBLE);
	}
}
