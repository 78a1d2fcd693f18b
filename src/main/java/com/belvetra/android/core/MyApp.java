/*
 * Sets up the whole Android app process: it loads the preference-backed configs, prepares the
 * SQLite file and adds missing columns to it, opens the FinalDb store and creates one data-service
 * object per model, which other code reaches through this Application's public fields. onCreate
 * fixes the order: configs first, then the database file, then the services, then the first-run
 * hospital import from assets. setAdapterModel later switches the current hospital and reloads
 * that hospital's ServerConfig. The class also holds the shared HttpClient, which is released on
 * low memory or termination, and works out a device id through several fallbacks.
 */
package com.belvetra.android.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.AbstractPreferencesServices;
import com.belvetra.android.common.db.BaseClassServices;
import com.belvetra.android.common.db.dal.ArticleServices;
import com.belvetra.android.common.db.dal.ArticleTemplateServices;
import com.belvetra.android.common.db.dal.ArticleTemplateTypeServices;
import com.belvetra.android.common.db.dal.CalendarItemServices;
import com.belvetra.android.common.db.dal.ColumnServices;
import com.belvetra.android.common.db.dal.DailySchedulingServices;
import com.belvetra.android.common.db.dal.DepartmentServices;
import com.belvetra.android.common.db.dal.DiseaseQuestionnaireParticipateServices;
import com.belvetra.android.common.db.dal.DiseaseQuestionnaireServices;
import com.belvetra.android.common.db.dal.DiseaseQuestionnaireStatisticsServices;
import com.belvetra.android.common.db.dal.DiseaseQuestionnaireTopicItemServices;
import com.belvetra.android.common.db.dal.DiseaseQuestionnaireTopicServices;
import com.belvetra.android.common.db.dal.DiseaseServices;
import com.belvetra.android.common.db.dal.DoctorServices;
import com.belvetra.android.common.db.dal.FollowUpQuestionnaireServices;
import com.belvetra.android.common.db.dal.FollowUpQuestionnaireTopicItemServices;
import com.belvetra.android.common.db.dal.FollowUpQuestionnaireTopicServices;
import com.belvetra.android.common.db.dal.GroupServices;
import com.belvetra.android.common.db.dal.HospitalServices;
import com.belvetra.android.common.db.dal.MobileApplicationUseServices;
import com.belvetra.android.common.db.dal.MutualAttentionServices;
import com.belvetra.android.common.db.dal.MutualDialogueServices;
import com.belvetra.android.common.db.dal.MutualDynamicServices;
import com.belvetra.android.common.db.dal.PatientServices;
import com.belvetra.android.common.db.dal.QuestionnaireHepaticCarcinomaServices;
import com.belvetra.android.common.db.dal.QuestionsServices;
import com.belvetra.android.common.db.dal.RepliesServices;
import com.belvetra.android.common.db.dal.UserServices;
import com.belvetra.android.common.db.model.Article;
import com.belvetra.android.common.db.model.ArticleTemplate;
import com.belvetra.android.common.db.model.ArticleTemplateType;
import com.belvetra.android.common.db.model.CalendarItem;
import com.belvetra.android.common.db.model.Column;
import com.belvetra.android.common.db.model.DailyScheduling;
import com.belvetra.android.common.db.model.Department;
import com.belvetra.android.common.db.model.Disease;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireParticipate;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireStatistic;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireTopic;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireTopicItem;
import com.belvetra.android.common.db.model.Doctor;
import com.belvetra.android.common.db.model.FollowUpQuestionnaire;
import com.belvetra.android.common.db.model.FollowUpQuestionnaireTopic;
import com.belvetra.android.common.db.model.FollowUpQuestionnaireTopicItem;
import com.belvetra.android.common.db.model.Hospital;
import com.belvetra.android.common.db.model.MobileApplicationUse;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.MutualDialogue;
import com.belvetra.android.common.db.model.MutualDynamic;
import com.belvetra.android.common.db.model.Patient;
import com.belvetra.android.common.db.model.Preferences.LocalConfig;
import com.belvetra.android.common.db.model.Preferences.ServerConfig;
import com.belvetra.android.common.db.model.Preferences.SettingConfig;
import com.belvetra.android.common.db.model.Preferences.VersionSetting;
import com.belvetra.android.common.db.model.Question;
import com.belvetra.android.common.db.model.QuestionnaireHepaticCarcinoma;
import com.belvetra.android.common.db.model.Reply;
import com.belvetra.android.common.db.model.User;
import com.belvetra.android.common.myclass.ALog;
import com.belvetra.android.common.util.ActivityManager;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.FileAccess;
import com.belvetra.android.common.util.NetHelper;
import com.belvetra.android.common.util.SystemProperties;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.ui.adapter.AdapterModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Public fields here form shared state that screens read and write directly, so most of them are
 * null or default until onCreate has run far enough to set them.
 */
public class MyApp extends Application {
	@SuppressWarnings("unused")
	private final static boolean DebugFlag = false;
	private final static String tag = "MyApp";

	private ActivityManager activityManager = null; // Activity 管理：用于Activity

	public AQuery aq;

	/**
	 * Static, so it is shared by the whole process; onCreate sets it once from
	 * NetHelper.getNetworkState.
	 */
	public static int mNetWorkState = 0;
	/**
	 * Points back to this instance once onCreate has run; setAdapterModel uses it in its null
	 * branch, so that branch needs onCreate to have run first.
	 */
	MyApp app;
	public ArticleServices articleServices;
	public ArticleTemplateTypeServices articleTemplateTypeServices;
	public ArticleTemplateServices articleTemplateServices;
	public ColumnServices columnServices;
	public DailySchedulingServices dailySchedulingServices;
	public DepartmentServices departmentServices;
	public DoctorServices doctorServices;
	public DiseaseServices diseaseServices;
	public UserServices userServices;
	public PatientServices patientServices;
	public QuestionnaireHepaticCarcinomaServices questionnaireHepaticCarcinomaServices;
	
	
	public MutualDialogueServices mutualDialogueServices;
	public MutualAttentionServices mutualAttentionServices;
	public MutualDynamicServices mutualDynamicServices;

	public QuestionsServices questionServices;
	public RepliesServices repliesServices;

	public HospitalServices hospitalServices;
	public MobileApplicationUseServices mobileApplicationUseServices;
	public CalendarItemServices calendarItemServices;

	public FollowUpQuestionnaireServices followUpQuestionnaireService;
	public FollowUpQuestionnaireTopicServices followUpQuestionnaireTopicServices;
	public FollowUpQuestionnaireTopicItemServices followUpQuestionnaireTopicItemServices;

	public DiseaseQuestionnaireParticipateServices diseaseQuestionnaireParticipateServices;
	public DiseaseQuestionnaireTopicServices diseaseQuestionnaireTopicService;
	public DiseaseQuestionnaireTopicItemServices diseaseQuestionnaireTopicItemsService;

	
	
	public DiseaseQuestionnaireServices diseaseQuestionnaireServices;
	public DiseaseQuestionnaireStatisticsServices diseaseQuestionnaireEntryServices;

	
	
	public GroupServices groupServices;
	

	public BaseClassServices baseClassServices;

	public AdapterModel getAdapterModel() {
		return adapterModel;
	}

	/**
	 * Stores the selected model and, from its wrapped object, picks the current hospital. A
	 * Hospital is used as is; for a Department, Doctor or Disease the hospital is loaded through
	 * hospitalServices by the model's hospital id. For any other object type, hospitalId keeps its
	 * previous value. When the model is null, hospital is cleared and LocalConfig is saved through
	 * setWhich(-1).
	 */
	public void setAdapterModel(AdapterModel adapterModel) {
		this.adapterModel = adapterModel;
		if (this.adapterModel != null) {
			if (adapterModel.getObject() != null) {
				Class<?> tClass = adapterModel.getObject().getClass();
				if (tClass.equals(Hospital.class)) {
					hospitalId = adapterModel.getHospitalId();
					hospital = (Hospital) adapterModel.getObject();
				} else if (tClass.equals(Department.class)
						|| tClass.equals(Doctor.class)
						|| tClass.equals(Disease.class)) {
					// These types carry only a hospital id, so the Hospital row is read from the
					// local store, which hospitalServices must already have built.
					hospitalId = adapterModel.getHospitalId();
					hospital = hospitalServices.GetLocal(adapterModel
							.getHospitalId());
				}
				
				// Each hospital gets its own ServerConfig preference file, named after the config
				// class plus "-" and the id. With hospitalId 12 the name ends in "-12", and
				// ServerConfig is replaced with the settings read from that file.
				Class<ServerConfig> configClass=ServerConfig.class;
				String fileName=Tools.getName(ServerConfig.class)+"-"+hospitalId;
				ServerConfigServices = new AbstractPreferencesServices<ServerConfig>(
						this,configClass , fileName );
				ServerConfig = ServerConfigServices
						.getSetting();
			}
		} else {
			hospital = null;
			app.LocalConfigServices.setSetting(app.LocalConfig.setWhich(-1));
		}
	}

	public List<AdapterModel> adapterModelList = new ArrayList<AdapterModel>();

	public List<AdapterModel> getAdapterModelList() {
		return adapterModelList;
	}

	public void setAdapterModelList(List<AdapterModel> adapterModelList) {
		this.adapterModelList = adapterModelList;
	}

	/**
	 * Starts as an empty model rather than null, so getAdapterModel returns a non-null value until
	 * setAdapterModel(null) is called.
	 */
	AdapterModel adapterModel = new AdapterModel();
	/**
	 * Zero until a hospital is chosen through setAdapterModel; it is also part of the per-hospital
	 * ServerConfig file name.
	 */
	public int hospitalId = 0;
	public Hospital hospital = null;

	/**
	 * Built in onCreate as "/data/data/" plus the package name; Data_Dir adds "/databases/" to it,
	 * and cloneDatabase and AutoFixDB read the database file from there.
	 */
	public String Package_Dir = "";
	private String Data_Dir = "";
	public ALog Log;

	public int state = 0;
	public int notifyId = 1000;
	public boolean IsDoctorApp = false;
	public boolean IsBaiEApp = false;
	public LocalConfig LocalConfig;
	/**
	 * Holds a fresh default until onCreate replaces it with the stored settings, and later until
	 * setAdapterModel loads a hospital-specific file.
	 */
	public ServerConfig ServerConfig = new ServerConfig();
	public SettingConfig SettingConfig;
	public VersionSetting VersionSetting;
	public int versionCode = 0;
	public String UA = "";
	public AbstractPreferencesServices<ServerConfig> ServerConfigServices;
	public AbstractPreferencesServices<LocalConfig> LocalConfigServices;
	public AbstractPreferencesServices<SettingConfig> SettingConfigServices;
	public AbstractPreferencesServices<VersionSetting> VersionServices;
	public boolean IsForceLogout;
	public boolean isShow = false;
	public EnumClass.EnumDbZipInstallState DbZipInstallState = EnumClass.EnumDbZipInstallState.未开始;
	/**
	 * Filled once in onCreate from getDeviceId_2, so it may hold an IMEI, an IMSI, a serial number
	 * or the ANDROID_ID, whichever was found first.
	 */
	public String DeviceId;

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(ActivityManager activityManager) {
		this.activityManager = activityManager;
	}

	public String LastRequestText;

	/**
	 * Order matters throughout: AutoFixDB needs LocalConfig, versionCode and Package_Dir;
	 * hospitalParser needs the hospital, department and doctor services; getLocalInstallList needs
	 * baseClassServices. All of it runs in one try block, so an exception stops every later step
	 * and leaves the fields that follow at their defaults.
	 */
	@Override
	public void onCreate() {
		try {
			super.onCreate();
			app = this;
			Log = new ALog(this);
			// Both paths are set before cloneDatabase and AutoFixDB, which build the database file
			// path from them.
			Package_Dir = "/data/data/" + this.getPackageName();
			Data_Dir = Package_Dir + "/databases/";
			// This first ServerConfig read uses the default file name, not a per-hospital one.
			ServerConfigServices = new AbstractPreferencesServices<ServerConfig>(
					this, ServerConfig.class);
			ServerConfig = ServerConfigServices.getSetting();
			// SettingPushActivity keeps these switches in the LocalConfig file, next to LocalConfig's fields
			SettingConfigServices = new AbstractPreferencesServices<SettingConfig>(
					this, SettingConfig.class, Tools.getName(LocalConfig.class));
			SettingConfig = SettingConfigServices.getSetting();
			VersionServices = new AbstractPreferencesServices<VersionSetting>(
					this, VersionSetting.class);
			VersionSetting = VersionServices.getSetting();
			LocalConfigServices = new AbstractPreferencesServices<LocalConfig>(
					this, LocalConfig.class);
			LocalConfig = LocalConfigServices.getSetting();
			Log = new ALog(this);
			// Both flags are chosen only by substrings of the package name, so the same code acts
			// as different app variants depending on the package it ships under.
			IsDoctorApp = this.getPackageName().contains("doctor");
			IsBaiEApp = this.getPackageName().contains("baier");
			mNetWorkState = NetHelper.getNetworkState(this);

			// If the package lookup fails, versionCode stays 0, and AutoFixDB then never runs,
			// since its check needs the stored fix version to be below versionCode.
			try {
				versionCode = this.getPackageManager().getPackageInfo(
						this.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
			}
			// On first run the default ServerConfig is written to storage and the current version
			// code is recorded in VersionSetting. Otherwise both are read again from their
			// preference files.
			if (LocalConfig.getIsFirstValue()) {
				ServerConfigServices.setSetting(ServerConfig);
				VersionSetting.VersionCode = versionCode;
			} else {
				ServerConfig = ServerConfigServices.getSetting();
				VersionSetting = VersionServices.getSetting();
			}

			// The file work has to finish before FinalDb.create opens the same "MvcPentasoftx.db",
			// so the copy and the column repair act on a file that is not yet open here.
			cloneDatabase();
			AutoFixDB();
			// The client is built eagerly, and getHttpClient hands it out until shutdownHttpClient
			// releases it.
			httpClient = createHttpClient();
			activityManager = ActivityManager.getScreenManager();
			
			// The debug flag from LocalConfig is passed to FinalDb.create, and further down the
			// same flag decides whether the log directory is made.
			finalDb = FinalDb.create(this, "MvcPentasoftx.db", app.LocalConfig.getIsDebug());	
			//导入预设数据表
			if(LocalConfig.getIsFirstValue()){
				// Only on first run, each model class is checked so that its table exists before
				// the seed import and the services touch the store.
				finalDb.checkTableExist(Article.class);//资讯表
				finalDb.checkTableExist(ArticleTemplate.class);//模板表
				finalDb.checkTableExist(ArticleTemplateType.class);//模板类型表
				finalDb.checkTableExist(Hospital.class);//医院表
				finalDb.checkTableExist(Column.class);//资讯栏目
				finalDb.checkTableExist(DailyScheduling.class);//医院门诊安排
				finalDb.checkTableExist(Department.class);//医院科室
				finalDb.checkTableExist(Disease.class);//病种
				finalDb.checkTableExist(Doctor.class);//医生
				finalDb.checkTableExist(MutualDialogue.class);//互助问答
				finalDb.checkTableExist(MutualAttention.class);//互助关注
				finalDb.checkTableExist(MutualDynamic.class);//互助动态
				finalDb.checkTableExist(FollowUpQuestionnaire.class);//随访问卷
				finalDb.checkTableExist(FollowUpQuestionnaireTopic.class);//随访题目
				finalDb.checkTableExist(FollowUpQuestionnaireTopicItem.class);//随访问卷题目选项
				
				finalDb.checkTableExist(DiseaseQuestionnaireStatistic.class);//病程问卷数据
				finalDb.checkTableExist(DiseaseQuestionnaireParticipate.class);//病程问卷参与
				finalDb.checkTableExist(DiseaseQuestionnaireTopic.class);//病程问卷题目
				finalDb.checkTableExist(DiseaseQuestionnaireTopicItem.class);//病程问卷题目选项
				finalDb.checkTableExist(MobileApplicationUse.class);//应用使用记录
				finalDb.checkTableExist(Question.class);//问答
				finalDb.checkTableExist(CalendarItem.class);//健康日历
				finalDb.checkTableExist(Reply.class);//回复
				finalDb.checkTableExist(User.class);//用户
				finalDb.checkTableExist(Patient.class);//患者

				finalDb.checkTableExist(QuestionnaireHepaticCarcinoma.class);//肝癌问卷
			}
			
			// Every service below gets this Application, so it can reach the shared fields such as
			// finalDb and LocalConfig.
			aq = new AQuery(this);
			articleServices = new ArticleServices(app);
			articleTemplateTypeServices = new ArticleTemplateTypeServices(app);
			articleTemplateServices = new ArticleTemplateServices(app);
			columnServices = new ColumnServices(app);
			departmentServices = new DepartmentServices(app);
			doctorServices = new DoctorServices(app);
			diseaseServices = new DiseaseServices(app);
			dailySchedulingServices = new DailySchedulingServices(app);
			userServices = new UserServices(app);
			patientServices = new PatientServices(app);
			questionnaireHepaticCarcinomaServices=new QuestionnaireHepaticCarcinomaServices(app);
			hospitalServices = new HospitalServices(app);
			mobileApplicationUseServices = new MobileApplicationUseServices(
					app);
			questionServices = new QuestionsServices(app);
			calendarItemServices = new CalendarItemServices(app);
			followUpQuestionnaireService = new FollowUpQuestionnaireServices(
					app);
			followUpQuestionnaireTopicServices = new FollowUpQuestionnaireTopicServices(
					app);
			followUpQuestionnaireTopicItemServices = new FollowUpQuestionnaireTopicItemServices(
					app);
			diseaseQuestionnaireEntryServices =new  DiseaseQuestionnaireStatisticsServices(app);
			diseaseQuestionnaireServices = new DiseaseQuestionnaireServices(
					app);
			diseaseQuestionnaireParticipateServices = new DiseaseQuestionnaireParticipateServices(
					app);
			diseaseQuestionnaireTopicService=new DiseaseQuestionnaireTopicServices(app);
			diseaseQuestionnaireTopicItemsService=new DiseaseQuestionnaireTopicItemServices(app);
			repliesServices = new RepliesServices(app);
			
			mutualAttentionServices=new MutualAttentionServices(app);
			mutualDialogueServices=new MutualDialogueServices(app);
			mutualDynamicServices=new MutualDynamicServices(app);
			
			baseClassServices = new BaseClassServices(app);
			// The device id is worked out after the services exist but before the hospital import.
			DeviceId = getDeviceId_2();
			
			if(LocalConfig.getIsFirstValue()){
				// The asset import runs only on first run, after the three services it writes
				// through have been built.
				hospitalParser();//解析hospital
			}
			// Replaces the empty list with whatever baseClassServices reports as installed
			// locally, which on first run includes the hospitals just imported.
			adapterModelList = app.baseClassServices
					.getLocalInstallList(); 
			userServices=new UserServices(this);
			//登陆用户信息
			if(LocalConfig.getIsLoginValue())
				userLogined=userServices.GetLocal(LocalConfig.getUserId());
			// A WebView is created only to read the platform's default user agent string into UA;
			// it is laid out at zero size and never shown.
			WebView webview = new WebView(this);
		    webview.layout(0, 0, 0, 0);
		    WebSettings settings=webview.getSettings();
		    UA=settings.getUserAgentString();
		    if(app.LocalConfig.getIsDebug())
		    	FileAccess.MakeDir(Config.LOCATION_Log); 
			
		} catch (Exception e) {
			// Errors are printed and logged, and then the process keeps running with the fields
			// set so far.
			e.printStackTrace();
			Log.w(tag, e);
		}
	}

	/**
	 * Only on high-density screens (240 dpi), the display metrics are replaced so that the app
	 * lays out as if the screen were 160 dpi. Pixel width and height stay the same, so on a
	 * 480x800 screen 100 dp takes 100 px instead of 150 px. Other densities are left untouched.
	 */
	public static void changeMetrics(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics originalMetrics = resources.getDisplayMetrics();

		// 高密度屏幕强制按中密度显示
		if (originalMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {

			DisplayMetrics metrics = new DisplayMetrics();

			// 160 / 160f gives a density and scaledDensity of exactly 1.0, the scale of a
			// medium-density screen.
			metrics.scaledDensity = DisplayMetrics.DENSITY_MEDIUM / 160f;
			metrics.density = DisplayMetrics.DENSITY_MEDIUM / 160f;
			metrics.densityDpi = DisplayMetrics.DENSITY_MEDIUM;

			metrics.xdpi = DisplayMetrics.DENSITY_MEDIUM;
			metrics.ydpi = DisplayMetrics.DENSITY_MEDIUM;

			// The real pixel size is copied over, because the new DisplayMetrics starts empty and
			// setTo copies every field.
			metrics.heightPixels = originalMetrics.heightPixels;
			metrics.widthPixels = originalMetrics.widthPixels;
			resources.getDisplayMetrics().setTo(metrics);
		}
	}

	/**
	 * Reads assets/hospital.xml with a pull parser and writes each hospital, department and doctor
	 * element to the local store as soon as its start tag is read. Values are taken by attribute
	 * position, not by name, so the attribute order in the XML must match the indexes used below.
	 * A parse or number error ends the import through the outer catch, and records already written
	 * stay in the store.
	 */
	private void hospitalParser() {
		try {
			String xmlName = "hospital";
			String xmlfile = xmlName + ".xml";
			// The import is skipped when the asset list does not report a hospital.xml.
			if (Arrays.binarySearch(this.getBaseContext().getAssets().list(""),
					xmlfile) >= 0) {
				InputStream istr = this.getAssets().open(xmlfile);
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(istr, "UTF-8");
				int eventType = parser.getEventType();
				List<Hospital> hospitalList = new ArrayList<Hospital>();
				List<Department> departmentList = new ArrayList<Department>();
				List<Doctor> doctorList = new ArrayList<Doctor>();
				// Each loop turn handles one parser event and moves on through parser.next(),
				// until the end of the document.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					// A fresh Department and Doctor are made on every event, so values never carry
					// over from one element to the next.
					Department department = new Department();
					Doctor doctor = new Doctor();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						hospitalList = new ArrayList<Hospital>();
						departmentList = new ArrayList<Department>();
						doctorList = new ArrayList<Doctor>();
						break;
					case XmlPullParser.START_TAG:
						// Hospital attributes 0 to 4 are id, name, summary, image URL and a
						// boolean flag; a flag that does not parse as "true" marks the hospital as
						// from local.
						if (parser.getName().equals("hospital")) {
							hospital = new Hospital();
							hospital.setHospitalId(Integer.parseInt(parser
									.getAttributeValue(0)));
							hospital.setName(parser.getAttributeValue(1));
							hospital.setSummary(parser.getAttributeValue(2));
							hospital.setImageUrl(parser.getAttributeValue(3));
							// Boolean.parseBoolean gives false for anything but a case-insensitive
							// "true", including a missing value, so those cases also set
							// IsFromLocal.
							if (!Boolean.parseBoolean(parser
									.getAttributeValue(4)))
								hospital.setIsFromLocal(true);
							// The hospital being parsed goes into the shared hospital field, so
							// this import overwrites whatever hospital was current before.
							this.hospitalServices.SynchronyData2DB(this.hospital);
						} else if (parser.getName().equals("department")) {
							// Department attributes run from 0 to 10 with index 6 left out. The
							// department id is also stored as its mutual system object id.
							department.setDepartmentId(Integer.parseInt(parser
									.getAttributeValue(0)));
							department.setName(parser.getAttributeValue(1));
							department.setSummary(parser.getAttributeValue(2));
							department.setLink(parser.getAttributeValue(3));
							department.setImageUrl(parser.getAttributeValue(4));
							department
									.setFirstLetter(parser.getAttributeValue(5));
							// Attributes 7 and 8 are booleans. As with hospitals, index 8 not
							// being "true" marks the department as from local.
							department.setIsOpenMutual(Boolean.parseBoolean(parser.getAttributeValue(7)));
							if (!Boolean.parseBoolean(parser.getAttributeValue(8)))
								department.setIsFromLocal(true);
							department.setHospitalId(Integer.parseInt(parser.getAttributeValue(9)));
							department.setDoctorIds(parser.getAttributeValue(10));
							department.setMutualSystemObjectId(department.getDepartmentId());
							departmentServices.SynchronyData2DB(department);
						} else if (parser.getName().equals("doctor")) {
							// Doctor attributes run from 0 to 14 with index 12 left out. Ids,
							// department id, professional title id, user id and hospital id go
							// through Integer.parseInt, so an empty or non-numeric value ends the
							// import here.
							doctor.setDoctorId(Integer.parseInt(parser
									.getAttributeValue(0)));
							doctor.setName(parser.getAttributeValue(1));
							doctor.setDepartmentId(Integer.parseInt(parser
									.getAttributeValue(2)));
							doctor.setDepartmentName(parser.getAttributeValue(3));
							doctor.setProfessionalTitleId(Integer.parseInt(parser
									.getAttributeValue(4)));
							doctor.setSpecialty(parser.getAttributeValue(5));
							doctor.setSummary(parser.getAttributeValue(6));
							doctor.setDescription(parser.getAttributeValue(7));
							doctor.setLink(parser.getAttributeValue(8));
							doctor.setImageUrl(parser.getAttributeValue(9));
							doctor.setUserId(Integer.parseInt(parser.getAttributeValue(10)));
							doctor.setFirstLetter(parser.getAttributeValue(11));
							// Every doctor read from the asset is marked as from local, with no
							// flag attribute involved.
							doctor.setIsOpenMutual(Boolean.parseBoolean(parser.getAttributeValue(13)));
							doctor.setHospitalId(Integer.parseInt(parser.getAttributeValue(14)));
							doctor.setIsFromLocal(true);
							
							doctorServices.SynchronyData2DB(doctor);
						}
						break;
					case XmlPullParser.END_TAG:
						// Closing a hospital element clears the shared hospital field, so after a
						// full import hospital is null again.
						if (parser.getName().equals("hospital")) {
							hospital = null;
						}
					default:
						break;
					}
					// The next event type drives the loop check; END_TAG falls through to default,
					// which does nothing.
					eventType = parser.next();
				}
			}
		}

		catch (Exception e) {
			// Failures go to standard output and the stack trace, not to ALog.
			System.out.println("e.toString()=" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Loaded in onCreate only when LocalConfig reports a login, using the stored user id.
	 * Otherwise it stays null.
	 */
	public User userLogined;
	/**
	 * Freeing memory here means shutting down the pooled HTTP connections. getHttpClient still
	 * returns a usable client afterwards.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		shutdownHttpClient();
		Log.w(tag, "onLowMemory");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		shutdownHttpClient();
		Log.w(tag, "onTerminate");
	}

	/**
	 * Checks both the client and its connection manager for null before shutting it down. The
	 * field is then cleared, so a second call does nothing.
	 */
	private void shutdownHttpClient() {
		if (httpClient != null && httpClient.getConnectionManager() != null) {
			httpClient.getConnectionManager().shutdown();
			// 已关闭的连接不再交出，下次请求重新创建
			httpClient = null;
		}
	}

	private HttpClient httpClient;

	/**
	 * Builds an HTTP/1.1 client with UTF-8 content and expect-continue on. Its connection manager
	 * is thread-safe, so one client can serve requests from several threads at once.
	 */
	private HttpClient createHttpClient() {
		Log.d(tag, "createHttpClient()...");

		HttpParams params = new BasicHttpParams();

		// 设置一些基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(params, true);

		// 设置我们的HttpClient支持HTTP和HTTPS两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		// Plain sockets are registered for "http" on port 80 and the default SSL socket factory
		// for "https" on port 443; other schemes have no registration.
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		HttpClient httpClient = new DefaultHttpClient(conMgr, params);
		return httpClient;
	}

	/**
	 * Returns the shared client, or builds a new one when the field is null, for example after
	 * onLowMemory.
	 */
	public HttpClient getHttpClient() {
		return httpClient != null ? httpClient : createHttpClient();
	}

	/**
	 * Handles the database file in one of two ways. If "MvcPentasoftx.db" exists in the app's
	 * databases directory, it is copied byte for byte into a databases folder under getFilesDir().
	 * If not, and the assets list that name, the asset is copied into the databases directory to
	 * seed it. Missing folders are created first. The method always returns null.
	 */
	public SQLiteDatabase cloneDatabase() {
		try {

			String data_FileName = "MvcPentasoftx.db";
			// 副本留在应用私有目录，其他应用读不到
			String Data_SD_PATH = getFilesDir().getPath() + "/databases/";
			String db_SD = Data_SD_PATH + "/" + data_FileName;
			if (!(new File(Data_SD_PATH).exists())) {
				FileAccess.MakeDir(Data_SD_PATH);
			}
			// Data_Dir is set in onCreate, so this path is only right when that has already run.
			String db = Data_Dir + data_FileName;
			if (!(new File(Data_Dir).exists())) {
				FileAccess.MakeDir(Data_Dir);
			}

			// The file is copied in 8192-byte chunks until read returns no more bytes; each run
			// replaces the earlier copy.
			if ((new File(db).exists())) {
				InputStream is = new FileInputStream(db);
				FileOutputStream fos = new FileOutputStream(db_SD);
				byte[] buffer = new byte[8192];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				Log.i("cloneDatabase", "DB2Files success");
			} else {
				// An IOException while copying the asset is silenced, so a partial seed file can
				// be left behind with no log entry.
				if (Arrays.binarySearch(this.getBaseContext().getAssets()
						.list(""), data_FileName) >= 0) {
					try {
						InputStream is = this.getBaseContext().getAssets()
								.open(data_FileName);
						FileOutputStream fos = new FileOutputStream(db);
						byte[] buffer = new byte[8192];
						int count = 0;
						while ((count = is.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
						fos.close();
						is.close();
						Log.i("cloneDatabase",
								"DB2Data success");
					} catch (IOException e) {
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("cloneDatabase", "failed" + "	" + e.getMessage());
		}
		// Errors are logged with their message, and callers cannot tell success from failure by
		// the return value.
		return null;
	}

	/**
	 * Tries sources in a fixed order and stops at the first one that gives a non-blank value: the
	 * telephony device id, the subscriber id, the project's SystemProperties "ro.serialno", the
	 * same property read through reflection, a second reflective call, and last the ANDROID_ID.
	 * Each value tried is also added to idView, which is logged in one entry at the end.
	 */
	public String getDeviceId_2() {
		StringBuilder idView = new StringBuilder();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取IMEI号;IMEI（International Mobile Equipment Identity)，是国际移动设备身份码的缩写，国际移动装备辨识码，是由15位数字组成的”电子串号”，它与每台手机一一对应，而且该码是全世界唯一的。
		String imsistring = null;

		// TelephonyManager calls need the phone-state permission; without it they can throw, and
		// since this call is outside any try, the exception would reach onCreate's catch.
		imsistring = telephonyManager.getDeviceId();
		idView.append("IMEI No : " + imsistring + "\n");

		// Tools.IsNullOrWhiteSpace decides each fallback, so an empty or blank IMEI counts as
		// missing.
		if (Tools.IsNullOrWhiteSpace(imsistring)) {
			imsistring = telephonyManager.getSubscriberId();
			idView.append("IMSI No : " + imsistring + "\n");
			
		}
		// A serial of "unknown" in any case is treated as missing, so the chain goes on.
		if (Tools.IsNullOrWhiteSpace(imsistring)){
			String hwID = SystemProperties
					.get("ro.serialno", "unknown");
			idView.append("hwID : " + hwID + "\n");
			if (hwID != null && !hwID.toLowerCase().equals("unknown")) {
				imsistring = hwID;
			}
		}

		// Calls the static get(String, String) on android.os.SystemProperties by reflection,
		// passing the class as the ignored target. Any reflection error is swallowed.
		if (Tools.IsNullOrWhiteSpace(imsistring)){
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c
						.getMethod("get", new Class[]{String.class, String.class});
				String serialno = (String) get.invoke(c,
						new Object[]{"ro.serialno", "unknown"});
				idView.append("serial : " + serialno + "\n");
				if (serialno != null && !serialno.toLowerCase().equals("unknown")) {
					imsistring = serialno;
				}
			} catch (Exception e) {
			}
		}
		// Calls whichever public method getMethods() lists at index 2, with two string arguments.
		// Whether that is a getter depends on the order reflection returns, and any exception just
		// moves the chain on.
		if (Tools.IsNullOrWhiteSpace(imsistring)){
			try {
				Class<?> myclass = Class.forName("android.os.SystemProperties");
				Method[] methods = myclass.getMethods();
				Object[] params = new Object[] {
						new String("ro.serialno"),
						new String("Unknown")
				};
				String serial2 = (String) methods[2].invoke(
						myclass, params);
				idView.append("serial2 : " + serial2 + "\n");
				if (serial2 != null
						&& !serial2.toLowerCase().equals("unknown")) {
					imsistring = serial2;
				}
			} catch (Exception e) {

			}
		}
		// ANDROID_ID is taken without a blank check, so the result can still be null or empty if
		// every source failed.
		if (Tools.IsNullOrWhiteSpace(imsistring)){
			String androidId = Settings.Secure.getString(
					getContentResolver(),
					Settings.Secure.ANDROID_ID);
			idView.append("AndroidID : " + androidId + "\n");
			imsistring = androidId;
		}

		// Logs every value tried, not just the one chosen.
		Log.i(
				"getDeviceId",
				idView.toString());
		return imsistring;
	}

	/**
	 * 自动修复数据库
	 */
	public void AutoFixDB() {
		// Adds missing columns to existing tables once per new version code. It runs only when the
		// version code stored in LocalConfig is below the app's versionCode, and afterwards saves
		// that versionCode, so the same build does not repeat the work.
		try {
			boolean isAllFix = false;

			String packageName = "com.belvetra.android.common.db.model";
			String classPag = packageName + ".";
			String dbfile = null;

			dbfile = Package_Dir + "/databases/" + "MvcPentasoftx.db";

			// With versionCode 0, from a failed package lookup, this check never passes.
			if (LocalConfig.getFixDBVersionCode() < versionCode) {

				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,
						null);
				// sqlite_master lists every table and index name in the file, and each row is
				// tried as a model table.
				Cursor cursor = db.rawQuery("Select Name From [sqlite_master]",
						null);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						String tableName = cursor.getString(0);
						// Names with an underscore are skipped, such as SQLite's and Android's own
						// bookkeeping tables, and any table whose name has one.
						if (tableName.indexOf("_") > -1)
							continue;
						String sql = "select ";
						try {
							// A table maps to the model class of the same simple name in the model
							// package. Tables with no such class are skipped through the
							// ClassNotFoundException catch.
							Class<?> tableClass = Class.forName(classPag
									+ tableName);
							if (tableClass != null) {

								Field[] Fields = tableClass
										.getDeclaredFields();
								for (int j = 0, m = Fields.length; j < m; j++) {
									// Only simple fields are selected: fields typed as another
									// model class or as List are left out, because they have no
									// column of their own.
									if (!Fields[j].getType().getName()
											.startsWith(classPag)
											&& !Fields[j].getType().equals(
													List.class)) {
										sql += Fields[j].getName() + ",";
									}
								}
								// The trailing "1" takes the place of the last comma. A Doctor
								// class with fields name and link gives "select name,link,1 From
								// Doctor Limit 1".
								sql += "1 From " + tableName + " Limit 1";
								// Each addColumn call can add at most one missing column, since
								// SQLite reports only the first unknown name. So the query is
								// retried up to the field count plus one times. With two columns
								// missing, the first try adds one, the second adds the other, and
								// the third succeeds.
								isAllFix = addColumn(db, tableName, sql);
								int i = 0;
								while (!isAllFix && i <= Fields.length) {
									isAllFix = addColumn(db, tableName, sql);
									i++;
								}
							}

						} catch (ClassNotFoundException e) {
						}
					}
				} else {
					if (LocalConfig.getFixDBVersionCode() > versionCode) {
						LocalConfig.setFixDBVersionCode(versionCode);
					}
				}
				cursor.close();
				db.close();

				// The new fix version is saved even when some tables could not be repaired, so
				// they are not tried again until the next version code.
				LocalConfig.setFixDBVersionCode(versionCode);

				LocalConfigServices.setSetting(LocalConfig);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Debug SQL", "自动修复数据库.出现错误:" + e.getMessage());
		}
	}

	/**
	 * Runs the probe query and returns true if it raises no SQLiteException. When the error says
	 * "no such column", the name is taken from the message and added through ALTER TABLE. Other
	 * SQLite errors return false without changing anything.
	 */
	private boolean addColumn(SQLiteDatabase db, String tableName, String sql) {
		boolean isOk = false;
		try {
			Log.i("Debug SQL", "自动修复数据库.表字段检查正常:" + tableName + " sql:"
					+ sql);
			// The query is only used to make SQLite check the column names; its cursor is not
			// read.
			db.rawQuery(sql, null);
			isOk = true;
		} catch (SQLiteException e2) {
			if (e2.getMessage().indexOf("no such column") > -1) {
				// The column name is the first word after the first colon of the message. For "no
				// such column: link (code 1)" that gives "link".
				String column = e2.getMessage().split(":")[1].trim()
						.split(" ")[0];
				Log.w("Debug SQL", "自动修复数据库.缺少字段:" + column);
				// The column is added with no declared type, and any spaces are removed from the
				// name before it is quoted.
				String s = "ALTER TABLE \"" + tableName + "\" ADD COLUMN \""
						+ column.replace(" ", "") + "\"";

				Log.i("Debug SQL", "自动修复数据库.缺少字段:" + column + " Sql:" + s);

				try {
					db.execSQL(s);
				} catch (Exception e) {
					Log.e("Debug SQL", "自动修复数据库." + column + " Sql:" + s + " "
							+ e);
				}
			}
		}
		// False is also returned after a successful ALTER, so the caller runs the probe again to
		// confirm it or to find the next missing column.
		return isOk;
	}

	/**
	 * Opened in onCreate on "MvcPentasoftx.db", the same file that cloneDatabase and AutoFixDB
	 * work on before it is opened.
	 */
	public FinalDb finalDb;
}
