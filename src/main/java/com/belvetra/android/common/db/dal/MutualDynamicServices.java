/*
 * Queries and maintains the local MutualDynamic table. getSqlWhere builds filter clauses from a
 * probe object, and getAdapterModel maps a row onto the shared list-row model.
 * clearIsTopbeforeToday drops stale pinned flags, and getNewCount and SyncExtraData count new
 * (IsNew) rows for the logged-in user.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.MutualDynamic;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

import net.tsz.afinal.db.table.TableInfo;

public class MutualDynamicServices extends
		AbstractBaseHospitalServices<MutualDynamic> {
	public MutualDynamicServices(Context context) {
		super(context, MutualDynamic.class);
	}

	@Override
	protected String getSqlWhere(MutualDynamic t) {
		String sqlwhere = new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getMutualDynamicId())) {
				sqlwhere += " and MutualDynamicId =" + t.getMutualDynamicId();
			}
			// A positive LocalUserId on the probe only switches this filter on. The value compared
			// is the logged-in user's id, not the probe's.
			if (Tools.IsGreaterThanZero(t.getLocalUserId())) {
				sqlwhere += " and LocalUserId ="
						+ app.userLogined.getUserId();
			}
			if (Tools.IsGreaterThanZero(t.getMutualSystemObjectId())) {
				sqlwhere += " and MutualSystemObjectId =" + t.getMutualSystemObjectId();
			}
			if (Tools.IsGreaterThanZero(t.getUserId())) {
				sqlwhere += " and UserId =" + t.getUserId();
			}
			// False matches 0 or NULL, so rows unpinned by clearIsTopbeforeToday (set to null)
			// match an IsTop false probe.
			if (t.getIsTop() != null) {
				if (t.getIsTop())
					sqlwhere += " and IsTop = 1";
				else
					sqlwhere += " and (IsTop = 0 Or IsTop is null)";
			}
			if (t.getIsMutualSystemObject() != null) {
				if (t.getIsMutualSystemObject())
					sqlwhere += " and IsMutualSystemObject = 1";
				else
					sqlwhere += " and (IsMutualSystemObject = 0 Or IsMutualSystemObject is null)";
			}
			if (t.getIsNew() != null) {
				if (t.getIsNew())
					sqlwhere += " and IsNew = 1";
				else
					sqlwhere += " and (IsNew = 0 Or IsNew is null)";
			}
		}
		sqlwhere += super.getSqlWhere(t);
		return sqlwhere;
	}

	@Override
	public AdapterModel getAdapterModel(MutualDynamic model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId(model.getMutualDynamicId());
		adapterModel.setName(model.getName());
		adapterModel.setTitle(model.getTitle());
		adapterModel.setContent(model.getContent());
		adapterModel.setTypeId(model.getMutualSystemObjectTypeId());
		adapterModel.setDateTime(model.getDateCreated());
		// The stored image path is passed through Tools.GetImageUrl before display. State carries
		// the IsMutualSystemObject flag.
		adapterModel.setImageUrl(Tools.GetImageUrl(app, model.getImageUrl()));
		adapterModel.setIsTop(Tools.getValue(model.getIsTop()));
		adapterModel.setState(model.getIsMutualSystemObject());
		adapterModel.setMutualOperationTypeId(model.MutualOperationTypeId);
		adapterModel.setMainObjectId(model.getMainObjectId());
		return adapterModel;
	}

	/**
	 * 清除置顶信息
	 */
	public void clearIsTopbeforeToday() {
		TableInfo tableInfo = TableInfo.get(MutualDynamic.class);
		// date('now') is SQLite's current date as text, and DateCreated is compared against it as
		// stored. Pinned rows created before today lose the pin, and rows pinned today keep it.
		final String HAS_TOP_SQL = "UPDATE " + tableInfo.getTableName()
				+ " SET IsTop = null WHERE IsTop = 1 And DateCreated<(date('now'))";
		super.execSQL(HAS_TOP_SQL);
	}

	public int getNewCount(MutualDynamic t) {
		int count = 0;
		if (app.userLogined != null) {
			if (t == null) {
				t = new MutualDynamic();
			}
			// Forces the new-only filter on the caller's object. Any other fields already set
			// still narrow the count.
			t.IsNew = true;
			count = this.GetCount(t);
		}
		return count;
	}

	@Override
	public void SyncExtraData() {
		// The user filter sits inside the subquery, so every MutualAttention row is updated. Rows
		// not started by the logged-in user get a count of 0.
		String sql = "UPDATE MutualAttention SET MutualDynamicCount =  "
				+ "( SELECT Count(*) FROM MutualDynamic  WHERE MutualDynamic.LocateObjectId =  MutualAttention.LocateObjectId"
				+ "\t AND MutualAttention.InitiativeUserId = "
				+ app.userLogined.getUserId() + " AND MutualDynamic.Isnew = 1)";
		this.execSQL(sql);
	}

}
