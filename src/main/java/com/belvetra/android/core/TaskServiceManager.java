/*
 * A background service keeps a shared static queue of tasks and works through it on its own worker
 * thread, one task per loop pass. Each task calls remote and local data services on the app
 * object, and some store their results in the local database. When the queue is empty, the loop
 * queues a check-new task once enough seconds have passed since the last check. That check's
 * result fans out into follow-up tasks, filtered by the user's push settings. Each finished task
 * is posted to a main-thread Handler, which refreshes the requesting activity, sends badge
 * broadcasts and raises system notifications.
 */
package com.belvetra.android.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.AbstractServices;
import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.ArticleTemplate;
import com.belvetra.android.common.db.model.ArticleTemplateType;
import com.belvetra.android.common.db.model.CalendarItem;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.DiseaseQuestionnaire;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireParticipate;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireStatistic;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireTopic;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.FollowUpQuestionnaire;
import com.belvetra.android.common.db.model.FollowUpQuestionnaireTopic;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.MobileApplicationUse;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.MutualDialogue;
import com.belvetra.android.common.db.model.MutualDynamic;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.db.model.json.JsonResultForAccountApplication;
import com.belvetra.android.common.db.model.json.JsonResultForArticle;
import com.belvetra.android.common.db.model.json.JsonResultForCalendarItem;
import com.belvetra.android.common.db.model.json.JsonResultForCheckNew;
import com.belvetra.android.common.db.model.json.JsonResultForEWMInfo;
import com.belvetra.android.common.db.model.json.JsonResultForPatient;
import com.belvetra.android.common.db.model.json.JsonResultForQuestionnaireHepaticCarcinoma;
import com.belvetra.android.common.db.model.json.JsonResultForReply;
import com.belvetra.android.common.db.model.json.JsonResultForSetting;
import com.belvetra.android.common.db.model.json.JsonResultForUpdate;
import com.belvetra.android.common.db.model.json.JsonResultForUser;
import com.belvetra.android.common.db.model.json.MobileModuleChange;
import com.belvetra.android.common.util.DateTools;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.MainSettingActivity;
import com.belvetra.android.ui.activity.common.YHJLListActivity;
import com.belvetra.android.ui.activity.doctor.DoctorMainApplicationActivity;
import com.belvetra.android.ui.activity.doctor.DoctorMainBottomActivity;
import com.belvetra.android.ui.activity.doctor.DoctorMainPatientActivity;
import com.belvetra.android.ui.activity.patient.MainApplicationActivity;
import com.belvetra.android.ui.activity.patient.MainFocusTopActivity;
import com.belvetra.android.ui.activity.patient.PatientMainBottomActivity;
import com.belvetra.android.ui.activity.patient.application.questionnaire.QuestionnaireParticipateListActivity;
import com.belvetra.android.ui.activity.patient.focus.FocusFocusListActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDepartmentActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDiseasesNodeActivity;
import com.belvetra.android.ui.activity.patient.homepage.HomePageDoctorActivity;
import com.belvetra.android.ui.activity.patient.homepage.ListArticleActivity;
import com.belvetra.android.ui.activity.patient.homepage.ListCTActivity;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The class is its own worker body through Runnable, and it uses the inherited app and tag fields
 * for shared application state and logging.
 */
public class TaskServiceManager extends BaseService implements Runnable {

	// 存放目前需要运行的多个task
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	/**
	 * The worker reads index 0 and removes that task only after dispatching it. Producers and the
	 * worker both lock on this list.
	 */
	public static ArrayList<Task> allTask = new ArrayList<Task>();
	/**
	 * Recomputed on every idle pass. It decides when a check-new task is queued and limits the
	 * status log to ticks where it is a multiple of 5.
	 */
	private int second;// 距离上次轮询的时间
	/**
	 * This is the worker loop's condition. Setting it to false ends the thread after its current
	 * pass.
	 */
	public boolean isrun = true;
	/**
	 * Flipped on every idle pass and passed to CHECKNEWMain. The value sent therefore depends on
	 * how many idle seconds passed before the check task ran.
	 */
	public boolean isHZ = true;
	/**
	 * Set at construction and reset each time CHECKNEWMain returns, including when the response
	 * reports failure.
	 */
	private Date task0lastRunTime = new Date();

	/**
	 * Scans allActivity for an exact runtime class match, so a subclass of cls does not match.
	 * Returns the first hit, or null if there is none.
	 */
	public static Activity getActivityByName(Class<? extends Activity> cls) {
		for (Activity app : allActivity) {
			if (app.getClass().equals(cls)) {
				return app;
			}
		}
		return null;
	}

	/**
	 * Can be called from any thread. The worker calls it while it already holds this lock, which
	 * works because Java monitors are reentrant.
	 */
	public static void newTask(Task rr) {
		synchronized (allTask) {
			allTask.add(rr);
			android.util.Log.i("TaskServiceManager", "newTask:" + rr.getTaskID()
					+ " allTask:" + allTask.size());
		}
	}

	/**
	 * Each call starts one more worker thread on run().
	 */
	public void onCreate() {
		super.onCreate();
		Log.i("TaskServiceManager", "onCreate");
		isrun = true;
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Each pass runs at most one task and then sleeps one second. The lock is held during the
	 * whole doTask call, so other threads calling newTask wait until that task's network work
	 * ends.
	 */
	public void run() {
		while (isrun) {
			try {
				synchronized (allTask) {
					if (allTask.size() > 0) {
						Task task = allTask.get(0);
						// When mNetWorkState is 0, every queued task is dropped without running,
						// and no result message is posted for any of them.
						if(MyApp.mNetWorkState==0){
							allTask.clear();
						}else{
							doTask(task);
						}
					} else {
						// Example: with the last check at 12:00:00, the time now 12:00:31 and
						// CheckFrequency 30, second is 31, which is greater than 30, so a
						// check-new task is queued. A value of 0 also triggers a check.
						second = DateTools.getSecond(task0lastRunTime,
								new Date());
						if (second == 0
								|| second > app.ServerConfig.CheckFrequency) {
							newTask(new Task(Task.TASK_CHECKNEW_Main));
						}
						if (isHZ) {
							isHZ = false;
						} else {
							isHZ = true;
						}
						// Limits this status log to roughly one line every five idle seconds.
						if (second % 5 == 0) {
							Log.i("TaskServiceManager",
									" allTask:" + allTask.size() + " second:"
											+ second + "/"
											+ app.ServerConfig.CheckFrequency
											+ " task0lastRunTime:"
											 + task0lastRunTime);
									
						}
					}
				}
				// Sleeping happens outside the synchronized block, so other threads can enqueue
				// tasks during the pause.
				Thread.sleep(1000);
			} catch (Exception e) {

				// Any exception is logged and the loop continues, so a failing pass does not stop
				// the worker.
				e.printStackTrace();
				Log.w(this.tag, e);
			}
		}
	}

	/**
	 * Dispatches on the task ID. Single-object results go into o, and list results go into list.
	 * Because list starts empty rather than null, tasks that never fill it still hand the handler
	 * a list. The finally block posts the result and dequeues the task in every case.
	 */
	public void doTask(Task task) {
		Object o = null;
		List<? extends BaseClass> list = new ArrayList<BaseClass>();
		String logmsg = "";
		// The message is obtained before the try so the catch blocks can set what to -100 before
		// it is sent.
		Message mess = handler.obtainMessage();
		try {

			switch (task.getTaskID()) {
			case Task.TASK_CHECKNEW_Main:
				JsonResultForCheckNew rr = null;
				rr = app.baseClassServices.CHECKNEWMain(isHZ);
				// The timestamp is reset before the success check, so a failed check still waits a
				// full CheckFrequency before the next one.
				task0lastRunTime = new Date();
				//如果请求失败就不做以下操作
				if(rr==null||rr.JsonResult==null||!rr.JsonResult.Success){
					break;
				}
				o = rr;
				
				
				logmsg = rr.JsonResult.Message;
				
				if(rr.MobileModuleChanges!=null){
					for (MobileModuleChange item : rr.MobileModuleChanges) {
						// Module 1 refreshes every hospital stored locally by queuing one
						// TASK_HOSPITAL_GET per hospital, each with an "id" parameter.
						if(item.MobileModuleId==1){
							List<Hospital> hlist=app.hospitalServices.GetLocalList().list;
							for (Hospital hh : hlist) {
								List<NameValuePair> pp=new ArrayList<NameValuePair>();
								pp.add(new BasicNameValuePair("id",hh.getHospitalId()+""));
								newTask(new Task(Task.TASK_HOSPITAL_GET, Tools
									.ToString(pp)));
							}
						}
						else if(item.MobileModuleId==1001){
							continue;
						}
						else{
							// Any other module ID is used directly as a task ID. isService marks
							// these tasks so the handler may raise a notification for them.
							Task newTask=new Task(item.MobileModuleId);
							newTask.isService=true;
							boolean isadd=true;
							// Cases fall through in groups. IDs 3, 5, 7, 9, 15, 17 and 90 are
							// gated by IsPushPersonalData. IDs 101, 103, 105, 107 and 109 are
							// gated by IsPushSystemData. Any other ID is always queued. Example:
							// module 105 with IsPushSystemData false is not queued.
							switch (newTask.getTaskID()) {
							case 3:
								//科室推送是否开启
							case 5:
								//医生推送是否开启
							case 7:
								//疾病推送是否开启
							case 9:
							case 15:
								//科普推送是否开启
							case 17:
								//日程
							case 90:
								//健康管理推送
								
								isadd=Tools.getValue(app.SettingConfig.IsPushPersonalData);
								break;
							case 101:
								//用户关注和被关注
							case 103:
								//用户关注和被关注
							case 105:	
								//消息
							case 107:	
							case 109:
								
								isadd=Tools.getValue(app.SettingConfig.IsPushSystemData);
								break;
							default:
								isadd=true;
								break;
							}
							
							if(isadd){
								newTask(newTask);
							}
						}
					}
				}
				break;
			case Task.TASK_SYSTEM_GETCONFIG:
				JsonResultForSetting settingResult=app.baseClassServices.getSettings();
				if(settingResult==null||settingResult.JsonResult==null||!settingResult.JsonResult.Success){
					break;
				}
				o=settingResult;
				// ServerConfig is replaced in memory and then persisted. Its CheckFrequency
				// immediately changes how often run() queues check-new tasks.
				app.ServerConfig=settingResult.settings;
				app.ServerConfigServices.setSetting(settingResult.settings);
				//拓展栏目
				if (!Tools.IsNullOrWhiteSpace(app.ServerConfig.IndexColumnIds)) {
					// Example: IndexColumnIds "4,9" becomes two pairs, ids=4 and ids=9, sent in a
					// single TASK_Column_LIST task.
					String[] columnids = app.ServerConfig.IndexColumnIds
							.split(",");
					List<NameValuePair> pp = new ArrayList<NameValuePair>();
					for (String id : columnids) {
						pp.add(new BasicNameValuePair("ids", id));
					}
					newTask(new Task(Task.TASK_Column_LIST, Tools.ToString(pp)));
				}
			
				break;
			case Task.TASK_HOSPITAL_GET:
				Hospital hospital = app.hospitalServices
				.GetRemoteOne("/json/Hospitals/Get", Tools
						.ToParas(task.getTaskParam()));
				// A hospital is stored only when the response carries a positive HospitalId.
				if (hospital != null && hospital.HospitalId > 0) {
					app.hospitalServices.SynchronyData2DB(hospital);
				}
				
				break;
			case Task.TASK_CHECKNEW_VERSION:
				JsonResultForUpdate jsonresAppVersion = app.baseClassServices
				.CHECKNEW_VERSION();
				o = jsonresAppVersion;
				if(jsonresAppVersion==null||jsonresAppVersion.JsonResult==null||!jsonresAppVersion.JsonResult.Success){
					break;
				}
				o=jsonresAppVersion;
				// The stored version settings are replaced only when the response carries them.
				if (jsonresAppVersion.settings != null) {
					app.VersionSetting = jsonresAppVersion.settings;
					app.VersionServices
					.setSetting(app.VersionSetting);
				}
				break;
			case Task.TASK_ACCOUNT_GETCODE:
				o = app.userServices.GetMobileCode(Tools
						.ToParas(task.getTaskParam()));
				break;
			case Task.TASK_ACCOUNT_LOGIN: // 账号登录
				JsonResultForUser userLoginResult = app.userServices
				.LogOn(Tools.ToParas(task.getTaskParam()));
				o=userLoginResult;
				// The user is saved locally only on success. The result is handed to the activity
				// either way, so it can show the failure.
				if(userLoginResult!=null&&userLoginResult.getJsonResult()!=null&&userLoginResult.getJsonResult().Success){
					app.userServices
					.SynchronyData2DB(userLoginResult.getUser());
				}
				break;
			case Task.TASK_ACCOUNT_REGISTER: // 账号注册
				userLoginResult = app.userServices
				.Register(Tools.ToParas(task.getTaskParam()));
				o = userLoginResult;
				break;
			case Task.TASK_EWMINFO_GET: // 生成二维码
				JsonResultForEWMInfo jsonEWMInfo = app.baseClassServices
				.Create(Tools.ToParas(task.taskParam));
				o = jsonEWMInfo;
				if(jsonEWMInfo==null||jsonEWMInfo.JsonResult==null||!jsonEWMInfo.JsonResult.Success){
					break;
				}
				o = jsonEWMInfo;
				break;
			case Task.TASK_ACCOUNT_EDIT: // 修改用户信息
				o = app.userServices.updateRemote(Tools
						.ToParas(task.getTaskParam()));
				break;
			case Task.TASK_ACCOUNT_PATIENT: // 添加联系人
				JsonResultForPatient result = app.patientServices
				.insertRemote(Tools.ToParas(task.getTaskParam()));
				o = result;
				break;
			case Task.TASK_DOCTOR_REGISTER: // 医生注册申请
				JsonResultForAccountApplication doctorResult = app.userServices
				.DoctorRegister(Tools.ToParas(task.getTaskParam()));
				o = doctorResult;
				break;
			case Task.TASK_CHECKNEW_GetInstallList:
				AbstractServices<AdapterModel> adaServices=new AbstractServices<AdapterModel>(app,AdapterModel.class){};
				List<AdapterModel> adaList = adaServices.GetRemoteList(
						"http://service.example/Json/MobileMains/List", null, null, null);
				list=adaList;
				// Each entry's image URL is normalised: null becomes "", and anything else is
				// resolved through GetImageUrl. Each entry also gets an empty model object for its
				// type. Entries whose hospital, department, doctor or disease already exists
				// locally are dropped, so the list keeps only items not yet stored.
				if (adaList.size() > 0) {
					List<AdapterModel> deletes = new ArrayList<AdapterModel>();
					for (AdapterModel ada : adaList) {
						if (ada.getImageUrl() == null) {
							ada.setImageUrl("");
						}else{
							ada.setImageUrl(Tools.GetImageUrl(app,ada.getImageUrl()) );
						}
						System.out.println("ada.getTypeId()="+ada.getTypeId());
						EnumClass.EnumMobileMainType tt=EnumClass.EnumMobileMainType.getEnum(ada.getTypeId());
						switch (tt) {
						case 医院:
							ada.setObject(new Hospital());
							Hospital tem = new Hospital().setHospitalId(
									ada.getHospitalId()).setIsFromLocal(true);
							// The count is queried with a template object carrying the ids and
							// IsFromLocal set to true.
							if (app.hospitalServices.GetCount(tem) > 0) {//判断是否存在
								deletes.add(ada);
							}
							break;
						case 科室:
							ada.setObject(new Department());
							Department tem2 = new Department().setHospitalId(
									ada.getHospitalId()).setIsFromLocal(true)
									.setDepartmentId(ada.getId());
							if (app.departmentServices
									.GetCount(tem2) > 0) {//判断是否存在
								deletes.add(ada);
							}
							break;
						case 医生:
							ada.setObject(new Doctor());
							Doctor tem3 = new Doctor().setHospitalId(
									ada.getHospitalId()).setIsFromLocal(true)
									.setDoctorId(ada.getId());
							if (app.doctorServices.GetCount(tem3) > 0) {//判断是否存在
								deletes.add(ada);
							}
							break;
						case 疾病:
							ada.setObject(new Disease());
							Disease tem4 = new Disease().setHospitalId(
									ada.getHospitalId()).setIsFromLocal(true)
									.setDiseaseId(ada.getId());
							if (app.diseaseServices.GetCount(tem4) > 0) {//判断是否存在
								deletes.add(ada);
							}
							break;
						default:
							break;
						}
					}
					 // Removals are applied after the loop, because removing elements while
					 // iterating adaArray with a for-each would throw
					 // ConcurrentModificationException.
					 for (AdapterModel ada : deletes) {
						 adaList.remove(ada);
					}
				}
				break;
			case Task.TASK_FOLLOWUP_QUESTIONNAIRE_LIST:
				list = app.followUpQuestionnaireService.GetRemoteList(
						"http://service.example", null, null, null);
				app.followUpQuestionnaireService.SynchronyData2DB((List<FollowUpQuestionnaire>) list);
				break;
			case Task.TASK_FOLLOWUP_QUESTIONNAIRE_GET:
				InputStream is = this.getBaseContext().getAssets()
				.open("FollowUpQuestionnaireTopics.json");
				// The buffer is sized from available(), and a single read fills it before the
				// bytes are decoded as UTF-8.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				String json = new String(buffer, "utf-8");

				list = app.followUpQuestionnaireTopicServices.json2List(json,
						FollowUpQuestionnaireTopic.class);
				// Topics are saved first, and then each topic's items are saved through their own
				// service in a second pass.
				app.followUpQuestionnaireTopicServices.SynchronyData2DB((List<FollowUpQuestionnaireTopic>) list);
				for (FollowUpQuestionnaireTopic ta : (List<FollowUpQuestionnaireTopic>) list) {
					app.followUpQuestionnaireTopicItemServices
					.SynchronyData2DB(ta
							.getFollowUpQuestionnaireTopicItems());
				}
				break;
			case Task.TASK_QUESTION_LIST:
			case Task.TASK_QUESTION_MyLIST:
			case Task.TASK_QUESTION_LISTTOME:
				// The URL depends on login state and app type, not on which of the three question
				// task IDs arrived. Logged out, it uses the relative list path. A logged-in doctor
				// app uses ListToMe, and a logged-in patient app uses Mylist.
				String url="/json/Questions/list";
				if (app.userLogined!=null){
					if (app.IsDoctorApp) {
						url="http://hospital.example/json/Questions/ListToMe";
					}else {
						url="http://hospital.example/json/Questions/Mylist";
					}
				}
				list = app.questionServices.GetRemoteList(url, Tools
						.ToParas(task.getTaskParam()), null, null);
				app.questionServices.SynchronyData2DB((List<Question>) list);
				// Replies are nested in each question, so they are saved separately through the
				// replies service.
				for (Question q : (List<Question>) list) {
					app.repliesServices.SynchronyData2DB(q.getReplies());
				}
				break;
			case Task.TASK_Reply_Insert:
				JsonResultForReply replyResultForReply = app.repliesServices.reply(Tools
						.ToParas(task.getTaskParam()));
				o = replyResultForReply;
				break;
			case Task.TASK_Column_LIST:
				list = app.columnServices.GetRemoteList(Tools
						.ToParas(task.getTaskParam()), 0, null);
				app.columnServices.SynchronyData2DB((List<Column>) list);
				break;
			case Task.TASK_ARTICLE_GET:
				Integer id = (Integer) task.getTaskParamMap().get("id");
				Integer ModuleType = (Integer) task.getTaskParamMap().get("ModuleType");
				EnumClass.EnumModuleType mt= EnumClass.EnumModuleType.getEnum(ModuleType);
				// The Hospital module type syncs nothing. Module types with no case also do
				// nothing.
				switch (mt) {
				case Hospital:
					break;
				case Department:
					app.departmentServices
					.SynchronyData2DB(app.departmentServices
							.GetRemoteOne(id));
					break;
				case Doctor:
					app.doctorServices.SynchronyData2DB(app.doctorServices.GetRemoteOne(id));
					break;
				case Disease:
					app.diseaseServices.SynchronyData2DB(app.diseaseServices.GetRemoteOne(id));
					break;
				case Article:
					app.articleServices
					.SynchronyData2DB(app.articleServices.GetRemoteOne(id));
					break;
				default:
					break;
				}
				// o is set to 1 whatever the outcome, so the handler's non-null check passes and
				// the activity is refreshed and then reads the local data.
				o = 1;
				break;
			case Task.TASK_ARTICLE_LIST:
				list = app.articleServices.GetRemoteList(Tools
						.ToParas(task.getTaskParam()), 0, null);
				app.articleServices.SynchronyData2DB((List<Article>) list);
				break;
			case Task.TASK_ARTICLE_INSERT:
				JsonResultForArticle jsonArticle = app.articleServices
				.Create(Tools.ToParas(task.taskParam));
				if(jsonArticle!=null&&jsonArticle.JsonResult!=null&&jsonArticle.JsonResult.Success){
					// When the request carried an "id" parameter, the returned article takes that
					// id and is updated locally before the sync.
					String aid = Tools.getParas(Tools.ToParas(task.taskParam), "id");
					if(!Tools.IsNullOrWhiteSpace(aid)){
						jsonArticle.Article.setId(Integer.valueOf(aid));
						app.articleServices.Update(jsonArticle.Article);
					}
					app.articleServices.SynchronyData2DB(jsonArticle.Article);
				}
				o=jsonArticle;
				break;
			case Task.TASK_DAILYSCHEDULEING_List:
				list = app.dailySchedulingServices.GetRemoteList(
						Tools.ToParas(task.getTaskParam()), null, null);
				// An empty response leaves the locally stored schedules untouched.
				if (list.size() > 0) {
					app.dailySchedulingServices
					.SynchronyData2DB((List<DailyScheduling>) list);
				}

				break;
			case Task.TASK_CALENDARITME_INSERTE:
				JsonResultForCalendarItem saveResult = app.calendarItemServices
				.insertCalendarItem(Tools.ToParas(task.getTaskParam()));
				o = saveResult;
				break;
			case Task.TASK_CALENDARITEM_LIST:
				list = app.calendarItemServices.GetRemoteList(Tools
						.ToParas(task.getTaskParam()), null, null);
				app.calendarItemServices.SynchronyData2DB((List<CalendarItem>) list);
				break;
			case Task.TASK_DISEASE_LIST:
				list = app.diseaseServices.GetRemoteList(Tools
						.ToParas(task.getTaskParam()), null, null);
				app.diseaseServices.SynchronyData2DB((List<Disease>) list);
				break;
			case Task.TASK_DOCTOR_LIST:
				list = app.doctorServices.GetRemoteList(Tools
						.ToParas(task.getTaskParam()), null, null);
				app.doctorServices.SynchronyData2DB((List<Doctor>) list);
				break;
			case Task.TASK_MUTUALATTENTION_MYATTENTION:
				list = app.mutualAttentionServices.GetRemoteList("http://service.example/json/MutualAttentions/MyAttention",
						Tools.ToParas(task.getTaskParam()), 0, null);
				app.mutualAttentionServices.SynchronyData2DB((List<MutualAttention>) list);
				List<NameValuePair> departmentPp = new ArrayList<NameValuePair>();
				List<NameValuePair> doctorPp = new ArrayList<NameValuePair>();
				List<NameValuePair> diseasePp = new ArrayList<NameValuePair>();
				// Only attentions that point at system objects are kept. Their LocateObjectId
				// values are grouped by object type into repeated "ids" parameters.
				for (MutualAttention item : (List<MutualAttention>) list) {
					if (!Tools
							.getValue(item.getIsMutualSystemObject())) {
						continue;
					}
					String sid = item.getLocateObjectId().toString();
					EnumClass.EnumMutualSystemObjectType ss = EnumClass.EnumMutualSystemObjectType
					.getEnum(item.getMutualSystemObjectTypeId());
					switch (ss) {
					case Doctor:
						doctorPp.add(new BasicNameValuePair("ids", sid));
						break;
					case Department:
						departmentPp.add(new BasicNameValuePair("ids", sid));
						break;
					case Disease:
						diseasePp.add(new BasicNameValuePair("ids", sid));
						break;
					default:
						break;
					}

				}
				Task t = new Task();
				// Up to three follow-up tasks are queued, using IDs 3, 5 and 7. Example:
				// attentions to doctors 12 and 15 give one task with ID 5 and parameters
				// ids=12&ids=15. These tasks have parameters and no isService flag, so they raise
				// no badge and no notification.
				if (departmentPp.size() > 0) {
					t = new Task();
					t.setTaskID(3);
					t.taskParam = Tools.ToString(departmentPp);
					newTask(t);
				}
				if (doctorPp.size() > 0) {
					t = new Task();
					t.setTaskID(5);
					t.taskParam = Tools.ToString(doctorPp);
					newTask(t);
				}
				if (diseasePp.size() > 0) {
					t = new Task();
					t.setTaskID(7);
					t.taskParam = Tools.ToString(diseasePp);
					newTask(t);
				}
				break;
			case Task.TASK_MUTUALATTENTION_ATTENTIONMY:
				list = app.mutualAttentionServices.GetRemoteList("http://service.example/json/MutualAttentions/AttentionMy",
						Tools.ToParas(task.getTaskParam()), 0, null);
				//是否是新消息
				for (int i = 0; i < list.size(); i++) {
					MutualAttention it = (MutualAttention) list.get(i);
					MutualAttention ttt=app.mutualAttentionServices.GetLocal(it.getMutualAttentionId().intValue());
					if(ttt!=null&&ttt.getIsMutualAttention().equals(it.getIsMutualAttention())){
						((MutualAttention) list.get(i)).setIsNew(false);
					}
				}
				app.mutualAttentionServices.SynchronyData2DB((List<MutualAttention>) list);
					
				break;
			case Task.TASK_ARTICALTEMPLATE_LIST:
				list = app.articleTemplateServices.GetRemoteList(Tools
						.ToParas(task.getTaskParam()), 0, null);
				app.articleTemplateServices.SynchronyData2DB((List<ArticleTemplate>) list);
				break;
			case Task.TASK_ARTICALTEMPLATETYPE_LIST:
				list = app.articleTemplateTypeServices.GetRemoteList(Tools
						.ToParas(task.getTaskParam()), 0, null);
				app.articleTemplateTypeServices.SynchronyData2DB((List<ArticleTemplateType>) list);
				break;
			case Task.TASK_MUTUALDIALOGUE_LIST:
				list = app.mutualDialogueServices.GetRemoteList(Tools
						.ToParas(task.getTaskParam()), 0, null);
				if(list.size()>0){
				//是否新消息
					for (MutualDialogue td : (List<MutualDialogue>) list) {
						// Any dialogue already stored locally is marked not new, so only unseen
						// dialogues count as new in the notification.
						MutualDialogue tem7 =app.mutualDialogueServices.GetLocal(td.getMutualDialogueId());
						if (tem7!=null){
							td.IsNew = false;
						}
					}
					app.mutualDialogueServices.SynchronyData2DB((List<MutualDialogue>) list);
				}
				break;
			case Task.TASK_MUTUALDIALOGUE_INSERT:
			// This task carries the MutualDialogue object itself in its parameter map rather than
			// a parameter string.
			MutualDialogue mutualDialogue = (MutualDialogue) task
					.getTaskParamMap().get("MutualDialogue");
			o = app.mutualDialogueServices.
					UpdateRemote(mutualDialogue);
			break;
			case Task.TASK_DEPARTMENT_LIST:
				list = app.departmentServices.GetRemoteList(Tools
						.ToParas(task.getTaskParam()), null, null);
				app.departmentServices.SynchronyData2DB((List<Department>) list);
				break;
			case Task.TASK_ACCOUNT_QHC:
				JsonResultForQuestionnaireHepaticCarcinoma jsonResultForQuestionnaireHepaticCarcinoma = app.questionnaireHepaticCarcinomaServices
						.insertRemote(Tools.ToParas(task.getTaskParam()));
				o = jsonResultForQuestionnaireHepaticCarcinoma;
				break;

			case Task.TASK_MUTUALDYNAMIC_LIST:
				list = app.mutualDynamicServices.GetRemoteList(
						Tools.ToParas(task.getTaskParam()), null,null);
				// The isTop cleanup runs only after a non-empty sync.
				if(list.size()>0){
					app.mutualDynamicServices.SynchronyData2DB((List<MutualDynamic>) list);
					app.mutualDynamicServices.clearIsTopbeforeToday();
				}
				break;
			case Task.TASK_MOBILEAPPLICATIONUSE_LIST:
				list = app.mobileApplicationUseServices.GetRemoteList("http://service.example/json/MobileApplicationUses/List",Tools
						.ToParas(task.getTaskParam()), null, null);
				app.mobileApplicationUseServices.SynchronyData2DB((List<MobileApplicationUse>)list);
				break;
		    case Task.TASK_DELETE_LIST:
				app.baseClassServices.DELETE_LIST();
				break;
			case Task.TASK_FOLLOWUP_QUESTIONNAIRE_INSERT:
				o = app.followUpQuestionnaireTopicItemServices.reply(Tools
						.ToParas(task.getTaskParam()));
				break;
			case Task.TASK_FEEDBACK_INSERT:
				o = app.baseClassServices.GetTFromUrl(Config.TASK_FEEDBACK_INSERT,
						Tools.ToParas(task.getTaskParam()), JsonResult.class);
				break;
			case Task.TASK_SettingSync_Up:
				JsonResultForUpdate jsonUp = app.baseClassServices.GetTFromUrl(
						"http://service.example/Json/MobilePersonalSettings/Upload",
						Tools.ToParas(task.getTaskParam()), JsonResultForUpdate.class);
				o = jsonUp;
				// o is set before this check, so the activity receives the response even on
				// failure. This branch only changes the log line.
				if(jsonUp!=null&&jsonUp.JsonResult!=null&&jsonUp.JsonResult.Success){
					o = jsonUp;
					Log.i(tag, "上传配置 成功");
					break;
				}
				Log.i(tag, "上传配置 失败");
				break;
			case Task.TASK_SettingSync_Down:
				JsonResultForUpdate jsonDown = app.baseClassServices.GetTFromUrl(
						"http://service.example/Json/MobilePersonalSettings/Download",
						Tools.ToParas(task.getTaskParam()), JsonResultForUpdate.class);
				o = jsonDown;
				if(jsonDown!=null&&jsonDown.JsonResult!=null&&jsonDown.JsonResult.Success){
					o = jsonDown;
					// SettingConfig is replaced only when the response carries personal settings.
					// Those flags gate push filtering and every notification raised here.
					if (jsonDown.mobilePersonalSetting != null) {
						app.SettingConfig = jsonDown.mobilePersonalSetting;
						app.SettingConfigServices.setSetting(app.SettingConfig);
					}
					Log.i(tag, "下载配置成功");
					break;
				}
				Log.i(tag, "下载配置 失败");
				break;
			case Task.TASK_QUESTIONNAIRE_LIST:
				list = app.diseaseQuestionnaireServices.GetRemoteList(
						"http://service.example/Json/DiseaseQuestionnaires/List", null, null, null);
				app.diseaseQuestionnaireServices.SynchronyData2DB((List<DiseaseQuestionnaire>) list);
				break;
			case Task.TASK_DISEASEQUESTIONNAIRESTATISTICS_LIST:
				list = app.diseaseQuestionnaireEntryServices.GetRemoteList(
						"http://service.example/Json/DiseaseQuestionnaireStatistics/List",
						Tools.ToParas(task.getTaskParam()), null, null);
				app.diseaseQuestionnaireEntryServices.SynchronyData2DB((List<DiseaseQuestionnaireStatistic>) list);
				break;
			case Task.TASK_DISEASEQUESTIONNAIRESTATISTICS_GET:
				// The id comes from the task's parameter map, and o is set to 1 so the activity is
				// refreshed afterwards.
				Integer questionnaireEntryId = (Integer) task.getTaskParamMap().get("id");
				app.diseaseQuestionnaireEntryServices.SynchronyData2DB(
						app.diseaseQuestionnaireEntryServices.GetRemoteOne(questionnaireEntryId));
				o = 1;
				break;
			case Task.TASK_QUESTIONNAIREPARTICIPATE_LIST:
				list = app.diseaseQuestionnaireParticipateServices.GetRemoteList(
						"http://service.example/Json/DiseaseQuestionnaireParticipates/List",
						Tools.ToParas(task.getTaskParam()), null, null);
				app.diseaseQuestionnaireParticipateServices.SynchronyData2DB((List<DiseaseQuestionnaireParticipate>) list);
				break;
			case Task.TASK_QUESTIONNAIRE_GET:
				list = app.diseaseQuestionnaireTopicService.GetRemoteList(
						"http://service.example/Json/DiseaseQuestionnaires/Get",
						Tools.ToParas(task.getTaskParam()), null, null);
				app.diseaseQuestionnaireTopicService.SynchronyData2DB((List<DiseaseQuestionnaireTopic>) list);
				// As with follow-up topics, each questionnaire topic's items are saved through
				// their own service after the topics.
				for (DiseaseQuestionnaireTopic topic : (List<DiseaseQuestionnaireTopic>) list) {
					app.diseaseQuestionnaireTopicItemsService
					.SynchronyData2DB(topic.getDiseaseQuestionnaireTopicItems());
				}
				break;
			case Task.TASK_QUESTIONNAIRE_INSERT:
				o = app.diseaseQuestionnaireTopicItemsService.reply(Tools
						.ToParas(task.getTaskParam()));
				break;
			}
			// 按条件查询医生时，把当前登录用户对应的医生Id写回用户信息
			if(task.getTaskID()==Task.TASK_DOCTOR_LIST&&!Tools.IsNullOrWhiteSpace(task.taskParam)){
				for (BaseClass tt : list) {
					Doctor t=(Doctor)tt;
					if(t.UserId.equals(app.userLogined.getUserId())){
						app.userLogined.setDoctorId(t.DoctorId);
						app.userServices.Update(app.userLogined);
						break;
					}
				}
				
			}

		} catch (JSONException e) {
			// If raw response text is available, it is parsed again as a generic result. A result
			// with Success false sets IsForceLogout and becomes o, so the activity receives a
			// JsonResult instead of the expected type, and mess.what stays 0.
			if(!Tools.IsNullOrWhiteSpace(app.LastRequestText)){
				JsonResultForCheckNew json=JSON.parseObject(app.LastRequestText, JsonResultForCheckNew.class);
				if(json!=null&&json.JsonResult!=null&&!json.JsonResult.Success){
					app.IsForceLogout=true;	
					o=json.JsonResult;
				}
				
			}else{
				e.printStackTrace();
				System.out.println("e.toString()=" + e.toString());
				mess.what = -100;
				logmsg = e.getMessage();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("e.toString()=" + e.toString());
			// -100 marks failure. o and list keep whatever was assigned before the exception.
			mess.what = -100;
			logmsg = e.getMessage();
		} finally {
			
			// Runs after every outcome, so each task produces exactly one message and is removed,
			// and the queue always advances past it.
			TaskHandle taskHandle=new TaskHandle();
			taskHandle.task=task;
			taskHandle.list=list;
			taskHandle.jsonResult=o;
			mess.obj=taskHandle;
			handler.sendMessage(mess);
			allTask.remove(task);
		}
		Log.i("TaskServiceManager", " do Task:" + task.getTaskID() + " allTask:"
				+ allTask.size() + " msg:" + logmsg);
	}
	
	/**
	 * Carries the task, its list result and its single-object result from the worker thread to the
	 * handler.
	 */
	class TaskHandle {
		Task task;
		List<? extends BaseClass> list;
		public Object jsonResult;
	}
	
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the service,
	 * the main thread. refresh, broadcasts and notifications therefore run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			TaskHandle taskHandle=(TaskHandle) msg.obj;
			try {
				super.handleMessage(msg);
				
				Task task=taskHandle.task;
				
				// The list is the default payload. For the single-result task IDs below,
				// jsonResult replaces it. Example: TASK_ACCOUNT_LOGIN delivers the
				// JsonResultForUser, or null, and a null result skips refresh.
				Object obj=taskHandle.list;
				switch (task.getTaskID()) {
				case Task.TASK_FOLLOWUP_QUESTIONNAIRE_INSERT:
				case Task.TASK_CALENDARITME_INSERTE:
				case Task.TASK_DEPARTMENT_GET:
				case Task.TASK_DOCTOR_GET:
				case Task.TASK_DISEASE_GET:
				case Task.TASK_Reply_Insert:
				case Task.TASK_CHECKNEW_VERSION:
				case Task.TASK_ACCOUNT_LOGIN:
				case Task.TASK_ACCOUNT_GETCODE:
				case Task.TASK_ACCOUNT_REGISTER:
				case Task.TASK_ACCOUNT_EDIT:
				case Task.TASK_ACCOUNT_PATIENT:
				case Task.TASK_EWMINFO_GET:
				case Task.TASK_DOCTOR_REGISTER:
				case Task.TASK_DISEASEQUESTIONNAIRESTATISTICS_GET:
				case Task.TASK_QUESTIONNAIRE_INSERT:
				case Task.TASK_Column_GET:
				case Task.TASK_ARTICLE_GET:
				case Task.TASK_ARTICLE_INSERT:
				case Task.TASK_MUTUALATTENTION_ATTENTIONOBJECT:
				case Task.TASK_MUTUALDIALOGUE_INSERT:
				case Task.TASK_ACCOUNT_QHC:
					obj=taskHandle.jsonResult;
					break;
				}
			
				// refresh runs only when the task names an activity and the payload is non-null.
				// List tasks normally pass this check even with an empty list.
				if(task.activity != null &&  obj != null){
					IActivity act = (IActivity) task.activity;
					act.refresh(obj,task);
				}else {
					Log.i(tag,"activity is null"+" task:"+task.getTaskID());
				}
				// 首页通知图标
				String activity="";
				switch (task.getTaskID()) {
				case Task.TASK_DEPARTMENT_LIST:
					activity=HomePageDepartmentActivity.class.getName();
					break;
				case Task.TASK_DOCTOR_LIST:
					activity=HomePageDoctorActivity.class.getName();
					break;
				case Task.TASK_DISEASE_LIST:
					activity=HomePageDiseasesNodeActivity.class.getName();
					break;
				case Task.TASK_ARTICLE_LIST:
					activity=ListArticleActivity.class.getName();
					break;
				case Task.TASK_DAILYSCHEDULEING_List:
					activity=ListCTActivity.class.getName();
					break;
				
				case Task.TASK_QUESTION_LIST:
				case Task.TASK_QUESTION_MyLIST:
				case Task.TASK_QUESTION_LISTTOME:
					
					activity=YHJLListActivity.class.getName();
					
					if(app.IsDoctorApp){
						activity+=","+DoctorMainApplicationActivity.class.getName();
					}else{
						activity+=","+MainApplicationActivity.class.getName();
					}
					break;
				case Task.TASK_QUESTIONNAIREPARTICIPATE_LIST:
					activity=QuestionnaireParticipateListActivity.class.getName()+","+MainApplicationActivity.class.getName();
					break;
				case Task.TASK_CHECKNEW_VERSION:
					activity=MainSettingActivity.class.getName();
					break;
				case Task.TASK_MUTUALATTENTION_MYATTENTION:
				case Task.TASK_MUTUALATTENTION_ATTENTIONMY:
				case Task.TASK_MUTUALDIALOGUE_LIST:
					if (!app.IsDoctorApp){
						activity=FocusFocusListActivity.class.getName();
					}else{
						activity =DoctorMainPatientActivity.class.getName();
					}
					break;
				case Task.TASK_MUTUALDYNAMIC_LIST:
					activity=FocusFocusListActivity.class.getName();
					break;

				default:
					break;
				}
				// Badges are sent only for tasks without parameters that returned a non-empty
				// list. The value is wrapped in commas, for example ",A,B,", so a receiver can
				// match one name exactly by searching for ",Name,".
				if(!Tools.IsNullOrWhiteSpace(activity) && Tools.IsNullOrWhiteSpace(task.taskParam)){
					if(taskHandle.list != null && taskHandle.list.size() >0 ){
						Intent intent = new Intent();
						intent.putExtra("activity", ","+activity+",");
						intent.setAction("com.belvetra.broadcast.badgeview");
						app.sendBroadcast(intent);
					}
					
				}
				
				
				// Notifications are limited to tasks created by the check-new fan-out (isService)
				// that returned at least one row.
				if(task.isService!=null &&task.isService && taskHandle.list != null && taskHandle.list.size() >0){
					Notification(task, taskHandle.list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally { 
				// Drops the handle's reference to the task once handling is done.
				if (taskHandle.task != null) {
					taskHandle.task= null;
				}
			}
		};
	};

	/**
	 * Builds the notification text and target screen for each task type. Types with no case leave
	 * msg empty, so no notification is raised for them.
	 */
	private void Notification(Task task, Object obj) {				//消息提示
		String msg = "";
		Bundle bundle=new Bundle();
		List<? extends BaseClass> list=(List<? extends BaseClass>)obj;
		Class<? extends Activity> classname=null;
		switch(task.getTaskID())
		{
			case Task.TASK_QUESTION_LIST:
			case Task.TASK_QUESTION_MyLIST:
			case Task.TASK_QUESTION_LISTTOME:
				// The count is every question returned in this response, not only those that
				// changed.
				msg = "医患交流收到" + list.size() + "条新回复";
				classname=MainApplicationActivity.class;
				if (app.IsDoctorApp){
					classname=DoctorMainApplicationActivity.class;
				}
				break;
			case Task.TASK_MUTUALDIALOGUE_LIST:
				// totalCnt counts distinct MutualAttentionId values using a comma-delimited string
				// as a set, and newCnt counts dialogues flagged IsNew. Example: attention ids 4, 4
				// and 7 leave ids as ",4,7," and totalCnt as 2.
				int newCnt=0;
				String ids=",";
				int totalCnt=0;
				for (int i = 0; i < list.size(); i++) {
					MutualDialogue s = (MutualDialogue) list.get(i);
					if(ids.indexOf(","+s.getMutualAttentionId()+",")<0){
						ids+=s.getMutualAttentionId()+",";
						totalCnt++;
					}
					if(Tools.getValue(s.getIsNew())){
						newCnt++;
					}
				}
				// The first dialogue in the list supplies the MutualAttentionId passed to the
				// opened screen.
				MutualDialogue lastdialogue=(MutualDialogue) list.get(0);
				bundle.putInt("MutualAttentionId",lastdialogue.getMutualAttentionId());

				// With a single conversation, the sender's name is read from the locally stored
				// attention record.
				if(totalCnt==1){
					MutualAttention attention=app.mutualAttentionServices.GetLocal(lastdialogue.getMutualAttentionId().intValue());
					msg=attention.getInitiativeUserName()+" 发来"+newCnt+"条新消息";
				}else{
					msg=totalCnt+"个用户发来"+newCnt+"条新消息";
				}
				if(app.IsDoctorApp){
					classname=DoctorMainPatientActivity.class;
				}else{
					classname=MainFocusTopActivity.class;
				}
				break;
			case Task.TASK_MUTUALATTENTION_ATTENTIONMY:
				int yesCnt=0;
				int newIndex=0;
				// yesCnt counts new records, and newIndex keeps the position of the last one.
				for (int i = 0; i < list.size(); i++) {
					MutualAttention s = (MutualAttention) list.get(i);
					if (s.getIsNewValue()) {
						yesCnt++;
						newIndex=i;
					}
				}
				if (yesCnt > 0) {
					if (yesCnt == 1) {
						MutualAttention record = (MutualAttention) list
								.get(newIndex);
						String userName="";
						
						// The name shown is whichever side of the attention is not the logged-in
						// user.
						if(record.getInitiativeUserId().equals(app.userLogined.getUserId())){
							userName=record.getPassiveUserName();
						}else{
							userName=record.getInitiativeUserName();
						}
						// A single new record produces a message only when it is a mutual
						// attention. Otherwise msg stays empty and nothing is shown.
						if ((record.getIsMutualAttentionValue() == true)) {
							msg = userName + " 关注您了";
						}
					} else {
						msg = "有" + yesCnt + "个用户关注您了";
					}
					
				}
				if(app.IsDoctorApp){
					classname=DoctorMainPatientActivity.class;
				}else{
					classname=MainFocusTopActivity.class;
				}
				break;
			case Task.TASK_MUTUALDYNAMIC_LIST:
				msg = "有" + list.size() + "条新的动态信息";
				classname=MainFocusTopActivity.class;
				break;
			case Task.TASK_QUESTIONNAIREPARTICIPATE_LIST:
				msg = "有" + list.size() + "条疾病基础调查表";
				classname=MainApplicationActivity.class;
				break;
			default:
				break;
		}
		
		if(!Tools.IsNullOrWhiteSpace(msg)){
			// The notification opens the patient or doctor bottom-tab activity and passes the
			// target screen's class name in className. The two flags bring an existing task
			// forward or start a new one.
			Class<? extends Activity> tt=PatientMainBottomActivity.class;
			if(app.IsDoctorApp){
				tt=DoctorMainBottomActivity.class;
			}
			Intent intent=new Intent(getApplicationContext(),tt);
			intent.putExtra("className", classname.getName());
			intent.putExtras(bundle);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification(msg,intent);
		}
		
	}
	
	/**
	 * Builds an explicit intent for the given activity, adds the bundle when one is supplied, and
	 * delegates to the intent overload.
	 */
	protected <T extends Activity> void Notification(String msg,Class<T> activity,Bundle bundle) {
		Intent intent = new Intent(app, activity);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		Notification(msg,intent);
	}


	protected <T extends Activity> void Notification(String msg,Intent intent) {

		// Every notification raised by this service is gated by IsPushPersonalData, including
		// those for system data.
		if (msg != null && !"".equals(msg)&&app.SettingConfig.IsPushPersonalData) {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) app.getSystemService(ns);
			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = app.getText(R.string.app_name);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			CharSequence contentTitle = "通知";
			if(app.SettingConfig.IsOpenSound){
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if(app.SettingConfig.IsOpenVibrate){
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			notification.flags |= Notification.FLAG_AUTO_CANCEL; 
			CharSequence contentText = msg;
			// notifyId serves as both the PendingIntent request code and the notification id.
			// Because it is incremented after use, each notification keeps its own entry and
			// intent. Example: notifyId 5 posts id 5, and the next notification uses 6.
			PendingIntent contentIntent = PendingIntent.getActivity(app, app.notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(app, contentTitle, contentText,contentIntent);
			mNotificationManager.notify(app.notifyId++, notification);
		}
		
	}
}
