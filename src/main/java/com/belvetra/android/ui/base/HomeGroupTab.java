/*
 * Decides which first screen the home tab hosts, and embeds it as this activity group's content.
 * onCreate reads an id.json config from app storage. When that config names a hospital, it looks
 * up the most specific local record, compares that record's id with the stored whichId, and
 * deletes id.json once a record is found. A missing or non-local record routes to
 * HospitalChooseActivity, carrying the config. Otherwise the remembered adapter-model entry's
 * detail screen is reopened, or hospital choice is shown. Back presses go to the embedded child
 * activity.
 */
package com.belvetra.android.ui.base;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.Preferences.IdConfig;
import com.belvetra.android.common.myclass.IsShowExitAlert;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.activity.patient.HospitalChooseActivity;
import com.belvetra.android.ui.activity.patient.MainNewTopActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDepartmentActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDiseaseActivity;
import com.belvetra.android.ui.activity.patient.homepage.DetailDoctorActivity;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *启动/首页Tab
 */
@IsShowExitAlert
public class HomeGroupTab extends BaseGroupActivity {

	/**
	 * Static reference set in onCreate so embedded child activities can reach this group's
	 * LocalActivityManager; it holds the most recently created instance.
	 */
	public static ActivityGroup group;
	/**
	 * True when the id from id.json differs from the last remembered whichId; a true value blocks
	 * reopening the remembered entry, which sends the user to hospital choice instead.
	 */
	private boolean isOverLoad = true;
	/**
	 * Index into app.adapterModelList of the remembered entry, or -1 when there is none.
	 */
	private int which;
	private List<AdapterModel> adapterModelList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		boolean isNeedInstall = false;
		IdConfig idConfig = Tools.getIdConfig(app, "id.json",IdConfig.class);
		
		Boolean IsFromLocal = null;
		Intent intent = null;
		AdapterModel adaModel = null;
		// A null config or a hospitalId of zero or less means there is no external selection, so
		// isOverLoad is cleared and the remembered entry may be reopened.
		if(idConfig != null && idConfig.getHospitalId() > 0){
			List<? extends BaseClass> list = new ArrayList<BaseClass>();
			// Only the first positive id is used, in the order disease, doctor, department, then
			// hospital alone; with diseaseId 5 and doctorId 9 set, only disease 5 is looked up.
			if(idConfig.getDiseaseId() > 0){
				Disease diseaseS = new Disease().setDiseaseId(idConfig.getDiseaseId()).setHospitalId(idConfig.getHospitalId());
				list = app.diseaseServices.GetLocalList(diseaseS).list;
				if(list.size() > 0) {
					Disease disease = (Disease)list.get(0);
					adaModel = app.diseaseServices.getAdapterModel(disease);
					IsFromLocal = Tools.getValue(disease.getIsFromLocal());
				}
				
				// The same id as the saved whichId keeps isOverLoad false; a new id sets it and is
				// saved, even when the lookup above found nothing.
				if(idConfig.getDiseaseId() == app.LocalConfig.getWhichId()){
					isOverLoad = false;
				}else{
					isOverLoad = true;
					app.LocalConfig.setWhichId(diseaseS.getDiseaseId());
				}
			}else if(idConfig.getDoctorId() > 0){
				Doctor doctorS = new Doctor().setDoctorId(idConfig.getDoctorId()).setHospitalId(idConfig.getHospitalId());
				list = app.doctorServices.GetLocalList(doctorS).list;
				if(list.size() > 0) {
					Doctor doctor = (Doctor)list.get(0);
					adaModel = app.doctorServices.getAdapterModel(doctor);
					IsFromLocal = Tools.getValue(doctor.getIsFromLocal());
				}
				if(idConfig.getDoctorId() == app.LocalConfig.getWhichId()){
					isOverLoad = false;
				}else{
					isOverLoad = true;
					app.LocalConfig.setWhichId(doctorS.getDoctorId());
				}
			}else if(idConfig.getDepartmentId() > 0){
				Department departmentS = new Department().setDepartmentId(idConfig.getDepartmentId()).setHospitalId(idConfig.getHospitalId());
				list = app.departmentServices.GetLocalList(departmentS).list;
				if(list.size() > 0){
					Department department = (Department)list.get(0);
					adaModel = app.departmentServices.getAdapterModel(department);
					IsFromLocal = Tools.getValue(department.getIsFromLocal());
				}
				if(idConfig.getDepartmentId() == app.LocalConfig.getWhichId()){
					isOverLoad = false;
				}else{
					isOverLoad = true;
					app.LocalConfig.setWhichId(departmentS.getDepartmentId());
				}
			}else{
				Hospital hospitalS = new Hospital().setHospitalId(idConfig.getHospitalId());
				list = app.hospitalServices.GetLocalList(hospitalS).list;
				if(list.size() > 0){
					Hospital hospital = (Hospital)list.get(0);
					adaModel = app.hospitalServices.getAdapterModel(hospital);
					IsFromLocal = Tools.getValue(hospital.getIsFromLocal());
				}
				if(idConfig.getHospitalId() == app.LocalConfig.getWhichId()){
					isOverLoad = false;
				}else{
					isOverLoad = true;
					app.LocalConfig.setWhichId(hospitalS.getHospitalId());
				}
			}
			// With a record found, id.json is deleted in both branches so the selection is
			// consumed once; a record not marked local also resets the remembered index to -1 and
			// forces hospital choice. With no record found, the file is kept and the index is
			// reset.
			if(list.size() > 0){
				if(Tools.getValue(IsFromLocal)){
					isNeedInstall = false;
					File idJsonFile = new File(app.getFilesDir()+"/id.json");
					if(idJsonFile.exists()){
						idJsonFile.delete();
					}
				} else {
					isNeedInstall = true;
					app.LocalConfig.setWhich(-1);
					File idJsonFile = new File(app.getFilesDir()+"/id.json");
					if(idJsonFile.exists()){
						idJsonFile.delete();
					}
				}
			} else {
				isNeedInstall = true;
				app.LocalConfig.setWhich(-1);
			}
		}else{
			isOverLoad = false;
		}
		
		if(!isNeedInstall){
			which = app.LocalConfig.getWhich();
			// An index past the list end is discarded: with which 3 and two models, which becomes
			// -1 and the app's current model is cleared.
			if(which > app.adapterModelList.size() - 1) {
				which = -1;
				app.setAdapterModel(null);
			}
			// The entry is reopened only when the list is non-empty, the index is valid and no new
			// id overrides it; detail screens get the model under "AdapterModel" plus TAG true,
			// while the hospital screen gets no extras.
			if(app.adapterModelList.size() >= 1 && which != -1&& (!isOverLoad)){
				Bundle b = new Bundle();
				AdapterModel adapterModel = app.adapterModelList.get(which);
				app.setAdapterModel(adapterModel);
				switch (EnumClass.EnumModuleType.getEnum(adapterModel.getTypeId())) {
				case Hospital:
					Hospital hospital = app.hospitalServices.GetLocal(adapterModel.getId());
					hospital.getHospitalId();
					intent = new Intent(this,MainNewTopActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case Department:
					app.departmentServices.GetLocal(adapterModel.getId()).getHospitalId();
					intent = new Intent(this,DetailDepartmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putSerializable("AdapterModel", adapterModel);
					b.putBoolean("TAG", true);
					intent.putExtras(b);
					break;
				case Disease:
					app.diseaseServices.GetLocal(adapterModel.getId()).getHospitalId();
					intent = new Intent(this,DetailDiseaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putSerializable("AdapterModel", adapterModel);
					b.putBoolean("TAG", true);
					intent.putExtras(b);
					break;
				case Doctor:
					app.doctorServices.GetLocal(adapterModel.getId()).getHospitalId();
					intent = new Intent(this,DetailDoctorActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putSerializable("AdapterModel", adapterModel);
					b.putBoolean("TAG", true);
					intent.putExtras(b);
					break;
				}
			} else {
				intent = new Intent(this,HospitalChooseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		}else{
			// isNeedInstall is only set when idConfig is non-null, so the choice screen always
			// receives the config, plus the looked-up adapter model when one was found.
			intent = new Intent(this,HospitalChooseActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle b = new Bundle();
			b.putSerializable(Tools.getName(IdConfig.class), idConfig);
			if(adaModel != null){
				b.putSerializable(AdapterModel.ClassName, adaModel);
			}
			intent.putExtras(b);
		}
		// The chosen activity runs inside this group under the fixed id "FirstActivity", and its
		// decor view becomes the group's whole content.
		Window w = group.getLocalActivityManager().startActivity("FirstActivity", intent);
		View view = w.getDecorView();
		group.setContentView(view);
	}
	
	@Override
	public void onBackPressed() {
		// Forwards back presses to the embedded child activity so its own handling decides what
		// happens.
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}
}
