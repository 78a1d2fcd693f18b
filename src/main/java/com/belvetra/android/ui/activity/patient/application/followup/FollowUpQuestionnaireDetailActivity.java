/*
 * Runs one follow-up questionnaire on screen. It takes the questionnaire's topics from local
 * storage, or requests them with a background Task when none are stored, and builds one page per
 * topic inside a MyViewFilpper. Each answer tap or text change records that page's answer in
 * tempStrings at currentPage, counts newly answered pages and may advance the flipper.
 * subjectChange, called back by the flipper, marks whether the page now shown still needs an
 * answer. When the answered count reaches the topic count the submit button appears, and refresh
 * handles both the fetch result and the submit result.
 */
package com.belvetra.android.ui.activity.patient.application.followup;

import android.app.Service;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.belvetra.android.common.db.model.FollowUpQuestionnaire;
import com.belvetra.android.common.db.model.FollowUpQuestionnaireTopic;
import com.belvetra.android.common.db.model.FollowUpQuestionnaireTopicItem;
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

/**
 * Implements FilpperCallback so the page container can report each page switch back through
 * subjectChange.
 */
public class FollowUpQuestionnaireDetailActivity extends BaseActivity
		implements
			FilpperCallback {

	/**
	 * Made visible in initView; a tap on it only finishes the activity.
	 */
	TextView tv_back = null;
	// 标题控件
	TextView questionTitleTV;
	// 调查
	TextView questionRespondentTV;
	// 调查的总时间
	TextView questionTotalTimeTV;
	// 总分
	TextView questionTotalScoreTV;
	// 用时器
	Chronometer questionChronometer;

	// 进度条
	ProgressBar questionPB;
	// 题目容器
	MyViewFilpper questionMVF;
	// 上一题
	Button forwordBtn;
	// 下一题
	Button nextBtn;
	// 提交
	Button submitBtn;
	// 数据载体
	String[] tempStrings;

	/**
	 * Read from the Intent extra named AdapterModel; initView casts its wrapped object to
	 * FollowUpQuestionnaire without a check.
	 */
	private AdapterModel adapterModel;

	private FollowUpQuestionnaire followUpQuestionnaire;

	// 基准线
	private long baseLine = 0L;
	/**
	 * Running total of milliseconds added by onPause; each pause adds the time since baseLine and
	 * then moves baseLine to that moment.
	 */
	private long elapsedTime = 0L;

	// 分数
	private int score = 0;
	// 进度值
	private int progressValue = 1;
	// 题目总数
	private int totalSubjectCount = 0;
	// 当前题目的位置
	private int currentSubjectLocation = 0;
	// 已回答题目个数
	private int hadAnsweredCount = 0;
	// 记录当前的page
	private int currentPage = 0;
	// 判断是否是同一个题目
	private boolean isNewSubject = false;

	// 存储疾病问卷调查题目信息
	private List<FollowUpQuestionnaireTopic> followUpQuestionnaireTopics = null;
	// 存储疾病问卷调查题目答案信息
	private List<FollowUpQuestionnaireTopicItem> followUpQuestionnaireTopicItems = null;
	// 用于查询题目答案
	private FollowUpQuestionnaireTopic followUpQuestionnaireTopic = new FollowUpQuestionnaireTopic();
	/**
	 * Reusable query template for answer items: each lookup sets the parent topic id on it before
	 * calling GetLocalList, and that id stays on it until the next lookup.
	 */
	private FollowUpQuestionnaireTopicItem followUpQuestionnaireTopicItem = new FollowUpQuestionnaireTopicItem();
	// 存储用户答案
	StringBuffer resultBuffer = new StringBuffer("");

	// 振动器
	private Vibrator vibrator;
	// 振动毫秒数
	private long[] pattern = {10, 50}; // 停止 开启

	@Override
	protected void Create() {
		super.Create();
		aQuery = new AQuery(this);
		// The system vibrator that every answer tap pulses with pattern.
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_application_questionnaire_detail;
		super.initView();

		adapterModel = (AdapterModel) getIntent().getSerializableExtra(
				"AdapterModel");

		followUpQuestionnaire = (FollowUpQuestionnaire) adapterModel
				.getObject();

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FollowUpQuestionnaireDetailActivity.this.finish();

			}

		});

		// 标题控件
		questionTitleTV = (TextView) findViewById(R.id.question_title_tv);
		// 调查
		questionRespondentTV = (TextView) findViewById(R.id.question_respondent_tv);
		// 调查的总时间
		questionTotalTimeTV = (TextView) findViewById(R.id.question_totaltime_tv);
		// 总分
		questionTotalScoreTV = (TextView) findViewById(R.id.question_totalscore_tv);
		// 用时器
		questionChronometer = (Chronometer) findViewById(R.id.question_chronometer);

		// 进度条
		questionPB = (ProgressBar) findViewById(R.id.question_pb);
		// 题目容器
		questionMVF = (MyViewFilpper) findViewById(R.id.question_vf);
		// 上一题
		forwordBtn = (Button) findViewById(R.id.forwordBtn);
		// 下一题
		nextBtn = (Button) findViewById(R.id.nextBtn);
		// 提交
		submitBtn = (Button) findViewById(R.id.submitBtn);

		// Submit stays hidden until one of the answer listeners has counted every topic as
		// answered.
		submitBtn.setVisibility(View.GONE);

		// The dialog stays up until initData finds local topics or refresh receives a non-empty
		// remote list.
		customProgressDialog = new CustomProgressDialog(this, "正在获取题目,请稍候.");
		customProgressDialog.show();
	}

	@Override
	protected void initData() {
		super.initData();
		// Looks up the stored topics for this questionnaire. When there are none, init() requests
		// them and refresh builds the pages later; otherwise the pages are built at once.
		followUpQuestionnaireTopic
				.setFollowUpQuestionnaireId(followUpQuestionnaire
						.getFollowUpQuestionnaireId());
		followUpQuestionnaireTopics = this.app.followUpQuestionnaireTopicServices
				.GetLocalList(followUpQuestionnaireTopic).list;
		totalSubjectCount = followUpQuestionnaireTopics.size();

		if (followUpQuestionnaireTopics == null
				|| followUpQuestionnaireTopics.size() <= 0) {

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
		paras.clear();
		// The request carries only the questionnaire id, flattened by Tools.ToString into the
		// task's parameter string.
		paras.add(new BasicNameValuePair("id", ""
				+ followUpQuestionnaire.getFollowUpQuestionnaireId()));
		Task task = new Task(Task.TASK_FOLLOWUP_QUESTIONNAIRE_GET,
				Tools.ToString(paras));
		task.activity = this;
		// The result comes back later through refresh, with this activity set as the target.
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] holds the task result and param[1] the Task itself, whose id selects the
		// branch.
		Task task = (Task) param[1];
		switch (task.getTaskID()) {
			case Task.TASK_FOLLOWUP_QUESTIONNAIRE_GET:

				List<FollowUpQuestionnaireTopic> remoteList = (List<FollowUpQuestionnaireTopic>) param[0];

				// Only the size of the remote list is checked here; fillSubjects then reads the
				// topics again from local storage.
				if (remoteList.size() > 0) {
					customProgressDialog.dismiss();
					fillHeader();
					fillSubjects();
				} else {
					// An empty download closes the screen because there is nothing to answer.
					Notification("题目获取失败");
					this.finish();
				}

				break;

			case Task.TASK_FOLLOWUP_QUESTIONNAIRE_INSERT:
				JsonResult jsonResult = (JsonResult) param[0];
				customProgressDialog.dismiss();
				// A null result is reported as a failed submit and keeps the screen open. A
				// non-success result is reported as a repeated submit and also keeps the screen
				// open.
				if (jsonResult != null) {

					try {
						if (jsonResult.isSuccess()) {

							Notification("提交成功。");

							// Local topics, items and the participation record are removed only
							// after the server reports success.
							deleteLocalQuestionnaire();

							this.finish();
						} else {
							Notification("您已经提交成功了，请勿重复提交。");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				else{
					 Notification("提交失败，请重新提交。");
				}

				break;

		}
	}

	/**
	 * 填充视图头文件
	 */
	private void fillHeader() {
		try {
			questionTitleTV.setText(followUpQuestionnaire.getTitle());
			questionRespondentTV.setText("调查对象：" + app.userLogined.getUserName());
			// The time limit and total score shown are fixed texts, not values read from the
			// questionnaire.
			questionTotalTimeTV.setText("时间：" + 60);

			questionTotalScoreTV.setText("总分：100");
			questionChronometer.setFormat("用时：%s");
			// baseLine anchors both the chronometer display and the pause bookkeeping in onPause.
			baseLine = SystemClock.elapsedRealtime();
			// On both load paths fillSubjects runs right after this, and its updateProgress(0)
			// replaces this value.
			questionPB.setProgress(30);
			questionChronometer.setBase(baseLine);

			questionChronometer.start();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("fillHeader---e.toString()=" + e.toString());
		}
	}

	/**
	 * 填充视图题目主体
	 */
	private void fillSubjects() {
		try {
			followUpQuestionnaireTopic
					.setFollowUpQuestionnaireId(followUpQuestionnaire
							.getFollowUpQuestionnaireId());
			// Topics are reloaded here on both paths, including after a remote fetch, so the pages
			// always reflect what is stored locally.
			followUpQuestionnaireTopics = this.app.followUpQuestionnaireTopicServices
					.GetLocalList(followUpQuestionnaireTopic).list;
			totalSubjectCount = followUpQuestionnaireTopics.size();

			// One answer slot per topic, indexed by currentPage; a slot stays null until its page
			// is answered.
			tempStrings = new String[followUpQuestionnaireTopics.size()];

			for (int j = 0; j < followUpQuestionnaireTopics.size(); j++) {

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				FollowUpQuestionnaireTopic se = followUpQuestionnaireTopics
						.get(j);

				LinearLayout item = new LinearLayout(this);

				item.addView(View.inflate(this, R.layout.activity_processitem,
						null));

				TextView sContentView = (TextView) item
						.findViewById(R.id.subjectContent);

				TextView sIndexView = (TextView) item
						.findViewById(R.id.subjectIndex);

				String sContent = se.getTitle();
				sContentView.setText(sContent);
				// The label uses the topic id, not the loop position j, so the numbering follows
				// the stored ids.
				sIndexView.setText(String.format("第%1$s题：",
						se.getFollowUpQuestionnaireTopicId()));

				LinearLayout answerLayout = (LinearLayout) item
						.findViewById(R.id.answerLayout);

				// As a side effect this points followUpQuestionnaireTopicItems at this topic's
				// answer items, which the next statement attaches to the topic.
				createAnswerView(answerLayout, se);
				questionMVF.addView(item, params);

				// With each topic holding its own item list, subjectChange can later switch the
				// shared field to the items of whichever page is shown.
				followUpQuestionnaireTopics.get(j)
						.setFollowUpQuestionnaireTopicItems(
								followUpQuestionnaireTopicItems);

			}
			// Starts the bar at 0 percent; answers then raise it through progressValue.
			updateProgress(0);
			// The flipper gets the page count and this callback, and reports each page change
			// through subjectChange.
			questionMVF.setTotalItemCounts(totalSubjectCount);
			questionMVF.setCallback(this);
			forwordBtn.setOnClickListener(this);
			nextBtn.setOnClickListener(this);
			submitBtn.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("fillSubjects---e.toString()=" + e.toString());
		}
	}

	/**
	 * 根据题目类型构建答案视图
	 * 
	 * @param ll
	 * @param se
	 */
	private void createAnswerView(LinearLayout ll, FollowUpQuestionnaireTopic se) {

		// Type ids 1 to 4 choose the answer widget. Any other id leaves the answer area empty, so
		// that page has no control to answer with.
		switch (se.getFollowUpQuestionnaireTopicTypeId()) {

			case 1 :
				// 判断题
				createTrueOrFalse(ll, se);
				break;

			case 2 :
				// 选择题
				createRadioGroup(ll, se);
				break;
			case 3 :
				// 填空题
				createTianKong(ll, se);
				break;
			case 4 :
				// 多选题
				createMutilChecked(ll, se);
				break;
			default :
				break;
		}

	}

	/**
	 * 创建普通选择题 单选
	 * 
	 * @param ll
	 * @param se
	 */
	private void createRadioGroup(LinearLayout ll,
			final FollowUpQuestionnaireTopic se) {

		// 获取题目答案
		followUpQuestionnaireTopicItem
				.setFollowUpQuestionnaireTopicId(se
						.getFollowUpQuestionnaireTopicId());
		// Loads this topic's items into the shared field, replacing the list of the previously
		// built topic.
		followUpQuestionnaireTopicItems = this.app.followUpQuestionnaireTopicItemServices
				.GetLocalList(followUpQuestionnaireTopicItem).list;

		RadioGroup rg = new RadioGroup(this);
		for (int i = 0; i < followUpQuestionnaireTopicItems.size(); i++) {

			String answerContent = followUpQuestionnaireTopicItems.get(i)
					.getTitle();

			final RadioButton aItem = new RadioButton(this);
			aItem.setText(answerContent);
			// The tag is the item's index in this topic's list; at click time it is used to find
			// the chosen item.
			aItem.setTag(i);
			aItem.setButtonDrawable(R.drawable.btn_style_radio1);
			aItem.setPadding(40, 0, 0, 0);
			aItem.setTextSize(16);
			aItem.setTextColor(Color.BLACK);
			aItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Waits 10 ms, then vibrates for 50 ms; the -1 means the pattern plays once
					// and does not repeat.
					vibrator.vibrate(pattern, -1);
					aItem.setChecked(true);
					// This reads the shared field rather than a local copy, so it relies on
					// subjectChange having pointed the field at this page's items.
					for (FollowUpQuestionnaireTopicItem ae : followUpQuestionnaireTopicItems) {
						ae.setSelected(false);
					}
					followUpQuestionnaireTopicItems.get((Integer) aItem
							.getTag()).setSelected(true);

					// isNewSubject is true only after subjectChange has shown a page with nothing
					// selected. Tapping again on an already counted page therefore does not count
					// it twice.
					if (isNewSubject) {
						hadAnsweredCount++;
						// progressValue starts at 1 and is incremented before use. With 4 topics,
						// the first counted answer gives round(2 / 4 * 100) = 50 percent.
						updateProgress(++progressValue);
						isNewSubject = false;
					}
					// The answer is stored as topicId_itemId; for example, topic 7 with item 21
					// gives 7_21. Submit later joins these strings.
					tempStrings[currentPage] = followUpQuestionnaireTopicItems
							.get((Integer) aItem.getTag())
							.getFollowUpQuestionnaireTopicId()
							+ "_"
							+ followUpQuestionnaireTopicItems.get(
									(Integer) aItem.getTag())
									.getFollowUpQuestionnaireTopicItemId();
					
					
					// While unanswered topics remain, the flipper moves on and currentPage wraps.
					// With 4 topics, index 3 becomes 4 and is reset to 0.
					if (hadAnsweredCount < totalSubjectCount) {
						submitBtn.setVisibility(View.GONE);
						questionMVF.showNext();
						currentPage++;
						if (currentPage >= totalSubjectCount) {
							currentPage = 0;
						}
					} else {

						// Once every topic is counted, submit is shown and the flipper stays on
						// the current page.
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
	 * 创建多选题
	 * 
	 * @param ll
	 * @param se
	 */
	private void createMutilChecked(LinearLayout ll,
			final FollowUpQuestionnaireTopic se) {
		followUpQuestionnaireTopicItem
				.setFollowUpQuestionnaireTopicId(se
						.getFollowUpQuestionnaireTopicId());
		followUpQuestionnaireTopicItems = this.app.followUpQuestionnaireTopicItemServices
				.GetLocalList(followUpQuestionnaireTopicItem).list;
		// The checkboxes are stacked vertically in the answer area.
		ll.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < followUpQuestionnaireTopicItems.size(); i++) {

			final CheckBox item = new CheckBox(this);
			item.setText(followUpQuestionnaireTopicItems.get(i).getTitle());
			item.setTag(i);
			item.setButtonDrawable(R.drawable.btn_style_check);

			item.setPadding(40, 0, 0, 0);
			item.setTextSize(16);
			item.setTextColor(Color.BLACK);
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					vibrator.vibrate(pattern, -1);
					item.setChecked(item.isChecked());

					// Selection is cleared on all items and set only on the tapped one. So
					// tempStrings holds just the last option tapped on this page, even when
					// several boxes are checked.
					for (FollowUpQuestionnaireTopicItem ae : followUpQuestionnaireTopicItems) {
						ae.setSelected(false);
					}
					followUpQuestionnaireTopicItems.get((Integer) item.getTag())
							.setSelected(true);
					if (isNewSubject) {
						hadAnsweredCount++;
						updateProgress(++progressValue);
						isNewSubject = false;
					}
					tempStrings[currentPage] = followUpQuestionnaireTopicItems
							.get((Integer) item.getTag())
							.getFollowUpQuestionnaireTopicId()
							+ "_"
							+ followUpQuestionnaireTopicItems.get(
									(Integer) item.getTag())
									.getFollowUpQuestionnaireTopicItemId();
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

	/*
	 * 创建是否选择题 以选择形式呈现
	 */
	private void createTrueOrFalse(LinearLayout ll,
			final FollowUpQuestionnaireTopic se) {

		// 获取答案
		followUpQuestionnaireTopicItem
				.setFollowUpQuestionnaireTopicId(se
						.getFollowUpQuestionnaireTopicId());
		followUpQuestionnaireTopicItems = this.app.followUpQuestionnaireTopicItemServices
				.GetLocalList(followUpQuestionnaireTopicItem).list;

		RadioGroup rg = new RadioGroup(this);
		// Counts the zero-valued items inserted so far; that count is the next insert position at
		// the front of the group.
		int noCount = 0;

		for (int i = 0; i < followUpQuestionnaireTopicItems.size(); i++) {

			final RadioButton rb = new RadioButton(this);
			rb.setTag(i);
			rb.setPadding(55, 15, 0, 20);
			rb.setText(followUpQuestionnaireTopicItems.get(i).getTitle());
			rb.setTextColor(Color.BLACK);
			rb.setTextSize(16);

			// Items with value 0 get the "no" style, any other value the "yes" style. The "no"
			// buttons are always added to the group first, whatever the item order.
			if (followUpQuestionnaireTopicItems.get(i).getValue() == 0) {

				rg.addView(rb, noCount++);
				rb.setButtonDrawable(R.drawable.btn_style_radio_no);
			} else {
				rg.addView(rb);
				rb.setButtonDrawable(R.drawable.btn_style_radio_yes);
			}
			rb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					vibrator.vibrate(pattern, -1);
					rb.setChecked(true);

					for (FollowUpQuestionnaireTopicItem ae : followUpQuestionnaireTopicItems) {
						ae.setSelected(false);
					}
					followUpQuestionnaireTopicItems.get((Integer) rb.getTag())
							.setSelected(true);
					if (isNewSubject) {

						hadAnsweredCount++;
						updateProgress(++progressValue);
						isNewSubject = false;
					}
					tempStrings[currentPage] = followUpQuestionnaireTopicItems
							.get((Integer) rb.getTag())
							.getFollowUpQuestionnaireTopicId()
							+ "_"
							+ followUpQuestionnaireTopicItems.get(
									(Integer) rb.getTag())
									.getFollowUpQuestionnaireTopicItemId();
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
	 * 填空题
	 * 
	 * @param ll
	 * @param se
	 */
	private void createTianKong(LinearLayout ll,
			final FollowUpQuestionnaireTopic se) {

		followUpQuestionnaireTopicItem
				.setFollowUpQuestionnaireTopicId(se
						.getFollowUpQuestionnaireTopicId());
		followUpQuestionnaireTopicItems = this.app.followUpQuestionnaireTopicItemServices
				.GetLocalList(followUpQuestionnaireTopicItem).list;

		// All fields of a blank-filling topic sit side by side.
		ll.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < followUpQuestionnaireTopicItems.size(); i++) {

			EditText editText = new EditText(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			editText.setTag(i);
			editText.setBackgroundResource(R.drawable.setting_push_tmb);
			editText.setPadding(5, 10, 5, 10);
			editText.setGravity(Gravity.CENTER);
			// The item title is written in before the watcher is attached, so this prefill does
			// not trigger afterTextChanged.
			editText.setText(followUpQuestionnaireTopicItems.get(i).getTitle());
			editText.setTextColor(Color.BLACK);
			editText.setTextSize(14);
			// 为editText添加数字输入过滤
			editText.setKeyListener(new DigitsKeyListener(false, true));

			// Each field gets its own watcher, which writes into the slot of the page currently
			// shown.
			TextWatcher textWatcher = new MyFindContactTextWatcher(editText);

			editText.addTextChangedListener(textWatcher);
			ll.addView(editText, params);
		}

	}

	@Override
	public void Click(View view) {
		super.Click(view);

		switch (view.getId()) {
		// 点击下一题
			case R.id.nextBtn :

				questionMVF.showNext();
				// Mirrors the flipper's wrap-around: from the last index, currentPage goes back to
				// 0.
				if (currentPage == totalSubjectCount - 1) {
					currentPage = 0;
				} else {
					currentPage++;
				}
				break;
			// 上一题
			case R.id.forwordBtn :
				questionMVF.showPrevious();
				if (currentPage == 0) {
					// From the first page, going back wraps to the last index, totalSubjectCount -
					// 1.
					currentPage = totalSubjectCount - 1;
				} else {
					currentPage--;
				}
				break;
			// 提交
			case R.id.submitBtn :
				String resultString = "";
				// Every slot is followed by a comma, so the answers 7_21 and 8_30 give 7_21,8_30,
				// with a trailing comma. An unanswered slot is concatenated as the text null.
				for (int i = 0; i < tempStrings.length; i++) {
					resultString += tempStrings[i] + ",";
				}
				System.out.println(resultString);

				MyApp.mNetWorkState = NetHelper.getNetworkState(this);
				// A network state of 0 skips the request and only shows the network error text.
				if (MyApp.mNetWorkState != 0) {
					customProgressDialog = new CustomProgressDialog(this,
							"正在提交,请稍候.");
					customProgressDialog.show();
					paras.clear();
					paras.add(new BasicNameValuePair("topic", resultString));
					// The submission is identified by the participation id, not the questionnaire
					// id.
					paras.add(new BasicNameValuePair(
							"followUpQuestionnaireParticipateId", ""
									+ followUpQuestionnaire
											.getFollowUpQuestionnaireParticipateId()));
					Task task = new Task(Task.TASK_FOLLOWUP_QUESTIONNAIRE_INSERT, Tools.ToString(paras));
					task.activity = this;
					TaskServiceManager.newTask(task);
				} else {
					Notification(getText(R.string.error_network).toString());
				}
				break;
			default :
				break;
		}

	}

	/**
	 * 删除本地所有存储的题目和答案
	 * 
	 * @return
	 */
	public boolean deleteLocalQuestionnaire() {
		// Stays false if any lookup or delete throws; refresh ignores the returned value.
		boolean isSuccess = false;
		try {
			// Items are deleted topic by topic first, then the topics, then the questionnaire
			// record itself.
			for (int j = 0; j < followUpQuestionnaireTopics.size(); j++) {

				followUpQuestionnaireTopicItem
						.setFollowUpQuestionnaireTopicId(followUpQuestionnaireTopics
								.get(j).getFollowUpQuestionnaireTopicId());
				// This reassigns the shared answer-item field; refresh finishes the activity right
				// after this delete.
				followUpQuestionnaireTopicItems = this.app.followUpQuestionnaireTopicItemServices
						.GetLocalList(followUpQuestionnaireTopicItem).list;

				this.app.followUpQuestionnaireTopicItemServices
						.Delete(followUpQuestionnaireTopicItems);

			}

			this.app.followUpQuestionnaireTopicServices
					.Delete(followUpQuestionnaireTopics);

			this.app.diseaseQuestionnaireParticipateServices
					.Delete(followUpQuestionnaire);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 子视图切换的时候回调
	 * 
	 * @param location
	 */
	@Override
	public void subjectChange(int location) {
		// The flipper reports the index of the page now shown. The items attached to that page's
		// topic decide whether it still needs an answer.
		this.currentSubjectLocation = location;
		this.isNewSubject = true;

		followUpQuestionnaireTopicItems = followUpQuestionnaireTopics.get(
				currentSubjectLocation).getFollowUpQuestionnaireTopicItems();

		// Any item already selected marks the page as answered, so its listeners will not count it
		// again.
		for (FollowUpQuestionnaireTopicItem ao : followUpQuestionnaireTopicItems) {
			if (ao.isSelected()) {
				isNewSubject = false;
			}
		}

	}

	/**
	 * 更新滚动条进度
	 */
	private void updateProgress(int progress) {
		// Turns a count into a percentage of totalSubjectCount; for example, 3 of 8 gives
		// round(37.5) = 38.
		questionPB.setProgress(Math.round((float) progress / totalSubjectCount
				* 100));

	}

	/*
	 * 为editText添加监听事件
	 */

	class MyFindContactTextWatcher implements TextWatcher {

		EditText editText;

		public MyFindContactTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {

			System.out.println("afterTextChanged");
			// Text changes follow the same counting rule as the tap listeners but never advance
			// the flipper.
			if (isNewSubject) {
				hadAnsweredCount++;
				updateProgress(++progressValue);
				isNewSubject = false;
			}
			// Stores the raw text, not the topicId_itemId form. When a page has several fields,
			// the last edited one fills the slot.
			tempStrings[currentPage] = editText.getText().toString();
			if (hadAnsweredCount < totalSubjectCount) {
				submitBtn.setVisibility(View.GONE);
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
	protected void onRestart() {
		super.onRestart();
		// onPause moved baseLine to the moment of pausing, so the display restarts from that
		// point.
		questionChronometer.setBase(baseLine);
		questionChronometer.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adds the span since the last baseLine to elapsedTime, then resets baseLine so the next
		// pause adds only new time.
		elapsedTime = elapsedTime + (SystemClock.elapsedRealtime() - baseLine);
		baseLine = SystemClock.elapsedRealtime();
		questionChronometer.stop();
	}

}
