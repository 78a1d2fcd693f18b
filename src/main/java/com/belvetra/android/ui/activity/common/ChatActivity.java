/*
 * Shows one conversation between the logged-in user and the other side of a mutual attention, and
 * sends text or hold-to-talk voice messages. Create resolves the MutualAttention, initView works
 * out which attention record is ours and which is theirs, and loadList merges the dialogues of
 * both records in time order. send stores a message locally, shows it at once and queues an upload
 * task; refresh handles the upload result and reloads the list. The recorder, voicePath and
 * recordStart fields are shared by the touch handlers, and the recorder is released on stop,
 * cancel or pause.
 */
package com.belvetra.android.ui.activity.common;

import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.Task;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.MutualDialogue;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.FileAccess;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.adapter.AdapterModel;
import com.belvetra.android.ui.adapter.ChatMsgViewAdapter;
import com.belvetra.android.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息沟通：与一个互相关注的用户收发文字和语音消息。
 * Extras: "AdapterModel" (wrapping a MutualAttention) or "MutualAttentionId" (int), and "FROM".
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Seven volume images, indexed 0 to 6 by the recorder's amplitude.
	 */
	private static final int[] AMPS = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3,
			R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };

	private MutualAttention mutualAttention;
	/** 我方关注记录（发出的消息挂在它上面）与对方关注记录（收到的消息挂在它上面） */
	private Integer myAttentionId, otherAttentionId, otherUserId;
	private String FROM;

	private ListView chatLV;
	private EditText sendET;
	private View textBar, rcdBtn, rcdPopup, rcdHint, rcdTooShort, delRe, cancelImg;
	private ImageView modeIV, volumeIV;
	private boolean isVoiceMode;

	private ChatMsgViewAdapter adapter;
	private List<MutualDialogue> list = new ArrayList<MutualDialogue>();

	private MediaRecorder recorder;
	private String voicePath;
	private long recordStart;
	private Handler handler = new Handler();
	private Runnable volumeRunnable = new Runnable() {
		@Override
		public void run() {
			if (recorder != null) {
				// getMaxAmplitude is 0..32767; it is spread over the seven amp images.
				volumeIV.setImageResource(AMPS[Math.min(6, recorder.getMaxAmplitude() * 7 / 32768)]);
				// The runnable re-posts itself every 200 ms while recording; releaseRecorder
				// removes it, and a null recorder also ends the loop.
				handler.postDelayed(this, 200);
			}
		}
	};

	@Override
	protected void Create() {
		AdapterModel model = (AdapterModel) getIntent().getSerializableExtra("AdapterModel");
		if (model != null) {
			mutualAttention = (MutualAttention) model.getObject();
		} else {
			// Without an AdapterModel the record is looked up by id, and a missing extra gives id
			// 0.
			mutualAttention = app.mutualAttentionServices.GetLocal(getIntent().getIntExtra("MutualAttentionId", 0));
		}
		FROM = getIntent().getStringExtra("FROM");
		// Messages left half-sent by an earlier session are marked failed, so they show the resend icon.
		app.mutualDialogueServices.setTimeOut2Failed();
		super.Create();
	}

	@Override
	protected void initView() {
		layout = R.layout.activity_chat;
		super.initView();
		Integer me = app.userLogined.getUserId();
		// When we started the attention, the record itself is ours and its reverse record belongs
		// to the other user.
		if (me.equals(mutualAttention.getInitiativeUserId())) {
			myAttentionId = mutualAttention.getMutualAttentionId();
			otherAttentionId = mutualAttention.getReverseMutualAttentionId();
			otherUserId = mutualAttention.getPassiveUserId();
		} else {
			// When the other user started it, our record is the reverse one if its id is above
			// zero. Otherwise the single record serves as ours too, and loadList then reads it
			// only once.
			myAttentionId = Tools.IsGreaterThanZero(mutualAttention.getReverseMutualAttentionId())
					? mutualAttention.getReverseMutualAttentionId() : mutualAttention.getMutualAttentionId();
			otherAttentionId = mutualAttention.getMutualAttentionId();
			otherUserId = mutualAttention.getInitiativeUserId();
		}
		// Started on its own (doctor page, patient list) the screen shows its own title and back
		// button; embedded in FocusDetailTopActivity the host shows them.
		if (!"FocusDetailTopActivity".equals(FROM) && titleTV != null) {
			titleTV.setText(me.equals(mutualAttention.getInitiativeUserId())
					? mutualAttention.getPassiveUserName() : mutualAttention.getInitiativeUserName());
			TextView backTV = (TextView) findViewById(R.id.tv_back);
			backTV.setVisibility(View.VISIBLE);
			backTV.setOnClickListener(this);
		}
		chatLV = (ListView) findViewById(R.id.chat_lv);
		sendET = (EditText) findViewById(R.id.et_sendmessage);
		textBar = findViewById(R.id.btn_bottom);
		rcdBtn = findViewById(R.id.btn_rcd);
		modeIV = (ImageView) findViewById(R.id.ivPopUp);
		rcdPopup = findViewById(R.id.rcChat_popup);
		rcdHint = findViewById(R.id.voice_rcd_hint_rcding);
		rcdTooShort = findViewById(R.id.voice_rcd_hint_tooshort);
		volumeIV = (ImageView) findViewById(R.id.volume);
		delRe = findViewById(R.id.del_re);
		cancelImg = findViewById(R.id.sc_img1);
		findViewById(R.id.btn_send).setOnClickListener(this);
		modeIV.setOnClickListener(this);
		rcdBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return RecordTouch(event);
			}
		});
		// The list follows the newest message whenever the data changes.
		chatLV.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new ChatMsgViewAdapter(this, list, chatLV);
		chatLV.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		super.initData();
		loadList();
		init();
	}

	/** 本会话的消息：双方关注记录上的消息，按时间先后排列 */
	private void loadList() {
		list.clear();
		// When both ids point to the same record, it is read once so that no dialogue appears
		// twice.
		Integer[] ids = otherAttentionId != null && otherAttentionId.equals(myAttentionId)
				? new Integer[] { myAttentionId } : new Integer[] { myAttentionId, otherAttentionId };
		for (Integer id : ids) {
			// Ids that are not greater than zero are skipped, for example a record with no reverse
			// record yet.
			if (Tools.IsGreaterThanZero(id)) {
				MutualDialogue search = new MutualDialogue();
				search.setMutualAttentionId(id);
				list.addAll(app.mutualDialogueServices.GetLocalList(search).list);
			}
		}
		Collections.sort(list, new Comparator<MutualDialogue>() {
			@Override
			public int compare(MutualDialogue a, MutualDialogue b) {
				// Messages are ordered by creation time. When either time is missing or the two
				// are equal, the local Id decides, so the messages of the two records interleave
				// in order.
				if (a.getDateCreated() != null && b.getDateCreated() != null
						&& !a.getDateCreated().equals(b.getDateCreated())) {
					return a.getDateCreated().compareTo(b.getDateCreated());
				}
				return a.getId() - b.getId();
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void init() {
		super.init();
		// Task 105 fetches new dialogues; refresh reloads the conversation from the local table.
		Task task = new Task(Task.TASK_MUTUALDIALOGUE_LIST, Tools.ToString(paras));
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[1] is the finished Task and param[0] is its result.
		Task task = (Task) param[1];
		if (task.getTaskID() == Task.TASK_MUTUALDIALOGUE_INSERT) {
			JsonResult result = (JsonResult) param[0];
			// A failed upload sets IsUploaded to false, which takes the stored dialogue out of the
			// sending state (null); the message shown comes from the server result.
			if (!result.isSuccess()) {
				MutualDialogue md = (MutualDialogue) task.getTaskParamMap().get("MutualDialogue");
				md.setIsUploaded(false);
				app.mutualDialogueServices.Update(md);
				Notification(result.getMessage());
			}
		}
		// Every task result, a successful upload included, ends by reloading the whole
		// conversation from the local table.
		loadList();
	}

	@Override
	public void Click(View v) {
		super.Click(v);
		switch (v.getId()) {
		case R.id.btn_send:
			String content = sendET.getText().toString();
			// Whitespace-only input is not sent and stays in the box.
			if (!Tools.IsNullOrWhiteSpace(content)) {
				send(EnumClass.EnumMutualDialogueType.文本, content, null, null);
				sendET.setText("");
			}
			break;
		case R.id.ivPopUp:
			// Switches between typing and the hold-to-talk button.
			isVoiceMode = !isVoiceMode;
			textBar.setVisibility(isVoiceMode ? View.GONE : View.VISIBLE);
			rcdBtn.setVisibility(isVoiceMode ? View.VISIBLE : View.GONE);
			modeIV.setImageResource(isVoiceMode ? R.drawable.chatting_setmode_msg_btn
					: R.drawable.chatting_setmode_voice_btn);
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}

	/**
	 * Saves the dialogue locally as "sending" (IsUploaded null) and queues task 10503, which
	 * uploads it through MutualDialogueServices.UpdateRemote and answers in refresh.
	 */
	private void send(EnumClass.EnumMutualDialogueType type, String content, String filePath, Integer seconds) {
		MutualDialogue md = new MutualDialogue();
		md.setMutualAttentionId(myAttentionId);
		md.setReverseMutualAttentionId(otherAttentionId);
		md.setInitiativeUserId(app.userLogined.getUserId());
		md.setPassiveUserId(otherUserId);
		// The type is stored as the enum's ordinal, so reordering the enum constants changes the
		// stored values.
		md.setMutualDialogueTypeId(type.ordinal());
		md.setContent(content);
		md.setFilePath(filePath);
		md.setFileTimeLength(seconds);
		md.setDateCreated(new Date());
		// Our own messages are not marked new; ClearNewData clears only the incoming ones.
		md.setIsNew(false);
		// The message is stored before the task is queued. The same object goes into list and into
		// the task map, and refresh updates that object if the upload fails.
		app.mutualDialogueServices.SaveBindId(md);
		list.add(md);
		adapter.notifyDataSetChanged();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("MutualDialogue", md);
		Task task = new Task(Task.TASK_MUTUALDIALOGUE_INSERT, map);
		task.activity = this;
		TaskServiceManager.newTask(task);
	}

	/** 按住说话：按下开始录音，移到删除区松开取消，松开发送 */
	private boolean RecordTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			// While the finger moves, the cancel image and the highlighted background show whether
			// releasing now would discard the recording.
			boolean over = isOverDelete(event);
			cancelImg.setVisibility(over ? View.VISIBLE : View.GONE);
			delRe.setBackgroundResource(over ? R.drawable.voice_rcd_cancel_bg_focused : R.drawable.voice_rcd_cancel_bg);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A system cancel is handled like releasing over the delete area: the recording is
			// discarded.
			stopRecord(event.getAction() == MotionEvent.ACTION_CANCEL || isOverDelete(event));
			break;
		}
		// Returning true keeps this view receiving the move and up events of the gesture.
		return true;
	}

	private boolean isOverDelete(MotionEvent event) {
		Rect rect = new Rect();
		// Raw screen coordinates are compared with the delete area's on-screen rectangle; a delete
		// area with no visible part never matches.
		return delRe.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY());
	}

	private void startRecord() {
		String dir = Config.LOCATION_Chat_Voice + app.userLogined.getUserId() + "/";
		FileAccess.MakeDir(dir);
		// Each file goes under a per-user folder and is named by its start time in milliseconds,
		// with an .amr extension.
		voicePath = dir + System.currentTimeMillis() + ".amr";
		rcdBtn.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
		rcdPopup.setVisibility(View.VISIBLE);
		rcdHint.setVisibility(View.VISIBLE);
		rcdTooShort.setVisibility(View.GONE);
		cancelImg.setVisibility(View.GONE);
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voicePath);
			recorder.prepare();
			recorder.start();
			// Timing starts only after start() succeeds; stopRecord uses it to measure the length.
			recordStart = System.currentTimeMillis();
			handler.post(volumeRunnable);
		} catch (Exception e) {
			Log.w("ChatActivity", e);
			releaseRecorder();
			rcdPopup.setVisibility(View.GONE);
		}
	}

	private void stopRecord(boolean cancel) {
		rcdBtn.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
		// A null recorder means startRecord failed or the recording was already stopped, for
		// example by Pause.
		if (recorder == null) {
			return;
		}
		// Seconds are truncated: 1.9 s counts as 1, and 0.8 s counts as 0, which is rejected below
		// as too short.
		int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when nothing was recorded yet; the file is then unusable.
			cancel = true;
		}
		releaseRecorder();
		if (cancel || seconds < 1) {
			new File(voicePath).delete();
			if (!cancel) {
				rcdHint.setVisibility(View.GONE);
				rcdTooShort.setVisibility(View.VISIBLE);
			}
			// A cancel hides the popup at once; a too-short recording leaves its hint visible for
			// 500 ms first.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					rcdPopup.setVisibility(View.GONE);
				}
			}, cancel ? 0 : 500);
			return;
		}
		rcdPopup.setVisibility(View.GONE);
		// A voice message carries empty text, the file path and a length capped at 60 seconds, so
		// a 75 s recording is sent as 60.
		send(EnumClass.EnumMutualDialogueType.语音, "", voicePath, Math.min(seconds, 60));
	}

	private void releaseRecorder() {
		// The callback is removed first, so the volume loop stops even if a run is already queued.
		handler.removeCallbacks(volumeRunnable);
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	@Override
	protected void Pause() {
		super.Pause();
		// Leaving the screen in the middle of a recording discards it.
		if (recorder != null) {
			stopRecord(true);
		}
	}

	@Override
	protected void ClearNewData() {
		// Incoming dialogues hang on the other side's attention; once seen they are no longer new.
		if (Tools.IsGreaterThanZero(otherAttentionId)) {
			MutualDialogue search = new MutualDialogue();
			search.setMutualAttentionId(otherAttentionId);
			app.mutualDialogueServices.ClearNewData(search);
			app.mutualDialogueServices.SyncExtraData();
			isClearNewData = true;
		}
	}
}
