/*
 * Configures the shared home-page list for departments. The base class receives the layout, side
 * bar and search-hint ids, the constant 3 and the detail activity to open. This class supplies the
 * row adapter, the Department search limited to hospital hid, and app.departmentServices as the
 * data source.
 */
package com.belvetra.android.ui.activity.patient.homepage;

import android.widget.ListView;

import com.belvetra.android.common.db.dal.DepartmentServices;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.DDDBaseAdapter;
import com.belvetra.android.ui.adapter.DDDDepartmentsAdapter;

import java.util.List;

/**
 * 医院首页“科室”页：当前医院的全部科室，重点科室在最前，其余按首字母分组（HomePageDDDActivity）。
 */
public class HomePageDepartmentActivity extends HomePageDDDActivity<Department> {

	public HomePageDepartmentActivity() {
		super(R.layout.activity_homepage_departments, R.id.departments_sideBar, R.string.main_ct_searchtext_department, 3,
				DetailDepartmentActivity.class);
	}

	@Override
	protected DDDBaseAdapter newAdapter(List<AdapterModel> list, ListView listView) {
		return new DDDDepartmentsAdapter(this, list, listView);
	}

	@Override
	protected Department newSearch() {
		Department search = new Department().setHospitalId(hid);
		// 重点科室（分组“.”）在前，其余按首字母，适配器按相邻行的分组显示目录
		search.setSqlOrder("IFNULL(IsTop,0) Desc,FirstLetter Asc,SortIndex Asc,Id");
		return search;
	}

	@Override
	protected DepartmentServices services() {
		return app.departmentServices;
	}
}
