/*
 * Manages locally stored daily scheduling rows, each tied to a doctor and a department. An unpaged
 * GetRemoteList first deletes rows dated before this week, then defers to the base fetch.
 * SyncExtraData sets the IsDailyScheduling flags and copies schedule info onto Doctor and
 * Department. It also copies doctor name and image back onto the scheduling rows.
 * GetDailySchedulingDeptNameList filters departments by that flag, so it reflects the last
 * SyncExtraData run.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;

import java.util.Date;
import java.util.List;

import net.tsz.afinal.db.table.TableInfo;

import org.apache.http.NameValuePair;

public class DailySchedulingServices extends AbstractBaseHospitalServices<DailyScheduling>
{

	public DailySchedulingServices(Context context)
	{
		super(context, DailyScheduling.class);
	}

	@Override
	protected String getSqlWhere(DailyScheduling t)
	{
		// A null probe yields only the base fragment. IsStop and IsNew are three-state: null skips
		// the filter, and false also matches rows where the column is null.
		String SqlWhere = new String();
		if (t != null)
		{
			if (Tools.IsGreaterThanZero(t.getDailySchedulingId()))
			{
				SqlWhere += " and DailySchedulingId=" + t.getDailySchedulingId();
			}
			if (Tools.IsGreaterThanZero(t.getDoctorId()))
			{
				SqlWhere += " and Doctorid=" + t.getDoctorId();
			}
			if (Tools.IsGreaterThanZero(t.getDepartmentId()))
			{
				SqlWhere += " and DepartmentId=" + t.getDepartmentId();
			}
			if (t.getIsStop() != null)
			{
				if (t.getIsStop())
				{
					SqlWhere += " and IsStop = 1";
				}
				else
				{
					SqlWhere += " and (IsStop = 0 Or IsStop is null)";
				}
			}
			if (t.getIsNew() != null)
			{
				if (t.getIsNew())
				{
					SqlWhere += " and IsNew = 1";
				}
				else
				{
					SqlWhere += " and (IsNew = 0 Or IsNew is null)";
				}
			}
		}
		SqlWhere += super.getSqlWhere(t);
		return SqlWhere;
	}

	@Override
	public List<DailyScheduling> GetRemoteList(List<NameValuePair> paras, Integer page, Integer pagesize)
	{
		// The cutoff is one second before the value DateTools.getMondayOfThisWeek returns, and
		// rows at or before it are deleted. The comparison is textual, so it follows date order
		// only as far as DateFormat1 and the stored dates sort alike.
		if (page == null)// 删除本周前数据
		{
			Date d = DateTools.getMondayOfThisWeek();
			d = DateTools.addSecond(d, -1);
			DailyScheduling searchModel = new DailyScheduling();
			searchModel.setSqlWhere("SchedulingDate <= '" + DateTools.format(d, DateTools.DateFormat1) + "'");
			DeleteBatch(searchModel);
		}
		// Paged calls skip the delete, so only an unpaged fetch clears earlier weeks.
		List<DailyScheduling> list = super.GetRemoteList(paras, page, pagesize);
		return list;
	}

	@Override
	public void SyncExtraData()
	{
		TableInfo doctorInfo = TableInfo.get(Doctor.class);
		TableInfo departInfo = TableInfo.get(Department.class);
		TableInfo dailyInfo = TableInfo.get(DailyScheduling.class);

		String sqlString = "";

		// Both flags are cleared first, so doctors and departments with no remaining scheduling
		// rows end up null rather than keeping a stale 1.
		sqlString = "UPDATE " + doctorInfo.getTableName() + " SET IsDailyScheduling = null";
		execSQL(sqlString);
		sqlString = "UPDATE " + departInfo.getTableName() + " SET IsDailyScheduling = null";
		execSQL(sqlString);

		sqlString = "UPDATE " + doctorInfo.getTableName() + " SET IsDailyScheduling = 1 Where DoctorID in (Select DoctorID from " + dailyInfo.getTableName()
				+ ")";
		execSQL(sqlString);
		sqlString = "UPDATE " + departInfo.getTableName() + " SET IsDailyScheduling = 1 Where DepartmentID in " + "(Select DepartmentID from "
				+ dailyInfo.getTableName() + ")";
		execSQL(sqlString);

		// 更新医生时间表字段
		sqlString = "UPDATE " + doctorInfo.getTableName() + " SET DailySchedulingInfo = " + " (SELECT DailySchedulingInfo FROM " + dailyInfo.getTableName()
				+ "  WHERE " + doctorInfo.getTableName() + ".DoctorId = " + dailyInfo.getTableName() + ".DoctorId )";
		execSQL(sqlString);

		// 更新时间表医生姓名和医生头像
		sqlString = "UPDATE " + dailyInfo.getTableName() + " SET DoctorName =(SELECT Name FROM " + doctorInfo.getTableName() + " a " + " WHERE a.DoctorId"
				+ "=DailyScheduling.DoctorId ) " + ",DoctorImageUrl =(SELECT ImageUrl FROM " + doctorInfo.getTableName() + " a "
				+ " WHERE a.DoctorId=DailyScheduling" + ".DoctorId )";
		execSQL(sqlString);

	}

	public List<Department> GetDailySchedulingDeptNameList()
	{
		Department search = new Department();
		search.setIsDailyScheduling(true);
		// Returns departments whose IsDailyScheduling flag was set by SyncExtraData.
		List<Department> list = app.departmentServices.GetLocalList(search).list;
		return list;
	}

	/**
	 * 获取医生每周点的显示信息
	 */
	public String GetDoctorDailyScheduling(DailyScheduling dailyScheduling)
	{
		// Day and time ids index the enum values by position, so an id outside the enum's range
		// throws. For example, day 1 and time 0 give the doctor name, "：", the second day name,
		// then the first time name. The stop label is chosen only when IsStop is true; null counts
		// as attending.
		String info = dailyScheduling.getDoctorName() + "：" + EnumClass.EnumDayOfWeek.values()[dailyScheduling.getDayOfWeekId()].name()
				+ EnumClass.EnumTimeOfDay.values()[dailyScheduling.getTimeOfDayId()].name()
				+ (dailyScheduling.getIsStop() != null && dailyScheduling.getIsStop() ? "停诊" : "出诊");
		return info;
	}

	/**
	 * 获取新数量
	 */
	public int getNewCount(DailyScheduling t)
	{
		if (t == null)
		{
			t = new DailyScheduling();
		}
		// The probe passed in is changed, and IsNew stays true on it after counting.
		t.IsNew = true;
		return GetCount(t);
	}
}
