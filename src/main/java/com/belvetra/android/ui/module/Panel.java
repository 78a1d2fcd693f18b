/*
 * Panel is a LinearLayout that, once inflated, reorders its handle and content children for the
 * configured edge, starts with the content hidden, and toggles it whenever the handle button is
 * clicked. The content's visibility is the only record of whether the panel is open. Opening sizes
 * the content by weight, shows it, waits one pre-draw for its size, then slides the whole panel in
 * from the closed offset. Closing slides the panel out and hides the content only when the
 * animation ends. The animating flag blocks setOpen until then, and finish updates the handle
 * background and the listener.
 */
package com.belvetra.android.ui.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * 可滑出的抽屉面板：由把手(handle)和内容(content)两个子视图组成，点击把手上的按钮展开或收起内容。
 * XML 属性（R.styleable.Panel）：
 * position 面板贴靠的一边（top/bottom/left/right），决定把手和内容的先后次序与滑动方向；
 * handle、content 两个子视图的 id；handlebtn 把手里负责点击的视图 id（不设时点击整个把手）；
 * animationDuration 动画时长(毫秒)；linearFlying 为 true 时匀速滑动，否则减速滑动；
 * weight 展开时内容占父布局高度（左右面板为宽度）的比例，不设则按内容自身大小；
 * openedHandle、closedHandle 展开、收起时把手按钮的背景。
 */
public class Panel extends LinearLayout {

	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	private int position;
	private int duration;
	private boolean linearFlying;
	private float weight;
	private int handleId;
	private int handleBtnId;
	private int contentId;
	private Drawable openedHandle;
	private Drawable closedHandle;

	private View handle;
	private View handleBtn;
	private View content;
	/**
	 * Set true in slide and cleared in onAnimationEnd; while it is true, setOpen returns at once.
	 */
	private boolean animating = false;
	private OnPanelListener panelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		duration = a.getInteger(R.styleable.Panel_animationDuration, 750);
		position = a.getInteger(R.styleable.Panel_position, BOTTOM);
		linearFlying = a.getBoolean(R.styleable.Panel_linearFlying, false);
		// peekValue lets a fraction be told apart from a float; when the attribute is absent,
		// weight stays 0 and applyWeight changes nothing.
		TypedValue weightValue = a.peekValue(R.styleable.Panel_weight);
		// For a fraction, getFraction(1, 1) turns "50%" into 0.5.
		if (weightValue != null) {
			// weight 可以写成小数(0.5)或百分数(50%)
			weight = weightValue.type == TypedValue.TYPE_FRACTION ? weightValue.getFraction(1, 1)
					: a.getFloat(R.styleable.Panel_weight, 0);
		}
		handleId = a.getResourceId(R.styleable.Panel_handle, 0);
		handleBtnId = a.getResourceId(R.styleable.Panel_handlebtn, 0);
		contentId = a.getResourceId(R.styleable.Panel_content, 0);
		openedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
		closedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
		a.recycle();
		// TOP and BOTTOM stack the children vertically so they line up along the slide direction.
		setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		// With no handlebtn id, the click listener goes on the whole handle.
		handleBtn = handleBtnId != 0 ? findViewById(handleBtnId) : handle;

		// 上/左面板：内容在前、把手在后；下/右面板：把手在前、内容在后
		removeView(handle);
		removeView(content);
		// Each child is removed and appended again, so the order no longer depends on the XML; any
		// other children stay ahead of both.
		if (position == TOP || position == LEFT) {
			addView(content);
			addView(handle);
		} else {
			addView(handle);
			addView(content);
		}

		// The panel starts closed, and the matching closed background is set right away.
		content.setVisibility(GONE);
		setHandleBackground(false);
		handleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
	}

	public void setOnPanelListener(OnPanelListener listener) {
		panelListener = listener;
	}

	/**
	 * 内容是否展开
	 */
	public boolean isOpen() {
		return content.getVisibility() == VISIBLE;
	}

	/**
	 * 展开或收起内容，动画进行中忽略
	 */
	public void setOpen(boolean open, boolean animate) {
		// Asking for the current state does nothing, so the listener is not called twice for one
		// state.
		if (animating || open == isOpen()) {
			return;
		}
		if (open) {
			// The weight is applied before the content is shown so the next layout uses the new
			// size; this needs the parent to be measured already.
			applyWeight();
			content.setVisibility(VISIBLE);
			if (animate) {
				// 等内容布局完成、知道大小后再从收起的位置滑出
				getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener removes itself so the slide starts only once, on the first
						// frame after layout.
						getViewTreeObserver().removeOnPreDrawListener(this);
						// The content size is read here, after layout, so the offset matches the
						// size it has now that it is shown.
						slide(getClosedOffset(), 0, true);
						return true;
					}
				});
			} else {
				finish(true);
			}
		} else {
			if (animate) {
				// The content stays visible while it slides out and is hidden in onAnimationEnd.
				slide(0, getClosedOffset(), false);
			} else {
				content.setVisibility(GONE);
				finish(false);
			}
		}
	}

	private boolean isVertical() {
		return position == TOP || position == BOTTOM;
	}

	/**
	 * 内容收起时面板要移动的距离：上/左为负，下/右为正
	 */
	private int getClosedOffset() {
		int size = isVertical() ? content.getHeight() : content.getWidth();
		// For example, a BOTTOM panel with 300 px of content gives +300, so it slides down by 300;
		// a TOP panel gives -300.
		return (position == TOP || position == LEFT) ? -size : size;
	}

	private void applyWeight() {
		if (weight > 0 && getParent() != null) {
			View parent = (View) getParent();
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			if (isVertical()) {
				// For example, a parent 800 px high with weight 0.5 gives content 400 px high.
				lp.height = (int) (parent.getHeight() * weight);
			} else {
				lp.width = (int) (parent.getWidth() * weight);
			}
			content.setLayoutParams(lp);
		}
	}

	private void slide(int from, int to, final boolean open) {
		// startAnimation is called on the Panel itself, so the handle moves together with the
		// content, by pixel deltas along one axis.
		TranslateAnimation animation = isVertical() ? new TranslateAnimation(0, 0, from, to)
				: new TranslateAnimation(from, to, 0, 0);
		animation.setDuration(duration);
		// 停在终点直到 onAnimationEnd 里改完可见性，避免收起时闪回一下
		animation.setFillAfter(true);
		animation.setInterpolator(linearFlying ? new LinearInterpolator() : new DecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the animation drops the transform that fill-after kept, so the panel
				// goes back to its laid-out position as the visibility changes.
				clearAnimation();
				if (!open) {
					content.setVisibility(GONE);
				}
				// The flag is cleared before finish, so a listener may call setOpen again from its
				// callback.
				animating = false;
				finish(open);
			}
		});
		animating = true;
		startAnimation(animation);
	}

	private void finish(boolean open) {
		setHandleBackground(open);
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setHandleBackground(boolean open) {
		// A null drawable leaves the button's current background unchanged.
		Drawable drawable = open ? openedHandle : closedHandle;
		if (drawable != null) {
			handleBtn.setBackgroundDrawable(drawable);
		}
	}

	public interface OnPanelListener {
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);
	}
}
