/*
 * Holds an account application's name, phone, hospital, department and practising certificate
 * number. It is stored as a row in the afinal table AccountApplication and also read and written
 * as JSON through fastjson. Id is the local primary key, and AccountApplicationId is a separate
 * nullable field. The class only stores values and has no logic.
 */
package com.belvetra.android.common.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.belvetra.android.common.db.BaseClass;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "AccountApplication")
public class AccountApplication extends BaseClass {

	public AccountApplication() {

	}

	/**
	 * The afinal Id column is the local row key; its accessors override those of BaseClass.
	 */
	@Id(column = "Id")
	private int Id;

	@Override
	public int getId() {
		return Id;
	}

	@Override
	public void setId(int id) {
		Id = id;
	}

	/**
	 * Nullable, so an unset value stays null rather than 0.
	 */
	public Integer AccountApplicationId;

	public Integer getAccountApplicationId() {
		return AccountApplicationId;
	}

	public void setAccountApplicationId(Integer accountApplicationId) {
		AccountApplicationId = accountApplicationId;
	}

	private Integer AccountApplicationTypeId;

	public Integer getAccountApplicationTypeId() {
		return AccountApplicationTypeId;
	}

	public void setAccountApplicationTypeId(Integer accountApplicationTypeId) {
		AccountApplicationTypeId = accountApplicationTypeId;
	}

	private String DepartmentName;

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

	private String HospitalName;

	public String getHospitalName() {
		return HospitalName;
	}

	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}

	private String Name;
	private String PractisingCertificateNo;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	private String Phone;

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPractisingCertificateNo() {
		return PractisingCertificateNo;
	}

	public void setPractisingCertificateNo(String practisingCertificateNo) {
		PractisingCertificateNo = practisingCertificateNo;
	}

	/**
	 * Left out when fastjson writes this object to JSON, so the creation date is never sent; it
	 * can still be set when JSON is read.
	 */
	@JSONField(serialize = false)
	private Date DateCreated;

	public Date getDateCreated() {
		return DateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		DateCreated = dateCreated;
	}

}
