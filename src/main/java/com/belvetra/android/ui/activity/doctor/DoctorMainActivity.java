/*
 * Builds the doctor's home screen: a ViewPager carousel of article images from the local article
 * table for the inside column, plus tiles whose text and badge come from locally stored counts.
 * Each resume calls setViews, which rebuilds the carousel pages, the dots and the follow-up and
 * followers tiles. If there are no carousel articles on the first pass, init queues an
 * article-list task; when refresh receives that task it runs setViews again and queues a version
 * check. checkNewNotice updates the new-followers line and the message badge, while tile clicks
 * open other screens or show a dialog.
 */
package com.belvetra.android.ui.activity.doctor;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.common.util.DialogFactory;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.common.util.Utils;
import com.belvetra.android.common.util.parse.ArticleImagesParser;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.doctor.application.notice.DoctorApplicationNoticeListActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailArticleActivity;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.BadgeView;
import com.belvetra.android.ui.module.SlideImageLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 类 名 称：DoctorMainActivity
 * 类 描 述：医生的主界面
 */
@IsLogin
@IsShowExitAlert
public class DoctorMainActivity extends BaseActivity {
	private LinearLayout doctor_main_container_ll;
	private RelativeLayout doctor_main_patient_rl;//患者管理
	private ImageView doctor_main_message_icon_iv;//消息提示
	/**
	 * Badge drawn over the message icon; checkNewNotice sets its number from the count of new
	 * articles in the inside column.
	 */
	protected BadgeView badgeMessage;//消息圆圈
	private RelativeLayout doctor_main_focus_rl;//关注患者
	private RelativeLayout doctor_main_message_rl;//患者消息
	private RelativeLayout doctor_main_statistics_rl;//数据统计
	private RelativeLayout doctor_main_followup_rl;//随访计划
	private RelativeLayout doctor_main_announcement_rl;//机构公告
	private TextView doctor_main_followup_tv1;
	private TextView doctor_main_focus_tv1;//新关注患者数
	private TextView doctor_main_focus_tv2;//关注我的患者总数
	private String doctor_main_followup_str = "";//随访计划
	private String doctor_main_focus_str1 = "";//新关注的患者数
	private String doctor_main_focus_str2 = "";//关注我的患者数
	/**
	 * setViews reads this to choose between the count label and the empty label; it starts at 0,
	 * which selects the empty label.
	 */
	private int doctor_main_followup_num = 0;//随访计划患者总数
	private int doctor_main_focus_num2 = 0;//关注我的患者总数
	/**
	 * Rebuilt on each setViews call; its image-url flag and column id act as the filter for the
	 * local article lookup.
	 */
	private Article searchArticle;
	
	//轮播图相关布局
	List<Article> list4SlideImg = new ArrayList<Article>();
	private ArticleImagesParser parser = null;
	private ViewPager viewPager = null;
	private int pageIndex = 0;//记录当前页码
	private ViewGroup imageCircleView = null;	
	/**
	 * One dot per carousel article, indexed like list4SlideImg; onPageSelected uses these indices
	 * to highlight the current page.
	 */
	private ImageView[] imageCircleViews = null;	
	private TextView tvSlideTitle = null;
	private SlideImageLayout slideLayout = null;
	/**
	 * Pages served by SlideImageAdapter; setViews clears and refills it, so its size is always the
	 * adapter's page count.
	 */
	private ArrayList<View> imagePageViews = new ArrayList<View>();	
	/**
	 * Titles longer than this are cut to their first 13 characters plus "...", so a 20-character
	 * title is shown as 16 characters.
	 */
	int titleLength = 13;//滑动区域原始标题截取长度	
	/**
	 * Cleared when the first article-list result arrives, so an empty local table triggers init
	 * only until then and never again afterwards.
	 */
	private boolean isFirst = true;//是否是第一次进入当前页面
	
	@Override
	protected void ResumeAfter() {
		super.ResumeAfter();	
		setViews();
		// The service is started when it is not running yet, as when a logged-in user starts the app.
		if (!Utils.isServiceRunning(this, "com.belvetra.android.core.TaskServiceManager"))
			startService(new Intent(this, TaskServiceManager.class));
	}
	
	@Override
	protected void initView() {
		layout = R.layout.activity_doctor_main;
		super.initView();
		
		// The adapter is attached while imagePageViews is still empty; setViews fills the list
		// later and notifies the adapter.
		viewPager = (ViewPager) findViewById(R.id.image_slide_page);
		viewPager.setBackgroundResource(R.drawable.default_image);
		tvSlideTitle = (TextView) findViewById(R.id.tvSlideTitle);
		viewPager.setAdapter(new SlideImageAdapter());// 设置填充ViewPager页面的适配器
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());// 设置一个监听器，当ViewPager中的页面改变时调用	
		doctor_main_container_ll = (LinearLayout) findViewById(R.id.doctor_main_container_ll);
		doctor_main_message_icon_iv = (ImageView) findViewById(R.id.doctor_main_message_icon_iv);
		// The badge is anchored to the message icon, so badgeMessage must be created after that
		// view is found.
		badgeMessage = new BadgeView(DoctorMainActivity.this,doctor_main_message_icon_iv);
		doctor_main_patient_rl = (RelativeLayout) findViewById(R.id.doctor_main_patient_rl);
		doctor_main_focus_rl = (RelativeLayout) findViewById(R.id.doctor_main_focus_rl);//关注患者RelativeLayout
		doctor_main_focus_tv1 = (TextView) findViewById(R.id.doctor_main_focus_tv1);//新关注患者数TextView
		doctor_main_focus_tv2 = (TextView) findViewById(R.id.doctor_main_focus_tv2);//关注我的患者总数TextView
		doctor_main_message_rl = (RelativeLayout) findViewById(R.id.doctor_main_message_rl);//患者消息RelativeLayout
		doctor_main_statistics_rl = (RelativeLayout) findViewById(R.id.doctor_main_statistics_rl);//数据统计RelativeLayout
		doctor_main_followup_rl = (RelativeLayout) findViewById(R.id.doctor_main_followup_rl);//随访计划RelativeLayout
		doctor_main_followup_tv1 = (TextView) findViewById(R.id.doctor_main_followup_tv1);//随访计划TextView
		doctor_main_announcement_rl = (RelativeLayout) findViewById(R.id.doctor_main_announcement_rl);//机构公告RelativeLayout
		// All six tiles share this activity as their listener; Click below tells them apart by
		// view id.
		doctor_main_patient_rl.setOnClickListener(this);
		doctor_main_focus_rl.setOnClickListener(this);
		doctor_main_message_rl.setOnClickListener(this);
		doctor_main_statistics_rl.setOnClickListener(this);
		doctor_main_followup_rl.setOnClickListener(this);
		doctor_main_announcement_rl.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		
	}
	
	/**
	 * Loads page 1 of local articles for the inside column, up to ServerConfig.ImageNum of them,
	 * then rebuilds the carousel and the two count tiles.
	 */
	private void setViews() {
		searchArticle = new Article();
		searchArticle.setImageUrl(String.valueOf(true));
		searchArticle.setColumnId(app.ServerConfig.getInSideColumnId());
		list4SlideImg = app.articleServices.GetLocalList(searchArticle,
				Integer.valueOf(1), app.ServerConfig.ImageNum).list;
		// The parser yields slideImageUrls and slideTitles in the same order as list4SlideImg,
		// which the loop relies on.
		if (list4SlideImg.size() > 0) {
			parser = new ArticleImagesParser(DoctorMainActivity.this, list4SlideImg);
			
			int length = list4SlideImg.size();	
			imageCircleViews = new ImageView[length];
			imageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);// 热点（小圆点）
			slideLayout = new SlideImageLayout(DoctorMainActivity.this);
			slideLayout.setCircleImageLayout(length);
			// Old dots and pages are removed first; without this, each resume would append a
			// second set of dots and pages.
			imageCircleView.removeAllViews();
			imagePageViews.clear();
			for (int i = 0; i < length; i++) {
				// A blank URL gives a default-image page; otherwise the page loads the URL. The
				// pager background is left as set by the last article in the loop.
				if (Tools.IsNullOrWhiteSpace(parser.slideImageUrls[i])) {
					viewPager.setBackgroundResource(R.drawable.default_image);
					imagePageViews.add(slideLayout.getSlideImageLayout(R.drawable.default_image));
				} else {
					viewPager.setBackgroundDrawable(null);
					imagePageViews.add(slideLayout.getSlideImageLayout(
							Uri.parse(parser.slideImageUrls[i]), i));
				}

				// Dot i is wrapped in an 8 by 8 layout before being added to the dot row.
				imageCircleViews[i] = slideLayout.getCircleImageLayout(i);
				// 将圆点添加到布局中
				imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 8, 8));

				// The tag carries article i's adapter model, so the shared click listener reads it
				// back from the view instead of capturing an index.
				imagePageViews.get(i).setTag(app.articleServices.getAdapterModel(list4SlideImg.get(i)));
				imagePageViews.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(DoctorMainActivity.this,
								DetailArticleActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("AdapterModel", (AdapterModel) v.getTag());
						bundle.putInt(
								"ModuleType",EnumClass.EnumModuleType.Article.value());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
			// Because getItemPosition returns POSITION_NONE, this notify makes the pager drop and
			// re-add every page from the new list.
			viewPager.getAdapter().notifyDataSetChanged();
			// 默认进来第一张图片的标题
			if (length > 0) {
				// The first title is set here, because onPageSelected runs only when the page
				// changes, not for the page shown first.
				String title = parser.slideTitles[0];
				// 截取题目长度
				if (title.length() > titleLength)
					title = title.substring(0, titleLength) + "...";
				tvSlideTitle.setText(title);
			}			
		} else if (isFirst)
			init();// 如果表中没有数据。执行服务，之后再次执行到本方法。数据获取是线程，要稍等一会。
		
		// The count follows two spaces, and only the last character of the text is red bold
		// italic, so for 12 plans only the "2" is styled.
		if (Tools.IsGreaterThanZero(doctor_main_followup_num)) {
			doctor_main_followup_tv1.setFocusable(true);
			doctor_main_followup_str = "\u5f53\u524d\u6b63\u5728\u6267\u884c\u7684\u968f\u8bbf\u8ba1\u5212\u6570  " + doctor_main_followup_num;
			SpannableStringBuilder doctor_main_followup_ssb = new SpannableStringBuilder(doctor_main_followup_str);	  
			ForegroundColorSpan doctor_main_followup_span = new ForegroundColorSpan(Color.RED);//红色
			StyleSpan doctor_main_followup_style = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC); //粗斜体
			doctor_main_followup_ssb.setSpan(doctor_main_followup_span, doctor_main_followup_ssb.length() - 1,  
					doctor_main_followup_ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			doctor_main_followup_ssb.setSpan(doctor_main_followup_style, doctor_main_followup_ssb.length() - 1,
					doctor_main_followup_ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			doctor_main_followup_tv1.setText(doctor_main_followup_ssb);	
		} else {
			doctor_main_followup_tv1.setFocusable(false);
			doctor_main_followup_tv1.setText("\u6682\u65e0\u968f\u8bbf\u8ba1\u5212");
		}		
		// Same layout as the follow-up tile, using the size of the locally stored followers list;
		// for 7 patients the "7" is styled.
		List<AdapterModel> attentionMyList = app.mutualAttentionServices.getLocalAttentionMy()//本地关注我的患者列表
				.getAdapterModelList();							
		if (Tools.IsGreaterThanZero(attentionMyList.size())) {
			doctor_main_focus_tv2.setFocusable(true);
			doctor_main_focus_str2 = "\u5173\u6ce8\u6211\u7684\u60a3\u8005\u603b\u6570  " + attentionMyList.size();
			SpannableStringBuilder doctor_main_focus_ssb = new SpannableStringBuilder(doctor_main_focus_str2);	  
			ForegroundColorSpan doctor_main_followup_span = new ForegroundColorSpan(Color.RED);//红色
			StyleSpan doctor_main_followup_style = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC); //粗斜体
			doctor_main_focus_ssb.setSpan(doctor_main_followup_span, doctor_main_focus_ssb.length() - 1,  
					doctor_main_focus_ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			doctor_main_focus_ssb.setSpan(doctor_main_followup_style, doctor_main_focus_ssb.length() - 1,
					doctor_main_focus_ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			doctor_main_focus_tv2.setText(doctor_main_focus_ssb);	
		} else {
			doctor_main_focus_tv2.setFocusable(false);
			doctor_main_focus_tv2.setText("\u6682\u65e0\u5173\u6ce8\u60a8\u7684\u60a3\u8005");
		}			
	}
	
	@Override
	public void init() {
		super.init();
		paras.add(new BasicNameValuePair("columnId", "" + app.ServerConfig
				.getInSideColumnId()));
		Task task = new Task(Task.TASK_ARTICLE_LIST, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}
	
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		Task task = (Task) param[1];
		switch (task.getTaskID()) {
		case Task.TASK_ARTICLE_LIST:
			// isFirst is cleared before setViews, so an empty result does not call init again and
			// start another fetch.
			isFirst = false;
			setViews();			
			// The version check reuses paras, which still holds the column id added by init.
			task = new Task(Task.TASK_CHECKNEW_VERSION, Tools.ToString(paras));
			task.activity = this;
			TaskServiceManager.newTask(task);			
			break;
		}
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.doctor_main_patient_rl://患者管理
			app.LocalConfig.setDoctorAttentionTypeID(133);
			app.LocalConfigServices.setSetting(app.LocalConfig);
			intent.setClass(DoctorMainActivity.this, DoctorMainBottomActivity.class);
			intent.putExtra("className", DoctorMainPatientActivity.class.getName());
			startActivity(intent);
			break;
		case R.id.doctor_main_focus_rl://关注患者
			app.LocalConfig.setDoctorAttentionTypeID(132);
			app.LocalConfigServices.setSetting(app.LocalConfig);
			intent.setClass(DoctorMainActivity.this, DoctorMainBottomActivity.class);
			intent.putExtra("className", DoctorMainPatientActivity.class.getName());
			startActivity(intent);
			break;
		case R.id.doctor_main_message_rl://患者消息
			intent.setClass(DoctorMainActivity.this, DoctorMainBottomActivity.class);
			intent.putExtra("className", DoctorMainNoticeActivity.class.getName());
			startActivity(intent);
			break;
		// The statistics and follow-up tiles both show the same dialog and open no screen.
		case R.id.doctor_main_statistics_rl://数据统计
			DialogFactory.ToastDialog(DoctorMainActivity.this, "\u63d0\u793a", "\u8be5\u529f\u80fd\u6b63\u5728\u5f00\u53d1\u4e2d\uff01");
			break;
		case R.id.doctor_main_followup_rl://随访计划
			DialogFactory.ToastDialog(DoctorMainActivity.this, "\u63d0\u793a", "\u8be5\u529f\u80fd\u6b63\u5728\u5f00\u53d1\u4e2d\uff01");
			break;
		case R.id.doctor_main_announcement_rl://机构公告
			// The announcement list opens directly, without the bottom tab host.
			intent.setClass(DoctorMainActivity.this, DoctorApplicationNoticeListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}		
	}
	 
	/**
	 * 
	 * 方法描述：检查是否有新的通知
	 */
	@Override
	public void checkNewNotice() {
		// Reads three counts: new dialogue or dynamic entries, new articles in the inside column,
		// and new questions; the first sets the focus line and the second sets the message badge.
		super.checkNewNotice();
		Integer TenantId = 0;
		Integer ColumnId = 0;
		Integer newQuestion = 0;
		Article article = new Article();
		article.setSqlWhere("ColumnId in (" + app.ServerConfig.InSideColumnId + ")");
		Integer newDiaNum = app.mutualAttentionServices
				.getNewCountDialogueOrDynamic(null, true, false);
		Integer newInfoNum = app.articleServices.getNewCount(article);
		
		newQuestion = app.questionServices.getNewCount(null);

		if (Tools.IsGreaterThanZero(newDiaNum)) {
			doctor_main_focus_tv1.setFocusable(true);//使TextView1能够获得焦点
			// This label puts " + " before the count, and only its last character is styled, so
			// for 15 only the "5" is red.
			doctor_main_focus_str1 = "\u65b0\u5173\u6ce8\u7684\u60a3\u8005\u6570  + " + newDiaNum;
			SpannableStringBuilder doctor_main_focus_ssb = new SpannableStringBuilder(doctor_main_focus_str1);	  
			ForegroundColorSpan doctor_main_focus_span = new ForegroundColorSpan(Color.RED);//红色
			StyleSpan doctor_main_focus_style = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC); //粗斜体
			doctor_main_focus_ssb.setSpan(doctor_main_focus_span, doctor_main_focus_ssb.length() - 1,
					doctor_main_focus_ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			doctor_main_focus_ssb.setSpan(doctor_main_focus_style, doctor_main_focus_ssb.length() - 1,
					doctor_main_focus_ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			doctor_main_focus_tv1.setText(doctor_main_focus_ssb);	
		} else {
			doctor_main_focus_tv1.setFocusable(false);//不使TextView1获得焦点
			doctor_main_focus_tv1.setText("\u6682\u65e0\u65b0\u5173\u6ce8\u60a3\u8005");
		}
				
		setBrage(badgeMessage, newInfoNum);
	}

	/**
	 * Keeps the title, the SlideImageLayout page index and the dot highlights in step with the
	 * selected carousel page.
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {		
			
			pageIndex = index;
			slideLayout.setPageIndex(index);	
			
			// Uses the same truncation as setViews, so a title of 13 characters or fewer is shown
			// unchanged.
			String title = parser.slideTitles[index];
			// 截取题目长度
			if (title.length() > titleLength)
				title = title.substring(0, titleLength) + "...";
			tvSlideTitle.setText(title);			
			
			// After the loop, the dot at index has the selected drawable and every other dot has
			// the empty one.
			for (int i = 0; i < imageCircleViews.length; i++) {
				imageCircleViews[index]
						.setBackgroundResource(R.drawable.homepage_new_dot_selected);
				if (index != i) {
					imageCircleViews[i]
							.setBackgroundResource(R.drawable.homepage_new_dot_none);
				}
			}
		}
	}	
	
	@SuppressWarnings("deprecation")
	private class SlideImageAdapter extends PagerAdapter{
		//返回需要显示的页面个数
		@Override
		public int getCount() {
		
			return imagePageViews.size();
		}
		
		//判断视图是否与对象对应
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			
			// instantiateItem returns the page view itself as the key, so a plain identity check
			// is enough here.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			
			// Marks every page as changed, so notifyDataSetChanged always rebuilds all pages from
			// imagePageViews.
			return POSITION_NONE;
		}

		//从ViewPager中删除页面
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		
			((ViewPager)(arg0)).removeView((View) arg2);
		}

		
		//向ViewPager中填充页面
		@Override
		public Object instantiateItem(View arg0, int arg1) {
		
			((ViewPager)(arg0)).addView(imagePageViews.get(arg1));
			return imagePageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
		
			// No pager state is saved, so a restore starts again from the list that setViews
			// rebuilds.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
	
			
		}

		@Override
		public void finishUpdate(View arg0) {
			
			
		}

	}
}
