/*
 * Holds one respondent's answers to an opinion questionnaire as plain getter/setter properties.
 * Name and age are strings, and education, marital status and sex are integer codes. It implements
 * Serializable, so an instance can be passed whole through Java serialization.
 */
package com.belvetra.android.common.entity;

import java.io.Serializable;

/**
 * 民意调查问卷Entity
 */
public class QuestionnaireEntity implements Serializable {
	/**
	 * 姓名
	 */
	private String auestionnaireName;
	public String getAuestionnaireName() {
		return auestionnaireName;
	}

	public void setAuestionnaireName(String auestionnaireName) {
		this.auestionnaireName = auestionnaireName;
	}

	public String getAuestionnaireAge() {
		return auestionnaireAge;
	}

	public void setAuestionnaireAge(String auestionnaireAge) {
		this.auestionnaireAge = auestionnaireAge;
	}

	/**
	 * Returned as the raw int code; the class applies no mapping or range check, and an unset
	 * field reads 0.
	 */
	public int getEducationalLevel() {
		return educationalLevel;
	}

	public void setEducationalLevel(int educationalLevel) {
		this.educationalLevel = educationalLevel;
	}

	public int getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(int maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * 年龄
	 */
	private String auestionnaireAge;
	/**
	 * 文化程度
	 */
	private int educationalLevel;
	/**
	 * 婚姻状况
	 */
	private int maritalStatus;
	/**
	 * 性别
	 */
	private int sex;

}
