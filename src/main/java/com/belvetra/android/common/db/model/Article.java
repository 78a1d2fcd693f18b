/*
 * Models an article stored in the afinal table Article and scoped to a hospital through
 * BaseHospital. Plain public fields hold the data. Most setters return this so calls can be
 * chained, while the id and title setters keep the void form of the methods they override. A few
 * getters derive a value instead of returning a field: the release date as text, the image flag,
 * the full link and a null-safe new flag.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "Article")
public class Article extends BaseHospital {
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

	/**
	 * Overrides BaseHospital's hospital accessors; the setter narrows the return type to Article
	 * so chaining still works.
	 */
	@Override
	public int getHospitalId() {
		return HospitalId;
	}

	@Override
	public Article setHospitalId(int hospitalId) {
		HospitalId = hospitalId;
		return this;
	}

	public Integer ArticleId;

	public Integer getArticleId() {
		return ArticleId;
	}

	public Article setArticleId(Integer articleId) {
		ArticleId = articleId;
		return this;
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

	public String Summary;

	public String getSummary() {
		return Summary;
	}

	public Article setSummary(String summary) {
		Summary = summary;
		return this;
	}

	public String Content;

	public String getContent() {
		return Content;
	}

	public Article setContent(String content) {
		Content = content;
		return this;
	}

	public Integer ColumnId;

	public Integer getColumnId() {
		return ColumnId;
	}

	public Article setColumnId(Integer column) {
		ColumnId = column;
		return this;
	}

	public Date ReleaseDate;

	public Date getReleaseDate() {
		return ReleaseDate;
	}

	public Article setReleaseDate(Date dateCreated) {
		ReleaseDate = dateCreated;
		return this;
	}

	public String Link;

	public String getLink() {
		return Link;
	}

	public Article setLink(String link) {
		Link = link;
		return this;
	}

	public String ImageUrl;

	public String getImageUrl() {
		return ImageUrl;
	}

	public Article setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
		return this;
	}

	public Integer getSiteId() {
		return SiteId;
	}

	public Article setSiteId(Integer siteId) {
		SiteId = siteId;
		return this;
	}

	public Integer getColumnTypeId() {
		return ColumnTypeId;
	}

	public Article setColumnTypeId(Integer columnTypeId) {
		ColumnTypeId = columnTypeId;
		return this;
	}

	/**
	 * Returns the release date formatted by Date.toLocaleString in the default locale, or an empty
	 * string when no date is set.
	 */
	public String getReleaseDateString() {
		String result = "";
		if (ReleaseDate != null) {
			result = ReleaseDate.toLocaleString();
		}
		return result;
	}

	/**
	 * 是否有图片
	 */
	public String IsImage;

	/**
	 * Derived from ImageUrl, not from the IsImage field: it gives "false" only when ImageUrl is
	 * exactly empty, and null or any other value gives "true".
	 */
	public String getIsImage() {
		return String.valueOf(!"".equals(ImageUrl));
	}

	public Article setIsImage(String isImage) {
		IsImage = isImage;
		return this;
	}

	/**
	 * 是否院内资讯
	 */
	public Integer IsHospital;

	public Integer getIsHospital() {
		return IsHospital;
	}

	public Article setIsHospital(Integer isHospital) {
		IsHospital = isHospital;
		return this;
	}

	public Integer SiteId;

	public Integer ColumnTypeId;

	
	/**
	 * Prefixes the stored relative Link with the portal's base address; a null Link yields the
	 * base followed by "null".
	 */
	public String getRealLink() {
		return "http://portal.example" + Link;
	}
	
	/**
	 * 是否新
	 */
	public Boolean IsNew;

	public Boolean getIsNew() {
		return IsNew;
	}

	public Article setIsNew(Boolean isNew) {
		IsNew = isNew;
		return this;
	}
	
	/**
	 * Null-safe form of IsNew, where null counts as false.
	 */
	public boolean getIsNewValue() {
		return IsNew==null?false:IsNew;
	}


}
