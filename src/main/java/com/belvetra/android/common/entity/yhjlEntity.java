/*
 * Carries one entry of a user-exchange list: an int reply ID plus avatar, name, date, content,
 * source and reply count, all kept as strings. It is a plain bean with no logic, so callers fill
 * it through setters and read the values back unchanged, and nothing here parses or validates the
 * date or count.
 */
package com.belvetra.android.common.entity;

/**
 * 用户交流的列表实体
 *
 */
public class yhjlEntity {
	public int getYhjlID() {
		return yhjlID;
	}

	public void setYhjlID(int yhjlID) {
		this.yhjlID = yhjlID;
	}

	public String getYhjlImage() {
		return yhjlImage;
	}

	public void setYhjlImage(String yhjlImage) {
		this.yhjlImage = yhjlImage;
	}

	public String getYhjlName() {
		return yhjlName;
	}

	public void setYhjlName(String yhjlName) {
		this.yhjlName = yhjlName;
	}

	public String getYhjlDate() {
		return yhjlDate;
	}

	public void setYhjlDate(String yhjlDate) {
		this.yhjlDate = yhjlDate;
	}

	public String getYhjlContent() {
		return yhjlContent;
	}

	public void setYhjlContent(String yhjlContent) {
		this.yhjlContent = yhjlContent;
	}

	public String getYhjlFrom() {
		return yhjlFrom;
	}

	public void setYhjlFrom(String yhjlFrom) {
		this.yhjlFrom = yhjlFrom;
	}

	/**
	 * 互动回复ID
	 */
	private int yhjlID;

	/**
	 * 头像
	 */
	private String yhjlImage;

	/**
	 * 姓名
	 */
	private String yhjlName;

	/**
	 * 回复日期
	 */
	private String yhjlDate;
	/**
	 * 回复内容
	 */
	private String yhjlContent;
	/**
	 * 来自
	 */
	private String yhjlFrom;
	/**
	 * 回复次数
	 */
	private String yhjlCommentNum;

	/**
	 * The count is a String, so any numeric parsing or formatting is left to the caller; it reads
	 * null until set.
	 */
	public String getYhjlCommentNum() {
		return yhjlCommentNum;
	}

	public void setYhjlCommentNum(String yhjlCommentNum) {
		this.yhjlCommentNum = yhjlCommentNum;
	}
}
