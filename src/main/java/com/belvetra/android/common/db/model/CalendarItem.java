/*
 * Records a calendar entry for a user as a row in the afinal table CalendarItem. Boolean flags
 * mark outpatient, diagnosis, admission, discharge and treatment. Free text holds diagnoses,
 * treatment types and a remark. Id is the local key and CalendarItemId a separate nullable value.
 * The class has no logic beyond its accessors.
 */
package com.belvetra.android.common.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.belvetra.android.common.db.BaseClass;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "CalendarItem")
public class CalendarItem extends BaseClass {

	@Id(column = "Id")
	private int Id;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public CalendarItem() {

	}

	public Integer CalendarItemId;

	public Integer getCalendarItemId() {
		return CalendarItemId;
	}

	public void setCalendarItemId(Integer CalendarItemId) {
		this.CalendarItemId = CalendarItemId;
	}

	/**
	 * The field is kept as text; the annotation names the pattern yyyyMMddHHmmss, which is
	 * fourteen digits running from year down to second.
	 */
	@JSONField(format = "yyyyMMddHHmmss")
	private String CalendarDate;

	public String getCalendarDate() {
		return CalendarDate;
	}

	public void setCalendarDate(String calendarDate) {
		this.CalendarDate = calendarDate;
	}

	private Integer UserId;

	public Integer getUserId() {
		return UserId;
	}

	public void setUserId(Integer Id) {
		this.UserId = Id;
	}

	/**
	 * These Boolean flags are nullable, so an entry read without a flag keeps null, which is
	 * neither true nor false; callers must check for null before unboxing.
	 */
	private Boolean IsOutpatient;

	public Boolean getIsOutpatient() {
		return IsOutpatient;
	}

	public void setIsOutpatient(Boolean value) {
		this.IsOutpatient = value;
	}

	private Boolean IsDiagnosis;

	public Boolean getIsDiagnosis() {
		return IsDiagnosis;
	}

	public void setIsDiagnosis(Boolean value) {
		this.IsDiagnosis = value;
	}

	private String Diagnosiss;

	public String getDiagnosiss() {
		return Diagnosiss;
	}

	public void setDiagnosiss(String value) {
		this.Diagnosiss = value;
	}

	private Boolean IsAdmission;

	public Boolean getIsAdmission() {
		return IsAdmission;
	}

	public void setIsAdmission(Boolean value) {
		this.IsAdmission = value;
	}

	private Boolean IsDischarge;

	public Boolean getIsDischarge() {
		return IsDischarge;
	}

	public void setIsDischarge(Boolean value) {
		this.IsDischarge = value;
	}

	private Boolean IsTreatment;

	public Boolean getIsTreatment() {
		return IsTreatment;
	}

	public void setIsTreatment(Boolean value) {
		this.IsTreatment = value;
	}

	private String TreatmentTypes;

	public String getTreatmentTypes() {
		return TreatmentTypes;
	}

	public void setTreatmentTypes(String value) {
		this.TreatmentTypes = value;
	}

	private String Remark;

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String value) {
		this.Remark = value;
	}
}
