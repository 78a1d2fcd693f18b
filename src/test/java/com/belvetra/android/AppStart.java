package com.belvetra.android;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvetra.android.core.MyApp;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.core.TaskServiceManager;

/**
 * Starts the app as Android does, with Robolectric as the device: MyApp is created, the launcher opens,
 * time passes for the splash and the background work, the services the app asks for are started, and
 * each screen it opens is shown (its texts printed, a PNG saved under target/).
 * Run: mvn test -Dtest=AppStart (a returning user: -Dreturning=true; another mode: -Dmode=patient|baier|baierdoctor,
 * see AppMode). The server stand-in answers on port 80.
 * Tests use the same host steps.
 */
@RunWith(AppMode.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Static, so one server serves every test in the run; stopServer() sets it back to null.
     */
    private static StandInServer server;

    /** The server stand-in, started once for the whole run. */
    public static StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(80);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Takes the server stand-in away, as when the network is down; the next server() starts it again. */
    public static void stopServer() {
        server().stop();
        server = null;
    }

    /** Opens the launcher activity (the mode's, AppMode) as the home screen does. */
    public static Activity launch() {
        server();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher comes from the manifest AppMode chose, so this one call opens each mode's
        // start screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    /** A later run (the welcome pages were seen before) up to the main tabs. */
    public static TabActivity mainTabs() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Stores the welcome pages as already seen before launch, so the splash goes to the main
        // tabs.
        app.LocalConfigServices.setSetting(app.LocalConfig.setIsFirst(false));
        Activity splash = launch();
        pass(1200);
        // If the splash has not asked for its next screen within the 1200 ms, next() returns null
        // and this returns null.
        return (TabActivity) next(splash);
    }

    /** The login screen that the patients tab opens when nobody is logged in. */
    public static Activity loginScreen(TabActivity tabs) {
        return next(currentTab(tabs));
    }

    /** Logs in on the login screen as a user would, and waits until the screen closes. */
    public static Activity logIn(TabActivity tabs, String userName, String password) {
        return logInOn(loginScreen(tabs), userName, password);
    }

    /** Logs in on a login screen that is open, and waits until it closes. */
    public static Activity logInOn(Activity login, String userName, String password) {
        ((TextView) login.findViewById(R.id.login_user_edit)).setText(userName);
        ((TextView) login.findViewById(R.id.login_passwd_edit)).setText(password);
        login.findViewById(R.id.login_login_btn).performClick();
        // Waits at most 100 × 100 ms, about 10 s of real time, and returns the screen even if it
        // never finished, so callers check isFinishing().
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            pass(100);
        }
        return login;
    }

    /** Lets real time pass on the main thread while the app's background threads work. */
    public static void pass(long millis) {
        // Uses the real clock, not Robolectric's, because the app's background threads run in real
        // time; the loop runs at least once, even for 0.
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs the main-looper tasks due within the next 100 ms, so results posted by
            // background threads get handled.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Services requested by the code the looper just ran are started in the same pass.
            startRequestedServices();
            try {
                // Leaves the background threads real time between idles.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever the last sleep let become due.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the activity that the given one asked to start, or null. */
    public static Activity next(Activity from) {
        // Consumes the intent: a second call returns the next one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent).setup();
        // Recorded so that back() can drive this screen's lifecycle later.
        opened.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> opened = new HashMap<Activity, ActivityController<? extends Activity>>();

    /**
     * The user comes back to a screen that next() or currentTab() opened, from one it opened in turn: Android
     * stops it while covered, then restarts it.
     */
    public static void back(Activity screen) {
        // Only screens recorded in opened work here; launch() records none, so passing its screen
        // throws a NullPointerException.
        opened.get(screen).pause().stop().restart().start().resume();
    }

    /** Hands the result that a finished screen set to the screen that started it for a result, as Android does. */
    public static void result(Activity from, Activity to) {
        // from's own intent identifies the request, so from must be the screen that to started for
        // a result.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The activity shown inside a tab screen's current tab, as Android's TabHost would embed it. */
    public static Activity currentTab(TabActivity tabs) {
        TabHost tabHost = tabs.getTabHost();
        // Robolectric does not start the tab's content, so every call builds a new instance from
        // the spec's intent.
        Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent).setup();
        opened.put(controller.get(), controller);
        return controller.get();
    }

    /** Starts each service the app asked for, as Android does, once. */
    public static void startRequestedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // The service's intent is already consumed, so while one TaskServiceManager is held,
            // repeated start requests are dropped and only one instance runs.
            if (name.equals(TaskServiceManager.class.getName()) && taskService != null) {
                continue;
            }
            ServiceController<? extends Service> service = Robolectric.buildService(serviceClass(name), intent)
                    .create().startCommand(0, 1);
            if (service.get() instanceof TaskServiceManager) {
                taskService = (TaskServiceManager) service.get();
            }
        }
    }

    private static TaskServiceManager taskService;

    /** Stops the task service's polling thread at the end of a run. */
    public static void stopServices() {
        if (taskService != null) {
            // Clearing isrun is what ends the polling; dropping the reference lets the next run
            // start a fresh service.
            taskService.isrun = false;
            taskService = null;
        }
        // allTask is static, so without this, queued tasks would carry over into the next test.
        TaskServiceManager.allTask.clear();
        // Without this, opened would keep every test's activities alive.
        opened.clear();
    }

    /**
     * An ActivityGroup's embedded screens (YHJLTopActivity's lists), which Robolectric cannot launch inside the
     * group: each id's activity is created and resumed as Android does, with the group as its parent, once (until
     * another takes the id), and its window handed back for the group to show. Registered in
     * robolectric.properties. The test reaches the shown one by getCurrentActivity() or getActivity(id), and back()
     * brings the user back to it.
     */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {
        @RealObject
        private LocalActivityManager real;
        private final Map<String, Activity> started = new HashMap<String, Activity>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            // current moves to this id even when the screen is reused, so getCurrentActivity()
            // follows the last id started.
            current = started.get(id);
            // another screen under an id in use takes its place, as on Android
            if (current == null || !current.getClass().getName().equals(intent.getComponent().getClassName())) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent);
                // The group's own parent, read from the real manager's mParent, becomes the
                // embedded screen's parent, as on Android.
                shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
                // Not made visible: the group attaches the returned window itself.
                controller.create().start().postCreate(null).resume();
                current = controller.get();
                started.put(id, current);
                opened.put(current, controller);
            }
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A missing class becomes an unchecked exception, so the helpers that call this need
            // not declare it.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the texts a screen shows and saves it as target/start-N-Name.png. */
    public static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480×800 screen; collectTexts clips to the same bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, 0, 0, texts);
        System.out.println("screen " + n + ": " + activity.getClass().getSimpleName() + texts);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Expects target/ to exist, as it does under Maven; otherwise FileOutputStream throws.
        FileOutputStream out = new FileOutputStream(
                new File("target", "start-" + n + "-" + activity.getClass().getSimpleName() + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collectTexts(View view, int left, int top, StringBuilder texts) {
        // left and top are the view's position on the 480×800 screen; a hidden or off-screen view
        // is skipped together with its children, so scrolled-away content is not printed.
        if (view.getVisibility() != View.VISIBLE || left >= 480 || top >= 800
                || left + view.getWidth() <= 0 || top + view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // A child at top 900 inside a parent scrolled by 300 lands at 600 and is kept.
                collectTexts(child, left + child.getLeft() - view.getScrollX(),
                        top + child.getTop() - view.getScrollY(), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("returning")) {
            // what the first run left in the settings, then a new process: Android creates the Application again
            MyApp app = (MyApp) RuntimeEnvironment.getApplication();
            app.LocalConfigServices.setSetting(app.LocalConfig.setIsFirst(false));
            // Runs onCreate again so the Application starts from the stored settings.
            app.onCreate();
        }
        follow(launch(), 1);
        // Stops the polling so it does not outlive the test.
        stopServices();
    }

    /** Shows each screen the app opens, until it opens no more, then the main screen's current tab. */
    private static void follow(Activity screen, int n) throws Exception {
        while (screen != null) {
            show(screen, n++);
            pass(1500);
            Activity next = next(screen);
            // The welcome screen opens nothing by itself, so without this the walk would end
            // there.
            if (next == null && screen.getClass().getSimpleName().endsWith("WelcomeActivity")) {
                // the user swipes through the pages and taps the start button on the last one
                ViewPager pages = (ViewPager) screen.findViewById(R.id.welcome_viewpager);
                // Starts at 1 because page 0 was shown above.
                for (int page = 1; page < pages.getAdapter().getCount(); page++) {
                    pages.setCurrentItem(page, false);
                    show(screen, n++);
                }
                screen.findViewById(R.id.startBtn).performClick();
                next = next(screen);
            }
            // A tab screen embeds its tab rather than starting it, so the current tab is followed,
            // with 3000 ms for it to load.
            if (next == null && screen instanceof TabActivity) {
                next = currentTab((TabActivity) screen);
                pass(3000);
            }
            screen = next;
        }
    }

    /**
     * The page load of a WebView, as the device's browser engine does it: fetches the URL the
     * WebView was last asked to load and reports to its WebViewClient: onPageFinished after a
     * load, onReceivedError first when the host cannot be reached. Returns the page, or null.
     */
    public static String loadPage(android.webkit.WebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        String page = null;
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            connection.setConnectTimeout(5000);
            // For codes of 400 and above, the error stream is read, so an error page is still
            // returned.
            java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            // A null stream, as an empty error body gives, leaves the page empty.
            for (int b; in != null && (b = in.read()) >= 0;) {
                body.write(b);
            }
            // Decoded as UTF-8, whatever charset the response declares.
            page = body.toString("UTF-8");
        } catch (java.io.IOException e) {
            client.onReceivedError(view, android.webkit.WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
        // Also called after onReceivedError, and in that case the page stays null.
        client.onPageFinished(view, url);
        return page;
    }
}
