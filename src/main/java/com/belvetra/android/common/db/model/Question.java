/*
 * Holds one question row for the afinal SQLite table "Question" and the values read from or sent
 * to it. It extends BaseHospital, and the overridden Id, HospitalId and Title accessors fill that
 * base class's contract. Every field is public, and each getter or setter only reads or writes its
 * own field, so callers may use either form with the same effect. The wrapper-typed fields may be
 * null. getCountValue and getIsNewValue give primitive fallbacks for the count and the new-reply
 * flag.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

// 问题
@Table(name = "Question")
public class Question extends BaseHospital {

	@Id(column = "Id")
	public int Id;// Id;

	@Override
	public int getId() {
		return this.Id;
	}

	@Override
	public void setId(int id) {
		this.Id = id;
	}

	public int HospitalId;// 医院Id

	@Override
	public int getHospitalId() {
		return this.HospitalId;
	}

	@Override
	public Question setHospitalId(int id) {
		this.HospitalId = id;
		return this;
	}

	public Integer QuestionId;// 问题Id

	public Integer getQuestionId() {
		return this.QuestionId;
	}

	public void setQuestionId(Integer id) {
		this.QuestionId = id;
	}

	public String Title;// 主题

	@Override
	public String getTitle() {
		return this.Title;
	}

	@Override
	public void setTitle(String title) {
		this.Title = title;
	}

	public Integer QuestionStateId;// 问题状态Id

	public Integer getQuestionStateId() {
		return this.QuestionStateId;
	}

	public void setQuestionStateId(Integer id) {
		this.QuestionStateId = id;
	}

	public Date LastReplyDate;// 最近回复时间

	public Date getLastReplyDate() {
		return this.LastReplyDate;
	}

	public void setLastReplyDate(Date date) {
		this.LastReplyDate = date;
	}

	public Date LastAppendDate;// 最近追问时间

	public Date getLastAppendDate() {
		return this.LastAppendDate;
	}

	public void setLastAppendDate(Date date) {
		this.LastAppendDate = date;
	}

	public Date DateModified;// 最后评论时间

	public Date getDateModified() {
		return this.DateModified;
	}

	public void setDateModified(Date date) {
		this.DateModified = date;
	}

	/**
	 * The reply count is kept as a String rather than a number, so any caller that needs
	 * arithmetic must parse it and handle null or non-numeric text itself.
	 */
	public String AnswerCount;// 回复条数

	public String getAnswerCount() {
		return this.AnswerCount;
	}

	public void setAnswerCount(String value) {
		this.AnswerCount = value;
	}

	public String Summary;// 摘要

	public String getSummary() {
		return this.Summary;
	}

	public void setSummary(String value) {
		this.Summary = value;
	}

	public String Content;// 详细内容

	public String getContent() {
		return this.Content;
	}

	public void setContent(String value) {
		this.Content = value;
	}

	public Integer DoctorUserId;// 医生Id

	public Integer getDoctorUserId() {
		return this.DoctorUserId;
	}

	public void setDoctorUserId(Integer id) {
		this.DoctorUserId = id;
	}

	public Integer PosterId;// 病人Id

	public Integer getPosterId() {
		return this.PosterId;
	}

	public void setPosterId(Integer id) {
		this.PosterId = id;
	}

	public String UserName;// 病人名字

	public String getUserName() {
		return this.UserName;
	}

	public void setUserName(String value) {
		this.UserName = value;
	}

	public String UserAvatarPath;// 头像

	public String getUserAvatarPath() {
		return this.UserAvatarPath;
	}

	public void setUserAvatarPath(String value) {
		this.UserAvatarPath = value;
	}

	public Integer DepartmentId;// 科室Id

	public Integer getDepartmentId() {
		return this.DepartmentId;
	}

	public void setDepartmentId(Integer id) {
		this.DepartmentId = id;
	}

	public Integer DoctorId;// 医生Id

	public Integer getDoctorId() {
		return this.DoctorId;
	}

	public void setDoctorId(Integer value) {
		this.DoctorId = value;
	}

	public String DoctorName;// 医生名字

	public String getDoctorName() {
		return this.DoctorName;
	}

	public void setDoctorName(String value) {
		this.DoctorName = value;
	}

	public String DoctorImageUrl;// 头像

	public String getDoctorImageUrl() {
		return this.DoctorImageUrl;
	}

	public void setDoctorImageUrl(String value) {
		this.DoctorImageUrl = value;
	}

	public String DoctorReplie;// 医生回复

	public String getDoctorReplie() {
		return this.DoctorReplie;
	}

	public void setDoctorReplie(String value) {
		this.DoctorReplie = value;
	}

	public String PatientReplie;// 病人回复

	public String getPatientReplie() {
		return this.PatientReplie;
	}

	public void setPatientReplie(String value) {
		this.PatientReplie = value;
	}

	public Integer DiseaseId;// 疾病Id

	public Integer getDiseaseId() {
		return this.DiseaseId;
	}

	public void setDiseaseId(Integer value) {
		this.DiseaseId = value;
	}

	/**
	 * Starts null until setReplies or a direct assignment fills it, so readers must check before
	 * iterating.
	 */
	public List<Reply> Replies;// 回复

	public List<Reply> getReplies() {
		return this.Replies;
	}

	public void setReplies(List<Reply> value) {
		this.Replies = value;
	}

	public String KeywordUrlIds;// 关键词网址ID

	public String getKeywordUrlIds() {
		return this.KeywordUrlIds;
	}

	public void setKeywordUrlIds(String value) {
		this.KeywordUrlIds = value;
	}

	public Integer Count;// 总数

	public Integer getCount() {
		return this.Count;
	}

	public void setCount(Integer value) {
		this.Count = value;
	}

	public Boolean IsNew;// 是否是新回复

	public Boolean getIsNew() {
		return this.IsNew;
	}

	public void setIsNew(Boolean value) {
		this.IsNew = value;
	}

	/**
	 * Unboxes Count for callers that need a primitive. A null Count returns 0 instead of throwing
	 * NullPointerException on unboxing, so Count null gives 0 and Count 7 gives 7.
	 */
	public int getCountValue() {
		return this.Count == null ? 0 : this.Count;
	}

	/**
	 * Uses the same pattern for IsNew: null reads as false, so an unset flag counts as not new.
	 */
	public boolean getIsNewValue() {
		return this.IsNew == null ? false : this.IsNew;
	}
}
