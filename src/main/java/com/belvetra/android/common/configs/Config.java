/*
 * Holds only compile-time settings and no behaviour: storage directories under a per-package
 * folder on external storage, server endpoint strings, integer codes and Chinese option lists for
 * profile and disease pickers. The directory paths all derive from LOCATION_Dir, which is computed
 * once when the class is first initialised. Endpoints come in two shapes: bare paths that begin
 * with a slash and carry no host, and full URLs built on Main_Website, Main_Website_HZ or a host
 * of their own. The arrays pair with integer codes declared beside them, and the index a picker
 * returns selects the entry.
 */
package com.belvetra.android.common.configs;

import android.os.Environment;

public class Config {

	/**
	 * Becomes the last folder name under Android/data, so every LOCATION_ directory below moves if
	 * this value changes.
	 */
	public static final String APP_PACKAGE_NAME = "com.belvetra.android.hospital.doctor.sdykdxfsbjttyy";
	
	
	public static final String BADGEBROADCAST = "com.belvetra.broadcast.badgeview";
	/**
	 * Built from Environment's storage path when Config is initialised and not recomputed later.
	 * It is not a compile-time constant, and static fields initialise in textual order, so fields
	 * that read it must stay below it. For a storage root R it yields R/Android/data/ followed by
	 * APP_PACKAGE_NAME.
	 */
	public static final String LOCATION_Dir = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Android/data/"
			+ APP_PACKAGE_NAME;
	/**
	 * Each directory constant ends with a slash, so a file name can be appended with no separator;
	 * with root R this one is R/Android/data/<package>/cache/.
	 */
	public static final String LOCATION_TEMP_IMAGES = LOCATION_Dir + "/cache/";
	public static final String LOCATION_APP_Update = LOCATION_Dir + "/update/";
	public static final String LOCATION_Chat_Voice = LOCATION_Dir + "/voice/";
	public static final String LOCATION_Log = LOCATION_Dir + "/log/";
	public static final String LOCATION_Download = LOCATION_Dir + "/download/";
	public static final String QUSTION_PATH = LOCATION_Dir + "/qustion/";
	public static final String INIT_DATA_PATH = LOCATION_Dir + "/initData/";
	/**
	 * A charset name; Java's charset lookup ignores case, so this matches UTF-8.
	 */
	public static final String ENCODE_TYPE = "utf-8";
	/**
	 * A string literal and therefore a compile-time constant, as is every concatenation built only
	 * from it. The compiler folds such URLs and copies them into the classes that read them, so
	 * changing a host means recompiling those classes too.
	 */
	public static final String Main_Website = "http://www.hospital-site.example";
	public static final String Main_Website_HZ = "http://hz.service-platform.example";

	/***************************************
	 * 数据库文件名
	 ****************************************/
	public static final String DB_FILE_NAME = "MvcPentasoftx.db";
	public static final String LOCATION_APP_Name = "belvetra";

	/**
	 * Values in this group that begin with a slash hold no scheme or host, unlike the ones
	 * prefixed with Main_Website or Main_Website_HZ further down.
	 */
	public static final String Url_UpdateCheckUrl = "/Android/";
	public static final String TASK_HOSPITAL_List = "/json/Hospitals/List";
	public static final String TASK_HOSPITAL_GET = "/json/Hospitals/Get";
	public static final String Url_Department_Get = "/json/Departments/Get";
	public static final String Url_Doctor_List = "/json/Doctors/list";
	public static final String Url_Doctor_Get = "/json/Doctors/Get";
	public static final String Url_Column_List = "/json/columns/list";
	public static final String Url_Column_Get = "/json/columns/get";
	public static final String Url_DailyScheduling_List = "/json/DailySchedulings/list";
	public static final String TASK_DBZIP_Get = "/json/DBZIP/get";
	/**
	 * Already absolute, so it must not be joined to another host the way the bare slash paths are.
	 */
	public static final String Url_Questionnaire_List  = Config.Main_Website_HZ+ "/Json/DiseaseQuestionnaires/List";
	public static final String TASK_SYSTEM_GETCONFIG = "/Json/Settings/Get";
	

	public static final String Url_MobileApplicationUse_List = Config.Main_Website_HZ + "/json/MobileApplicationUses/List"; // 用户应用访问记录
	public static final String Url_Disease_List = "/json/Diseases/list";
	public static final String Url_Disease_Get = "/json/Diseases/Get";
	public static final String Url_Article_List = "/json/articles/list";
	public static final String Url_Article_Get = "/json/articles/get";
	public static final String Url_Question_List = "/json/Questions/list";
	public static final String Url_Question_Get = "/json/Questions/get";
	public static final String Url_Question_Reply = Config.Main_Website+ "/Json/Questions/Reply";
	public static final String Url_Article_Create = Config.Main_Website + "/Json/Articles/Create"; // 文章创建
	public static final String Url_Question_ListToMe = Config.Main_Website+ "/json/Questions/ListToMe"; // 问题列表-送给我的
	public static final String Url_Question_MyList = Config.Main_Website+ "/json/Questions/Mylist"; // 我的问题列表
	/**
	 * Uses a host of its own rather than either base site, so editing Main_Website or
	 * Main_Website_HZ leaves it unchanged.
	 */
	public static final String Url_Questionnaire_Get = "http://questionnaire.health-portal.example/Json/SchizophreniaDiagnosis/Create";
	public static final String Url_Questiotnnaire_Get = Config.Main_Website_HZ+ "/Json/DiseaseQuestionnaires/Get";
	public static final String Url_FollowUp_Questionnaire_List = Config.Main_Website_HZ+ "";
	/**
	 * Ends with a slash, so a final path segment can be appended directly.
	 */
	public static final String Url_FollowUp_Questionnaire_Get = "http://followup.service-platform.example/Charts/RemoveLiver/Index/"; // 随访问卷-查看
	public static final String Url_FollowUp_Questionnaire_Submit = Config.Main_Website_HZ+ "";
	public static final String Url_Questionnaire_Submit = Config.Main_Website_HZ+ "/Json/DiseaseQuestionnaireParticipates/Submit";
	public static final String Url_MutualDialogue_List = Config.Main_Website_HZ+ "/json/MutualDialogues/list";
	public static final String Url_MutualDialogue_Update = Config.Main_Website_HZ+ "/json/MutualDialogues/Insert";
	public static final String Url_Questionnaire_SendResult = Config.Main_Website_HZ+ "/Json/LogMobileMains/Create"; // 问题-发送结果
	/**
	 * The same CheckNew path exists on both base sites; this one and the HZ variant below differ
	 * only in host. The delete-list pair that follows works the same way.
	 */
	public static final String TASK_CHECKNEW_LIST = Main_Website+ "/Json/CheckNew/Main";
	public static final String TASK_CHECKNEW_HZ_LIST = Main_Website_HZ+ "/Json/CheckNew/Main";
	public static final String TASK_DELETE_LIST = Main_Website+ "/Json/MobileDeleteInfos/list";
	public static final String TASK_DELETE_HZ_LIST = Main_Website_HZ+ "/Json/MobileDeleteInfos/list";
	public static final String TASK_CHECKNEW_VERSION = Main_Website_HZ+ "/Json/CheckNew/Version";
	public static final String TASK_CHECKNEW_GetInstallList = Main_Website_HZ+ "/Json/MobileMains/List";
	public static final String TASK_SettingSync_Up = Config.Main_Website_HZ+ "/Json/MobilePersonalSettings/Upload";
	public static final String TASK_SettingSync_Down = Config.Main_Website_HZ+ "/Json/MobilePersonalSettings/Download";
	public static final String TASK_FEEDBACK_INSERT = Config.Main_Website_HZ+ "/Json/Feedbacks/Insert"; // 意见反馈
	public static final String Url_Department_List = "/json/Departments/list";
	public static final String Url_QuestionnaireParticipate_List = Config.Main_Website_HZ+ "/Json/DiseaseQuestionnaireParticipates/List";
	public static final String Url_DiseaseQuestionnaireStatistic_List = Config.Main_Website_HZ+ "/Json/DiseaseQuestionnaireStatistics/List";
	public static final String Url_DiseaseQuestionnaireStatistic_Get = Config.Main_Website_HZ+ "/Charts/DiseaseQuestionnaireStatistics/GetChart";
	public static final String Url_ArticleTemplateType_List = "/Json/ArticleTemplateTypes/List";
	public static final String Url_ArticleTemplate_List = "/Json/ArticleTemplates/List";
	public static final String Url_CalendarItem_List = Config.Main_Website_HZ+ "/Json/CalendarItems/List";
	public static final String Url_CalendarItem_Submit = Config.Main_Website_HZ+ "/Json/CalendarItems/Insert";
	public static final String Url_MutualDynamic_List = Config.Main_Website_HZ+ "/json/MutualDynamics/List";
	// 人员管理
	public static final String TASK_MUTUALATTENTION_ATTENTIONMY = Config.Main_Website_HZ+ "/json/MutualAttentions/AttentionMy";
	public static final String TASK_MUTUALATTENTION_ATTENTIONUSER = Config.Main_Website_HZ+ "/json/MutualAttentions/AttentionUser";
	public static final String TASK_MUTUALATTENTION_MYATTENTION = Config.Main_Website_HZ+ "/json/MutualAttentions/MyAttention";
	public static final String TASK_MUTUALATTENTION_ATTENTIONOBJECT = Config.Main_Website_HZ+ "/json/MutualAttentions/AttentionObject";

	// 用户管理
	public static final String TASK_ACCOUNT_LOGIN = Config.Main_Website_HZ+ "/json/Account/LogOn";
	public static final String TASK_ACCOUNT_GETCODE = Config.Main_Website_HZ+ "/json/Account/GetMobileCode";
	public static final String TASK_ACCOUNT_REGISTER = Config.Main_Website_HZ+ "/json/Account/Register";
	public static final String TASK_ACCOUNT_EDIT = Config.Main_Website_HZ+ "/json/Account/Update";

	// 医生认证
	public static final String TASK_DOCTOR_REGISTER = Config.Main_Website_HZ+ "/Json/AccountApplications/Insert";
	/********************* 新更新检测url 结构一致 **************************************************/
	public static final String CheckNew_Url_Disease = "/Json/CheckNew/Diseases";
	public static final String CheckNew_Url_Department = "/Json/CheckNew/Departments";
	public static final String CheckNew_Url_Doctor = "/Json/CheckNew/Doctors";
	public static final String CheckNew_Url_Article = "/Json/CheckNew/Articles";
	public static final String CheckNew_Url_Question = "/Json/CheckNew/Questions";
	public static final String CheckNew_Url_MutualDynamic = "/Json/CheckNew/MutualDynamics";
	public static final String CheckNew_Url_MutualDialogue = "/Json/CheckNew/MutualDialogues";
	public static final String CheckNew_Url_Attention = "/Json/CheckNew/MyAttentions";
	public static final String CheckNew_Url_AttentionMy = "/Json/CheckNew/AttentionMys";
	/**
	 * Unlike the CheckNew_Url_ paths above it, this value and the next are absolute URLs on the HZ
	 * site.
	 */
	public static final String TASK_Patient_Create = Main_Website_HZ+ "/Json/Patients/Create";
	public static final String TASK_Patient_Questionnaires_Create = Main_Website_HZ+ "/Json/Questionnaires/HepaticCarcinoma";

	/**
	 * All integer codes in this class are distinct: 0 to 4, 101 to 118, 121 to 124, 131 to 133 and
	 * 1218. Keep a new code distinct wherever two codes are compared in the same switch.
	 */
	public static final int MainSetting = 0; // 系统设置

	/* ===========个人档案设置========= */
	public static final int PERSONNAME = 101;
	public static final int PERSONTRUENAME = 102;
	public static final int PERSONIDCARD = 103;
	public static final int PERSONPHONENUMBER = 104;
	public static final int PERSONSEX = 105;
	public static final int PERSONBIRTHDAY = 106;
	public static final int PERSONCITY = 107;
	public static final int PERSONNATION = 108;
	public static final int PERSONMARRIAGE = 109;
	public static final int PERSONPROFESSION = 110;
	public static final int PERSONUNIT = 111;
	public static final int PERSONADDRESS = 112;
	public static final int PERSONTELEPHONE = 113;
	public static final int PERSONEMAIL = 114;
	public static final int PERSONMSN = 115;
	public static final int PERSONQQ = 116;
	public static final int PERSONREMARK = 117;
	public static final int PERSONRELATIVES = 118;
	/**
	 * Index 0 is 男 and 1 is 女. For every array here, final fixes only the reference, so a write to
	 * an element would be seen by every reader of the array.
	 */
	public static final String[] PERSONSEXSTRARRAY = { "男", "女" };
	public static final String[] PERSONMARRIAGESTRARRAY = { "未婚", "已婚", "丧偶",
			"离婚", "其他" };
	/**
	 * Holds 19 entries, indices 0 to 18; the last is the choice for someone with no blood
	 * relation.
	 */
	public static final String[] PERSONRELATIVESARRAY = { "丈夫", "妻子", "儿子",
			"女儿", "兄弟", "姐妹", "父亲", "母亲", "叔叔", "姑姑", "舅舅", "姨", "堂兄弟姐妹",
			"爷爷", "奶奶", "表兄弟姐妹", "外公", "外婆", "无任何血缘关系亲属" };

	/**
	 * Holds 56 entries with 汉族 at index 0; the order is grouped, not alphabetical, so stored
	 * indices stay valid only while it is unchanged.
	 */
	public static final String[] PERSONNATIONSTRARRAY = { "汉族", "蒙古族", "满族",
			"朝鲜族", "赫哲族", "达斡尔族", "鄂温克族", "鄂伦春族", "回族", "东乡族", "土族", "撒拉族",
			"保安族", "裕固族", "维吾尔族", "哈萨克族", "柯尔克孜族", "锡伯族", "塔吉克族", "乌孜别克族",
			"俄罗斯族", "塔塔尔族", "藏族", "门巴族", "珞巴族", "羌族", "彝族", "白族", "哈尼族", "傣族",
			"傈僳族", "佤族", "拉祜族", "纳西族", "景颇族", "布朗族", "阿昌族", "普米族", "怒族",
			"德昂族", "独龙族", "基诺族", "苗族", "布依族", "侗族", "水族", "仡佬族", "壮族", "瑶族",
			"仫佬族", "毛南族", "京族", "土家族", "黎族", "畲族", "高山族" };

	/*
	 * 肝脏常见疾病
	 */
	public static final int GZJB = 121; // 疾病
	/**
	 * Pairs with the code GZJB above it and holds 10 liver conditions, indices 0 to 9.
	 */
	public static final String[] GZJBARRAY = { "病毒性肝炎", "自身免疫性肝炎", "肝硬化",
			"门静脉高压症", "肝血管瘤", "肝包虫病", "肝囊肿", "原发性肝癌", "继发性肝癌", "肝破裂" };
	public static final int DNJB = 122; // 疾病
	/**
	 * Pairs with DNJB and holds 4 gallbladder conditions.
	 */
	public static final String[] DNJBARRAY = { "胆囊结石", "胆囊炎", "胆囊息肉", "胆囊癌" };
	public static final int DGJB = 123; // 疾病
	/**
	 * Pairs with DGJB and holds 9 bile-duct conditions, indices 0 to 8.
	 */
	public static final String[] DGJBARRAY = { "胆道肿瘤", "先天性胆道扩张症", "先天性胆道闭锁",
			"胆管炎性狭窄", "胆管结石", "胆道蛔虫", "胆道感染", "肝内胆管结石", "肝外胆管结石" };

	/*
	 * 胃肠疾病录入模块 此处用于确定录入胰腺常见疾病 胰腺常见疾病 胃肠疾病录入模块 此处用于确定录入胰腺常见疾病 胰腺常见疾病
	 */
	public static final int YXJB = 124; // 疾病
	/**
	 * Pairs with YXJB and holds 5 pancreatic conditions.
	 */
	public static final String[] YXJBARRAY = { "胰腺炎", "胰腺囊肿", "胰腺癌", "胰腺内分泌肿瘤",
			"壶腹周围癌" };

	/*
	 * 原发性肝癌分型
	 */
	public static final int YFXGAZL = 1218;
	/**
	 * Holds 3 subtypes of primary liver cancer, indices 0 to 2, paired with YFXGAZL.
	 */
	public static final String[] YFXGAZLARRAY = { "肝细胞型肝癌", "胆管细胞型肝癌", "混合型肝癌" };

	public static final int MAIN_APPLICATION = 4; // 主要工作

	/* 二维码及城市数据库目录 */
	public static final String LOCATION_EWM_PATH = LOCATION_Dir + "/ewm/";
	/**
	 * Follows the same pattern as the other directories, giving
	 * R/Android/data/<package>/databases/.
	 */
	public static final String LOCATION_CITYDATABASE_PATH = LOCATION_Dir
			+ "/databases/";

	public static final String Url_HospitaInfo_ImageUrl = "/Content/Areas/Common/images/mobile/";

	/**
	 * Joined to QUSTION_PATH, this gives R/Android/data/<package>/qustion/qustion1.xml.
	 */
	public static final String QUSTION_NAME = "qustion1.xml";
	public static final String TASK_EWMInfo_Get = Config.Main_Website_HZ
			+ "/Json/QuickResponses/Get";

	/**
	 * Joined to INIT_DATA_PATH, this gives R/Android/data/<package>/initData/id.json.
	 */
	public static final String INIT_DATA = "id.json";
	/**
	 * A dotted Java package name, not a file path, so it must not be joined to the LOCATION_
	 * directories.
	 */
	public static final String ModelPackageName = "com.belvetra.android.common.db.model";
	public static final int FOCUSME = 132; // 关注列表 -我关注的
	public static final int FOCUSALL = 133; // 关注列表 -关注我的

	/**
	 * Shares the small range 0 to 4 with MainSetting, MedicalDetail, YHJLDetail and
	 * MAIN_APPLICATION; each value in that range is used only once.
	 */
	public static final int Main_NEW = 3;// 更新提醒监听
	public static final int MedicalDetail = 1;// 医护详情
	public static final int YHJLDetail = 2;
	public static final int MEFOCUS = 131;// 关注我的列表
}
