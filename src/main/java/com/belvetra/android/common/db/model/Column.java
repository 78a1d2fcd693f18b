/*
 * Holds one column row mapped to the SQLite table named Column through the afinal annotations,
 * where @Id makes the int Id the key column. It supplies the id and hospital-id accessors that
 * BaseHospital requires. Most of its setters return this, so several values can be set in one
 * chained expression.
 */
package com.belvetra.android.common.db.model;

import com.belvetra.android.common.db.BaseHospital;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 栏目
 */
@Table(name = "Column")
public class Column extends BaseHospital {
	/**
	 * The int key defaults to 0 until it is set, and it is kept apart from the nullable ColumnId.
	 */
	@Id(column = "Id")
	public int Id;							//主键
	public int HospitalId;					//医院Id
	public Integer ColumnId;				//栏目Id	
	public String  Name;					//栏目名称
	public Integer ColumnTypeId;			//栏目类型
	public Integer SiteId;					//站点Id
	public String  ImageUrl;				//图标

	@Override
	public int getId() {
		return Id;
	}

	@Override
	public void setId(int id) {
		this.Id = id;
	}

	@Override
	public int getHospitalId() {
		return HospitalId;
	}

	@Override
	public Column setHospitalId(int hospitalId) {
		this.HospitalId = hospitalId;
		return this;
	}

	public Integer getColumnId() {
		return ColumnId;
	}

	public Column setColumnId(Integer columnId) {
		this.ColumnId = columnId;
		return this;
	}

	public String getName() {
		return Name;
	}

	public Column setName(String name) {
		Name = name;
		return this;
	}

	public Integer getColumnTypeId() {
		return ColumnTypeId;
	}

	public Column setColumnTypeId(Integer columnTypeId) {
		ColumnTypeId = columnTypeId;
		return this;
	}

    public Integer getSiteId() {
        return SiteId;
    }

    public Column setSiteId(Integer siteId) {
        SiteId = siteId;
        return this;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    /**
     * Unlike setColumnId, setName, setColumnTypeId and setSiteId, it returns nothing, so it must
     * be the last call in a chain.
     */
    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
