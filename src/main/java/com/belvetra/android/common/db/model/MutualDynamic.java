/*
 * A persisted activity-feed entry, stored through afinal in the SQLite table MutualDynamic and
 * tied to a hospital through BaseHospital. Each entry records the user and local user it belongs
 * to, a level and an operation type. It can point to a system object by id, type and name, and to
 * a main object, a locate object and a module. It also holds display content: title, image URL,
 * text, link, a pinned flag and a new flag. Apart from the fluent setHospitalId and the null-safe
 * getIsNewValue, the accessors only read and write fields.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "MutualDynamic")
public class MutualDynamic extends  BaseHospital {
	@Id(column = "Id")
	public int Id;
	public Integer MutualDynamicId;  
	/**
	 * A primitive int, unlike the other id fields, so an entry without a hospital reads 0, never
	 * null.
	 */
	public int HospitalId;
	public Integer UserId;
	public Integer LocalUserId;
	public Integer MutualDynamicLevelId;
	public Integer MutualOperationTypeId;
	
	/**
	 * The system object reference spans three fields, an id, a type id and a display name, and
	 * these setters write each one on its own.
	 */
	public Integer MutualSystemObjectId;
	public Integer MutualSystemObjectTypeId;
	public Boolean IsMutualSystemObject;
	public String Name; 
	
	public Integer MainObjectId;
	public Integer LocateObjectId;
	public Integer ModuleId;
	
	public String Title;
	public String ImageUrl;
	public String Content;
	public String Url;
	public Boolean IsTop;
	public Boolean IsNew;
	public Date DateCreated;

	@Override
	public int getId() {
		return Id;
	}
	@Override
	public void setId(int id) {
		this.Id = id;
	}
	public Integer getMutualDynamicId() {
		return MutualDynamicId;
	}
	public int getHospitalId() {
		return HospitalId;
	}
	/**
	 * Returns this so that hospital assignment can be chained, for example new
	 * MutualDynamic().setHospitalId(3).setIsNew(true); setIsNew returns void and ends the chain.
	 */
	public MutualDynamic setHospitalId(int hospitalId) { 
		this.HospitalId = hospitalId; 
		return this;
	}
	public void setMutualDynamicId(Integer mutualDynamicId) {
		MutualDynamicId = mutualDynamicId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public Boolean getIsTop() {
		return IsTop;
	}
	public void setIsTop(Boolean isTop) {
		IsTop = isTop;
	}
	public Integer getMutualOperationTypeId() {
		return MutualOperationTypeId;
	}
	public void setMutualOperationTypeId(Integer mutualOperationTypeId) {
		MutualOperationTypeId = mutualOperationTypeId;
	}
	public Integer getMutualDynamicLevelId() {
		return MutualDynamicLevelId;
	}
	public void setMutualDynamicLevelId(Integer mutualDynamicLevelId) {
		MutualDynamicLevelId = mutualDynamicLevelId;
	}
	public Integer getModuleId() {
		return ModuleId;
	}
	public void setModuleId(Integer moduleId) {
		ModuleId = moduleId;
	}
	public Integer getMainObjectId() {
		return MainObjectId;
	}
	public void setMainObjectId(Integer mainObjectId) {
		MainObjectId = mainObjectId;
	}
	public Integer getLocateObjectId() {
		return LocateObjectId;
	}
	public void setLocateObjectId(Integer locateObjectId) {
		LocateObjectId = locateObjectId;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public Integer getMutualSystemObjectId() {
		return MutualSystemObjectId;
	}
	public void setMutualSystemObjectId(Integer mutualSystemObjectId) {
		MutualSystemObjectId = mutualSystemObjectId;
	}
	public Boolean getIsMutualSystemObject() {
		return IsMutualSystemObject;
	}
	public void setIsMutualSystemObject(Boolean isMutualSystemObject) {
		IsMutualSystemObject = isMutualSystemObject;
	}
	public Integer getMutualSystemObjectTypeId() {
		return MutualSystemObjectTypeId;
	}
	public void setMutualSystemObjectTypeId(Integer mutualSystemObjectTypeId) {
		MutualSystemObjectTypeId = mutualSystemObjectTypeId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public Date getDateCreated() {
		return DateCreated;
	}
	public void setDateCreated(Date dateCreated) {
		DateCreated = dateCreated;
	}	
	public Integer getUserId() {
		return UserId;
	}
	public void setUserId(Integer userId) {
		UserId = userId;
	}
	public Integer getLocalUserId() {
		return LocalUserId;
	}
	public void setLocalUserId(Integer localUserId) {
		LocalUserId = localUserId;
	}
	public Boolean getIsNew() {
		return IsNew;
	}
	public void setIsNew(Boolean isNew) {
		IsNew = isNew;
	}

	/**
	 * Null-safe read of IsNew: null or FALSE gives false, and only TRUE gives true.
	 */
	public boolean getIsNewValue() {
		return IsNew == null ? false : IsNew;
	}
	
}
