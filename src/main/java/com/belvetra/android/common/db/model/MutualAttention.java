/*
 * A persisted record of one attention link between an initiative user and a passive user, stored
 * through afinal's annotations in the SQLite table MutualAttention. The same row also holds the
 * reverse link's id and flag, counts of dialogues and dynamics, and an optional system object
 * given by id, type id and name. Most fields are boxed, so null means the value was never filled
 * in. Callers that need a plain value use the *Value getters, which turn null into 0 or false. The
 * enum accessors turn MutualSystemObjectTypeId into EnumClass.EnumMutualSystemObjectType and back.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.util.EnumClass;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "MutualAttention")
public class MutualAttention extends BaseClass {

	/**
	 * Primary key column for the afinal mapping; as a primitive int it reads 0 until set.
	 */
	@Id(column = "Id")
	public int Id;
	/**
	 * Boxed so that a missing value stays null rather than becoming 0 or false; see the *Value
	 * getters for null-safe reads.
	 */
	public Integer MutualAttentionId;  
	public Integer ReverseMutualAttentionId; 
	public Boolean ReverseIsMutualAttention;
	public Boolean IsMutualFriend;
	public Boolean IsMutualAttention;
	public Integer InitiativeUserId;
	public String InitiativeUserName;
	public Integer PassiveUserId;
	public String PassiveUserName; 
	public String PFirstLetter;
	public String IFirstLetter;
	public Integer MutualSystemObjectId;
	public Integer MutualSystemObjectTypeId;
	public Boolean IsMutualSystemObject;
	public String Name; 
	public Integer LocateObjectId;
	public Integer MutualDialogueCount;
	public Integer MutualDynamicCount;
	public Boolean IsNew;

	/**
	 * The image URLs and the linked User, Disease, Doctor and Department objects sit beside the id
	 * fields, and nothing here keeps them in step with InitiativeUserId or PassiveUserId.
	 */
	public String InitiativeUserImageUrl;
	public String PassiveUserImageUrl;
	public User PassiveUser; 
	public User InitiativeUser;
	public Disease Disease; 
	public Doctor Doctor;
	public Department Department; 
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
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
	public Boolean getReverseIsMutualAttention() {
		return ReverseIsMutualAttention;
	}
	public void setReverseIsMutualAttention(Boolean reverseIsMutualAttention) {
		ReverseIsMutualAttention = reverseIsMutualAttention;
	}
	public Integer getInitiativeUserId() {
		return InitiativeUserId;
	}
	public void setInitiativeUserId(Integer initiativeUserId) {
		InitiativeUserId = initiativeUserId;
	}
	public Integer getMutualSystemObjectId() {
		return MutualSystemObjectId;
	}
	public void setMutualSystemObjectId(Integer mutualSystemObjectId) {
		MutualSystemObjectId = mutualSystemObjectId;
	}
	public Integer getMutualSystemObjectTypeId() {
		return MutualSystemObjectTypeId;
	} 
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	/**
	 * Unlike the other setters this returns this, so it can start a chain such as
	 * setMutualSystemObjectTypeId(2).setName(...), where setName returns void and ends the chain.
	 */
	public MutualAttention setMutualSystemObjectTypeId(
			Integer mutualSystemObjectTypeId) {
		MutualSystemObjectTypeId = mutualSystemObjectTypeId;
		return this;
	}
	public Boolean getIsMutualSystemObject() {
		return IsMutualSystemObject;
	}
	public Integer getLocateObjectId() {
		return LocateObjectId;
	}
	public void setLocateObjectId(Integer locateObjectId) {
		LocateObjectId = locateObjectId;
	}

	public void setIsMutualSystemObject(Boolean isMutualSystemObject) {
		IsMutualSystemObject = isMutualSystemObject;
	}

	public Integer getPassiveUserId() {
		return PassiveUserId;
	}
	public void setPassiveUserId(Integer passiveUserId) {
		PassiveUserId = passiveUserId;
	}
	public String getInitiativeUserName() {
		return InitiativeUserName;
	}
	public void setInitiativeUserName(String initiativeUserName) {
		InitiativeUserName = initiativeUserName;
	}
	public String getPassiveUserName() {
		return PassiveUserName;
	}
	public void setPassiveUserName(String passiveUserName) {
		PassiveUserName = passiveUserName;
	}
	public Integer getMutualDialogueCount() {
		return MutualDialogueCount;
	}
	public String getInitiativeUserImageUrl() {
		return InitiativeUserImageUrl;
	}
	public void setInitiativeUserImageUrl(String initiativeUserImageUrl) {
		InitiativeUserImageUrl = initiativeUserImageUrl;
	}
	public String getPassiveUserImageUrl() {
		return PassiveUserImageUrl;
	}
	public void setPassiveUserImageUrl(String passiveUserNameImageUrl) {
		PassiveUserImageUrl = passiveUserNameImageUrl;
	}
	public void setMutualDialogueCount(Integer mutualDialogueCount) {
		MutualDialogueCount = mutualDialogueCount;
	}
	public Integer getMutualDynamicCount() {
		return MutualDynamicCount;
	}
	public void setMutualDynamicCount(Integer mutualDynamicCount) {
		MutualDynamicCount = mutualDynamicCount;
	}
	public String getPFirstLetter() {
		return PFirstLetter;
	}
	public void setPFirstLetter(String firstLetter) {
		PFirstLetter = firstLetter;
	}
	public String getIFirstLetter() {
		return IFirstLetter;
	}
	public void setIFirstLetter(String iFirstLetter) {
		IFirstLetter = iFirstLetter;
	}
	public Boolean getIsNew() {
		return IsNew;
	}
	public void setIsNew(Boolean isNew) {
		IsNew = isNew;
	} 
	public Boolean getIsMutualAttention() {
		return IsMutualAttention;
	}
	public void setIsMutualAttention(Boolean isMutualAttention) {
		IsMutualAttention = isMutualAttention;
	}
	public Boolean getIsMutualFriend() {
		return IsMutualFriend;
	}
	public void setIsMutualFriend(Boolean isMutualFriend) {
		IsMutualFriend = isMutualFriend;
	}

	/**
	 * The null check comes before unboxing, so no NullPointerException is raised;
	 * MutualDialogueCount null gives 0 and 5 gives 5.
	 */
	public int getMutualDialogueCountValue() {
		return MutualDialogueCount == null ? 0 : MutualDialogueCount; 
	}
	public int getMutualDynamicCountValue() {
		return MutualDynamicCount == null ? 0 : MutualDynamicCount; 
	}
	/**
	 * Delegates the id-to-enum mapping to EnumClass.getEnum, so the result for a null or unmatched
	 * MutualSystemObjectTypeId is whatever that lookup returns.
	 */
	public EnumClass.EnumMutualSystemObjectType getMutualSystemObjectType() {
		return EnumClass.EnumMutualSystemObjectType.getEnum(MutualSystemObjectTypeId);
	}
	
	/**
	 * Writes the same field as setMutualSystemObjectTypeId, storing the constant's value(); a null
	 * argument throws NullPointerException.
	 */
	public void setMutualSystemObjectType(EnumClass.EnumMutualSystemObjectType mutualSystemObjectType) { 
		this.MutualSystemObjectTypeId = mutualSystemObjectType.value();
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
	 * Declared as a boxed Boolean, unlike the other *Value getters, but the conditional unboxes
	 * first, so the result is never null.
	 */
	public Boolean getIsNewValue(){
		return IsNew == null? false : IsNew;
	}

	/**
	 * IsMutualAttention null or false gives false and only TRUE gives true; the reverse and friend
	 * variants below follow the same rule.
	 */
	public boolean getIsMutualAttentionValue() {
		return IsMutualAttention == null ? false : IsMutualAttention;
	}

	public boolean getReverseIsMutualAttentionValue() {
		return ReverseIsMutualAttention == null ? false : ReverseIsMutualAttention;
	}

	public boolean getIsMutualFriendValue() {
		return IsMutualFriend == null ? false : IsMutualFriend;
	}
}
