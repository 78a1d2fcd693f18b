/*
 * Stores an article template row in the afinal table ArticleTemplate, scoped to a hospital through
 * BaseHospital and tied to a type by ArticleTemplateTypeId. Only the hospital id and IsNew setters
 * return this; the rest are void, so chaining works only for those two.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "ArticleTemplate")
public class ArticleTemplate extends BaseHospital {
	public ArticleTemplate() {

	}

	@Id(column = "Id")
	public int Id;

	@Override
	public int getId() {
		return Id;
	}

	@Override
	public void setId(int id) {
		Id = id;
	}

	/**
	 * 医院Id
	 */
	public int HospitalId;

	@Override
	public int getHospitalId() {
		return HospitalId;
	}

	/**
	 * Overrides BaseHospital and narrows the return type to ArticleTemplate.
	 */
	@Override
	public ArticleTemplate setHospitalId(int hospitalId) {
		HospitalId = hospitalId;
		return this;
	}

	public Integer ArticleTemplateTypeId;

	public Integer getArticleTemplateTypeId() {
		return ArticleTemplateTypeId;
	}

	public void setArticleTemplateTypeId(Integer articleTemplateTypeId) {
		ArticleTemplateTypeId = articleTemplateTypeId;
	}

	public Integer ArticleTemplateId;

	public Integer getArticleTemplateId() {
		return ArticleTemplateId;
	}

	public void setArticleTemplateId(Integer articleTemplateId) {
		ArticleTemplateId = articleTemplateId;
	}

	public String Title;

	@Override
	public String getTitle() {
		return Title;
	}

	@Override
	public void setTitle(String title) {
		Title = title;
	}

	public String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * Nullable, so a template with no order set keeps null rather than 0.
	 */
	public Integer Sorting;

	public Integer getSorting() {
		return Sorting;
	}

	public void setSorting(Integer sorting) {
		Sorting = sorting;
	}

	/**
	 * 是否新
	 */
	public Boolean IsNew;

	public Boolean getIsNew() {
		return IsNew;
	}

	public ArticleTemplate setIsNew(Boolean isNew) {
		IsNew = isNew;
		return this;
	}
	
	/**
	 * Returns false when IsNew is null, so callers need no null check.
	 */
	public boolean getIsNewValue() {
		return IsNew==null?false:IsNew;
	}


}
