/*
 * Hospital home screen: a ViewPager carousel above a list of hospital information entries. The
 * carousel shows slide images from locally stored articles, with one dot indicator per slide and a
 * title. initData reads both from local storage. If no slides are stored and no request has been
 * made yet, it calls init, which queues an article-list task, and refresh re-runs initData to
 * rebuild the screen. setViews rebuilds imagePageViews, imageCircleViews and parser, which the
 * pager adapter and page listener then read by page index. Tapping a slide opens the article
 * detail screen, and tapping a list entry opens DetailHospitalInfoActivity.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.common.util.parse.ArticleImagesParser;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.HospitalAdapter;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.SlideImageLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 医院
 */
public class HomePageHospitalActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * One page view per slide, indexed like list4SlideImg and the parser's url and title arrays.
	 */
	private ArrayList<View> imagePageViews = null;
	private ViewGroup main = null;
	private ViewPager viewPager = null;
	private ViewGroup imageCircleView = null;
	private ImageView[] imageCircleViews = null;
	private TextView tvSlideTitle = null;
	private Intent intent = null;
	private SlideImageLayout slideLayout = null;
	private ArticleImagesParser parser = null;
	ListView hospitalListView = null;
	private HospitalAdapter hospitalAdapter;
	private List<AdapterModel> list = new ArrayList<AdapterModel>();
	List<Article> list4SlideImg;
	/**
	 * Longer titles are cut: a 20-character title shows its first 13 characters plus "...", 16 in
	 * all.
	 */
	int titleLength = 13;
	/**
	 * Set by init, so initData asks the network at most once even when refresh finds no slides
	 * again.
	 */
	boolean isGetData = false;

	@Override
	protected void initView() {
		super.initView();

		imagePageViews = new ArrayList<View>();
		// Kept in main so setViews can later find the dot container inside this layout.
		main = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_homepage_hospital, null);
		setContentView(main);
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page1);
		viewPager.setBackgroundResource(R.drawable.default_image);
		tvSlideTitle = (TextView) main.findViewById(R.id.tvSlideTitle1);
		viewPager.setAdapter(new SlideImageAdapter());
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());

		hospitalListView = (ListView) this.findViewById(R.id.hospital_list);
	}

	@Override
	protected void initData() {
		super.initData();

		// 获取本地图片数据
		Article imagesArticle = new Article();
		// The query article carries "true" in its image URL field and the image column id from
		// server config, sorted by ReleaseDate. It reads page 1 with ImageNum items.
		imagesArticle.setImageUrl(String.valueOf(true));
		imagesArticle.setColumnId(app.ServerConfig.getImageColumnIds(1));
		imagesArticle.setSqlOrder("ReleaseDate");
		list4SlideImg = app.articleServices.GetLocalList(imagesArticle,
				Integer.valueOf(1), app.ServerConfig.ImageNum).list;
		if (list4SlideImg.size() > 0) {
			setViews();
		}

		// The list is replaced by the service result; onItemClick indexes into this same list.
		list = app.hospitalServices.GetHospitalInfo(hid);
		// With no entries, the list view gets neither an adapter nor a click listener.
		if (list.size() > 0) {
			hospitalAdapter = new HospitalAdapter(getApplicationContext(),
					list, hospitalListView);
			hospitalListView.setAdapter(hospitalAdapter);
			hospitalListView.setOnItemClickListener(this);
		}

		// 请求网络
		if (list4SlideImg.size() == 0 && !isGetData) {
			init();
		}
	}

	private void setViews() {
		int i, length;
		// The parser supplies slideImageUrls and slideTitles, read at the same index as
		// list4SlideImg.
		parser = new ArticleImagesParser(this, list4SlideImg);
		length = list4SlideImg.size();
		imageCircleViews = new ImageView[length];
		imageCircleView = (ViewGroup) main
				.findViewById(R.id.layout_circle_images1);
		slideLayout = new SlideImageLayout(this);
		slideLayout.setCircleImageLayout(length);
		// Old dots and pages are dropped first, so a rebuild after refresh does not duplicate
		// them.
		imageCircleView.removeAllViews();
		imagePageViews.clear();

		for (i = 0; i < length; i++) {
			// A blank URL gets a default-image page. The pager background ends up set by whichever
			// slide is processed last.
			if (Tools.IsNullOrWhiteSpace(parser.slideImageUrls[i])) {
				viewPager.setBackgroundResource(R.drawable.default_image);
				imagePageViews.add(slideLayout
						.getSlideImageLayout(R.drawable.default_image));
			} else {
				viewPager.setBackgroundDrawable(null);
				imagePageViews
						.add(slideLayout.getSlideImageLayout(
								Uri.parse(parser.slideImageUrls[i]), i));
			}

			// 动态添加小圆点图片
			imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
			imageCircleView.addView(slideLayout.getLinearLayout(
					imageCircleViews[i], 8, 8));

			// 给每个image绑定一些值
			imagePageViews
					.get(i)
					.setTag(app.articleServices
							.getAdapterModel(list4SlideImg.get(i)));
			imagePageViews.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					intent = new Intent(HomePageHospitalActivity.this,
							DetailArticleActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("AdapterModel",
							(AdapterModel) v.getTag());
					bundle.putInt("ModuleType",
							EnumClass.EnumModuleType.Article.value());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

		// Called after the pages are rebuilt, so the pager sees the new page count.
		viewPager.getAdapter().notifyDataSetChanged();

		if (length > 0) {
			// The first slide's title is shown at once; onPageSelected updates it on later swipes.
			String title = parser.slideTitles[0];
			if (title.length() > titleLength)
				title = title.substring(0, titleLength) + "...";
			tvSlideTitle.setText(title);
			tvSlideTitle.setText(title);
		} else
			tvSlideTitle.setText(R.string.title1);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		intent = new Intent(HomePageHospitalActivity.this,
				DetailHospitalInfoActivity.class);
		Bundle bundle = new Bundle();
		// arg2 is the tapped position, used both to pick the model and, as a string, for FROM.
		bundle.putSerializable("AdapterModel", list.get(arg2));
		bundle.putInt("ModuleType", EnumClass.EnumModuleType.Hospital.value());
		bundle.putString("FROM", arg2 + "");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 从网络获取最新数据
	 */
	@Override
	public void init() {
		super.init();

		isGetData = true;
		// Three parameters ask for image articles of the configured image column, limited to
		// ImageNum items.
		paras.add(new BasicNameValuePair("isImage", String.valueOf(true)));
		paras.add(new BasicNameValuePair("columnId", app.ServerConfig
				.getImageColumnIds(1) + ""));
		paras.add(new BasicNameValuePair("count", app.ServerConfig.ImageNum
				+ ""));
		Task task = new Task(Task.TASK_ARTICLE_LIST,
				Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// Reloads from local storage; since isGetData is now true, an empty result does not
		// trigger another request.
		initData();
	}

	/**
	 * 广告轮播适配器
	 */
	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows imagePageViews, so setViews must call notifyDataSetChanged
			// after changing it.
			return imagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The pages are the views themselves, so a page matches only by identity.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(imagePageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imagePageViews.get(arg1));

			return imagePageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/**
	 * 广告轮播监听器
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The title uses the same 13-character cut as setViews.
			slideLayout.setPageIndex(arg0);
			String title = parser.slideTitles[arg0];
			if (title.length() > titleLength)
				title = title.substring(0, titleLength) + "...";
			tvSlideTitle.setText(title);

			// 设置图片滚动时的效果
			for (int i = 0; i < imageCircleViews.length; i++) {
				// The selected dot is set on every pass, and every other index is reset to the
				// plain dot.
				imageCircleViews[arg0]
						.setBackgroundResource(R.drawable.homepage_new_dot_selected);
				if (arg0 != i) {
					imageCircleViews[i]
							.setBackgroundResource(R.drawable.homepage_new_dot_none);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so this activity handles no
		// key presses itself.
		return false;
	}
}
