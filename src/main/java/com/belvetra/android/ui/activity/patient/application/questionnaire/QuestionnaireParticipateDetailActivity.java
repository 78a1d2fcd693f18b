/*
 * Shows one disease questionnaire as a paged quiz: topics are read from the local store by
 * questionnaire id, or fetched through a network task when none are stored, and then one flipper
 * page is built per topic. Each page's widgets depend on the topic's type, and their listeners
 * share currentPage, isNewSubject, hadAnsweredCount and tempStrings to record one answer per page
 * and to track progress. When the answered count reaches the topic count, the submit button
 * appears. Submit joins the answers into one comma string and queues a task, and refresh marks the
 * participation filled once the response reports success.
 */
package com.belvetra.android.ui.activity.patient.application.questionnaire;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireParticipate;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireTopic;
import com.belvetra.android.common.db.model.DiseaseQuestionnaireTopicItem;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.util.FilpperCallback;
import com.belvetra.android.common.util.NetHelper;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.base.BaseActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;
import com.belvetra.android.ui.module.MyViewFilpper;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class QuestionnaireParticipateDetailActivity extends BaseActivity
		implements FilpperCallback {
	TextView tv_back = null;
	private AdapterModel adapterModel;
	/**
	 * Participation record passed in the intent; its questionnaire id selects the topics, and its
	 * filled flag decides whether stored answers are shown as checked.
	 */
	private DiseaseQuestionnaireParticipate diseaseQuestionnaire;

	/**
	 * Realtime clock value the chronometer counts from; fillHeader sets it, and onPause resets it
	 * to the moment of pausing.
	 */
	private long baseLine = 0l;
	private long elapsedTime = 0l;

	private int score = 0;
	/**
	 * Value passed to updateProgress; it starts at 1 and grows by one on each first answer to a
	 * page.
	 */
	private int progressValue = 1;
	private int totalSubjectCount = 0;
	private int currentSubjectLocation = 0;
	/**
	 * Compared with totalSubjectCount after every answer; once they are equal, pages stop
	 * auto-advancing and the submit button is shown.
	 */
	private int hadAnsweredCount = 0;
	/**
	 * Index of the shown page and of its slot in tempStrings; Click wraps it into
	 * 0..totalSubjectCount-1 in step with the flipper.
	 */
	private int currentPage = 0;

	/**
	 * Set by subjectChange when the page's topic has no selected item; the first answer on that
	 * page counts it and then clears the flag, so later changes are not counted again.
	 */
	private boolean isNewSubject = false;

	private List<DiseaseQuestionnaireTopic> diseaseQuestionnaireTopics = null;
	/**
	 * Reassigned by every create* method and by subjectChange; click listeners read this field
	 * when they fire, not the list that existed when they were built.
	 */
	private List<DiseaseQuestionnaireTopicItem> diseaseQuestionnaireTopicItems = null;

	/**
	 * Reused query templates: the id is set on them just before each GetLocalList call.
	 */
	private DiseaseQuestionnaireTopic diseaseQuestionnaireTopic = new DiseaseQuestionnaireTopic();
	private DiseaseQuestionnaireTopicItem diseaseQuestionnaireTopicItem = new DiseaseQuestionnaireTopicItem();

	Chronometer questionChronometer;

	TextView questionTitleTV;
	TextView questionRespondentTV;
	TextView questionTotalTimeTV;
	TextView questionTotalScoreTV;

	ProgressBar questionPB;

	MyViewFilpper questionMVF;

	Button forwordBtn;
	Button nextBtn;
	Button submitBtn;
	StringBuffer resultBuffer = new StringBuffer("");
	/**
	 * One slot per topic, holding "topicId_itemId" for choice answers or the typed text for
	 * fill-in answers; fillSubjects sizes it.
	 */
	String tempStrings[];
	private Vibrator vibrator;
	/**
	 * Used with repeat -1, so the device waits 10 ms, vibrates 50 ms once and does not repeat.
	 */
	private long[] pattern = { 10L, 50L };

	@Override
	protected void Create() {
		super.Create();
		aQuery = new AQuery(this);
		// Vibrator used by every answer listener to give feedback on a click.
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_application_questionnaire_detail;
		super.initView();

		// The questionnaire comes only from this intent extra; the cast expects the model object
		// to be a DiseaseQuestionnaireParticipate.
		adapterModel = (AdapterModel) getIntent().getSerializableExtra(
				"AdapterModel");
		diseaseQuestionnaire = (DiseaseQuestionnaireParticipate) adapterModel
				.getObject();

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		questionTitleTV = (TextView) findViewById(R.id.question_title_tv);

		questionRespondentTV = (TextView) findViewById(R.id.question_respondent_tv);

		questionTotalTimeTV = (TextView) findViewById(R.id.question_totaltime_tv);

		questionTotalScoreTV = (TextView) findViewById(R.id.question_totalscore_tv);

		questionChronometer = (Chronometer) findViewById(R.id.question_chronometer);

		questionPB = (ProgressBar) findViewById(R.id.question_pb);

		questionMVF = (MyViewFilpper) findViewById(R.id.question_vf);

		forwordBtn = (Button) findViewById(R.id.forwordBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		// Hidden until every topic has been answered; the answer listeners show it.
		submitBtn.setVisibility(View.GONE);

		// The dialog stays up until topics are ready: initData dismisses it when local topics
		// exist, otherwise refresh does.
		customProgressDialog = new CustomProgressDialog(this,
				"正在获取题目,请稍候.");
		customProgressDialog.show();

	}

	@Override
	protected void initData() {
		super.initData();

		// Local topics are tried first; only when the list is empty does init fetch them over the
		// network.
		diseaseQuestionnaireTopic.setDiseaseQuestionnaireId(diseaseQuestionnaire.getDiseaseQuestionnaireId());
		diseaseQuestionnaireTopics = app.diseaseQuestionnaireTopicService
				.GetLocalList(diseaseQuestionnaireTopic).list;
		totalSubjectCount = diseaseQuestionnaireTopics.size();
		if (diseaseQuestionnaireTopics == null || diseaseQuestionnaireTopics.size()<=0) {
			init();
		} else {
			customProgressDialog.dismiss();
			fillHeader();
			fillSubjects();
		}

	}

	@Override
	public void init() {
		super.init();

		// paras is shared with the submit path, so it is cleared before the id is added.
		paras.clear();
		paras.add(new BasicNameValuePair("id", ""
				+ diseaseQuestionnaire.getDiseaseQuestionnaireId()));
		Task task = new Task(Task.TASK_QUESTIONNAIRE_GET,
				Tools.ToString(paras));
		// The activity is attached to the task; refresh below switches on the id of the task it
		// receives.
		task.activity = this;
		TaskServiceManager.newTask(task);

	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);

		// param[0] carries the result and param[1] the task that produced it.
		Task task = (Task) param[1];

		switch (task.getTaskID()) {
		case Task.TASK_QUESTIONNAIRE_GET:

			@SuppressWarnings("unchecked")
			List<DiseaseQuestionnaireTopic> remoteList = (List<DiseaseQuestionnaireTopic>) param[0];

			if (remoteList != null && remoteList.size() > 0) {
				customProgressDialog.dismiss();
				fillHeader();
				fillSubjects();
			} else {
				// A null or empty list ends the screen after the notice.
				Notification("题目获取失败");
				finish();
			}
			break;
		case Task.TASK_QUESTIONNAIRE_INSERT:
			JsonResult jsonResult = (JsonResult) param[0];
			if (jsonResult != null) {
				try {
					if (jsonResult.isSuccess()) {
						Notification("提交成功。");
						// After a successful response, the participation is marked as filled and
						// saved locally.
						diseaseQuestionnaire.setIsFill(true);
						app.diseaseQuestionnaireParticipateServices
								.Update(diseaseQuestionnaire);
						customProgressDialog.dismiss();
						finish();
					} else {
						// The server's message is shown and the screen stays open, so the user can
						// submit again.
						Notification(jsonResult.getMessage());
						customProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A null result keeps the screen open and asks the user to resubmit.
				customProgressDialog.dismiss();
				Notification("提交失败，请重新提交。");
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 清除本地数据
	 * 
	 * @return
	 */
	public boolean deleteLocalQuestionnaire() {
		// Stays false if any delete throws, so true means every step ran.
		boolean isSuccess = false;
		try {
			// Each topic's items are deleted before the topics, and the topics before the
			// participation record, so children go first.
			for (int i = 0; i < diseaseQuestionnaireTopics.size(); i++) {
				diseaseQuestionnaireTopicItem.setDiseaseQuestionnaireTopicId(
						diseaseQuestionnaireTopics.get(i)
								.getDiseaseQuestionnaireTopicId());
				diseaseQuestionnaireTopicItems = app.diseaseQuestionnaireTopicItemsService
						.GetLocalList(diseaseQuestionnaireTopicItem).list;
				app.diseaseQuestionnaireTopicItemsService
						.Delete(diseaseQuestionnaireTopicItems);
			}
			app.diseaseQuestionnaireTopicService
					.Delete(diseaseQuestionnaireTopics);
			app.diseaseQuestionnaireParticipateServices
					.Delete(diseaseQuestionnaire);
			isSuccess = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 填充头部信息
	 */
	private void fillHeader() {

		try {
			questionTitleTV.setText(diseaseQuestionnaire.getTitle());

			questionRespondentTV.setText("调查对象：" + app.userLogined.getUserName());

			// The time and total score shown are fixed literals, not values read from the
			// questionnaire.
			questionTotalTimeTV.setText("时间：" + 60);

			questionTotalScoreTV.setText("总分：" + 100);

			questionChronometer.setFormat("用时：%s");
			// The chronometer counts from this moment, so the elapsed time shown starts when the
			// header is filled.
			baseLine = SystemClock.elapsedRealtime();

			// fillSubjects runs right after this on both load paths and resets the bar with
			// updateProgress(0).
			questionPB.setProgress(30);

			questionChronometer.setBase(baseLine);
			questionChronometer.start();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("fillHeader---e.toString()=" + e.toString());

		}
	}

	/**
	 * 填充题目
	 */
	private void fillSubjects() {

		try {

			diseaseQuestionnaireTopic.setDiseaseQuestionnaireId(diseaseQuestionnaire.getDiseaseQuestionnaireId());
			diseaseQuestionnaireTopics = app.diseaseQuestionnaireTopicService
					.GetLocalList(diseaseQuestionnaireTopic).list;

			totalSubjectCount = diseaseQuestionnaireTopics.size();
			// Sized to the current topic count, so each page has exactly one answer slot.
			tempStrings = new String[diseaseQuestionnaireTopics.size()];
			for (int i = 0; i < diseaseQuestionnaireTopics.size(); i++) {
				RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				DiseaseQuestionnaireTopic se = diseaseQuestionnaireTopics
						.get(i);

				// Each page is a fresh LinearLayout wrapping an inflated copy of the item layout,
				// so the view ids looked up below are local to this page.
				LinearLayout item = new LinearLayout(this);

				item.addView(View.inflate(this,
						R.layout.activity_processitem, null));
				TextView sContentView = (TextView) item
						.findViewById(R.id.subjectContent);

				TextView sIndexView = (TextView) item
						.findViewById(R.id.subjectIndex);

				String sContent = se.getTitle();
				sContentView.setText(sContent);
				// The label shows the topic id, not the page position.
				sIndexView.setText(String.format("第%1$s题：",
						se.getDiseaseQuestionnaireTopicId()));
				LinearLayout answerLayout = (LinearLayout) item
						.findViewById(R.id.answerLayout);

				// Besides building widgets, this leaves diseaseQuestionnaireTopicItems holding
				// this topic's items; for a type outside 1 to 4 nothing is queried and the field
				// keeps the previous topic's list.
				createAnswerView(answerLayout, se);

				questionMVF.addView(item, para);
				// Must follow createAnswerView: it attaches the list just loaded to this topic,
				// which subjectChange later reads back for the page.
				diseaseQuestionnaireTopics.get(i).setDiseaseQuestionnaireTopicItems(diseaseQuestionnaireTopicItems);

			}

			updateProgress(0);

			questionMVF.setTotalItemCounts(totalSubjectCount);
			// The activity is registered as the flipper's callback, which is how subjectChange is
			// reached.
			questionMVF.setCallback(this);

			// The activity itself is the listener; Click below switches on the view id.
			forwordBtn.setOnClickListener(this);
			nextBtn.setOnClickListener(this);
			submitBtn.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("fillSubjects---e.toString()=" + e.toString());

		}

	}

	/**
	 * 设置问题答案
	 * 
	 */
	private void createAnswerView(LinearLayout ll, DiseaseQuestionnaireTopic se) {

		// Type 1 builds a true/false group, 2 single choice, 3 fill-in boxes and 4 check boxes;
		// any other type leaves the page without answer widgets.
		switch (se.getDiseaseQuestionnaireTopicTypeId()) {
		case 1:
			createTrueOrFalse(ll, se);
			break;
		case 2:
			createRadioGroup(ll, se);
			break;
		case 3:
			createTianKong(ll, se);
			break;
		case 4:
			createMutilChecked(ll, se);
			break;
		}

	}

	/**
	 * 创建单选
	 */
	private void createRadioGroup(LinearLayout ll, final DiseaseQuestionnaireTopic se) {
		diseaseQuestionnaireTopicItem.setDiseaseQuestionnaireTopicId(se.getDiseaseQuestionnaireTopicId());
		diseaseQuestionnaireTopicItems = app.diseaseQuestionnaireTopicItemsService
				.GetLocalList(diseaseQuestionnaireTopicItem).list;
		RadioGroup rg = new RadioGroup(this);
		for (int i = 0; i < diseaseQuestionnaireTopicItems.size(); i++) {

			final String answerContent = diseaseQuestionnaireTopicItems.get(i)
					.getTitle();

			final RadioButton aItem = new RadioButton(this);

			aItem.setText(answerContent);
			// The tag is the item's index in the list, which is also the value stored as the
			// topic's answer.
			aItem.setTag(i);
			aItem.setButtonDrawable(R.drawable.btn_style_radio1);
			aItem.setPadding(40, 0, 0, 0);
			aItem.setTextSize(16f);
			aItem.setTextColor(Color.BLACK);

			// A stored answer is shown only when the participation is already marked filled; e.g.
			// whiceAnswer 2 checks the third button.
			if (se.getWhiceAnswer() != null && se.getWhiceAnswer() == i && diseaseQuestionnaire.getIsFillValue()) {
				aItem.setChecked(true);
			} else {
				aItem.setChecked(false);
			}

			aItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vibrator.vibrate(pattern, -1);
					aItem.setChecked(true);
					// Clears every selected flag on the current page's items and marks only the
					// clicked one, so subjectChange sees this topic as answered on a later visit.
					for (DiseaseQuestionnaireTopicItem item : diseaseQuestionnaireTopicItems) {
						item.setSelected(false);
					}
					diseaseQuestionnaireTopicItems.get(((Integer) aItem.getTag()))
							.setSelected(true);
					se.setWhiceAnswer((Integer) aItem.getTag());
					// The chosen index is saved locally at once, not only on submit.
					app.diseaseQuestionnaireTopicService.Update(se);

					if (isNewSubject) {
						hadAnsweredCount++;
						progressValue++;
						updateProgress(progressValue);
						isNewSubject = false;
					}

					// Stores "topicId_itemId"; e.g. topic 12, item 57 gives "12_57".
					tempStrings[currentPage] = diseaseQuestionnaireTopicItems
							.get(((Integer) aItem.getTag()))
							.getDiseaseQuestionnaireTopicId()
							+ "_"
							+ diseaseQuestionnaireTopicItems
									.get(((Integer) aItem.getTag()))
									.getDiseaseQuestionnaireTopicItemId();

					// Auto-advances while answers are missing; e.g. with 5 topics, currentPage 4
					// becomes 5 and wraps to 0.
					if (hadAnsweredCount < totalSubjectCount) {
						submitBtn.setVisibility(View.GONE);
						questionMVF.showNext();
						currentPage++;
						if (currentPage >= totalSubjectCount) {
							currentPage = 0;
						}
					} else {
						submitBtn.setText("提交");
						submitBtn.setVisibility(View.VISIBLE);
						if (currentPage > totalSubjectCount) {
							currentPage = 0;
						}
					}
				}
			});

			rg.addView(aItem);
		}
		ll.addView(rg);
	}

	/**
	 * 创建多选
	 */
	private void createMutilChecked(LinearLayout ll, final DiseaseQuestionnaireTopic se) {

		diseaseQuestionnaireTopicItem.setDiseaseQuestionnaireTopicId(se.getDiseaseQuestionnaireTopicId());
		diseaseQuestionnaireTopicItems = app.diseaseQuestionnaireTopicItemsService
				.GetLocalList(diseaseQuestionnaireTopicItem).list;

		// Check boxes are stacked vertically in the page's answer layout.
		ll.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < diseaseQuestionnaireTopicItems.size(); i++) {
			final CheckBox item = new CheckBox(this);
			item.setText(diseaseQuestionnaireTopicItems.get(i).getTitle());
			item.setTag(i);
			item.setButtonDrawable(R.drawable.btn_style_check);
			item.setPadding(40, 0, 0, 0);
			item.setTextSize(16f);
			item.setTextColor(Color.BLACK);

			if (se.getWhiceAnswer() != null && se.getWhiceAnswer() == i && diseaseQuestionnaire.getIsFillValue()) {
				item.setChecked(true);
			} else {
				item.setChecked(false);
			}

			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					vibrator.vibrate(pattern, -1);
					// The check box keeps the state the click gave it; the rest of the handler
					// runs on both checking and unchecking.
					item.setChecked(item.isChecked());
					for (DiseaseQuestionnaireTopicItem tempItem : diseaseQuestionnaireTopicItems) {
						tempItem.setSelected(false);
					}
					diseaseQuestionnaireTopicItems.get(((Integer) item.getTag())).setSelected(true);
					// Only the index of the box last clicked is stored as the topic's answer, and
					// it is the only item left marked selected.
					se.setWhiceAnswer((Integer) item.getTag());
					app.diseaseQuestionnaireTopicService.Update(se);

					if (isNewSubject) {
						hadAnsweredCount++;
						progressValue++;
						updateProgress(progressValue);

						isNewSubject = false;
					}

					tempStrings[currentPage] = diseaseQuestionnaireTopicItems
							.get(((Integer) item.getTag()))
							.getDiseaseQuestionnaireTopicId()
							+ "_"
							+ diseaseQuestionnaireTopicItems
									.get(((Integer) item.getTag()))
									.getDiseaseQuestionnaireTopicItemId();

					if (hadAnsweredCount < totalSubjectCount) {
						submitBtn.setVisibility(View.GONE);
						questionMVF.showNext();
						currentPage++;
						if (currentPage >= totalSubjectCount) {
							currentPage = 0;
						}
					} else {
						submitBtn.setText("提交");
						submitBtn.setVisibility(View.VISIBLE);
						if (currentPage > totalSubjectCount) {
							currentPage = 0;
						}
					}

				}
			});
			ll.addView(item);
		}
	}

	/**
	 * 创建判断题 ll 当前的layout se 当前题目
	 */
	private void createTrueOrFalse(LinearLayout ll, final DiseaseQuestionnaireTopic se) {

		diseaseQuestionnaireTopicItem.setDiseaseQuestionnaireTopicId(se.getDiseaseQuestionnaireTopicId());
		diseaseQuestionnaireTopicItems = app.diseaseQuestionnaireTopicItemsService
				.GetLocalList(diseaseQuestionnaireTopicItem).list;
		RadioGroup rg = new RadioGroup(this);
		// Insert position for value-0 items; e.g. values [1,0,0] put the two value-0 items at
		// positions 0 and 1, and the value-1 item last.
		int noCount = 0;
		for (int i = 0; i < diseaseQuestionnaireTopicItems.size(); i++) {
			final RadioButton rb = new RadioButton(this);
			// The tag is still the list index i, not the position in the group, so stored answers
			// stay list indexes.
			rb.setTag(i);
			rb.setPadding(55, 15, 0, 20);
			rb.setText(diseaseQuestionnaireTopicItems.get(i).getTitle());
			rb.setTextColor(Color.BLACK);
			rb.setTextSize(16f);
			// Items with value 0 are added to the group ahead of the others, so the value-0
			// choice always appears on top.
			if (diseaseQuestionnaireTopicItems.get(i).getValue() == 0) {
				rg.addView(rb, noCount++);
				rb.setButtonDrawable(R.drawable.btn_style_radio_no);
			} else {
				rg.addView(rb);
				rb.setButtonDrawable(R.drawable.btn_style_radio_yes);
			}

			if (se.getWhiceAnswer() != null && se.getWhiceAnswer() == i && diseaseQuestionnaire.getIsFillValue()) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}

			rb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					vibrator.vibrate(pattern, -1);
					rb.setChecked(true);
					for (DiseaseQuestionnaireTopicItem item : diseaseQuestionnaireTopicItems) {
						item.setSelected(false);
					}
					diseaseQuestionnaireTopicItems.get(((Integer) rb.getTag()))
							.setSelected(true);
					se.setWhiceAnswer((Integer) rb.getTag());
					app.diseaseQuestionnaireTopicService.Update(se);

					if (isNewSubject) {
						hadAnsweredCount++;
						progressValue++;
						updateProgress(progressValue);
						isNewSubject = false;
					}

					tempStrings[currentPage] = diseaseQuestionnaireTopicItems
							.get(((Integer) rb.getTag()))
							.getDiseaseQuestionnaireTopicId()
							+ "_"
							+ diseaseQuestionnaireTopicItems
									.get(((Integer) rb.getTag()))
									.getDiseaseQuestionnaireTopicItemId();

					if (hadAnsweredCount < totalSubjectCount) {
						submitBtn.setVisibility(View.GONE);
						questionMVF.showNext();
						currentPage++;
						if (currentPage >= totalSubjectCount) {
							currentPage = 0;
						}
					} else {
						submitBtn.setText("提交");
						submitBtn.setVisibility(View.VISIBLE);
						if (currentPage > totalSubjectCount) {
							currentPage = 0;
						}
					}
				}
			});

		}
		ll.addView(rg);
	}

	/**
	 * 创建填空题
	 * 
	 */
	private void createTianKong(LinearLayout ll, DiseaseQuestionnaireTopic se) {
		diseaseQuestionnaireTopicItem.setDiseaseQuestionnaireTopicId(se.getDiseaseQuestionnaireTopicId());
		diseaseQuestionnaireTopicItems = app.diseaseQuestionnaireTopicItemsService
				.GetLocalList(diseaseQuestionnaireTopicItem).list;
		// Fill-in boxes sit side by side, one per item.
		ll.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < diseaseQuestionnaireTopicItems.size(); i++) {
			EditText editText = new EditText(this);
			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			editText.setTag(i);
			editText.setBackgroundResource(R.drawable.setting_push_tmb);
			editText.setPadding(5, 10, 5, 10);
			editText.setGravity(Gravity.CENTER);
			// Each box starts with the item's title as its text.
			editText.setText(diseaseQuestionnaireTopicItems.get(i).getTitle());
			editText.setTextColor(Color.BLACK);
			editText.setTextSize(14f);
			// Digits only, with a decimal point allowed and no sign.
			editText.setKeyListener(new DigitsKeyListener(false, true));
			TextWatcher tWatcher = new MyFindContactTextWatcher(editText);
			// The watcher is attached after setText, so the prefilled text does not count as an
			// answer.
			editText.addTextChangedListener(tWatcher);

			ll.addView(editText, para);
		}
	}

	/**
	 * Records a fill-in answer on every text change; it never calls showNext, so fill-in pages do
	 * not auto-advance.
	 */
	class MyFindContactTextWatcher implements TextWatcher {

		EditText editText;

		public MyFindContactTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("afterTextChanged");

			if (isNewSubject) {
				hadAnsweredCount++;
				progressValue++;
				updateProgress(progressValue);
				isNewSubject = false;
			}

			// The whole text of the edited box replaces the page's slot; with several boxes, the
			// box edited last decides the answer.
			tempStrings[currentPage] = editText.getText().toString();

			if (hadAnsweredCount < totalSubjectCount) {
				submitBtn.setVisibility(View.GONE);
				if (currentPage >= totalSubjectCount) {
					currentPage = 0;
				}
			} else {
				submitBtn.setText("提交");
				submitBtn.setVisibility(View.VISIBLE);
				if (currentPage > totalSubjectCount) {
					currentPage = 0;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("beforeTextChanged");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("onTextChanged");
		}

	}

	@Override
	public void Click(View view) {

		super.Click(view);
		switch (view.getId()) {
		case R.id.forwordBtn:
			// The page index wraps the same way as the flipper; e.g. going back from 0 with 5
			// topics gives 4.
			questionMVF.showPrevious();
			if (currentPage <= 0) {
				currentPage = totalSubjectCount - 1;
			} else {
				currentPage--;
			}
			break;
		case R.id.nextBtn:
			questionMVF.showNext();
			if (currentPage == totalSubjectCount - 1) {
				currentPage = 0;
			} else {
				currentPage++;
			}
			break;
		case R.id.submitBtn:

			String resultString = "";
			// Each slot is followed by a comma; e.g. ["3_10","4_15"] gives "3_10,4_15,", and a
			// slot never filled adds the text null.
			for (int i = 0; i < tempStrings.length; i++) {
				resultString += tempStrings[i] + ",";
			}
			System.out.println(resultString);

			MyApp.mNetWorkState = NetHelper.getNetworkState(this);
			// A network state of 0 shows the network error and queues nothing.
			if (MyApp.mNetWorkState != 0) {
				customProgressDialog = new CustomProgressDialog(this,
						"正在提交,请稍候.");
				customProgressDialog.show();

				paras.clear();
				paras.add(new BasicNameValuePair("topic", resultString));
				paras.add(new BasicNameValuePair("diseaseQuestionnaireParticipateId", ""+diseaseQuestionnaire.getDiseaseQuestionnaireParticipateId()));

				Task task = new Task(
						1223,
						Tools.ToString(paras));

				task.activity = this;
				TaskServiceManager.newTask(task);
			} else {
				Notification(getText(R.string.error_network).toString());
			}
			break;
		}

	}

	@Override
	public void subjectChange(int location) {
		currentSubjectLocation = location;
		isNewSubject = true;

		// Reads the list that fillSubjects attached to this topic, and points the shared field at
		// it so the click listeners act on this page's items.
		diseaseQuestionnaireTopicItems = diseaseQuestionnaireTopics.get(
				currentSubjectLocation).getDiseaseQuestionnaireTopicItems();

		for (DiseaseQuestionnaireTopicItem ao : diseaseQuestionnaireTopicItems) {

			// Any selected item means the page was answered before, so the next answer is not
			// counted again.
			if (ao.getIsSelectedValue()) {
				isNewSubject = false;
			}
		}

	}

	private void updateProgress(int progress) {
		// Percentage of the topic count; e.g. progress 3 of 4 topics gives 75. With 0 topics the
		// float division yields NaN, which Math.round turns into 0.
		questionPB.setProgress(Math.round(((float) progress)
				/ totalSubjectCount * 100));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes counting from the baseLine that onPause set at the moment of pausing.
		questionChronometer.setBase(baseLine);
		questionChronometer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adds the running span to elapsedTime; e.g. a base of 1000 ms and a pause at 61000 ms add
		// 60000 ms.
		elapsedTime = elapsedTime
				+ (SystemClock.elapsedRealtime() - baseLine);
		baseLine = SystemClock.elapsedRealtime();
		questionChronometer.stop();
	}

	/**
	 * 清除新数据标志
	 */
	@Override
	protected void ClearNewData() {
		// Passes null to the participation service, then sets the inherited flag.
		app.diseaseQuestionnaireParticipateServices.ClearNewData(null);
		isClearNewData = true;
	}

}
