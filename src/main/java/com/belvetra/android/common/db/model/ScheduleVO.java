/*
 * Carries one schedule entry's ids and text values in memory. Unlike the annotated models beside
 * it, it has no table mapping and no base class. Its getters and setters only read and write
 * fields. The dates and periods are kept as Strings and are never parsed or validated here.
 */
package com.belvetra.android.common.db.model;

/**
 * 安排model类
 * 
 */
public class ScheduleVO {

	private int scheduleID;// 随访计划id
	private int scheduleTypeID;// 计划id
	private int remindID;// 提醒id
	/**
	 * Holds 0 or 1 by the convention in its comment, but nothing here enforces that range, so any
	 * int is stored.
	 */
	private int isKSFY;// 是否康復費用，0 否；1：是
	private String QZSJDate;// 起止日期
	private String QZJBStr;// 間隔周期（天）
	private String ZYSJDate;// 療程單位（周）
	private String ZLSJDate;// 治療時間
	private String ZLFSStr;// 治療方式
	private String scheduleDate;// 日期

	public ScheduleVO() {
	}
	/**
	 * The parameter order differs from the field order: scheduleDate comes fourth, before isKSFY.
	 * Positional callers must therefore pass the date string in that slot, for example new
	 * ScheduleVO(1, 2, 3, dateText, 0, ...).
	 */
	public ScheduleVO(int scheduleID,int scheduleTypeID, int remindID,
			String scheduleDate, int isKSFY, String QZSJDate, String QZJBStr,
			String ZYSJDate, String ZLSJDate, String ZLFSStr) {
		this.scheduleID = scheduleID;
		this.scheduleTypeID = scheduleTypeID;
		this.remindID = remindID;
		this.isKSFY = isKSFY;
		this.QZSJDate = QZSJDate;
		this.QZJBStr = QZJBStr;
		this.ZYSJDate = ZYSJDate;
		this.ZLSJDate = ZLSJDate;
		this.ZLFSStr = ZLFSStr;
		this.scheduleDate = scheduleDate;
	}
	public int getScheduleID() {
		return scheduleID;
	}
	public void setScheduleID(int scheduleID) {
		this.scheduleID = scheduleID;
	}
	public int getScheduleTypeID() {
		return scheduleTypeID;
	}
	public void setScheduleTypeID(int scheduleTypeID) {
		this.scheduleTypeID = scheduleTypeID;
	}
	public int getRemindID() {
		return remindID;
	}
	public void setRemindID(int remindID) {
		this.remindID = remindID;
	}
	public int getIsKSFY() {
		return isKSFY;
	}
	public void setIsKSFY(int isKSFY) {
		this.isKSFY = isKSFY;
	}
	public String getQZSJDate() {
		return QZSJDate;
	}
	public void setQZSJDate(String qZSJDate) {
		QZSJDate = qZSJDate;
	}
	public String getQZJBStr() {
		return QZJBStr;
	}
	public void setQZJBStr(String qZJBStr) {
		QZJBStr = qZJBStr;
	}
	public String getZYSJDate() {
		return ZYSJDate;
	}
	public void setZYSJDate(String zYSJDate) {
		ZYSJDate = zYSJDate;
	}
	public String getZLSJDate() {
		return ZLSJDate;
	}
	public void setZLSJDate(String zLSJDate) {
		ZLSJDate = zLSJDate;
	}
	public String getZLFSStr() {
		return ZLFSStr;
	}
	public void setZLFSStr(String zLFSStr) {
		ZLFSStr = zLFSStr;
	}
	public String getScheduleDate() {
		return scheduleDate;
	}
	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
	
}
