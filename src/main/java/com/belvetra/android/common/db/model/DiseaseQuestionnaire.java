/*
 * Models one disease questionnaire stored in the afinal-mapped DiseaseQuestionnaire table, keyed
 * by the int Id column and carrying a DiseaseId value. It extends BaseClass rather than
 * BaseHospital, so it holds no hospital id and overrides only the id accessors.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 *疾病调查问卷Model
 */
@Table(name="DiseaseQuestionnaire")
public class DiseaseQuestionnaire extends BaseClass{
    /**
     * This local int key is separate from the nullable DiseaseQuestionnaireId and stays 0 until it
     * is assigned.
     */
    @Id(column = "Id")
    public int Id;                         //Id
    public Integer DiseaseQuestionnaireId; //疾病调查问卷Id
    public Integer DiseaseId;              //疾病Id
    public String Name;                    //名称
    public String Remark;                  //备注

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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public Integer getDiseaseId() {
        return DiseaseId;
    }

    public void setDiseaseId(Integer diseaseId) {
        DiseaseId = diseaseId;
    }
}
