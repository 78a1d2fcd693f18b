/*
 * A persisted patient profile, stored through afinal in the SQLite table Patient and linked to an
 * account by UserId. Gender and relationship are stored as integer ids. Paired accessors turn each
 * id into an enum constant name and back, using EnumClass.EnumGender and EnumClass.EnumRelative.
 * The setters take the constant name, and the getters return that name or an empty string.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "Patient")
public class Patient extends BaseClass {

	@Id(column = "Id")
	private int Id;
	public Integer PatientId;
	public Integer UserId;
	private String RealName; // 真实姓名

	private String IDCardNo; // 身份证号
	private String MobileNumber; // 手机号
	private String Phone; // 电话号码
	private Integer GenderId; // 顺序 跟 EnumClass.EnumGender的顺序 一致
	/**
	 * A primitive boolean, so it reads false until set, and its getter is named isIsSelf.
	 */
	private boolean IsSelf;
	private Integer PatientRelationshipId;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public Integer getPatientId() {
		return PatientId;
	}

	public void setPatientId(Integer patientId) {
		PatientId = patientId;
	}

	public Integer getUserId() {
		return UserId;
	}

	public void setUserId(Integer userId) {
		UserId = userId;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getIDCardNo() {
		return IDCardNo;
	}

	public void setIDCardNo(String iDCardNo) {
		IDCardNo = iDCardNo;
	}

	public String getMobileNumber() {
		return MobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public Integer getGenderId() {
		return GenderId;
	}

	public void setGenderId(Integer genderId) {
		GenderId = genderId;
	}

	public boolean isIsSelf() {
		return IsSelf;
	}

	public void setIsSelf(boolean isSelf) {
		IsSelf = isSelf;
	}

	public Integer getPatientRelationshipId() {
		return PatientRelationshipId;
	}

	public void setPatientRelationshipId(Integer patientRelationshipId) {
		PatientRelationshipId = patientRelationshipId;
	}

	/**
	 * Looks up the name by array position, while setPatientGender stores value(), so a round trip
	 * returns the same name only while each constant's value() equals its ordinal. An id at or
	 * past values().length, or one that fails the Tools check, gives "".
	 */
	public String getPatientGender() {
		String name = "";
		if (Tools.IsGreaterThanZero(GenderId)
				&& EnumClass.EnumGender.values().length > GenderId) {
			name = EnumClass.EnumGender.values()[GenderId].name();
		}
		return name;
	}

	public void setPatientGender(String PatientGender) {
		// Enum.valueOf never returns null, so the second check always passes. A name with no exact
		// constant match throws IllegalArgumentException, and null or blank input leaves GenderId
		// unchanged.
		if (!Tools.IsNullOrWhiteSpace(PatientGender)
				&& EnumClass.EnumGender.valueOf(PatientGender) != null) {
			GenderId = EnumClass.EnumGender.valueOf(PatientGender).value();
		}
	}
 
	/**
	 * Same positional lookup as getPatientGender, over EnumRelative and PatientRelationshipId; if
	 * EnumRelative has 4 constants, id 4 fails the bounds test and gives "".
	 */
	public String getPatientRelative() {
		String name = ""; 
		if (Tools.IsGreaterThanZero(PatientRelationshipId)
				&& EnumClass.EnumRelative.values().length > PatientRelationshipId) {
			name = EnumClass.EnumRelative.values()[PatientRelationshipId].name();
		}
		return name;
	}
 
	/**
	 * Mirrors setPatientGender: it stores value() of the named EnumRelative constant and leaves
	 * PatientRelationshipId unchanged for null or blank input.
	 */
	public void setPatientRelative(String PatientRelative) {
		if (!Tools.IsNullOrWhiteSpace(PatientRelative)
				&& EnumClass.EnumRelative.valueOf(PatientRelative) != null) {
			PatientRelationshipId = EnumClass.EnumRelative.valueOf(PatientRelative).value();
		}
	} 
	
	
}
