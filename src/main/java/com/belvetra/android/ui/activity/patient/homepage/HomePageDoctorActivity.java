/*
 * Configures the shared home-page list for doctors. The base class receives the layout, side bar
 * and search-hint ids, the constant 5 and DetailDoctorActivity. This class supplies
 * DDDDoctorAdapter and a Doctor search for hospital hid read through app.doctorServices.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.widget.ListView;

import com.belvetra.android.common.db.dal.DoctorServices;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.DDDBaseAdapter;
import com.belvetra.android.ui.adapter.DDDDoctorAdapter;

import java.util.List;

/**
 * 医院首页“医生”页：当前医院的全部医生，首席专家在最前，其余按首字母分组（HomePageDDDActivity）。
 */
public class HomePageDoctorActivity extends HomePageDDDActivity<Doctor> {

	public HomePageDoctorActivity() {
		super(R.layout.activity_homepage_doctor, R.id.medicals_sideBar, R.string.main_ct_searchtext_medical, 5,
				DetailDoctorActivity.class);
	}

	@Override
	protected DDDBaseAdapter newAdapter(List<AdapterModel> list, ListView listView) {
		return new DDDDoctorAdapter(this, list, listView);
	}

	@Override
	protected Doctor newSearch() {
		Doctor search = new Doctor().setHospitalId(hid);
		// 首席专家（分组“.”）在前，其余按首字母，适配器按相邻行的分组显示目录
		search.setSqlOrder("IFNULL(IsTop,0) Desc,FirstLetter Asc,SortingInDepartment Asc,Id");
		return search;
	}

	@Override
	protected DoctorServices services() {
		return app.doctorServices;
	}
}
