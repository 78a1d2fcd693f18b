/*
 * Runs a questionnaire from an XML file, which is copied from the app assets to
 * Config.QUSTION_PATH on first use. The file's header fills the title row and starts a
 * chronometer, and each subject becomes one page in a MyViewFilpper. The flipper calls
 * subjectChange on page changes, which points currentAnswerGroup at that page's answers. The
 * answer click listeners then mark selections on that shared list, score true/false subjects into
 * resultBuffer and update progress. Submitting posts the result with the respondent fields taken
 * from the launching intent, and cookieCb handles the reply.
 */
package com.belvetra.android.ui.activity.doctor.application.questionnaire;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.entity.AnswerEntity;
import com.belvetra.android.common.entity.ProfileEntity;
import com.belvetra.android.common.entity.QuestionnaireEntity;
import com.belvetra.android.common.entity.SubjectEntity;
import com.belvetra.android.common.myclass.IsLogin;
import com.belvetra.android.common.util.FileAccess;
import com.belvetra.android.common.util.FilpperCallback;
import com.belvetra.android.common.util.parse.XmlParser;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.MyViewFilpper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONObject;

@IsLogin
public class QuestionnaireDetailActivity extends BaseActivity implements FilpperCallback {

	TextView tvBackBtn = null;

	private String fileId;
	TextView questionTitleTV,questionRespondentTV,questionTotalTimeTV,questionTotalScoreTV;
	Chronometer questionChronometer; //用时
	ProgressBar questionPB;
	MyViewFilpper questionMVF;
	Button forwordBtn,nextBtn,submitBtn;

	/**
	 * baseLine is the elapsedRealtime instant when the current timing segment began, and
	 * elapsedTime sums the milliseconds of finished segments. For example, starting at 1000 and
	 * pausing at 61000 leaves elapsedTime 60000 and moves baseLine to 61000.
	 */
	private long baseLine = 0;
	private long elapsedTime = 0;
	private int score = 0;
	/**
	 * Starts at 1 and is pre-incremented for each newly answered true/false subject, so the first
	 * answer passes 2 to updateProgress.
	 */
	private int progressValue = 1;
	private int totalSubjectCount = 0;
	private int currentSubjectLocation = 0;
	/**
	 * Set only on submit, as whole seconds of elapsedTime.
	 */
	long usedTime;
	/**
	 * hadAnsweredCount counts subjects scored for the first time. isNewSubject is true while the
	 * shown page has no selected answer. hadChosenAnswer gates the previous and next buttons.
	 */
	private int hadAnsweredCount = 0;
	private boolean isNewSubject = false;
	private boolean hadChosenAnswer = false;

	private List<SubjectEntity> subjects = null;
	/**
	 * Answer list of the page on screen, assigned in subjectChange; every answer listener indexes
	 * into it by the clicked widget's tag.
	 */
	private List<AnswerEntity> currentAnswerGroup = null;
	private Vibrator vibrator;
	private QuestionnaireEntity questionnaireEntity;
	/**
	 * Holds one mark per scored true/false subject in answer order, "1," if right and "0," if
	 * wrong, e.g. "1,0,1,". It is sent as the topic parameter.
	 */
	StringBuffer resultBuffer = new StringBuffer("");

	@Override
	protected void Create() {
		super.Create();
		aQuery = new AQuery(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_application_questionnaire_detail;
		super.initView();
		titleTV.setText("问卷调查");
		tvBackBtn = (TextView) findViewById(R.id.tv_back);
		tvBackBtn.setVisibility(View.VISIBLE);
		tvBackBtn.setOnClickListener(btnOnClickListener);

		questionTitleTV = (TextView)findViewById(R.id.question_title_tv);
		questionRespondentTV = (TextView)findViewById(R.id.question_respondent_tv);
		questionTotalTimeTV = (TextView)findViewById(R.id.question_totaltime_tv);
		questionTotalScoreTV = (TextView)findViewById(R.id.question_totalscore_tv);
		questionChronometer = (Chronometer)findViewById(R.id.question_chronometer);
		questionPB = (ProgressBar)findViewById(R.id.question_pb);
		questionMVF = (MyViewFilpper)findViewById(R.id.question_vf);
		forwordBtn = (Button)findViewById(R.id.forwordBtn);
		nextBtn = (Button)findViewById(R.id.nextBtn);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		// Hidden until the true/false listener sees every subject counted.
		submitBtn.setVisibility(View.GONE);
	}

	@SuppressWarnings("unused")
	@Override
	protected void initData() {
		super.initData();
		//接收上个Actitviy传递过来的记录,这里默认使用问卷1
		questionnaireEntity = (QuestionnaireEntity)getIntent().getExtras().getSerializable("questionnaireEntity");
		//问卷文件随应用放在assets里，第一次用时复制到下面读取的位置
		File qustionFile = new File(Config.QUSTION_PATH+"qustion1.xml");
		// Copies only when the file is absent, so an existing file is kept. A failed copy is
		// printed, and the parsing in fillHeader and fillSubjects then fails and prints too.
		if(!qustionFile.exists()){
			try {
				FileAccess.MakeDir(Config.QUSTION_PATH);
				InputStream is = getAssets().open("qustion1.xml");
				OutputStream os = new FileOutputStream(qustionFile);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, ending the loop; each pass copies up to 1024
				// bytes.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// fillHeader sets baseLine and starts the chronometer before fillSubjects builds the
		// pages.
		fillHeader();
		fillSubjects();
	}

	View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forwordBtn:
				// Navigation is refused until an answer is chosen on this page; subjectChange
				// resets the flag per page and restores it if an answer was already selected.
				if(!hadChosenAnswer){
					Notification("请先选择答案，再看上一道题。");
					return;
				}
				questionMVF.showPrevious();
				break;
			case R.id.nextBtn:
				if(!hadChosenAnswer){
					Notification("请先选择答案，再看下一道题。");
					return;
				}
				questionMVF.showNext();
				break;
			case R.id.submitBtn:
				// Adds the still-running segment before converting, e.g. 90500 ms gives usedTime
				// 90.
				elapsedTime += SystemClock.elapsedRealtime() - baseLine;
				usedTime = elapsedTime / 1000;
				// The dialog stays until cookieCb dismisses it.
				customProgressDialog = new CustomProgressDialog(QuestionnaireDetailActivity.this, "正在提交,请稍候.");
				customProgressDialog.show();
				asyncPost();
				break;

			default:
				break;
			}
		}
	};

	private void fillHeader(){
		File qustionFilePath;
		ProfileEntity profileEntity;
		try {
			qustionFilePath = new File(Config.QUSTION_PATH+"qustion1.xml");
			profileEntity = XmlParser.getProfile(qustionFilePath);
			questionTitleTV.setText(profileEntity.getTitle());
			questionRespondentTV.setText("调查对象："+questionnaireEntity.getAuestionnaireName());
			questionTotalTimeTV.setText("时间：" + profileEntity.getTotalTime());
			questionTotalScoreTV.setText("总分：" + profileEntity.getTotalScore());
			questionChronometer.setFormat("用时：%s");
			// The same instant serves as baseLine and chronometer base, so the shown time and the
			// accumulated time start together.
			baseLine = SystemClock.elapsedRealtime();
			// Overwritten by updateProgress(0) in fillSubjects once the pages are built.
			questionPB.setProgress(30);
			questionChronometer.setBase(baseLine);
			questionChronometer.start();
			fileId = String.valueOf(profileEntity.getFileId());

		} catch (final Exception e) {
			System.out.println("e.toString()="+e.toString());
		}
	}

	/**
	 * 装填问题
	 */
	private void fillSubjects(){
		File qustionFilePath;
		try {
			qustionFilePath = new File(Config.QUSTION_PATH+"qustion1.xml");
			subjects =  XmlParser.getSubjects(qustionFilePath);
			for (SubjectEntity se : subjects) {
				// totalSubjectCount is the divisor in updateProgress and the threshold for showing
				// submit.
				totalSubjectCount ++;
				LinearLayout item = new LinearLayout(this);
				item.addView(View.inflate(this, R.layout.activity_processitem, null));
				TextView sContentView = (TextView) item.findViewById(R.id.subjectContent);
				TextView sIndexView = (TextView) item.findViewById(R.id.subjectIndex);
				String sContent = se.getContent();
				sContentView.setText(sContent);
				sContentView.setWidth(480);
				// Indexes in the data are zero-based; index 0 is shown as question 1.
				sIndexView.setText(String.format("第%1$s题：", (se.getIndex()+1)));
				LinearLayout answerLayout = (LinearLayout) item.findViewById(R.id.answerLayout);
				createAnswerView(answerLayout,se.getType(),se.getAnswers());
				questionMVF.addView(item);
			}

			// With zero subjects the float division gives NaN, which Math.round turns into 0.
			updateProgress(0);
			questionMVF.setTotalItemCounts(totalSubjectCount);
			questionMVF.setCallback(this);
			// Button listeners are attached only after all pages are built, so a parse failure
			// leaves the buttons without listeners.
			forwordBtn.setOnClickListener(btnOnClickListener);
			nextBtn.setOnClickListener(btnOnClickListener);
			submitBtn.setOnClickListener(btnOnClickListener);
		}catch(final Exception e){
			System.out.println("e.toString()="+e.toString());
		}
	}

	/**
	 * 创建问题组
	 * @param container - 答案容器
	 * @param type - 那种类型(单选/多选/正误)
	 * @param answers - 答案组
	 */
	private void createAnswerView(LinearLayout container,int type,List<AnswerEntity> answers){
		// Only types 1, 2 and 4 build widgets; any other type leaves the answer container empty.
		switch (type) {
		case 1://true or false
			createTrueOrFalse(container,answers);
			break;
		case 2://单选
			createRadioGroup(container,answers);
			break;
		case 4://多选
			createMutilChecked(container,answers);
			break;
		}
	}

	/**
	 * 创建单选组
	 * @param container - 容器
	 * @param answers - 答案组
	 */
	private void createRadioGroup(LinearLayout container,List<AnswerEntity> answers){
		RadioGroup rg = new RadioGroup(this);

		for (int i = 0; i < answers.size(); i++) {
			final String answerContent = answers.get(i).getContent();
			final RadioButton aItem = new RadioButton(this);
			aItem.setText(answerContent);
			// The tag is the answer's index; the listener uses it to flag the matching
			// AnswerEntity in currentAnswerGroup.
			aItem.setTag(i);
			aItem.setButtonDrawable(R.drawable.btn_style_radio1);
			aItem.setPadding(40, 0,0,0);
			aItem.setTextSize(16);
			aItem.setTextColor(Color.BLACK);
			aItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aItem.setChecked(true);
					hadChosenAnswer = true;
					// Clearing every flag before setting one keeps a single selected answer per
					// subject. Unlike the true/false listener, this one neither scores nor
					// advances.
					for (AnswerEntity ae : currentAnswerGroup) {
						ae.setSelected(false);
					}
					currentAnswerGroup.get((Integer)aItem.getTag()).setSelected(true);
				}
			});
			rg.addView(aItem);
		}
		container.addView(rg);

	}

	/**
	 * 创建多选组
	 * @param container - 容器
	 * @param answers - 答案组
	 */
	private void createMutilChecked(LinearLayout container,List<AnswerEntity> answers){
		container.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < answers.size(); i++) {
			final CheckBox item = new CheckBox(this);
			item.setText(answers.get(i).getContent());
			item.setTag(i);
			item.setButtonDrawable(R.drawable.btn_style_check);
			item.setPadding(40, 0,0,0);
			item.setTextSize(16);
			item.setTextColor(Color.BLACK);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// hadChosenAnswer follows the state of the last clicked box. Each click sets
					// the answer's selected flag to true, and unchecking does not clear it.
					item.setChecked(item.isChecked());
					hadChosenAnswer = item.isChecked();
					currentAnswerGroup.get((Integer)item.getTag()).setSelected(true);
				}
			});
			container.addView(item);
		}
	}

	/**
	 * Waits 10 ms, then vibrates 50 ms; with repeat index -1 the pattern plays once.
	 */
	private long[] pattern = { 10, 50};
	/**
	 * 创建正误组
	 * @param container - 容器
	 * @param answers - 答案组
	 */
	private void createTrueOrFalse(LinearLayout container,List<AnswerEntity> answers){
		RadioGroup rg = new RadioGroup(this);
		// rBtn keeps the last correct answer and wBtn the last incorrect one. The group receives
		// just these two, correct first, whatever order the data has.
		RadioButton rBtn = null,wBtn = null;

		for (int i = 0; i < answers.size(); i++) {
			final RadioButton rb = new RadioButton(this);
			rb.setTag(i);
			rb.setPadding(55, 15,0,20);
			rb.setText(answers.get(i).getContent());
			rb.setTextColor(Color.BLACK);
			rb.setTextSize(16);

			if (answers.get(i).isCorrect()) {
				rBtn = rb;
				rb.setButtonDrawable(R.drawable.btn_style_radio_yes);
			}else {
				wBtn = rb;
				rb.setButtonDrawable(R.drawable.btn_style_radio_no);
			}

			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rb.setChecked(true);
					hadChosenAnswer = true;
					for (AnswerEntity ae : currentAnswerGroup) {
						ae.setSelected(false);
					}
					currentAnswerGroup.get((Integer)rb.getTag()).setSelected(true);
					vibrator.vibrate(pattern, -1);
					// Right only when every answer's selected flag equals its correct flag, e.g.
					// correct [T,F] with selected [T,F] gives "1,".
					boolean answerFlag = true;
					for (AnswerEntity ao : currentAnswerGroup) {
						answerFlag &= ao.isCorrect() == ao.isSelected();
					}
					// Only the first pick on a page is scored and counted; changing the answer
					// later appends nothing.
					if(isNewSubject){
						if(answerFlag){
							resultBuffer.append("1,");
						}else{
							resultBuffer.append("0,");
						}
						hadAnsweredCount ++ ;
						isNewSubject = false;
						updateProgress(++progressValue);
					}
					// Once every subject is counted, submit appears; otherwise the flipper
					// advances to the next page automatically.
					if (hadAnsweredCount >= totalSubjectCount) {
						submitBtn.setText("提交");
						submitBtn.setVisibility(View.VISIBLE);
					}else{
						submitBtn.setVisibility(View.GONE);
						questionMVF.showNext();
					}
				}
			});
		}
		rg.addView(rBtn);
		rg.addView(wBtn);
		container.addView(rg);
	}


	public void asyncPost()
	{

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// weakHandler makes AQuery call cookieCb on this activity by name, with the reply parsed
		// as a JSONObject.
		cb.url("http://questionnaire.example/Json/SchizophreniaDiagnosis/Create").type(JSONObject.class).weakHandler(this, "cookieCb");

		cb.param("name", questionnaireEntity.getAuestionnaireName());
		cb.param("Age", questionnaireEntity.getAuestionnaireAge());
		System.out.println("Age="+questionnaireEntity.getAuestionnaireAge());
		cb.param("genderId", questionnaireEntity.getSex());
		System.out.println("genderId="+questionnaireEntity.getSex());
		cb.param("schizophreniaEducationLevelId", questionnaireEntity.getEducationalLevel());
		cb.param("schizophreniaMaritalStatusId", questionnaireEntity.getMaritalStatus());
		cb.param("topic", resultBuffer);
		// Login cookies are sent only when a user is logged in.
		if(app.userLogined != null){
			cb.cookie("userid", String.valueOf(app.userLogined.getUserId()));
			cb.cookie("usercode", String.valueOf(app.userLogined.getUserCode()));
		}
		aQuery.ajax(cb);
	}

	public void cookieCb(String url, JSONObject json, AjaxStatus status)
	{
		// Dismissed first, so the dialog closes even when json is null after a failed request,
		// which shows no message.
		customProgressDialog.dismiss();
		if(json != null){
			try {
				String str = json.toString();
				System.out.println("str="+str);
				JsonResult model = JSON.parseObject(str,JsonResult.class);
				// On success the activity finishes; otherwise the user can submit again with the
				// same resultBuffer.
				if(model.isSuccess()){
					this.Notification("提交成功.");
					this.finish();
				}else{
					this.Notification("提交失败，请重新提交.");
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void subjectChange(int location) {
		// If any answer in the group is already selected, the page counts as answered, navigation
		// is allowed and it won't be scored again.
		currentSubjectLocation = location;
		hadChosenAnswer = false;
		isNewSubject = true;
		currentAnswerGroup = subjects.get(currentSubjectLocation).getAnswers();
		for (AnswerEntity ao : currentAnswerGroup) {
			if (ao.isSelected()) {
				hadChosenAnswer = true;
				isNewSubject = false;
			}
		}
	}

	private void updateProgress(int progress){
		// For example, progress 3 of 12 subjects gives 25.
		questionPB.setProgress(Math.round((float)progress/totalSubjectCount * 100));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The chronometer restarts from the instant onPause recorded as baseLine.
		questionChronometer.setBase(baseLine);
		questionChronometer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adds the segment that just ended and starts a new one from now, so time before the pause
		// is counted once.
		elapsedTime += SystemClock.elapsedRealtime() - baseLine;
		baseLine = SystemClock.elapsedRealtime();
		questionChronometer.stop();
	}
}
