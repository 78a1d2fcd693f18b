/*
 * Models one topic of a disease questionnaire in the afinal-mapped DiseaseQuestionnaireTopic
 * table, keyed by the int Id column. Each topic carries a title, a type id, a sort value and a
 * WhiceAnswer value. It also holds a list of DiseaseQuestionnaireTopicItem objects that is set
 * from outside. It extends BaseClass and overrides its id and title accessors.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 疾病调查问卷试题Model
 */
@Table(name = "DiseaseQuestionnaireTopic")
public class DiseaseQuestionnaireTopic extends BaseClass {
    @Id(column = "Id")
    public int Id;                                       //Id
    public Integer DiseaseQuestionnaireTopicId;          //疾病调查问卷试题分类Id
    /**
     * This field shares its name with the key field of DiseaseQuestionnaire, and it is the only
     * field here that ties a topic to a questionnaire.
     */
    public Integer DiseaseQuestionnaireId;
    public String Title;                                 //标题
    public Integer DiseaseQuestionnaireTopicTypeId;	  //1填空、2单选、3多选
    /**
     * The field is a nullable Integer. Code that orders topics by it must decide where a null
     * sorts, since unboxing null throws NullPointerException.
     */
    public Integer Sorting;
    public Integer WhiceAnswer;

    /**
     * The list is null until setDiseaseQuestionnaireTopicItems is called. The getter returns the
     * same list object, so edits made through it change this topic.
     */
    public List<DiseaseQuestionnaireTopicItem> diseaseQuestionnaireTopicItems;

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public void setId(int id) {
        Id = id;
    }

    public Integer getDiseaseQuestionnaireTopicId() {
        return DiseaseQuestionnaireTopicId;
    }

    public void setDiseaseQuestionnaireTopicId(Integer diseaseQuestionnaireTopicId) {
        DiseaseQuestionnaireTopicId = diseaseQuestionnaireTopicId;
    }

    public Integer getDiseaseQuestionnaireId() {
        return DiseaseQuestionnaireId;
    }

    public void setDiseaseQuestionnaireId(Integer diseaseQuestionnaireId) {
        DiseaseQuestionnaireId = diseaseQuestionnaireId;
    }

    @Override
    public String getTitle() {
        return Title;
    }

    @Override
    public void setTitle(String title) {
        Title = title;
    }

    public Integer getDiseaseQuestionnaireTopicTypeId() {
        return DiseaseQuestionnaireTopicTypeId;
    }

    public void setDiseaseQuestionnaireTopicTypeId(Integer diseaseQuestionnaireTopicTypeId) {
        DiseaseQuestionnaireTopicTypeId = diseaseQuestionnaireTopicTypeId;
    }

    public Integer getWhiceAnswer() {
        return WhiceAnswer;
    }

    public void setWhiceAnswer(Integer whiceAnswer) {
        WhiceAnswer = whiceAnswer;
    }

    public Integer getSorting() {
        return Sorting;
    }

    public void setSorting(Integer sorting) {
        Sorting = sorting;
    }

    public List<DiseaseQuestionnaireTopicItem> getDiseaseQuestionnaireTopicItems() {
        return diseaseQuestionnaireTopicItems;
    }

    public void setDiseaseQuestionnaireTopicItems(List<DiseaseQuestionnaireTopicItem> diseaseQuestionnaireTopicItems) {
        this.diseaseQuestionnaireTopicItems = diseaseQuestionnaireTopicItems;
    }
}
