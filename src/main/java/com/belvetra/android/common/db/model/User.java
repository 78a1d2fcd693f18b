/*
 * Holds a user's account and profile values as a row of the afinal SQLite table "User" and as an
 * object that fastjson reads and writes. Its annotations exclude the authorization code and last
 * login date from JSON output and fix the birthday's text format. Most accessors only read or
 * write private fields. getNickName falls back to the user name. The Gender, Nation and
 * MaritalStatus get/set pairs translate between stored integer ids and EnumClass constant names.
 */
package com.belvetra.android.common.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

// 医生、病人
@Table(name = "User")
public class User extends BaseClass {

	@Id(column = "Id")
	private int Id;// Id;

	@Override
	public int getId() {
		return this.Id;
	}

	@Override
	public void setId(int id) {
		this.Id = id;
	}

	private Integer HospitalId;// 医院编号

	public Integer getHospitalId() {
		return this.HospitalId;
	}

	public void setHospitalId(Integer value) {
		this.HospitalId = value;
	}

	public Integer UserId;// 用户编号

	public Integer getUserId() {
		return this.UserId;
	}

	public void setUserId(Integer value) {
		this.UserId = value;
	}

	private String UserName;// 用户名

	public String getUserName() {
		return this.UserName;
	}

	public void setUserName(String value) {
		this.UserName = value;
	}

	/**
	 * serialize = false keeps fastjson from writing this code into JSON output, so serialized
	 * users never include it. Reading it from JSON is not turned off by this flag.
	 */
	@JSONField(serialize = false)
	private String UserCode;// 用户授权码

	public String getUserCode() {
		return this.UserCode;
	}

	public void setUserCode(String value) {
		this.UserCode = value;
	}

	private String NickName;// 呢称

	/**
	 * Returns the nickname unless Tools.IsNullOrWhiteSpace rejects it, in which case it returns
	 * getUserName(). For example, NickName "  " with UserName "abc" yields "abc".
	 */
	public String getNickName() {
		return !Tools.IsNullOrWhiteSpace(this.NickName) ? this.NickName
				: this.getUserName();
	}

	public void setNickName(String value) {
		this.NickName = value;
	}

	private String IDCardNo;// 身份证号码

	public String getIDCardNo() {
		return this.IDCardNo;
	}

	public void setIDCardNo(String value) {
		this.IDCardNo = value;
	}

	private String MobileNumber;// 手机号码

	public String getMobileNumber() {
		return this.MobileNumber;
	}

	public void setMobileNumber(String value) {
		this.MobileNumber = value;
	}

	private Integer GenderId;// 性别

	public Integer getGenderId() {
		return this.GenderId;
	}

	public void setGenderId(Integer value) {
		this.GenderId = value;
	}

	/**
	 * fastjson writes and parses this date as text in yyyy-MM-dd form, so the time of day is
	 * dropped in JSON output.
	 */
	@JSONField(format = "yyyy-MM-dd")
	private Date Birthday;// 出生日期

	public Date getBirthday() {
		return this.Birthday;
	}

	public void setBirthday(Date value) {
		this.Birthday = value;
	}

	private String City;// 籍贯

	public String getCity() {
		return this.City;
	}

	public void setCity(String value) {
		this.City = value;
	}

	private Integer NationId;// 民族

	public Integer getNationId() {
		return this.NationId;
	}

	public void setNationId(Integer value) {
		this.NationId = value;
	}

	private Integer MaritalStatusId;// 婚姻状态

	public Integer getMaritalStatusId() {
		return this.MaritalStatusId;
	}

	public void setMaritalStatusId(Integer value) {
		this.MaritalStatusId = value;
	}

	private String Occupation;// 职业

	public String getOccupation() {
		return this.Occupation;
	}

	public void setOccupation(String value) {
		this.Occupation = value;
	}

	private String Office;// Office

	public String getOffice() {
		return this.Office;
	}

	public void setOffice(String value) {
		this.Office = value;
	}

	private String Address;// 地址

	public String getAddress() {
		return this.Address;
	}

	public void setAddress(String value) {
		this.Address = value;
	}

	private String Phone;// 电话

	public String getPhone() {
		return this.Phone;
	}

	public void setPhone(String value) {
		this.Phone = value;
	}

	private String Email;// 电子邮箱

	public String getEmail() {
		return this.Email;
	}

	public void setEmail(String value) {
		this.Email = value;
	}

	private String MSN;// 微软即时通

	public String getMSN() {
		return this.MSN;
	}

	public void setMSN(String value) {
		this.MSN = value;
	}

	private String QQ;// QQ

	public String getQQ() {
		return this.QQ;
	}

	public void setQQ(String value) {
		this.QQ = value;
	}

	private String Remark;// 备注

	public String getRemark() {
		return this.Remark;
	}

	public void setRemark(String remar) {
		this.Remark = remar;
	}

	private String ImageUrl;// 头像URL

	public String getImageUrl() {
		return this.ImageUrl;
	}

	public void setImageUrl(String value) {
		this.ImageUrl = value;
	}

	/**
	 * This field is also left out of JSON output by fastjson.
	 */
	@JSONField(serialize = false)
	private Date LastLoginDate;// 最后登录日期

	public Date getLastLoginDate() {
		return this.LastLoginDate;
	}

	public void setLastLoginDate(Date value) {
		this.LastLoginDate = value;
	}

	private Boolean IsLogin;// 是否登录

	public Boolean getIsLogin() {
		return this.IsLogin;
	}

	public void setIsLogin(Boolean value) {
		this.IsLogin = value;
	}

	private String FirstLetter;// 名字首字母

	public String getFirstLetter() {
		return this.FirstLetter;
	}

	public void setFirstLetter(String value) {
		this.FirstLetter = value;
	}

	private Integer DoctorId;// 医生Id

	public Integer getDoctorId() {
		return this.DoctorId;
	}

	public void setDoctorId(Integer value) {
		this.DoctorId = value;
	}

	private String QR;// 二维码扫描Id
	public String getQR() {
		return this.QR;
	}

	public void setQR(String value) {
		this.QR = value;
	}

	/**
	 * Maps the stored GenderId to an EnumGender constant name only when Tools.IsGreaterThanZero
	 * accepts the id and the id is no larger than the number of constants. In any other case it
	 * returns an empty string.
	 */
	public String getGender() {
		String name = "";
		if (Tools.IsGreaterThanZero(this.GenderId)
				&& EnumClass.EnumGender.values().length >= this.GenderId) {
			name = EnumClass.EnumGender.values()[this.GenderId].name();
		}
		return name;
	}

	/**
	 * Stores the value() of the EnumGender constant whose name matches. A null or blank name
	 * leaves GenderId unchanged. A name with no matching constant makes Enum.valueOf throw
	 * IllegalArgumentException before any assignment.
	 */
	public void setGender(String Gender) {
		if (!Tools.IsNullOrWhiteSpace(Gender)
				&& EnumClass.EnumGender.valueOf(Gender) != null) {
			this.GenderId = EnumClass.EnumGender.valueOf(Gender).value();
		}
	}

	public String getNation() {
		String name = "";
		if (Tools.IsGreaterThanZero(this.NationId)
				&& EnumClass.EnumNation.values().length >= this.NationId) {
			// Ids count from 1 here: NationId 1 reads values()[0], the first constant, and an id
			// equal to the constant count reads the last one.
			name = EnumClass.EnumNation.values()[this.NationId - 1].name();
		}
		return name;
	}

	/**
	 * Uses the same translation as setGender, applied to EnumNation. Blank input is ignored, and
	 * the stored id is whatever value() the matched constant returns.
	 */
	public void setNation(String Nation) {
		if (!Tools.IsNullOrWhiteSpace(Nation)
				&& EnumClass.EnumNation.valueOf(Nation) != null) {
			this.NationId = EnumClass.EnumNation.valueOf(Nation).value();
		}
	}

	public String getMaritalStatus() {
		String name = "";
		if (Tools.IsGreaterThanZero(MaritalStatusId)
				&& EnumClass.EnumMaritalStatus.values().length >= this.MaritalStatusId) {
			// Also 1-based: MaritalStatusId 2 reads values()[1].
			name = EnumClass.EnumMaritalStatus.values()[this.MaritalStatusId-1]
					.name();
		}
		return name;
	}

	/**
	 * Blank input leaves MaritalStatusId as it is. An unknown name throws from valueOf before
	 * anything is assigned.
	 */
	public void setMaritalStatus(String MaritalStatus) {
		if (!Tools.IsNullOrWhiteSpace(MaritalStatus)
				&& EnumClass.EnumMaritalStatus.valueOf(MaritalStatus) != null) {
			this.MaritalStatusId = EnumClass.EnumMaritalStatus.valueOf(
					MaritalStatus).value();
		}
	}
}
