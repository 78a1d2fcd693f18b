/*
 * Specializes the generic base service for MobileApplicationUse records: it turns a filled-in
 * example record into SQL filter conditions, and maps each record to an adapter entry carrying its
 * id and user id.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.MobileApplicationUse;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

/***
 * 移动端手机系统首页使用情况表(MobileApplicationUse)逻辑层
 * 
 */
public class MobileApplicationUseServices extends AbstractBaseServices<MobileApplicationUse> {

	public MobileApplicationUseServices(Context context) 
	{
		super(context,MobileApplicationUse.class);
	}
	
	/**
	 * Each set field on the example adds one clause starting with " and". IsEnable is written as 1
	 * or 0. UserId counts only when it is positive, so a null or zero UserId adds no filter. The
	 * base class's conditions are appended last.
	 */
	@Override
	protected String getSqlWhere(MobileApplicationUse t)
	{
		String sqlwhere = new String();
		if (t!=null)
		{
			if(t.getMobileApplicationUseId() != null)
			{
				sqlwhere += " and MobileApplicationUseId="+t.getMobileApplicationUseId();
			}
			if(Tools.IsGreaterThanZero(t.getUserId()))
			{
				sqlwhere += " and UserId="+t.getUserId();
			}		
			if(t.getIsEnable() != null)
			{
				sqlwhere += " and IsEnable="+(t.getIsEnable() ? "1" : "0");
			}
			if(t.getMobileApplicationItemId() != null)
			{
				sqlwhere += " and MobileApplicationItemId="+t.getMobileApplicationItemId();
			}
		}
		return sqlwhere+ super.getSqlWhere(t);
	}
	
	@Override
	public AdapterModel getAdapterModel(MobileApplicationUse model) 
	{
		// Keeps everything the base model fills in and overrides only the id and the owning user.
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId(model.getMobileApplicationUseId());
		adapterModel.setUserId(model.getUserId());
		return adapterModel;
	}
}
