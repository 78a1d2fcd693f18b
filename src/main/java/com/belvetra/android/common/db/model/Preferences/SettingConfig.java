/*
 * Holds four switches for push messages and alerts. Each starts true and is a Boolean wrapper, so
 * a setter can also store null.
 */
package com.belvetra.android.common.db.model.Preferences;

/**
 * 业务设置类
 */
public class SettingConfig {
    /**
     * 是否推送系统消息
     */
    public Boolean IsPushSystemData = true;
    /**
     * 是否推送私信消息
     */
    public Boolean IsPushPersonalData = true;
    /**
     * 是否开启声音
     */
    public Boolean IsOpenSound = true;
    /**
     * 是否开启震动
     */
    public Boolean IsOpenVibrate = true;

    /**
     * The constructor does nothing, so all four flags start true.
     */
    public SettingConfig() {

    }

    /**
     * Returns the stored object as is, so the result can be null if a setter stored null. Unboxing
     * it then throws.
     */
    public Boolean getIsPushSystemData() {
        return IsPushSystemData;
    }

    public void setIsPushSystemData(Boolean isPushSystemData) {
        IsPushSystemData = isPushSystemData;
    }

    public Boolean getIsPushPersonalData() {
        return IsPushPersonalData;
    }

    public void setIsPushPersonalData(Boolean isPushPersonalData) {
        IsPushPersonalData = isPushPersonalData;
    }

    public Boolean getIsOpenSound() {
        return IsOpenSound;
    }

    public void setIsOpenSound(Boolean isOpenSound) {
        IsOpenSound = isOpenSound;
    }

    public Boolean getIsOpenVibrate() {
        return IsOpenVibrate;
    }

    public void setIsOpenVibrate(Boolean isOpenVibrate) {
        IsOpenVibrate = isOpenVibrate;
    }
}
