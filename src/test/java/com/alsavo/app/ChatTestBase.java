package com.alsavo.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alsavo.container.DDPageActivity;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imwidget.R;
import com.alsavo.stub.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import io.rong.imlib.IMCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** Chat screens as a member reaches them: launcher, chats, the server and other members. */
public abstract class ChatTestBase extends AppTestBase {

    /** The launcher (the conversation list) of the signed-in member. */
    protected Activity launcher;

    protected Activity listOf(String userId) {
        ActivityController<DDPageActivity> controller = Robolectric.buildActivity(DDPageActivity.class).setup();
        controller.pause();
        signIn(userId);
        controller.resume();
        idle();
        return launcher = controller.get();
    }

    /** Opens this URI from the launcher of the signed-in member; returns the started activity. */
    protected Activity open(String userId, String uri, DDUriCallback callback) {
        launcher = launcher != null ? launcher : listOf(userId);
        DDUriController.openUri(launcher, uri, callback);
        return startedActivity();
    }

    protected Activity chatWith(String userId, String partner) {
        return open(userId, "alsavo://im_private/conversation?user_id=" + partner + "&title=null", null);
    }

    protected static void sendText(String from, Conversation.ConversationType type, String to, String text) {
        IMCloud.send(from, type, to, "RC:TxtMsg", TextMessage.obtain(text).encode());
    }

    /** Calls the app server as this member; returns the answer's text. */
    protected static String server(String member, String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Member-Id", member);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A group the owner makes with these members; returns its id. */
    protected static String group(String owner, String name, String members) throws IOException {
        String answer = server(owner, "POST", "groups", "{\"name\":\"" + name + "\",\"users\":[" + members + "]}");
        return answer.replaceAll(".*\"groupId\":\"([^\"]+)\".*", "$1");
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static ListView list(Activity activity) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The shown row with this text, or null. */
    protected static View row(Activity activity, String text) {
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static View waitForRow(Activity activity, String text) {
        waitFor("row " + text, () -> row(activity, text) != null);
        return row(activity, text);
    }

    protected static void tapRow(Activity activity, String text) {
        ListView list = list(activity);
        View row = waitForRow(activity, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    protected static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(io.rong.imkit.R.id.rc_edit_text)).setText(text);
        chat.findViewById(io.rong.imkit.R.id.rc_send_toggle).performClick();
        idle();
    }

    protected static RongIMClient clientOf(String userId) {
        RongIMClient client = new RongIMClient();
        client.connect(IMCloud.tokenFor(userId), null);
        idle();
        return client;
    }

    protected static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

}
