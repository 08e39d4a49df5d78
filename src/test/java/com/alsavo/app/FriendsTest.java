package com.alsavo.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorResponseException;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.ApplyAddFriendPush;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDFriendAddActivity;
import com.alsavo.imwidget.activity.DDFriendNewActivity;
import com.alsavo.imwidget.activity.DDFriendSearchActivity;
import com.alsavo.imwidget.activity.DDFriendValidateActivity;
import com.alsavo.imwidget.activity.DDRemarkNameActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Issue 5: find and add friends, requests, accept, delete, block, remark, start a chat. */
public class FriendsTest extends AppTestBase {

    /**
     * True when `b` appears as an id in `a`'s friend list JSON. The quotes around the id keep the
     * match exact, so checking "100" does not match a list holding "1001".
     */
    static boolean friends(String a, String b) {
        return api(a, "GET", "friends", null).contains("\"id\":\"" + b + "\"");
    }

    /** Puts the member, as the signed-in member sees it, into the member cache. */
    static DDMemberBean cache(String id) {
        // `blockingFirst` waits for the details call, and `DDRxUtils.data` unwraps the response
        // before Gson maps it. The cache therefore holds exactly what the server returned for the
        // signed-in member, including any remark.
        DDMemberBean m = new Gson().fromJson(DDRxUtils.data(IMApiHolder.get().getUserDetails(id).blockingFirst()), DDMemberBean.class);
        DDMemberManager.updateUserCache(m);
        return m;
    }

    /**
     * Returns the view holder whose `id` TextView shows `text`, or null when none matches. It is
     * called again after an adapter change, so it always sees the rows as they are currently
     * bound.
     */
    static RecyclerView.ViewHolder row(RecyclerView rv, int id, String text) {
        // A RecyclerView creates no child rows until it is measured and laid out, and nothing lays
        // it out in this test. The 1080x1920 bounds leave room for the rows; only rows attached
        // inside those bounds are searched.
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

    @Before
    public void recordProfiles() {
        record("user");
    }

    @Test
    public void addFriendsSearchesByMobileAndOpensTheProfile() {
        signIn("1001");
        DDUriController.openUri(home(), "alsavo://imfunc/add_friends");
        Activity a = startedActivity();
        assertEquals(DDFriendAddActivity.class, a.getClass());
        EditText et = a.findViewById(R.id.et_search);
        View searchRow = a.findViewById(R.id.rl_friend_search_item);
        // Setting the text alone shows the search row, with no submit action needed.
        et.setText("13800000003");
        assertEquals(View.VISIBLE, searchRow.getVisibility());
        assertTrue(shows(searchRow, "13800000003"));
        searchRow.performClick();
        waitFor("profile opened", () -> !opened.isEmpty());
        assertEquals("alsavo://user/user_info/?user_id=1003", opened.get(0));
        assertEquals("Carol", DDMemberManager.getUserById("1003", false).getNick_name());

        // An unknown number is only looked up on the IME done action; the toast asserted here is
        // the not-found result.
        et.setText("19900000000");
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("not found toast", () -> "alsavo_string_232".equals(toast()));
        // Whitespace-only input counts as empty and hides the row.
        et.setText(" ");
        assertEquals(View.GONE, searchRow.getVisibility());
    }

    @Test
    public void friendSearchScreenAlsoFindsByMobile() {
        signIn("1001");
        DDFriendSearchActivity.move(home());
        Activity a = startedActivity();
        ((EditText) a.findViewById(R.id.et_friend_searchbar_content)).setText("13800000002");
        // The mobile number resolves to member 1002, whose profile URI must be opened.
        a.findViewById(R.id.ll_friend_search_item).performClick();
        waitFor("profile opened", () -> opened.contains("alsavo://user/user_info/?user_id=1002"));
        a.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sendValidateSendsTheRequestWithTheMessage() {
        signIn("1003");
        // Removes any earlier friendship so the request is a fresh one whatever ran before.
        api("1003", "DELETE", "friends", "{\"id\":\"1004\"}");
        DDUriController.openUri(home(), "alsavo://imfunc/send_validate?target_id=1004");
        Activity a = startedActivity();
        assertEquals(DDFriendValidateActivity.class, a.getClass());
        ((EditText) a.findViewById(R.id.et_friend_validate_content)).setText("I am Carol");
        // Taps the send control by its label; the screen closes only once the request succeeds.
        tap(a, "alsavo_string_308");
        waitFor("sent", a::isFinishing);
        assertEquals("alsavo_string_319", toast());
        // The receiving member's pending requests must carry both the sender and the typed
        // message.
        String requests = api("1004", "GET", "friends/requests", null);
        assertTrue(requests, requests.contains("\"id\":\"1003\"") && requests.contains("I am Carol"));
    }

    @Test
    public void newFriendsListsRequestsAndAcceptingMakesFriendsAndOpensTheChat() {
        // Resets the pair, then files a pending request from 1002 to 1005 with a message, before
        // 1005 signs in.
        api("1002", "DELETE", "friends", "{\"id\":\"1005\"}");
        api("1002", "POST", "friends/requests", "{\"id\":\"1005\",\"message\":\"from bob\"}");
        signIn("1005");
        // Fills the local request table from the server history, because the new-friends screen
        // lists requests from `IMDB`.
        IMDB.insertOrReplaceApplyAddFriendPush(IMApiHolder.get().getHistoryOfAddFriends()
                .compose(DDRxUtils.res2ModelList(ApplyAddFriendPush.class)).blockingFirst());
        DDFriendNewActivity.move(home());
        Activity a = startedActivity();
        RecyclerView rv = a.findViewById(R.id.rv_friend_new);
        // Both the labelled entry and the first sibling of the list open the add-friend screen,
        // hence the two `next` checks that follow.
        tap(a, "alsavo_string_321");
        ((android.view.ViewGroup) rv.getParent()).getChildAt(0).performClick();
        next(DDFriendAddActivity.class);
        next(DDFriendAddActivity.class);
        RecyclerView.ViewHolder bob = row(rv, R.id.tv_friend_new_name, "Bob");
        assertTrue(shows(bob.itemView, "from bob"));
        // Accepting flips the row to its "added" state in place, then closes the screen and opens
        // the private chat with the requester.
        bob.itemView.findViewById(R.id.tv_friend_new_item_accept).performClick();
        // The row is looked up again because the accept rebinds it.
        assertEquals(View.VISIBLE, row(rv, R.id.tv_friend_new_name, "Bob").itemView.findViewById(R.id.tv_friend_new_item_added).getVisibility());
        waitFor("chat opened", a::isFinishing);
        assertEquals("1002", chatStarted(Conversation.ConversationType.PRIVATE));
        assertTrue(friends("1005", "1002") && friends("1002", "1005"));
        // Contacts and the stored request are updated asynchronously after the accept, so both are
        // polled or read after the chat opens.
        waitFor("contacts updated", () -> contains(IMDB.localContacts().blockingFirst(), "1002"));
        assertTrue(IMDB.rxFindAddFriendPushes().blockingFirst().stream().anyMatch(p -> "1002".equals(p.id) && p.accepted));
        // The acceptor gets a local notice naming the new friend, but the greeting string must not
        // appear on this side.
        waitFor("notice inserted", () -> texts(RongIMClient.getInstance(), "1002").contains("alsavo_string_323 Bob"));
        assertFalse(texts(RongIMClient.getInstance(), "1002").contains("alsavo_string_322"));
        RongIMClient bobClient = clientOf("1002");
        // The greeting is delivered to the requester instead, seen through a second client
        // connected as 1002, which is disconnected afterwards.
        waitFor("greeting at bob", () -> texts(bobClient, "1005").contains("alsavo_string_322"));
        bobClient.disconnect();
    }

    @Test
    public void acceptValidateAcceptsBroadcastsAndRejectsAnUncachedMember() {
        api("1004", "DELETE", "friends", "{\"id\":\"1002\"}");
        api("1004", "POST", "friends/requests", "{\"id\":\"1002\"}");
        signIn("1002");
        // Accepting needs the target in the member cache. The second half of the test removes 1005
        // from the cache to show the other path.
        cache("1004");
        Result result = new Result();
        // The `Result` receives the outcome of the URI action; `success` stays null until it
        // completes.
        DDUriController.openUri(app, "alsavo://imfunc/accept_validate?target_id=1004", result);
        waitFor("accepted", () -> result.success != null);
        assertTrue(friends("1002", "1004"));
        // The accept also sends an `action_friends_accept` broadcast carrying the accepted member.
        Intent broadcast = Shadows.shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "action_friends_accept".equals(i.getAction())).findFirst().get();
        assertEquals("1004", ((DDMemberBean) broadcast.getSerializableExtra("key_friends_accept_member")).getId());
        waitFor("notice inserted", () -> texts(RongIMClient.getInstance(), "1004").contains("alsavo_string_323 Dave"));

        Result unknown = new Result();
        DDMemberManager.deleteUserCache("1005");
        DDUriController.openUri(app, "alsavo://imfunc/accept_validate?target_id=1005", unknown);
        // With no cached member the action fails at once: a toast is shown and `success` is never
        // set.
        idle();
        assertEquals("alsavo_string_230 id", toast());
        assertNull(unknown.success);
    }

    @Test
    public void deleteFriendDropsTheFriendTheCachesAndTheConversation() {
        // Makes 1005 a friend and sends a message so that a private conversation and a contact
        // exist to be removed.
        befriend("1005", "1001");
        sendText("1005", "1001", "bye");
        signIn("1001");
        cache("1005");
        ContactsItem erin = new ContactsItem();
        erin.id = "1005";
        IMDB.insertOrReplaceContacts(java.util.Collections.singletonList(erin));
        waitFor("conversation", () -> !RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE).isEmpty());

        Result empty = new Result();
        // An empty target id must not report success.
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
        // `result.success` still holds the string from the earlier check. The null assertion
        // passes only if `onSuccess` runs and delivers no conversation; an error or no callback
        // leaves the string in place and fails the test.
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
        // Blocking is done as 1003 against 1001; the following sends and requests come from 1001.
        DDUriController.openUri(app, "alsavo://imfunc/add_to_blacklist?target_id=1001", blocked);
        waitFor("blocked", () -> blocked.success != null);
        sendText("1001", "1003", "refused");
        // A blocked member can still read the blocker's profile but cannot file a friend request,
        // which fails with 403.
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
        sendText("1001", "1003", "let in");
        // Only the message sent after the block was lifted arrives; the one sent while blocked
        // never does.
        waitFor("delivered", () -> texts(RongIMClient.getInstance(), "1001").contains("let in"));
        assertFalse(texts(RongIMClient.getInstance(), "1001").contains("refused"));

        Result error = new Result();
        // An id the server does not know reports an error instead of success.
        DDUriController.openUri(app, "alsavo://imfunc/add_to_blacklist?target_id=9999", error);
        waitFor("error", () -> error.error != null);
        assertEquals("alsavo_string_635", error.error.getMessage());
    }

    @Test
    public void remarkPrefillsSavesAndRenamesTheMember() {
        // A remark stored on the server beforehand must prefill the field.
        api("1004", "PUT", "remarks/1001", "{\"remark\":\"Ally\"}");
        signIn("1004");
        cache("1001");
        DDUriController.openUri(home(), "alsavo://imfunc/remark?target_id=1001");
        Activity a = startedActivity();
        assertEquals(DDRemarkNameActivity.class, a.getClass());
        EditText et = a.findViewById(R.id.et_remark_name);
        assertEquals("Ally", et.getText().toString());
        // An empty remark is refused with a toast and the screen stays open.
        et.setText("");
        tap(a, "alsavo_string_109");
        assertEquals("alsavo_string_110", toast());
        et.setText("Al");
        tap(a, "alsavo_string_109");
        waitFor("saved", a::isFinishing);
        assertEquals("alsavo_string_111", toast());
        // The saved remark becomes the cached member's display name and is also stored on the
        // server.
        assertEquals("Al", DDMemberManager.getUserById("1001", false).getShowName());
        assertTrue(api("1004", "GET", "users/1001", null).contains("\"remark\":\"Al\""));
    }

    @Test
    public void startPrivateCvsOpensThePrivateChat() {
        signIn("1001");
        // `user_name` travels with the URI; the test only checks that a private chat with 1002
        // starts.
        DDUriController.openUri(home(), "alsavo://imfunc/start_private_cvs?target_id=1002&user_name=Bob");
        assertEquals("1002", chatStarted(Conversation.ConversationType.PRIVATE));
    }

    /**
     * Linear scan by id; returns false for an empty list, and `id.equals` tolerates items whose id
     * is null.
     */
    static boolean contains(List<ContactsItem> items, String id) {
        for (ContactsItem item : items) {
            if (id.equals(item.id)) {
                return true;
            }
        }
        return false;
    }
}
