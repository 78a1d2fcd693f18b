/*
 * Holds the fields that the adapter lists in this package read for one row. Hospital, article,
 * patient, reply, doctor and questionnaire data sit side by side in one flat bean that extends
 * BaseHospital. Callers fill only the fields their list needs and leave the rest at their
 * defaults: null for objects and Integer wrappers, 0 for int and false for boolean. Most fields
 * have getter and setter pairs, but some, such as IsNew, ViewHold and Object, are public and read
 * directly, as ArticleAdapter does with IsNew. The class implements Serializable, so an instance
 * can be written with Java serialization.
 */
package com.belvetra.android.ui.adapter;

import com.belvetra.android.common.db.BaseClass;
import com.belvetra.android.common.db.BaseHospital;
import com.belvetra.android.common.db.model.Reply;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serializing an instance writes its non-static, non-transient fields, including Object, ViewHold
 * and repliesList. Whatever those fields hold at that moment must itself be serializable, or the
 * write fails with NotSerializableException.
 */
public class AdapterModel extends BaseHospital implements Serializable {

	/**
	 * This field is public, static and not final, so it is one value shared by all instances and
	 * is not written when an instance is serialized.
	 */
	public static String ClassName = "AdapterModel";
	/* (non-Javadoc)
	 * @see com.belvetra.android.common.db.BaseHospital#getHospitalId()
	 */
	@Override
	public int getHospitalId() {
		
		return HospitalId;
	}
	/* (non-Javadoc)
	 * @see com.belvetra.android.common.db.BaseHospital#setHospitalId(int)
	 */
	@Override
	public AdapterModel setHospitalId(int hospitalId) {
		// Returns this, typed as AdapterModel, so calls can be chained, for example new
		// AdapterModel().setHospitalId(3).setHospitalName(name).
		HospitalId = hospitalId;
		return this;
	}
	/* (non-Javadoc)
	 * @see com.belvetra.android.common.db.BaseHospital#getHospitalName()
	 */
	@Override
	public String getHospitalName() {
		
		return HospitalName;
	}
	/* (non-Javadoc)
	 * @see com.belvetra.android.common.db.BaseHospital#setHospitalName(java.lang.String)
	 */
	@Override
	public AdapterModel setHospitalName(String hospitalName) {
		
		HospitalName = hospitalName;
		return this;
	}
	
	public String QR;
	
	public String getQR(){
		return QR;
	}
	
	public void setQR(String QR){
		this.QR = QR;
	}
	public int MutualSystemObjectId;

	public int getMutualSystemObjectId(){
		return MutualSystemObjectId;
	}

	public void setMutualSystemObjectId(int MutualSystemObjectId){
		this.MutualSystemObjectId=MutualSystemObjectId;
	}
	/**
	 * HospitalId and HospitalName are declared in this class and are the fields that the
	 * overridden BaseHospital accessors above read and write.
	 */
	public int HospitalId;
	public String HospitalName;
	
	/* (non-Javadoc)
	 * @see com.belvetra.android.common.db.BaseHospital#getTitle()
	 */
	@Override
	public String getTitle() {
		return Title;
	}
	/* (non-Javadoc)
	 * @see com.belvetra.android.common.db.BaseHospital#setTitle(java.lang.String)
	 */
	@Override
	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * Value is an Integer and stays null until set. A caller that assigns the result to an int
	 * unboxes it and throws NullPointerException on a row that never called setValue.
	 */
	public Integer getValue() {
		return Value;
	}

	public void setValue(Integer value) {
		Value = value;
	}

	public String getSubTitle() {
		// Unlike the other string getters, this one turns an unset SubTitle into an empty string,
		// so callers can use the result without a null check.
		return SubTitle == null ? "" : SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public Integer getTypeId() {
		return TypeId;
	}

	public void setTypeId(Integer TypeId) {
		this.TypeId = TypeId;
	}

	public Integer getMutualOperationTypeId() {
	
		return MutualOperationTypeId;
	}

	public void setMutualOperationTypeId(Integer mutualOperationTypeId) {
		MutualOperationTypeId = mutualOperationTypeId;
	}

	public Integer getMainObjectId() {
		return MainObjectId;
	}

	public void setMainObjectId(Integer mainObjectId) {
		MainObjectId = mainObjectId;
	}

	public boolean isState() {
		return State;
	}

	public void setState(boolean state) {
		State = state;
	}

	public boolean getIsTop() {
		return IsTop;
	}

	public void setIsTop(boolean isTop) {
		IsTop = isTop;
	}

	
	/**
	 * setObject returns this for chaining. The field is also public, so code can assign it
	 * directly and bypass the setter.
	 */
	public BaseClass Object;

	public BaseClass getObject() {
		return Object;
	}

	public AdapterModel setObject(BaseClass object) {
		Object = object;
		return this;
	}
	/**
	 * ViewHold has no getter or setter, so it is only reached as a public field, and its declared
	 * type accepts any object.
	 */
	public Object ViewHold;

	public String getFirstLetter() {
		return FirstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		FirstLetter = firstLetter;
	}
	public String FirstLetter;
	public String Title;
	public Integer Value;
	public Integer TypeId, MutualOperationTypeId, MainObjectId;
	public boolean State;
	public String SubTitle;

	public String Content;
	public String Url;
	public String ImageUrl;
	/**
	 * DateTime is the value that ArticleAdapter and ArticleFirstAdapter format as a row's time. It
	 * is null on any row whose setDateTime was never called.
	 */
	public Date DateTime;

	public boolean isIsFill() {
		return IsFill;
	}

	public void setIsFill(boolean isFill) {
		IsFill = isFill;
	}

	public boolean isIsSeletct() {
		return IsSeletct;
	}

	public void setIsSeletct(boolean isSeletct) {
		IsSeletct = isSeletct;
	}

	public Date getDateTime() {
		return DateTime;
	}

	public void setDateTime(Date dateTime) {

		
		DateTime = dateTime;
	}
	public boolean IsFill;
	/**
	 * IsNew has no accessor. ArticleAdapter reads it directly to show or hide its new-item marker,
	 * and it defaults to false, which hides the marker.
	 */
	public boolean IsNew;
	public boolean IsTop;
	public boolean IsSeletct;
	public Date FillTime;//添加时间
	public Date getFillTime(){
		return FillTime;
	}
	public void setFillTime(Date fillTime){
		FillTime = fillTime;
	}

	public int getPatientId() {
		return PatientId;
	}

	/**
	 * Returns this like setHospitalId does, but typed as BaseHospital, so a chain continued after
	 * this call reaches only BaseHospital methods unless the result is cast back.
	 */
	public BaseHospital setPatientId(int patientId) {
		PatientId = patientId;
		return this;
	}

	public String getPatientName() {
		return PatientName;
	}
	public void setPatientName(String PatientName){
	   this.PatientName=PatientName;
		
	}
	
	
	public String getPatientTitle() {
		return PatientTitle;
	}
	
	public void setPatientTitle(String PatientTitle){
		this.PatientTitle=PatientTitle;
	}
	
	public String getPatientSummary() {
		// patientSummary is a separate field from Summary, which getSummary further down reads.
		return patientSummary;
	}
	
	public void setPatientSummary(String patientSummary) {
		this.patientSummary = patientSummary;
	}
	
	public String getPatientContent() {
		return PatientContent;
	}
	
	public void setPatientContent(String PatientContent){
		this.PatientContent=PatientContent;
	}
	
	public Date getDoctorReplyDate() {
		return DoctorReplyDate;
	}

	public void setDoctorReplyDate(Date DoctorReplyDate) {
		this.DoctorReplyDate = DoctorReplyDate;
	}
	
	public Date getPatientReplyDate() {
		return PatientReplyDate;
	}

	public void setPatientReplyDate(Date PatientReplyDate) {
		this.PatientReplyDate = PatientReplyDate;
	}
	
	public Date getLastReplyDate() {
		return LastReplyDate;
	}

	public void setLastReplyDate(Date LastReplyDate) {
		this.LastReplyDate = LastReplyDate;
	}
	
	public String getPatientImageUrl() {
		return PatientImageUrl;
	}
	
	public void setPatientImageUrl(String PatientImageUrl){
		this.PatientImageUrl=PatientImageUrl;
	}
	
	public String getPatientCount() {
		return PatientCount;
	}

	/**
	 * Stores the count as text under a parameter named PatientNum, so no number parsing or range
	 * check happens here.
	 */
	public void setPatientCount(String PatientNum){
		this.PatientCount=PatientNum;
	}
	
	public String getPatientDoctorName() {
		return PatientDoctorName;
	}
	
	public void setPatientDoctorName(String PatientDoctorName) {
		this.PatientDoctorName = PatientDoctorName;
	}
	
	public String getPatientDoctorImagUrl(){
		return PatientDoctorImagUrl;
	}
	
	public void setPatientDoctorImagUrl(String PatientDoctorImagUrl) {
		this.PatientDoctorImagUrl = PatientDoctorImagUrl;
	}
	
	public String getPatientDoctorReply() {
		return PatientDoctorReply;
	}

	public void setPatientDoctorReply(String PatientDoctorReply) {
		this.PatientDoctorReply = PatientDoctorReply;
	}
	
	public String getPatientReplie() {
		return PatientReplie;
	}

	public void setPatientReplie(String PatientReplie) {
		this.PatientReplie = PatientReplie;
	}
	
	
	
	/**
	 * Returns the stored list reference itself, so changes a caller makes to it show in this
	 * model. It is null until setRepliesList is called.
	 */
	public List<Reply> getRepliesList() {
		return repliesList;
	}

	public void setRepliesList(List<Reply> repliesList) {
		this.repliesList = repliesList;
	}
	private List<Reply> repliesList;
	
	
	public Integer getReplyId() {
		return ReplyId;
	}

	public void setReplyId(Integer ReplyId) {
		this.ReplyId=ReplyId;
	}
	
	
	public Integer getQuestionId() {
		return QuestionId;
	}

	public void setQuestionId(Integer QuestionId) {
		this.QuestionId=QuestionId;
	}
	
	
	public boolean isIsDoctor() {
		return IsDoctor;
	}

	public void setIsDoctor(boolean IsDoctor) {
		this.IsDoctor=IsDoctor;
	}
	
	
	public Integer getUserId() {
		return UserId;
	}

	public void setUserId(Integer UserId) {
		this.UserId=UserId;
	}
	
	
	public String getUserName() {
		return UserName;
	}

	public void setUserName(String UserName) {
		this.UserName=UserName;
	}
	
	
	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name=Name;
	}
	
	private String PatientName;
	private String PatientTitle;
	private String patientSummary;
	private String PatientContent;
	private Date DoctorReplyDate;
	private Date PatientReplyDate;
	private Date LastReplyDate;
	private String PatientImageUrl;
	private String PatientCount;
	private String PatientDoctorName;
	private String PatientDoctorImagUrl;
	private String PatientDoctorReply;
	private String PatientReplie;
	private int PatientId;

	private Integer ReplyId;
	private Integer QuestionId;
	private boolean IsDoctor;
	private Integer UserId;
	private String UserName;
	private String Name;
	
	public String getReplyImageUrl() {
		return ReplyImageUrl;
	}
	public void setReplyImageUrl(String replyImageUrl) {
		ReplyImageUrl = replyImageUrl;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	private String ReplyImageUrl;
	
	
	public Integer DoctorId;

	/**
	 * Summary is the text ArticleAdapter shows under each title. It is distinct from Content,
	 * which ArticleFirstAdapter shows instead.
	 */
	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}
	private String ReplyContent;
	private String Summary;
	
	public Integer getDoctorId() {
		return DoctorId;
	}

	public void setDoctorId(Integer doctorId) {
		DoctorId = doctorId;
	}




	public Integer DiseaseId;

	public Integer getDiseaseQuestionnaireParticipateId() {
		return DiseaseQuestionnaireParticipateId;
	}

	public void setDiseaseQuestionnaireParticipateId(
			Integer diseaseQuestionnaireParticipateId) {
		DiseaseQuestionnaireParticipateId = diseaseQuestionnaireParticipateId;
	}
	public Integer DiseaseQuestionnaireParticipateId;

	public Integer getDiseaseId() {
		return DiseaseId;
	}

	public void setDiseaseId(Integer DiseaseId) {
		this.DiseaseId=DiseaseId;
	}
	
	
}
