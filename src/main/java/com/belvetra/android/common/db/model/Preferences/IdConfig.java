/*
 * Holds which hospital, department, doctor and disease to install or open, as read from a JSON
 * file by Tools.getIdConfig. Tools.setDownPara takes the first id above zero among disease, doctor
 * and department, and otherwise uses the whole hospital.
 */
package com.belvetra.android.common.db.model.Preferences;

import java.io.Serializable;

/**
 * 安装配置文件(files/id.json): 要安装或直接打开的医院、科室、医生、疾病
 */
public class IdConfig implements Serializable {
    /**
     * 医院ID
     */
    int HospitalId;
    /**
     * 科室ID
     */
    int DepartmentId;
    /**
     * 医生ID
     */
    int DoctorId;
    /**
     * 疾病ID
     */
    int DiseaseId;
    /**
     * 医院网址, 以http开头时从该网址下载数据包
     */
    public String Website;

    public int getHospitalId() {
        return HospitalId;
    }

    public void setHospitalId(int hospitalId) {
        HospitalId = hospitalId;
    }

    public int getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(int departmentId) {
        DepartmentId = departmentId;
    }

    public int getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(int doctorId) {
        DoctorId = doctorId;
    }

    public int getDiseaseId() {
        return DiseaseId;
    }

    public void setDiseaseId(int diseaseId) {
        DiseaseId = diseaseId;
    }

    /**
     * Website has a setter but no getter, so it is read through the public field.
     */
    public void setWebsite(String website) {
        Website = website;
    }
}
