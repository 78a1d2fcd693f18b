/*
 * Holds one answer option of a topic (title, numeric value, sort position and selection flag),
 * mapped to the DiseaseQuestionnaireTopicItems table through the afinal annotations, with plain
 * getters and setters over public fields.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "DiseaseQuestionnaireTopicItems")
public class DiseaseQuestionnaireTopicItem extends BaseClass{
	/**
	 * Local primary key for the row. DiseaseQuestionnaireTopicItemId and
	 * DiseaseQuestionnaireTopicId are separate nullable columns, and nothing here derives them
	 * from it.
	 */
	@Id(column = "Id")
	public int Id;
	public Integer DiseaseQuestionnaireTopicItemId;
	public Integer DiseaseQuestionnaireTopicId;
	public String Title;
	public Integer Value;
	public Integer Sorting;
	/**
	 * A Boolean, so it can be null when no choice has been recorded; callers that need a primitive
	 * should use getIsSelectedValue.
	 */
	public Boolean Selected;
	
	@Override
	public int getId() {
		return Id;
	}

	@Override
	public void setId(int id) {
		this.Id = id;
	}

	public Integer getDiseaseQuestionnaireTopicItemId() {
		return DiseaseQuestionnaireTopicItemId;
	}

	public void setDiseaseQuestionnaireTopicItemId(Integer diseaseQuestionnaireTopicItemId) {
		DiseaseQuestionnaireTopicItemId = diseaseQuestionnaireTopicItemId;
	}

	public Integer getDiseaseQuestionnaireTopicId() {
		return DiseaseQuestionnaireTopicId;
	}

	public void setDiseaseQuestionnaireTopicId(Integer diseaseQuestionnaireTopicId) {
		DiseaseQuestionnaireTopicId = diseaseQuestionnaireTopicId;
	}

	@Override
	public String getTitle() {
		return Title;
	}

	@Override
	public void setTitle(String title) {
		this.Title = title;
	}

	public Integer getValue() {
		return Value;
	}

	public void setValue(Integer value) {
		Value = value;
	}

	public Integer getSorting() {
		return Sorting;
	}

	public void setSorting(Integer sorting) {
		Sorting = sorting;
	}
	
	public Boolean getSelected() {
		return Selected;
	}

	public void setSelected(Boolean selected) {
		Selected = selected;
	}
	/**
	 * Treats a null Selected as false, so "unset" and "unselected" give the same answer and no
	 * unboxing NullPointerException is thrown.
	 */
	public boolean getIsSelectedValue() {
		return Selected == null ? false : Selected.booleanValue();
	}
}
