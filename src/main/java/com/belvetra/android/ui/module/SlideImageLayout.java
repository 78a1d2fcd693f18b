/*
 * SlideImageLayout builds each carousel page as a stretched ImageView and each dot as an
 * ImageView. It keeps the dots in an array sized by setCircleImageLayout so that setPageIndex can
 * restyle them later. setCircleImageLayout must be called first, with a size larger than any index
 * later passed to getCircleImageLayout.
 */
package com.belvetra.android.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * 首页图片轮播的视图工厂：生成每一页的图片和下方的小圆点。
 * 用法：先 setCircleImageLayout(页数)，再逐页取 getSlideImageLayout(...) 与 getCircleImageLayout(i)，
 * 圆点用 getLinearLayout(...) 包一层后加入圆点布局；翻页时调用 setPageIndex。
 */
public class SlideImageLayout {

	private Context context;
	private AQuery aQuery;
	/**
	 * Decoded once, on the first network page, and shared by every network page after it.
	 */
	private Bitmap defaultBitmap = null; // 网络图片加载完成前显示的默认图片
	private ImageView[] circleImageViews = null; // 小圆点
	private int pageIndex = 0; // 当前显示的页

	public SlideImageLayout(Context context) {
		this.context = context;
		this.aQuery = new AQuery(context);
	}

	/**
	 * 按页数准备小圆点
	 */
	public void setCircleImageLayout(int size) {
		circleImageViews = new ImageView[size];
	}

	/**
	 * 用本地图片资源生成一页
	 */
	public View getSlideImageLayout(int resId) {
		ImageView imageView = newSlideImageView();
		imageView.setImageResource(resId);
		return imageView;
	}

	/**
	 * 用网络图片生成一页，加载中和失败时显示默认图片
	 * 
	 * @param index
	 *            该页在轮播中的位置
	 */
	public View getSlideImageLayout(Uri uri, int index) {
		ImageView imageView = newSlideImageView();
		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);
		}
		// The AQuery arguments are memory cache, file cache, target width 0 (no downsampling), a
		// fallback resource, a preset bitmap shown while loading, and a fade-in.
		aQuery.id(imageView).image(uri.toString(), true, true, 0, R.drawable.default_image,
				defaultBitmap, AQuery.FADE_IN);
		return imageView;
	}

	private ImageView newSlideImageView() {
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches the image to fill the page and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	/**
	 * 第 index 页的小圆点，当前页为选中样式
	 */
	public ImageView getCircleImageLayout(int index) {
		ImageView imageView = new ImageView(context);
		// The current pageIndex is used here, so dots made after a setPageIndex call start with
		// the right one selected.
		imageView.setBackgroundResource(index == pageIndex ? R.drawable.homepage_new_dot_selected
				: R.drawable.homepage_new_dot_none);
		// The dot is stored for setPageIndex; a second call with the same index replaces the
		// stored view.
		circleImageViews[index] = imageView;
		return imageView;
	}

	/**
	 * 把小圆点包进一个 LinearLayout，width/height 为圆点大小（dp），四周留出间距
	 */
	public View getLinearLayout(View view, int width, int height) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout linerLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (width * density + 0.5f), (int) (height * density + 0.5f));
		int margin = (int) (3 * density + 0.5f);
		params.setMargins(margin, margin, margin, margin);
		linerLayout.addView(view, params);
		return linerLayout;
	}

	/**
	 * 记录当前页，并把对应的小圆点设为选中
	 */
	public void setPageIndex(int index) {
		pageIndex = index;
		// Before setCircleImageLayout only the index is recorded; slots whose dot has not been
		// made yet are skipped.
		if (circleImageViews != null) {
			for (int i = 0; i < circleImageViews.length; i++) {
				if (circleImageViews[i] != null) {
					circleImageViews[i].setBackgroundResource(i == index ? R.drawable.homepage_new_dot_selected
							: R.drawable.homepage_new_dot_none);
				}
			}
		}
	}
}
