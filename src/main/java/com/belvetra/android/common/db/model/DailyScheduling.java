/*
 * Models one scheduling entry stored in the afinal-mapped DailyScheduling table, keyed by the int
 * Id column. Each entry refers to a department and a doctor by their integer ids. It places the
 * slot by day-of-week and time-of-day ids and a concrete Date, and flags whether the slot is
 * stopped. Only setHospitalId returns this for chaining; every other setter returns void. The
 * Department and Doctor references sit beside their id fields but have no accessors here, so code
 * reaches them as public fields.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 排班
 */
@Table(name = "DailyScheduling")
public class DailyScheduling extends BaseHospital{
    /**
     * Id and HospitalId are the only primitive fields. Every other value is boxed and starts as
     * null, so unboxing one without a check throws NullPointerException.
     */
    @Id(column = "Id")
    public int Id;							//主键
    public int HospitalId;					//医院Id
    public Integer DailySchedulingId;		//排班Id
    public Integer DepartmentId;			//科室Id
    public Integer DoctorId;				//医生Id
    public String  DoctorName;				//医生名称
    public String  DoctorImageUrl;			//医生图像Url
    public Integer DayOfWeekId;			//每周中的某天Id
    public Integer TimeOfDayId;			//每天中的时间段Id
    public Integer SchedulingLevelId;		//排班级别Id
    public Date SchedulingDate;            //日程时间
    public Boolean IsStop;                 //是否停诊
    public String DailySchedulingInfo;     //排班简介
    /**
     * Unlike Department and Disease, this class has no null-to-false helper for IsNew, so getIsNew
     * can return null.
     */
    public Boolean IsNew;

    /**
     * These object references sit alongside DepartmentId and DoctorId, and nothing in this class
     * keeps them in step with those ids.
     */
    public Department Department;					    //关联科室
    public Doctor Doctor;									//关联医生

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        this.Id = id;
    }

    @Override
    public int getHospitalId() {
        return HospitalId;
    }

    /**
     * The covariant DailyScheduling return type overrides the base method, so a caller can keep
     * chaining on the concrete type.
     */
    @Override
    public DailyScheduling setHospitalId(int hospitalId) {
        this.HospitalId = hospitalId;
        return this;
    }

    public Integer getDailySchedulingId() {
        return DailySchedulingId;
    }

    public void setDailySchedulingId(Integer dailySchedulingId) {
        DailySchedulingId = dailySchedulingId;
    }

    public Integer getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        DepartmentId = departmentId;
    }

    public Integer getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(Integer doctorId) {
        DoctorId = doctorId;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getDoctorImageUrl() {
        return DoctorImageUrl;
    }

    public void setDoctorImageUrl(String doctorImageUrl) {
        DoctorImageUrl = doctorImageUrl;
    }

    public Integer getDayOfWeekId() {
        return DayOfWeekId;
    }

    public void setDayOfWeekId(Integer dayOfWeekId) {
        DayOfWeekId = dayOfWeekId;
    }

    public Integer getTimeOfDayId() {
        return TimeOfDayId;
    }

    public void setTimeOfDayId(Integer timeOfDayId) {
        TimeOfDayId = timeOfDayId;
    }

    public Integer getSchedulingLevelId() {
        return SchedulingLevelId;
    }

    public void setSchedulingLevelId(Integer schedulingLevelId) {
        SchedulingLevelId = schedulingLevelId;
    }

    public Date getSchedulingDate() {
        return SchedulingDate;
    }

    public void setSchedulingDate(Date schedulingDate) {
        SchedulingDate = schedulingDate;
    }

    public Boolean getIsStop() {
        return IsStop;
    }

    public void setIsStop(Boolean isStop) {
        IsStop = isStop;
    }

    public String getDailySchedulingInfo() {
        return DailySchedulingInfo;
    }

    public void setDailySchedulingInfo(String dailySchedulingInfo) {
        DailySchedulingInfo = dailySchedulingInfo;
    }

    public Boolean getIsNew() {
        return IsNew;
    }

    public void setIsNew(Boolean isNew) {
        this.IsNew = isNew;
    }
}
