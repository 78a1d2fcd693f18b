/*
 * Models a participation record in the afinal-mapped DiseaseQuestionnaireParticipate table, keyed
 * by the int Id column, which links a UserId to a questionnaire and a disease by their ids. It
 * stores join and fill dates, creation and modification dates, a fill flag and a count. It
 * overrides both the id and the title accessors of BaseClass. Every value except Id is boxed and
 * may be null, so getCountValue, getIsNewValue and getIsFillValue supply 0 or false in place of
 * null for callers that need primitives.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="DiseaseQuestionnaireParticipate")
public class DiseaseQuestionnaireParticipate extends BaseClass{
    @Id(column = "Id")
    public int Id;                                 //Id
    public Integer DiseaseQuestionnaireParticipateId;        //疾病调查问卷分类Id
    public Integer DiseaseQuestionnaireId;
    public Integer DiseaseId;
    /**
     * The field is a nullable Integer, and nothing in this class limits it to the two listed type
     * values.
     */
    public Integer DiseaseQuestionnaireTypeId;     //1我的计划2调查问卷
    /**
     * JoinData and FillData are mutable java.util.Date objects, and the getters return the stored
     * object itself, so changing a returned Date changes this record.
     */
    public Date JoinData;                          //加入数据
    public Date FillData;                          //填写数据
    public String Title;                           //标题
    public String Remark;                          //备注
    /**
     * This is the raw flag; getIsFillValue gives the primitive view, reading null as false.
     */
    public Boolean IsFill;                         //是否填写
    public Date DateCreated;
    public Date DateModified;
    public Integer UserId;
    public String ImgUrl;
    /**
     * The count is nullable, and getCountValue returns 0 when it is null.
     */
    public Integer Count;
    public Boolean IsNew;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        this.Id = id;
    }

    public Integer getDiseaseQuestionnaireId() {
        return DiseaseQuestionnaireId;
    }

    public void setDiseaseQuestionnaireId(Integer diseaseQuestionnaireId) {
        DiseaseQuestionnaireId = diseaseQuestionnaireId;
    }

    public Integer getDiseaseId() {
        return DiseaseId;
    }

    public void setDiseaseId(Integer diseaseId) {
        DiseaseId = diseaseId;
    }

    public Integer getDiseaseQuestionnaireTypeId() {
        return DiseaseQuestionnaireTypeId;
    }

    public void setDiseaseQuestionnaireTypeId(Integer diseaseQuestionnaireTypeId) {
        DiseaseQuestionnaireTypeId = diseaseQuestionnaireTypeId;
    }

    public Date getJoinData() {
        return JoinData;
    }

    public void setJoinData(Date joinData) {
        JoinData = joinData;
    }

    public Date getFillData() {
        return FillData;
    }

    public void setFillData(Date fillData) {
        FillData = fillData;
    }

    /**
     * Overrides the title accessors declared by BaseClass, backed by the Title field.
     */
    @Override
    public String getTitle() {
        return Title;
    }

    @Override
    public void setTitle(String title) {
        Title = title;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public Boolean getIsFill() {
        return IsFill;
    }

    public void setIsFill(Boolean isFill) {
        IsFill = isFill;
    }

    public Date getDateCreated() {
        return DateCreated;
    }

    public Integer getDiseaseQuestionnaireParticipateId() {
        return DiseaseQuestionnaireParticipateId;
    }

    public void setDiseaseQuestionnaireParticipateId(Integer diseaseQuestionnaireParticipateId) {
        DiseaseQuestionnaireParticipateId = diseaseQuestionnaireParticipateId;
    }

    public void setDateCreated(Date dateCreated) {
        DateCreated = dateCreated;
    }

    public Date getDateModified() {
        return DateModified;
    }

    public void setDateModified(Date dateModified) {
        DateModified = dateModified;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public Integer getCount() {
        return Count;
    }

    public void setCount(Integer count) {
        Count = count;
    }

    public Boolean getIsNew() {
        return IsNew;
    }

    public void setIsNew(Boolean isNew) {
        IsNew = isNew;
    }

    /**
     * Auto-unboxes Count only after the null check, so a null count reads as 0 and, for example,
     * Count = 5 returns 5.
     */
    public int getCountValue(){
        return null==Count?0:Count;
    }

    /**
     * Null and false both give false; only a stored true gives true.
     */
    public boolean getIsNewValue() {
        return IsNew == null ? false : IsNew.booleanValue();
    }

    public boolean getIsFillValue() {
        return IsFill == null ? false : IsFill.booleanValue();
    }
}
