/*
 * Builds a home screen with a swipeable image carousel, a list holding the newest article of each
 * configured index column, and two scheduling notice panels, all filled from local data through
 * the app's services. initView inflates the layout and wires the pager adapter, page listener and
 * panel click listeners. ResumeAfter and refresh both run setViews, which rebuilds every section
 * from local storage; when resume finds no slides and no scheduling record, init queues background
 * tasks for articles and daily scheduling. The pager adapter and page listener read the lists,
 * dots, parser and layout helper that setViews fills. Taps open DetailArticleActivity,
 * ListCTActivity or ListArticleActivity.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.common.util.parse.ArticleImagesParser;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.ArticleFirstAdapter;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.BadgeView;
import com.belvetra.android.ui.module.SlideImageLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HomePageNewActivity extends BaseActivity  implements AdapterView.OnItemClickListener{

	private ArticleFirstAdapter articleFirstAdapter;

	/**
	 * Views for the panel that shows the newest scheduling record with IsStop false; cz_badge is
	 * attached to czImg.
	 */
	private ImageView czImg;
	private LinearLayout czInfoLayout;
	private TextView czNew;
	private TextView czTime;

	/**
	 * Views for the matching panel for records with IsStop true; tz_badge is attached to tzImg.
	 */
	private ImageView tzImg;
	private LinearLayout tzInfolLayout;
	private TextView tzNew;
	private TextView tzTime;

    /**
     * Carousel pages in the same order as list4SlideImg; each setViews call rebuilds them, and
     * SlideImageAdapter serves them by position.
     */
    private ArrayList<View> imagePageViews = new ArrayList<View>(); 
    private ViewGroup main = null;
    private ViewPager viewPager = null;
    private int pageIndex = 0;
    private ViewGroup imageCircleView = null; 
    /**
     * One dot per slide, indexed like imagePageViews, so onPageSelected can highlight dot i for
     * page i.
     */
    private ImageView[] imageCircleViews = null;
    private TextView tvSlideTitle = null;
    
    private SlideImageLayout slideLayout = null;
	
	private ListView newListView = null;
    
	@Override
	protected void initView() {
		super.initView();
		LayoutInflater mInflater = getLayoutInflater();
		// Kept in a field because setViews later looks up the dot container through it.
		main = (ViewGroup) mInflater.inflate(R.layout.activity_homepage_new, null);
		setContentView(main);
		
		viewPager = (ViewPager) main.findViewById(R.id.image_slide_page);
		// Placeholder background until setViews finds a slide with a non-blank image URL.
		viewPager.setBackgroundResource(R.drawable.default_image);
		// 提示标题
		tvSlideTitle = (TextView) main.findViewById(R.id.tvSlideTitle);
		// 初始化图片列表
		viewPager.setAdapter(new SlideImageAdapter());
		viewPager.setOnPageChangeListener(new ImagePageChangeListener()); 
		
		newListView = (ListView) main.findViewById(R.id.new_list);
		
		czImg = (ImageView) main.findViewById(R.id.cz_img);
		cz_badge = new BadgeView(getApplicationContext(), czImg);
		czNew = (TextView) main.findViewById(R.id.cz_new);
		czTime = (TextView) main.findViewById(R.id.cz_time);
		
		tzImg = (ImageView) main.findViewById(R.id.tz_img);
		tz_badge = new BadgeView(getApplicationContext(), tzImg);
		tzNew = (TextView) main.findViewById(R.id.tz_new);
		tzTime = (TextView) main.findViewById(R.id.tz_time);
		
        // Looked up on the activity rather than on main; both reach the same tree because main is
        // the content view.
        czInfoLayout = (LinearLayout)findViewById(R.id.cz_info);
        tzInfolLayout = (LinearLayout)findViewById(R.id.tz_info);
        
		// Registers this activity as the click listener; Click below handles these two ids.
		czInfoLayout.setOnClickListener(this);
		tzInfolLayout.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	//初始化滚动图片
	private ArticleImagesParser parser = null;
	/**
	 * Besides feeding the carousel, its emptiness tells ResumeAfter that no slide data has been
	 * loaded yet.
	 */
	List<Article> list4SlideImg = new ArrayList<Article>();
	
	/**
	 * Longer titles are cut to their first 13 characters plus "...", so a 20-character title is
	 * shown as 16 characters.
	 */
	int titleLength = 13;
	
	private Article searchArticle;
	/**
	 * Rebuilds all sections from local data: carousel, column list, then each scheduling panel.
	 * Safe to repeat, since the views and lists are cleared or reset first.
	 */
	private void setViews() {
		searchArticle = new Article();
		// The search template carries the string "true" in its image URL field and the first
		// configured image column; GetLocalList is called with 1 and ServerConfig.ImageNum.
		searchArticle.setImageUrl(String.valueOf(true));
		searchArticle.setColumnId(app.ServerConfig.getImageColumnIds(0));
		list4SlideImg = app.articleServices.GetLocalList(searchArticle, 1, app.ServerConfig.ImageNum).list;
		if (list4SlideImg.size() > 0) {

			// 设置图片点
			parser = new ArticleImagesParser(this, list4SlideImg);
            int size = list4SlideImg.size();
            
            imageCircleViews = new ImageView[size];
            imageCircleView = (ViewGroup) main.findViewById(R.id.layout_circle_images);
            
    		slideLayout = new SlideImageLayout(this);
    		slideLayout.setCircleImageLayout(size);
            
            // 清除所有子视图
            imageCircleView.removeAllViews();
            imagePageViews.clear();
            // 图片资源 
            for (int i = 0; i < size; i++) {

            	// A blank URL yields a default-image page. The pager background is reset on every
            	// pass, so the last slide decides it: with URLs [a, blank] it ends as the default
            	// image.
            	if (Tools.IsNullOrWhiteSpace(parser.slideImageUrls[i])) {
					viewPager.setBackgroundResource(R.drawable.default_image);
					imagePageViews.add(slideLayout.getSlideImageLayout(R.drawable.default_image));
				} else {
					viewPager.setBackgroundDrawable(null);
					imagePageViews.add(slideLayout.getSlideImageLayout(Uri.parse(parser.slideImageUrls[i]),i));
				}

                // 加入圆点
                imageCircleViews[i] =slideLayout.getCircleImageLayout(i);
                imageCircleView.addView(slideLayout.getLinearLayout(imageCircleViews[i], 8, 8));  
                
                // The view's tag carries the slide's AdapterModel, so the one click handler reads
                // the right article from the clicked view instead of from the loop index.
                imagePageViews.get(i).setTag(app.articleServices.getAdapterModel(list4SlideImg.get(i)));
                
                imagePageViews.get(i).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						intent = new Intent(HomePageNewActivity.this, DetailArticleActivity.class);
						
						Bundle bundle = new Bundle();

						AdapterModel model = (AdapterModel)view.getTag();
						
						bundle.putSerializable("AdapterModel", model);
						bundle.putInt("ModuleType", EnumClass.EnumModuleType.Article.value());
						
						intent.putExtras(bundle);
						HomePageNewActivity.this.startActivity(intent);

					}
				});
                
            }
            
            // Tells the pager that imagePageViews has been rebuilt so it can read the new count.
            viewPager.getAdapter().notifyDataSetChanged();
            
            /*
             * 加入标题
             */
            
            if (size > 0){
            	// Shows the first slide's title; onPageSelected replaces it as the user swipes.
            	String title = parser.slideTitles[0];
            	
            	if(title.length() > titleLength){
            		title = title.substring(0, titleLength) +"...";
            	}
            	tvSlideTitle.setText(title);
            }
            
		}
        
        //科室通知
        listArticles = GetArticleInfo(hid);
        if(listArticles.size()>0){
    		articleFirstAdapter = new ArticleFirstAdapter(this,listArticles,newListView);
    		newListView.setAdapter(articleFirstAdapter);
    		newListView.setOnItemClickListener(this);
        }
        
        app.SettingConfig = app.SettingConfigServices.getSetting();
        //会诊排班调整通知
        
        if (app.ServerConfig.getIndexIsShowScheduling()) {
        	czInfoLayout.setVisibility(View.VISIBLE);
            searchD.setIsStop(false);
            searchD.setSqlWhere(" DoctorName is not null ");	//过滤会诊记录
            // Highest DailySchedulingId first, so the single row requested is the newest record.
            searchD.setSqlOrder("DailySchedulingId Desc,Id");
            List<DailyScheduling> listD1 = app.dailySchedulingServices.GetLocalList(searchD, 1, 1).list;
            // With no matching record the text is cleared and hidden, while the panel itself stays
            // visible.
            if(listD1.size()>0){
            	dailyScheduling1 = listD1.get(0);
            	czNew.setText(app.dailySchedulingServices.GetDoctorDailyScheduling(dailyScheduling1));
            	czTime.setText(DateTools.format(dailyScheduling1.getSchedulingDate(), DateTools.DateFormat5));
            	czNew.setVisibility(View.VISIBLE);
            	czTime.setVisibility(View.VISIBLE);
            }else{
            	czNew.setText("");
            	czTime.setText("");
            	czNew.setVisibility(View.GONE);
            	czTime.setVisibility(View.GONE);
            }
		}else{
			czInfoLayout.setVisibility(View.GONE);
		}
        
        
        
        // Same as the panel above but for IsStop true, storing the result in dailyScheduling2.
        if (app.ServerConfig.getIndexIsShowStopScheduling()) {
        	tzInfolLayout.setVisibility(View.VISIBLE);
            searchD.setIsStop(true);
            searchD.setSqlWhere(" DoctorName is not null ");	//过滤会诊记录
            searchD.setSqlOrder("DailySchedulingId Desc,Id");
            List<DailyScheduling> listD1 = app.dailySchedulingServices.GetLocalList(searchD, 1, 1).list;
            if(listD1.size()>0){
            	dailyScheduling2 = listD1.get(0);
            	tzNew.setText(app.dailySchedulingServices.GetDoctorDailyScheduling(dailyScheduling2));
            	tzTime.setText(DateTools.format(dailyScheduling2.getSchedulingDate(), DateTools.DateFormat5));
            	tzNew.setVisibility(View.VISIBLE);
            	tzTime.setVisibility(View.VISIBLE);
            }else{
            	tzNew.setText("");
            	tzTime.setText("");
            	tzNew.setVisibility(View.GONE);
            	tzTime.setVisibility(View.GONE);
            }
		}else{
			tzInfolLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 响应各个视图的事件
	 */
	public void Click(View v) {
		super.Click(v);
		this.intent = new Intent();
		switch (v.getId()) {
		// TAG 1 opens the list for the IsStop-false panel and TAG 2 for the IsStop-true panel.
		case R.id.cz_info:
			intent.setClass(this, ListCTActivity.class);
			intent.putExtra("TAG", 1);
			startActivity(this.intent);
			break;
		case R.id.tz_info:
			intent.setClass(this, ListCTActivity.class);
			intent.putExtra("TAG", 2);
			startActivity(this.intent);
			break;
		}
	}
	
	@Override
	public void checkNewNotice() {
		super.checkNewNotice();
		DailyScheduling daily1 = new DailyScheduling();
		daily1.IsStop = false;
		setBrage(cz_badge, app.dailySchedulingServices.getNewCount(daily1));
		
		DailyScheduling daily11 = new DailyScheduling();
		daily11.IsStop = true;
		setBrage(tz_badge, app.dailySchedulingServices.getNewCount(daily11));
	}
	
	/**
	 * Queues an article-list task for the first image column with isImage=true, then a daily
	 * scheduling task built without parameters.
	 */
	public void init() {
		// 初始化推荐目录文章
		super.init();
		paras.clear();
		paras.add(new BasicNameValuePair("isImage", String.valueOf(true)));
		paras.add(new BasicNameValuePair("columnid", String.valueOf(app.ServerConfig.getImageColumnIds(0))));
		// The parameter list is serialized into the task; task.activity links the task back to
		// this activity.
		Task task = new Task(Task.TASK_ARTICLE_LIST, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);

		paras.clear();
		paras.add(new BasicNameValuePair("isImage", String.valueOf(true)));

		Task task1 = new Task(Task.TASK_DAILYSCHEDULEING_List);
		task1.activity = this;
		TaskServiceManager.newTask(task1);
	}
	
	
	 
	    
		/** 
		 * 滚动视图适配器
		 * 用于将各个视图填充到滚动视图中
		 */
	    private class SlideImageAdapter extends PagerAdapter{
	        
	        //获取要滑动的控件的数量，在这里我们以滑动的图片的数量为，要滑动的控件的数量
	        @Override
	        public int getCount() {
	            // Zero until setViews adds pages.
	            return imagePageViews.size(); 
	        }
	        
	        //来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
	        @Override
	        public boolean isViewFromObject(View view, Object obj) {
	            // instantiateItem returns the page view itself as the key, so identity comparison
	            // is enough.
	            return view == obj; 
	        }
	        
	        @Override  
	        public int getItemPosition(Object object) {   
	            return super.getItemPosition(object);   
	        }  
	        
	        //当要显示的图片可以进行缓存的时候，会调用这个方法进行显示图片的初始化，我们将要显示的ImageView加入到ViewGroup中，然后作为返回值返回即可
	        @Override
	        public Object instantiateItem(View container, int position) { 
	            ((ViewPager)container).addView(imagePageViews.get(position));
	            // Pages are prebuilt in setViews; this only attaches the one at position and
	            // returns it as its key.
	            return imagePageViews.get(position); 
	        }
	        
	        //PagerAdapter只缓存三张要显示的图片，如果滚动的图片超出了缓存的数量就会 调用这个方法将图片销毁
	        @Override
	        public void destroyItem(View container, int position, Object object) { 
	            ((ViewPager)container).removeView(imagePageViews.get(position)); 
	        }

	        @Override
	        public void finishUpdate(View arg0) {
	            
	        }

	        @Override
	        public void restoreState(Parcelable arg0, ClassLoader arg1) {
	            
	        }

	        @Override
	        public Parcelable saveState() {
	            // No pager state is saved or restored.
	            return null;
	        }

	        @Override
	        public void startUpdate(View arg0) {
	            
	        }
	    
	}
	    
		/** 
		 * 滚动视图操作事件监听器
		 */
	    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener{  
	        
	        @Override
	        public void onPageScrollStateChanged(int index) {
	        }

	        @Override
	        public void onPageScrolled(int index, float arg1, int arg2) {  
	        }

	        @Override
	        public void onPageSelected(int index) {
	            // Syncs the layout helper, the title and the dots with the newly selected page;
	            // relies on setViews having created parser, slideLayout and imageCircleViews.
	            pageIndex = index;
	            
	            slideLayout.setPageIndex(index);
	            
	            String title = parser.slideTitles[index];
            	
            	// Same truncation rule as the initial title in setViews.
            	if(title.length() > titleLength){
            		title = title.substring(0, titleLength) +"...";
            		
            	}
            	tvSlideTitle.setText(title);
	             
		        // The selected dot is set on every pass and all others are cleared; with three
		        // dots and index 1, dot 1 is selected and dots 0 and 2 are not.
		        for (int i = 0; i < imageCircleViews.length; i++) {   
		        	imageCircleViews[index].setBackgroundResource(R.drawable.homepage_new_dot_selected);
			        if (index != i){
			        	imageCircleViews[i].setBackgroundResource(R.drawable.homepage_new_dot_none);
			        }
		        }
	        }   
	    }


	@Override
	public boolean onKeyDown(int arg0, KeyEvent arg1) {
		// Returns false for every key without calling the superclass, reporting each key as not
		// handled here.
		return false;
	}
	
	public void refresh(Object... param) {
		super.refresh(param);
		// Rebuilds all sections from the current local data.
		setViews();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		intent.setClass(this, ListArticleActivity.class);
		intent.putExtra("FROM", HomePageNewActivity.class.getName());
		intent.putExtra("columnId", String.valueOf(app.ServerConfig.getIndexColumnIds(arg2)));
		startActivity(this.intent);		
	}

	@Override
	protected void ResumeAfter() {
		super.ResumeAfter();
		setViews();
		// 第一次加载读取数据
		if (list4SlideImg.isEmpty() && dailyScheduling1 == null && dailyScheduling2 == null) {
			init();
		}
	}

	/// <summary>
	/// 获取科室最近1条文章
	/// </summary>
	/// <returns></returns>
	public List<AdapterModel> GetArticleInfo(int hid) {
		Hospital hospital = app.hospitalServices.GetLocal(hid, hid);
		AdapterModel firstArticle;
		List<AdapterModel> listArticles = new ArrayList<AdapterModel>();
		// One template is reused; each pass overwrites its column and order.
		Article searchArticle = new Article();
		// The parsed array only sets the loop count; each id is read through getIndexColumnIds(i).
		int[] columnIds = Tools.ToIntArray(app.ServerConfig.IndexColumnIds);
		for (int i = 0; i < columnIds.length; i++) {
			Column column = app.columnServices.GetLocal(columnIds[i]);
			firstArticle = new AdapterModel();
			searchArticle.setColumnId(app.ServerConfig.getIndexColumnIds(i));
			searchArticle.setSqlOrder("ReleaseDate Desc");
			List<Article> articleListDT = app.articleServices.GetLocalList(searchArticle, 1, 1).list;
			if (articleListDT.size() > 0) {
				firstArticle.setContent(articleListDT.get(0).getTitle());
				firstArticle.setDateTime(articleListDT.get(0).getReleaseDate());
				firstArticle.setTitle(column.getName());
				firstArticle.setImageUrl(Tools.GetImageUrl(app, hospital.Website, column.getImageUrl()));
			} else {
				if (column != null && column.getColumnId() != null) {
					paras.clear();
					paras.add(new BasicNameValuePair("columnid", column.getColumnId().toString()));
					task = new Task(Task.TASK_ARTICLE_LIST, Tools.ToString(paras));
					task.activity = this;
					TaskServiceManager.newTask(task);
					return listArticles;
				}
			}
			listArticles.add(firstArticle);
		}
		return listArticles;
	}

	/**
	 * The newest records last shown in each panel; a non-null value tells ResumeAfter that
	 * scheduling data already exists.
	 */
	DailyScheduling dailyScheduling1,dailyScheduling2;
	BadgeView cz_badge,tz_badge;
	/**
	 * Shared query template, changed in place by both panel blocks in setViews.
	 */
	private DailyScheduling searchD = new DailyScheduling();
	/**
	 * Replaced with a fresh list by GetArticleInfo on each setViews call.
	 */
	private List<AdapterModel> listArticles = new ArrayList<AdapterModel>();
}
