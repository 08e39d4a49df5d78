package com.alsavo.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorResponseException;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.ApplyAddFriendPush;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.container.DDPageActivity;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDFriendAddActivity;
import com.alsavo.imwidget.activity.DDFriendNewActivity;
import com.alsavo.imwidget.activity.DDFriendSearchActivity;
import com.alsavo.imwidget.activity.DDFriendValidateActivity;
import com.alsavo.imwidget.activity.DDRemarkNameActivity;
import com.alsavo.stub.server.AppServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Issue 5: find and add friends, requests, accept, delete, block, remark, start a chat. */
public class FriendsTest extends AppTestBase {

    /** One call to the server as member `as`; returns the envelope's data as JSON text. */
    static String api(String as, String method, String path, String json) {
        RequestBody body = json == null ? null : RequestBody.create(MediaType.get("application/json"), json);
        try {
            return DDRxUtils.data(new OkHttpClient().newCall(new Request.Builder().url(AppServer.start() + path)
                    .header("X-Member-Id", as).method(method, body).build()).execute().body().string());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes `from` and `to` friends on the server, from no relation. */
    static void befriend(String from, String to) {
        api(from, "DELETE", "friends", "{\"id\":\"" + to + "\"}");
        api(from, "POST", "friends/requests", "{\"id\":\"" + to + "\",\"message\":\"hi\"}");
        api(to, "POST", "friends/confirm", "{\"id\":\"" + from + "\"}");
    }

    static boolean friends(String a, String b) {
        return api(a, "GET", "friends", null).contains("\"id\":\"" + b + "\"");
    }

    /** Puts the member, as the signed-in member sees it, into the member cache. */
    static DDMemberBean cache(String id) {
        DDMemberBean m = new Gson().fromJson(DDRxUtils.data(IMApiHolder.get().getUserDetails(id).blockingFirst()), DDMemberBean.class);
        DDMemberManager.updateUserCache(m);
        return m;
    }

    /** The target of the next conversation the app started (ACTION_VIEW rong://<app>/conversation/), of this type. */
    static String chatStarted(Conversation.ConversationType type) {
        Intent intent = Shadows.shadowOf(DDApplication.getApp()).getNextStartedActivity();
        while (intent != null && !String.valueOf(intent.getData()).matches("rong://com\\.alsavo\\.app/conversation(/|%2F).*")) {
            intent = Shadows.shadowOf(DDApplication.getApp()).getNextStartedActivity();
        }
        assertTrue("conversation started", intent != null && Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals(type.ordinal(), intent.getIntExtra("conversation_type", -1));
        return intent.getStringExtra("target_id");
    }

    static class Result implements DDUriCallback {
        Object success;
        DDException error;

        @Override
        public void success(Object obj) {
            success = obj;
        }

        @Override
        public void error(DDException e) {
            error = e;
        }
    }

    static RecyclerView.ViewHolder row(RecyclerView rv, int id, String text) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) {
                return rv.getChildViewHolder(rv.getChildAt(i));
            }
        }
        return null;
    }

    /** The launcher, as the app starts: URIs are opened from an Activity. */
    static Activity home() {
        Activity a = Robolectric.buildActivity(DDPageActivity.class).setup().get();
        idle();
        return a;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Profile URIs opened: the user module is outside this code, a test stands in for it. */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void recordProfiles() {
        DDUriController.register("user", (c, uri, cb, attach) -> opened.add(uri.toString()));
    }

    @After
    public void forgetProfiles() {
        DDUriController.register("user", null);
    }

    @Test
    public void addFriendsSearchesByMobileAndOpensTheProfile() {
        signIn("1001");
        DDUriController.openUri(home(), "alsavo://imfunc/add_friends");
        Activity a = startedActivity();
        assertEquals(DDFriendAddActivity.class, a.getClass());
        EditText et = a.findViewById(R.id.et_search);
        View searchRow = a.findViewById(R.id.rl_friend_search_item);
        et.setText("13800000003");
        assertEquals(View.VISIBLE, searchRow.getVisibility());
        assertTrue(shows(searchRow, "13800000003"));
        searchRow.performClick();
        waitFor("profile opened", () -> !opened.isEmpty());
        assertEquals("alsavo://user/user_info/?user_id=1003", opened.get(0));
        assertEquals("Carol", DDMemberManager.getUserById("1003", false).getNick_name());

        et.setText("19900000000");
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("not found toast", () -> "alsavo_string_232".equals(toast()));
        et.setText(" ");
        assertEquals(View.GONE, searchRow.getVisibility());
    }

    @Test
    public void friendSearchScreenAlsoFindsByMobile() {
        signIn("1001");
        DDFriendSearchActivity.move(home());
        Activity a = startedActivity();
        ((EditText) a.findViewById(R.id.et_friend_searchbar_content)).setText("13800000002");
        a.findViewById(R.id.ll_friend_search_item).performClick();
        waitFor("profile opened", () -> opened.contains("alsavo://user/user_info/?user_id=1002"));
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sendValidateSendsTheRequestWithTheMessage() {
        signIn("1003");
        api("1003", "DELETE", "friends", "{\"id\":\"1004\"}");
        DDUriController.openUri(home(), "alsavo://imfunc/send_validate?target_id=1004");
        Activity a = startedActivity();
        assertEquals(DDFriendValidateActivity.class, a.getClass());
        ((EditText) a.findViewById(R.id.et_friend_validate_content)).setText("I am Carol");
        clickText(a, "alsavo_string_308");
        waitFor("sent", a::isFinishing);
        assertEquals("alsavo_string_319", toast());
        String requests = api("1004", "GET", "friends/requests", null);
        assertTrue(requests, requests.contains("\"id\":\"1003\"") && requests.contains("I am Carol"));
    }

    @Test
    public void newFriendsListsRequestsAndAcceptingMakesFriendsAndOpensTheChat() {
        api("1002", "DELETE", "friends", "{\"id\":\"1005\"}");
        api("1002", "POST", "friends/requests", "{\"id\":\"1005\",\"message\":\"from bob\"}");
        signIn("1005");
        IMDB.insertOrReplaceApplyAddFriendPush(IMApiHolder.get().getHistoryOfAddFriends()
                .compose(DDRxUtils.res2ModelList(ApplyAddFriendPush.class)).blockingFirst());
        DDFriendNewActivity.move(home());
        Activity a = startedActivity();
        RecyclerView rv = a.findViewById(R.id.rv_friend_new);
        clickText(a, "alsavo_string_321");
        ((android.view.ViewGroup) rv.getParent()).getChildAt(0).performClick();
        assertEquals(DDFriendAddActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DDFriendAddActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        RecyclerView.ViewHolder bob = row(rv, R.id.tv_friend_new_name, "Bob");
        assertTrue(shows(bob.itemView, "from bob"));
        bob.itemView.findViewById(R.id.tv_friend_new_item_accept).performClick();
        assertEquals(View.VISIBLE, row(rv, R.id.tv_friend_new_name, "Bob").itemView.findViewById(R.id.tv_friend_new_item_added).getVisibility());
        waitFor("chat opened", a::isFinishing);
        assertEquals("1002", chatStarted(Conversation.ConversationType.PRIVATE));
        assertTrue(friends("1005", "1002") && friends("1002", "1005"));
        waitFor("contacts updated", () -> contains(IMDB.localContacts().blockingFirst(), "1002"));
        assertTrue(IMDB.rxFindAddFriendPushes().blockingFirst().stream().anyMatch(p -> "1002".equals(p.id) && p.accepted));
        waitFor("notice inserted", () -> texts(RongIMClient.getInstance(), "1002").contains("alsavo_string_323 Bob"));
        assertFalse(texts(RongIMClient.getInstance(), "1002").contains("alsavo_string_322"));
        RongIMClient bobClient = new RongIMClient();
        bobClient.connect(IMCloud.tokenFor("1002"), null);
        waitFor("greeting at bob", () -> texts(bobClient, "1005").contains("alsavo_string_322"));
        bobClient.disconnect();
    }

    @Test
    public void acceptValidateAcceptsBroadcastsAndRejectsAnUncachedMember() {
        api("1004", "DELETE", "friends", "{\"id\":\"1002\"}");
        api("1004", "POST", "friends/requests", "{\"id\":\"1002\"}");
        signIn("1002");
        cache("1004");
        Result result = new Result();
        DDUriController.openUri(app, "alsavo://imfunc/accept_validate?target_id=1004", result);
        waitFor("accepted", () -> result.success != null);
        assertTrue(friends("1002", "1004"));
        Intent broadcast = Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "action_friends_accept".equals(i.getAction())).findFirst().get();
        assertEquals("1004", ((DDMemberBean) broadcast.getSerializableExtra("key_friends_accept_member")).getId());
        waitFor("notice inserted", () -> texts(RongIMClient.getInstance(), "1004").contains("alsavo_string_323 Dave"));

        Result unknown = new Result();
        DDMemberManager.deleteUserCache("1005");
        DDUriController.openUri(app, "alsavo://imfunc/accept_validate?target_id=1005", unknown);
        idle();
        assertEquals("alsavo_string_230 id", toast());
        assertNull(unknown.success);
    }

    @Test
    public void deleteFriendDropsTheFriendTheCachesAndTheConversation() {
        befriend("1005", "1001");
        IMCloud.send("1005", Conversation.ConversationType.PRIVATE, "1001", "RC:TxtMsg", TextMessage.obtain("bye").encode());
        signIn("1001");
        cache("1005");
        ContactsItem erin = new ContactsItem();
        erin.id = "1005";
        IMDB.insertOrReplaceContacts(java.util.Collections.singletonList(erin));
        waitFor("conversation", () -> !RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE).isEmpty());

        Result empty = new Result();
        DDUriController.openUri(app, "alsavo://imfunc/delete_friend?target_id=", empty);
        idle();
        assertNull(empty.success);
        Result result = new Result();
        DDUriController.openUri(app, "alsavo://imfunc/delete_friend?target_id=1005", result);
        waitFor("deleted", () -> result.success != null);
        assertEquals("alsavo_string_99", result.success);
        assertFalse(friends("1001", "1005"));
        assertNull(DDMemberManager.getUserById("1005", false));
        assertFalse(contains(IMDB.localContacts().blockingFirst(), "1005"));
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, "1005", new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                result.success = c;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        idle();
        assertNull(result.success);
    }

    @Test
    public void blacklistRefusesTheMembersMessagesUntilCancelled() {
        signIn("1003");
        Result blocked = new Result();
        DDUriController.openUri(app, "alsavo://imfunc/add_to_blacklist?target_id=1001", blocked);
        waitFor("blocked", () -> blocked.success != null);
        IMCloud.send("1001", Conversation.ConversationType.PRIVATE, "1003", "RC:TxtMsg", TextMessage.obtain("refused").encode());
        assertTrue(api("1001", "GET", "users/1003", null).contains("Carol"));
        try {
            api("1001", "POST", "friends/requests", "{\"id\":\"1003\"}");
            fail("a blocked member's request is refused");
        } catch (ErrorResponseException expected) {
            assertEquals(403, expected.errorCode);
        }
        Result cancelled = new Result();
        DDUriController.openUri(app, "alsavo://imfunc/cancel_blacklist?target_id=1001", cancelled);
        waitFor("unblocked", () -> cancelled.success != null);
        IMCloud.send("1001", Conversation.ConversationType.PRIVATE, "1003", "RC:TxtMsg", TextMessage.obtain("let in").encode());
        waitFor("delivered", () -> texts(RongIMClient.getInstance(), "1001").contains("let in"));
        assertFalse(texts(RongIMClient.getInstance(), "1001").contains("refused"));

        Result error = new Result();
        DDUriController.openUri(app, "alsavo://imfunc/add_to_blacklist?target_id=9999", error);
        waitFor("error", () -> error.error != null);
        assertEquals("alsavo_string_635", error.error.getMessage());
    }

    @Test
    public void remarkPrefillsSavesAndRenamesTheMember() {
        api("1004", "PUT", "remarks/1001", "{\"remark\":\"Ally\"}");
        signIn("1004");
        cache("1001");
        DDUriController.openUri(home(), "alsavo://imfunc/remark?target_id=1001");
        Activity a = startedActivity();
        assertEquals(DDRemarkNameActivity.class, a.getClass());
        EditText et = a.findViewById(R.id.et_remark_name);
        assertEquals("Ally", et.getText().toString());
        et.setText("");
        clickText(a, "alsavo_string_109");
        assertEquals("alsavo_string_110", toast());
        et.setText("Al");
        clickText(a, "alsavo_string_109");
        waitFor("saved", a::isFinishing);
        assertEquals("alsavo_string_111", toast());
        assertEquals("Al", DDMemberManager.getUserById("1001", false).getShowName());
        assertTrue(api("1004", "GET", "users/1001", null).contains("\"remark\":\"Al\""));
    }

    @Test
    public void startPrivateCvsOpensThePrivateChat() {
        signIn("1001");
        DDUriController.openUri(home(), "alsavo://imfunc/start_private_cvs?target_id=1002&user_name=Bob");
        assertEquals("1002", chatStarted(Conversation.ConversationType.PRIVATE));
    }

    /** The texts and notices of the client's private chat with this member. */
    static List<String> texts(RongIMClient client, String with) {
        return texts(client, Conversation.ConversationType.PRIVATE, with);
    }

    static List<String> texts(RongIMClient client, Conversation.ConversationType type, String target) {
        List<String> texts = new ArrayList<>();
        for (Message m : client.getHistoryMessages(type, target)) {
            if (m.getContent() instanceof TextMessage) {
                texts.add(((TextMessage) m.getContent()).getContent());
            } else if (m.getContent() instanceof InformationNotificationMessage) {
                texts.add(((InformationNotificationMessage) m.getContent()).getMessage());
            }
        }
        return texts;
    }

    static boolean contains(List<ContactsItem> items, String id) {
        for (ContactsItem item : items) {
            if (id.equals(item.id)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the shown text view with this text (an action bar's right text, a menu row). */
    static void clickText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
