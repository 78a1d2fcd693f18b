/* Stand-in for the app's server, written from the app's calls: the answers to the URLs that the
   app's start-up, polling (TaskServiceManager), login chain, account and hospital screens call, read
   from and written to the Store. Replies have the shapes the app parses: model lists, single models,
   the JsonResultFor* wrappers, and a hospital's data package as a zip. */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Routes by the last two path segments (case ignored).
 * A request whose uid cookie comes with a ucode other than the one issued at that account's last
 * logon gets {"JsonResult":{"Success":false,...}} from every list, which the app takes as a
 * forced logout.
 */
class Api {

    /** Content that anyone may list and fetch: /json/<Table>/list and /json/<Table>/get. */
    private static final String[] PUBLIC = { "Hospitals", "Departments", "Doctors", "Diseases", "Columns",
            "Articles", "DailySchedulings", "MobileDeleteInfos", "Questions" };

    /** The notice templates the doctor app lists: /Json/<Table>/List. */
    private static final String[] TEMPLATES = { "ArticleTemplateTypes", "ArticleTemplates" };

    /** Lists of the user's own rows: route, table, fields of which one must hold the user's id. */
    private static final String[][] OWN = {
            { "mobileapplicationuses/list", "MobileApplicationUses", "UserId" },
            { "mutualattentions/myattention", "MutualAttentions", "InitiativeUserId" },
            { "mutualattentions/attentionmy", "MutualAttentions", "PassiveUserId" },
            { "mutualdialogues/list", "MutualDialogues", "InitiativeUserId,PassiveUserId" },
            { "questions/listtome", "Questions", "DoctorUserId" },
            { "questions/mylist", "Questions", "PosterId" } };

    /** CheckNew/Main: module id (the app's task id) and the tables whose writes it stands for. */
    private static final String[][] MODULES = { { "1", "Hospitals" }, { "3", "Departments" }, { "5", "Doctors" },
            { "7", "Diseases" }, { "13", "Columns" }, { "15", "Articles" }, { "17", "DailySchedulings" },
            { "9", "Questions,Replies" }, { "99", "MobileDeleteInfos" }, { "1002", "Settings" },
            { "1106", "Hospitals,Departments,Doctors,Diseases" } };

    /** Modules reported only to a client that sends a uid cookie. */
    private static final String[][] USER_MODULES = { { "90", "MobileApplicationUses" },
            { "101", "MutualAttentions" }, { "103", "MutualAttentions" }, { "105", "MutualDialogues" },
            { "1108", "MobilePersonalSettings" } };

    /** SettingConfig's fields, as MobilePersonalSettings/Upload receives them. */
    private static final String[] PERSONAL_SETTINGS = { "IsPushSystemData", "IsPushPersonalData", "IsOpenSound",
            "IsOpenVibrate" };

    /** User fields that Account/Update may change (the personal centre's fields). */
    private static final String[] USER_EDITABLE = { "NickName", "IDCardNo", "MobileNumber", "GenderId", "Birthday",
            "City", "NationId", "MaritalStatusId", "Occupation", "Office", "Address", "Phone", "Email", "MSN", "QQ",
            "Remark", "ImageUrl", "FirstLetter" };

    static final String LOGGED_ON_ELSEWHERE = "你的帐号已在其他地方登录，请重新登录。";

    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    /** The reply: a body (String, or byte[] for a file), an Integer HTTP status without a body, or null for 404. */
    Object answer(Call call) {
        Object reply = route(call, call.route());
        if (reply == null || reply instanceof String || reply instanceof byte[] || reply instanceof Integer) {
            return reply;
        }
        return JSON.toJSONString(reply);
    }

    private Object route(Call call, String route) {
        if (route.equals("account/logon")) {
            return logOn(call);
        } else if (route.equals("account/update")) {
            return update(call);
        } else if (route.equals("accountapplications/insert")) {
            return apply(call);
        } else if (route.equals("checknew/main")) {
            return checkNew(call);
        } else if (route.equals("checknew/version")) {
            return version(call);
        } else if (route.equals("settings/get")) {
            return settings(call);
        } else if (route.equals("mobilepersonalsettings/download")) {
            return personalSettings(call, false);
        } else if (route.equals("mobilepersonalsettings/upload")) {
            return personalSettings(call, true);
        } else if (route.equals("feedbacks/insert")) {
            return feedback(call);
        } else if (route.equals("mobilemains/list")) {
            return installList(call);
        } else if (route.equals("questions/reply")) {
            return reply(call);
        } else if (route.equals("articles/create")) {
            return createNotice(call);
        } else if (route.startsWith("calendaritems/")) {
            return calendarItems(call, route.substring("calendaritems/".length()));
        } else if (route.equals("quickresponses/get")) {
            return quickResponse(call);
        } else if (route.equals("dbzip/get")) {
            return dataPackage(call);
        } else if (route.equals("mutualattentions/attentionobject")) {
            return attentionObject(call);
        } else if (route.equals("mutualdynamics/list")) {
            return dynamics(call);
        } else if (route.equals("account/getmobilecode")) {
            return mobileCode(call);
        } else if (route.equals("account/register")) {
            return register(call);
        } else if (route.equals("patients/create")) {
            return createPatient(call);
        } else if (route.equals("questionnaires/hepaticcarcinoma")) {
            return hepaticCarcinoma(call);
        } else if (route.equals("mutualattentions/attentionuser")) {
            return attentionUser(call);
        } else if (route.equals("mutualdialogues/insert")) {
            return insertDialogue(call);
        }
        for (String table : TEMPLATES) {
            if (route.equals(table.toLowerCase() + "/list")) {
                return list(call, table);
            }
        }
        String file = versionFile(call);
        if (file != null) {
            return file;
        }
        Object questionnaire = questionnaires(call, route);
        if (questionnaire != null) {
            return questionnaire;
        }
        for (String[] own : OWN) {
            if (route.equals(own[0])) {
                return markNew(call, ownList(call, own[1], own[2].split(",")));
            }
        }
        int slash = route.indexOf('/');
        for (String table : PUBLIC) {
            if (slash > 0 && route.substring(0, slash).equalsIgnoreCase(table)) {
                String action = route.substring(slash + 1);
                if (action.equals("list")) {
                    return list(call, table);
                } else if (action.equals("get")) {
                    return get(call, table);
                }
            }
        }
        return null;
    }

    // region 帐号

    /** Account/LogOn: userName, password. Success issues a fresh UserCode, which ends other sessions. */
    private Object logOn(Call call) {
        String userName = call.param("userName");
        String password = call.param("password");
        if (isBlank(userName) || isBlank(password)) {
            return result(false, "用户名和密码不能为空");
        }
        JSONObject user = store.user(userName.trim());
        if (user == null || !password.equals(user.getString("Password"))) {
            return result(false, "用户名或密码错误");
        }
        user.put("UserCode", UUID.randomUUID().toString().replace("-", ""));
        user.put("LastLoginDate", now());
        store.changed("Users");
        JSONObject reply = result(true, "登录成功");
        reply.put("user", shown("Users", user));
        return reply;
    }

    /** Account/Update: User = the user as JSON; only the signed-in user's own editable fields change. */
    private Object update(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        String text = call.param("User");
        if (isBlank(text)) {
            return result(false, "没有提交用户资料");
        }
        JSONObject posted = JSON.parseObject(text);
        String idKey = keyOf(posted, "UserId");
        if (idKey != null && !user.getString("UserId").equals(posted.getString(idKey))) {
            return result(false, "只能修改自己的资料");
        }
        for (String field : USER_EDITABLE) {
            String name = keyOf(posted, field);
            if (name != null) {
                user.put(field, posted.get(name));
            }
        }
        store.changed("Users");
        JSONObject reply = result(true, "修改成功");
        reply.put("user", shown("Users", user));
        return reply;
    }

    /** AccountApplications/Insert: a doctor's request for an account, kept for the administrator. */
    private Object apply(Call call) {
        String[][] fields = { { "name", "Name", "姓名" }, { "hospitalName", "HospitalName", "医院名称" },
                { "departmentName", "DepartmentName", "科室名称" }, { "phone", "Phone", "电话" },
                { "practisingCertificateNo", "PractisingCertificateNo", "医师执业证号" } };
        JSONObject row = new JSONObject(true);
        row.put("AccountApplicationTypeId", 1);
        for (String[] field : fields) {
            String value = call.param(field[0]);
            if (isBlank(value)) {
                return result(false, field[2] + "不能为空");
            }
            row.put(field[1], value.trim());
        }
        if (store.first("AccountApplications", "PractisingCertificateNo", row.get("PractisingCertificateNo")) != null) {
            return result(false, "该医师执业证号已提交过申请");
        }
        row.put("DateCreated", now());
        store.insert("AccountApplications", row);
        JSONObject reply = result(true, "申请已提交");
        reply.put("accountApplication", row);
        return reply;
    }

    /** A mobile number as the app checks it: 11 digits starting 13, 15 or 18. */
    private static final String MOBILE = "1[358]\\d{9}";

    /**
     * Account/GetMobileCode (POST mobile): issues a six-digit code for a number not yet registered and keeps it in
     * MobileCodes, where the test reads it as the SMS would bring it; a new code replaces the number's last one.
     */
    private Object mobileCode(Call call) {
        String mobile = call.param("mobile");
        if (isBlank(mobile) || !mobile.trim().matches(MOBILE)) {
            return result(false, "手机号格式不正确");
        }
        mobile = mobile.trim();
        if (store.first("Users", "MobileNumber", mobile) != null) {
            return result(false, "该手机号已注册");
        }
        JSONObject row = store.first("MobileCodes", "Mobile", mobile);
        if (row == null) {
            row = new JSONObject(true);
            row.put("Mobile", mobile);
            store.add("MobileCodes", row);
        }
        row.put("Code", String.format("%06d", new java.util.Random().nextInt(1000000)));
        row.put("DateCreated", now());
        store.changed("MobileCodes");
        return result(true, "验证码已发送到" + mobile);
    }

    /**
     * Account/Register (POST userName, password, mobileNumber, code): a patient account for a number whose last
     * issued code this is; the code is used up.
     */
    private Object register(Call call) {
        String userName = call.param("userName");
        String password = call.param("password");
        String mobile = call.param("mobileNumber");
        String code = call.param("code");
        if (isBlank(userName) || isBlank(password) || isBlank(mobile) || isBlank(code)) {
            return result(false, "用户名、密码、手机号码和验证码都不能为空");
        }
        mobile = mobile.trim();
        JSONObject issued = store.first("MobileCodes", "Mobile", mobile);
        if (issued == null || !issued.getString("Code").equals(code.trim())) {
            return result(false, "验证码不正确");
        }
        if (store.user(userName.trim()) != null) {
            return result(false, "该用户名已被注册");
        }
        if (store.first("Users", "MobileNumber", mobile) != null) {
            return result(false, "该手机号已注册");
        }
        issued.put("Code", "");
        JSONObject user = new JSONObject(true);
        user.put("UserName", userName.trim());
        user.put("Password", password);
        user.put("NickName", userName.trim());
        user.put("MobileNumber", mobile);
        user.put("DateCreated", now());
        store.insert("Users", user);
        JSONObject reply = result(true, "注册成功");
        reply.put("user", shown("Users", user));
        return reply;
    }

    // endregion

    // region 百尔患者登记

    /**
     * Patients/Create (POST isSelf, genderId, realName, idCardNo; for another person also patientRelationshipId
     * and phone): the signed-in user's patient record.
     */
    private Object createPatient(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        boolean self = Boolean.parseBoolean(call.param("isSelf"));
        String realName = call.param("realName");
        String idCardNo = call.param("idCardNo");
        if (isBlank(realName)) {
            return result(false, "姓名不能为空");
        }
        if (idCardNo == null || !idCardNo.trim().matches("\\d{15}|\\d{17}[\\dXx]")) {
            return result(false, "身份证号格式不正确");
        }
        int relationship = toInt(call.param("patientRelationshipId"), 0);
        if (!self && relationship <= 0) {
            return result(false, "请选择与患者的关系");
        }
        JSONObject patient = new JSONObject(true);
        patient.put("UserId", user.get("UserId"));
        patient.put("RealName", realName.trim());
        patient.put("IDCardNo", idCardNo.trim());
        patient.put("GenderId", toInt(call.param("genderId"), 0));
        patient.put("IsSelf", self);
        patient.put("PatientRelationshipId", self ? 0 : relationship);
        patient.put("MobileNumber", self ? user.get("MobileNumber") : null);
        patient.put("Phone", self ? null : call.param("phone"));
        patient.put("DateCreated", now());
        store.insert("Patients", patient);
        JSONObject reply = result(true, "登记成功");
        reply.put("patient", patient);
        return reply;
    }

    /**
     * Questionnaires/HepaticCarcinoma (POST patientId and the answers, named as QuestionnaireHepaticCarcinoma's
     * fields): the liver cancer record of one of the user's patients.
     */
    private Object hepaticCarcinoma(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        JSONObject patient = store.get("Patients", toInt(call.param("patientId"), 0));
        if (patient == null || !user.getString("UserId").equals(patient.getString("UserId"))) {
            return result(false, "没有该患者的登记");
        }
        JSONObject row = new JSONObject(true);
        row.put("UserId", user.get("UserId"));
        row.put("PatientId", patient.get("PatientId"));
        for (String field : new String[] { "IsDiagnosis", "IsPrimaryLiverCancer", "IsRemoteTransfer", "IsSurgery",
                "IsOtherTreatment" }) {
            row.put(field, Boolean.parseBoolean(call.param(field)));
        }
        for (String field : new String[] { "Diagnosiss", "PrimaryLiverCancerTypes", "RemoteTransferParts",
                "OtherTreatmentTypes" }) {
            row.put(field, call.param(field));
        }
        row.put("DateCreated", now());
        store.insert("QuestionnaireHepaticCarcinomas", row);
        JSONObject reply = result(true, "提交成功");
        reply.put("QuestionnaireHepaticCarcinoma", row);
        return reply;
    }

    // endregion

    // region 医患交流

    /**
     * Questions/Reply (POST id, content): the question's doctor answers it or its poster adds to it. The reply is
     * stored under the question, whose state, last dates, reply text and count follow; IsNew and Count tell the
     * doctor of a patient's addition and are cleared by the doctor's answer.
     */
    private Object reply(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        JSONObject question = store.get("Questions", toInt(call.param("id"), 0));
        if (question == null) {
            return result(false, "问题不存在");
        }
        String content = call.param("content");
        if (isBlank(content)) {
            return result(false, "回复内容不能为空");
        }
        String uid = user.getString("UserId");
        boolean isDoctor = uid.equals(question.getString("DoctorUserId"));
        if (!isDoctor && !uid.equals(question.getString("PosterId"))) {
            return result(false, "只能回复发给自己的问题");
        }
        String now = now();
        // the next ReplyId by hand: Store.key would name the key of "Replies" "ReplieId"
        int replyId = 0;
        for (JSONObject row : store.table("Replies")) {
            replyId = Math.max(replyId, row.getIntValue("ReplyId"));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("ReplyId", replyId + 1);
        reply.put("HospitalId", question.get("HospitalId"));
        reply.put("QuestionId", question.get("QuestionId"));
        reply.put("IsDoctor", isDoctor);
        reply.put("UserId", user.get("UserId"));
        reply.put("UserName", user.get("UserName"));
        reply.put("Name", user.get("NickName"));
        reply.put("ImageUrl", user.get("ImageUrl"));
        reply.put("Summary", content);
        reply.put("Content", content);
        reply.put("DateModified", now);
        store.add("Replies", reply);
        question.put("DateModified", now);
        question.put(isDoctor ? "LastReplyDate" : "LastAppendDate", now);
        question.put(isDoctor ? "DoctorReplie" : "PatientReplie", content);
        question.put("QuestionStateId", isDoctor ? 4 : 3);
        question.put("AnswerCount", String.valueOf(repliesOf(question).size()));
        question.put("IsNew", !isDoctor);
        question.put("Count", isDoctor ? 0 : question.getIntValue("Count") + 1);
        store.changed("Questions");
        JSONObject answer = result(true, "回复成功");
        answer.put("ReplyId", reply.getString("ReplyId"));
        answer.put("Reply", reply);
        answer.put("Question", shown("Questions", question));
        return answer;
    }

    /** The question's replies, oldest first. */
    private List<JSONObject> repliesOf(JSONObject question) {
        List<JSONObject> replies = new ArrayList<JSONObject>();
        for (JSONObject row : store.table("Replies")) {
            if (row.getIntValue("QuestionId") == question.getIntValue("QuestionId")) {
                replies.add(row);
            }
        }
        return replies;
    }

    // endregion

    // region 检查更新与设置

    /** CheckNew/Main: the modules whose tables were written since this client's last check (all at its first). */
    private Object checkNew(Call call) {
        String uid = call.cookie("uid");
        long since = store.check(call.cookie("mmc") + "/" + (uid == null ? "" : uid));
        JSONArray changes = new JSONArray();
        addChanges(changes, MODULES, since);
        if (uid != null) {
            addChanges(changes, USER_MODULES, since);
        }
        JSONObject reply = result(true, changes.size() + " 个模块有更新");
        reply.put("MobileModuleChanges", changes);
        return reply;
    }

    private void addChanges(JSONArray changes, String[][] modules, long since) {
        for (String[] module : modules) {
            for (String table : module[1].split(",")) {
                if (store.changedSince(table, since)) {
                    JSONObject change = new JSONObject(true);
                    change.put("MobileModuleId", Integer.valueOf(module[0]));
                    changes.add(change);
                    break;
                }
            }
        }
    }

    /** CheckNew/Version: the newest version of the app kind named by the mtid cookie (1 normal, 2 doctor). */
    private Object version(Call call) {
        int type = call.intCookie("mtid") > 0 ? call.intCookie("mtid") : 1;
        JSONObject latest = null;
        for (JSONObject row : store.table("AppVersions")) {
            if (row.getIntValue("MobileTypeId") == type
                    && (latest == null || row.getIntValue("VersionCode") > latest.getIntValue("VersionCode"))) {
                latest = row;
            }
        }
        if (latest == null) {
            return result(false, "没有该应用的版本信息");
        }
        JSONObject reply = result(true, "最新版本 " + latest.getString("VersionName"));
        reply.put("settings", latest);
        return reply;
    }

    /** Settings/Get: the ServerConfig of the request's hospital. */
    private Object settings(Call call) {
        JSONObject settings = store.first("Settings", "HospitalId", hospitalId(call));
        if (settings == null) {
            return result(false, "没有该医院的设置");
        }
        JSONObject reply = result(true, "");
        reply.put("settings", settings);
        return reply;
    }

    /** MobilePersonalSettings/Download and /Upload (GET with the SettingConfig fields): the user's push settings. */
    private Object personalSettings(Call call, boolean upload) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        JSONObject row = store.first("MobilePersonalSettings", "UserId", user.get("UserId"));
        if (upload) {
            if (row == null) {
                row = new JSONObject(true);
                row.put("UserId", user.get("UserId"));
                store.add("MobilePersonalSettings", row);
            }
            for (String field : PERSONAL_SETTINGS) {
                String value = call.param(field);
                if (value != null) {
                    row.put(field, Boolean.valueOf(value));
                }
            }
            store.changed("MobilePersonalSettings");
        }
        if (row == null) {
            return result(false, "没有个人设置");
        }
        JSONObject reply = result(true, upload ? "上传成功" : "");
        reply.put("mobilePersonalSetting", row);
        return reply;
    }

    /** Feedbacks/Insert?content= (意见反馈, task 1109): stores the text with the user; the reply is a bare {Success, Message}. */
    private Object feedback(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return plainResult(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        JSONObject row = new JSONObject(true);
        row.put("UserId", user.get("UserId"));
        row.put("Content", call.param("content"));
        row.put("DateCreated", now());
        store.insert("Feedbacks", row);
        return plainResult(true, "提交成功");
    }

    /** The package of an AppVersions row, served at its FileAddress's path (a stand-in file naming the version). */
    private String versionFile(Call call) {
        for (JSONObject row : store.table("AppVersions")) {
            String address = row.getString("FileAddress");
            if (address != null && call.path.equals(URI.create(address).getPath())) {
                return "stand-in package of " + address + " version " + row.getString("VersionName") + "\n";
            }
        }
        return null;
    }

    /** QuickResponse types (as JsonResultForEWMInfo.quickResponseTypeId): table and the MutualSystemObjectTypeId of a follow. */
    private static final String[][] QR_TYPES = { { "1", "Hospitals", "1" }, { "2", "Departments", "5" },
            { "3", "Doctors", "9" }, { "4", "Diseases", "7" } };

    /**
     * QuickResponses/Get?qr= : the QuickResponses row with that QR (QuickResponseTypeId, ObjectId) and
     * its object with its hospital; whether the object takes part in the mutual system and whether
     * the signed-in user follows it.
     */
    private Object quickResponse(Call call) {
        JSONObject code = store.first("QuickResponses", "QR", call.param("qr"));
        if (code == null) {
            return result(false, "无法识别的二维码");
        }
        for (String[] type : QR_TYPES) {
            if (!type[0].equals(code.getString("QuickResponseTypeId"))) {
                continue;
            }
            JSONObject object = store.get(type[1], code.getIntValue("ObjectId"));
            if (object == null) {
                return result(false, "二维码对应的信息不存在");
            }
            JSONObject reply = result(true, "");
            reply.put("quickResponseTypeId", code.getIntValue("QuickResponseTypeId"));
            String name = type[1].substring(0, type[1].length() - 1).toLowerCase();
            reply.put(name, shown(type[1], object));
            JSONObject hospital = store.get("Hospitals", object.getIntValue("HospitalId"));
            if (hospital != null) {
                reply.put("hospital", shown("Hospitals", hospital));
            }
            reply.put("isOpenMutualSystemObject", object.getBooleanValue("IsOpenMutual"));
            JSONObject user = sessionUser(call);
            boolean follows = false;
            for (JSONObject row : store.table("MutualAttentions")) {
                follows |= user != null && user.getString("UserId").equals(row.getString("InitiativeUserId"))
                        && type[2].equals(row.getString("MutualSystemObjectTypeId"))
                        && object.getString(store.key(type[1])).equals(row.getString("MutualSystemObjectId"))
                        && row.getBooleanValue("IsMutualAttention");
            }
            reply.put("isMutualAttention", follows);
            reply.put("FilePath", code.get("FilePath"));
            return reply;
        }
        return result(false, "不支持的二维码类型");
    }

    // endregion

    // region 列表

    /** MobileMains/List: what can be installed, one AdapterModel per hospital (TypeId 1), department (2), doctor (3), disease (4). */
    private Object installList(Call call) {
        if (stale(call)) {
            return result(false, LOGGED_ON_ELSEWHERE);
        }
        String[] tables = { "Hospitals", "Departments", "Doctors", "Diseases" };
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < tables.length; i++) {
            for (JSONObject row : store.table(tables[i])) {
                JSONObject hospital = store.get("Hospitals", row.getIntValue("HospitalId"));
                JSONObject item = new JSONObject(true);
                item.put("TypeId", i + 1);
                item.put("HospitalId", row.get("HospitalId"));
                item.put("HospitalName", hospital == null ? null : hospital.get("Name"));
                item.put("Id", row.get(store.key(tables[i])));
                item.put("Title", row.get("Name"));
                item.put("Summary", row.get("Summary"));
                item.put("ImageUrl", row.get("ImageUrl"));
                item.put("Url", hospital == null ? null : hospital.get("Website"));
                list.add(item);
            }
        }
        return list;
    }

    /** A list of the user's own rows (those that are enabled, where rows say); empty without a user. */
    private Object ownList(Call call, String table, String[] userFields) {
        if (stale(call)) {
            return result(false, LOGGED_ON_ELSEWHERE);
        }
        JSONObject user = user(call);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (user != null) {
            String uid = user.getString("UserId");
            for (JSONObject row : store.table(table)) {
                if (row.containsKey("IsEnable") && !row.getBooleanValue("IsEnable")) {
                    continue;
                }
                for (String field : userFields) {
                    if (uid.equals(row.getString(field))) {
                        rows.add(row);
                        break;
                    }
                }
            }
        }
        return select(call, table, rows);
    }

    /** /json/<Table>/list */
    private Object list(Call call, String table) {
        if (stale(call)) {
            return result(false, LOGGED_ON_ELSEWHERE);
        }
        return select(call, table, store.table(table));
    }

    /** /json/<Table>/get?id= : the row with that key, 404 when there is none. */
    private Object get(Call call, String table) {
        if (stale(call)) {
            return result(false, LOGGED_ON_ELSEWHERE);
        }
        JSONObject row = store.get(table, toInt(call.param("id"), 0));
        return row == null ? null : shown(table, row);
    }

    /**
     * Rows of the request's hospital (when known and the rows have a HospitalId) that match its
     * parameters: ids/id on the table's key, any other parameter naming a field (case ignored) on
     * that field, one of its values; skipCount and count page the result. Other parameters are
     * ignored.
     */
    private List<JSONObject> select(Call call, String table, List<JSONObject> rows) {
        int hid = hospitalId(call);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (hid > 0 && row.containsKey("HospitalId") && row.getIntValue("HospitalId") != hid) {
                continue;
            }
            if (matches(call, table, row, rows)) {
                out.add(shown(table, row));
            }
        }
        int skip = Math.min(toInt(call.param("skipCount"), 0), out.size());
        int count = toInt(call.param("count"), out.size());
        return out.subList(skip, Math.min(skip + count, out.size()));
    }

    private boolean matches(Call call, String table, JSONObject row, List<JSONObject> rows) {
        for (Map.Entry<String, List<String>> param : call.params.entrySet()) {
            String name = param.getKey();
            String field;
            if (name.equals("ids") || name.equals("id")) {
                field = store.key(table);
            } else if (name.equals("count") || name.equals("skipcount")) {
                continue;
            } else {
                field = fieldOf(rows, name);
            }
            if (field == null) {
                continue;
            }
            Object value = row.get(field);
            boolean found = false;
            for (String v : param.getValue()) {
                found |= value != null && String.valueOf(value).equalsIgnoreCase(v.trim());
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    // endregion

    // region 公告

    /**
     * Articles/Create: title, content, siteId, columnTypeId (id is the app's local row and not used here).
     * The signed-in doctor's notice goes into the column of that type on the doctor's own site.
     */
    private Object createNotice(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        JSONObject doctor = store.first("Doctors", "UserId", user.get("UserId"));
        if (doctor == null) {
            return result(false, "只有医生可以发布公告");
        }
        String title = call.param("title");
        String content = call.param("content");
        if (isBlank(title) || isBlank(content)) {
            return result(false, isBlank(title) ? "公告标题不能为空" : "公告内容不能为空");
        }
        if (!doctor.getString("SiteId").equals(call.param("siteId"))) {
            return result(false, "只能在自己的站点发布公告");
        }
        JSONObject column = null;
        for (JSONObject row : store.table("Columns")) {
            if (row.getString("SiteId").equals(call.param("siteId"))
                    && row.getString("ColumnTypeId").equals(call.param("columnTypeId"))) {
                column = row;
            }
        }
        if (column == null) {
            return result(false, "您的站点没有该类型的栏目");
        }
        content = content.trim();
        JSONObject article = new JSONObject(true);
        article.put("HospitalId", doctor.get("HospitalId"));
        article.put("Title", title.trim());
        article.put("Summary", content.length() > 50 ? content.substring(0, 50) : content);
        article.put("Content", content);
        article.put("ColumnId", column.get("ColumnId"));
        article.put("ReleaseDate", now());
        article.put("ImageUrl", "");
        article.put("IsImage", "false");
        article.put("IsHospital", 0);
        article.put("SiteId", column.get("SiteId"));
        article.put("ColumnTypeId", column.get("ColumnTypeId"));
        store.insert("Articles", article);
        article.put("Link", "/Articles/" + article.get("ArticleId"));
        JSONObject reply = result(true, "发布成功");
        reply.put("Article", shown("Articles", article));
        return reply;
    }

    // endregion

    // region 辅助

    /** The signed-in user: the uid cookie's account, when the ucode cookie is the code of its last logon. */
    private JSONObject sessionUser(Call call) {
        JSONObject user = store.get("Users", call.intCookie("uid"));
        String code = call.cookie("ucode");
        return user != null && code != null && code.equals(user.getString("UserCode")) ? user : null;
    }

    /** A uid cookie without its current code: that account has logged on elsewhere since. */
    private boolean stale(Call call) {
        return call.cookie("uid") != null && sessionUser(call) == null;
    }

    /** The signed-in user, or else the account named by userName and password parameters (the login's task 90 sends them). */
    private JSONObject user(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null && call.param("userName") != null) {
            JSONObject named = store.user(call.param("userName").trim());
            if (named != null && named.getString("Password").equals(call.param("password"))) {
                user = named;
            }
        }
        return user;
    }

    /** The request's hospital: the hid cookie, else the hospital whose Website is the requested host; 0 if neither. */
    private int hospitalId(Call call) {
        int hid = call.intCookie("hid");
        if (hid > 0) {
            return hid;
        }
        for (JSONObject hospital : store.table("Hospitals")) {
            String website = hospital.getString("Website");
            String host = website == null ? null : URI.create(website).getHost();
            if (host != null && host.equalsIgnoreCase(call.hostName())) {
                return hospital.getIntValue("HospitalId");
            }
        }
        return 0;
    }

    /**
     * A row as sent: a copy without the password; a weekly scheduling gets the date of its weekday this week and, as
     * DailySchedulingInfo, its doctor's week in the department ("上午,,下午,,,," from DayOfWeekId and TimeOfDayId); a
     * question carries its replies.
     */
    private JSONObject shown(String table, JSONObject row) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(row);
        copy.remove("Password");
        if (table.equals("DailySchedulings") && !copy.containsKey("SchedulingDate")) {
            Calendar day = Calendar.getInstance();
            day.setFirstDayOfWeek(Calendar.MONDAY);
            day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            day.add(Calendar.DAY_OF_MONTH, copy.getIntValue("DayOfWeekId") - 1);
            copy.put("SchedulingDate", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        }
        if (table.equals("DailySchedulings")) {
            String[] week = { "", "", "", "", "", "", "" };
            String[] halves = { "上午", "下午" };
            for (int time = 1; time <= halves.length; time++) {
                for (JSONObject r : store.table(table)) {
                    int day = r.getIntValue("DayOfWeekId") - 1;
                    if (r.getIntValue("TimeOfDayId") == time && same(r, "DoctorId", row, "DoctorId")
                            && same(r, "DepartmentId", row, "DepartmentId") && !week[day].contains(halves[time - 1])) {
                        week[day] = (week[day] + " " + halves[time - 1]).trim();
                    }
                }
            }
            copy.put("DailySchedulingInfo", String.join(",", week));
        }
        if (table.equals("Questions")) {
            copy.put("Replies", repliesOf(row));
        }
        return copy;
    }

    /** {"JsonResult":{"Success":..,"Message":..}}, the head of every JsonResultFor* reply. */
    private static JSONObject result(boolean success, String message) {
        JSONObject jsonResult = new JSONObject(true);
        jsonResult.put("Success", success);
        jsonResult.put("Message", message);
        JSONObject reply = new JSONObject(true);
        reply.put("JsonResult", jsonResult);
        return reply;
    }

    /** The first field name of the rows equal to name, case ignored; null if none has it. */
    private static String fieldOf(List<JSONObject> rows, String name) {
        for (JSONObject row : rows) {
            String key = keyOf(row, name);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    private static String keyOf(JSONObject object, String name) {
        for (String key : object.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    private static int toInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // endregion

    // region 健康日历

    /** The flags of a day that CalendarItems/Insert receives: parameter, field. */
    private static final String[][] CALENDAR_FLAGS = { { "isOutpatient", "IsOutpatient" },
            { "isDiagnosis", "IsDiagnosis" }, { "isAdmission", "IsAdmission" }, { "isDischarge", "IsDischarge" },
            { "isTreatment", "IsTreatment" } };

    /**
     * CalendarItems/List: the signed-in user's days. CalendarItems/Insert: calendarDate (yyyy-MM-dd), the flags,
     * diagnosiss, treatmentTypes and remark; one row per user and date, so a second insert for a day changes it.
     */
    private Object calendarItems(Call call, String action) {
        if (action.equals("list")) {
            return ownList(call, "CalendarItems", new String[] { "UserId" });
        } else if (!action.equals("insert")) {
            return null;
        }
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        String date = call.param("calendarDate");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return result(false, "日期不正确");
        }
        JSONObject row = null;
        for (JSONObject r : store.table("CalendarItems")) {
            if (user.getString("UserId").equals(r.getString("UserId")) && date.equals(r.getString("CalendarDate"))) {
                row = r;
            }
        }
        boolean added = row == null;
        if (added) {
            row = new JSONObject(true);
            row.put("UserId", user.get("UserId"));
            row.put("CalendarDate", date);
        }
        for (String[] flag : CALENDAR_FLAGS) {
            row.put(flag[1], Boolean.valueOf(call.param(flag[0])));
        }
        row.put("Diagnosiss", call.param("diagnosiss"));
        row.put("TreatmentTypes", call.param("treatmentTypes"));
        row.put("Remark", call.param("remark"));
        if (added) {
            store.insert("CalendarItems", row);
        } else {
            store.changed("CalendarItems");
        }
        JSONObject reply = result(true, "保存成功");
        reply.put("calendarItem", row);
        return reply;
    }

    // endregion
    // region 关注与对话

    /** A GET of a stored file's path (Files: Path, Content in base64): its bytes, else null. */
    byte[] file(Call call) {
        List<JSONObject> files = store.table("Files");
        if (!call.method.equals("GET") || files == null) {
            return null;
        }
        for (JSONObject row : files) {
            if (row.getString("Path").equalsIgnoreCase(call.path)) {
                return java.util.Base64.getDecoder().decode(row.getString("Content"));
            }
        }
        return null;
    }

    /** Rows addressed to the user (PassiveUserId) and not yet read are new to it; the app keeps the flag only for rows it has not stored. */
    private Object markNew(Call call, Object reply) {
        JSONObject user = sessionUser(call);
        if (user != null && reply instanceof List) {
            for (Object row : (List<?>) reply) {
                JSONObject r = (JSONObject) row;
                if (user.getString("UserId").equals(r.getString("PassiveUserId")) && !r.getBooleanValue("IsRead")) {
                    r.put("IsNew", true);
                }
            }
        }
        return reply;
    }

    /** MutualAttentions/AttentionUser: userId, isAttention: the signed-in user follows a user or stops following. */
    private Object attentionUser(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        JSONObject other = store.get("Users", toInt(call.param("userId"), 0));
        if (other == null || other == user) {
            return result(false, "没有这个用户");
        }
        JSONObject row = null;
        for (JSONObject r : store.table("MutualAttentions")) {
            if (same(r, "InitiativeUserId", user, "UserId") && same(r, "PassiveUserId", other, "UserId")) {
                row = r;
            }
        }
        if (row == null && !Boolean.parseBoolean(call.param("isAttention"))) {
            return result(false, "还没有关注" + other.getString("NickName"));
        } else if (row == null) {
            row = newAttention(user, other, 0, null, other.getString("NickName"), other.getString("FirstLetter"),
                    other.getString("ImageUrl"));
        }
        return attend(call, row, other, other.getString("NickName"));
    }

    /** A new, not yet active follow of the signed-in user (of a user when type is 0, else of an object). */
    private JSONObject newAttention(JSONObject user, JSONObject passive, int type, Integer objectId, String name,
            String firstLetter, String imageUrl) {
        JSONObject row = new JSONObject(true);
        row.put("IsMutualAttention", false);
        row.put("InitiativeUserId", user.get("UserId"));
        row.put("InitiativeUserName", user.get("NickName"));
        row.put("IFirstLetter", user.get("FirstLetter"));
        row.put("InitiativeUserImageUrl", user.get("ImageUrl"));
        if (passive != null) {
            row.put("PassiveUserId", passive.get("UserId"));
            row.put("PassiveUserName", passive.get("NickName"));
        }
        row.put("PFirstLetter", firstLetter);
        row.put("PassiveUserImageUrl", imageUrl);
        row.put("MutualSystemObjectTypeId", type);
        row.put("IsMutualSystemObject", type > 0);
        if (objectId != null) {
            row.put("MutualSystemObjectId", objectId);
            row.put("LocateObjectId", objectId);
        }
        row.put("Name", name);
        row.put("MutualDialogueCount", 0);
        row.put("MutualDynamicCount", 0);
        return store.insert("MutualAttentions", row);
    }

    /** Sets the follow to isAttention, brings both directions' reverse and friend fields up to date, and answers with them. */
    private Object attend(Call call, JSONObject row, JSONObject passive, String name) {
        boolean follow = Boolean.parseBoolean(call.param("isAttention"));
        row.put("IsMutualAttention", follow);
        List<JSONObject> changed = new ArrayList<JSONObject>();
        changed.add(row);
        for (JSONObject r : store.table("MutualAttentions")) {
            if (r.get("PassiveUserId") != null && String.valueOf(r.get("InitiativeUserId")).equals(String.valueOf(row.get("PassiveUserId")))
                    && String.valueOf(r.get("PassiveUserId")).equals(String.valueOf(row.get("InitiativeUserId")))) {
                boolean friend = follow && r.getBooleanValue("IsMutualAttention");
                row.put("ReverseMutualAttentionId", r.get("MutualAttentionId"));
                row.put("ReverseIsMutualAttention", r.getBooleanValue("IsMutualAttention"));
                row.put("IsMutualFriend", friend);
                r.put("ReverseMutualAttentionId", row.get("MutualAttentionId"));
                r.put("ReverseIsMutualAttention", follow);
                r.put("IsMutualFriend", friend);
                changed.add(r);
            }
        }
        store.changed("MutualAttentions");
        JSONObject reply = result(true, (follow ? "关注" : "取消关注") + (name == null ? "" : name) + "成功");
        reply.put("MutualAttention", shown("MutualAttentions", row));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : changed) {
            rows.add(shown("MutualAttentions", r));
        }
        reply.put("MutualAttentions", rows);
        reply.put("PassiveUser", passive == null ? null : shown("Users", passive));
        return reply;
    }

    /**
     * MutualDialogues/Insert: mutualAttentionId, mutualDialogueTypeId, content, and for a voice message
     * FileTimeLength and the file part FilePath (kept under Files). A message from the signed-in user to the
     * other user of that follow, stored once and listed to both.
     */
    private Object insertDialogue(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        JSONObject attention = store.get("MutualAttentions", toInt(call.param("mutualAttentionId"), 0));
        boolean initiative = attention != null && same(attention, "InitiativeUserId", user, "UserId");
        if (attention == null || attention.get("PassiveUserId") == null
                || !(initiative || same(attention, "PassiveUserId", user, "UserId"))) {
            return result(false, "没有这个对话");
        }
        Object[] file = call.files.get("filepath");
        String content = call.param("content");
        if (file == null && isBlank(content)) {
            return result(false, "消息内容不能为空");
        }
        JSONObject row = new JSONObject(true);
        row.put("InitiativeUserId", user.get("UserId"));
        row.put("PassiveUserId", attention.get(initiative ? "PassiveUserId" : "InitiativeUserId"));
        row.put("MutualAttentionId", attention.get("MutualAttentionId"));
        row.put("ReverseMutualAttentionId", attention.get("ReverseMutualAttentionId"));
        row.put("MutualDialogueTypeId", toInt(call.param("mutualDialogueTypeId"), 1));
        row.put("Content", content == null ? "" : content);
        row.put("IsDelete", false);
        row.put("IsRead", false);
        row.put("IsUploaded", true);
        row.put("DateCreated", now());
        store.insert("MutualDialogues", row);
        if (file != null) {
            JSONObject stored = new JSONObject(true);
            stored.put("Path", "/Upload/MutualDialogues/" + row.get("MutualDialogueId") + "/" + file[0]);
            stored.put("Content", java.util.Base64.getEncoder().encodeToString((byte[]) file[1]));
            store.insert("Files", stored);
            row.put("FilePath", stored.get("Path"));
            row.put("FileTimeLength", toInt(call.param("FileTimeLength"), 0));
        }
        JSONObject reply = result(true, "发送成功");
        reply.put("mutualDialogue", row);
        return reply;
    }

    /** Whether row's field holds other's field (compared as text). */
    private static boolean same(JSONObject row, String field, JSONObject other, String otherField) {
        return row.get(field) != null && String.valueOf(row.get(field)).equals(String.valueOf(other.get(otherField)));
    }

    // endregion


    // region 问卷、随访统计图

    /**
     * The questionnaire calls: the follow-up questionnaires (task 141 asks the service's bare
     * address) and their answers (task 143 posts to api.example's), disease questionnaires (list,
     * topics with their items), the user's participations
     * (list, submit), the questionnaire statistics (list, chart page), the doctors' follow-up chart
     * page and the diagnosis questionnaire (SchizophreniaDiagnosis/Create). Null for any other route.
     */
    private Object questionnaires(Call call, String route) {
        if (route.length() == 0 && call.hostName().equalsIgnoreCase("service.example")) {
            return sessionUser(call) == null && !stale(call) ? new ArrayList<JSONObject>()
                    : list(call, "FollowUpQuestionnaires");
        } else if (route.length() == 0 && call.hostName().equalsIgnoreCase("api.example")) {
            return followUpSubmit(call);
        } else if (call.path.toLowerCase().contains("/charts/removeliver/index/")) {
            return followUpChart(toInt(route.substring(route.indexOf('/') + 1), 0));
        } else if (route.equals("diseasequestionnaires/list")) {
            return list(call, "DiseaseQuestionnaires");
        } else if (route.equals("diseasequestionnaires/get")) {
            return topics(call);
        } else if (route.equals("diseasequestionnaireparticipates/list")) {
            return ownList(call, "DiseaseQuestionnaireParticipates", new String[] { "UserId" });
        } else if (route.equals("diseasequestionnaireparticipates/submit")) {
            return submit(call);
        } else if (route.equals("diseasequestionnairestatistics/list")) {
            return list(call, "DiseaseQuestionnaireStatistics");
        } else if (route.equals("diseasequestionnairestatistics/getchart")) {
            return statisticChart(toInt(call.param("id"), 0));
        } else if (route.equals("schizophreniadiagnosis/create")) {
            return diagnosis(call);
        }
        return null;
    }

    /** DiseaseQuestionnaires/Get?id= : the questionnaire's topics in order, each with its items. */
    private Object topics(Call call) {
        if (stale(call)) {
            return result(false, LOGGED_ON_ELSEWHERE);
        }
        List<JSONObject> topics = new ArrayList<JSONObject>();
        for (JSONObject topic : topicsOf(toInt(call.param("id"), 0))) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(topic);
            copy.put("diseaseQuestionnaireTopicItems", itemsOf(topic.getIntValue("DiseaseQuestionnaireTopicId")));
            topics.add(copy);
        }
        return topics;
    }

    /**
     * DiseaseQuestionnaireParticipates/Submit (POST topic, diseaseQuestionnaireParticipateId): topic
     * holds one answer per topic in the questionnaire's order, "topicId_itemId" for a choice and
     * the text for a fill-in, each followed by a comma. The answers replace the participation's
     * earlier ones and mark it filled. The reply is a bare {Success, Message}.
     */
    private Object submit(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return plainResult(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        JSONObject participate = store.get("DiseaseQuestionnaireParticipates",
                toInt(call.param("diseaseQuestionnaireParticipateId"), 0));
        if (participate == null || !user.getString("UserId").equals(participate.getString("UserId"))) {
            return plainResult(false, "没有这份问卷");
        }
        List<JSONObject> topics = topicsOf(participate.getIntValue("DiseaseQuestionnaireId"));
        String[] answers = call.param("topic") == null ? new String[0] : call.param("topic").split(",", -1);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < topics.size(); i++) {
            JSONObject topic = topics.get(i);
            String answer = i < answers.length ? answers[i].trim() : "";
            if (answer.length() == 0 || answer.equals("null")) {
                return plainResult(false, "第" + (i + 1) + "题还没有回答");
            }
            JSONObject row = new JSONObject(true);
            row.put("DiseaseQuestionnaireParticipateId", participate.get("DiseaseQuestionnaireParticipateId"));
            row.put("DiseaseQuestionnaireTopicId", topic.get("DiseaseQuestionnaireTopicId"));
            if (answer.matches("\\d+_\\d+")) {
                int topicId = toInt(answer.substring(0, answer.indexOf('_')), 0);
                JSONObject item = store.get("DiseaseQuestionnaireTopicItems", toInt(answer.substring(answer.indexOf('_') + 1), 0));
                if (topicId != topic.getIntValue("DiseaseQuestionnaireTopicId") || item == null
                        || item.getIntValue("DiseaseQuestionnaireTopicId") != topicId) {
                    return plainResult(false, "第" + (i + 1) + "题的答案不是这道题的选项");
                }
                row.put("DiseaseQuestionnaireTopicItemId", item.get("DiseaseQuestionnaireTopicItemId"));
            } else {
                row.put("Text", answer);
            }
            rows.add(row);
        }
        List<JSONObject> earlier = new ArrayList<JSONObject>();
        for (JSONObject row : store.table("DiseaseQuestionnaireAnswers")) {
            if (participate.getIntValue("DiseaseQuestionnaireParticipateId") == row.getIntValue("DiseaseQuestionnaireParticipateId")) {
                earlier.add(row);
            }
        }
        store.remove("DiseaseQuestionnaireAnswers", earlier);
        for (JSONObject row : rows) {
            store.insert("DiseaseQuestionnaireAnswers", row);
        }
        participate.put("IsFill", true);
        participate.put("FillData", now());
        store.changed("DiseaseQuestionnaireParticipates");
        return plainResult(true, "提交成功");
    }

    /**
     * The follow-up questionnaire's answers (task 143 posts to api.example's bare address: topic,
     * followUpQuestionnaireParticipateId): topic holds one "topicId_itemId" or text per topic of the
     * app's own questionnaire, each followed by a comma, "null" for an unanswered one. Stored with the
     * user; the reply is a bare {Success, Message}.
     */
    private Object followUpSubmit(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return plainResult(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        String topic = call.param("topic");
        if (topic == null || !topic.matches("([^,]+,)+") || ("," + topic).contains(",null,")) {
            return plainResult(false, "还有题目没有回答");
        }
        JSONObject row = new JSONObject(true);
        row.put("UserId", user.get("UserId"));
        row.put("FollowUpQuestionnaireParticipateId", toInt(call.param("followUpQuestionnaireParticipateId"), 0));
        row.put("Topic", topic);
        row.put("DateCreated", now());
        store.insert("FollowUpQuestionnaireAnswers", row);
        return plainResult(true, "提交成功");
    }

    /** The chart page of a questionnaire statistic: per topic, how many submitted answers chose each item. */
    private Object statisticChart(int id) {
        JSONObject statistic = store.get("DiseaseQuestionnaireStatistics", id);
        if (statistic == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (JSONObject topic : topicsOf(statistic.getIntValue("DiseaseQuestionnaireId"))) {
            List<String[]> bars = new ArrayList<String[]>();
            for (JSONObject item : itemsOf(topic.getIntValue("DiseaseQuestionnaireTopicId"))) {
                int count = 0;
                for (JSONObject answer : store.table("DiseaseQuestionnaireAnswers")) {
                    if (item.getIntValue("DiseaseQuestionnaireTopicItemId") == answer.getIntValue("DiseaseQuestionnaireTopicItemId")) {
                        count++;
                    }
                }
                bars.add(new String[] { item.getString("Title"), String.valueOf(count) });
            }
            body.append(bars(topic.getString("Title"), bars));
        }
        return page(statistic.getString("Title"), body.toString());
    }

    /** The chart page of a doctors' follow-up statistic (Charts/RemoveLiver/Index/<id>): its series as bars. */
    private Object followUpChart(int id) {
        JSONObject questionnaire = store.get("FollowUpQuestionnaires", id);
        if (questionnaire == null) {
            return null;
        }
        List<String[]> bars = new ArrayList<String[]>();
        for (JSONObject point : store.table("FollowUpChartItems")) {
            if (point.getIntValue("FollowUpQuestionnaireId") == id) {
                bars.add(new String[] { point.getString("Name"), point.getString("Count") });
            }
        }
        return page(questionnaire.getString("Title"), bars(questionnaire.getString("Remark"), bars));
    }

    /**
     * SchizophreniaDiagnosis/Create (POST name, Age, genderId, schizophreniaEducationLevelId,
     * schizophreniaMaritalStatusId, topic; cookies userid, usercode): stores the respondent and the
     * answers ("1," or "0," per question). The reply is a bare {Success, Message}.
     */
    private Object diagnosis(Call call) {
        JSONObject user = store.get("Users", call.intCookie("userid"));
        if (user == null || call.cookie("usercode") == null || !call.cookie("usercode").equals(user.getString("UserCode"))) {
            return plainResult(false, "请先登录");
        }
        String name = call.param("name");
        String topic = call.param("topic");
        if (isBlank(name) || isBlank(call.param("Age"))) {
            return plainResult(false, "姓名和年龄不能为空");
        }
        if (isBlank(topic) || !topic.matches("([01],)+")) {
            return plainResult(false, "没有答题结果");
        }
        JSONObject row = new JSONObject(true);
        row.put("UserId", user.get("UserId"));
        row.put("Name", name.trim());
        row.put("Age", call.param("Age").trim());
        row.put("GenderId", toInt(call.param("genderId"), 0));
        row.put("SchizophreniaEducationLevelId", toInt(call.param("schizophreniaEducationLevelId"), 0));
        row.put("SchizophreniaMaritalStatusId", toInt(call.param("schizophreniaMaritalStatusId"), 0));
        row.put("Topic", topic);
        row.put("DateCreated", now());
        store.insert("SchizophreniaDiagnosisRecords", row);
        return plainResult(true, "提交成功");
    }

    /** A questionnaire's topics ordered by Sorting. */
    private List<JSONObject> topicsOf(int diseaseQuestionnaireId) {
        return sorted("DiseaseQuestionnaireTopics", "DiseaseQuestionnaireId", diseaseQuestionnaireId);
    }

    /** A topic's items ordered by Sorting. */
    private List<JSONObject> itemsOf(int topicId) {
        return sorted("DiseaseQuestionnaireTopicItems", "DiseaseQuestionnaireTopicId", topicId);
    }

    private List<JSONObject> sorted(String table, String field, int value) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : store.table(table)) {
            if (row.getIntValue(field) == value) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Integer.compare(a.getIntValue("Sorting"), b.getIntValue("Sorting")));
        return rows;
    }

    /** One chart: a caption and a bar per {name, count}, widths relative to the largest count. */
    private static String bars(String caption, List<String[]> bars) {
        int max = 1;
        for (String[] bar : bars) {
            max = Math.max(max, toInt(bar[1], 0));
        }
        StringBuilder html = new StringBuilder("<h4>").append(escape(caption)).append("</h4><table>");
        for (String[] bar : bars) {
            html.append("<tr><td>").append(escape(bar[0])).append("</td><td><div style=\"background:#1E88E5;height:12px;width:")
                    .append(toInt(bar[1], 0) * 200 / max).append("px\"></div></td><td>").append(bar[1]).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** {"Success":..,"Message":..}, the bare JsonResult that the questionnaire submits parse. */
    private static JSONObject plainResult(boolean success, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("Success", success);
        reply.put("Message", message);
        return reply;
    }

    // endregion

    // region 医院数据包与关注

    /** The files of a data package: file name prefix (the app's module name) and table. */
    private static final String[][] PACKAGE_FILES = { { "Hospital", "Hospitals" }, { "Column", "Columns" },
            { "Article", "Articles" }, { "Department", "Departments" }, { "Doctor", "Doctors" },
            { "Disease", "Diseases" }, { "DailyScheduling", "DailySchedulings" } };

    /**
     * DBZIP/get?hid=[&departmentId=|doctorId=|diseaseId=]: a zip of the hospital's records, one JSON array per
     * table ("Doctor-1.json" ...) and its settings as "Setting-1.json" (as Settings/Get answers), which the app
     * unpacks and imports whichever of its objects was chosen. 403 for a hospital without mobile settings (its
     * mobile service is not open), 404 for an unknown hospital.
     */
    private Object dataPackage(Call call) {
        int hid = toInt(call.param("hid"), 0);
        JSONObject hospital = store.get("Hospitals", hid);
        if (hospital == null) {
            return null;
        }
        JSONObject settings = store.first("Settings", "HospitalId", hid);
        if (settings == null) {
            return Integer.valueOf(403);
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
            for (String[] file : PACKAGE_FILES) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject row : store.table(file[1])) {
                    if (row.getIntValue("HospitalId") == hid) {
                        rows.add(shown(file[1], row));
                    }
                }
                zip.putNextEntry(new java.util.zip.ZipEntry(file[0] + "-" + hid + ".json"));
                zip.write(JSON.toJSONString(rows).getBytes("UTF-8"));
                zip.closeEntry();
            }
            JSONObject setting = result(true, "");
            setting.put("settings", settings);
            zip.putNextEntry(new java.util.zip.ZipEntry("Setting-" + hid + ".json"));
            zip.write(setting.toJSONString().getBytes("UTF-8"));
            zip.closeEntry();
            zip.close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** MutualSystemObjectTypeId of a follow and the table of its objects. */
    private static final String[][] FOLLOW_TYPES = { { "5", "Departments" }, { "7", "Diseases" }, { "9", "Doctors" } };

    /**
     * MutualAttentions/AttentionObject (POST mutualSystemObjectTypeId, mutualSystemObjectId, isAttention): the
     * signed-in user follows (true) or stops following (false) a department, disease or doctor that is open to
     * follows. The user's row for that object is created or changed and sent back in MutualAttentions; its passive
     * user is the object's own user (a doctor's account), none for an object without one.
     */
    private Object attentionObject(Call call) {
        JSONObject user = sessionUser(call);
        if (user == null) {
            return result(false, stale(call) ? LOGGED_ON_ELSEWHERE : "请先登录");
        }
        String type = call.param("mutualSystemObjectTypeId");
        String table = null;
        for (String[] t : FOLLOW_TYPES) {
            table = t[0].equals(type) ? t[1] : table;
        }
        JSONObject object = table == null ? null : store.get(table, toInt(call.param("mutualSystemObjectId"), 0));
        if (object == null) {
            return result(false, "关注的对象不存在");
        }
        if (!object.getBooleanValue("IsOpenMutual")) {
            return result(false, object.getString("Name") + "尚未开通关注");
        }
        boolean follow = Boolean.parseBoolean(call.param("isAttention"));
        String objectId = object.getString(store.key(table));
        JSONObject row = null;
        for (JSONObject r : store.table("MutualAttentions")) {
            if (user.getString("UserId").equals(r.getString("InitiativeUserId"))
                    && type.equals(r.getString("MutualSystemObjectTypeId"))
                    && objectId.equals(r.getString("MutualSystemObjectId"))) {
                row = r;
            }
        }
        if (row == null && !follow) {
            return result(false, "尚未关注" + object.getString("Name"));
        }
        if (row == null) {
            row = new JSONObject(true);
            JSONObject passive = store.get("Users", object.getIntValue("UserId"));
            row.put("ReverseIsMutualAttention", false);
            row.put("IsMutualFriend", false);
            row.put("InitiativeUserId", user.get("UserId"));
            row.put("InitiativeUserName", user.get("NickName"));
            row.put("PassiveUserId", passive == null ? null : passive.get("UserId"));
            row.put("PassiveUserName", object.get("Name"));
            row.put("IFirstLetter", user.get("FirstLetter"));
            row.put("PFirstLetter", object.get("FirstLetter"));
            row.put("MutualSystemObjectId", object.get(store.key(table)));
            row.put("MutualSystemObjectTypeId", Integer.valueOf(type));
            row.put("IsMutualSystemObject", true);
            row.put("Name", object.get("Name"));
            row.put("LocateObjectId", object.get(store.key(table)));
            row.put("MutualDialogueCount", 0);
            row.put("MutualDynamicCount", 0);
            row.put("InitiativeUserImageUrl", user.get("ImageUrl"));
            row.put("PassiveUserImageUrl", object.get("ImageUrl"));
            store.insert("MutualAttentions", row);
        }
        row.put("IsMutualAttention", follow);
        store.changed("MutualAttentions");
        JSONObject reply = result(true, follow ? "关注成功" : "取消关注成功");
        reply.put("MutualAttention", row);
        JSONArray rows = new JSONArray();
        rows.add(row);
        reply.put("MutualAttentions", rows);
        return reply;
    }

    /**
     * MutualDynamics/List: the news of what the signed-in user follows; with mutualSystemObjectId (or userid) the
     * news of that object (or user) only.
     */
    private Object dynamics(Call call) {
        if (stale(call)) {
            return result(false, LOGGED_ON_ELSEWHERE);
        }
        List<JSONObject> rows = store.table("MutualDynamics");
        if (call.param("mutualSystemObjectId") == null && call.param("userid") == null) {
            JSONObject user = sessionUser(call);
            rows = new ArrayList<JSONObject>();
            for (JSONObject dynamic : store.table("MutualDynamics")) {
                boolean followed = false;
                for (JSONObject row : store.table("MutualAttentions")) {
                    followed |= user != null && user.getString("UserId").equals(row.getString("InitiativeUserId"))
                            && row.getBooleanValue("IsMutualAttention")
                            && dynamic.getString("MutualSystemObjectTypeId").equals(row.getString("MutualSystemObjectTypeId"))
                            && dynamic.getString("MutualSystemObjectId").equals(row.getString("MutualSystemObjectId"));
                }
                if (followed) {
                    rows.add(dynamic);
                }
            }
        }
        return select(call, "MutualDynamics", rows);
    }

    // endregion
}
