/*
 * Screenshots the root view and splits the image at the clicked view. A full-window PopupWindow
 * holds a FrameLayout with folderView underneath and the two image halves on top. One half slides
 * away by folderView's measured height to reveal it. A tap on either half runs closeFolderView,
 * which slides the piece back and dismisses. onDismiss then detaches folderView and clears the
 * popup field.
 */
package com.belvetra.android.ui.module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * 打开文件夹效果：把当前界面截图，从点击的按钮处一分为二，
 * 一半滑开后露出 folderView（如 footview 里的更多操作按钮）。点击截图部分或返回键收起。
 * 单例，getInstance 时记下当前的 Activity。
 */
public class OpenFolder {

	/**
	 * Used for both the opening slide and the closing slide.
	 */
	private static final int DURATION = 300; // 滑开/收起的时长(毫秒)
	/**
	 * One shared instance, so only one folder popup is tracked at a time.
	 */
	private static OpenFolder instance = null;

	/**
	 * Held weakly so the singleton does not keep a finished activity alive.
	 */
	private WeakReference<Activity> activityRef;
	private PopupWindow popupWindow = null;

	private OpenFolder() {
	}

	public static OpenFolder getInstance(Activity activity) {
		if (instance == null) {
			instance = new OpenFolder();
		}
		// Every call replaces the stored activity, so the popup is built for the caller of the
		// latest getInstance.
		instance.activityRef = new WeakReference<Activity>(activity);
		return instance;
	}

	/**
	 * 打开文件夹
	 * 
	 * @param clickView
	 *            点击的按钮，界面从它的下边（gravity 为 Gravity.TOP 时从上边）分开
	 * @param rootView
	 *            整个界面，一般是 getWindow().getDecorView()
	 * @param folderView
	 *            分开后露出的视图
	 * @param gravity
	 *            Gravity.BOTTOM：下半部分向下滑开，folderView 在按钮下方；Gravity.TOP：上半部分向上滑开，folderView 在按钮上方
	 * @param animate
	 *            非 0 时带滑动动画，0 时直接打开
	 */
	public void openFolderView(View clickView, View rootView, final View folderView, int gravity,
			final int animate) {
		Activity activity = activityRef.get();
		// An already open folder is closed first, without animation.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		int width = rootView.getWidth();
		int height = rootView.getHeight();
		// A root view with zero width or height makes createBitmap throw IllegalArgumentException,
		// so this must run after layout.
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		rootView.draw(new Canvas(screen));

		int[] location = new int[2];
		clickView.getLocationInWindow(location);
		final boolean openUp = gravity == Gravity.TOP;
		// For a button at window y 400 with height 100, the split is at 500 when opening downward
		// and at 400 when opening upward.
		int splitY = openUp ? location[1] : location[1] + clickView.getHeight();

		// folderView 可能还挂在上一次打开时的布局里
		if (folderView.getParent() != null) {
			((ViewGroup) folderView.getParent()).removeView(folderView);
		}
		// Measured at the full width and at most the root height, so folderHeight never exceeds
		// the screen.
		folderView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		int folderHeight = folderView.getMeasuredHeight();

		final FrameLayout layer = new FrameLayout(activity);
		FrameLayout.LayoutParams folderParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// When opening up, the folder ends at the split line. With splitY 400 and folderHeight
		// 300, it starts at 100.
		folderParams.topMargin = openUp ? splitY - folderHeight : splitY;
		layer.addView(folderView, folderParams);

		// 截图的上下两半盖在 folderView 上面
		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFolderView(animate);
			}
		};
		// The halves are added after folderView, so the FrameLayout draws them over it until one
		// slides away.
		ImageView upper = addPiece(activity, layer, screen, 0, splitY, closeListener);
		ImageView lower = addPiece(activity, layer, screen, splitY, height - splitY, closeListener);
		// The moving half is null if the split lies on the very top or bottom edge.
		ImageView moving = openUp ? upper : lower;
		int distance = openUp ? -folderHeight : folderHeight;

		// The popup is focusable, so it takes key events while open.
		popupWindow = new PopupWindow(layer, width, height, true);
		// Setting a background lets the popup handle the back key and dismiss itself.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setClippingEnabled(false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Detaching folderView lets the next open add it to a new layer. Clearing the
				// field makes closeFolderView do nothing afterwards.
				layer.removeView(folderView);
				popupWindow = null;
			}
		});
		popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, 0, 0);

		if (moving != null) {
			if (animate != 0) {
				moving.animate().translationY(distance).setDuration(DURATION);
			} else {
				moving.setTranslationY(distance);
			}
		}
	}

	/**
	 * 截取 screen 中 top 开始、高 height 的一段放在 layer 的相同位置，高度为 0 时不加
	 */
	private ImageView addPiece(Activity activity, FrameLayout layer, Bitmap screen, int top,
			int height, View.OnClickListener listener) {
		// A zero-height slice would make createBitmap throw, so nothing is added.
		if (height <= 0) {
			return null;
		}
		ImageView piece = new ImageView(activity);
		piece.setImageBitmap(Bitmap.createBitmap(screen, 0, top, screen.getWidth(), height));
		piece.setOnClickListener(listener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.topMargin = top;
		layer.addView(piece, params);
		return piece;
	}

	/**
	 * 合上文件夹：滑开的部分滑回原处后关闭
	 */
	private void closeFolderView(int animate) {
		// Kept in a local so the end action still dismisses this window even after onDismiss sets
		// the field to null.
		final PopupWindow window = popupWindow;
		if (window == null) {
			return;
		}
		if (animate == 0) {
			window.dismiss();
			return;
		}
		ViewGroup layer = (ViewGroup) window.getContentView();
		for (int i = 0; i < layer.getChildCount(); i++) {
			View child = layer.getChildAt(i);
			// Only the slid half has a non-zero translation. Once it is found, the dismiss waits
			// for its slide back to finish.
			if (child.getTranslationY() != 0) {
				child.animate().translationY(0).setDuration(DURATION).withEndAction(new Runnable() {
					@Override
					public void run() {
						window.dismiss();
					}
				});
				return;
			}
		}
		// Nothing had moved, for example when that half was never created, so the window closes at
		// once.
		window.dismiss();
	}
}
