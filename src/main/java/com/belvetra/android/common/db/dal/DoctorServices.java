/*
 * Builds SQL filter and order fragments for local Doctor queries and maps Doctor rows to
 * AdapterModel for list display. It also rewrites relative doctor image paths against their
 * hospital's Website. getSqlWhere and getSqlOrder turn the set fields of a query Doctor into
 * clauses, and getNewCount reuses that filter by forcing IsNew before counting. SyncExtraData runs
 * one UPDATE, then asks the daily scheduling service to run its own sync.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

import net.tsz.afinal.db.table.TableInfo;

/**
 * 本地Doctor访问服务类
 * 
 */
public class DoctorServices extends AbstractBaseHospitalServices<Doctor> {

	public DoctorServices(Context content) {
		super(content, Doctor.class);
	}

	@Override
	protected String getSqlWhere(Doctor t) {
		// Each clause starts with " and ", so the fragment only forms valid SQL after a leading
		// condition; ids not greater than zero and null flags add no clause.
		String sqlwhere = new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getDoctorId())) {
				sqlwhere += " and DoctorId=" + t.getDoctorId();
			}
			if (Tools.IsGreaterThanZero(t.getDepartmentId())) {
				sqlwhere += " and DepartmentId=" + t.getDepartmentId();
			}

			// Tri-state flag: null leaves IsFromLocal unfiltered, true matches 1, and false
			// matches 0 or NULL, so rows where the column was never set count as not local.
			if (t.getIsFromLocal() != null) {
				if (t.getIsFromLocal()) {
					sqlwhere += " and IsFromLocal = 1";
				} else {
					sqlwhere += " and (IsFromLocal = 0 Or IsFromLocal is null)";
				}
			}

			if (t.getIsDailyScheduling() != null) {
				if (t.getIsDailyScheduling()) {
					sqlwhere += " and IsDailyScheduling = 1";
				} else {
					sqlwhere += " and (IsDailyScheduling = 0 Or IsDailyScheduling is null)";
				}
			}

			if (t.getIsNew() != null) {
				if (t.getIsNew()) {
					sqlwhere += " and IsNew = 1";
				} else {
					sqlwhere += " and (IsNew = 0 Or IsNew is null)";
				}
			}
		}

		return sqlwhere + super.getSqlWhere(t);
	}

	/**
	 * When no order is set, the default order is stored on the model and returned.
	 */
	protected String getSqlOrder(Doctor t) {
		String sql = "";
		if (t != null) {
			if (!Tools.IsNullOrWhiteSpace(t.getSqlOrder())) {
				sql += t.getSqlOrder();
			} else {
				// The default is written back onto t, so a later call with the same object takes
				// the first branch; a null t yields an empty order.
				t.setSqlOrder("SortingInDepartment Asc, DoctorId Desc,Id");
				sql += t.getSqlOrder();
			}
		}
		return sql;
	}

	/**
	 * 将Doctor模型转换成显示模型（AdapterModel）
	 * 
	 * @param model
	 *            Doctor模型
	 * @return AdapterModel
	 */
	@Override
	public AdapterModel getAdapterModel(Doctor model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId(model.getDoctorId());
		adapterModel.setMutualSystemObjectId(model.getDoctorId());
		adapterModel.setTitle(model.getName());
		// A pinned doctor (IsTop true) shows "." as its subtitle instead of its first letter; a
		// null IsTop counts as not pinned.
		adapterModel.setSubTitle(model.getIsTop() != null
				&& model.getIsTop() == true ? "." : model.getFirstLetter());
		adapterModel.setContent(model.getSummary());
		adapterModel.setSummary(model.getSummary());
		adapterModel.setImageUrl(Tools.GetImageUrl(app, model.getImageUrl()));
		adapterModel.setState(model.getIsOpenMutual());
		adapterModel.setTypeId(EnumClass.EnumModuleType.Doctor.value());
		adapterModel.setUserId((model.getUserId()));
		adapterModel.setIsTop(Tools.getValue(model.getIsTop()));
		adapterModel.setQR(model.getQR());
		adapterModel.IsNew = model.getIsNewValue();
		return adapterModel;
	}

	/**
	 * 将Doctor表中以/开头的相对图片路径补全为所属医院的网址
	 */
	public void SyncExtraData() {
		String hospitalTable = TableInfo.get(Hospital.class).getTableName();
		String doctorTable = TableInfo.get(Doctor.class).getTableName();

		// Example: with Website W and ImageUrl "/a.jpg", the row becomes W + "/a.jpg". If no
		// hospital row matches, the NOT LIKE test yields NULL and the row is skipped.
		String sqlString = "UPDATE " + doctorTable + " SET ImageUrl = "
				+ " ((SELECT Website FROM " + hospitalTable + " WHERE HospitalId = "
				+ doctorTable + ".HospitalId)||imageUrl) "
				+ " WHERE ImageUrl LIKE '/%' "
				+ " AND ImageUrl NOT LIKE ("
				+ "SELECT Website FROM " + hospitalTable + " WHERE HospitalId = "
				+ doctorTable + ".HospitalId)||'%'";
		execSQL(sqlString);
		app.dailySchedulingServices.SyncExtraData();
	}

	/**
	 * 获取新信息数目
	 * 
	 * @return 数目
	 */
	public int getNewCount(Doctor model) {
		if (model == null)
			model = new Doctor();
		// This mutates the caller's object, and the count uses " and IsNew = 1" plus its other set
		// fields.
		model.IsNew = true;
		return GetCount(model);
	}

}
