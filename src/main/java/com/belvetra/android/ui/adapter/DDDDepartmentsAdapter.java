/*
 * Sets up the base contact-row adapter for departments. Each constructor hands its arguments up,
 * then sets the follow type to Department, the "." group label to 重点科室 and the department default
 * avatar. The three constructors match the base ones, so the first leaves catalog headers on.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.widget.ListView;

import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.util.List;

/**
 * Department list.
 */
public class DDDDepartmentsAdapter extends DDDBaseAdapter {

	public DDDDepartmentsAdapter(Context context, List<AdapterModel> list,
			ListView listView) {
		super(context, list, listView);
		// These calls run after the base constructor has set 首席专家, and they replace it before any
		// row is drawn.
		super.setMutualSystemObjectType(EnumClass.EnumMutualSystemObjectType.Department);
		super.settextTAG("重点科室");
		super.setDefaultAvator(R.drawable.listitem_default_avatar_keshi);
	}
	public DDDDepartmentsAdapter(Context context, List<AdapterModel> list,
			ListView listView,boolean isShowCatalog) {
		super(context, list, listView,isShowCatalog);
		super.setMutualSystemObjectType(EnumClass.EnumMutualSystemObjectType.Department);
		super.settextTAG("重点科室");
		super.setDefaultAvator(R.drawable.listitem_default_avatar_keshi);
	}
	public DDDDepartmentsAdapter(int hid,Context context, List<AdapterModel> list,
			ListView listView,boolean isShowCatalog) {
		// hid is accepted but never used.
		super(hid,context, list, listView,isShowCatalog);
		super.setMutualSystemObjectType(EnumClass.EnumMutualSystemObjectType.Department);
		super.settextTAG("重点科室");
		super.setDefaultAvator(R.drawable.listitem_default_avatar_keshi);
	}
}
