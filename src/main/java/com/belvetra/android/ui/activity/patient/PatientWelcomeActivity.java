/*
 * Runs a four-page swipe introduction with a row of page dots, and ends it from a button on the
 * last page. initView finds the pager and the four dot images and attaches the page listener.
 * initData then inflates the page layouts, wires the start button and gives the pager an adapter
 * over those fixed views. Selecting a page repaints the dots. Pressing the start button records
 * that the first run is over, opens PatientMainBottomActivity and closes this screen.
 */
package com.belvetra.android.ui.activity.patient;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PatientWelcomeActivity extends BaseActivity {

	private ViewPager mViewPager;

	private List<AdapterModel> adapterModelList;

	private int currIndex = 0;// 当前页卡编号
	private ImageView mPage1, mPage2, mPage3, mPage4;

	Button startBtn;

	@Override
	protected void initView() {
		layout = R.layout.activity_welcome;
		super.initView();

		adapterModelList = app.getAdapterModelList();

		mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		mPage4 = (ImageView) findViewById(R.id.page4);

	}

	@Override
	protected void initData() {
		super.initData();

		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.activity_welcome1, null);
		View view2 = mLi.inflate(R.layout.activity_welcome2, null);
		View view3 = mLi.inflate(R.layout.activity_welcome3, null);
		View view4 = mLi.inflate(R.layout.activity_welcome6, null);

		// The start button lives in the inflated last-page layout, not in the activity layout, so
		// it is looked up on view4; its clicks go to this activity and arrive in Click.
		startBtn = (Button) view4.findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);

		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		// The adapter hands out the four prebuilt views themselves as page keys; the list order is
		// the page order, so index 3 is the page with the start button.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			// 获取当前窗体界面数
			public int getCount() {
				return views.size();
			}

			@Override
			// 判断是否由对象生成界面
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Works by identity because instantiateItem returns the very view it added.
				return arg0 == arg1;
			}

			// Removing the same view object lets it be added again when the user swipes back to
			// that page.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};

		mViewPager.setAdapter(mPagerAdapter);

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Each case marks the selected dot and resets only its direct neighbours; for example,
			// moving from page 1 to page 2 shows the current image on mPage3 and the plain image
			// on mPage2 and mPage4.
			switch (arg0) {
			case 0:
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page_now));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page));
				break;
			case 1:
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page));
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page));
				break;
			case 2:
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page_now));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page));
				mPage4.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page));
				break;
			case 3:
				mPage4.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page_now));
				mPage3.setImageDrawable(getResources().getDrawable(
						R.drawable.welcome_page));
				break;
			}
			currIndex = arg0;
		}
	}

	@Override
	public void Click(View v) {
		super.Click(v);

		switch (v.getId()) {
		case R.id.startBtn:
			// The flag is cleared and the whole config saved before leaving, and finish() removes
			// this screen so that back does not return to the introduction.
			app.LocalConfig.setIsFirst(false);
			app.LocalConfigServices.setSetting(app.LocalConfig);

			intent = new Intent();

			intent.setClass(this, PatientMainBottomActivity.class);
			this.startActivity(intent);

			this.finish();
			break;
		default:
			break;
		}
	}
}
