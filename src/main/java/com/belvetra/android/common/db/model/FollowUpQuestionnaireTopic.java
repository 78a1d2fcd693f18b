/*
 * Holds one topic of a follow-up questionnaire, mapped to the FollowUpQuestionnaireTopic table,
 * with its type id, title, sort position and the list of its answer items. The accessors only read
 * and write fields; no sorting by Sorting and no filtering of items happens here.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "FollowUpQuestionnaireTopic")
public class FollowUpQuestionnaireTopic  extends BaseClass{
	/**
	 * Local primary key, separate from FollowUpQuestionnaireTopicId.
	 */
	@Id(column = "Id")
	public int Id;
	
	public Integer FollowUpQuestionnaireTopicId;
	public Integer FollowUpQuestionnaireId;
	public Integer FollowUpQuestionnaireTopicTypeId;
	public String Title;
	public Integer Sorting;
	/**
	 * Holds the caller's list by reference: the setter stores it as given and the getter returns
	 * the same object, so changes made through either show up in both. Nothing here checks that
	 * each item's FollowUpQuestionnaireTopicId matches this topic.
	 */
	public List<FollowUpQuestionnaireTopicItem> followUpQuestionnaireTopicItems;
	
	@Override
	public int getId() {
		return this.Id;
	}
	
	@Override
	public void setId(int id) {
		this.Id = id;
	}
	
	public Integer getFollowUpQuestionnaireTopicId() {
		return FollowUpQuestionnaireTopicId;
	}

	public void setFollowUpQuestionnaireTopicId(Integer followUpQuestionnaireTopicId) {
		FollowUpQuestionnaireTopicId = followUpQuestionnaireTopicId;
	}

	public Integer getFollowUpQuestionnaireId() {
		return FollowUpQuestionnaireId;
	}

	public void setFollowUpQuestionnaireId(Integer followUpQuestionnaireId) {
		FollowUpQuestionnaireId = followUpQuestionnaireId;
	}

	@Override
	public String getTitle() {
		return Title;
	}

	@Override
	public void setTitle(String title) {
		Title = title;
	}

	public Integer getFollowUpQuestionnaireTopicTypeId() {
		return FollowUpQuestionnaireTopicTypeId;
	}

	public void setFollowUpQuestionnaireTopicTypeId(
			Integer followUpQuestionnaireTopicTypeId) {
		FollowUpQuestionnaireTopicTypeId = followUpQuestionnaireTopicTypeId;
	}

	public Integer getSorting() {
		return Sorting;
	}

	public void setSorting(Integer sorting) {
		Sorting = sorting;
	}
	
	public List<FollowUpQuestionnaireTopicItem> getFollowUpQuestionnaireTopicItems() {
		return followUpQuestionnaireTopicItems;
	}

	public void setFollowUpQuestionnaireTopicItems(
			List<FollowUpQuestionnaireTopicItem> followUpQuestionnaireTopicItems) {
		this.followUpQuestionnaireTopicItems = followUpQuestionnaireTopicItems;
	}

}
