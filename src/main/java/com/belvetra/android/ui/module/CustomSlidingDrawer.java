/*
 * Builds a panel that sits below a main view and is pushed down by a negative bottom margin, so
 * that moveDistance pixels of it start hidden. A tap toggles the panel open or closed, and a drag
 * moves the margin with the finger. When the finger is lifted after a drag, the panel snaps to
 * whichever end is nearer. Touches on views added through fillPanelContainer go to onTouch, which
 * feeds a GestureDetector that calls onDown, onScroll and onSingleTapUp. AsynMove applies the snap
 * steps on the UI thread. All of these share mScrollY, mIsScrolling and the layout's bottomMargin.
 */
package com.belvetra.android.ui.module;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 自定义的下拉UI：
 * 	1. 单击时展开或折叠底部的面板
 * 	2. 用户拖动后松手，超过一半时自动展开，否则自动收缩
 */
public class CustomSlidingDrawer extends LinearLayout 
	implements GestureDetector.OnGestureListener, View.OnTouchListener{
	
	private int moveDistance; // 要移动的距离
	private GestureDetector mGestureDetector;
	/**
	 * Holds the absolute value of the starting margin, so bottomMargin ranges from -mBottonMargin
	 * (folded) to 0 (fully open).
	 */
	private int mBottonMargin = 0; // 布局底部所有的高度
	private LinearLayout container; // container中包含点击时滑出的布局
	private static final String TAG = "CustomSlidingDrawer";
	private boolean mIsScrolling = false;
	private float mScrollY; 
	
	public CustomSlidingDrawer(Context context, View other, int layWidth, int layHeight,
			int moveDistance) {
		super(context);
		// 底层可移动部分的高度
		this.moveDistance = moveDistance;
		// 手势处理
		mGestureDetector = new GestureDetector(context, this);
		// With long press off, a finger that stays down still yields scroll and tap callbacks.
		mGestureDetector.setIsLongpressEnabled(false);
		
		//主布局占满剩余空间
		LinearLayout.LayoutParams otherLP = (LinearLayout.LayoutParams) other.getLayoutParams();
		// Weight 1 lets the main view take the remaining height. Its layout params must already be
		// LinearLayout params, or this cast throws.
		otherLP.weight = 1.0f;
		other.setLayoutParams(otherLP);
		
		// 整个大布局的高度
		LinearLayout.LayoutParams lp = new LayoutParams(layWidth, layHeight);
		// For example, a moveDistance of 300 gives a margin of -300, which hides 300 pixels of
		// this layout below its parent.
		lp.bottomMargin = - moveDistance;
		mBottonMargin = Math.abs(lp.bottomMargin);
		this.setLayoutParams(lp);
		//内容垂直排列
		this.setOrientation(LinearLayout.VERTICAL);
		
		container = new LinearLayout(context);
		android.widget.RelativeLayout.LayoutParams params_br = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params_br.addRule(RelativeLayout.BELOW, other.getId());
		container.setLayoutParams(params_br);
		this.addView(container);
	}
	
	public void fillPanelContainer(View v) {
		container.addView(v);
		// Routes touches on the panel content into onTouch and then into the gesture detector.
		v.setOnTouchListener(this);// 由本类处理面板上的触摸
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// 不建议在这里做什么业务处理
		mScrollY = 0;
		mIsScrolling = false;
		return true;
	}

	/* 单击时，布局的展开和收缩动作 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		LinearLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
		if (lp.bottomMargin < 0) { // 未完全展开的状态
			(new AsynMove()).execute(moveDistance); // 滑动展开
		} else if (lp.bottomMargin >= 0) { // 完全展开的状态
			(new AsynMove()).execute(-moveDistance); // 滑动收缩
		}
		return false;
	}

	/**
	 * 滑动时，布局露出的高度
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		mIsScrolling = true;
		// distanceY is positive when the finger moves up. The running total since onDown, not the
		// latest step, is added on each call: two steps of 10 move the margin by 10 and then by
		// 20.
		mScrollY += distanceY;
		LinearLayout.LayoutParams lp = (LayoutParams) this.getLayoutParams();
		if (lp.bottomMargin < -1 && mScrollY > 0) {
			// 向上拖动时展开，最多到完全展开
			lp.bottomMargin = Math.min(lp.bottomMargin + (int)mScrollY, 0);
			this.setLayoutParams(lp);
		} else if (lp.bottomMargin > -mBottonMargin && mScrollY < 0){
			// 向下拖动时收缩，最多到完全折叠
			lp.bottomMargin = Math.max(lp.bottomMargin + (int)mScrollY, -mBottonMargin);
			this.setLayoutParams(lp);
		}
		return false;
	}
	
	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			Log.e(TAG, "AsynMove doInBackground");
			int times;
			// times is the ceiling of mBottonMargin divided by the step. With a step of
			// ±moveDistance, 300/300 gives one jump.
			if (mBottonMargin % Math.abs(params[0]) == 0) {
				times = mBottonMargin / Math.abs(params[0]);
			} else {
				times = mBottonMargin / Math.abs(params[0]) + 1;
			}
			for (int i = 0; i < times; i++) {
				// publishProgress hands each step to onProgressUpdate on the UI thread, where the
				// layout params may be changed.
				publishProgress(params[0]);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... params) {
			Log.e(TAG, "AsynMove onProgressUpdate");
			LayoutParams lp = (LayoutParams) CustomSlidingDrawer.this
					.getLayoutParams();
			// Negative steps fold the panel and stop at -mBottonMargin. Positive steps open it and
			// stop at 0.
			if (params[0] < 0) {
				lp.bottomMargin = Math.max(lp.bottomMargin + params[0],
						-mBottonMargin);
			} else {
				lp.bottomMargin = Math.min(lp.bottomMargin + params[0], 0);
			}
			CustomSlidingDrawer.this.setLayoutParams(lp);
		}

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) { // 手指离开屏幕之后
			if (mIsScrolling) { // 拖动过
				LayoutParams lp = (LayoutParams) this.getLayoutParams();
				// With mBottonMargin at 300 the threshold is -150: a margin of -100 opens the
				// panel, while -200 folds it.
				if (lp.bottomMargin >= - mBottonMargin / 2) { 
					// 底部的Margin大于一定程度的时候，执行展开动作
					(new AsynMove()).execute(moveDistance); // 滑动展开
				} else if (lp.bottomMargin < - mBottonMargin / 2) {
					// 当底部的margin小于某一程度时，执行收缩动作
					(new AsynMove()).execute(-moveDistance); // 滑动收缩
				}
			}
		}
		// Every event also reaches the detector, and its result is returned so the view keeps
		// receiving the rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}
	
}
