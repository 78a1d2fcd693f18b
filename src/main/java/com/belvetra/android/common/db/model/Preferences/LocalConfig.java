/*
 * Holds the app's local state: login and first-launch flags, debug and tracing switches, the
 * signed-in user's identity, and the two home page addresses. The Boolean fields are wrapper
 * objects, so the ones with no initializer (IsMethodTracing, IsCloseDownload, QuestionnaireState)
 * start as null. The getXxxValue accessors turn a null flag into false. isIsOpenDownload instead
 * turns a null IsCloseDownload into open. Most setters return this so they can be chained.
 * setUserHospitalId, setWhichId and setQuestionnaireState return void and must end a chain.
 */
package com.belvetra.android.common.db.model.Preferences;

/**
 * App配置文件
 */
public class LocalConfig {
    /**
     * 用户是否登录
     */
    Boolean IsLogin = false;
    /**
     * 是否第一次启动
     */
    Boolean IsFirst = true;
    /**
     * 是否调试模式
     */
    Boolean IsDebug = true;
    /**
     * 是否使用本地主页
     */
    Boolean IsLocal = false;
    /**
     * 是否使用方法追踪调式方法
     */
    Boolean IsMethodTracing;
    /**
     * 是否关闭下载
     */
    Boolean IsCloseDownload;
    /**
     * 用户ID
     */
    int UserId;
    /**
     * 用户所属Id
     */
    int UserHospitalId;
    /**
     * 用户名称
     */
    String UserName;
    /**
     * 用户登录代码
     */
    String UserCode;
    /**
     * 用于修复数据的数据库版本号
     */
    int FixDBVersionCode;
    /**
     * 主页网址
     */
    String Main_Website;
    /**
     * 本地系统主界面地址
     */
    String Main_Website_local;
    /**
     * 是否完成调查问卷
     */
    Boolean QuestionnaireState;
    /**
     * 医生关注类型,Doctor表示医生，Disease表示疾病
     */
    int doctorAttentionTypeID;
    /**
     * which and whichId both start at 0. setWhich returns this, but setWhichId returns void.
     */
    int which;
    int whichId;

    /**
     * The constructor does nothing, so the initializers decide the starting state: IsLogin false,
     * IsFirst true, IsDebug true, IsLocal false. The other Boolean fields start null, the ints 0
     * and the Strings null.
     */
    public LocalConfig() {

    }

    public Boolean getIsLogin() {
        return IsLogin;
    }

    /**
     * Returns this so that calls chain, e.g. new
     * LocalConfig().setIsLogin(true).setUserId(5).setUserName(name) sets three fields in one
     * expression.
     */
    public LocalConfig setIsLogin(Boolean isLogin) {
        IsLogin = isLogin;
        return this;
    }

    public Boolean getIsFirst() {
        return IsFirst;
    }

    public LocalConfig setIsFirst(Boolean isFirst) {
        IsFirst = isFirst;
        return this;
    }

    public int getUserId() {
        return UserId;
    }

    public LocalConfig setUserId(int userId) {
        UserId = userId;
        return this;
    }

    public int getUserHospitalId() {
        return UserHospitalId;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit inside a setter chain.
     */
    public void setUserHospitalId(int userHospitalId) {
        UserHospitalId = userHospitalId;
    }

    public String getUserName() {
        return UserName;
    }

    public LocalConfig setUserName(String userName) {
        UserName = userName;
        return this;
    }

    public String getUserCode() {
        return UserCode;
    }

    public LocalConfig setUserCode(String userCode) {
        UserCode = userCode;
        return this;
    }

    public int getFixDBVersionCode() {
        return FixDBVersionCode;
    }

    public LocalConfig setFixDBVersionCode(int fixDBVersionCode) {
        FixDBVersionCode = fixDBVersionCode;
        return this;
    }

    public Boolean getIsDebug() {
        return IsDebug;
    }

    public LocalConfig setIsDebug(Boolean isDebug) {
        IsDebug = isDebug;
        return this;
    }

    public Boolean getIsLocal() {
        return IsLocal;
    }

    public LocalConfig setIsLocal(Boolean isLocal) {
        IsLocal = isLocal;
        return this;
    }

    /**
     * Can return null, because IsMethodTracing has no initializer; callers needing a primitive
     * should use getIsMethodTracingValue.
     */
    public Boolean getIsMethodTracing() {
        return IsMethodTracing;
    }

    public LocalConfig setIsMethodTracing(Boolean isMethodTracing) {
        IsMethodTracing = isMethodTracing;
        return this;
    }

    public String getMain_Website() {
        return Main_Website;
    }

    public LocalConfig setMain_Website(String main_Website) {
        Main_Website = main_Website;
        return this;
    }

    public String getMain_Website_local() {
        return Main_Website_local;
    }

    public LocalConfig setMain_Website_local(String main_Website_local) {
        Main_Website_local = main_Website_local;
        return this;
    }

    public int getWhich() {
        return which;
    }

    public LocalConfig setWhich(int which) {
        this.which = which;
        return this;
    }

    public int getWhichId() {
        return whichId;
    }

    public void setWhichId(int whichId) {
        this.whichId = whichId;
    }

    /**
     * Can return null until a setter runs. After setIsOpenDownload it is always TRUE or FALSE.
     */
    public Boolean getIsCloseDownload() {
        return IsCloseDownload;
    }

    public LocalConfig setIsCloseDownload(Boolean isCloseDownload) {
        IsCloseDownload = isCloseDownload;
        return this;
    }

    /**
     * Unboxing a null Boolean straight into boolean would throw NullPointerException, so null is
     * mapped to false first.
     */
    public boolean getIsLocalValue() {
        return IsLocal == null ? false : IsLocal;
    }

    /**
     * A null IsFirst reads as false here, even though the field starts as true.
     */
    public boolean getIsFirstValue() {
        return IsFirst == null ? false : IsFirst;
    }

    public boolean getIsDebugValue() {
        return IsDebug == null ? false : IsDebug;
    }

    public boolean getIsLoginValue() {
        return IsLogin == null ? false : IsLogin;
    }

    public boolean getIsMethodTracingValue() {
        return IsMethodTracing == null ? false : IsMethodTracing;
    }

    /**
     * Returns the inverse of the IsCloseDownload field; null reads as open.
     */
    public boolean isIsOpenDownload() {
        // Only TRUE in the field gives false; FALSE and null both give true.
        return IsCloseDownload == null || !IsCloseDownload;
    }

    public Boolean getQuestionnaireState() {
        return QuestionnaireState;
    }

    /**
     * Returns void, so it cannot be chained like the other setters.
     */
    public void setQuestionnaireState(Boolean questionnaireState) {
        QuestionnaireState = questionnaireState;
    }
    /**
     * Writes the inverse of the given value into IsCloseDownload.
     */
    public LocalConfig setIsOpenDownload(boolean isOpenDownload) {
        // The field is never null after this call. For example, passing false stores TRUE, so
        // getIsCloseDownload returns TRUE and isIsOpenDownload returns false.
        IsCloseDownload = !isOpenDownload;
        return this;
    }

    public int getDoctorAttentionTypeID() {
        return doctorAttentionTypeID;
    }

    /**
     * Stores any int as given, with no range check.
     */
    public LocalConfig setDoctorAttentionTypeID(int doctorAttentionTypeID) {
        this.doctorAttentionTypeID = doctorAttentionTypeID;
        return this;
    }
}
