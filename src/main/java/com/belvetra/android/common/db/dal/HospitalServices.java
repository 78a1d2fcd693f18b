/*
 * Local data access for hospitals, plus operations that reach the other services held on app.
 * ClearData removes one hospital's dependent rows while keeping followed doctors, departments and
 * diseases, and the user's own questions. SyncExtraData fans out to the article, department,
 * doctor and disease services. GetHospitalInfo builds a fixed four-entry info list. sendResult
 * posts a log record and, on success, may queue a background task.
 */
package com.belvetra.android.common.db.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.db.AbstractBaseHospitalServices;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HospitalServices extends AbstractBaseHospitalServices<Hospital> {

	public HospitalServices(Context context) {
		super(context, Hospital.class);
	}

	@Override
	protected String getSqlWhere(Hospital t) {
		// Same scheme as the other services: the id filters only when positive, a null IsFromLocal
		// adds no filter, and false also matches NULL.
		String sqlwhere = new String();
		if (t != null) {
			if (Tools.IsGreaterThanZero(t.getHospitalId())) {
				sqlwhere += " and HospitalId=" + t.getHospitalId();
			}

			if (t.getIsFromLocal() != null) {
				if (t.getIsFromLocal()) {
					sqlwhere += " and IsFromLocal = 1";
				} else {
					sqlwhere += " and (IsFromLocal = 0 Or IsFromLocal is null)";
				}
			}
		}

		return sqlwhere + super.getSqlWhere(t);
	}

	/**
	 * 将Hospital模型转换成显示模型（AdapterModel）
	 * 
	 * @param model
	 *            Hospital模型
	 * @return AdapterModel
	 */
	@Override
	public AdapterModel getAdapterModel(Hospital model) {
		AdapterModel adapterModel = super.getAdapterModel(model);
		adapterModel.setId((model.getHospitalId()));
		adapterModel.setTitle(model.getName());
		adapterModel.setTypeId(EnumClass.EnumModuleType.Hospital.value());
		adapterModel.setSummary(model.getDescription_Summary());
		adapterModel.setQR(model.getQR());
		// The image URL is built from the hospital's own Website field together with its image
		// path.
		adapterModel.setImageUrl(Tools.GetImageUrl(app, model.Website,
				model.getImageUrl()));
		return adapterModel;
	}

	public void ClearData(Hospital model) {
		// model must not be null, because its HospitalId scopes every delete below.
		int hid = model.getHospitalId();
		app.dailySchedulingServices
				.DeleteBatch(new DailyScheduling().setHospitalId(hid));
		app.articleServices.DeleteBatch(new Article().setHospitalId(hid));
		app.columnServices.DeleteBatch(new Column().setHospitalId(hid));
		String sqlwhere = "";
		// The NOT IN exclusion is added only when a doctor-type follow exists. With no follows,
		// every non-local doctor of the hospital is deleted; with follows, doctors whose id
		// appears as a LocateObjectId survive.
		if (app.mutualAttentionServices.GetCount(new MutualAttention()
				.setMutualSystemObjectTypeId(EnumClass.EnumMutualSystemObjectType.Doctor
						.value())) > 0) {
			sqlwhere = "DoctorId Not in (SELECT LocateObjectId FROM MutualAttention WHERE MutualSystemObjectTypeId = "
					+ EnumClass.EnumMutualSystemObjectType.Doctor.value() + " )";
		}
		// IsFromLocal false becomes "IsFromLocal = 0 Or IsFromLocal is null" in
		// DoctorServices.getSqlWhere, so doctors marked local stay.
		app.doctorServices.DeleteBatch((Doctor) new Doctor().setHospitalId(hid)
				.setIsFromLocal(false).setSqlWhere(sqlwhere));
		// This reset keeps the department delete from inheriting the doctor exclusion; the same
		// reset is repeated before diseases.
		sqlwhere = "";
		if (app.mutualAttentionServices
				.GetCount(new MutualAttention()
						.setMutualSystemObjectTypeId(EnumClass.EnumMutualSystemObjectType.Department
								.value())) > 0) {
			sqlwhere = "DepartmentId Not in (SELECT LocateObjectId FROM MutualAttention WHERE MutualSystemObjectTypeId = "
					+ EnumClass.EnumMutualSystemObjectType.Department.value() + " )";
		}
		app.departmentServices.DeleteBatch((Department) new Department()
				.setHospitalId(hid).setIsFromLocal(false).setSqlWhere(sqlwhere));
		sqlwhere = "";
		if (app.mutualAttentionServices.GetCount(new MutualAttention()
				.setMutualSystemObjectTypeId(EnumClass.EnumMutualSystemObjectType.Disease
						.value())) > 0) {
			sqlwhere = "DiseaseId Not in (SELECT LocateObjectId FROM MutualAttention WHERE MutualSystemObjectTypeId = "
					+ EnumClass.EnumMutualSystemObjectType.Disease.value() + " )";
		}
		app.diseaseServices.DeleteBatch((Disease) new Disease().setHospitalId(
				hid).setIsFromLocal(false).setSqlWhere(sqlwhere));
		// With a logged-in user, the filter becomes "PosterId != userId", so questions the user
		// posted are kept.
		if (app.userLogined != null) {
			sqlwhere = "PosterId != " + app.userLogined.getUserId();
		}
		app.questionServices.DeleteBatch((Question) new Question()
				.setHospitalId(hid).setSqlWhere(sqlwhere));
		app.repliesServices.clearNoQuestionId();
	}

	/**
	 * 获取医院信息列表（方位指南/地理位置等）
	 * 
	 * @param hospitalId
	 *            医院ID
	 * @return AdapterModel列表
	 */
	public List<AdapterModel> GetHospitalInfo(int hospitalId) {
		List<AdapterModel> aList = new ArrayList<>();

		// The hospital row must exist locally, because every entry below reads from model.
		Hospital model = GetLocal(hospitalId, hospitalId);

		// There are four entries with ids 1 to 4. Each pairs one summary field with its image,
		// resolved against the hospital's Website, and each carries the Hospital module type.
		AdapterModel adaModel = new AdapterModel();
		adaModel.setId(1);
		adaModel.setTitle("\u533b\u9662\u4ecb\u7ecd");
		adaModel.setContent(model.getDescription_Summary());
		adaModel.setImageUrl(Tools.GetImageUrl(app, model.Website,
				model.getDescription_ImageUrl()));
		adaModel.setTypeId(EnumClass.EnumModuleType.Hospital.value());
		aList.add(adaModel);

		AdapterModel adaModel1 = new AdapterModel();
		adaModel1.setId(2);
		adaModel1.setTitle("\u65b9\u4f4d\u6307\u5357");
		adaModel1.setContent(model.getPositionGuide_Summary());
		adaModel1.setImageUrl(Tools.GetImageUrl(app, model.Website,
				model.getPositionGuide_ImageUrl()));
		adaModel1.setTypeId(EnumClass.EnumModuleType.Hospital.value());
		aList.add(adaModel1);

		AdapterModel adaModel2 = new AdapterModel();
		adaModel2.setId(3);
		adaModel2.setTitle("\u5730\u7406\u4f4d\u7f6e");
		adaModel2.setContent(model.getLocation_Summary());
		adaModel2.setImageUrl(Tools.GetImageUrl(app, model.Website,
				model.getLocation_ImageUrl()));
		adaModel2.setTypeId(EnumClass.EnumModuleType.Hospital.value());
		aList.add(adaModel2);

		AdapterModel adaModel3 = new AdapterModel();
		adaModel3.setId(4);
		adaModel3.setTitle("\u8054\u7cfb\u6211\u4eec");
		adaModel3.setContent(model.getContactUs_Summary());
		adaModel3.setImageUrl(Tools.GetImageUrl(app, model.Website,
				model.getContactUs_ImageUrl()));
		adaModel3.setTypeId(EnumClass.EnumModuleType.Hospital.value());
		aList.add(adaModel3);

		return aList;
	}

	public void SyncExtraData() {
		// The work is delegated to four services in turn; the doctor step also runs the daily
		// scheduling sync after its UPDATE.
		app.articleServices.SyncExtraData();
		app.departmentServices.SyncExtraData();
		app.doctorServices.SyncExtraData();
		app.diseaseServices.SyncExtraData();
	}

	/**
	 * 提交移动端日志记录，成功后按设置添加推送任务
	 */
	public JsonResult sendResult(int mobileMainTypeId, int hospitalId,
			int mobileMainId) {
		JsonResult jsonResult = new JsonResult();

		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		// All three ids are sent as strings through + "", so for example 5 becomes "5".
		paras.add(new BasicNameValuePair("mobileMainTypeId", mobileMainTypeId
				+ ""));
		paras.add(new BasicNameValuePair("mobileMainId", mobileMainId + ""));
		paras.add(new BasicNameValuePair("hospitalId", hospitalId + ""));
		try {
			String url = "http://api.example/Json/LogMobileMains/Create";
			String result = GetContentFromUrl(url, paras,
					EnumClass.EnumHttpMethord.Post);

			System.out.println("result=" + result);

			if (!Tools.IsNullOrWhiteSpace(result)) {
				jsonResult = JSON.parseObject(result, JsonResult.class);
				// The follow-up task is built after any successful reply, but it is queued only
				// when the IsPushPersonalData setting resolves to true.
				if (jsonResult.isSuccess()) {
					boolean isAddTask = Tools
							.getValue(app.SettingConfig.IsPushPersonalData);
					Task task = new Task(Task.TASK_QUESTIONNAIREPARTICIPATE_LIST);
					task.isService = true;
					if (isAddTask) {
						TaskServiceManager.newTask(task);
					}
				}
			} else {
				// A blank reply gets the localized network_error message. Exceptions are printed,
				// and the result is returned as it stood.
				jsonResult.Message = app
						.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonResult;
	}

}
