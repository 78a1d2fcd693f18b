/*
 * Network and import operations built on the shared service base. The fetch methods get a JSON
 * response and parse it with fastjson into a result object; they return a fresh empty object when
 * the response is blank or an exception occurs. Sync data arrives as zip files: unZipData extracts
 * one into a folder under the download location, and importAllFromJsonFile then passes each
 * extracted file to importFromJsonFile. That method picks the target service from the file name,
 * stores the records and deletes the file. DELETE_LIST removes local records named by the server,
 * and the getLocalInstallList overloads gather locally installed records as adapter rows.
 */
package com.belvetra.android.common.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.Preferences.ServerConfig;
import com.belvetra.android.common.db.model.json.DeleteInfo;
import com.belvetra.android.common.db.model.json.JsonResultForCheckNew;
import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.common.db.model.json.JsonResultForSetting;
import com.belvetra.android.common.db.model.json.JsonResultForUpdate;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.FileAccess;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 获取BASCLASS数据信息
 */
public class BaseClassServices extends AbstractServices<BaseClass> {

	public BaseClassServices(Context context) {
		super(context, BaseClass.class);
	}

	/**
	 * 获取备用域名
	 * @param isHZ 是否为合作版
	 */
	public JsonResultForCheckNew CHECKNEWMain(boolean isHZ) {
		// Stays the empty default when the request fails, the response is blank or parsing throws,
		// so callers get an empty object rather than an exception.
		JsonResultForCheckNew jsonResult = new JsonResultForCheckNew();
		try {
			String result = null;
			// 合作版获取备用域名
			if(isHZ)
				result = GetContentFromUrl("http://hz.service-host.example/Json/CheckNew/Main");
			// 普通版获取备用域名
			else
				result =GetContentFromUrl("http://www.hospital-host.example/Json/CheckNew/Main");
			if (!Tools.IsNullOrWhiteSpace(result)) {
				jsonResult = JSON.parseObject(result,JsonResultForCheckNew.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	/**
	 * 获取系统设置
	 */
	public JsonResultForSetting getSettings() {
		JsonResultForSetting jsonResult = new JsonResultForSetting();
		String result;
		try {
			// Unlike the other requests in this class, this one passes only a path rather than an
			// absolute URL.
			result = GetContentFromUrl("/Json/Settings/Get");
			if (!Tools.IsNullOrWhiteSpace(result)) {
				jsonResult = JSON.parseObject(result,JsonResultForSetting.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	/**
	 * 获取删除信息
	 */
	public void DELETE_LIST() {
		try {
			// Null parameters request the whole list; each entry carries a module id and the id of
			// the object to remove.
			List<DeleteInfo> list = GetTListFromUrl(
					"http://www.hospital-host.example/Json/MobileDeleteInfos/list", null,
					DeleteInfo.class);
			// A null or empty list leaves local data unchanged.
			if (list != null && list.size() > 0) {
				// The loop sits inside the try, so an exception on one entry stops all remaining
				// deletions.
				for (DeleteInfo model : list) {
					// Maps the numeric module id to a module type; only articles, departments,
					// diseases and doctors are handled, and any other type falls to the default
					// branch and is skipped.
					switch (EnumClass.EnumModuleType.getEnum(model.ModuleId)) {
					case Article:
						// Only the key is set on a new model, so Delete receives a record that
						// carries nothing but the id to remove.
						Article article = new Article();
						article.setArticleId(model.MainObjectId);
						app.articleServices.Delete(article);
						break;
					case Department:
						Department department = new Department();
						department.setDepartmentId(model.MainObjectId);
						app.departmentServices.Delete(department);
						break;
					case Disease:
						Disease disease = new Disease();
						disease.setDiseaseId(model.MainObjectId);
						app.diseaseServices.Delete(disease);
						break;
					case Doctor:
						Doctor doctor = new Doctor();
						doctor.setDoctorId(model.MainObjectId);
						app.doctorServices.Delete(doctor);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测合作版APK更新
	 * @return JsonResultForUpdate
	 */
	public JsonResultForUpdate CHECKNEW_VERSION() {
		JsonResultForUpdate jsonResultForUpdate = new JsonResultForUpdate();
		try {
			// Always queries the partner host's version endpoint; unlike CHECKNEWMain, there is no
			// flag to pick the other host.
			String result = GetContentFromUrl("http://hz.service-host.example/Json/CheckNew/Version");
			if (!Tools.IsNullOrWhiteSpace(result)) {
				jsonResultForUpdate = JSON.parseObject(result,
						JsonResultForUpdate.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResultForUpdate;
	}

	/**
	 * 解压下载的文件
	 * @param zipFilePath
	 * @return 解压目录
	 */
	public String unZipData(String zipFilePath) {
		File zipFile = new File(zipFilePath);
		// Takes the text before the first dot as the folder name; for example, a zip at
		// .../Doctor-12.zip extracts into LOCATION_Download + "Doctor-12/".
		String fileName=zipFile.getName().split("\\.")[0];
		String unZipDir = Config.LOCATION_Download + fileName + "/";
		// When the zip is missing, nothing is created or extracted, yet the same folder path is
		// still returned.
		if (zipFile.exists()) {
			FileAccess.MakeDir(unZipDir);
			Tools.unZip(zipFilePath, unZipDir);
		}
		return unZipDir;
	}

	/**
	 * Imports each entry of the extracted folder one by one; the folder itself is left in place,
	 * while importFromJsonFile deletes each file it reads.
	 */
	public void importAllFromJsonFile(String unZipDir){
		File zipFile = new File(unZipDir);
		// A missing folder makes the call a no-op.
		if (zipFile.exists()) {
			File[] files = new File(unZipDir).listFiles();
			for (File file : files) {
				importFromJsonFile(file);
			}
		}
	}

	/**
	 * 读取json文件数据
	 * @param file
	 * @return 模块名
	 */
	public String importFromJsonFile(File file) {
		String filename="";
		try {
			String jsonString = Tools.readFile(file.getAbsolutePath());
			// Strips the extension, then anything after the first '-' and the first '_'. For
			// example, Doctor-12_3.json gives Doctor-12_3 and then Doctor, so the remaining prefix
			// must be a module type name.
			filename =file.getName().split("\\.")[0];
			if (filename.indexOf("-") > -1) {
				filename = filename.split("-")[0];
			}
			if (filename.indexOf("_") > -1) {
				filename = filename.split("_")[0];
			}
			Log.d("importFromJsonFile", "importFromJsonFile:"+filename + " "+ file.getName());
			// Enum.valueOf is case-sensitive and throws IllegalArgumentException for a prefix that
			// is not a constant; the catch below swallows it, and the file is still deleted.
			switch (Enum.valueOf(EnumClass.EnumModuleType.class,filename)) {
			case Hospital:
				// 获取医院列表
				app.hospitalServices.json2List(jsonString).SynchronyData2DB();
				// The count logged is the size of the service's list after the sync call.
				Log.d("importFromJsonFile","importFromJsonFile:导入数目 " + filename + " " + app.hospitalServices.list.size());
				break;
			case Column:
				// 获取专栏列表
				app.columnServices.json2List(jsonString).SynchronyData2DB();
				Log.d("importFromJsonFile","importFromJsonFile:导入数目 " + filename + " " + app.columnServices.list.size());
				break;
			case Article:
				// 获取文章列表
				app.articleServices.json2List(jsonString).SynchronyData2DB();
				Log.d("importFromJsonFile", "importFromJsonFile:导入数目 "+ app.articleServices.list.size());
				break;
			case Department:
				// 获取科室列表
				app.departmentServices.json2List(jsonString).SynchronyData2DB();
				Log.d("importFromJsonFile","importFromJsonFile:导入数目 " + filename + " " + app.departmentServices.list.size());
				break;
			case Disease:
				// 获取疾病百科列表
				app.diseaseServices.json2List(jsonString).SynchronyData2DB();
				Log.d("importFromJsonFile","importFromJsonFile:导入数目 " + filename + " " + app.diseaseServices.list.size());
				break;
			case Doctor:
				// 获取医生列表
				app.doctorServices.json2List(jsonString).SynchronyData2DB();
				Log.d("importFromJsonFile","importFromJsonFile:导入数目 " + filename + " " + app.doctorServices.list.size());
				break;
			case DailyScheduling:
				app.dailySchedulingServices.json2List(jsonString).SynchronyData2DB();
				Log.d("importFromJsonFile","importFromJsonFile:导入数目 " + filename + " " + app.dailySchedulingServices.list.size());
				break;
			case Setting:
				// Settings are not written to the database; a successful result replaces the app's
				// server config and is saved through a preferences service.
				JsonResultForSetting jsonResult = JSON.parseObject(jsonString,JsonResultForSetting.class);
				if (jsonResult != null&& jsonResult.JsonResult != null&& jsonResult.JsonResult.Success) {
					app.ServerConfig = jsonResult.settings;
					// The preference file name joins the ServerConfig type name and the hospital
					// id from the new settings, giving each hospital its own file. The app's
					// preferences service is replaced with one bound to that file before saving.
					String fileName=Tools.getName(ServerConfig.class)+"-"+app.ServerConfig.getHospitalId();
					app.ServerConfigServices=new AbstractPreferencesServices<ServerConfig>(app,ServerConfig.class,fileName);
					app.ServerConfigServices.setSetting(jsonResult.settings);
				}
				break;
			default:
				break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			// Runs on success and failure alike, so a file that fails to import is removed and not
			// retried.
			if (file.exists()) {
				file.delete();
			}
		}
		// Returns the derived module name, or an empty string if reading the file threw before the
		// name was set.
		return filename;
	}

	/**
	 * 获取本地安装列表
	 * @return 医院,科室,医生,疾病
	 */
	public List<AdapterModel> getLocalInstallList() {
		// Rows come in a fixed order: hospitals, then departments, doctors and diseases.
		List<AdapterModel> list = new ArrayList<AdapterModel>();
		// Each search model asks for local records with hospital id -1; the same filter is used
		// for all four types.
		Hospital searcHospital = new Hospital().setIsFromLocal(true).setHospitalId(-1);
		list.addAll(app.hospitalServices.GetLocalList(searcHospital).getAdapterModelList());

		Department searcDepartment = new Department().setIsFromLocal(true).setHospitalId(-1);
		list.addAll(app.departmentServices.GetLocalList(searcDepartment).getAdapterModelList());

		Doctor searcDoctor = new Doctor().setIsFromLocal(true).setHospitalId(-1);
		list.addAll(app.doctorServices.GetLocalList(searcDoctor).getAdapterModelList());

		Disease searcdisDisease = new Disease().setIsFromLocal(true).setHospitalId(-1);
		list.addAll(app.diseaseServices.GetLocalList(searcdisDisease).getAdapterModelList());

		return list;
	}

	/**
	 * 获取本地安装列表
	 * @param isDoctor true时获取本地安装医生列表，否则获取科室列表
	 * @return List<AdapterModel>
	 */
	public List<AdapterModel> getLocalInstallList(boolean isDoctor) {
		List<AdapterModel> list = new ArrayList<AdapterModel>();
		// Loads only one of the two types, using the same local filter as the four-type overload.
		if (isDoctor) {
			Doctor searcDoctor = new Doctor().setIsFromLocal(true).setHospitalId(-1);
			list.addAll(app.doctorServices.GetLocalList(searcDoctor).getAdapterModelList());
		} else {
			Department searcDepartment = new Department().setIsFromLocal(true).setHospitalId(-1);
			list.addAll(app.departmentServices.GetLocalList(searcDepartment).getAdapterModelList());
		}
		return list;
	}

	/**
	 * 获取二维码信息
	 * @param paras params
	 * @return JsonResultForEWMInfo
	 */
	public JsonResultForEWMInfo Create(List<NameValuePair> paras) {
		JsonResultForEWMInfo jsonEwmInfo = new JsonResultForEWMInfo();
		try {
			// Sends the parameters as a GET request to the partner host.
			String result = GetContentFromUrl("http://hz.service-host.example/Json/QuickResponses/Get", paras,EnumClass.EnumHttpMethord.Get);
			if (!Tools.IsNullOrWhiteSpace(result)) {
				jsonEwmInfo = JSON.parseObject(result, jsonEwmInfo.getClass());
			} else {
				// A blank response is reported through the result's message, using the app's
				// network-error string.
				jsonEwmInfo.JsonResult.Message = app.getText(R.string.network_error).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(tag, e);
		}
		return jsonEwmInfo;
	}

}
