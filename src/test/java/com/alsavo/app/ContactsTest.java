/*
 * Tests of the contacts page and screen, their search, the "+" menus and the group picker, run
 * against the stub server as different members. Friendships, remarks and requests are set up with
 * api and befriend before signing in, and the page config is edited before a page opens. The list
 * is read back as text by rows: it lays the RecyclerView out at a fixed size and pulls quoted
 * texts out of each child's screen lines. row maps a text back to its child, tap sends a real
 * touch, and picker and choose drive the create-group and add-member flows. Results are checked
 * through started activities, opened URIs, chatStarted and server-side API reads.
 */
package com.alsavo.app;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alsavo.baseui.recyclerview.RecyclerViewLayout;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.activity.DDFriendAddActivity;
import com.alsavo.imwidget.activity.DDFriendNewActivity;
import com.alsavo.imwidget.search.DDSearchContactsActivity;
import com.alsavo.page.contacts.R;
import com.alsavo.page.contacts.ui.DDContactsActivity;
import com.alsavo.page.contacts.ui.DDContactsFuncActivity;
import com.alsavo.page.contacts.widget.FlexibleRV;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 6: contacts page and screen, header rows, side bar, search, "+" menus, groups from contacts. */
public class ContactsTest extends AppTestBase {
    private static final Conversation.ConversationType GROUP = Conversation.ConversationType.GROUP;

    @Before
    public void recordProfiles() {
        record("user");
    }

    /** Dave's friends: Bob, and Carol under the remark 张三 (pinyin zhangsan). */
    private static void davesFriends() {
        // Member 1004 becomes a friend of 1002 and 1003, and the remark given to 1003 replaces
        // that friend's name in the lists.
        befriend("1004", "1002");
        befriend("1004", "1003");
        api("1004", "PUT", "remarks/1003", "{\"remark\":\"张三\"}");
    }

    private Activity contactsPage() {
        DDUriController.openUri(home(), "alsavo://contact/my_contact");
        return startedActivity();
    }

    /** The contacts page's config from raw/pages, to change before the page opens. */
    private static JsonObject pageConfig() {
        // This returns the loaded static config object itself, so additions change what the
        // contacts page reads. They must happen before contactsPage() opens it.
        return DDConfig.mPagesConfig.pages.get("address_book").config;
    }

    /** The screen's list. */
    static RecyclerView recycler(Activity a) {
        // FlexibleRV is itself a RecyclerView and is skipped, so the first other RecyclerView in
        // the window is taken as the list.
        return (RecyclerView) find(a.getWindow().getDecorView(), v -> v instanceof RecyclerView && !(v instanceof FlexibleRV));
    }

    /** The nav bar's menu button of a page. */
    static View menu(Activity a) {
        // The first DDImageView with a click listener is taken as the menu button, so the order of
        // the views in the window decides which one is found.
        return find(a.getWindow().getDecorView(), v -> v instanceof com.alsavo.widget.v3.DDImageView && v.hasOnClickListeners());
    }

    /** The texts of the list's rows, top to bottom, each row's texts joined by '|'. */
    static List<String> rows(RecyclerView rv) {
        // A fixed 1080x4000 exact measure and layout binds enough children for the rows to be
        // read, and it repeats on every call, so rows also refreshes the layout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (String line : screen(rv.getChildAt(i))) {
                // Only lines with a space and an opening quote after position 0 count. For the
                // line TextView "Bob", q is 8 and the substring from 10 to one before the end
                // gives Bob. The last character is dropped as the closing quote.
                int q = line.indexOf(" \"");
                if (q > 0) {
                    // Several texts in one row are joined with '|', so a row of two texts "A" and
                    // "B" becomes A|B, and row() must be given that joined form.
                    row.append(row.length() > 0 ? "|" : "").append(line, q + 2, line.length() - 1);
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** The row showing exactly this text, or null. */
    static View row(RecyclerView rv, String text) {
        int i = rows(rv).indexOf(text);
        // The index in rows() is the child index, because both walk the same children in order.
        return i < 0 ? null : rv.getChildAt(i);
    }

    /** A finger tap on the row, through the list (what expands a group). */
    static void tap(RecyclerView rv, View row) {
        // The point is 10 px inside the left edge at the vertical centre. For example, top 100 and
        // bottom 200 give y = 150. The up event comes 20 ms after the down.
        float x = row.getLeft() + 10, y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void assertImage(int drawable, View row) {
        // Drawables loaded from the same resource share a ConstantState, so comparing those checks
        // which resource the avatar shows.
        assertEquals(app.getResources().getDrawable(drawable).getConstantState(),
                ((ImageView) row.findViewById(R.id.avatar)).getDrawable().getConstantState());
    }

    @Test
    public void contactsPageShowsTheLoginCheckerThenHeadersAndFriendsFromAToZ() {
        davesFriends();
        Activity signedOut = contactsPage();
        // Before sign-in the login checker is visible and the list is gone. The page is opened
        // again after signIn to get the list.
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.login_checker_view).getVisibility());
        assertEquals(View.GONE, signedOut.findViewById(R.id.recycler_view).getVisibility());
        signIn("1004");
        RecyclerView rv = recycler(contactsPage());
        waitFor("friends", () -> rows(rv).contains("张三"));
        List<String> rows = rows(rv);
        assertEquals(Arrays.asList("Search", "alsavo_string_320", "alsavo_string_606"), rows.subList(0, 3));
        // The joined rows are the failure message. The remark's friend must sort after the Z
        // header, which places it by pinyin rather than by its Chinese characters.
        assertTrue(rows.toString(), rows.indexOf("B") < rows.indexOf("Bob") && rows.indexOf("Bob") < rows.indexOf("Z")
                && rows.indexOf("Z") < rows.indexOf("张三"));
        assertImage(R.drawable.friends_2x, row(rv, "alsavo_string_320"));
    }

    @Test
    public void contactsPageWithNoRowsShowsTheEmptyPicture() {
        // Every friend of 1005 is deleted on the server, follow mode is set and the header items
        // are cleared, so the list has no rows at all.
        for (JsonElement friend : JsonParser.parseString(api("1005", "GET", "friends", null)).getAsJsonArray()) {
            api("1005", "DELETE", "friends", "{\"id\":\"" + friend.getAsJsonObject().get("id").getAsString() + "\"}");
        }
        DDConfig.appConfig.relationshipMode = "follow";
        pageConfig().add("header_item_list", new JsonArray());
        signIn("1005");
        RecyclerViewLayout layout = contactsPage().findViewById(R.id.recycler_view);
        // Child 1 of the RecyclerViewLayout is the view expected to become visible when there is
        // nothing to list.
        waitFor("empty picture", () -> layout.getChildAt(1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void contactsScreenShowsTheListWithABackArrow() {
        davesFriends();
        signIn("1004");
        DDContactsActivity.move(home());
        Activity a = startedActivity();
        waitFor("friends", () -> rows(recycler(a)).contains("Bob"));
        assertTrue(shows(a.getWindow().getDecorView(), "Back"));
    }

    @Test
    public void newFriendsRowShowsABadgeForRequestsAndOpensNewFriends() {
        // 1003 first drops the friendship and then sends a request, so 1005 has a pending request
        // when the page loads.
        api("1003", "DELETE", "friends", "{\"id\":\"1005\"}");
        api("1003", "POST", "friends/requests", "{\"id\":\"1005\"}");
        signIn("1005");
        RecyclerView rv = recycler(contactsPage());
        waitFor("badge", () -> row(rv, "alsavo_string_320") != null
                && row(rv, "alsavo_string_320").findViewById(R.id.img_comes_new_friends).getVisibility() == View.VISIBLE);
        row(rv, "alsavo_string_320").performClick();
        next(DDFriendNewActivity.class);
    }

    @Test
    public void groupChatRowOpensTheGroupListWhereAGroupOpensItsChat() {
        signIn("1004");
        RecyclerView rv = recycler(contactsPage());
        waitFor("rows", () -> row(rv, "alsavo_string_606") != null);
        row(rv, "alsavo_string_606").performClick();
        // peekNextStartedActivity reads the intent without taking it off the queue, so
        // startedActivity() can still start that activity afterwards.
        assertEquals(Arrays.asList("system", "join", "create"), Shadows.shadowOf(app).peekNextStartedActivity().getStringArrayListExtra("TYPE"));
        Activity groups = startedActivity();
        RecyclerView g = recycler(groups);
        waitFor("Lobby", () -> row(g, "Lobby") != null);
        row(g, "Lobby").performClick();
        // Tapping a group finishes the group list, and the chat is expected for the group with id
        // s1.
        waitFor("joined and opened", groups::isFinishing);
        assertEquals("s1", chatStarted(GROUP));
    }

    @Test
    public void expandableStyleShowsSquareHeadersWhoseGroupsOpenTheirChats() {
        // The config is changed before the page opens. In this style the row checked absent below
        // is not shown, and the header avatar uses the square drawable.
        pageConfig().addProperty("address_book_style", "square_unfload");
        group("1004", "Dave's", "1002");
        signIn("1004");
        RecyclerView rv = recycler(contactsPage());
        waitFor("header rows", () -> row(rv, "alsavo_string_608") != null);
        assertNull(row(rv, "alsavo_string_606"));
        assertImage(R.drawable.friend_square_2x, row(rv, "alsavo_string_320"));
        // The group headers expand only on a touch through the list, which is why tap is used here
        // instead of performClick.
        tap(rv, row(rv, "alsavo_string_608"));
        waitFor("created group", () -> row(rv, "Dave's") != null);
        tap(rv, row(rv, "alsavo_string_607"));
        waitFor("system group", () -> row(rv, "Lobby") != null);
        row(rv, "Lobby").performClick();
        assertEquals("s1", chatStarted(GROUP));
    }

    @Test
    public void followModeShowsFansAndFollowsWhichExpandToProfiles() {
        // Follow mode with the circle style: 1001 withdraws the friendship and requests it again,
        // and 1004's remark for 1001 is set empty so the row shows the name Alice.
        DDConfig.appConfig.relationshipMode = "follow";
        pageConfig().addProperty("address_book_style", "circle_unfload");
        api("1001", "DELETE", "friends", "{\"id\":\"1004\"}");
        api("1001", "POST", "friends/requests", "{\"id\":\"1004\"}");
        api("1004", "PUT", "remarks/1001", "{\"remark\":\"\"}");
        signIn("1004");
        RecyclerView rv = recycler(contactsPage());
        waitFor("fans row", () -> row(rv, "alsavo_string_497") != null);
        // In follow mode the new-friends row is gone, and two other header rows take its place.
        assertNull(row(rv, "alsavo_string_320"));
        assertTrue(rows(rv).contains("alsavo_string_627"));
        tap(rv, row(rv, "alsavo_string_497"));
        waitFor("fan", () -> row(rv, "Alice") != null);
        row(rv, "Alice").performClick();
        assertTrue(opened.contains("alsavo://user/user_info/?user_id=1001"));
    }

    @Test
    public void sideBarScrollsTheListToTheLettersHeader() {
        davesFriends();
        // Adding Alice and Erin gives the list more letters, so the B header is not at the same
        // position as the first friend row.
        befriend("1004", "1001");
        befriend("1004", "1005");
        signIn("1004");
        Activity a = contactsPage();
        RecyclerView rv = recycler(a);
        waitFor("friends", () -> rows(rv).contains("Erin"));
        int b = rows(rv).indexOf("B");
        View bar = a.findViewById(R.id.sidebar);
        // The side bar gets a 24x270 frame so that a touch at (5, 15), near its top, lands inside
        // it.
        bar.layout(0, 0, 24, 270);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 15, 0));
        // The list is laid out again at 320x200 so the scroll requested by the side bar takes
        // effect before the first visible position is read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 200);
        assertEquals(b, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void searchFindsContactsByPinyinOrNameAndGroups() throws Exception {
        davesFriends();
        signIn("1004");
        RecyclerView rv = recycler(contactsPage());
        waitFor("friends", () -> rows(rv).contains("张三"));
        row(rv, "Search").performClick();
        assertEquals(DDSearchContactsActivity.SEARCH_TYPE_CONTACTS, Shadows.shadowOf(app).peekNextStartedActivity().getIntExtra("SEARCH_TYPE", -1));
        Activity search = startedActivity();
        EditText et = search.findViewById(com.alsavo.imwidget.R.id.et_search);
        // The text is set again on every poll, so each poll starts a new search until the result
        // list is exactly the one remark row.
        waitFor("found by pinyin", () -> {
            et.setText("zhang");
            return rows(recycler(search)).equals(Collections.singletonList("张三"));
        });
        // "ob" matches Bob by a name fragment, not by its start.
        et.setText("ob");
        assertEquals(Collections.singletonList("Bob"), rows(recycler(search)));
        row(recycler(search), "Bob").performClick();
        assertTrue(opened.contains("alsavo://user/user_info/?user_id=1002"));

        // Groups fetched from the server are written into IMDB first, since group search reads the
        // local database.
        IMDB.insertOrReplaceIMGroup(IMGroup.parseGroupsFromJson(new JSONObject(api("1004", "GET", "groups?type=all", null))));
        DDSearchContactsActivity.move(home(), DDSearchContactsActivity.SEARCH_TYPE_GROUP);
        Activity groups = startedActivity();
        EditText key = groups.findViewById(com.alsavo.imwidget.R.id.et_search);
        waitFor("group found", () -> {
            key.setText("Lob");
            return row(recycler(groups), "Lobby") != null;
        });
        row(recycler(groups), "Lobby").performClick();
        waitFor("group chat opened", groups::isFinishing);
        assertEquals("s1", chatStarted(GROUP));
    }

    @Test
    public void plusMenusOfContactsAndConversationsOpenAddFriendsAndGroupCreation() {
        signIn("1004");
        // The same menu steps run on the contacts page and on the home page. Each menu is opened
        // twice because each choice leaves through a new activity.
        for (Activity page : new Activity[]{contactsPage(), home()}) {
            menu(page).performClick();
            Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.add_friend).performClick();
            next(DDFriendAddActivity.class);
            menu(page).performClick();
            Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.create_group).performClick();
            // Group creation through the menu must start DDContactsFuncActivity with action 1.
            assertEquals(1, next(DDContactsFuncActivity.class).getIntExtra("action", -1));
        }
    }

    /** Opens the group picker by uri and waits for its contacts. */
    private Activity picker(String uri, String contact) {
        DDUriController.openUri(home(), uri);
        Activity p = startedActivity();
        // The picker counts as ready once the row of the given contact has been bound.
        waitFor("contacts", () -> row(recycler(p), contact) != null);
        return p;
    }

    private static void choose(Activity p, String name) {
        // The tap goes to item_root. That view has no click listener on rows that are locked, as
        // the later tests check.
        row(recycler(p), name).findViewById(R.id.item_root).performClick();
        idle();
    }

    private static String members(String groupId) {
        // Members are always read as 1002, who created the groups in the tests that use this.
        return api("1002", "GET", "groups/" + groupId + "/members", null);
    }

    @Test
    public void createGroupFromContactsNeedsTwoForAGroupAndOneForAPrivateChat() {
        befriend("1002", "1003");
        befriend("1002", "1004");
        signIn("1002");
        Activity p = picker("alsavo://im_group/create", "Dave");
        // With nothing chosen, confirming does not close the picker and starts no activity.
        tap(p, "alsavo_string_76");
        assertFalse(p.isFinishing());
        assertNull(Shadows.shadowOf(app).peekNextStartedActivity());
        EditText search = p.findViewById(R.id.search_friend);
        search.setText("Car");
        // The search narrows the list to one letter header plus Carol. Clearing the text
        // afterwards brings Dave back so he can be chosen too.
        assertEquals(Arrays.asList("alsavo_string_589", "Carol"), rows(recycler(p)));
        choose(p, "Carol");
        search.setText("");
        choose(p, "Dave");
        assertEquals(2, ((RecyclerView) p.findViewById(R.id.rv_chosen_result)).getAdapter().getItemCount());
        tap(p, "alsavo_string_76");
        waitFor("picker closed", p::isFinishing);
        String group = chatStarted(GROUP);
        // The group's name is the chosen names joined in the order they were picked, with no
        // separator.
        assertTrue(api("1002", "GET", "groups/" + group, null).contains("\"name\":\"CarolDave\""));
        assertTrue(members(group).contains("\"1003\"") && members(group).contains("\"1004\""));
        waitFor("creation notice", () -> texts(RongIMClient.getInstance(), GROUP, group).contains("alsavo_string_614 alsavo_string_615"));

        // Choosing only one contact opens a private chat with that contact instead of creating a
        // group.
        Activity single = picker("alsavo://im_group/create", "Carol");
        choose(single, "Carol");
        tap(single, "alsavo_string_76");
        waitFor("picker closed", single::isFinishing);
        assertEquals("1003", chatStarted(Conversation.ConversationType.PRIVATE));
    }

    /** Issue 13: the group is named after the chosen and the partner. */
    @Test
    public void groupFromAPrivateChatKeepsThePartnerInAndInItsName() {
        befriend("1001", "1002");
        befriend("1001", "1003");
        befriend("1001", "1005");
        signIn("1001");
        Activity p = picker("alsavo://im_group/create?target_id=1005", "Erin");
        View erin = row(recycler(p), "Erin");
        // The partner named by target_id is locked: no click listener and the disabled check
        // background.
        assertFalse(erin.findViewById(R.id.item_root).hasOnClickListeners());
        assertEquals(app.getResources().getDrawable(R.drawable.dd_im_disable_select).getConstantState(),
                erin.findViewById(R.id.check).getBackground().getConstantState());
        choose(p, "Bob");
        choose(p, "Carol");
        tap(p, "alsavo_string_76");
        waitFor("picker closed", p::isFinishing);
        // The title joins the chosen Bob and Carol and then the partner Erin.
        assertEquals("BobCarolErin", Shadows.shadowOf(app).peekNextStartedActivity().getStringExtra("title"));
        String group = chatStarted(GROUP);
        assertTrue(members(group).contains("\"1003\"") && members(group).contains("\"1005\""));
        assertTrue(api("1001", "GET", "groups/" + group, null).contains("\"BobCarolErin\""));
        // These friendships are removed at the end, and only after every assertion above has
        // passed.
        for (String friend : Arrays.asList("1002", "1003", "1005")) {
            api("1001", "DELETE", "friends", "{\"id\":\"" + friend + "\"}");
        }
    }

    @Test
    public void plusMemberAddsTheChosenWhileMembersAreDisabled() {
        befriend("1002", "1003");
        befriend("1002", "1005");
        String group = group("1002", "Club", "1003");
        signIn("1002");
        // Loading one member's info fills IMDB with the group's members, 1002 and 1003, which the
        // picker then shows as locked.
        DDIMContext.getInstance().getGroupUserInfo(group, "1003");
        waitFor("members kept", () -> IMDB.findMembersInGroup(group).size() == 2);
        Activity p = picker("alsavo://contact/plus_member?group_id=" + group, "Erin");
        assertFalse(row(recycler(p), "Carol").findViewById(R.id.item_root).hasOnClickListeners());
        choose(p, "Erin");
        tap(p, "alsavo_string_76");
        waitFor("picker closed", p::isFinishing);
        assertEquals(group, chatStarted(GROUP));
        // The chat opened is the existing group, and Erin's own joined-group list on the server
        // now contains it.
        assertTrue(api("1005", "GET", "groups?type=join", null).contains(group));
    }
}
