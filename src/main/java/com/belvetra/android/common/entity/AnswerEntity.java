/*
 * One option of a questionnaire question, kept in SubjectEntity's answer list, pairing the stored
 * answer key with the option's selection state on screen.
 */
package com.belvetra.android.common.entity;

import java.io.Serializable;

/**
 * 问卷答案选项Entity
 */
public class AnswerEntity implements Serializable {
	/**
	 * 选项内容
	 */
	private String content;
	/**
	 * 是否正确答案
	 */
	private boolean correct;
	/**
	 * 答题时是否被选中（界面状态）
	 */
	private boolean selected;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	/**
	 * Independent of correct: setting one never changes the other.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
