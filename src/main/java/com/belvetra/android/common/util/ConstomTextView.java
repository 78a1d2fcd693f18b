/*
 * Builds a vertical list of child views from a list of typed entries. Entries marked as images
 * become fixed-size placeholders whose pictures are downloaded on a background thread, and all
 * other entries become TextViews that show the value parsed as HTML. Styled attributes read in the
 * two-argument constructor supply the image size, text size and text colour. Each download thread
 * hands its ImageView and decoded drawable to a Handler, which resizes and fills the view, so view
 * updates run on the thread that constructed this view.
 */
package com.belvetra.android.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ConstomTextView extends LinearLayout {

	private Context mContext;
	private TypedArray mTypedArray;

	private LinearLayout.LayoutParams params;

	public ConstomTextView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets mContext and mTypedArray, which setText reads.
	 */
	public ConstomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.constomTextView);
	}

	/**
	 * Views are appended, not replaced, so calling this twice stacks both lists; each map needs a
	 * "type" key, and its "value" holds either the image URL or the HTML text.
	 */
	public void setText(ArrayList<HashMap<String, String>> arrayList) {
		for (HashMap<String, String> hashMap : arrayList) {
			if (hashMap.get("type").equals("image")) {
				// Styleable indices 0 and 1 give the placeholder size in pixels, defaulting to 100
				// each.
				int imagewidth = mTypedArray.getDimensionPixelOffset(0, 100);
				int imageheight = mTypedArray.getDimensionPixelOffset(1, 100);
				ImageView imageView = new ImageView(mContext);
				params = new LinearLayout.LayoutParams(imagewidth, imageheight);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				imageView.setLayoutParams(params);
				imageView.setImageResource(R.drawable.listitem_default_avatar);
				this.addView(imageView);
				new DownloadPicThread(imageView, hashMap.get("value")).start();
			} else {
				float textSize = mTypedArray.getDimension(3, 16);
				int textColor = mTypedArray.getColor(2, Color.BLUE);
				TextView textView = new TextView(mContext);
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				textView.setText(Html.fromHtml(hashMap.get("value")));
				textView.setTextSize(textSize);
				textView.setTextColor(textColor);
				this.addView(textView);
			}
		}
	}

	private class DownloadPicThread extends Thread {
		private ImageView imageView;
		private String mUrl;

		public DownloadPicThread(ImageView imageView, String mUrl) {
			this.imageView = imageView;
			this.mUrl = mUrl;
		}

		@Override
		public void run() {
			Drawable drawable = null;
			int newImgWidth = 0;
			int newImgHeight = 0;
			try {
				drawable = Drawable.createFromStream(
						new URL(this.mUrl).openStream(), "image");
				// The picture is shown at a third of its intrinsic size, for example 300×240
				// becomes 100×80.
				newImgWidth = drawable.getIntrinsicWidth() / 3;
				newImgHeight = drawable.getIntrinsicHeight() / 3;
			} catch (Exception e) {
				e.printStackTrace();
			}
			SystemClock.sleep(2000);
			// The message is sent even when loading failed, in which case the drawable is null and
			// both sizes stay 0.
			Message msg = handler.obtainMessage();
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("imageView", imageView);
			hashMap.put("drawable", drawable);
			msg.obj = hashMap;
			msg.arg1 = newImgWidth;
			msg.arg2 = newImgHeight;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so messages are handled on the looper of
	 * the thread that built this view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
			ImageView imageView = (ImageView) hashMap.get("imageView");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					msg.arg1, msg.arg2);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			imageView.setLayoutParams(params);
			Drawable drawable = (Drawable) hashMap.get("drawable");
			imageView.setImageDrawable(drawable);
		};
	};
}
