/*
 * Robolectric tests that drive the doctor's chat screen against the server AppStart runs, checking
 * each message on screen, in the server's store and in the local database. The helpers log the
 * doctor in, open a patient from the patients tab and wait by moving simulated time on while
 * TaskServiceManager.allTask still holds tasks. After each test the services and the server are
 * stopped, so every test starts from the same seed data. Plain HttpURLConnection helpers log a
 * patient on and fetch lists and files, so the tests can check what the other side receives.
 */
package com.belvetra.android.ui.activity.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.app.TabActivity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvetra.android.AppStart;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.model.MutualDialogue;
import com.belvetra.android.core.MyApp;
import com.belvetra.android.core.TaskServiceManager;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * Chatting with a patient: text and voice messages sent to the stand-in, a failed send resent, received
 * voice messages downloaded and played, images opened full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * The same application object the screens use, so the tests can read the local databases
     * through its services.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        AppStart.stopServices();
        // the next test starts from the stand-in's seed data
        AppStart.stopServer();
    }

    /** Doctor logs in, opens the patients tab and taps 刘洋; the chat once it has fetched the dialogue. */
    private static Activity chatWithLiu() {
        return chatWith(1);
    }

    /** The chat with the patient at position of the doctor's patients tab (陈静 0, 刘洋 1). */
    private static Activity chatWith(int position) {
        TabActivity tabs = AppStart.mainTabs();
        AppStart.logIn(tabs, "doctor", "doctor123");
        Activity patients = AppStart.currentTab(tabs);
        ListView rows = (ListView) patients.findViewById(R.id.focus_lv);
        // Waits up to 100 steps of 100 ms, until both patients are listed and no background task
        // is left; clicking by position needs both rows in place.
        for (int i = 0; i < 100 && (rows.getCount() < 2 || !TaskServiceManager.allTask.isEmpty()); i++) {
            AppStart.pass(100);
        }
        // Takes the clicked view from getChildAt(position), which assumes the patient rows start
        // at child 0 and both are on screen.
        rows.performItemClick(rows.getChildAt(position), position, position);
        Activity chat = AppStart.next(patients);
        // The chat loads the dialogue in the background, so it is only ready once its tasks are
        // done.
        waitForTasks();
        return chat;
    }

    /**
     * The first pause gives tasks started by the last action time to be queued before allTask is
     * checked. The loop waits up to 10 s, and the last pause lets the results of the tasks reach
     * the screen.
     */
    private static void waitForTasks() {
        AppStart.pass(200);
        for (int i = 0; i < 100 && !TaskServiceManager.allTask.isEmpty(); i++) {
            AppStart.pass(100);
        }
        AppStart.pass(200);
    }

    private static ListView messages(Activity chat) {
        return (ListView) chat.findViewById(R.id.chat_lv);
    }

    private static MutualDialogue last(Activity chat) {
        ListView list = messages(chat);
        // The last position holds the newest message.
        return (MutualDialogue) list.getItemAtPosition(list.getCount() - 1);
    }

    /** The row shown for the message at position, scrolled into view. */
    private static View row(Activity chat, int position) {
        ListView list = messages(chat);
        // setSelection scrolls the row into view so that it has a view. Children are counted from
        // the first visible position: with position 3 and first visible 1, the row is child 2.
        list.setSelection(position);
        AppStart.pass(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View lastRow(Activity chat) {
        return row(chat, messages(chat).getCount() - 1);
    }

    private static JSONObject storedDialogue(int id) {
        // The row the server keeps under that id in its MutualDialogues table.
        return AppStart.server().store().get("MutualDialogues", id);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void aTextMessageIsStoredForBothSidesAndEmptyTextIsNotSent() throws Exception {
        Activity chat = chatWithLiu();
        ListView list = messages(chat);
        // The seeded dialogue has four messages, and the last one has id 904; the voice and image
        // test uses these same rows.
        assertEquals(4, list.getCount());
        assertEquals(Integer.valueOf(904), ((MutualDialogue) list.getItemAtPosition(3)).getMutualDialogueId());
        // Counted before sending, so the test can show that exactly one row is added.
        int stored = AppStart.server().store().table("MutualDialogues").size();

        // Text that is only spaces is not sent, so the count stays at 4.
        send(chat, "   ");
        assertEquals(4, list.getCount());

        send(chat, "好的，周一上午见");
        assertEquals(5, list.getCount());
        // IsUploaded has three values in these tests: null while the upload is pending, true once
        // it succeeds and false once it fails.
        assertNull(last(chat).getIsUploaded());
        waitForTasks();
        MutualDialogue sent = last(chat);
        assertEquals("好的，周一上午见", sent.getContent());
        assertTrue(sent.getIsUploaded());
        assertEquals(stored + 1, AppStart.server().store().table("MutualDialogues").size());
        JSONObject row = storedDialogue(sent.getMutualDialogueId());
        assertEquals("好的，周一上午见", row.getString("Content"));
        // The sender and receiver ids of the seed data; the receiver id also names the folder that
        // received voice files are saved in.
        assertEquals(1001, row.getIntValue("InitiativeUserId"));
        assertEquals(2001, row.getIntValue("PassiveUserId"));
        assertEquals(sent.getMutualDialogueId(), app.mutualDialogueServices.GetLocal(sent.getMutualDialogueId()).getMutualDialogueId());

        // the patient's phone lists it among the messages to him
        String list2001 = get("http://hz.service-platform.example/json/MutualDialogues/list", logOn("patient1", "patient123"));
        JSONObject forPatient = null;
        for (JSONObject item : JSON.parseArray(list2001, JSONObject.class)) {
            if (item.getIntValue("MutualDialogueId") == sent.getMutualDialogueId()) {
                forPatient = item;
            }
        }
        // If the new message is missing from the patient's list, forPatient is still null here and
        // the test fails with an exception.
        assertEquals("好的，周一上午见", forPatient.getString("Content"));
        assertTrue(forPatient.getBooleanValue("IsNew"));
    }

    @Test
    public void aPatientTheDoctorDoesNotFollowBackSeesEachMessageOnce() {
        // Position 0 is the patient with no earlier messages, so a count of 1 shows the sent
        // message is not listed twice after the upload.
        Activity chat = chatWith(0);
        send(chat, "请按时复查");
        waitForTasks();
        assertEquals(1, messages(chat).getCount());
        assertTrue(last(chat).getIsUploaded());
    }

    @Test
    public void failedSendsShowTheResendIconAndResendingUploadsIt() {
        Activity chat = chatWithLiu();
        // The doctor's session code is kept, so that it can be written back into the store later
        // and the app's session cookie is accepted again.
        String session = AppStart.server().store().user("doctor").getString("UserCode");
        // With the server stopped, every send from here on fails.
        AppStart.stopServer();
        send(chat, "明早空腹来");
        waitForTasks();
        send(chat, "请带上化验单");
        waitForTasks();
        // A failed send shows the network error toast and sets IsUploaded to false.
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(last(chat).getIsUploaded());
        View resend = lastRow(chat).findViewById(R.id.iv_chatting_state);
        assertEquals(View.VISIBLE, resend.getVisibility());

        // both are resent at once while the network is still down: each comes back failed
        ListView list = messages(chat);
        // The second-to-last message is taken from the list and its row is found in the same way
        // as in row(), with the child index counted from the first visible position.
        MutualDialogue first = (MutualDialogue) list.getItemAtPosition(list.getCount() - 2);
        list.getChildAt(list.getCount() - 2 - list.getFirstVisiblePosition()).findViewById(R.id.iv_chatting_state)
                .performClick();
        resend.performClick();
        // Waits up to 5 s until both resends have left the pending null state.
        for (int i = 0; i < 50 && (first.getIsUploaded() == null || last(chat).getIsUploaded() == null); i++) {
            AppStart.pass(100);
        }
        assertFalse(first.getIsUploaded());
        assertFalse(last(chat).getIsUploaded());

        // the network is back (the server still knows the session)
        AppStart.server().store().user("doctor").put("UserCode", session);
        lastRow(chat).findViewById(R.id.iv_chatting_state).performClick();
        // Waits up to 5 s for the success toast that the resend shows.
        for (int i = 0; i < 50 && !"发送成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppStart.pass(100);
        }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        MutualDialogue sent = last(chat);
        assertTrue(sent.getIsUploaded());
        assertEquals("请带上化验单", storedDialogue(sent.getMutualDialogueId()).getString("Content"));
        assertTrue(app.mutualDialogueServices.GetLocal(sent.getMutualDialogueId()).getIsUploaded());
        // Once the message is uploaded, the resend icon is hidden again.
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.iv_chatting_state).getVisibility());
    }

    @Test
    public void voiceMessagesGoUpWithTheirFileAndComeDownToBePlayedAndAnImageOpensFullScreen() throws Exception {
        // the speaker plays whatever it is given
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Activity chat = chatWithLiu();

        // the received voice message is downloaded beside the sender's other voice files, and a tap plays it
        File received = new File(Config.LOCATION_Chat_Voice + "2001/voice-903.amr");
        // The voice file is downloaded in the background after the chat opens, so the test waits
        // up to 5 s for it.
        for (int i = 0; i < 50 && !received.exists(); i++) {
            AppStart.pass(100);
        }
        assertArrayEquals(download("http://files.example/Upload/MutualDialogues/903/voice-903.amr"),
                Files.readAllBytes(received.toPath()));
        // Row 2 is the received voice message; tapping it plays the local file.
        row(chat, 2).findViewById(R.id.tv_chatcontent).performClick();
        // The player is a private field of the list's adapter, so it is read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(messages(chat).getAdapter(), "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(received.getPath()), shadowOf(player).getDataSource());

        // the image opens full screen, and a touch closes it
        row(chat, 3).findViewById(R.id.tv_chatcontent).performClick();
        Activity shower = AppStart.next(chat);
        assertTrue(shower instanceof ChatImageShowerActivity);
        assertEquals("http://files.example/Upload/MutualDialogues/904/photo-904.png",
                shower.getIntent().getStringExtra("imageUrl"));
        shower.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(shower.isFinishing());

        // hold to talk: the recording goes up as the multipart upload and is stored with its file
        chat.findViewById(R.id.ivPopUp).performClick();
        View talk = chat.findViewById(R.id.btn_rcd);
        assertEquals(View.VISIBLE, talk.getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.btn_bottom).getVisibility());
        // Pressing the button starts a recording and shows the recording popup.
        touch(talk, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rcChat_popup).getVisibility());
        // the microphone: what it records goes into the file the recorder was given
        byte[] voice = "#!AMR\n recorded".getBytes("UTF-8");
        // Known bytes are written to the recorder's file, so the uploaded file can be compared
        // with them byte for byte.
        OutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(chat, "voicePath"));
        out.write(voice);
        out.close();
        // Held for 1.2 s, so the recorded length reaches the one second checked below.
        AppStart.pass(1200);
        touch(talk, MotionEvent.ACTION_UP);
        waitForTasks();
        MutualDialogue sent = last(chat);
        assertTrue(sent.getIsUploaded());
        JSONObject row = storedDialogue(sent.getMutualDialogueId());
        // The type id the server stores for this voice message.
        assertEquals(2, row.getIntValue("MutualDialogueTypeId"));
        assertTrue(row.getIntValue("FileTimeLength") >= 1);
        assertEquals(row.getString("FilePath"), sent.getFilePath());
        assertArrayEquals(voice, download("http://files.example" + sent.getFilePath()));
    }

    /**
     * Sends one event 5 px inside the view's top-left corner on screen, with the down time and the
     * event time both set to now.
     */
    private static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
    }

    /** Logs a user on at the stand-in as the app does; the cookies of that session. */
    private static String logOn(String userName, String password) throws Exception {
        HttpURLConnection logOn = (HttpURLConnection) new URL("http://hz.service-platform.example/json/Account/LogOn")
                .openConnection();
        logOn.setDoOutput(true);
        OutputStream out = logOn.getOutputStream();
        out.write(("userName=" + userName + "&password=" + password).getBytes("UTF-8"));
        out.close();
        JSONObject user = JSON.parseObject(new String(read(logOn.getInputStream()), "UTF-8")).getJSONObject("user");
        return "uid=" + user.getString("UserId") + ";ucode=" + user.getString("UserCode") + ";";
    }

    private static String get(String url, String cookies) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        get.setRequestProperty("Cookie", cookies);
        return new String(read(get.getInputStream()), "UTF-8");
    }

    /**
     * File downloads are sent without cookies.
     */
    private static byte[] download(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    /**
     * Copies the stream in 4 KB blocks until read returns -1 (or 0), then closes it; an empty
     * stream gives an empty array.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
