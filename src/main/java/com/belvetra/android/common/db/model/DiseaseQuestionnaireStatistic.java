package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A statistic of a questionnaire; it extends BaseClass, so it has no hospital id.
 */
@Table(name="DiseaseQuestionnaireStatistic")
public class DiseaseQuestionnaireStatistic extends BaseClass{
    /**
     * The local primary key lives in this public field. The overrides below read and write it, and
     * BaseClass's private id is never set for this class.
     */
    @Id(column = "Id")
    public int Id;                                 //Id
    /**
     * Boxed: a statistic the server never numbered stays null.
     */
    public Integer DiseaseQuestionnaireStatisticId; //病程问卷统计Id
    public Integer DiseaseQuestionnaireId;         //病程问卷Id
    public String Title;                           //标题
    public String Remark;                          //备注
    /**
     * The address of the chart page, set when the statistic is opened.
     */
    public String Content;                         //内容

    /**
     * This uses the Id field, so a getter on BaseClass's private id would not see this value.
     */
    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        this.Id = id;
    }

    public Integer getDiseaseQuestionnaireStatisticId() {
        return DiseaseQuestionnaireStatisticId;
    }

    public void setDiseaseQuestionnaireStatisticId(Integer diseaseQuestionnaireStatisticId) {
        DiseaseQuestionnaireStatisticId = diseaseQuestionnaireStatisticId;
    }

    public Integer getDiseaseQuestionnaireId() {
        return DiseaseQuestionnaireId;
    }

    public void setDiseaseQuestionnaireId(Integer diseaseQuestionnaireId) {
        DiseaseQuestionnaireId = diseaseQuestionnaireId;
    }

    /**
     * The title is kept in the public Title field. BaseClass's private title stays unset.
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

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
