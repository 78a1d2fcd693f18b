/*
 * Base model holding a hospital's table key, id and name plus a group-by string; the id and name
 * setters return the instance so calls can be chained.
 */
package com.belvetra.android.common.db;

/**
 * Hospital基础模型类
 */
public class BaseHospital extends BaseClass {

    /**
     * 表主键
     */
    private int Id;
    /**
     * 医院ID
     */
    private int HospitalId;
    /**
     * 医院名称
     */
    private String HospitalName;

    private String groupByString;

    public int getHospitalId() {
        return HospitalId;
    }

    public BaseHospital setHospitalId(int hospitalId) {
        HospitalId = hospitalId;
        return this;
    }

    /**
     * A void variant of setHospitalId that makes the same assignment.
     */
    public void setHospitalId1(int hospitalId) {
        HospitalId = hospitalId;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public BaseHospital setHospitalName(String hospitalName) {
        HospitalName = hospitalName;
        return this;
    }

    public String getGroupByString() {
        return groupByString;
    }

    public void setGroupByString(String groupByString) {
        this.groupByString = groupByString;
    }
}
