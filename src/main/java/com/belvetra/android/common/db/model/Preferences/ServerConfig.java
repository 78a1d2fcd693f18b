/*
 * Holds client settings, each public field preset to a default that stays in effect until a setter
 * replaces it. Two of the settings, IndexColumnIds and ImageColumnIds, are comma-separated strings
 * of integer IDs. The indexed overloads getIndexColumnIds(int) and getImageColumnIds(int) split
 * the string and parse one entry. An index past the end is clamped to the last entry. The plain
 * getters and setters pass values through unchanged, so a null stored in an Integer or Boolean
 * field is returned as null.
 */
package com.belvetra.android.common.db.model.Preferences;

/**
 * 服务器配置
 */
public class ServerConfig {
    /**
     * 首页显示栏目IDs
     */
    public String IndexColumnIds = "11,9";
    /**
     * 公告栏目所属栏目类型ID
     */
    public Integer PlacardColumnTypeId = 1;
    /**
     * 客户端每页显示的文章条数
     */
    public Integer PageSize = 20;
    /**
     * 频率时间(秒，自动获取新内容的自动时间间隔)
     */
    public Integer CheckFrequency = 600;
    /**
     * 轮播广告所属栏目
     */
    public String ImageColumnIds="6";
    /**
     * 轮播文章条数
     */
    public Integer ImageNum=5;
    /**
     * 床位关爱栏目ID
     */
    public Integer InSideColumnId=7;
    /**
     * 验证间隔
     */
    public  Integer VerificationInterval=60;
    /**
     * 是否显示 门诊预约挂号
     */
    public  Boolean IndexIsShowScheduling=true;
    /**
     * 是否显示 停诊及调诊
     */
    public  Boolean IndexIsShowStopScheduling=true;
    /**
     * 所属医院Id
     */
    public int HospitalId;

    /**
     * The constructor keeps the field defaults: IndexColumnIds "11,9", PageSize 20, CheckFrequency
     * 600, ImageColumnIds "6", ImageNum 5, VerificationInterval 60, both show flags true,
     * HospitalId 0.
     */
    public ServerConfig() {

    }

    public String getIndexColumnIds() {
        return IndexColumnIds;
    }

    public void setIndexColumnIds(String indexColumnIds) {
        IndexColumnIds = indexColumnIds;
    }

    public String getImageColumnIds() {
        return ImageColumnIds;
    }

    public void setImageColumnIds(String mobileClientImageColumnIds) {
        this.ImageColumnIds = mobileClientImageColumnIds;
    }

    public Integer getInSideColumnId() {
        return InSideColumnId;
    }

    public void setInSideColumnId(Integer mobileClientInSideColumnId) {
        this.InSideColumnId = mobileClientInSideColumnId;
    }

    public Integer getPlacardColumnTypeId() {
        return PlacardColumnTypeId;
    }

    public void setPlacardColumnTypeId(Integer mobileClientPlacardColumnTypeId) {
        this.PlacardColumnTypeId = mobileClientPlacardColumnTypeId;
    }

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer mobileClientPageSize) {
        this.PageSize = mobileClientPageSize;
    }

    public Integer getCheckFrequency() {
        return CheckFrequency;
    }

    public void setCheckFrequency(Integer mobileClientCheckFrequency) {
        this.CheckFrequency = mobileClientCheckFrequency;
    }

    public Integer getImageNum() {
        return ImageNum;
    }

    public void setImageNum(Integer mobileClientImageNum) {
        this.ImageNum = mobileClientImageNum;
    }

    public Integer getVerificationInterval() {
        return VerificationInterval;
    }

    public void setVerificationInterval(Integer verificationInterval) {
        VerificationInterval = verificationInterval;
    }

    public int getHospitalId() {
        return HospitalId;
    }

    public void setHospitalId(int hospitalId) {
        HospitalId = hospitalId;
    }

    public Boolean getIndexIsShowScheduling() {
        return IndexIsShowScheduling;
    }

    public void setIndexIsShowScheduling(Boolean indexIsShowScheduling) {
        IndexIsShowScheduling = indexIsShowScheduling;
    }

    public Boolean getIndexIsShowStopScheduling() {
        return IndexIsShowStopScheduling;
    }

    public void setIndexIsShowStopScheduling(Boolean indexIsShowStopScheduling) {
        IndexIsShowStopScheduling = indexIsShowStopScheduling;
    }

    /**
     * Splits on commas and parses the chosen entry. With the default "11,9", index 0 gives 11,
     * index 1 gives 9, and index 5 is clamped to the last entry, giving 9. A negative index throws
     * ArrayIndexOutOfBoundsException. An entry with spaces, such as " 9", makes Integer.parseInt
     * throw NumberFormatException.
     */
    public int getIndexColumnIds(int index) {
        String[] ids = IndexColumnIds.split(",");
        String valueString = "";

        // Any index at or beyond the array length reads the last ID rather than failing.
        if (index >= ids.length)
            valueString = ids[ids.length - 1];
        else
            valueString = ids[index];
        return Integer.parseInt(valueString);
    }
    /**
     * Works the same way as getIndexColumnIds(int). With the default "6" there is one entry, so
     * every non-negative index returns 6.
     */
    public int getImageColumnIds(int index) {
        String[] ids = ImageColumnIds.split(",");
        String valueString = "";
        if (index >= ids.length)
            valueString = ids[ids.length - 1];
        else
            valueString = ids[index];
        return Integer.parseInt(valueString);
    }
}
