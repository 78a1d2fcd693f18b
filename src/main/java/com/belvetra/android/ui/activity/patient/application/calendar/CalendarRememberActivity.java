/*
 * An Android screen for one calendar date, received through the intent, where the user records
 * five on/off flags, one diagnosis picked from four spinners, one treatment picked from six fixed
 * rows, and a free-text remark, then submits them. initView binds the views and wires the
 * switches. initData fills the spinners and pre-fills the form from the first locally stored
 * record for that date and user. Click opens and closes the sections and, on confirm, calls init,
 * which queues an insert task. refresh takes the task result, writes it to local storage as an
 * update or a new row, and closes the screen with result code 1. The tag booleans and the qzjbStr,
 * zlfsStr and bzStr strings are the state shared between the handlers and the submit.
 */
package com.belvetra.android.ui.activity.patient.application.calendar;

import android.app.TimePickerDialog;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.CalendarItem;
import com.belvetra.android.common.db.model.json.JsonResultForCalendarItem;
import com.belvetra.android.common.util.LunarCalendar;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.SlipButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 记一下
 * 
 */
public class CalendarRememberActivity extends BaseActivity
{
	private TextView back_tv = null; // 返回按钮
	private TextView tv_netease_top = null; // 标题标签

	private TextView ok_tv = null; // 确定按钮
	private TextView scheduleDate_tv = null; // 日程日期
	private RelativeLayout jrkmz_rl; // 今日看门诊布局
	private RelativeLayout jrqz_rl; // 今日确诊布局
	private RelativeLayout jrzy_rl; // 今日住院布局
	private RelativeLayout jrcy_rl; // 今日出院布局
	private RelativeLayout jrzl_rl; // 今日治疗布局
	private LinearLayout qzjb_ll = null;
	private LinearLayout gzjb_ll = null;
	private LinearLayout dnjb_ll = null;
	private LinearLayout dgjb_ll = null;
	private LinearLayout yxjb_ll = null;
	private LinearLayout zyxz_ll = null;
	private LinearLayout zlfs_ll = null;
	private LinearLayout bz_ll = null; // 备注布局
	private LinearLayout gyz_ll = null; // 肝移植布局
	private LinearLayout ssqc_ll = null;
	private LinearLayout jr_ll = null;
	private LinearLayout sp_ll = null;
	private LinearLayout hifu_ll = null;
	private LinearLayout slfn_ll = null;
	private TextView qzjb_tv = null; // 确诊疾病
	private TextView zyxz_tv = null;
	private TextView zlfs_tv = null;
	private TextView bz_tv = null; // 备注
	private TextView gyz_tv = null;
	private TextView ssqc_tv = null;
	private TextView jr_tv = null;
	private TextView sp_tv = null;
	private TextView hifu_tv = null;
	private TextView slfn_tv = null;

	private SlipButton jrkmz_sb = null; // 今日看门诊滑动按钮
	private SlipButton jrqz_sb = null;
	private SlipButton jrzy_sb = null;
	private SlipButton jrcy_sb = null;
	private SlipButton jrzl_sb = null;
	private Spinner gzjb_tv = null;
	private Spinner dnjb_tv = null;
	private Spinner dgjb_tv = null;
	private Spinner yxjb_tv = null;

	private JsonResultForCalendarItem jsonResultForCalendarItem;

	private ArrayAdapter gzjbAdapter;
	private ArrayAdapter dnjbAdapter;
	private ArrayAdapter dgjbAdapter;
	private ArrayAdapter yxjbAdapter;

	private boolean is_qzjb_ll_expand = false; // 确诊疾病是否展开
	private boolean is_zlfs_ll_expand = false; // 治疗方式是否展开
	private boolean is_bz_ll_expand = false; // 备注是否展开

	private boolean jrkmzTag = false; // 是否看门诊tag
	private boolean jrqzTag = false; // 是否确诊tag
	private boolean jrzyTag = false; // 是否住院tag
	private boolean jrcyTag = false; // 是否出院tag
	private boolean jrzlTag = false; // 是否治疗tag

	private EditText bz_et;

	/**
	 * Static, so these values outlive a single screen. initView replaces the -1 markers with the
	 * current time only while all three are still -1, and nothing in this class sets them back to
	 * -1. A later instance therefore shows the time from the earlier one, or the one picked in
	 * getTime.
	 */
	private static int hour = -1;
	private static int minute = -1;
	private static int second = -1;
	private String tempMonth; // 为小于10的月份加上一个0使用
	private String tempDay;

	/**
	 * Static, yet getScheduleDate reloads it from the intent on every call, so it always matches
	 * the current intent.
	 */
	private static ArrayList<String> scheduleDate = null; // 从上个页面传过来的日期

	private int sffy_tag;
	private String[] scheduleID;

	/**
	 * Used only as a query template: its sqlWhere and userId are passed to GetLocalList in
	 * initData.
	 */
	private CalendarItem localCalendarItem = null; // 本地数据

	/**
	 * Filled in initData. In refresh, its size chooses between Update and Save, and its first
	 * element supplies the id that is reused.
	 */
	private List<CalendarItem> localCalendarItems = null; // 本地日程集合

	private int gzjbNum = 0;
	private int dnjbNum = 0;
	private int dgjbNum = 0;
	private int yxjbNum = 0;
	/**
	 * getLunarDay must run on this instance before getLunarMonth() is read, because
	 * getScheduleDate takes the month from the same conversion that produced the day.
	 */
	private LunarCalendar lc = null;
	private String scheduleYear = "";
	private String scheduleMonth = "";
	private String scheduleDay = "";
	private String week = "";

	/**
	 * These three strings start empty. Spinner listeners, the treatment rows and the stored record
	 * overwrite them, and init sends the first two as diagnosiss and treatmentTypes.
	 */
	private String qzjbStr = "";
	private String zlfsStr = "";
	private String bzStr = "";

	/**
	 * The lunar converter is built once per screen instance and reused for every date formatting
	 * call.
	 */
	public CalendarRememberActivity()
	{
		lc = new LunarCalendar();
	}

	/**
	 * Listener for the gzjb spinner. It shows the chosen entry as the diagnosis and collapses all
	 * four spinner rows. It also resets is_qzjb_ll_expand, so the next tap on qzjb_ll expands the
	 * section again instead of collapsing an already hidden one.
	 */
	class gzjbSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3)
		{
			// arg2 is the selected position. It indexes the same array resource that initData used
			// to build this spinner's adapter, so the two must stay in step: position 2 gives the
			// third string of R.array.gzjb.
			qzjbStr = getResources().getStringArray(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.array.gzjb)[arg2];
			qzjb_tv.setText(qzjbStr);
			gzjb_ll.setVisibility(View.GONE);
			dnjb_ll.setVisibility(View.GONE);
			dgjb_ll.setVisibility(View.GONE);
			yxjb_ll.setVisibility(View.GONE);
			qzjb_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			is_qzjb_ll_expand = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
			// Runs only when the spinner loses its selection, and leaves qzjbStr and the displayed
			// text unchanged.
			gzjbNum = 0;
		}

	}

	/**
	 * Same handling as gzjbSelectedListener, but reads the dnjb array, which backs dnjbAdapter.
	 */
	class dnjbSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3)
		{
			qzjbStr = getResources().getStringArray(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.array.dnjb)[arg2];
			qzjb_tv.setText(qzjbStr);
			gzjb_ll.setVisibility(View.GONE);
			dnjb_ll.setVisibility(View.GONE);
			dgjb_ll.setVisibility(View.GONE);
			yxjb_ll.setVisibility(View.GONE);
			qzjb_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			is_qzjb_ll_expand = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
			dnjbNum = 0;
		}

	}

	/**
	 * Same selection handling as the other spinner listeners, reading the dgjb array, which backs
	 * dgjbAdapter.
	 */
	class dgjbSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3)
		{
			qzjbStr = getResources().getStringArray(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.array.dgjb)[arg2];
			qzjb_tv.setText(qzjbStr);
			gzjb_ll.setVisibility(View.GONE);
			dnjb_ll.setVisibility(View.GONE);
			dgjb_ll.setVisibility(View.GONE);
			yxjb_ll.setVisibility(View.GONE);
			qzjb_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			is_qzjb_ll_expand = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
			gzjbNum = 0;
		}

	}

	/**
	 * Same selection handling as the other spinner listeners, reading the yxjb array, which backs
	 * yxjbAdapter.
	 */
	class yxjbSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3)
		{
			qzjbStr = getResources().getStringArray(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.array.yxjb)[arg2];
			qzjb_tv.setText(qzjbStr);
			gzjb_ll.setVisibility(View.GONE);
			dnjb_ll.setVisibility(View.GONE);
			dgjb_ll.setVisibility(View.GONE);
			yxjb_ll.setVisibility(View.GONE);
			qzjb_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			is_qzjb_ll_expand = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
			yxjbNum = 0;
		}

	}

	@Override
	protected void initView()
	{
		// layout is assigned and super.initView() is called before any findViewById, so the
		// lookups below run against this screen's layout.
		layout = R.layout.activity_applicaiton_calendarremember;
		super.initView();
		/*************************************************
		 * 加载控件
		 *************************************************/
		tv_netease_top = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.tv_netease_top);
		tv_netease_top.setText("记一下");
		back_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.tv_back);
		back_tv.setVisibility(View.VISIBLE);
		back_tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ok_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.tv_edit);
		ok_tv.setVisibility(View.VISIBLE);
		ok_tv.setText("确定");
		// The id of this view is tv_edit. Click handles that id by showing a progress dialog and
		// starting the save through init.
		ok_tv.setOnClickListener(this);

		Date date = new Date();
		// The three -1 values act as a "not yet set" marker. Date's getHours/getMinutes/getSeconds
		// read local time from the current instant.
		if (hour == -1 && minute == -1 && second == -1)
		{
			// 当前时间
			hour = date.getHours();
			minute = date.getMinutes();
			second = date.getSeconds();
		}

		scheduleDate_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.scheduleDate);
		// getScheduleDate also fills scheduleYear, scheduleMonth, scheduleDay and week, and pads
		// the static hour and minute. It therefore has to run after the time block above, or the
		// text would show -1.
		scheduleDate_tv.setText(getScheduleDate(true));
		jrkmz_rl = (RelativeLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrkmz_rl);
		jrqz_rl = (RelativeLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrqz_rl);
		jrzy_rl = (RelativeLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrzy_rl);
		jrcy_rl = (RelativeLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrcy_rl);
		jrzl_rl = (RelativeLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrzl_rl);
		qzjb_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.qzjb_ll);
		// Registering a click listener also makes the view clickable. The switch listeners and
		// initData later change clickability for qzjb_ll and zlfs_ll.
		qzjb_ll.setOnClickListener(this);
		gzjb_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.gzjb_ll);
		// The four spinner rows and the six treatment rows are all routed to Click. Only the
		// treatment rows and the three section headers have their own cases there; the others fall
		// to default.
		gzjb_ll.setOnClickListener(this);
		dnjb_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.dnjb_ll);
		dnjb_ll.setOnClickListener(this);
		dgjb_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.dgjb_ll);
		dgjb_ll.setOnClickListener(this);
		yxjb_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.yxjb_ll);
		yxjb_ll.setOnClickListener(this);
		zyxz_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.zyxz_ll);
		zyxz_ll.setOnClickListener(this);
		zlfs_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.zlfs_ll);
		zlfs_ll.setOnClickListener(this);
		gyz_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.gyz_ll);
		gyz_ll.setOnClickListener(this);
		ssqc_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.ssqc_ll);
		ssqc_ll.setOnClickListener(this);
		jr_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jr_ll);
		jr_ll.setOnClickListener(this);
		sp_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.sp_ll);
		sp_ll.setOnClickListener(this);
		hifu_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.hifu_ll);
		hifu_ll.setOnClickListener(this);
		slfn_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.slfn_ll);
		slfn_ll.setOnClickListener(this);
		bz_ll = (LinearLayout) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.bz_ll);
		bz_ll.setOnClickListener(this);

		// zlfs_tv is looked up further down, after the switch listeners are attached. The jrzl_sb
		// callback reads the field only when it fires, by which time the assignment has run.
		qzjb_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.qzjb_tv);
		gzjb_tv = (Spinner) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.gzjb_sp);
		dnjb_tv = (Spinner) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.dnjb_sp);
		dgjb_tv = (Spinner) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.dgjb_sp);
		yxjb_tv = (Spinner) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.yxjb_sp);
		zyxz_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.zyxz_tv);
		bz_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.bz_tv);
		bz_et = (EditText) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.bz_et);
		jrkmz_sb = (SlipButton) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrkmz_sb);
		jrqz_sb = (SlipButton) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrqz_sb);
		jrzy_sb = (SlipButton) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrzy_sb);
		jrcy_sb = (SlipButton) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrcy_sb);
		jrzl_sb = (SlipButton) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jrzl_sb);
		// Each switch listener simply mirrors its state into the matching tag, and init sends the
		// tag as "true" or "false".
		jrkmz_sb.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
					jrkmzTag = true;
				else
					jrkmzTag = false;
			}
		});
		jrqz_sb.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(boolean CheckState)
			{
				// Turning this switch on only re-enables the diagnosis header. Turning it off also
				// clears the shown diagnosis, restores the header background and hides every
				// spinner row, so the section cannot stay open while disabled.
				if (CheckState)
				{
					jrqzTag = true;
					qzjb_ll.setClickable(true);
				} else
				{
					jrqzTag = false;
					qzjb_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
					qzjb_ll.setClickable(false);
					qzjb_tv.setText("");
					gzjb_ll.setVisibility(View.GONE);
					dnjb_ll.setVisibility(View.GONE);
					dgjb_ll.setVisibility(View.GONE);
					yxjb_ll.setVisibility(View.GONE);
					is_qzjb_ll_expand = false;
				}
			}
		});
		jrzy_sb.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
				{
					jrzyTag = true;
				} else
				{
					jrzyTag = false;
				}
			}
		});
		jrcy_sb.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
				{
					jrcyTag = true;
				} else
				{
					jrcyTag = false;
				}
			}
		});
		jrzl_sb.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			@Override
			public void OnChanged(boolean CheckState)
			{
				// Same on/off pattern as jrqz_sb, applied to the treatment header and its six
				// option rows.
				if (CheckState)
				{
					jrzlTag = true;
					zlfs_ll.setClickable(true);
				} else
				{
					jrzlTag = false;
					zlfs_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
					zlfs_ll.setClickable(false);
					zlfs_tv.setText("");
					gyz_ll.setVisibility(View.GONE);
					ssqc_ll.setVisibility(View.GONE);
					jr_ll.setVisibility(View.GONE);
					sp_ll.setVisibility(View.GONE);
					hifu_ll.setVisibility(View.GONE);
					slfn_ll.setVisibility(View.GONE);
				}
			}
		});

		zlfs_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.zlfs_tv);
		gyz_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.gyz_tv);
		ssqc_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.ssqc_tv);
		jr_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jr_tv);
		sp_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.sp_tv);
		hifu_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.hifu_tv);
		slfn_tv = (TextView) findViewById(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.slfn_tv);
	}

	@Override
	protected void initData()
	{
		super.initData();
		// Each adapter loads a string array resource and uses the platform's simple spinner item
		// and dropdown layouts.
		gzjbAdapter = ArrayAdapter.createFromResource(this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.array.gzjb,
				android.R.layout.simple_spinner_item);
		dnjbAdapter = ArrayAdapter.createFromResource(this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.array.dnjb,
				android.R.layout.simple_spinner_item);
		dgjbAdapter = ArrayAdapter.createFromResource(this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.array.dgjb,
				android.R.layout.simple_spinner_item);
		yxjbAdapter = ArrayAdapter.createFromResource(this, com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.array.yxjb,
				android.R.layout.simple_spinner_item);
		gzjbAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dnjbAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dgjbAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yxjbAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gzjb_tv.setAdapter(gzjbAdapter);
		dnjb_tv.setAdapter(dnjbAdapter);
		dgjb_tv.setAdapter(dgjbAdapter);
		yxjb_tv.setAdapter(yxjbAdapter);

		// Position 0 is set with animation off before the listeners are attached below.
		gzjb_tv.setSelection(0, false);
		dnjb_tv.setSelection(0, false);
		dgjb_tv.setSelection(0, false);
		yxjb_tv.setSelection(0, false);

		gzjb_tv.setOnItemSelectedListener(new gzjbSelectedListener());
		dnjb_tv.setOnItemSelectedListener(new dnjbSelectedListener());
		dgjb_tv.setOnItemSelectedListener(new dgjbSelectedListener());
		yxjb_tv.setOnItemSelectedListener(new yxjbSelectedListener());

		localCalendarItem = new CalendarItem();
		// sqlEscapeString wraps the date in single quotes and doubles any quote inside it. A
		// yyyy-MM-dd value is therefore compared as a quoted string literal against CalendarDate.
		localCalendarItem.setSqlWhere(" CalendarDate="
				+ DatabaseUtils.sqlEscapeString(getScheduleDate(false)));
		// The query is limited to the logged-in user, so each user sees only their own record for
		// the date.
		localCalendarItem.setUserId(app.userLogined.UserId);
		localCalendarItems = app.calendarItemServices.GetLocalList(
				localCalendarItem).list;
		// Only the first matching record is used. With an empty list, every tag stays false and
		// every string stays empty, and only a console message is printed.
		if (localCalendarItems.size() > 0 && localCalendarItems.get(0) != null)
		{
			jrkmzTag = localCalendarItems.get(0).getIsOutpatient();
			// setCheck puts each switch in line with its tag, so that an unchanged switch still
			// sends the stored value on submit.
			jrkmz_sb.setCheck(jrkmzTag);
			jrqzTag = localCalendarItems.get(0).getIsDiagnosis();
			jrqz_sb.setCheck(jrqzTag);
			jrzyTag = localCalendarItems.get(0).getIsAdmission();
			jrzy_sb.setCheck(jrzyTag);
			jrcyTag = localCalendarItems.get(0).getIsDischarge();
			jrcy_sb.setCheck(jrcyTag);
			jrzlTag = localCalendarItems.get(0).getIsTreatment();
			jrzl_sb.setCheck(jrzlTag);
			qzjbStr = localCalendarItems.get(0).getDiagnosiss();
			qzjb_tv.setText(qzjbStr);
			zlfsStr = localCalendarItems.get(0).getTreatmentTypes();
			zlfs_tv.setText(zlfsStr);
			bzStr = localCalendarItems.get(0).getRemark();
			bz_tv.setText(bzStr);
			// The remark is placed in both the summary text and the edit box, because init reads
			// the edit box directly.
			bz_et.setText(bzStr);
			// The headers are clickable only when their flag is on, which matches what the switch
			// listeners do when toggled.
			if (localCalendarItems.get(0).getIsDiagnosis())
			{
				qzjb_ll.setClickable(true);
			} else
			{
				qzjb_ll.setClickable(false);
			}
			if (localCalendarItems.get(0).getIsTreatment())
			{
				zlfs_ll.setClickable(true);
			} else
			{
				zlfs_ll.setClickable(false);
			}
		} else
		{
			System.out.println("localCalendarItems为空");
		}
	}

	@Override
	public void Click(View view)
	{
		super.Click(view);
		// The view id selects the action. Ids without a case, such as the four spinner rows, do
		// nothing here beyond super.Click.
		switch (view.getId())
		{
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.qzjb_ll:
			// 收缩
			if (is_qzjb_ll_expand)
			{
				qzjb_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
				gzjb_ll.setVisibility(View.GONE);
				dnjb_ll.setVisibility(View.GONE);
				dgjb_ll.setVisibility(View.GONE);
				yxjb_ll.setVisibility(View.GONE);
				is_qzjb_ll_expand = false;
			} else
			{
				qzjb_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_middle);
				gzjb_ll.setVisibility(View.VISIBLE);
				dnjb_ll.setVisibility(View.VISIBLE);
				dgjb_ll.setVisibility(View.VISIBLE);
				yxjb_ll.setVisibility(View.VISIBLE);
				is_qzjb_ll_expand = true;
			}
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.zyxz_ll:
			// This row only shows a notification and changes no state.
			Notification("该功能正在开发中！");
			
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.zlfs_ll:
			// Same toggle as the diagnosis header, applied to the six treatment option rows.
			if (is_zlfs_ll_expand)
			{
				zlfs_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
				gyz_ll.setVisibility(View.GONE);
				ssqc_ll.setVisibility(View.GONE);
				jr_ll.setVisibility(View.GONE);
				sp_ll.setVisibility(View.GONE);
				hifu_ll.setVisibility(View.GONE);
				slfn_ll.setVisibility(View.GONE);
				is_zlfs_ll_expand = false;
			} else
			{
				zlfs_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_middle);
				gyz_ll.setVisibility(View.VISIBLE);
				ssqc_ll.setVisibility(View.VISIBLE);
				jr_ll.setVisibility(View.VISIBLE);
				sp_ll.setVisibility(View.VISIBLE);
				hifu_ll.setVisibility(View.VISIBLE);
				slfn_ll.setVisibility(View.VISIBLE);
				is_zlfs_ll_expand = true;
			}
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.gyz_ll:
			// Each treatment row collapses the list exactly as a second header tap would, then
			// stores its fixed label in zlfsStr. That label is what init sends as treatmentTypes.
			zlfs_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			gyz_ll.setVisibility(View.GONE);
			ssqc_ll.setVisibility(View.GONE);
			jr_ll.setVisibility(View.GONE);
			sp_ll.setVisibility(View.GONE);
			hifu_ll.setVisibility(View.GONE);
			slfn_ll.setVisibility(View.GONE);
			is_zlfs_ll_expand = false;
			zlfsStr = "肝移植";
			zlfs_tv.setText(zlfsStr);
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.ssqc_ll:
			zlfs_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			gyz_ll.setVisibility(View.GONE);
			ssqc_ll.setVisibility(View.GONE);
			jr_ll.setVisibility(View.GONE);
			sp_ll.setVisibility(View.GONE);
			hifu_ll.setVisibility(View.GONE);
			slfn_ll.setVisibility(View.GONE);
			is_zlfs_ll_expand = false;
			zlfsStr = "手术切除";
			zlfs_tv.setText(zlfsStr);
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.jr_ll:
			zlfs_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			gyz_ll.setVisibility(View.GONE);
			ssqc_ll.setVisibility(View.GONE);
			jr_ll.setVisibility(View.GONE);
			sp_ll.setVisibility(View.GONE);
			hifu_ll.setVisibility(View.GONE);
			slfn_ll.setVisibility(View.GONE);
			is_zlfs_ll_expand = false;
			zlfsStr = "介入";
			zlfs_tv.setText(zlfsStr);
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.sp_ll:
			zlfs_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			gyz_ll.setVisibility(View.GONE);
			ssqc_ll.setVisibility(View.GONE);
			jr_ll.setVisibility(View.GONE);
			sp_ll.setVisibility(View.GONE);
			hifu_ll.setVisibility(View.GONE);
			slfn_ll.setVisibility(View.GONE);
			is_zlfs_ll_expand = false;
			zlfsStr = "射频";
			zlfs_tv.setText(zlfsStr);
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.hifu_ll:
			zlfs_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			gyz_ll.setVisibility(View.GONE);
			ssqc_ll.setVisibility(View.GONE);
			jr_ll.setVisibility(View.GONE);
			sp_ll.setVisibility(View.GONE);
			hifu_ll.setVisibility(View.GONE);
			slfn_ll.setVisibility(View.GONE);
			is_zlfs_ll_expand = false;
			zlfsStr = "HIFU";
			zlfs_tv.setText(zlfsStr);
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.slfn_ll:
			zlfs_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_bottom);
			gyz_ll.setVisibility(View.GONE);
			ssqc_ll.setVisibility(View.GONE);
			jr_ll.setVisibility(View.GONE);
			sp_ll.setVisibility(View.GONE);
			hifu_ll.setVisibility(View.GONE);
			slfn_ll.setVisibility(View.GONE);
			is_zlfs_ll_expand = false;
			zlfsStr = "索拉非尼";
			zlfs_tv.setText(zlfsStr);
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.bz_ll:
			// Collapsing copies the edit box into bzStr and the summary line. Expanding only shows
			// the edit box. init reads bz_et itself, so the remark is sent even while the section
			// is still open.
			if (is_bz_ll_expand)
			{
				bz_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_tmb);
				bz_et.setVisibility(View.GONE);
				bzStr = bz_et.getText().toString();
				bz_tv.setText(bzStr);
				is_bz_ll_expand = false;
				
			} else
			{
				bz_ll.setBackgroundResource(com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.drawable.setting_push_top);
				bz_et.setVisibility(View.VISIBLE);
				is_bz_ll_expand = true;
				
			}
			break;
		case com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R.id.tv_edit:
			// The dialog is shown before the task is queued and is dismissed in refresh once the
			// task result arrives.
			customProgressDialog = new CustomProgressDialog(
					CalendarRememberActivity.this, "请稍候，正在保存数据。");
			customProgressDialog.show();
			init();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 */
	@Override
	public void init()
	{
		// paras belongs to the base class and is cleared first, so a retry after a failed submit
		// does not carry over the pairs from the earlier attempt.
		super.init();
		paras.clear();
		// The date is the plain year-month-day form, with no time or lunar text. Booleans become
		// "true" or "false" through string concatenation.
		paras.add(new BasicNameValuePair("calendarDate", getScheduleDate(false)));
		paras.add(new BasicNameValuePair("isOutpatient", jrkmzTag + ""));
		paras.add(new BasicNameValuePair("isDiagnosis", jrqzTag + ""));
		paras.add(new BasicNameValuePair("diagnosiss", qzjbStr));
		paras.add(new BasicNameValuePair("isAdmission", jrzyTag + ""));
		paras.add(new BasicNameValuePair("isDischarge", jrcyTag + ""));
		paras.add(new BasicNameValuePair("isTreatment", jrzlTag + ""));
		paras.add(new BasicNameValuePair("treatmentTypes", zlfsStr));
		paras.add(new BasicNameValuePair("remark", bz_et.getText().toString()));
		// The pairs are turned into one string by Tools.ToString. task.activity points back at
		// this screen, and refresh below identifies the result by its task id.
		Task task = new Task(Task.TASK_CALENDARITME_INSERTE,
				Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param)
	{
		super.refresh(param);
		// param[0] holds the parsed result and param[1] the task that produced it. Only the insert
		// task is handled here.
		Task task = ((Task) (param[1]));
		switch (task.getTaskID())
		{
		case Task.TASK_CALENDARITME_INSERTE:
			jsonResultForCalendarItem = (JsonResultForCalendarItem) param[0];
			// The dialog is dismissed before the success check, so it closes on failure as well.
			customProgressDialog.dismiss();
			if (jsonResultForCalendarItem != null
					&& jsonResultForCalendarItem.getJsonResult().isSuccess())
			{
				try
				{
					Notification("提交成功。");
					// 判断本地有没有该日期的数据
					if (localCalendarItems.size() > 0)
					{ // 更新数据，沿用本地记录的id
						jsonResultForCalendarItem.getCalendarItem().setId(
								localCalendarItems.get(0).getId());
						app.calendarItemServices.Update(jsonResultForCalendarItem
								.getCalendarItem());
					} else
					{ // 新增数据
						app.calendarItemServices.Save(jsonResultForCalendarItem
								.getCalendarItem());
					}
					// The caller gets result code 1 and isEdit=true. intent is a base-class field.
					intent.putExtra("isEdit", true);
					setResult(1, intent);
					finish();
				} catch (Exception e)
				{
					// If the local write fails, the stack trace is printed and the screen stays
					// open, even though the success notification has already been shown.
					e.printStackTrace();
				}
			} else
				Notification("提交失败，请重新提交。");
			break;
		default:
			break;
		}
	}

	// 返回当前传过来的日期(yyyy-mm-dd格式输出，可附带时间、农历和星期)
	public String getScheduleDate(boolean isShowLunarDay)
	{
		// The intent list is read as year, month, day and week, at indices 0 to 3. A one-digit
		// month or day gets a leading zero, and so does an hour or minute below 10. Example: month
		// "3", day "7", hour 9 and minute 5 give "-03-07 09:05" after the year, followed by a new
		// line, the lunar month and day, a space and the week. Without the extra, the result is an
		// empty string.
		StringBuffer scheduleDateStr = new StringBuffer();
		scheduleDate = getIntent().getStringArrayListExtra("scheduleDate");
		if (scheduleDate != null)
		{
			scheduleYear = scheduleDate.get(0);
			scheduleMonth = scheduleDate.get(1);
			scheduleDay = scheduleDate.get(2);
			if (scheduleMonth.length() == 1)
			{
				scheduleMonth = "0" + scheduleMonth;
			}
			if (scheduleDay.length() == 1)
			{
				scheduleDay = "0" + scheduleDay;
			}
			tempMonth = scheduleMonth;
			week = scheduleDate.get(3);
			// 设置时间
			String hour_c = String.valueOf(hour);
			String minute_c = String.valueOf(minute);
			String.valueOf(second);
			if (hour < 10)
				hour_c = "0" + hour_c;
			if (minute < 10)
				minute_c = "0" + minute_c;
			// parseInt turns "03" back into 3 for the lunar conversion. The lunar branch is used
			// only for the on-screen label, and the plain branch for the database query and the
			// submitted date.
			if (isShowLunarDay)
			{
				// 通过公历计算农历
				String scheduleLunarDay = getLunarDay(
						Integer.parseInt(scheduleYear),
						Integer.parseInt(scheduleMonth),
						Integer.parseInt(scheduleDay));
				String scheduleLunarMonth = lc.getLunarMonth();
				scheduleDateStr.append(scheduleYear).append("-")
						.append(scheduleMonth).append("-").append(scheduleDay)
						.append(" ").append(hour_c).append(":")
						.append(minute_c).append("\n").append(scheduleLunarMonth)
						.append(scheduleLunarDay).append(" ").append(week);
			} else
				scheduleDateStr.append(scheduleYear).append("-")
						.append(scheduleMonth).append("-")
						.append(scheduleDay);
		}
		return scheduleDateStr.toString();
	}

	// 月份与日期，输出中文格式
	public String getLunarDay(int year, int month, int day)
	{
		// When the second character of the converter's output is 月, the text is a month label
		// rather than a day label. It is then replaced with 初一, the name of a lunar month's first
		// day.
		String lunarDay = lc.getLunarDate(year, month, day, true);
		if (lunarDay.substring(1, 2).equals("月"))
		{
			lunarDay = "初一";
		}
		return lunarDay;
	}

	// 设置时间
	public void getTime()
	{
		// Opens a 24-hour time picker set to the static hour and minute, and writes the chosen
		// values back to them. The date label keeps its old text until getScheduleDate(true) is
		// called again.
		new TimePickerDialog(CalendarRememberActivity.this,
				new TimePickerDialog.OnTimeSetListener()
				{
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int min)
					{
						hour = hourOfDay;
						minute = min;
					}
				}, hour, minute, true).show();
	}
}
