/*
 * One questionnaire question: its zero-based number, type code, text and list of AnswerEntity
 * options.
 */
package com.belvetra.android.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 问卷题目Entity
 */
public class SubjectEntity implements Serializable {
	/**
	 * 题号，从0开始
	 */
	private int index;
	/**
	 * 题型：1判断，2单选，4多选
	 */
	private int type;
	/**
	 * 题目内容
	 */
	private String content;
	/**
	 * 答案选项
	 */
	private List<AnswerEntity> answers = new ArrayList<AnswerEntity>();

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this question; a new object
	 * starts with an empty list.
	 */
	public List<AnswerEntity> getAnswers() {
		return answers;
	}

	/**
	 * Replaces the list itself, so passing null makes getAnswers return null.
	 */
	public void setAnswers(List<AnswerEntity> answers) {
		this.answers = answers;
	}
}
