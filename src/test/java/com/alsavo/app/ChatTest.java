package com.alsavo.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alsavo.base.exception.DDException;
import com.alsavo.commons.db.IMDB;
import com.alsavo.container.DDPageActivity;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDChatDetailActivity;
import com.alsavo.imwidget.activity.DDConversationActivity;
import com.alsavo.imwidget.activity.DDGroupDetailActivity;
import com.alsavo.stub.server.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IMCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 3: the chat screen. */
public class ChatTest extends AppTestBase {

    private Activity launcher;

    private Activity listOf(String userId) {
        ActivityController<DDPageActivity> launcher = Robolectric.buildActivity(DDPageActivity.class).setup();
        launcher.pause();
        signIn(userId);
        launcher.resume();
        idle();
        return launcher.get();
    }

    /** Opens this URI from the launcher of the signed-in member; returns the started activity. */
    private Activity open(String userId, String uri, DDUriCallback callback) {
        launcher = launcher != null ? launcher : listOf(userId);
        DDUriController.openUri(launcher, uri, callback);
        return startedActivity();
    }

    private Activity chatWith(String userId, String partner) {
        return open(userId, "alsavo://im_private/conversation?user_id=" + partner + "&title=null", null);
    }

    private static void sendText(String from, Conversation.ConversationType type, String to, String text) {
        IMCloud.send(from, type, to, "RC:TxtMsg", TextMessage.obtain(text).encode());
    }

    /** Calls the app server as this member; returns the answer's text. */
    private static String server(String member, String method, String path, String body) throws IOException {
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
    private static String group(String owner, String name, String members) throws IOException {
        String answer = server(owner, "POST", "groups", "{\"name\":\"" + name + "\",\"users\":[" + members + "]}");
        return answer.replaceAll(".*\"groupId\":\"([^\"]+)\".*", "$1");
    }

    private static <T extends View> T find(View root, Class<T> type) {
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

    private static ListView list(Activity activity) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The shown row with this text, or null. */
    private static View row(Activity activity, String text) {
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View waitForRow(Activity activity, String text) {
        waitFor("row " + text, () -> row(activity, text) != null);
        return row(activity, text);
    }

    private static void tapRow(Activity activity, String text) {
        ListView list = list(activity);
        View row = waitForRow(activity, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(io.rong.imkit.R.id.rc_edit_text)).setText(text);
        chat.findViewById(io.rong.imkit.R.id.rc_send_toggle).performClick();
        idle();
    }

    private static RongIMClient clientOf(String userId) {
        RongIMClient client = new RongIMClient();
        client.connect(IMCloud.tokenFor(userId), null);
        idle();
        return client;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void privateRowOpensTheChatTitledWithTheMembersName() {
        sendText("1002", Conversation.ConversationType.PRIVATE, "1004", "hi dave");
        tapRow(listOf("1004"), "Bob");
        Activity chat = startedActivity();
        assertTrue(chat instanceof DDConversationActivity);
        assertTrue(shows(chat.getWindow().getDecorView(), "Bob"));
        assertNotNull(find(chat.findViewById(R.id.right_region), android.widget.ImageView.class));
        assertNotNull(waitForRow(chat, "hi dave"));
    }

    @Test
    public void unknownPartnerIsTitledWithItsId() {
        Activity chat = chatWith("1001", "9999");
        assertTrue(shows(chat.getWindow().getDecorView(), "9999"));
    }

    @Test
    public void groupRowOpensTheGroupChatWithSenderNames() throws IOException {
        String id = group("1002", "Trip", "\"1005\"");
        sendText("1002", Conversation.ConversationType.GROUP, id, "pack light");
        tapRow(listOf("1005"), "Trip");
        Activity chat = startedActivity();
        assertTrue(shows(chat.getWindow().getDecorView(), "Trip"));
        View row = waitForRow(chat, "pack light");
        waitFor("sender name", () -> shows(row(chat, "pack light"), "Bob"));
        assertTrue(shown(row, R.id.iv_cvs_msg_left_avatar));
    }

    @Test
    public void groupUriStoresTheGroupJoinsTheMemberOrReportsTheServersError() throws IOException {
        final Object[] result = new Object[2];
        Activity chat = open("1003", "alsavo://im_group/conversation?group_id=s1&title=Lobby", new DDUriCallback() {
            @Override
            public void success(Object data) {
                result[0] = "ok";
            }

            @Override
            public void error(DDException e) {
                result[0] = e.getMessage();
            }
        });
        waitFor("joined", () -> result[0] != null);
        assertEquals("ok", result[0]);
        assertEquals("Lobby", IMDB.findIMGroup("s1").name);
        assertTrue(server("1003", "GET", "groups/s1", null).contains("\"isJoined\":true"));
        assertTrue(shows(chat.getWindow().getDecorView(), "Lobby"));

        open("1003", "alsavo://im_group/conversation?group_id=nosuch&title=x", new DDUriCallback() {
            @Override
            public void success(Object data) {
                result[1] = "ok";
            }

            @Override
            public void error(DDException e) {
                result[1] = e.getMessage();
            }
        });
        waitFor("error", () -> result[1] != null);
        assertTrue(result[1].toString().contains("no group nosuch"));
    }

    @Test
    public void sentTextShowsOnTheRightAndReachesTheOtherMember() {
        sendText("1003", Conversation.ConversationType.PRIVATE, "1005", "from carol");
        launcher = listOf("1005");
        waitFor("received", () -> !RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "1003").isEmpty());
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "1003");
        history.get(history.size() - 1).setSentTime(System.currentTimeMillis() - 200000);
        RongIMClient carol = clientOf("1003");
        Activity chat = chatWith("1005", "1003");
        View received = waitForRow(chat, "from carol");
        assertTrue(shown(received, R.id.iv_cvs_msg_left_avatar));
        assertFalse(shown(received, R.id.iv_cvs_msg_right_avatar));
        assertFalse(shown(received, R.id.tv_cvs_msg_name));

        send(chat, "hello carol");
        View sent = waitForRow(chat, "hello carol");
        assertTrue(shown(sent, R.id.iv_cvs_msg_right_avatar));
        assertTrue(shown(sent, R.id.tv_cvs_msg_time));
        assertFalse(shown(sent, R.id.pb_cvs_msg_loading));
        send(chat, "again");
        assertFalse(shown(waitForRow(chat, "again"), R.id.tv_cvs_msg_time));
        waitFor("carol's row", () -> {
            List<Conversation> list = carol.getConversationList(Conversation.ConversationType.PRIVATE);
            return !list.isEmpty() && list.get(0).getLatestMessage().getContent() instanceof TextMessage
                    && "again".equals(((TextMessage) list.get(0).getLatestMessage().getContent()).getContent());
        });
        carol.disconnect();

        history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "1003");
        history.get(history.size() - 1).setSentStatus(Message.SentStatus.SENDING);
        ((android.widget.BaseAdapter) list(chat).getAdapter()).notifyDataSetChanged();
        assertTrue(shown(row(chat, "again"), R.id.pb_cvs_msg_loading));
    }

    @Test
    public void messageArrivingInTheOpenChatShowsAndStaysRead() {
        Activity chat = chatWith("1003", "1004");
        sendText("1004", Conversation.ConversationType.PRIVATE, "1003", "are you there");
        waitForRow(chat, "are you there");
        idle();
        for (Conversation c : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE)) {
            if (c.getTargetId().equals("1004")) {
                assertEquals(0, c.getUnreadMessageCount());
            }
        }
    }

    @Test
    public void failedMessageShowsTheWarningAndATapSendsItAgain() {
        RongIMClient erin = clientOf("1005");
        erin.addToBlacklist("1002", null);
        Activity chat = chatWith("1002", "1005");
        send(chat, "let me in");
        waitFor("warning", () -> shown(row(chat, "let me in"), R.id.iv_cvs_msg_warning));
        erin.removeFromBlacklist("1002", null);
        idle();
        row(chat, "let me in").findViewById(R.id.iv_cvs_msg_warning).performClick();
        waitFor("sent again", () -> row(chat, "let me in") != null && !shown(row(chat, "let me in"), R.id.iv_cvs_msg_warning));
        assertEquals(1, list(chat).getCount());
        assertEquals(Message.SentStatus.SENT, RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "1005").get(0).getSentStatus());
        erin.disconnect();
    }

    @Test
    public void avatarOpensTheProfileUriAndALocationTapOpensTheMap() {
        IMCloud.send("1003", Conversation.ConversationType.PRIVATE, "1001", "RC:LBSMsg", LocationMessage.obtain(30.25, 120.5, "West Lake", null).encode());
        Activity chat = chatWith("1001", "1003");
        View row = waitForRow(chat, "West Lake");
        row.findViewById(R.id.iv_cvs_msg_left_avatar).performClick();
        assertTrue(logged("alsavo://user/user_info/?user_id=1003"));
        ((ViewGroup) row.findViewById(R.id.pcv_cvs_msg_content)).getChildAt(0).performClick();
        assertTrue(logged("alsavo://map/openmap?"));
        assertTrue(logged("latitude=30.25"));
    }

    @Test
    public void groupPushesActThenLeaveOnlyTheJoinNotice() throws IOException {
        String id = group("1001", "Band", "\"1004\"");
        Activity chat = open("1004", "alsavo://im_group/conversation?group_id=" + id + "&title=Band", null);
        assertFalse(shown(waitForRow(chat, "alsavo_string_678 Alice Dave"), R.id.iv_cvs_msg_left_avatar));
        waitFor("stored", () -> IMDB.findIMGroup(id) != null);
        server("1001", "PUT", "groups/" + id, "{\"name\":\"Band 2\"}");
        server("1001", "PUT", "groups/" + id + "/nick_name", "{\"nick_name\":\"Al\"}");
        String update = "{\"action\":\"GROUP_INFO_UPDATE\",\"data\":\"{\\\"group_id\\\":\\\"" + id + "\\\",\\\"icon\\\":\\\"http://x/i.png\\\"}\"}";
        IMCloud.send("1001", Conversation.ConversationType.GROUP, id, "DD:TxtMsg", update.getBytes());
        waitFor("icon refreshed", () -> RongUserInfoManager.getInstance().getGroupInfo(id).getPortraitUri() != null
                && "http://x/i.png".equals(RongUserInfoManager.getInstance().getGroupInfo(id).getPortraitUri().toString()));
        waitFor("the other pushes removed", () -> list(chat).getCount() == 1
                && RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, id).size() == 1);
    }

    @Test
    public void headerIconOpensTheDetailScreens() throws IOException {
        Activity chat = chatWith("1001", "1005");
        chat.findViewById(R.id.right_region).performClick();
        Activity detail = startedActivity();
        assertTrue(detail instanceof DDChatDetailActivity);
        assertEquals("1005", detail.getIntent().getStringExtra("target_id"));

        String id = group("1001", "Crew", "\"1005\"");
        Activity groupChat = open("1001", "alsavo://im_group/conversation?group_id=" + id + "&title=Crew", null);
        waitFor("stored", () -> IMDB.findIMGroup(id) != null);
        groupChat.findViewById(R.id.right_region).performClick();
        detail = startedActivity();
        assertTrue(detail instanceof DDGroupDetailActivity);
        assertEquals(id, detail.getIntent().getStringExtra("target_id"));
        assertTrue(shows(detail.getWindow().getDecorView(), "Crew"));

        DDIMContext.startConversation(launcher, Conversation.ConversationType.SYSTEM, "sys", "x");
        assertTrue(shows(startedActivity().getWindow().getDecorView(), "alsavo_string_529"));
        DDIMContext.startConversation(launcher, Conversation.ConversationType.CHATROOM, "room1", "");
        assertTrue(shows(startedActivity().getWindow().getDecorView(), "alsavo_string_658"));
    }

    @Test
    public void backFirstClosesTheBoardThenLeaves() {
        Activity chat = chatWith("1002", "1001");
        chat.findViewById(io.rong.imkit.R.id.rc_emoticon_toggle).performClick();
        View board = chat.findViewById(io.rong.imkit.R.id.rc_ext_board);
        assertEquals(View.VISIBLE, board.getVisibility());
        chat.onBackPressed();
        assertEquals(View.GONE, board.getVisibility());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }
}
