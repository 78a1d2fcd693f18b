/*
 * Describes an app version: its code and name, whether the update is forced, the file address, the
 * update text and an MD5 string. VersionCode starts at 0 and IsForceUpdate at false, and the
 * String fields start null.
 */
package com.belvetra.android.common.db.model.Preferences;

/**
 * 版本设置
 */
public class VersionSetting {
    /**
     * App版本号
     */
    public int VersionCode = 0;
    /**
     * App版本名称
     */
    public String VersionName;
    /**
     * 是否强制更新
     */
    public boolean IsForceUpdate;
    /**
     * 升级文件地址
     */
    public String FileAddress;
    /**
     * 更新内容
     */
    public String UpdateContent;
    /**
     * App的MD5码
     */
    public String MD5;

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    /**
     * Returns the same field as getIsForceUpdate; the two names are interchangeable.
     */
    public boolean isIsForceUpdate() {
        return IsForceUpdate;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        this.IsForceUpdate = isForceUpdate;
    }

    public String getFileAddress() {
        return FileAddress;
    }

    public void setFileAddress(String fileAddress) {
        this.FileAddress = fileAddress;
    }

    public String getUpdateContent() {
        return UpdateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.UpdateContent = updateContent;
    }

    /**
     * The constructor does nothing, so VersionCode stays 0, IsForceUpdate false and the Strings
     * null.
     */
    public VersionSetting() {
    }

    /**
     * Returns IsForceUpdate, exactly like isIsForceUpdate.
     */
    public boolean getIsForceUpdate(){
        return IsForceUpdate;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String mD5) {
        MD5 = mD5;
    }
}
