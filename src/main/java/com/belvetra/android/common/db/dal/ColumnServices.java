/*
 * Builds local filters on column id, site id and column type id for stored columns, appending the
 * base fragment last. It maps each column to an adapter row with its id and title.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

public class ColumnServices extends AbstractBaseHospitalServices<Column> {
	public ColumnServices(Context context) {
		super(context, Column.class);
	}

	@Override
	protected String getSqlWhere(Column t) {
		// A null probe yields only the base fragment. Each id filter is added only when
		// Tools.IsGreaterThanZero accepts the value.
		String SqlWhere=new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getColumnId())) {
				SqlWhere+=" and ColumnId="+t.getColumnId();
			}
			if (Tools.IsGreaterThanZero(t.getSiteId())) {
				SqlWhere+=" and SiteId="+t.getSiteId();
			}
			if (Tools.IsGreaterThanZero(t.getColumnTypeId())) {
				SqlWhere+=" and ColumnTypeId="+t.getColumnTypeId();
			}
			if (Tools.IsGreaterThanZero(t.getColumnId())) {
				SqlWhere+=" and columnid="+t.getColumnId();
			}
		}
		SqlWhere+=super.getSqlWhere(t);
		return SqlWhere;
	}
	
	@Override
	public AdapterModel getAdapterModel(Column model)
	{
		AdapterModel adapterModel= super.getAdapterModel(model);
		// The id is passed through without the null-to-0 guard used by the article services.
		adapterModel.setId(model.getColumnId());
		adapterModel.setTitle(model.getTitle());
		return adapterModel;
	}
}
