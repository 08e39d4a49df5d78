/*
 * Robolectric tests of the chat screen. They open chats from private and group rows or from URIs,
 * and check titles and message rows on either side with avatars, times and sending state. They
 * also cover read state, resending after a failure, avatar and location taps, group pushes, the
 * header detail screens and back handling. Messages come either from inherited helpers or from
 * IMCloud.send, which is given a sender, a conversation type, a target, an object name and encoded
 * bytes. Assertions read both the views and the messaging client's stored conversations.
 */
package com.alsavo.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.commons.db.IMDB;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDChatDetailActivity;
import com.alsavo.imwidget.activity.DDConversationActivity;
import com.alsavo.imwidget.activity.DDGroupDetailActivity;

import org.junit.Test;

import java.util.List;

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
public class ChatTest extends ChatTestBase {
    @Test
    public void privateRowOpensTheChatTitledWithTheMembersName() {
        sendText("1002", "1004", "hi dave");
        // Bob (1002) wrote to 1004, so 1004's list holds a row titled Bob.
        tapRow(listOf("1004"), "Bob");
        Activity chat = startedActivity();
        assertTrue(chat instanceof DDConversationActivity);
        assertTrue(shows(chat.getWindow().getDecorView(), "Bob"));
        // In a private chat the header's right region holds an icon.
        assertNotNull(find(chat.findViewById(R.id.right_region), android.widget.ImageView.class));
        assertNotNull(waitForRow(chat, "hi dave"));
    }

    @Test
    public void unknownPartnerIsTitledWithItsId() {
        // 9999 has no known profile, so the title falls back to the bare id.
        Activity chat = chatWith("1001", "9999");
        assertTrue(shows(chat.getWindow().getDecorView(), "9999"));
    }

    @Test
    public void groupRowOpensTheGroupChatWithSenderNames() {
        // group returns the id of the new group "Trip", owned by 1002 with 1005 as a member.
        String id = group("1002", "Trip", "1005");
        sendText("1002", Conversation.ConversationType.GROUP, id, "pack light");
        tapRow(listOf("1005"), "Trip");
        Activity chat = startedActivity();
        assertTrue(shows(chat.getWindow().getDecorView(), "Trip"));
        View row = waitForRow(chat, "pack light");
        // The sender's name can load after the row appears, so it is waited for.
        waitFor("sender name", () -> shows(row(chat, "pack light"), "Bob"));
        assertTrue(shown(row, R.id.iv_cvs_msg_left_avatar));
    }

    @Test
    public void groupUriStoresTheGroupJoinsTheMemberOrReportsTheServersError() {
        Result joined = new Result(), missing = new Result();
        // The Result receives the reply to the URI; said stays null until the join finishes.
        Activity chat = open("1003", "alsavo://im_group/conversation?group_id=s1&title=Lobby", joined);
        waitFor("joined", () -> joined.said != null);
        assertEquals("ok", joined.said);
        assertEquals("Lobby", IMDB.findIMGroup("s1").name);
        // The server reports 1003 as joined to s1.
        assertTrue(api("1003", "GET", "groups/s1", null).contains("\"isJoined\":true"));
        assertTrue(shows(chat.getWindow().getDecorView(), "Lobby"));

        // For an unknown group, the server's error text reaches the result.
        open("1003", "alsavo://im_group/conversation?group_id=nosuch&title=x", missing);
        waitFor("error", () -> missing.said != null);
        assertTrue(missing.said.contains("no group nosuch"));
    }

    @Test
    public void sentTextShowsOnTheRightAndReachesTheOtherMember() {
        sendText("1003", "1005", "from carol");
        launcher = listOf("1005");
        waitFor("received", () -> last("1003") != null);
        // The received message is back-dated by 200000 ms, 200 seconds. The test expects the next
        // sent row to show a time, and "again", sent right after it, to show none.
        last("1003").setSentTime(System.currentTimeMillis() - 200000);
        RongIMClient carol = clientOf("1003");
        Activity chat = chatWith("1005", "1003");
        View received = waitForRow(chat, "from carol");
        // A received private message sits on the left, without a right avatar or a sender name.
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
        // Waits until Carol's newest private conversation ends with "again", proving both messages
        // left this client.
        waitFor("carol's row", () -> {
            List<Conversation> list = carol.getConversationList(Conversation.ConversationType.PRIVATE);
            return !list.isEmpty() && list.get(0).getLatestMessage().getContent() instanceof TextMessage
                    && "again".equals(((TextMessage) list.get(0).getLatestMessage().getContent()).getContent());
        });
        carol.disconnect();

        // Setting the last message to SENDING and refreshing the adapter is expected to bring back
        // the row's progress bar.
        last("1003").setSentStatus(Message.SentStatus.SENDING);
        ((android.widget.BaseAdapter) list(chat).getAdapter()).notifyDataSetChanged();
        assertTrue(shown(row(chat, "again"), R.id.pb_cvs_msg_loading));
    }

    @Test
    public void messageArrivingInTheOpenChatShowsAndStaysRead() {
        Activity chat = chatWith("1003", "1004");
        sendText("1004", "1003", "are you there");
        waitForRow(chat, "are you there");
        idle();
        for (Conversation c : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE)) {
            if (c.getTargetId().equals("1004")) {
                // The chat is open while the message arrives, so its conversation should count no
                // unread messages.
                assertEquals(0, c.getUnreadMessageCount());
            }
        }
    }

    @Test
    public void failedMessageShowsTheWarningAndATapSendsItAgain() {
        RongIMClient erin = clientOf("1005");
        // Erin blocks 1002, so the next send fails and its row shows the warning.
        erin.addToBlacklist("1002", null);
        Activity chat = chatWith("1002", "1005");
        send(chat, "let me in");
        waitFor("warning", () -> shown(row(chat, "let me in"), R.id.iv_cvs_msg_warning));
        erin.removeFromBlacklist("1002", null);
        idle();
        // Tapping the warning resends the message once the block is lifted.
        row(chat, "let me in").findViewById(R.id.iv_cvs_msg_warning).performClick();
        waitFor("sent again", () -> row(chat, "let me in") != null && !shown(row(chat, "let me in"), R.id.iv_cvs_msg_warning));
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "1005");
        // The list and the history match, and the text appears once, so the resend replaced the
        // failed copy instead of adding another.
        assertEquals(history.size(), list(chat).getCount());
        assertEquals(1, history.stream().filter(m -> m.getContent() instanceof TextMessage
                && "let me in".equals(((TextMessage) m.getContent()).getContent())).count());
        assertEquals(Message.SentStatus.SENT, history.get(history.size() - 1).getSentStatus());
        erin.disconnect();
    }

    @Test
    public void avatarOpensTheProfileUriAndALocationTapOpensTheMap() {
        // Injects an encoded location message named West Lake; its row is found by that name.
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
    public void groupPushesActThenLeaveOnlyTheJoinNotice() {
        String id = group("1002", "Band", "1005");
        Activity chat = open("1005", "alsavo://im_group/conversation?group_id=" + id + "&title=Band", null);
        // The join notice row lists the names and has no avatar.
        assertFalse(shown(waitForRow(chat, "alsavo_string_678 Bob Erin"), R.id.iv_cvs_msg_left_avatar));
        waitFor("stored", () -> IMDB.findIMGroup(id) != null);
        // Renames the group, sets a nickname, then pushes a GROUP_INFO_UPDATE whose data field is
        // itself a JSON string, hence the double escaping.
        api("1002", "PUT", "groups/" + id, "{\"name\":\"Band 2\"}");
        api("1002", "PUT", "groups/" + id + "/nick_name", "{\"nick_name\":\"Al\"}");
        String update = "{\"action\":\"GROUP_INFO_UPDATE\",\"data\":\"{\\\"group_id\\\":\\\"" + id + "\\\",\\\"icon\\\":\\\"http://x/i.png\\\"}\"}";
        IMCloud.send("1002", Conversation.ConversationType.GROUP, id, "DD:TxtMsg", update.getBytes());
        waitFor("icon refreshed", () -> RongUserInfoManager.getInstance().getGroupInfo(id).getPortraitUri() != null
                && "http://x/i.png".equals(RongUserInfoManager.getInstance().getGroupInfo(id).getPortraitUri().toString()));
        // Once acted on, the pushes are removed, leaving only the join notice in both the list and
        // the history.
        waitFor("the other pushes removed", () -> list(chat).getCount() == 1
                && RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, id).size() == 1);
    }

    @Test
    public void headerIconOpensTheDetailScreens() {
        Activity chat = chatWith("1001", "1005");
        chat.findViewById(R.id.right_region).performClick();
        Activity detail = startedActivity();
        assertTrue(detail instanceof DDChatDetailActivity);
        assertEquals("1005", detail.getIntent().getStringExtra("target_id"));

        String id = group("1001", "Crew", "1005");
        Activity groupChat = open("1001", "alsavo://im_group/conversation?group_id=" + id + "&title=Crew", null);
        waitFor("stored", () -> IMDB.findIMGroup(id) != null);
        groupChat.findViewById(R.id.right_region).performClick();
        detail = startedActivity();
        assertTrue(detail instanceof DDGroupDetailActivity);
        assertEquals(id, detail.getIntent().getStringExtra("target_id"));
        assertTrue(shows(detail.getWindow().getDecorView(), "Crew"));

        // System and chat room conversations get fixed titles, whatever title argument is passed.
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
        // The first back press only hides the board; the second finishes the chat.
        chat.onBackPressed();
        assertEquals(View.GONE, board.getVisibility());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }
}
