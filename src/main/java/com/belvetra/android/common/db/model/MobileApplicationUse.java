/*
 * Holds one row of the MobileApplicationUse table: a use id, a join date, an enabled flag, a user
 * id, and item, app type and product type ids. Every accessor only reads or writes its field and
 * there are no null-safe helpers, so callers must handle null Integer, Boolean and Date values
 * themselves.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "MobileApplicationUse")
public class MobileApplicationUse  extends BaseClass{
	/**
	 * Unlike the other fields this key is private, so code outside the class reaches it only
	 * through getId and setId.
	 */
	@Id(column = "Id")
	private int Id;
	
	public Integer MobileApplicationUseId;
	public Date JoinDate;
	/**
	 * A Boolean, so it may be null; getIsEnable returns it unchanged.
	 */
	public Boolean IsEnable;
	public Integer UserId;
	public Integer MobileApplicationItemId;
	public Integer MobileAppTypeId;
	public Integer MobileProductTypeId;
	
	@Override
	public int getId() {
		return this.Id;
	}
	
	@Override
	public void setId(int id) {
		this.Id = id;
	}

	public Integer getMobileApplicationUseId() {
		return MobileApplicationUseId;
	}

	public void setMobileApplicationUseId(Integer mobileApplicationUseId) {
		MobileApplicationUseId = mobileApplicationUseId;
	}

	public Date getJoinDate() {
		return JoinDate;
	}

	public void setJoinDate(Date joinDate) {
		JoinDate = joinDate;
	}

	public Boolean getIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(Boolean isEnable) {
		IsEnable = isEnable;
	}

	public Integer getUserId() {
		return UserId;
	}

	public void setUserId(Integer userId) {
		UserId = userId;
	}

	public Integer getMobileApplicationItemId() {
		return MobileApplicationItemId;
	}

	public void setMobileApplicationItemId(Integer mobileApplicationItemId) {
		MobileApplicationItemId = mobileApplicationItemId;
	}

	public Integer getMobileAppTypeId() {
		return MobileAppTypeId;
	}

	public void setMobileAppTypeId(Integer mobileAppTypeId) {
		MobileAppTypeId = mobileAppTypeId;
	}

	public Integer getMobileProductTypeId() {
		return MobileProductTypeId;
	}

	public void setMobileProductTypeId(Integer mobileProductTypeId) {
		MobileProductTypeId = mobileProductTypeId;
	}

}
