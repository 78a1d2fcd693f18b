/*
 * Models a department row in the afinal-mapped Department table, keyed by the int Id column and
 * scoped by HospitalId through the BaseHospital overrides. Besides its own texts, images and
 * flags, it carries parent ids and doctor ids as strings and a list of Doctor objects. Several
 * Boolean flags are nullable. getIsOpenMutual, getIsNewValue and getIsOpenQuizValue turn null into
 * false for callers, while the other Boolean getters pass null through. setHospitalId,
 * setDepartmentId and setIsFromLocal return this so they can be chained.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 科室
 */
@Table(name = "Department")
public class Department extends BaseHospital {
    @Id(column = "Id")
    public int Id;							//主键
    public int HospitalId;					//医院Id
    public Integer DepartmentId;			//科室Id
    public String  Name;					//科室名称
    public String  Summary;				//简介
    public String  Description;			//描述
    public String  Link;					//链接
    public String  ImageUrl;				//Logo图片Url
    /**
     * ParentId is stored as a String while DepartmentId is an Integer, so comparing a parent id
     * with a department id needs a conversion.
     */
    public String  ParentId;				//父级科室Id
    public String  ParentIds;				//父级ID列表
    public Boolean IsOpenMutual;			//是否开通在线问诊
    public Boolean IsTop;					//是否推荐置顶
    public String  FirstLetter;
    /**
     * Primitive int fields such as this one, BranchIndex and SortIndex default to 0 rather than
     * null, so an unset ranking or index reads as 0.
     */
    public int TotalRanking ;				//科室咨询量
    public int BranchIndex;
    public int SortIndex;
    public String DoctorIds;               //医生Ids
    public Boolean IsDailyScheduling;      //是否开通日程管理
    public Integer KeywordUrlId;
    public Integer SiteId;
    public Boolean IsOpenQuiz;          //是否开通在线测验
    public String QR;
    public Integer MutualSystemObjectId;
    public Boolean IsNew;

    /**
     * This flag is nullable. getIsFromLocal returns it unchanged, and setIsFromLocal returns this
     * for chaining.
     */
    public Boolean isFromLocal;

    /**
     * The list is filled only through setDoctors or direct assignment; the class does not derive
     * it from the DoctorIds string.
     */
    public List<Doctor> Doctors;					//科室下的医生集合

    /**
     * This getter is declared ahead of the overrides. Its setter, setDepartmentId, returns this so
     * it can chain with setHospitalId.
     */
    public Integer getDepartmentId() {
        return DepartmentId;
    }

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

    @Override
    public Department setHospitalId(int hospitalId) {
        HospitalId = hospitalId;
        return this;
    }

    public Department setDepartmentId(Integer departmentId) {
        DepartmentId = departmentId;
        return this;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getParentIds() {
        return ParentIds;
    }

    public void setParentIds(String parentIds) {
        ParentIds = parentIds;
    }

    /**
     * Collapses the nullable flag to a definite value: null gives false, Boolean.FALSE gives
     * false, and only Boolean.TRUE gives true. The result is never null even though the return
     * type is Boolean.
     */
    public Boolean getIsOpenMutual() {
        return IsOpenMutual == null || !IsOpenMutual ? false : true;
    }

    public void setIsOpenMutual(Boolean isOpenMutual) {
        IsOpenMutual = isOpenMutual;
    }

    /**
     * Returns the raw field, which may be null, and unboxing it directly into a boolean throws
     * NullPointerException.
     */
    public Boolean getIsTop() {
        return IsTop;
    }

    public void setIsTop(Boolean isTop) {
        IsTop = isTop;
    }

    public String getFirstLetter() {
        return FirstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        FirstLetter = firstLetter;
    }

    public int getTotalRanking() {
        return TotalRanking;
    }

    public void setTotalRanking(int totalRanking) {
        TotalRanking = totalRanking;
    }

    public int getBranchIndex() {
        return BranchIndex;
    }

    public void setBranchIndex(int branchIndex) {
        BranchIndex = branchIndex;
    }

    public int getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(int sortIndex) {
        SortIndex = sortIndex;
    }

    public Boolean getIsFromLocal() {
        return isFromLocal;
    }

    public Department setIsFromLocal(Boolean isFromLocal) {
        this.isFromLocal = isFromLocal;
        return this;
    }

    public String getDoctorIds() {
        return DoctorIds;
    }

    public void setDoctorIds(String doctorIds) {
        DoctorIds = doctorIds;
    }

    public Boolean getIsDailyScheduling() {
        return IsDailyScheduling;
    }

    public void setIsDailyScheduling(Boolean isDailyScheduling) {
        IsDailyScheduling = isDailyScheduling;
    }

    public Integer getKeywordUrlId() {
        return KeywordUrlId;
    }

    public void setKeywordUrlId(Integer keywordUrlId) {
        KeywordUrlId = keywordUrlId;
    }

    public Boolean getIsNew() {
        return IsNew;
    }

    public void setIsNew(Boolean isNew) {
        this.IsNew = isNew;
    }

    public Integer getSiteId() {
        return SiteId;
    }

    public void setSiteId(Integer siteId) {
        SiteId = siteId;
    }

    public Boolean getIsOpenQuiz() {
        return IsOpenQuiz;
    }

    public void setIsOpenQuiz(Boolean openQuiz) {
        IsOpenQuiz = openQuiz;
    }

    public String getQR() {
        return QR;
    }

    public void setQR(String QR) {
        this.QR = QR;
    }

    public Integer getMutualSystemObjectId() {
        return MutualSystemObjectId;
    }

    public void setMutualSystemObjectId(Integer mutualSystemObjectId) {
        MutualSystemObjectId = mutualSystemObjectId;
    }

    public List<Doctor> getDoctors() {
        return Doctors;
    }

    public void setDoctors(List<Doctor> doctors) {
        Doctors = doctors;
    }

    /**
     * Gives a primitive view of IsNew for conditions: null reads as false, so a row whose flag was
     * never set counts as not new.
     */
    public boolean getIsNewValue() {
        return IsNew == null ? false : IsNew.booleanValue();
    }

    /**
     * Applies the same null-to-false rule as getIsNewValue to IsOpenQuiz, while getIsOpenQuiz
     * still returns the nullable field.
     */
    public boolean getIsOpenQuizValue() {
        return IsOpenQuiz == null ? false : IsOpenQuiz.booleanValue();
    }
}
