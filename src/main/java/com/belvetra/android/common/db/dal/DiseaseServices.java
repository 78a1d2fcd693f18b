/*
 * Supplies the SQL filter, the sort order and the list-row model for Disease records on a
 * hospital-scoped base service. A Disease template's set fields become " and ..." conditions, and
 * getNewCount counts through that filter. SyncExtraData prefixes relative image paths with the
 * Website of each row's hospital.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

import net.tsz.afinal.db.table.TableInfo;

public class DiseaseServices extends AbstractBaseHospitalServices<Disease> {

	public DiseaseServices(Context ct) {
		super(ct, Disease.class);
	}

	@Override
	protected String getSqlWhere(Disease t) {
		String sqlwhere = new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getDiseaseId())) {
				sqlwhere += " and DiseaseId=" + t.getDiseaseId();
			}
			// Each flag has three states: null skips the filter, true needs 1, and false also
			// matches NULL.
			if (t.getIsFromLocal() != null) {
				if (t.getIsFromLocal()) {
					sqlwhere += " and IsFromLocal = 1";
				} else {
					sqlwhere += " and (IsFromLocal = 0 Or IsFromLocal is null)";
				}
			}
			if (t.getIsNew() != null) {
				if (t.getIsNew()) {
					sqlwhere += " and IsNew = 1";
				} else {
					sqlwhere += " and (IsNew = 0 Or IsNew is null)";
				}
			}
			// The base fragment is added only inside the null check, so a null t returns "" with
			// no base filter at all.
			sqlwhere += super.getSqlWhere(t);
		}
		return sqlwhere;
	}

	@Override
	protected String getSqlOrder(Disease t) {
		String sql = "";
		if (t != null) {
			if (!Tools.IsNullOrWhiteSpace(t.getSqlOrder())) {
				sql += t.getSqlOrder();
			} else {
				// The default order is newest DiseaseId first, then Id. It is stored in t, so
				// later calls with the same template reuse it.
				t.setSqlOrder("DiseaseId Desc,Id");
				sql += t.getSqlOrder();
			}
		}
		return sql;
	}

	@Override
	public AdapterModel getAdapterModel(Disease model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId(model.getDiseaseId());
		adapterModel.setMutualSystemObjectId(model.getDiseaseId());
		adapterModel.setTitle(model.getName());
		adapterModel
				.setSubTitle(model.getIsTop() != null && model.getIsTop() ? "." : model.getFirstLetter());
		adapterModel.setImageUrl(Tools.GetImageUrl(app, model.getImageUrl()));
		adapterModel.setState(model.getIsOpenMutual());
		adapterModel.setTypeId(EnumClass.EnumModuleType.Disease.value());
		adapterModel.setIsTop(Tools.getValue(model.getIsTop()));
		adapterModel.setQR(model.getQR());
		adapterModel.IsNew = model.getIsNewValue();
		return adapterModel;
	}

	public int getNewCount(Disease t) {
		if (t== null) {
			t = new Disease();
		}
		// This overwrites the caller's IsNew. A null template counts every row with IsNew = 1.
		t.IsNew=true;
		return GetCount(t);
	}

	@Override
	public void SyncExtraData(){
		String hospitalTable = TableInfo.get(Hospital.class).getTableName();
		String table = TableInfo.get(Disease.class).getTableName();
		// Only paths starting with "/" that don't already begin with the hospital's Website are
		// changed. For example, "/a.png" becomes Website + "/a.png". A missing hospital makes the
		// test NULL, so that row stays unchanged.
		String sqlString = "UPDATE "+table+" SET ImageUrl =  ((SELECT Website FROM "+hospitalTable+" WHERE HospitalId = "+table+".HospitalId)||imageUrl)  "
				+ "WHERE ImageUrl LIKE '/%'  AND ImageUrl NOT LIKE (SELECT Website FROM " +hospitalTable+" WHERE HospitalId = "+table+".HospitalId)||'%'";
		execSQL(sqlString);
	
	}
	
}
