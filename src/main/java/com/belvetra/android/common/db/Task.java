/*
 * Describes one unit of work: an integer task ID from the constants below, plus an optional string
 * parameter or parameter map, an owning activity, and result fields such as ErrorNum, Name and
 * Url. Because it extends BaseHospital, a task also carries a hospital id and name. The
 * constructors set only the ID and at most one kind of parameter. Everything else is filled
 * through the public fields or through their getters and setters, which read and write the same
 * fields.
 */
package com.belvetra.android.common.db;

import android.app.Activity;

import java.util.Map;

public class Task extends BaseHospital {

	/**
	 * Task IDs, all distinct as listed, so a new ID must use an unused number. Detail tasks mostly
	 * extend their list ID with 02; for example, department list 3 gives 302 and article list 15
	 * gives 1502.
	 */
	public static final int TASK_HOSPITAL_GET = 1;// 获取医院信息
	public static final int TASK_DEPARTMENT_LIST = 3;// 获取科室列表
	public static final int TASK_DEPARTMENT_GET = 302;// 获取科室信息
	public static final int TASK_DOCTOR_LIST = 5;// 获取医生列表
	public static final int TASK_DOCTOR_GET = 502;// 获取医生信息
	public static final int TASK_DISEASE_LIST = 7;// 获取疾病百科列表
	public static final int TASK_DISEASE_GET = 702;// 获取疾病百科
	public static final int TASK_QUESTION_LIST = 9;// 问题右侧列表//通用版//合作版
	public static final int TASK_QUESTION_LISTTOME = 111;// 问题右侧列表//合作版
	public static final int TASK_QUESTION_MyLIST = 109;// 我的问题列表//合作版
	public static final int TASK_QUESTION_GET = 902;// 获取问题详情
	public static final int TASK_Reply_Insert = 913;// 新增回复
	public static final int TASK_ARTICLE_LIST = 15;// 文章列表
	public static final int TASK_ARTICLE_GET = 1502;// 文章
	/**
	 * Follows the same pattern, adding 03 to the article list ID 15.
	 */
	public static final int TASK_ARTICLE_INSERT = 1503;// 点赞和分享

	public static final int TASK_Column_LIST = 13;// 专栏列表
	public static final int TASK_Column_GET = 1302;// 专栏
	public static final int TASK_DAILYSCHEDULEING_List = 17;// 坐诊列表

	/**
	 * 问题反馈//合作版
	 */
	public static final int TASK_QUESTIONNAIRE_LIST = 1211;// 问卷调查/宣教
	public static final int TASK_QUESTIONNAIRE_GET = 1222;// 问卷详情
	public static final int TASK_QUESTIONNAIRE_INSERT = 1223;// 提交问卷答案
	public static final int TASK_QUESTIONNAIREPARTICIPATE_LIST = 1221;// 问卷接受人列表

	public static final int TASK_DISEASEQUESTIONNAIRESTATISTICS_LIST = 1212;// 问卷统计
	public static final int TASK_DISEASEQUESTIONNAIRESTATISTICS_GET = 1213;// 问卷统计，答案汇总

	/**
	 * 空中患教//合作版
	 */
	public static final int TASK_FOLLOWUP_QUESTIONNAIRE_LIST = 141;// 空中患教/我的空中患教
	public static final int TASK_FOLLOWUP_QUESTIONNAIRE_GET = 142;// 空中患教，问题详情
	public static final int TASK_FOLLOWUP_QUESTIONNAIRE_INSERT = 143;// 空中患教，提交答案
	/**
	 * 文章模板类型//合作版
	 */
	public static final int TASK_ARTICALTEMPLATE_LIST = 151; // 文章模板
	public static final int TASK_ARTICALTEMPLATETYPE_LIST = 152; // 文章模板类型

	/**
	 * 日历备忘//合作版
	 */
	public static final int TASK_CALENDARITEM_LIST = 161; // 日历备忘
	public static final int TASK_CALENDARITME_INSERTE = 163; // 日历备忘提交

	/**
	 * 我的关注//合作版
	 */
	public static final int TASK_MUTUALATTENTION_MYATTENTION = 101; // 我的关注列表
	public static final int TASK_MUTUALATTENTION_ATTENTIONMY = 103; // 关注我的列表
	/**
	 * Both attention-target IDs extend the attention-me list ID 103, with 03 and 04.
	 */
	public static final int TASK_MUTUALATTENTION_ATTENTIONOBJECT = 10303; // 关注对象
	public static final int TASK_MUTUALATTENTION_ATTENTIONUSER = 10304; // 关注医生

	/**
	 * 家庭档案//合作版
	 */
	public static final int TASK_ACCOUNT_PATIENT = 1105; // 家庭档案列表
	/**
	 * Formed by appending 1 to the family-record ID 1105.
	 */
	public static final int TASK_ACCOUNT_QHC = 11051; // 切换健康账号
	public static final int TASK_EWMINFO_GET=1111;//二维码信息

	public static final int TASK_ACCOUNT_LOGIN = 1101;// 登录
	public static final int TASK_ACCOUNT_REGISTER = 1103;// 注册
	public static final int TASK_ACCOUNT_GETCODE = 1102;// 获取验证码
	public static final int TASK_ACCOUNT_EDIT = 1104;// 编辑用户资料

	public static final int TASK_CHECKNEW_HZ_MAIN = 1000;// 检测有没有备用域名
	public static final int TASK_CHECKNEW_Main = 1001;// 检测有没有备用域名
	public static final int TASK_SYSTEM_GETCONFIG = 1002; // 获取系统配置
	public static final int TASK_GETLIST_OK = 1003; // 获取列表正常
	public static final int TASK_CHECKNEW_VERSION = 1005;// 检测新版本号
	public static final int TASK_SettingSync_Up = 1107;// 设置同步，上传
	public static final int TASK_SettingSync_Down = 1108;// 设置同步，下载
	public static final int TASK_FEEDBACK_INSERT = 1109;// 意见反馈
	public static final int TASK_CHECKNEW_GetInstallList = 1106; // 获取本地安装列表
	public static final int TASK_DOCTOR_REGISTER = 1113;//医生帐号注册，验证
	public static final int TASK_MUTUALDIALOGUE_LIST = 105;// 消息沟通列表
	public static final int TASK_MUTUALDIALOGUE_INSERT = 10503;// 新增消息
	public static final int TASK_MUTUALDYNAMIC_LIST = 107;// 红人堂
	public static final int TASK_DELETE_LIST = 99;
	public static final int TASK_MOBILEAPPLICATIONUSE_LIST=90;//app使用统计

	/**
	 * Stays 0 until a failure code is set.
	 */
	public int ErrorNum;// 获取失败原因
	public String Name;
	public String Url;
	/**
	 * Boxed, so it may be null; getIsHospitalDomainValue reads null as false.
	 */
	public Boolean isHospitalDomain;// 是否自定义域名的医院
	/**
	 * Boxed and null until set; unlike isHospitalDomain, it has no null-safe reader.
	 */
	public Boolean isService;

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public String getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(String taskParam) {
		this.taskParam = taskParam;
	}

	public Map getTaskParamMap() {
		return taskParamMap;
	}

	public void setTaskParamMap(Map taskParamMap) {
		this.taskParamMap = taskParamMap;
	}

	public int getErrorNum() {
		return ErrorNum;
	}

	public void setErrorNum(int errorNum) {
		ErrorNum = errorNum;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public Boolean getIsHospitalDomain() {
		return isHospitalDomain;
	}

	public void setIsHospitalDomain(Boolean isHospitalDomain) {
		this.isHospitalDomain = isHospitalDomain;
	}

	public  boolean getIsHospitalDomainValue() {

		// Unboxing a null Boolean would throw NullPointerException, so null is read as false.
		return isHospitalDomain == null ? false : isHospitalDomain;
	}

	/**
	 * Public and also exposed by getters and setters; both paths touch the same field.
	 */
	public int taskID;
	public Activity activity;
	public String taskParam;
	/**
	 * A raw Map, so keys and values are untyped and must be cast when read.
	 */
	public Map taskParamMap;


	/**
	 * Leaves both parameter fields null.
	 */
	public Task(int taskID) {
		this.taskID = taskID;
	}

	public Task(int TaskID, String TaskPara1) {
		this.taskID = TaskID;
		this.taskParam = TaskPara1;
	}

	public Task(int TaskID, Map TaskParameter) {
		this.taskID = TaskID;
		this.taskParamMap = TaskParameter;
	}

	/**
	 * Leaves taskID at 0, which matches none of the constants above.
	 */
	public Task() {
		super();
	}

}
