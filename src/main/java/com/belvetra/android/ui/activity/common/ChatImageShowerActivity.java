/*
 * Shows a chat image, taken from the imageUrl extra, and closes on any touch.
 */
package com.belvetra.android.ui.activity.common;

import android.content.Intent;
import android.view.MotionEvent;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;

/**
 *聊天图片查看，点击任意处关闭
 */
@SuppressWarnings("unchecked")
public class ChatImageShowerActivity  extends BaseActivity{
	
	private String imageUrl;
	
	@Override
	protected void Create() {
		layout = R.layout.activity_chatimageshower;
		super.Create();
		
		Intent intent = getIntent();
		if (intent != null) {
			imageUrl = intent.getStringExtra("imageUrl");
		}
		
		// Memory cache is on and file cache is off. The progress view shows while loading, the
		// fail icon shows on error, and Float.MAX_VALUE keeps the aspect ratio.
		aQuery.id(R.id.chat_iv).progress(R.id.progress).image(imageUrl, true, false, 0, R.drawable.image_download_fail_icon, null, 0, Float.MAX_VALUE);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
