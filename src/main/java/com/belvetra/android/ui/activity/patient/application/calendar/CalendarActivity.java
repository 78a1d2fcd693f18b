/*
 * Shows a month calendar of the logged-in user's recorded days (outpatient visits, diagnoses,
 * admissions, discharges, treatments, remarks) with a sliding panel that describes the selected
 * day. Data comes from the local list first; if that list is empty, init queues a background task
 * and refresh builds the grid when the list arrives. Every month change (fling, "today" menu, date
 * picker) builds a new CalendarViewAdapter and GridView, adds the grid to the ViewFlipper,
 * animates to it and removes the child at index 0, which leaves a single grid. The static
 * jumpMonth/jumpYear offsets and year_c/month_c/day_c are the shared base from which every adapter
 * is built, and clickPosition carries the selected cell from the grid listener to gotoRemember.
 */
package com.belvetra.android.ui.activity.patient.application.calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.CalendarItem;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.ui.adapter.CalendarViewAdapter;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.CustomSlidingDrawer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日历的主界面
 * 
 */
public class CalendarActivity extends BaseActivity implements GestureDetector.OnGestureListener {

	private TextView tv_back = null;
	private TextView tv_netease_top=null;
	private TextView explainDayMessage = null; // 提醒当前点击的日期
	private TextView titleAdd = null;
	private ViewFlipper viewFlipper = null;
	/**
	 * Because this field is static it keeps its value across instances of this activity in the
	 * same process, so reopening the screen builds its first adapter with the last offset rather
	 * than 0. Flings add or subtract 1; the "today" menu and the date picker reset it to 0.
	 */
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	/**
	 * Passed unchanged to every adapter; in this class it is only ever set back to 0.
	 */
	private static int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
	private GestureDetector gestureDetector = null;
	boolean isOpen = false;
	/**
	 * Makes sure onWindowFocusChanged creates and attaches the sliding drawer only on the first
	 * focus change.
	 */
	boolean isFirst = true;
	private TextView topText = null; // 显示当前年月及农历
	private GridView gridView = null; // 日历显示网格
	private Drawable draw = null;
	/**
	 * year_c, month_c and day_c form the base date for every adapter. The constructor sets them to
	 * today, the date picker overwrites them with the chosen date, and the "today" menu restores
	 * them from currentDate.
	 */
	private int year_c = 0; // 系统当前时间
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * -1 means no cell has been tapped yet, and gotoRemember shows a different notice for that
	 * case. Taps outside the current month's range are also stored here.
	 */
	private int clickPosition = -1;
	/**
	 * Formatted as "yyyy-M-d", so month and day have no leading zeros. For example, March 5 ends
	 * in "-3-5".
	 */
	private String currentDate = "";
	private String clickTextDate = "";
	private LinearLayout calendar_main_layout; // 整个日历视图
	private CalendarViewAdapter calendarViewAdapter = null;
	private RelativeLayout item1; //日历说明视图
	private RelativeLayout item2;
	private RelativeLayout item3;
	private RelativeLayout item4;
	private RelativeLayout item5;
	private RelativeLayout item6;
	
	private TextView calendar_explain_item1_text; //日历文字说明视图
	private TextView calendar_explain_item2_text;
	private TextView calendar_explain_item3_text;
	private TextView calendar_explain_item4_text;
	private TextView calendar_explain_item5_text;
	private TextView calendar_explain_item6_text;
	private CalendarItem localCalendarItem = null;
	private List<CalendarItem> localCalendarItems = null;
	private List<CalendarItem> calendarItems = null;
	/**
	 * The tapped cell's text split on dots; element 0 is read as the day number.
	 */
	private String[] dateStrings;
	private LinearLayout linearLayout1;
	/**
	 * totalDistance, calendarDistance and titleDistance are measured heights. They size the
	 * sliding drawer both at first focus and again in onActivityResult.
	 */
	private int totalDistance;
	private int calendarDistance;
	private int titleDistance;
	private CustomSlidingDrawer slidingDrawer;
	private RelativeLayout title;

	private RelativeLayout calendar_explain_view;

	/**
	 * Computes today's date once, when the activity is constructed. Each part is parsed from the
	 * unpadded "yyyy-M-d" text, so split yields plain integers.
	 */
	public CalendarActivity() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_application_calendar;
		super.initView();
		calendar_main_layout = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.calendar_main_layout);//整个日历视图
		title = (RelativeLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.title);
		tv_netease_top=(TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.tv_netease_top); //标题
		tv_netease_top.setText("记一下");
		
		tv_back = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.tv_back);	 //返回
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleAdd = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.tv_edit); //新增按钮
		titleAdd.setVisibility(View.VISIBLE);
		titleAdd.setText("记一下");
		// Click handles this view's id (tv_edit) by calling gotoRemember.
		titleAdd.setOnClickListener(this);
		
		linearLayout1 = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.linearLayout1);
		// The activity is its own gesture listener. Each grid forwards its touches here (see
		// addGridView), so horizontal flings change the month and long presses open the entry
		// screen.
		gestureDetector = new GestureDetector(this); //创建手势动作侦查器
		viewFlipper = (ViewFlipper) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.viewflipper);
		// Clearing the flipper lets onActivityResult re-run initView and then initData without the
		// old grid remaining underneath the new one.
		viewFlipper.removeAllViews();
		
		// Inflated without a parent and not attached here. The view is handed to the sliding
		// drawer as its panel content later.
		calendar_explain_view = (RelativeLayout) LayoutInflater.from(CalendarActivity.this).inflate(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.layout.calendar_explain_view, null);
	    
		explainDayMessage = (TextView)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.date_text);
		item1=(RelativeLayout)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.item1);
		item2=(RelativeLayout)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.item2);
		item3=(RelativeLayout)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.item3);
		item4=(RelativeLayout)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.item4);
		item5=(RelativeLayout)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.item5);
		// item6 and its text view are bound to the item7 ids; calendarExplainData uses this pair
		// for the discharge row.
		item6=(RelativeLayout)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.item7);
		calendar_explain_item1_text=(TextView)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.calendar_explain_item1_text);
		calendar_explain_item2_text=(TextView)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.calendar_explain_item2_text);
		calendar_explain_item3_text=(TextView)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.calendar_explain_item3_text);
		calendar_explain_item4_text=(TextView)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.calendar_explain_item4_text);
		calendar_explain_item5_text=(TextView)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.calendar_explain_item5_text);
		calendar_explain_item6_text=(TextView)calendar_explain_view.findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.calendar_explain_item7_text);

		topText = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.toptext);
	}

	// 初始化日历说明抽屉
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Heights are read here rather than in initView because views only have measured sizes
		// after layout, which has happened by the time the window gains focus.
		totalDistance = calendar_main_layout.getMeasuredHeight(); //获取整个日历视图的高度
		calendarDistance = linearLayout1.getMeasuredHeight(); //获取日历的高度
		titleDistance = title.getMeasuredHeight(); //获取标题的高度
		// This callback runs on every focus gain and loss, so the flag keeps it to one drawer. The
		// panel length is the whole layout minus the title: for example, 1200 - 100 = 1100 pixels.
		if (isFirst) {
			int lengh1 = totalDistance -titleDistance;
			slidingDrawer = new CustomSlidingDrawer(this, linearLayout1, -1,
					lengh1, calendarDistance);
			calendar_main_layout.addView(slidingDrawer);
			slidingDrawer.fillPanelContainer(calendar_explain_view);
			isFirst = false;

		}
	}

	// 初始化数据
	@Override
	protected void initData() {
		super.initData();
		// If the local list has entries, the grid is built at once. Otherwise a progress dialog is
		// shown and init fetches the list, and refresh builds the grid and dismisses the dialog.
		calendarItems = app.calendarItemServices.GetLocalList().list;
		if (calendarItems != null && calendarItems.size() > 0) {
		calendarViewAdapter = new CalendarViewAdapter(this, this.getResources(), calendarItems,
				jumpMonth, jumpYear, year_c, month_c, day_c);
		addGridView(); // 添加一个gridView
		gridView.setAdapter(calendarViewAdapter);
		viewFlipper.addView(gridView, 0);
		addTextToTopTextView(topText);
		}else{
			customProgressDialog=new CustomProgressDialog(CalendarActivity.this,"请稍候，初始化中。");
			customProgressDialog.show();
			init();
		}
	}

	/**
	 * 顶部文字显示
	 */
	public void addTextToTopTextView(TextView view) { // textViewc传入日历月份
		// Builds the header as shown year + "年" + month + "月" + tab. A second tab is added when
		// the adapter reports a non-empty leap month, followed by animal year + "年(" + cyclical
		// year + "年)".
		StringBuffer textDate = new StringBuffer();
		draw = getResources().getDrawable(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.top_day); // 日历顶部背景图片赋值draw
		view.setBackgroundDrawable(draw); // 设置日历顶部背景样式
		textDate.append(calendarViewAdapter.getShowYear()).append("年") // 阳历年月显示
				.append(calendarViewAdapter.getShowMonth()).append("月")
				.append("\t");
		if (calendarViewAdapter.getLeapMonth() != null// 判断闰月是否存在
				&& !calendarViewAdapter.getLeapMonth().equals("")) {
			textDate.append("\t");
		}
		textDate.append(calendarViewAdapter.getAnimalsYear()).// 属相
				append("年").append("(").// 农历年
				append(calendarViewAdapter.getCyclical()).// 农历干支
				append("年)")
				;
		view.setText(textDate); // 显示日历顶部信息，年-月-农历年(干支年)-属相年
		view.setTextColor(Color.BLACK);
		view.setTypeface(Typeface.DEFAULT_BOLD); // 设置字型（仿粗体）
	}

	/**
	 * 添加gridView
	 */
	private void addGridView() {
		// Creates a new seven-column grid on every call and reads calendarViewAdapter throughout,
		// so the adapter must be assigned before this runs.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); // 宽度填满，高度自适应
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL); // 居中显示日历
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Returning the detector's result lets a recognised fling consume the touch before the
		// grid handles it.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return CalendarActivity.this.gestureDetector.onTouchEvent(event);
			}
		});
		// tag true makes the panel show day_c of the adapter's month, so after any month change
		// the panel describes that day number.
		calendarExplainData(true, day_c); // 根据点击事件改变activity_calendar_explain中视图内容
		clickTextDate=calendarViewAdapter.getDateByClickItem(day_c);
		dateStrings=clickTextDate.split("\\.");
		// parseInt on the shown month drops any leading zero before display.
		explainDayMessage.setText(calendarViewAdapter.getShowYear()+"年"+Integer.parseInt(calendarViewAdapter.getShowMonth()) +"月"+day_c+"号");
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, // 点击每一天
					int position, long id) {

				// Cells before start or after end belong to neighbouring months; tapping them only
				// shows a notice. clickPosition is stored first either way, so gotoRemember later
				// sees an out-of-range value and repeats the same notice.
				int startPosition = calendarViewAdapter.getStartPositon(); // 点击位置是当前点击的位置（从0开始）,小于start和大于end的点击事件无效
				int endPosition = calendarViewAdapter.getEndPosition();
				clickPosition=position;
				if(startPosition<=clickPosition&& clickPosition<=endPosition){
					clickTextDate = calendarViewAdapter.getDateByClickItem(clickPosition); 
					calendarExplainData(false, clickPosition);
					dateStrings=clickTextDate.split("\\.");
					explainDayMessage.setText(calendarViewAdapter.getShowYear()+"年"+Integer.parseInt(calendarViewAdapter.getShowMonth()) +"月"+Integer.parseInt(dateStrings[0])+"号");
					// Highlights only the tapped child; setBackgroundResource(0) clears the
					// highlight from all the others.
					for (int i = 0; i < parent.getCount(); i++) {
						View v = parent.getChildAt(i);
						if (position == i) {

							v.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.list_selector_background_disabled);
						} else {
							v.setBackgroundResource(0);
						}
					}
				}else{
					Notification("请选择本月日期！");
				}
			}
		});
		gridView.setLayoutParams(params);
	}

	/**
	 * 根据<strong>每次点击GridView上的日期(clickItem)</strong>来改变日历说明活动中视图(activity_calendar_explain)内容。<br/>
	 * 
	 * @param tag
	 *            --- true时clickPosition直接作为日期使用，false时按点击位置取日期<br/>
	 * @param clickPosition
	 *            --- 当前点击的位置，表示从前到后是第几个点击的<br/>
	 */

	private void calendarExplainData(boolean tag, int clickPosition) {
		// Builds a zero-padded "yyyy-MM-dd" key: month "3" and day "5" become "03" and "05". It
		// then queries local records for the logged-in user on that date. Only the first record is
		// used, and each of its flags shows or hides one panel row.
		String scheduleYear = calendarViewAdapter.getShowYear(); // 显示年份
		String scheduleMonth = calendarViewAdapter.getShowMonth(); // 显示月份
		// tag为true时直接使用传入的日期，否则就获取当前点击的日期
		String scheduleDay = tag ? clickPosition + "" : calendarViewAdapter
				.getDateByClickItem(clickPosition).split("\\.")[0]; // 点击哪个day就获取哪个的日期
		if (scheduleMonth.length() == 1){
			scheduleMonth = "0" + scheduleMonth;
		}
		if (scheduleDay.length() == 1){
			scheduleDay = "0" + scheduleDay;
		}
		localCalendarItem = new CalendarItem();
		
		localCalendarItem.setUserId(app.userLogined.UserId);
		localCalendarItem.setSqlWhere(" CalendarDate='"
				+ scheduleYear + "-" + scheduleMonth + "-" + scheduleDay + "'");
		localCalendarItems= app.calendarItemServices
				.GetLocalList(localCalendarItem).list;
		// With no record for the date, every row is hidden and its text cleared.
		if (localCalendarItems.size()>0&&localCalendarItems.get(0) != null) {
			
			if (localCalendarItems.get(0).getIsOutpatient()) {
				item1.setVisibility(View.VISIBLE);
				calendar_explain_item1_text.setText("今日看门诊");
				
			} else {
				item1.setVisibility(View.GONE);
				calendar_explain_item1_text.setText("");
			}
			if (localCalendarItems.get(0).getIsDiagnosis()) {
				item2.setVisibility(View.VISIBLE);
				// The diagnosis text is appended only when it is non-null.
				if (localCalendarItems.get(0).getDiagnosiss()!=null) {
					calendar_explain_item2_text.setText("今日确诊，确诊疾病："+localCalendarItems.get(0).getDiagnosiss());
				} else {
					calendar_explain_item2_text.setText("今日确诊");
				}
				
			} else {
				item2.setVisibility(View.GONE);
				calendar_explain_item2_text.setText("");
			}
			if (localCalendarItems.get(0).getIsAdmission()) {
				item3.setVisibility(View.VISIBLE);
				calendar_explain_item3_text.setText("今日住院");
				
			} else {
				item3.setVisibility(View.GONE);
				calendar_explain_item3_text.setText("");
			}
			if (localCalendarItems.get(0).getIsDischarge()) {
				item6.setVisibility(View.VISIBLE);
				calendar_explain_item6_text.setText("今日出院");
			} else {
				item6.setVisibility(View.GONE);
				calendar_explain_item6_text.setText("");
			}
			if (localCalendarItems.get(0).getIsTreatment()) {
				item4.setVisibility(View.VISIBLE);
				// The treatment types are appended only when they are non-null.
				if (localCalendarItems.get(0).getTreatmentTypes()!=null) {
					calendar_explain_item4_text.setText("今日治疗，治疗方式："+localCalendarItems.get(0).getTreatmentTypes());
				} else {
					calendar_explain_item4_text.setText("今日治疗");
				}
				
			} else {
				item4.setVisibility(View.GONE);
				calendar_explain_item4_text.setText("");
			}
			// The remark row appears only for a non-null, non-empty remark.
			if (localCalendarItems.get(0).getRemark()!=null&&!"".equals(localCalendarItems.get(0).getRemark())) {
				item5.setVisibility(View.VISIBLE);
				calendar_explain_item5_text.setText("备注："+localCalendarItems.get(0).getRemark());
			} else {
				item5.setVisibility(View.GONE);
				calendar_explain_item5_text.setText("");
			}
		} else {
			item1.setVisibility(View.GONE);
			calendar_explain_item1_text.setText("");
			item2.setVisibility(View.GONE);
			calendar_explain_item2_text.setText("");
			item3.setVisibility(View.GONE);
			calendar_explain_item3_text.setText("");
			item4.setVisibility(View.GONE);
			calendar_explain_item4_text.setText("");
			item5.setVisibility(View.GONE);
			calendar_explain_item5_text.setText("");
			item6.setVisibility(View.GONE);
			calendar_explain_item6_text.setText("");
			System.out.println("localCalendarItems为空");
		}
	}

	@Override
	public void init() {
		super.init();
		// The shared parameter list is cleared, so the list task is sent with no leftover
		// parameters.
		paras.clear();//日历列表
		Task task =new Task(Task.TASK_CALENDARITEM_LIST, Tools.ToString(paras));
		// refresh expects this task as its second argument and switches on its id.
		task.activity=this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] holds the fetched list and param[1] holds the task that produced it.
		Task task =(Task) param[1];
		switch (task.getTaskID()) {
		case Task.TASK_CALENDARITEM_LIST://日历列表
			// Dismisses the dialog opened in initData's empty-list branch.
			customProgressDialog.dismiss();
			calendarItems = (List<CalendarItem>) param[0];
			// A null list shows a failure notice. A non-null but empty list still builds an
			// empty-record grid.
			if (calendarItems!=null) {
				calendarViewAdapter = new CalendarViewAdapter(this, this.getResources(), calendarItems,
						jumpMonth, jumpYear, year_c, month_c, day_c);
				addGridView(); // 添加一个gridView
				gridView.setAdapter(calendarViewAdapter);
				viewFlipper.addView(gridView, 0);
				addTextToTopTextView(topText);
			}else {
				Notification("初始化失败，请稍后重试。");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) { // do nothing
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// do nothing
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Opens the entry screen for the last tapped cell (clickPosition), not for the cell under
		// the long press.
		gotoRemember();
	}

	// 手势和对日历的处理 滑动事件
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// gvFlag is always 1 when used, so the new grid goes in after the current one at index 0.
		int gvFlag = 0;
		// Horizontal travel over 120 pixels counts as a swipe. For example, starting at x 400 and
		// ending at 250 gives 150, which is a leftward swipe to the next month. Smaller moves
		// return false and change nothing.
		if (e1.getX() - e2.getX() > 120) { // 进入下一个月
			jumpMonth++;
			calendarViewAdapter = new CalendarViewAdapter(this, this
					.getResources(), calendarItems, jumpMonth, jumpYear, year_c, month_c,
					day_c);
			addGridView();
			gridView.setAdapter(calendarViewAdapter);
			this.addTextToTopTextView(topText); // 显示当前日历，如"14年11月"
			gvFlag++;
			viewFlipper.addView(gridView, gvFlag);

			this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_left_in));
			this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_left_out));
			// showNext moves to the new grid at index 1, then removeViewAt(0) drops the old one.
			this.viewFlipper.showNext();
			this.viewFlipper.removeViewAt(0);
			return true;
		} else if (e1.getX() - e2.getX() < -120) { // 进入上一个月
			jumpMonth--;
			calendarViewAdapter = new CalendarViewAdapter(this, this
					.getResources(), calendarItems, jumpMonth, jumpYear, year_c, month_c,
					day_c);
			addGridView();
			gridView.setAdapter(calendarViewAdapter);
			gvFlag++;
			this.addTextToTopTextView(topText);
			viewFlipper.addView(gridView, gvFlag);

			this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_right_in));
			this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_right_out));
			this.viewFlipper.showPrevious();
			this.viewFlipper.removeViewAt(0); 
			return true;
		}
		return false;
	}

	@Override
	public void Click(View view) {
		super.Click(view);
		switch (view.getId()) {
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.tv_edit: //点击新增
			gotoRemember();
			break;
		default:
			break;
		}
	}
	
	private void gotoRemember(){
		// In range, this passes [year, month, day, weekday] to the entry screen. The weekday comes
		// from clickPosition % 7, with column 0 as Sunday: position 10 gives 3, which is 星期三.
		// Request code 1 is matched in onActivityResult.
		int startPosition = calendarViewAdapter.getStartPositon(); // 点击位置是当前点击的位置（从0开始）,小于start和大于end的点击事件无效
		int endPosition = calendarViewAdapter.getEndPosition();
		if(startPosition<=clickPosition&& clickPosition<=endPosition){
			String scheduleDay = calendarViewAdapter
			.getDateByClickItem(clickPosition).split("\\.")[0]; // 点击哪个day就获取哪个的日期
			String scheduleYear = calendarViewAdapter.getShowYear(); // 显示年份
			String scheduleMonth = calendarViewAdapter.getShowMonth(); // 显示月份
			String week="";
			switch (clickPosition % 7) {
			case 0:
				week="星期日";
				break;
			case 1:
				week="星期一";
				break;
			case 2:
				week="星期二";
				break;
			case 3:
				week="星期三";
				break;
			case 4:
				week="星期四";
				break;
			case 5:
				week="星期五";
				break;
			case 6:
				week="星期六";
				break;
			default:
				break;
			}
			ArrayList<String> scheduleDate=new ArrayList<String>();
			scheduleDate.add(scheduleYear);
			scheduleDate.add(scheduleMonth);
			scheduleDate.add(scheduleDay);
			scheduleDate.add(week);

			Intent intent = new Intent();
			intent.putStringArrayListExtra("scheduleDate", scheduleDate);
			intent.setClass(this, CalendarRememberActivity.class);
			startActivityForResult(intent, 1);
		}else if(clickPosition==-1){
			Notification("请先选择日期！");
		}else{
			Notification("请选择本月日期！");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null) {
				boolean isEdit=data.getBooleanExtra("isEdit", false);
				// After an edit, the whole screen is rebuilt from the local list. isFirst is
				// already false, so onWindowFocusChanged will not add a drawer, and a new one is
				// built here from the heights measured at first focus.
				if (isEdit) {
					initView();
					initData();
					int lengh1 = totalDistance -titleDistance;
					slidingDrawer = new CustomSlidingDrawer(this, linearLayout1, -1,
							lengh1, calendarDistance);
					calendar_main_layout.addView(slidingDrawer);
					slidingDrawer.fillPanelContainer(calendar_explain_view);
				}
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 ("today") and item id 2 ("jump") are matched in onMenuItemSelected.
		menu.add(0, 1, 1, "今天");
		menu.add(0, 2, 2, "跳转");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// The old offsets choose the animation. Both zero means no animation, and the new grid
			// shows once the old one at index 0 is removed. A positive offset uses left pushes
			// with showNext; a negative offset uses right pushes with showPrevious.
			int xMonth = jumpMonth, xYear = jumpYear; // 保存jumpMonth与jumpYear的值

			int gvFlag = 0;
			jumpMonth = 0; // 这两个变量置零
			jumpYear = 0;
			// Restores the base date from currentDate, undoing any earlier date-picker jump that
			// overwrote it.
			year_c = Integer.parseInt(currentDate.split("-")[0]);
			month_c = Integer.parseInt(currentDate.split("-")[1]);
			day_c = Integer.parseInt(currentDate.split("-")[2]);
			calendarViewAdapter = new CalendarViewAdapter(this, this
					.getResources(), calendarItems, jumpMonth, jumpYear, year_c, month_c,
					day_c);
			addGridView();
			gridView.setAdapter(calendarViewAdapter);
			addTextToTopTextView(topText);
			gvFlag++;
			viewFlipper.addView(gridView, gvFlag);
			if (xMonth == 0 && xYear == 0) {
			} else if ((xYear == 0 && xMonth > 0) || (xYear > 0)) {
				this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
						this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_left_in));
				this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_left_out));
				this.viewFlipper.showNext();
			} else {
				this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
						this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_right_in));
				this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_right_out));
				this.viewFlipper.showPrevious();
			}
			viewFlipper.removeViewAt(0); 
			break;
		case 2:
			// 设置日期
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// Years outside 1901 to 2049 are refused with an error dialog, and the
					// calendar stays as it is.
					if (year < 1901 || year > 2049) {
						new AlertDialog.Builder(CalendarActivity.this).setTitle("错误日期")
								.setMessage("跳转日期范围(1901/1/1-2049/12/31)").setPositiveButton(
										"确认", null).show();
					} else {
						int gvFlag = 0;
						// DatePicker months are zero-based, hence monthOfYear + 1. day_c is set
						// before addGridView because that method reads day_c for the panel.
						calendarViewAdapter = new CalendarViewAdapter(
								CalendarActivity.this,
								CalendarActivity.this.getResources(), calendarItems, year,
								monthOfYear + 1, dayOfMonth);
						day_c = dayOfMonth;
						addGridView();
						gridView.setAdapter(calendarViewAdapter);
						addTextToTopTextView(topText);
						gvFlag++;
						viewFlipper.addView(gridView, gvFlag);

						if (year == year_c) {
						} // 跳转的是当年
						// Direction is judged against the old base before it is overwritten below.
						// For example, with the same year and month_c 3, picking month index 5
						// gives 6 > 3, so the grid slides left with showNext; an earlier or equal
						// date slides right.
						if ((year == year_c && monthOfYear + 1 > month_c)
								|| year > year_c) {
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
									CalendarActivity.this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_left_in));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
									CalendarActivity.this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_left_out));
							CalendarActivity.this.viewFlipper.showNext();
						} else {
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
									CalendarActivity.this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_right_in));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
									CalendarActivity.this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.anim.push_right_out));
							CalendarActivity.this.viewFlipper.showPrevious();
						}
						viewFlipper.removeViewAt(0);

						// The picked date becomes the new base and the offsets reset, so later
						// flings move relative to it.
						year_c = year;
						month_c = monthOfYear + 1;
						jumpMonth = 0;
						jumpYear = 0;
					}
				}
			}, year_c, month_c - 1,
					day_c).show();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
}
