/*
 * Holds one answer option of a follow-up questionnaire topic, mapped to the
 * FollowUpQuestionnaireTopicItem table, with a title, numeric value, sort position and selection
 * flag.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "FollowUpQuestionnaireTopicItem")
public class FollowUpQuestionnaireTopicItem  extends BaseClass{
	/**
	 * Local primary key. FollowUpQuestionnaireTopicId is a separate nullable field that links the
	 * item to its topic's id.
	 */
	@Id(column = "Id")
	public int Id;
	
	public Integer FollowUpQuestionnaireTopicItemId;
	public Integer FollowUpQuestionnaireTopicId;
	public String Title;
	public Integer Value;
	public Integer Sorting;
	/**
	 * A primitive boolean, so it defaults to false and can never be null, unlike the Boolean
	 * Selected in DiseaseQuestionnaireTopicItem. That is why isSelected needs no null check.
	 */
	public boolean Selected;
	
	@Override
	public int getId() {
		return Id;
	}

	@Override
	public void setId(int id) {
		this.Id = id;
	}

	public Integer getFollowUpQuestionnaireTopicItemId() {
		return FollowUpQuestionnaireTopicItemId;
	}

	public void setFollowUpQuestionnaireTopicItemId(Integer followUpQuestionnaireTopicItemId) {
		FollowUpQuestionnaireTopicItemId = followUpQuestionnaireTopicItemId;
	}

	public Integer getFollowUpQuestionnaireTopicId() {
		return FollowUpQuestionnaireTopicId;
	}

	public void setFollowUpQuestionnaireTopicId(Integer followUpQuestionnaireTopicId) {
		FollowUpQuestionnaireTopicId = followUpQuestionnaireTopicId;
	}

	@Override
	public String getTitle() {
		return Title;
	}

	@Override
	public void setTitle(String title) {
		Title = title;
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
	
	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		this.Selected = selected;
	}
}
