/*
 * Sets up the base adapter for diseases, with follow type Disease, "." label 医疗特色 and the disease
 * avatar; headers stay on, as only the three-argument constructor exists.
 */
package com.belvetra.android.ui.adapter;

import android.content.Context;
import android.widget.ListView;

import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

import java.util.List;

public class DDDDiseasesAdapter extends DDDBaseAdapter {

	public DDDDiseasesAdapter(Context context, List<AdapterModel> list,
			ListView listView) {
		super(context, list, listView);
		super.setMutualSystemObjectType(EnumClass.EnumMutualSystemObjectType.Disease);
		super.settextTAG("医疗特色");
		super.setDefaultAvator(R.drawable.listitem_default_avatar_jibing);
	}

}
