/*
 * Sets up the base adapter for doctors, with follow type Doctor, "." label 首席专家 and the doctor
 * default avatar. Doctor is the only type for which the base click handler relabels the button
 * before the request and sends the doctor's local user id to the follow service.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.widget.ListView;

import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.util.List;

public class DDDDoctorAdapter extends DDDBaseAdapter {

	public DDDDoctorAdapter(Context context, List<AdapterModel> list,
			ListView listView) {
		super(context, list, listView);
		super.setMutualSystemObjectType(EnumClass.EnumMutualSystemObjectType.Doctor);
		super.settextTAG("首席专家");
		super.setDefaultAvator(R.drawable.listitem_default_avatar);
	}
	public DDDDoctorAdapter(Context context, List<AdapterModel> list,
			ListView listView,boolean isShowCatalog) {
		super(context, list, listView,isShowCatalog);
		super.setMutualSystemObjectType(EnumClass.EnumMutualSystemObjectType.Doctor);
		super.settextTAG("首席专家");
		super.setDefaultAvator(R.drawable.listitem_default_avatar);
	}

	/**
	 * hid is passed to the base constructor, whose body does not use it.
	 */
	public DDDDoctorAdapter(int hid,Context context, List<AdapterModel> list,
			ListView listView,boolean isShowCatalog) {
		super(hid,context, list, listView,isShowCatalog);
		super.setMutualSystemObjectType(EnumClass.EnumMutualSystemObjectType.Doctor);
		super.settextTAG("首席专家");
		super.setDefaultAvator(R.drawable.listitem_default_avatar);
	}
}
