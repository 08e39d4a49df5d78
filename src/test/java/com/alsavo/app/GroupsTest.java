/*
 * Exercises the group screens end to end on Robolectric: the categorised group list, the detail
 * screen reached from the chat header, renaming, group nicknames, member search, removing members,
 * ownership transfer and join notices. Each test creates a fresh group on the server with a unique
 * name, signs in and opens the screens. Started intents are then turned into activities with
 * `Robolectric.buildActivity` and driven by taps. The results are checked against the server
 * member list, `IMDB`, RongIM's user info cache and messages seen by other connected clients. The
 * detail activity's controller is kept in a field so a later step can pause and resume it to make
 * it reload.
 */
package com.alsavo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsavo.commons.db.IMDB;
import com.alsavo.imbase.push.DDNotificationMessage;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDGroupChatListActivity;
import com.alsavo.imwidget.activity.DDGroupDetailActivity;
import com.alsavo.imwidget.activity.DDGroupMemberListActivity;
import com.alsavo.imwidget.activity.DDGroupNameActivity;
import com.alsavo.imwidget.activity.DDGroupPersonalNameActivity;
import com.alsavo.imwidget.activity.DDManageGroupActivity;
import com.alsavo.imwidget.handler.ConversationActionbarHandler;
import com.alsavo.imwidget.handler.DDGroupActionbarHandler;
import com.alsavo.imwidget.search.DDSearchContactsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IMCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 7: groups. */
public class GroupsTest extends AppTestBase {
    /**
     * Counter behind the unique group names. It is static, so names keep increasing across every
     * test in the run.
     */
    private static int sGroups;
    /**
     * Controller of the most recent detail screen, used by `backOnDetail` to replay pause and
     * resume.
     */
    private ActivityController<DDGroupDetailActivity> detail;

    /** A new group of the owner with these members; returns its id. */
    private static String newGroup(String owner, String... users) {
        // The counter is incremented before use, so the first group is "Team1", the next "Team2",
        // and so on.
        return group(owner, "Team" + (++sGroups), users);
    }

    /**
     * Summarises the server member list as space-separated tokens of id, a `*` for the manager,
     * then the group nickname. For example, "1001* 1002Bobby" means 1001 is the manager with no
     * nickname and 1002 has the nickname Bobby. `trim` drops the trailing space.
     */
    private static String serverMembers(String as, String group) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement m : JsonParser.parseString(api(as, "GET", "groups/" + group + "/members", null)).getAsJsonArray()) {
            JsonObject o = m.getAsJsonObject();
            ids.append(o.get("userId").getAsString()).append(o.get("manager").getAsBoolean() ? "*" : "")
                    .append(o.get("groupNickName").getAsString()).append(' ');
        }
        return ids.toString().trim();
    }

    /** The group's detail, opened from the group chat's header icon. */
    private Activity detail(String group) {
        // Follows the real route from the chat header: the handler is bound to a `Bar` proxy and
        // the group, then starts the detail screen from a bare host activity.
        DDGroupActionbarHandler handler = new DDGroupActionbarHandler();
        handler.setActionBar(new Bar(), null, group);
        handler.enterDetailActivity(host());
        // The started intent is built into a live activity by hand and kept in `detail` for
        // `backOnDetail`.
        detail = Robolectric.buildActivity(DDGroupDetailActivity.class, next(DDGroupDetailActivity.class)).setup();
        Activity a = detail.get();
        // Waits until the members are drawn and the group is stored locally, since later
        // assertions read `IMDB.findIMGroup`.
        waitFor("members", () -> text(root(a), "Alice") != null && IMDB.findIMGroup(group) != null);
        return a;
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Back on the detail from another screen. */
    private void backOnDetail() {
        // Pausing and resuming makes the detail screen run its resume path again, so it reflects
        // changes made on other screens.
        detail.pause().resume();
        idle();
    }

    /**
     * Clicks the title bar's right region, the save or confirm action on these screens, and then
     * lets pending work run.
     */
    private static void rightText(Activity a) {
        a.findViewById(R.id.right_region).performClick();
        idle();
    }

    private void assertOpensGroupChat(String group) {
        // Expects a VIEW intent for the RongIM group conversation. The default of -1 makes a
        // missing type extra fail the check.
        Intent chat = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("rong://com.alsavo.app/conversation"));
        assertEquals(group, chat.getStringExtra("target_id"));
        assertEquals(Conversation.ConversationType.GROUP.ordinal(), chat.getIntExtra("conversation_type", -1));
    }

    /**
     * Minimal header proxy that remembers the last title so tests can read the name the handler
     * chose; icons are ignored.
     */
    static class Bar implements ConversationActionbarHandler.ActionBarProxy {
        String title;

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public void setRightIcon(int rightIconRes) {
        }
    }

    @Test
    public void groupChatListShowsGroupsByCategoryAndATapOpensTheChat() {
        // One group owned by 1001 and one that 1001 only joined, so the category filter can tell
        // them apart.
        String mine = newGroup("1001", "1002"), joined = newGroup("1003", "1001");
        signIn("1001");
        DDGroupChatListActivity.move(host(), new ArrayList<>(Arrays.asList("create", "join", "system")));
        Activity a = startedActivity();
        // The full list must show the category strings and the "Lobby" group in exactly this
        // order.
        waitFor("all groups", () -> screen(root(a)).toString().matches(".*alsavo_string_607.*Lobby.*alsavo_string_332.*alsavo_string_608.*"));
        String name = IMDB.findIMGroup(joined).name;
        assertNotNull(text(root(a), IMDB.findIMGroup(mine).name));
        // Tapping a group opens its chat and closes the list.
        tap(a, name);
        assertOpensGroupChat(joined);
        waitFor("list closed", a::isFinishing);

        // With only the "create" category, the joined group and "Lobby" are absent.
        DDGroupChatListActivity.move(host(), new ArrayList<>(Arrays.asList("create")));
        Activity b = startedActivity();
        waitFor("own groups only", () -> text(root(b), IMDB.findIMGroup(mine).name) != null);
        assertNull(text(root(b), name));
        assertNull(text(root(b), "Lobby"));
        ((ViewGroup) b.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertEquals(DDSearchContactsActivity.SEARCH_TYPE_GROUP, next(DDSearchContactsActivity.class).getIntExtra("SEARCH_TYPE", -1));

        // closed before the groups arrive: nothing of the closed list runs after
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            DDGroupChatListActivity.move(host(), new ArrayList<>(Arrays.asList("create")));
            Robolectric.buildActivity(DDGroupChatListActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();
            int errors = ShadowLog.getLogsForTag("ErrorRspConsumer").size();
            io.triggerActions();
            idle();
            assertEquals(errors, ShadowLog.getLogsForTag("ErrorRspConsumer").size());
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void detailFromTheChatHeaderShowsMembersAndEntriesAndTheOwnerTheMinusCell() {
        String g = newGroup("1001", "1002", "1003");
        record("contact");
        record("user");
        signIn("1001");
        Activity a = detail(g);
        View grid = a.findViewById(R.id.rv_group_members);
        // For the owner the grid holds the three members plus two cells: index 3 opens the
        // add-member URI and index 4 the removal list.
        assertEquals(5, ((ViewGroup) grid).getChildCount());
        assertTrue(shows(root(a), IMDB.findIMGroup(g).name));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_group_manage).getVisibility());
        tap(a, "Carol");
        ((ViewGroup) grid).getChildAt(3).performClick();
        // `opened` records URIs in order: Carol's profile, then add member.
        assertEquals(Arrays.asList("alsavo://user/user_info/?user_id=1003", "alsavo://contact/plus_member?group_id=" + g), opened);
        ((ViewGroup) grid).getChildAt(4).performClick();
        assertEquals(DDGroupMemberListActivity.ACTION_MINUS_MEMBER, next(DDGroupMemberListActivity.class).getIntExtra("action", 0));
        tap(a, "Group name");
        assertEquals(g, next(DDGroupNameActivity.class).getStringExtra("group_id"));
        tap(a, "Manage group");
        assertEquals(g, next(DDManageGroupActivity.class).getStringExtra("target_id"));

        // Signs out before switching members. The non-owner sees one cell fewer, with no removal
        // cell, and no manage entry.
        app.userLogout();
        signIn("1002");
        Activity b = detail(g);
        assertEquals(4, ((ViewGroup) b.findViewById(R.id.rv_group_members)).getChildCount());
        assertEquals(View.GONE, b.findViewById(R.id.tv_group_manage).getVisibility());
    }

    @Test
    public void renameUpdatesServerDatabaseCacheAndTitleAndTellsTheOthers() {
        String g = newGroup("1001", "1004");
        // A second connected client for 1004 observes the rename notice.
        RongIMClient other = clientOf("1004");
        signIn("1001");
        tap(detail(g), "Group name");
        Activity a = startedActivity();
        EditText field = a.findViewById(R.id.et_group_name);
        assertEquals(IMDB.findIMGroup(g).name, field.getText().toString());
        // An empty name is refused with a toast and the screen stays open.
        field.setText("");
        rightText(a);
        assertEquals("alsavo_string_325", toast());
        field.setText("Hikers");
        rightText(a);
        waitFor("saved", a::isFinishing);
        assertEquals("alsavo_string_27", toast());
        assertEquals("Hikers", IMDB.findIMGroup(g).name);
        assertEquals("Hikers", RongUserInfoManager.getInstance().getGroupInfo(g).getName());
        Bar bar = new Bar();
        // A new handler given a stale title "old" still shows the new name, so the name is read
        // from the updated store rather than the passed title.
        new DDGroupActionbarHandler().setActionBar(bar, "old", g);
        assertEquals("Hikers", bar.title);
        assertEquals("Hikers", JsonParser.parseString(api("1004", "GET", "groups/" + g, null)).getAsJsonObject().get("name").getAsString());
        // Only the first `GROUP_INFO_UPDATE` notice in the history is checked, and it must carry
        // the new name.
        waitFor("GROUP_INFO_UPDATE", () -> {
            for (Message m : other.getHistoryMessages(Conversation.ConversationType.GROUP, g)) {
                if (m.getContent() instanceof DDNotificationMessage && "GROUP_INFO_UPDATE".equals(((DDNotificationMessage) m.getContent()).action)) {
                    return ((DDNotificationMessage) m.getContent()).data.contains("Hikers");
                }
            }
            return false;
        });
        other.disconnect();
    }

    @Test
    public void myNicknameIsSavedShownInTheChatAndAnEmptyFieldKeepsIt() {
        String g = newGroup("1001", "1002");
        signIn("1002");
        DDGroupPersonalNameActivity.move(host(), g);
        // Opened straight, the nickname field is empty for a member without a group nickname.
        assertEquals("", ((EditText) startedActivity().findViewById(R.id.et_group_personal_name)).getText().toString());
        Activity d = detail(g);
        tap(d, "My nickname in this group");
        Activity a = startedActivity();
        ((EditText) a.findViewById(R.id.et_group_personal_name)).setText("Bobby");
        rightText(a);
        waitFor("saved", a::isFinishing);
        assertEquals("Bobby", IMDB.findMemberInGroup("1002", g).groupNickName);
        // The nickname is saved locally, on the server and in RongIM's group user info.
        assertEquals("1001* 1002Bobby", serverMembers("1001", g));
        assertEquals("Bobby", RongUserInfoManager.getInstance().getGroupUserInfo(g, "1002").getNickname());
        // The detail grid shows the nickname only after it is resumed.
        backOnDetail();
        waitFor("nickname in the grid", () -> text(root(d), "Bobby") != null);

        DDGroupPersonalNameActivity.move(host(), g);
        Activity b = startedActivity();
        ((EditText) b.findViewById(R.id.et_group_personal_name)).setText("");
        rightText(b);
        waitFor("saved", b::isFinishing);
        assertEquals("1001* 1002Bobby", serverMembers("1001", g));
    }

    @Test
    public void allMembersAreFilteredByNameOrPinyinAndOpenTheProfile() {
        String g = newGroup("1003", "1001", "1004");
        // 1004 sets a Chinese nickname, so the search for "dawei" must match it through pinyin.
        api("1004", "PUT", "groups/" + g + "/nick_name", "{\"nick_name\":\"大卫\"}");
        record("user");
        signIn("1001");
        // Opening the detail first stores the group locally for the full member list.
        detail(g);
        DDGroupMemberListActivity.showFullMembers(host(), g);
        Activity a = startedActivity();
        waitFor("grid", () -> text(root(a), "Carol") != null);
        EditText search = a.findViewById(R.id.search_friend);
        search.setText("dawei");
        assertNull(text(root(a), "Carol"));
        assertNotNull(text(root(a), "大卫"));
        search.setText("Car");
        assertNull(text(root(a), "大卫"));
        tap(a, "Carol");
        assertEquals(Arrays.asList("alsavo://user/user_info/?user_id=1003"), opened);
    }

    @Test
    public void ownerRemovesTickedMembersFromServerAndDatabase() {
        String g = newGroup("1001", "1002", "1003", "1004");
        signIn("1001");
        Activity d = detail(g);
        ((ViewGroup) d.findViewById(R.id.rv_group_members)).getChildAt(5).performClick();
        Activity a = startedActivity();
        waitFor("members", () -> text(root(a), "Bob") != null);
        // The owner is not offered for removal.
        assertNull(text(root(a), "Alice"));
        View right = a.findViewById(R.id.right_region);
        // The confirm action is clickable only while at least one member is ticked; tapping Bob
        // twice ticks and then unticks him.
        assertFalse(right.isClickable());
        tap(a, "Bob");
        assertTrue(right.isClickable());
        tap(a, "Bob");
        assertFalse(right.isClickable());
        tap(a, "Bob");
        ((EditText) a.findViewById(R.id.search_friend)).setText("Dav");
        tap(a, "Dave");
        rightText(a);
        waitFor("removed", a::isFinishing);
        assertEquals("1001* 1003", serverMembers("1001", g));
        backOnDetail();
        // The local member table catches up only after the detail screen resumes.
        waitFor("database", () -> IMDB.findMembersInGroup(g).size() == 2);
    }

    @Test
    public void ownerTransfersOwnershipAfterConfirmingAndTheChatOpens() {
        String g = newGroup("1001", "1002", "1003");
        signIn("1001");
        tap(detail(g), "Manage group");
        Activity manage = startedActivity();
        manage.findViewById(R.id.transfer_manager).performClick();
        Activity a = startedActivity();
        // The transfer list shows its index sidebar.
        assertEquals(View.VISIBLE, a.findViewById(R.id.sidebar).getVisibility());
        tap(a, "Carol");
        // Choosing a member asks for confirmation naming that member before anything changes.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "alsavo_string_510 Carol"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the manager mark moves from 1001 to 1003 on the server, a
        // toast is shown and the group chat opens.
        waitFor("owner changed", () -> serverMembers("1001", g).equals("1001 1002 1003*"));
        waitFor("chat opened", () -> "alsavo_string_27".equals(toast()));
        assertOpensGroupChat(g);
    }

    @Test
    public void joinsAreShownInTheGroupChatOfTheOthers() {
        String g = newGroup("1003", "1001");
        signIn("1001");
        // Sends a group text whose body is not JSON ahead of the join, so the join notice must
        // still be shown after it.
        IMCloud.send("1003", Conversation.ConversationType.GROUP, g, "DD:TxtMsg", "not json".getBytes());
        idle();
        // The owner adds 1005 through the server, which pushes a join notice to the group.
        api("1003", "POST", "groups/" + g + "/members", "{\"users\":[\"1005\"]}");
        ConversationFragment chat = new ConversationFragment();
        chat.setUri(Uri.parse("rong://com.alsavo.app/conversation/group?targetId=" + g));
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is attached only after the pushed notice is in the history; `commitNow`
        // attaches it synchronously.
        waitFor("join pushed", () -> !RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, g).isEmpty());
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        // The shown notice names the member who added and the member who joined.
        waitFor("join shown", () -> text(root(a), "alsavo_string_678 Carol Erin") != null);
    }
}
