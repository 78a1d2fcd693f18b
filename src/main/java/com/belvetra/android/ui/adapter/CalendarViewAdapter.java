/*
 * Lays out one month as 42 cells. The constructors work out which year and month to show and then
 * call init once. init fills two parallel arrays per cell: the "day.lunar" text and a yyyy-MM-dd
 * key. It also records where the month starts and ends, where the current date sits, any leap
 * lunar month, and the zodiac and stem-branch names of the year. getView reads only these
 * precomputed values and the item map, so building a cell does no date arithmetic.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvetra.android.common.db.model.CalendarItem;
import com.belvetra.android.common.util.LunarCalendar;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 日历月视图（GridView，7 列，从周日开始，共 6 行 42 格）的适配器。
 * 本月 1 号之前、月末之后的格子用上月、下月的日期补齐（灰色）。每格显示公历日和农历，
 * 当前日期（默认今天；通过日期选择跳转后为选中的日期）加底色，
 * 有日程记录（CalendarItem，按 CalendarDate = yyyy-MM-dd 匹配，同一天只看第一条）的本月日期显示对应的事件图标。
 */
public class CalendarViewAdapter extends BaseAdapter {

	/**
	 * Six weeks of seven days. The latest possible month end is position 6 + 31 − 1 = 36, so 42
	 * cells always fit a month plus its padding.
	 */
	private static final int CELL_COUNT = 42;
	/**
	 * ANIMALS, GAN and ZHI are indexed by the year's position in the 60-year cycle that init
	 * computes.
	 */
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };

	private Context context;
	private Resources res;
	private LunarCalendar lc = new LunarCalendar();
	/**
	 * Keyed by CalendarDate, in the same yyyy-MM-dd form as dateKeys, so getView can look items up
	 * directly.
	 */
	private Map<String, CalendarItem> calendarItemMap = new HashMap<String, CalendarItem>();

	private int showYear; // 显示的年
	private int showMonth; // 显示的月
	private int dayOfWeek; // 本月 1 号是星期几（周日为 0），即本月第一天的位置
	private int daysOfMonth; // 本月天数
	/**
	 * Only set when the current date falls inside the displayed month, so padding cells are never
	 * highlighted.
	 */
	private int currentFlag = -1; // 当前日期所在的位置，不在本月为 -1
	private String[] dayNumber = new String[CELL_COUNT]; // 每格的 "公历日.农历"
	private String[] dateKeys = new String[CELL_COUNT]; // 每格的 yyyy-MM-dd
	private String animalsYear = "";
	private String cyclical = "";
	private String leapMonth = "";

	/**
	 * 以 year_c/month_c/day_c 为当前日期，显示相隔 jumpYear 年又 jumpMonth 个月的那个月
	 */
	public CalendarViewAdapter(Context context, Resources rs, List<CalendarItem> calendarItems,
			int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		this.context = context;
		this.res = rs;
		// The shown month is counted as total months from year 0, so carries and borrows are
		// handled in one step. For example, month_c 11 with jumpMonth 3 gives Y*12+13, which is
		// year Y+1, month 2. month_c 1 with jumpMonth −1 gives Y*12−1; floorDiv and floorMod turn
		// that into year Y−1, month 12, where / and % would not.
		int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
		init(calendarItems, Math.floorDiv(months, 12), Math.floorMod(months, 12) + 1, year_c, month_c,
				day_c);
	}

	/**
	 * 显示 year 年 month 月，year/month/day 为当前日期
	 */
	public CalendarViewAdapter(Context context, Resources rs, List<CalendarItem> calendarItems,
			int year, int month, int day) {
		this.context = context;
		this.res = rs;
		init(calendarItems, year, month, year, month, day);
	}

	private void init(List<CalendarItem> calendarItems, int year, int month, int year_c,
			int month_c, int day_c) {
		showYear = year;
		showMonth = month;
		// A null calendarItems list throws NullPointerException here. Null items and items without
		// a date are skipped.
		for (CalendarItem item : calendarItems) {
			// 同一天有多条时只用第一条，与日历说明的显示一致
			if (item != null && item.getCalendarDate() != null
					&& !calendarItemMap.containsKey(item.getCalendarDate())) {
				calendarItemMap.put(item.getCalendarDate(), item);
			}
		}

		// GregorianCalendar months are 0-based, hence month − 1.
		GregorianCalendar first = new GregorianCalendar(year, month - 1, 1);
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting SUNDAY gives 0 to 6, which
		// is the column of the 1st.
		dayOfWeek = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysOfMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Separate calendar objects are needed because add() changes the calendar it is called on.
		GregorianCalendar previous = new GregorianCalendar(year, month - 1, 1);
		previous.add(Calendar.MONTH, -1);
		int daysOfPreviousMonth = previous.getActualMaximum(Calendar.DAY_OF_MONTH);
		GregorianCalendar next = new GregorianCalendar(year, month - 1, 1);
		next.add(Calendar.MONTH, 1);

		for (int i = 0; i < CELL_COUNT; i++) {
			int y, m, d;
			if (i < dayOfWeek) { // 上月补齐
				y = previous.get(Calendar.YEAR);
				m = previous.get(Calendar.MONTH) + 1;
				// The padding ends on the previous month's last day. With 30 days and dayOfWeek 3,
				// cells 0, 1 and 2 get 28, 29 and 30.
				d = daysOfPreviousMonth - dayOfWeek + 1 + i;
			} else if (i < dayOfWeek + daysOfMonth) { // 本月
				y = year;
				m = month;
				d = i - dayOfWeek + 1;
			} else { // 下月补齐
				y = next.get(Calendar.YEAR);
				m = next.get(Calendar.MONTH) + 1;
				// The first cell after the month's last day gets 1, then 2, and so on.
				d = i - dayOfWeek - daysOfMonth + 1;
			}
			String lunarDay = lc.getLunarDate(y, m, d, true);
			if (y == year && m == month) {
				// 本月里出现闰月时记下
				String lunarMonth = lc.getLunarMonth();
				if (lunarMonth != null && lunarMonth.startsWith("闰")) {
					leapMonth = lunarMonth;
				}
				if (y == year_c && m == month_c && d == day_c) {
					currentFlag = i;
				}
			}
			dayNumber[i] = d + "." + lunarDay;
			// Locale.US keeps the digits ASCII so the keys match the stored CalendarDate strings.
			dateKeys[i] = String.format(Locale.US, "%04d-%02d-%02d", y, m, d);
		}

		// 属相、干支按公历年份计
		int offset = Math.floorMod(year - 4, 60);
		animalsYear = ANIMALS[offset % 12];
		cyclical = GAN[offset % 10] + ZHI[offset % 12];
	}

	@Override
	public int getCount() {
		return CELL_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// Returns the "day.lunar" string, not a date object.
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_application_calendar_one,
					null);
			vh = new ViewHolder();
			vh.calendarItem = convertView.findViewById(R.id.calendar_item);
			vh.textView = (TextView) convertView.findViewById(R.id.tvtext);
			vh.marks = new View[] { convertView.findViewById(R.id.mark_tl_tv),
					convertView.findViewById(R.id.mark_tc_tv), convertView.findViewById(R.id.mark_tr_tv),
					convertView.findViewById(R.id.mark_cl_tv), convertView.findViewById(R.id.mark_cr_tv),
					convertView.findViewById(R.id.mark_bl_tv), convertView.findViewById(R.id.mark_bc_tv),
					convertView.findViewById(R.id.mark_br_tv) };
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Splits at the first dot. "5.初五" gives day "5", and substring gives the lunar part "初五"
		// even if that part itself held a dot.
		String day = dayNumber[position].split("\\.")[0];
		String lunar = dayNumber[position].substring(day.length() + 1);
		SpannableString text = new SpannableString(day + "\n" + lunar);
		// Padding cells use light grey for both parts. In-month cells show the day in black and
		// the lunar text in grey at 70% size.
		boolean inMonth = position >= getStartPositon() && position <= getEndPosition();
		text.setSpan(new ForegroundColorSpan(inMonth ? Color.BLACK : Color.LTGRAY), 0, day.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new RelativeSizeSpan(0.7f), day.length() + 1, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(inMonth ? Color.GRAY : Color.LTGRAY), day.length() + 1,
				text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.textView.setText(text);

		// The background is reset explicitly because convertView may be a recycled cell that was
		// highlighted before.
		if (position == currentFlag) {
			vh.calendarItem.setBackgroundDrawable(res.getDrawable(R.drawable.current_day_bgc));
		} else {
			vh.calendarItem.setBackgroundDrawable(null);
		}

		// 事件图标：门诊、确诊、住院、出院、治疗、备注；只标本月的日期
		CalendarItem item = inMonth ? calendarItemMap.get(dateKeys[position]) : null;
		// Boolean.TRUE.equals treats a null flag as false.
		setMark(vh.marks[0], item != null && Boolean.TRUE.equals(item.getIsOutpatient()), R.drawable.event_icon_1);
		setMark(vh.marks[1], item != null && Boolean.TRUE.equals(item.getIsDiagnosis()), R.drawable.event_icon_2);
		setMark(vh.marks[2], item != null && Boolean.TRUE.equals(item.getIsAdmission()), R.drawable.event_icon_3);
		setMark(vh.marks[3], item != null && Boolean.TRUE.equals(item.getIsDischarge()), R.drawable.event_icon_7);
		setMark(vh.marks[4], item != null && Boolean.TRUE.equals(item.getIsTreatment()), R.drawable.event_icon_4);
		setMark(vh.marks[5], item != null && item.getRemark() != null && !"".equals(item.getRemark()),
				R.drawable.event_icon_5);
		// The last two mark slots are never used and are always hidden.
		vh.marks[6].setVisibility(View.GONE);
		vh.marks[7].setVisibility(View.GONE);
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void setMark(View mark, boolean show, int iconId) {
		if (show) {
			mark.setBackgroundDrawable(res.getDrawable(iconId));
			mark.setVisibility(View.VISIBLE);
		} else {
			mark.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击位置的 "公历日.农历"，如 "5.初五"
	 */
	public String getDateByClickItem(int position) {
		// The position is not range-checked; anything outside 0 to 41 throws
		// ArrayIndexOutOfBoundsException.
		return dayNumber[position];
	}

	/**
	 * 本月第一天的位置
	 */
	public int getStartPositon() {
		return dayOfWeek;
	}

	/**
	 * 本月最后一天的位置
	 */
	public int getEndPosition() {
		// With dayOfWeek 3 and a 30-day month this gives 32.
		return dayOfWeek + daysOfMonth - 1;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/**
	 * 本月中出现的闰月（如 "闰四月"），没有时为 ""
	 */
	public String getLeapMonth() {
		return leapMonth;
	}

	public String getAnimalsYear() {
		return animalsYear;
	}

	public String getCyclical() {
		return cyclical;
	}

	/**
	 * marks holds the eight corner and edge views in this order: top-left, top-centre, top-right,
	 * centre-left, centre-right, bottom-left, bottom-centre, bottom-right.
	 */
	class ViewHolder {
		View calendarItem;
		TextView textView;
		View[] marks;
	}
}
