package com.alsavo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.widget.LoginCheckerView;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.container.DDPageActivity;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.stub.server.AppServer;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import io.rong.imlib.IMCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The app as a user has it: the server stand-in running, the app pointed at it; helpers to sign
 * in, call the server and IM, follow started activities and read and use the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected DDApplication app;
    /** URIs opened of the hosts recorded: modules outside this code, a test stands in for them. */
    protected final List<String> opened = new ArrayList<>();
    /**
     * The former handler of each recorded host, put back after the test.
     */
    private final Map<String, DDUriContext> saved = new HashMap<>();

    @Before
    public void startServer() {
        // The base URL points at the server before the app makes any call. Members are cleared, so
        // each test starts signed out.
        DDConfig.appConfig.appInfo.baseUrl = AppServer.start();
        app = DDApplication.getApp();
        DDMemberManager.clearAll();
    }

    @After
    public void restoreHosts() {
        // Puts back the handlers that record replaced.
        saved.forEach(DDUriController::register);
    }

    @After
    public void signOut() {
        // Logs out only when signed in. idle runs the logout's posted work before the next test.
        if (DDMemberManager.isLogin()) {
            app.userLogout();
        }
        idle();
    }

    protected static void idle() {
        // Runs what is due on the main looper only; work on other threads is not waited for.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock time: other threads run on while the main looper is idled every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait by throwing, not by timing out.
                throw new IllegalStateException(e);
            }
        }
        // For example, "timed out waiting for u1 connected".
        fail("timed out waiting for " + what);
    }

    /** Signs the member in through the sign-in stand-in and waits until IM is connected. */
    protected void signIn(String userId) {
        // Sign-in goes through the app's login URI. Done means IM is connected, not that a URI
        // callback arrived.
        DDUriController.openUri(app, "alsavo://com.alsavo.app/login?user_id=" + userId);
        waitFor(userId + " connected", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /** One call to the server as member `as`; returns the envelope's data as JSON text. */
    protected static String api(String as, String method, String path, String json) {
        // null json sends no body, which a GET needs.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.get("application/json"), json);
        try {
            // X-Member-Id names the caller. DDRxUtils.data takes the data out of the server's
            // envelope.
            return DDRxUtils.data(new OkHttpClient().newCall(new Request.Builder().url(AppServer.start() + path)
                    .header("X-Member-Id", as).method(method, body).build()).execute().body().string());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes `from` and `to` friends on the server, from no relation. */
    protected static void befriend(String from, String to) {
        // Any relation is removed first, so request and confirm start from none whatever an
        // earlier test left.
        api(from, "DELETE", "friends", "{\"id\":\"" + to + "\"}");
        api(from, "POST", "friends/requests", "{\"id\":\"" + to + "\",\"message\":\"hi\"}");
        api(to, "POST", "friends/confirm", "{\"id\":\"" + from + "\"}");
    }

    /** A group the owner makes with these members; returns its id. */
    protected static String group(String owner, String name, String... members) {
        // members become a JSON array, e.g. ["u2","u3"]. The name is inserted as is and must need
        // no JSON escaping.
        String body = "{\"name\":\"" + name + "\",\"users\":" + new Gson().toJson(members) + "}";
        // The reply's data holds groupId.
        return JsonParser.parseString(api(owner, "POST", "groups", body)).getAsJsonObject().get("groupId").getAsString();
    }

    protected static void sendText(String from, String to, String text) {
        sendText(from, Conversation.ConversationType.PRIVATE, to, text);
    }

    protected static void sendText(String from, Conversation.ConversationType type, String to, String text) {
        // Sent through IMCloud directly, not through the app's screens. "RC:TxtMsg" is the text
        // message type.
        IMCloud.send(from, type, to, "RC:TxtMsg", TextMessage.obtain(text).encode());
    }

    protected static RongIMClient clientOf(String userId) {
        RongIMClient client = new RongIMClient();
        // A separate client for that member, apart from the app's own. idle runs the connect's
        // main-looper work.
        client.connect(IMCloud.tokenFor(userId), null);
        idle();
        return client;
    }

    /** The texts and notices of the client's private chat with this member. */
    protected static List<String> texts(RongIMClient client, String with) {
        return texts(client, Conversation.ConversationType.PRIVATE, with);
    }

    protected static List<String> texts(RongIMClient client, Conversation.ConversationType type, String target) {
        List<String> texts = new ArrayList<>();
        // Only texts and information notices are kept, in history order; other message kinds are
        // skipped.
        for (Message m : client.getHistoryMessages(type, target)) {
            if (m.getContent() instanceof TextMessage) {
                texts.add(((TextMessage) m.getContent()).getContent());
            } else if (m.getContent() instanceof InformationNotificationMessage) {
                texts.add(((InformationNotificationMessage) m.getContent()).getMessage());
            }
        }
        return texts;
    }

    /** URIs of this host are only noted in opened, until the test ends. */
    protected void record(String host) {
        // Record each host once per test. A second call saves the first recorder as the handler to
        // restore.
        saved.put(host, DDUriController.getUriContext(host));
        // The handler never calls back, so a URI's callback gets neither success nor error.
        DDUriController.register(host, (context, uri, callback, attach) -> opened.add(uri.toString()));
    }

    /** The launcher, as the app starts: URIs are opened from an Activity. */
    protected static Activity home() {
        // setup creates, starts and resumes the activity.
        Activity a = Robolectric.buildActivity(DDPageActivity.class).setup().get();
        idle();
        return a;
    }

    /** Opens the uri from the app; returns the activity it started. */
    protected Activity open(String uri) {
        // Cleared first, so only an activity started by this uri is taken.
        Shadows.shadowOf(app).clearNextStartedActivities();
        DDUriController.openUri(app, uri);
        return startedActivity();
    }

    /** Creates and resumes the activity the app started last; fails when it started none. */
    protected Activity startedActivity() {
        return start(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** Creates and resumes the activity of the intent. */
    protected Activity start(Intent intent) {
        // fail throws, so a null intent goes no further.
        if (intent == null) {
            fail("no activity started");
        }
        try {
            // An implicit intent is resolved to its activity class through the package manager.
            Class<? extends Activity> type = Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
            // Built with the intent, so getIntent sees its data and extras.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next started activity's intent, of this activity. */
    protected Intent next(Class<?> type) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // Fails on any other class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The target of the next conversation the app started (ACTION_VIEW rong://<app>/conversation/), of this type. */
    protected String chatStarted(Conversation.ConversationType type) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // Other started activities are taken and skipped. The slash after conversation may come
        // percent-encoded as %2F.
        while (intent != null && !String.valueOf(intent.getData()).matches("rong://com\\.alsavo\\.app/conversation(/|%2F).*")) {
            intent = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertTrue("conversation started", intent != null && Intent.ACTION_VIEW.equals(intent.getAction()));
        // conversation_type holds the type's ordinal; a missing extra reads -1 and fails.
        assertEquals(type.ordinal(), intent.getIntExtra("conversation_type", -1));
        return intent.getStringExtra("target_id");
    }

    /** The shown views under root as "Class id text" lines, indented by depth. */
    protected static List<String> screen(View root) {
        List<String> lines = new ArrayList<>();
        collect(root, 0, lines);
        return lines;
    }

    private static void collect(View view, int depth, List<String> lines) {
        // A view that is not visible is left out, with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            // Two spaces per level of depth.
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        // Views with no id (View.NO_ID is -1) get no name. Example line: "    TextView #title
        // "Chats"".
        if (view.getId() > 0) {
            try {
                String name = view.getResources().getResourceEntryName(view.getId());
                line.append(" #").append(name);
            } catch (RuntimeException e) {
                // a generated id has no name
            }
        }
        // Empty texts add nothing, so shows never matches "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        lines.add(line.toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), depth + 1, lines);
            }
        }
    }

    /** Whether some shown text view under root has exactly this text. */
    protected static boolean shows(View root, String text) {
        for (String line : screen(root)) {
            // Matches only the whole text, by the quoted ending of a line.
            if (line.endsWith(" \"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** The first shown view under root (root included) that passes, or null. */
    protected static View find(View root, Predicate<View> p) {
        // isShown also needs every parent visible and the view attached. The search goes depth
        // first, parents before children.
        if (root.isShown() && p.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        // null when none is found; casting null gives null.
        return type.cast(find(root, type::isInstance));
    }

    /** The shown text view with exactly this text, or null. */
    protected static TextView text(View root, String text) {
        // Spans are ignored; only the characters must be equal.
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The shown login checker of the activity, or null. */
    protected static LoginCheckerView loginChecker(Activity a) {
        return find(a.getWindow().getDecorView(), LoginCheckerView.class);
    }

    /** The activity's screen, laid out 1080 x 1920. */
    protected static View root(Activity a) {
        View decor = a.getWindow().getDecorView();
        // Measured and laid out at exactly 1080 x 1920 px, so search and drawing see real sizes.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return decor;
    }

    /** Taps the shown text's row (its nearest view that listens to clicks): an action bar's right text, a menu row. */
    protected static void tap(Activity a, String text) {
        // Waits up to ten seconds for the text, then walks up to the first view with a click
        // listener. If none is found up to the root, it throws.
        waitFor("\"" + text + "\" shown", () -> text(root(a), text) != null);
        View v = text(root(a), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        // idle runs what the click posted.
        v.performClick();
        idle();
    }

    /** The screen's shown list, laid out 1080 x 1920, or null. */
    protected static ListView list(Activity activity) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        if (list != null) {
            // The same 1080 x 1920 size as root.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }

    /** The view with this id in the list's child row, the list laid out. */
    protected static View row(ListView list, int row, int id) {
        // measure(0, 0) is UNSPECIFIED both ways. The layout then creates rows; row counts the
        // child views shown from the top.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(row).findViewById(id);
    }

    protected static String rowText(ListView list, int row, int id) {
        return ((TextView) row(list, row, id)).getText().toString();
    }

    protected static String toast() {
        // idle first, so a toast posted to the main looper counts. null when none was shown.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A URI's answer: success's data or the error; said is "ok" or the error's message. */
    protected static class Result implements DDUriCallback {
        Object success;
        DDException error;
        /**
         * said stays null until an answer comes.
         */
        String said;

        @Override
        public void success(Object obj) {
            success = obj;
            said = "ok";
        }

        @Override
        public void error(DDException e) {
            error = e;
            said = e.getMessage();
        }
    }
}
