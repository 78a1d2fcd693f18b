/*
 * Models a disease row in the afinal-mapped Disease table, keyed by the int Id column and scoped
 * by HospitalId via the BaseHospital overrides. It records descriptive text and images, plus flags
 * for online consultation and top placement. It holds the related doctors and departments as id
 * strings, and the departments also as a List of Department objects. getIsOpenMutual and
 * getIsNewValue convert null flags to false. setHospitalId, setDiseaseId and setIsFromLocal return
 * this for chaining.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 疾病
 */
@Table(name = "Disease")
public class Disease extends BaseHospital {
    @Id(column = "Id")
    public int Id;							//主键
    public int HospitalId;					//医院Id
    public Integer DiseaseId;				//疾病Id
    public String  Name;					//疾病名称
    public String  Summary;				//简介
    public String  Description;			//描述
    public String  ImageUrl;				//图片Url
    public String  QR;
    public Boolean IsOpenMutual;			//是否开通在线问诊
    public Boolean IsTop;					//是否推荐置顶
    public String  FirstLetter;
    /**
     * Doctor and department links are kept as plain strings; this class neither parses them nor
     * reconciles them with Departments.
     */
    public String  DoctorIds;
    public Integer SiteId;
    public Integer KeywordUrlId;
    public String DepartmentIds;           //科室Ids
    public Boolean IsNew;

    /**
     * This flag is nullable, and getIsFromLocal returns it unchanged, so callers must handle null.
     */
    public Boolean isFromLocal;

    /**
     * The list is set only through setDepartments or direct assignment, and it is null until then.
     */
    public List<Department> Departments;                //疾病下的科室集合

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
    public Disease setHospitalId(int hospitalId) {
        HospitalId = hospitalId;
        return this;
    }

    public Integer getDiseaseId() {
        return DiseaseId;
    }

    public Disease setDiseaseId(Integer diseaseId) {
        DiseaseId = diseaseId;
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

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public List<Department> getDepartments() {
        return Departments;
    }

    public void setDepartments(List<Department> departments) {
        Departments = departments;
    }

    /**
     * Returns false for both null and Boolean.FALSE and true only for Boolean.TRUE, so the Boolean
     * result is never null.
     */
    public Boolean getIsOpenMutual() {
        return IsOpenMutual == null || !IsOpenMutual ? false : true;
    }

    public void setIsOpenMutual(Boolean isOpenMutual) {
        IsOpenMutual = isOpenMutual;
    }

    public String getFirstLetter() {
        return FirstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        FirstLetter = firstLetter;
    }

    /**
     * Unlike getIsOpenMutual, this getter passes the nullable field through, so a never-set flag
     * comes back as null.
     */
    public Boolean getIsTop() {
        return IsTop;
    }

    public void setIsTop(Boolean isTop) {
        IsTop = isTop;
    }

    public String getDoctorIds() {
        return DoctorIds;
    }

    public void setDoctorIds(String doctorIds) {
        DoctorIds = doctorIds;
    }

    public String getDepartmentIds() {
        return DepartmentIds;
    }

    public void setDepartmentIds(String departmentIds) {
        DepartmentIds = departmentIds;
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

    public String getQR() {
        return QR;
    }

    public void setQR(String QR) {
        this.QR = QR;
    }

    /**
     * Gives the primitive form of IsNew for tests: an unset flag counts as false, while getIsNew
     * returns the raw value.
     */
    public boolean getIsNewValue() {
        return IsNew == null ? false : IsNew.booleanValue();
    }

    public Boolean getIsFromLocal() {
        return isFromLocal;
    }

    public Disease setIsFromLocal(Boolean isFromLocal) {
        this.isFromLocal = isFromLocal;
        return this;
    }
}
