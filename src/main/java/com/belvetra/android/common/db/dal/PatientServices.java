/*
 * Gives the local Patient table its query filter and list mapping, and sends new patient records
 * to the server's create endpoint.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseServices;
import com.belvetra.android.common.db.model.Patient;
import com.belvetra.android.common.db.model.json.JsonResultForPatient;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.List;

import org.apache.http.NameValuePair;

public class PatientServices extends AbstractBaseServices<Patient> {
	
	public PatientServices(Context context) {
		super(context, Patient.class);
	}
	
	@Override
	protected String getSqlWhere(Patient t) {
		String sqlwhere = new String();
		// Only a positive PatientId adds a filter. Otherwise only the base class's clauses apply.
		if ( t != null && Tools.IsGreaterThanZero(t.getPatientId()) ){
		    sqlwhere += " and PatientId=" + t.getPatientId();
		}
		sqlwhere += super.getSqlWhere(t);
		return sqlwhere;
	}
	
	@Override
	public AdapterModel getAdapterModel(Patient model) {
		AdapterModel adapterModel = super.getAdapterModel(model);	
		adapterModel.setId(model.getPatientId());
		// The list row's title shows the patient's real name.
		adapterModel.setTitle(model.getRealName());
		return adapterModel;
	}
	
	/**
	 * Posts the caller's form fields and parses the reply. An empty reply sets the network-error
	 * message. An exception is only printed, so the caller gets a default result with no message
	 * set.
	 */
	public JsonResultForPatient insertRemote(List<NameValuePair> paras){
		JsonResultForPatient jsonResultForPatient = new JsonResultForPatient();
		try {
			String result = GetContentFromUrl("http://clinic-api.example/Json/Patients/Create", paras, EnumClass.EnumHttpMethord.Post);
			if ( !Tools.IsNullOrWhiteSpace(result) ){
				jsonResultForPatient = JSON.parseObject(result, JsonResultForPatient.class);				
			} else {
				jsonResultForPatient.JsonResult.Message = app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResultForPatient;
	};
}
