/*
 * Plain Serializable holder for the header of a questionnaire file: its number, title, time
 * allowed and total score.
 */
package com.belvetra.android.common.entity;

import java.io.Serializable;

/**
 * 问卷概要Entity（问卷XML文件的头部信息）
 */
public class ProfileEntity implements Serializable {
	/**
	 * 问卷文件编号
	 */
	private int fileId;
	/**
	 * 问卷标题
	 */
	private String title;
	/**
	 * 答题时间，如“30分钟”，按原文显示
	 */
	private String totalTime;
	/**
	 * 总分
	 */
	private int totalScore;

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Kept as the text found in the file; nothing here converts it to minutes, so callers get a
	 * value like "30分钟" back unchanged.
	 */
	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
}
