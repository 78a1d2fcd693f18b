/*
 * Stores a named article template category in the afinal table ArticleTemplateType, scoped to a
 * hospital through BaseHospital. The fields carry data only, with a nullable Sorting value and an
 * IsNew flag that getIsNewValue reads as false when it is null.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "ArticleTemplateType")
public class ArticleTemplateType extends BaseHospital {
	public ArticleTemplateType() {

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

	@Override
	public ArticleTemplateType setHospitalId(int hospitalId) {
		HospitalId = hospitalId;
		return this;
	}

	/**
	 * Separate from the local Id key; it shares its name with the field in ArticleTemplate that
	 * ties a template to a type.
	 */
	public Integer ArticleTemplateTypeId;

	public Integer getArticleTemplateTypeId() {
		return ArticleTemplateTypeId;
	}

	public void setArticleTemplateTypeId(Integer articleTemplateTypeId) {
		ArticleTemplateTypeId = articleTemplateTypeId;
	}

	public String Name;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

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

	public ArticleTemplateType setIsNew(Boolean isNew) {
		IsNew = isNew;
		return this;
	}
	
	public boolean getIsNewValue() {
		return IsNew==null?false:IsNew;
	}



}
