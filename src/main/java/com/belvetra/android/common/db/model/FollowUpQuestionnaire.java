/*
 * Holds one follow-up questionnaire record mapped to the FollowUpQuestionnaire table: ids, join,
 * fill, creation and modification dates, text fields, an image path and a counter. Its setters
 * return void, so unlike Doctor's they cannot be chained. getCountValue and getIsNewValue give
 * primitive views of the nullable Count and IsNew, turning null into 0 and false.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "FollowUpQuestionnaire")
public class FollowUpQuestionnaire  extends BaseClass{
	/**
	 * Local primary key. FollowUpQuestionnaireId and FollowUpQuestionnaireParticipateId are
	 * separate nullable ids stored alongside it.
	 */
	@Id(column = "Id")
	public int Id;
	
	public Integer FollowUpQuestionnaireId;
	public Integer FollowUpQuestionnaireParticipateId;
	
	public Date JoinData;
	public Date FillData;
	public String Title;
	public String Content;
	public String Remark;
	public Date DateCreated;
	public Date DateModified;
	public String ImgUrl;
	/**
	 * An Integer, not a Boolean, so any number or null can be stored; this class gives the value
	 * no meaning of its own.
	 */
	public Integer IsDoctor;
	public Integer Count;
	public Boolean IsNew;
	
	@Override
	public int getId() {
		return this.Id;
	}
	
	@Override
	public void setId(int id) {
		this.Id = id;
	}

	public Integer getFollowUpQuestionnaireId() {
		return FollowUpQuestionnaireId;
	}

	public void setFollowUpQuestionnaireId(Integer followUpQuestionnaireId) {
		FollowUpQuestionnaireId = followUpQuestionnaireId;
	}

	public Integer getFollowUpQuestionnaireParticipateId() {
		return FollowUpQuestionnaireParticipateId;
	}

	public void setFollowUpQuestionnaireParticipateId(
			Integer followUpQuestionnaireParticipateId) {
		FollowUpQuestionnaireParticipateId = followUpQuestionnaireParticipateId;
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

	@Override
	public String getTitle() {
		return Title;
	}

	@Override
	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public Date getDateCreated() {
		return DateCreated;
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

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public Integer getIsDoctor() {
		return IsDoctor;
	}

	public void setIsDoctor(Integer isDoctor) {
		IsDoctor = isDoctor;
	}
	public Integer getCount() {
		return Count;
	}

	public void setCount(Integer count) {
		this.Count = count;
	}

	public Boolean getIsNew() {
		return IsNew;
	}

	public void setIsNew(Boolean isNew) {
		IsNew = isNew;
	}
	
	/**
	 * Returns 0 when Count is null, so a record whose Count was never set reports the same as one
	 * set to 0.
	 */
	public int getCountValue() {
		return this.Count ==null?0:this.Count.intValue();
	}

	/**
	 * A null IsNew counts as false here, while getIsNew still returns the raw, possibly null
	 * value.
	 */
	public boolean getIsNewValue() {
		return this.IsNew ==null?false:this.IsNew.booleanValue();
	}

}
