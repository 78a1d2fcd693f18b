/*
 * Supplies the SQL filter, the sort order and the list-row model for Department records, on top of
 * a hospital-scoped base service. The caller passes a Department as a query template, and each
 * field that is set becomes an " and ..." condition. getNewCount reuses that filter through
 * GetCount. SyncExtraData turns relative image paths into absolute ones, using the Website of each
 * row's hospital.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

import net.tsz.afinal.db.table.TableInfo;

public class DepartmentServices extends AbstractBaseHospitalServices<Department> {

	public DepartmentServices(Context ct) {
		super(ct, Department.class);
	}

	@Override
	protected String getSqlWhere(Department t) {
		String sqlwhere = "";
		if (t != null) {
			// A null id, or an id of zero or less, adds no condition.
			if (t.getDepartmentId() != null && t.getDepartmentId() > 0) {
				sqlwhere += " and DepartmentId=" + t.getDepartmentId();
			}
			// Each flag has three states: null skips the filter, true needs 1, and false also
			// matches NULL, so rows that were never set count as false.
			if (t.getIsFromLocal() != null) {
				if (t.getIsFromLocal()) {
					sqlwhere += " and IsFromLocal = 1";
				} else {
					sqlwhere += " and (IsFromLocal = 0 Or IsFromLocal is null)";
				}
			}
			if (t.getIsDailyScheduling() != null)
				if (t.getIsDailyScheduling()) {
					sqlwhere += " and IsDailyScheduling = 1";
				} else {
					sqlwhere += " and (IsDailyScheduling = 0 Or IsDailyScheduling is null)";
				}
			if (t.getIsNew() != null)
				if (t.getIsNew()) {
					sqlwhere += " and IsNew = 1";
				} else {
					sqlwhere += " and (IsNew = 0 Or IsNew is null)";
				}
		}
		// The base class's fragment is appended even when t is null.
		return sqlwhere + super.getSqlWhere(t);
	}

	@Override
	protected String getSqlOrder(Department t) {
		String sql = "";
		if (t != null) {
			if (!Tools.IsNullOrWhiteSpace(t.getSqlOrder())) {
				sql += t.getSqlOrder();
			} else {

				// The default is written back into t, so the same template keeps this order on
				// later calls. A null t gives an empty order.
				t.setSqlOrder("SortIndex ASC ,BranchIndex ASC , DepartmentId Desc,Id");
				sql += t.getSqlOrder();
			}
		}
		return sql;
	}

	@Override
	public AdapterModel getAdapterModel(Department model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId(model.getDepartmentId());
		adapterModel.setMutualSystemObjectId(model.getDepartmentId());
		adapterModel.setTitle(model.getName());
		adapterModel
				.setSubTitle(model.getIsTop() != null && model.getIsTop() ? "." : model.getFirstLetter());
		adapterModel.setSummary(model.getSummary());
		adapterModel.setImageUrl(Tools.GetImageUrl(app, model.getImageUrl()));
		adapterModel.setState(model.getIsOpenMutual());
		adapterModel.setTypeId(EnumClass.EnumModuleType.Department.value());
		adapterModel.setIsTop(Tools.getValue(model.getIsTop()));
		adapterModel.setQR(model.getQR());
		adapterModel.IsNew = model.getIsNewValue();
		return adapterModel;
	}

	public int getNewCount(Department t) {
		if (t == null) {
			t = new Department();
		}
		// This overwrites IsNew on the caller's object. Any other fields already set still narrow
		// the count.
		t.IsNew = true;
		return GetCount(t);
	}

	@Override
	public void SyncExtraData() {
		String hospitalTable = TableInfo.get(Hospital.class).getTableName();
		String table = TableInfo.get(Department.class).getTableName();
		// Example: with Website W, "/img/a.png" becomes W + "/img/a.png". Rows that already start
		// with W, or that don't start with "/", are skipped. A row with no matching hospital makes
		// the NOT LIKE test NULL, so that row is not updated.
		String sqlString = "UPDATE " + table + " SET ImageUrl =  ((SELECT Website FROM " + hospitalTable + " WHERE HospitalId = " + table + ".HospitalId)||imageUrl)  "
				+ "WHERE ImageUrl LIKE '/%'  AND ImageUrl NOT LIKE (SELECT Website FROM " + hospitalTable + " WHERE HospitalId = " + table + ".HospitalId)||'%'";
		execSQL(sqlString);

	}

}
