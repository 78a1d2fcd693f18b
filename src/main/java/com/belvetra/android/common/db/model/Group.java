/*
 * Afinal-mapped group row that belongs to a hospital. The overrides route BaseHospital's id and
 * hospital-id accessors to the public Id and HospitalId fields, while GroupId and GroupName hold
 * the server's values.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

// 分组
@Table(name = "Group")
public class Group extends BaseHospital {

    /**
     * Primary key column used by the afinal SQLite mapping; it is separate from the server-side
     * GroupId.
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
    public Group setHospitalId(int id) {
        this.HospitalId = id;
        return this;
    }

    /**
     * Boxed, so a group that has no server id stays null rather than 0.
     */
    public Integer GroupId;// 分组Id

    public Integer getGroupId() {
        return this.GroupId;
    }

    public void setGroupId(Integer id) {
        this.GroupId = id;
    }

    public String GroupName;// 分组名称

    public String getGroupName() {
        return this.GroupName;
    }

    public void setGroupName(String value) {
        this.GroupName = value;
    }
}
