/*
 * Stores one set of questionnaire answers as a row of the afinal SQLite table
 * "QuestionnaireHepaticCarcinoma". It extends BaseClass, whose Id accessors it overrides. Every
 * other getter or setter only reads or writes its public field, so direct field access and the
 * accessors are interchangeable.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

// 肝癌问卷调查(id，问卷主键，用户id，病人id，是否在本院确诊，在哪家医院确诊，是否原发性肝癌，几级，是否远处转移，几处，是否进行了手术切除，是否进行了其化疗或介入等综合抗肝癌治疗，介入等综合抗肝癌治疗类型)
@Table(name = "QuestionnaireHepaticCarcinoma")
public class QuestionnaireHepaticCarcinoma extends BaseClass {
	/**
	 * Only this key field is private, so outside code reaches it through getId and setId. afinal
	 * maps it to the primary key column "Id".
	 */
	@Id(column = "Id")
	private int Id;// Id;

	@Override
	public int getId() {
		return this.Id;
	}

	@Override
	public void setId(int id) {
		this.Id = id;
	}

	public Integer QuestionnaireHepaticCarcinomaId;// 问卷Id
	public Integer UserId;// 用户Id
	public Integer PatientId;// 用户就诊档案Id
	/**
	 * The yes/no answers are primitive booleans, so an unanswered item cannot be told apart from
	 * "no". A fresh object reads false for each of them, while the Integer ids start as null.
	 */
	public boolean IsDiagnosis;// 是否在本院确诊
	public String Diagnosiss;// 在哪家医院确诊
	public boolean IsPrimaryLiverCancer;// 是否原发性肝癌
	/**
	 * These answer fields are plain Strings rather than numbers or lists, and their setters store
	 * them exactly as given, with no parsing or checking.
	 */
	public String PrimaryLiverCancerTypes;// 几级
	public boolean IsRemoteTransfer;// 是否远处转移
	public String RemoteTransferParts;// 几处
	public boolean IsSurgery;// 是否进行了手术切除
	public boolean IsOtherTreatment;// 是否进行了其化疗或介入等综合抗肝癌治疗
	public String OtherTreatmentTypes;// 介入等综合抗肝癌治疗类型

	public Integer getQuestionnaireHepaticCarcinomaId() {
		return QuestionnaireHepaticCarcinomaId;
	}

	public void setQuestionnaireHepaticCarcinomaId(
			Integer questionnaireHepaticCarcinomaId) {
		QuestionnaireHepaticCarcinomaId = questionnaireHepaticCarcinomaId;
	}

	public Integer getUserId() {
		return UserId;
	}

	public void setUserId(Integer userId) {
		UserId = userId;
	}

	public Integer getPatientId() {
		return PatientId;
	}

	public void setPatientId(Integer patientId) {
		PatientId = patientId;
	}

	public boolean isIsDiagnosis() {
		return IsDiagnosis;
	}

	public void setIsDiagnosis(boolean isDiagnosis) {
		IsDiagnosis = isDiagnosis;
	}

	public String getDiagnosiss() {
		return Diagnosiss;
	}

	public void setDiagnosiss(String diagnosiss) {
		Diagnosiss = diagnosiss;
	}

	public boolean isIsPrimaryLiverCancer() {
		return IsPrimaryLiverCancer;
	}

	public void setIsPrimaryLiverCancer(boolean isPrimaryLiverCancer) {
		IsPrimaryLiverCancer = isPrimaryLiverCancer;
	}

	public String getPrimaryLiverCancerTypes() {
		return PrimaryLiverCancerTypes;
	}

	public void setPrimaryLiverCancerTypes(String primaryLiverCancerTypes) {
		PrimaryLiverCancerTypes = primaryLiverCancerTypes;
	}

	public boolean isIsRemoteTransfer() {
		return IsRemoteTransfer;
	}

	public void setIsRemoteTransfer(boolean isRemoteTransfer) {
		IsRemoteTransfer = isRemoteTransfer;
	}

	public String getRemoteTransferParts() {
		return RemoteTransferParts;
	}

	public void setRemoteTransferParts(String remoteTransferParts) {
		RemoteTransferParts = remoteTransferParts;
	}

	public boolean isIsSurgery() {
		return IsSurgery;
	}

	public void setIsSurgery(boolean isSurgery) {
		IsSurgery = isSurgery;
	}

	public boolean isIsOtherTreatment() {
		return IsOtherTreatment;
	}

	public void setIsOtherTreatment(boolean isOtherTreatment) {
		IsOtherTreatment = isOtherTreatment;
	}

	public String getOtherTreatmentTypes() {
		return OtherTreatmentTypes;
	}

	public void setOtherTreatmentTypes(String otherTreatmentTypes) {
		OtherTreatmentTypes = otherTreatmentTypes;
	}
}
