/*
 * Holds one doctor record mapped to the Doctor table, with hospital, department, ranking,
 * scheduling and display fields plus a nested User. Most setters return this so several can be
 * chained in one expression, and the hospital id accessors override BaseHospital. A few getters do
 * more than read a field: getIsOpenMutual, getIsNewValue and getIsOpenQuizValue fold null into
 * false, and getProfessionalTitle turns ProfessionalTitleId into the name of an
 * EnumProfessionalTitle constant.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "Doctor")
public class Doctor extends BaseHospital {
	/**
	 * Local primary key used by the afinal mapping. DoctorId is a separate nullable field, and
	 * nothing here keeps the two in step.
	 */
	@Id(column = "Id")
	public int Id;

	/**
	 * A primitive int, so a Doctor built without calling setHospitalId carries 0 rather than null.
	 */
	public int HospitalId;
	public Integer DoctorId;
	public String Name;
	public String Summary;
	public String Description;
	public String QR;
	public String Link;
	public String Specialty;
	public String ImageUrl;
	public String DepartmentName;
	public Integer DepartmentId;
	/**
	 * Stored as a single string next to the single DepartmentId; nothing in this class parses it
	 * or checks it against DepartmentId.
	 */
	public String DepartmentIds;
	public Integer UserId;
	public Integer ProfessionalTitleId;
	public Boolean IsOpenMutual;
	public String FirstLetter;
	public Boolean IsTop;
	/**
	 * These primitive ints read 0 when never set, unlike the nullable Integer fields above.
	 */
	public int TotalRanking;
	public int SortingInDepartment;
	public Boolean isFromLocal;
	public Boolean IsDailyScheduling;
	public String DailySchedulingInfo;
	public Integer KeywordUrlId;
	public Boolean IsNew;
	public Boolean IsOpenQuiz;
	public Integer SiteId;
	/**
	 * Nested user object held by reference. setUser stores it as given, and nothing here checks
	 * that it matches UserId.
	 */
	public User User;

	@Override
	public int getId() {
		return this.Id;
	}

	@Override
	public void setId(int id) {
		this.Id = id;
	}

	@Override
	public int getHospitalId() {
		return this.HospitalId;
	}

	@Override
	public Doctor setHospitalId(int hospitalId) {
		this.HospitalId = hospitalId;
		return this;
	}

	public Integer getDoctorId() {
		return DoctorId;
	}

	public Doctor setDoctorId(Integer doctorId) {
		DoctorId = doctorId;
		return this;
	}

	public String getName() {
		return Name;
	}

	public Doctor setName(String doctorName) {
		Name = doctorName;
		return this;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public Integer getDepartmentId() {
		return DepartmentId;
	}

	public Doctor setDepartmentId(Integer departmentId) {
		DepartmentId = departmentId;
		return this;
	}

	public String getDepartmentIds() {
		return DepartmentIds;
	}

	public Doctor setDepartmentIds(String departmentIds) {
		DepartmentIds = departmentIds;
		return this;
	}

	public Doctor setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
		return this;
	}

	public Integer getProfessionalTitleId() {
		return ProfessionalTitleId;
	}

	public Doctor setProfessionalTitleId(Integer professionalTitleId) {
		ProfessionalTitleId = professionalTitleId;
		return this;
	}

	public String getSummary() {
		return Summary;
	}

	public Doctor setSummary(String doctorSummary) {
		Summary = doctorSummary;
		return this;
	}

	public String getDescription() {
		return Description;
	}

	public Doctor setDescription(String doctorDescription) {
		Description = doctorDescription;
		return this;
	}

	public String getLink() {
		return Link;
	}

	public Doctor setLink(String doctorLink) {
		Link = doctorLink;
		return this;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public Doctor setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
		return this;
	}

	public Integer getUserId() {
		return UserId;
	}

	public Doctor setUserId(Integer userId) {
		UserId = userId;
		return this;
	}

	public String getSpecialty() {
		return Specialty;
	}

	public Doctor setSpecialty(String specialty) {
		Specialty = specialty;
		return this;
	}

	/**
	 * Never returns null despite the Boolean return type: a null or false IsOpenMutual both give
	 * false, and only true gives true.
	 */
	public Boolean getIsOpenMutual() {
		return IsOpenMutual == null || IsOpenMutual.booleanValue() == false ? false
				: true;
	}

	public Doctor setIsOpenMutual(Boolean isOpenMutual) {
		IsOpenMutual = isOpenMutual;
		return this;
	}

	public String getFirstLetter() {
		return FirstLetter;
	}

	public Doctor setFirstLetter(String firstLetter) {
		FirstLetter = firstLetter;
		return this;
	}

	public Boolean getIsTop() {
		return IsTop;
	}

	public Doctor setIsTop(Boolean isTop) {
		IsTop = isTop;
		return this;
	}

	public int getTotalRanking() {
		return TotalRanking;
	}

	public Doctor setTotalRanking(int totalRanking) {
		TotalRanking = totalRanking;
		return this;
	}

	public int getSortingInDepartment() {
		return SortingInDepartment;
	}

	public Doctor setSortingInDepartment(int sortingInDepartment) {
		SortingInDepartment = sortingInDepartment;
		return this;
	}

	public Boolean getIsFromLocal() {
		return isFromLocal;
	}

	public Doctor setIsFromLocal(Boolean isFromLocal) {
		this.isFromLocal = isFromLocal;
		return this;
	}

	public Boolean getIsDailyScheduling() {
		return IsDailyScheduling;
	}

	public Doctor setIsDailyScheduling(Boolean IsDailyScheduling) {
		this.IsDailyScheduling = IsDailyScheduling;
		return this;
	}

	public String getDailySchedulingInfo() {
		return DailySchedulingInfo;
	}

	public Doctor setDailySchedulingInfo(String dailySchedulingInfo) {
		DailySchedulingInfo = dailySchedulingInfo;
		return this;
	}

	public Integer getKeywordUrlId() {
		return KeywordUrlId;
	}

	public Doctor setKeywordUrlId(Integer keywordUrlId) {
		KeywordUrlId = keywordUrlId;
		return this;
	}

	public Boolean getIsNew() {
		return this.IsNew;
	}

	public Doctor setIsNew(Boolean IsNew) {
		this.IsNew = IsNew;
		return this;
	}

	public Integer getSiteId() {
		return SiteId;
	}

	public Doctor setSiteId(Integer siteId) {
		SiteId = siteId;
		return this;
	}

	public Boolean getIsOpenQuiz() {
		return this.IsOpenQuiz;
	}

	public Doctor setIsOpenQuiz(Boolean isOpenQuiz) {
		this.IsOpenQuiz = isOpenQuiz;
		return this;
	}

	public String getQR() {
		return QR;
	}

	public Doctor setQR(String QR) {
		this.QR = QR;
		return this;
	}

	/**
	 * Uses ProfessionalTitleId as an index into EnumProfessionalTitle.values() and returns that
	 * constant's name. The id must pass Tools.IsGreaterThanZero and be below the number of
	 * constants; otherwise the result is the empty string. So an id equal to or above
	 * values().length yields "" rather than an ArrayIndexOutOfBoundsException.
	 */
	public String getProfessionalTitle() {
		String professionalTitle = "";
		if (Tools.IsGreaterThanZero(ProfessionalTitleId)
				&& EnumClass.EnumProfessionalTitle.values().length > ProfessionalTitleId.intValue()) {
			professionalTitle = EnumClass.EnumProfessionalTitle.values()[ProfessionalTitleId.intValue()]
					.name();
		}
		return professionalTitle;
	}
	
	public User getUser() {
		return User;
	}

	public Doctor setUser(User user) {
		User = user;
		return this;
	}

	/**
	 * Null-safe primitive view of IsNew in which null counts as false; getIsNew itself can still
	 * return null.
	 */
	public boolean getIsNewValue() {
		return IsNew == null ? false : IsNew.booleanValue();
	}

	/**
	 * Applies the same null-to-false rule to IsOpenQuiz.
	 */
	public boolean getIsOpenQuizValue() {
		return IsOpenQuiz == null ? false : IsOpenQuiz.booleanValue();
	}

}
