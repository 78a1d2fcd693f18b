/*
 * Runs a four-page swipeable intro whose last page holds the start button. initView binds the
 * pager and the dot indicators. initData inflates the page views and hands them to a PagerAdapter,
 * and the page listener moves the highlight between indicators as the user swipes. Pressing start
 * clears the first-run flag in the local config and saves it. It then opens one of two main
 * screens depending on app.IsBaiEApp and finishes, so back does not return here.
 */
package com.belvetra.android.ui.activity.doctor;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;

import java.util.ArrayList;

public class DoctorWelcomeActivity extends BaseActivity {
	
	private ViewPager mViewPager;
	
	private ImageView mPage1 ;
	private ImageView mPage2 ;
	private ImageView mPage3 ;
	private ImageView mPage4 ;
	private ImageView mPage5 ;
	Button startBtn ;
	/**
	 * Position last passed to onPageSelected; it starts at 0 to match the first page shown.
	 */
	private int currIndex = 0;

	@Override
	protected void initView() {
		// The layout is assigned before super.initView() is called, so the base implementation
		// runs with it already set; the view lookups below come after that call.
		layout = R.layout.activity_welcome ;
		super.initView();
		
		mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager) ;
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPage1 = (ImageView) findViewById(R.id.page1) ;
		mPage2 = (ImageView) findViewById(R.id.page2) ;
		mPage3 = (ImageView) findViewById(R.id.page3) ;
		mPage4 = (ImageView) findViewById(R.id.page4) ;
	}

	@Override
	protected void initData() {
		super.initData();
		
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.activity_welcome1, null);
		View view2 = mLi.inflate(R.layout.activity_welcome2, null);
		View view3 = mLi.inflate(R.layout.activity_welcome3, null);
		View view4 = mLi.inflate(R.layout.activity_welcome6, null);
		
		// The button lives in the fourth inflated page (activity_welcome6), so it is looked up on
		// view4 rather than on the activity; its clicks are routed to this activity and handled in
		// Click.
		startBtn = (Button)view4.findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);
		
		//将要分页显示的View装入数组中
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		
		// The four views are built once and reused: instantiateItem attaches the prebuilt view for
		// a position and returns that view as the page key, isViewFromObject matches by identity,
		// and destroyItem detaches the same view again.
		PagerAdapter mPagerAdapter = new PagerAdapter(){

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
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
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only the selected indicator and its neighbours are touched; for example, swiping
			// from page 1 to page 2 marks mPage3 as current and resets mPage2 and mPage4.
			// Positions outside 0..3 change nothing.
			switch (position) {
			case 0:
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page_now)) ;
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page)) ;
				break;
			case 1:
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page_now)) ;
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page)) ;
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page)) ;
				break;
			case 2:
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page_now)) ;
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page)) ;
				mPage4.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page)) ;
				break;
			case 3:
				mPage4.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page_now)) ;
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.welcome_page)) ;
				break;
			default:
				break;
			}
			
			currIndex = position;
		}
		
		
		
	}

	@Override
	public void Click(View view) {
		super.Click(view);
		
		switch(view.getId()){
		
		case R.id.startBtn:
			
			// The first-run flag is cleared and saved before leaving, so the stored setting
			// records that the intro was completed.
			app.LocalConfig.setIsFirst(false);
			app.LocalConfigServices.setSetting(app.LocalConfig);
			intent = new Intent();
			if(app.IsBaiEApp){
				intent.setClass(DoctorWelcomeActivity.this, DoctorMainActivity.class);
			}else{
				intent.setClass(DoctorWelcomeActivity.this, DoctorMainBottomActivity.class);
			}
			startActivity(intent);
			finish();
			
			break ;
			
		}
		
	}
	
	

}
