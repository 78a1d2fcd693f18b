/*
 * Configures the shared home-page list for diseases. The base class receives the layout, side bar
 * and search-hint ids, the constant 7 and DetailDiseaseActivity. This class supplies
 * DDDDiseasesAdapter and a Disease search for hospital hid read through app.diseaseServices.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.widget.ListView;

import com.belvetra.android.common.db.dal.DiseaseServices;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.DDDBaseAdapter;
import com.belvetra.android.ui.adapter.DDDDiseasesAdapter;

import java.util.List;

/**
 * 医院首页“疾病”页：当前医院的全部疾病，医疗特色在最前，其余按首字母分组（HomePageDDDActivity）。
 */
public class HomePageDiseasesNodeActivity extends HomePageDDDActivity<Disease> {

	public HomePageDiseasesNodeActivity() {
		super(R.layout.activity_homepage_diseases, R.id.diseases_sideBar, R.string.main_ct_searchtext_disease, 7,
				DetailDiseaseActivity.class);
	}

	@Override
	protected DDDBaseAdapter newAdapter(List<AdapterModel> list, ListView listView) {
		return new DDDDiseasesAdapter(this, list, listView);
	}

	@Override
	protected Disease newSearch() {
		Disease search = new Disease().setHospitalId(hid);
		// 医疗特色（分组“.”）在前，其余按首字母，适配器按相邻行的分组显示目录
		search.setSqlOrder("IFNULL(IsTop,0) Desc,FirstLetter Asc,Id");
		return search;
	}

	@Override
	protected DiseaseServices services() {
		return app.diseaseServices;
	}
}
