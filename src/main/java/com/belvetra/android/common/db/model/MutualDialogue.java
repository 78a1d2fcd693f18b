/*
 * A persisted message in the link between two users, stored through afinal in the SQLite table
 * MutualDialogue. It carries the attention ids of both directions, a type id, text content or an
 * attached file with its length and short URL, and read, delete, upload and new flags. Two derived
 * accessors turn raw fields into display values: getCreatDateString formats DateCreated with
 * DateTools.DateFormat3, and getRealFilePath turns a stored relative FilePath into an absolute
 * URL. getIsNewValue reads IsNew as false when it is null.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.util.DateTools;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "MutualDialogue")
public class MutualDialogue extends BaseClass {
	/**
	 * Local primary key for afinal, separate from MutualDialogueId; the overrides of getId and
	 * setId expose it to BaseClass.
	 */
	@Id(column = "Id")
	public int Id;
	public Integer MutualDialogueId;  
	public Integer InitiativeUserId;
	public Integer PassiveUserId ; 
	public Integer MutualAttentionId;  
	public Integer ReverseMutualAttentionId; 
	public Integer MutualDialogueTypeId ;
	public String Content;
	public String FilePath;
	public Integer FileTimeLength;
	public String ShortUrl;
	public Boolean IsDelete;
	public Boolean IsRead;
	public Boolean IsUploaded;
	public Date DateCreated;
	public Boolean IsNew;
	public User InitiativeUser;
	public User PassiveUser;

	@Override
	public int getId() {
		return Id;
	}
	@Override
	public void setId(int id) {
		this.Id = id;
	}
	public Integer getMutualDialogueId() {
		return MutualDialogueId;
	}
	public void setMutualDialogueId(Integer mutualDialogueId) {
		MutualDialogueId = mutualDialogueId;
	}
	public Integer getInitiativeUserId() {
		return InitiativeUserId;
	}
	public void setInitiativeUserId(Integer initiativeUserId) {
		InitiativeUserId = initiativeUserId;
	}
	public Integer getPassiveUserId() {
		return PassiveUserId;
	}
	public void setPassiveUserId(Integer passiveUserId) {
		PassiveUserId = passiveUserId;
	}
	public Integer getMutualAttentionId() {
		return MutualAttentionId;
	}
	public void setMutualAttentionId(Integer mutualAttentionId) {
		MutualAttentionId = mutualAttentionId;
	}
	public Integer getReverseMutualAttentionId() {
		return ReverseMutualAttentionId;
	}
	public void setReverseMutualAttentionId(Integer reverseMutualAttentionId) {
		ReverseMutualAttentionId = reverseMutualAttentionId;
	}
	public Integer getMutualDialogueTypeId() {
		return MutualDialogueTypeId;
	}
	public void setMutualDialogueTypeId(Integer mutualDialogueTypeId) {
		MutualDialogueTypeId = mutualDialogueTypeId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public String getShortUrl() {
		return ShortUrl;
	}
	public void setShortUrl(String shortUrl) {
		ShortUrl = shortUrl;
	}
	public Boolean getIsDelete() {
		return IsDelete;
	}
	public void setIsDelete(Boolean isDelete) {
		IsDelete = isDelete;
	}
	public Boolean getIsRead() {
		return IsRead;
	}
	public void setIsRead(Boolean isRead) {
		IsRead = isRead;
	}
	public Date getDateCreated() {
		return DateCreated;
	}
	public void setDateCreated(Date dateCreated) {
		DateCreated = dateCreated;
	}

	/**
	 * Passes DateCreated straight through, so a null date is handled only as far as
	 * DateTools.format handles it.
	 */
	public CharSequence getCreatDateString() { 
		return DateTools.format(getDateCreated(),DateTools.DateFormat3 );
	}
	public Integer getFileTimeLength() {
		return FileTimeLength;
	}
	public void setFileTimeLength(Integer fileTimeLength) {
		FileTimeLength = fileTimeLength;
	}
	public Boolean getIsUploaded() {
		return IsUploaded;
	}
	public void setIsUploaded(Boolean isUploaded) {
		IsUploaded = isUploaded;
	}
	public Boolean getIsNew() {
		return IsNew;
	}
	public void setIsNew(Boolean isNew) {
		IsNew = isNew;
	}
	public User getInitiativeUser() {
		return InitiativeUser;
	}
	public void setInitiativeUser(User initiativeUser) {
		InitiativeUser = initiativeUser;
	}
	public User getPassiveUser() {
		return PassiveUser;
	}
	public void setPassiveUser(User passiveUser) {
		PassiveUser = passiveUser;
	}

	/**
	 * Resolves FilePath into a usable address and never returns null: null gives an empty string,
	 * an absolute URL is kept, and anything else gets the fixed host prefix.
	 */
	public String getRealFilePath() { 
		String realImageUrl = FilePath;
		if(realImageUrl != null){
			 // The prefix test also matches "https", so secure URLs are left as they are.
			 if(!realImageUrl.startsWith("http")){
				 realImageUrl = "http://files.example" + realImageUrl;
			 }
		}else {
			realImageUrl = "";
		}
		return realImageUrl;
	}
	
	/**
	 * Unlike getIsNew, this never returns null; an unset IsNew reads as false.
	 */
	public boolean getIsNewValue() {
		return IsNew == null ? false : IsNew;
	}
}
