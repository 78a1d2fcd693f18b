/*
 * Afinal-mapped reply to a question, tied to a hospital through BaseHospital's accessors, which
 * the overrides route to the public Id and HospitalId fields. Server ids are boxed Integers that
 * stay null until set. Each field's get/is and set pair follows the naming that
 * Tools.ToParas(Object) looks for, so a Reply can be turned into request parameters field by
 * field.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

// 回复
@Table(name = "Reply")
public class Reply extends BaseHospital {

    /**
     * Primary key column used by the afinal SQLite mapping; it is separate from the server-side
     * ReplyId.
     */
    @Id(column = "Id")
    public int Id;// Id;

    @Override
    public int getId() {
        return this.Id;
    }

    @Override
    public void setId(int id) {
        this.Id = id;
    }

    public int HospitalId;// 医院Id

    @Override
    public int getHospitalId() {
        return this.HospitalId;
    }

    @Override
    public Reply setHospitalId(int id) {
        this.HospitalId = id;
        return this;
    }

    public Integer ReplyId;// 回复Id

    public Integer getReplyId() {
        return this.ReplyId;
    }

    public void setReplyId(Integer id) {
        this.ReplyId = id;
    }

    public Integer QuestionId;// 问题Id

    public Integer getQuestionId() {
        return this.QuestionId;
    }

    public void setQuestionId(Integer id) {
        this.QuestionId = id;
    }

    public boolean IsDoctor;// 是否医生回复

    /**
     * Named isIsDoctor because Tools.ToParas(Object) builds "is" plus the capitalised field name
     * for primitive boolean fields.
     */
    public boolean isIsDoctor() {
        return this.IsDoctor;
    }

    public void setIsDoctor(boolean value) {
        this.IsDoctor = value;
    }

    public Integer UserId;// 回复人Id

    public Integer getUserId() {
        return this.UserId;
    }

    public void setUserId(Integer id) {
        this.UserId = id;
    }

    public String UserName;// 回复人用户名

    public String getUserName() {
        return this.UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    public String Name;// 回复人名字

    public String getName() {
        return this.Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String ImageUrl;// 头像

    public String getImageUrl() {
        return this.ImageUrl;
    }

    public void setImageUrl(String value) {
        this.ImageUrl = value;
    }

    public String Summary;// 摘要

    public String getSummary() {
        return this.Summary;
    }

    public void setSummary(String value) {
        this.Summary = value;
    }

    public String Content;// 详细内容

    public String getContent() {
        return this.Content;
    }

    public void setContent(String value) {
        this.Content = value;
    }

    /**
     * Tools.ToParas(Object) sends this as String.valueOf of the Date.
     */
    public Date DateModified;// 回复时间

    public Date getDateModified() {
        return this.DateModified;
    }

    public void setDateModified(Date date) {
        this.DateModified = date;
    }

    /**
     * Boxed, so null means the flag was never set; getIsNewValue reads null as false, and
     * Tools.ToParas(Object) skips the field while it is null.
     */
    public Boolean IsNew;// 是否是新回复

    public Boolean getIsNew() {
        return this.IsNew;
    }

    public void setIsNew(Boolean value) {
        this.IsNew = value;
    }

    /**
     * Has no matching field, so it is never sent as a parameter; use it wherever a plain true or
     * false is needed.
     */
    public boolean getIsNewValue() {
        return this.IsNew == null ? false : this.IsNew;
    }
}
