/*
 * Bundles a JsonResult with a user, doctor, department, hospital and disease, two flags and a file
 * path. Because it implements Serializable, Java serialization of an instance needs every non-null
 * field's runtime type to be serializable too. Otherwise NotSerializableException is thrown.
 */
package com.belvetra.android.common.db.model.json;

import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.User;

import java.io.Serializable;

public class JsonResultForEWMInfo implements Serializable {
    public JsonResult JsonResult;
    /**
     * 收件人
     */
    public User user;
    public Doctor doctor;
    /**
     * 所属科室
     */
    public Department department;
    /**
     * 所属医院
     */
    public Hospital hospital;
    /**
     * 疾病
     */
    public Disease disease;
    /**
     * An int that starts at 0 when no value is assigned.
     */
    public int quickResponseTypeId;
    /**
     * 默认为false，表示没有开通该模块，用于判断该模块是否被激活
     */
    public boolean isOpenMutualSystemObject;
    /**
     * 默认为false，表示患者没有关注该医生,用于判断个人和组是否关注
     */
    public boolean isMutualAttention;
    /**
     * 二维码路径
     */
    public String FilePath;
}
