/*
 * Robolectric tests of the launcher DDPageActivity and of the IM connection. Signed out, the
 * launcher shows a login checker. Signing in connects RongIMClient and swaps the checker for the
 * conversation list, and signing out or being kicked off brings the checker back. launch keeps its
 * ActivityController, so signInFromLauncher can pause and resume that same launcher around a
 * sign-in. Connection and list changes are awaited with waitFor rather than checked right after
 * idle. Incoming messages are put in through sendText and IMCloud, and rows are read by view id.
 */
package com.alsavo.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.container.DDPageActivity;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imbase.DDIMProvider;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imbase.helper.DDIMConnectHelper;
import com.alsavo.imwidget.R;
import com.alsavo.page.conversationlist.ui.DDConversationListActivity;
import com.alsavo.stub.signin.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import io.rong.imkit.RongIM;
import io.rong.imlib.IMCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Issue 2: start, sign in, IM connection and the conversation list. */
public class StartTest extends AppTestBase {

    /**
     * Set by launch and used by signInFromLauncher and by the sign-out test, so call launch before
     * either.
     */
    private org.robolectric.android.controller.ActivityController<DDPageActivity> launcher;

    private Activity launch() {
        // setup() takes the activity through create, start and resume before idle runs.
        launcher = Robolectric.buildActivity(DDPageActivity.class).setup();
        idle();
        return launcher.get();
    }

    /** Signs in as from the sign-in screen: the launcher pauses, then resumes. */
    private void signInFromLauncher(String userId) {
        launcher.pause();
        signIn(userId);
        // The resume is the point where the launcher takes in the new sign-in. Callers still wait
        // for the list, because it appears later.
        launcher.resume();
        idle();
    }

    @Test
    public void signedOutTheLauncherShowsTheLoginCheckerWhichLeadsToSignIn() {
        Activity activity = launch();
        // Signed out, the launcher shows this text and a login checker, and clicking the checker
        // moves to SignInActivity.
        assertTrue(shows(activity.getWindow().getDecorView(), "alsavo_string_201"));
        View checker = loginChecker(activity);
        assertNotNull(checker);
        checker.performClick();
        idle();
        next(SignInActivity.class);
    }

    @Test
    public void signInConnectsAndTheListReplacesTheLoginChecker() {
        Activity activity = launch();
        signInFromLauncher("1001");
        // Both RongIMClient and DDIMContext must name the signed-in member once connected.
        assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
        assertEquals("1001", DDIMContext.userId());
        waitFor("list shown", () -> list(activity) != null);
        assertTrue(loginChecker(activity) == null);
    }

    @Test
    public void missingTokenIsFetchedAndWrongTokenIsReportedThenReplaced() {
        // The saved member has only an id and no IM token. connectIM("") below therefore has to
        // fetch a token before it can connect.
        DDMemberManager.saveMember(new com.google.gson.Gson().fromJson("{\"id\":\"1003\"}", com.alsavo.commons.v2.bean.DDMemberBean.class));
        final int[] fails = {0};
        // The helper counts connection failures. Each failure the app reports adds one to fails.
        DDIMProvider.getInstance().registerImHelpers(new DDIMConnectHelper() {
            @Override
            public void onConnectedSuccess(String userId) {
            }

            @Override
            public void onConnectedFail(int errorCode, String msg) {
                fails[0]++;
            }
        });
        DDIMContext.getInstance().connectIM("");
        waitFor("connected with a fetched token", () -> "1003".equals(RongIMClient.getInstance().getCurrentUserId()));
        DDIMContext.getInstance().disconnectIM();
        idle();
        // A wrong token must be reported once and then replaced, so the connection still ends up
        // CONNECTED with fails at 1.
        DDIMContext.getInstance().connectIM("not-a-token");
        waitFor("reconnected after a wrong token", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        assertEquals(1, fails[0]);

        // the server's token is rejected too: one fetch, both failures reported, no more rounds
        record("getImToken");
        DDUriController.register("getImToken", (c, uri, cb, attach) -> {
            // opened.add always returns true here. The size check keeps answering with the
            // rejected token only while fewer than 5 fetches are recorded, so a retry loop shows
            // up as a size above 1 instead of running on.
            if (opened.add(uri.toString()) && opened.size() < 5) cb.success("rejected-too");
            return null;
        });
        DDIMContext.getInstance().disconnectIM();
        DDIMContext.getInstance().connectIM("not-a-token");
        idle();
        assertEquals(1, opened.size());
        // Worked count: 1 failure from before, plus the given wrong token, plus the fetched token
        // also rejected, makes 3. One fetch and no further rounds.
        assertEquals(3, fails[0]);
    }

    @Test
    public void receivedMessageShowsAsARowWithTheSendersNameNewestFirstAndTop() {
        // The message is sent before launch and sign-in, so the row must come from messages
        // waiting for 1001 when it connects.
        sendText("1002", "1001", "hello from bob");
        Activity activity = launch();
        signInFromLauncher("1001");
        waitFor("row named after the sender", () -> list(activity) != null && list(activity).getCount() == 1
                && "Bob".equals(rowText(list(activity), 0, R.id.tv_item_title)));
        ListView list = list(activity);
        assertEquals("hello from bob", rowText(list, 0, R.id.tv_item_chat_content));
        // One unread message shows as "1", and the time view is shown.
        assertEquals("1", rowText(list, 0, R.id.tv_un_read_count));
        assertEquals(View.VISIBLE, row(list, 0, R.id.tv_item_time).getVisibility());

        sendText("1003", "1001", "hi from carol");
        // A newer message from Carol puts her row first.
        waitFor("newest first", () -> "Carol".equals(rowText(list(activity), 0, R.id.tv_item_title)));
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "1002", true, null);
        // Putting Bob on top brings his older conversation back to row 0.
        waitFor("top row first", () -> "Bob".equals(rowText(list(activity), 0, R.id.tv_item_title)));
        View row = list(activity).getChildAt(0).findViewById(R.id.ll_item_layout);
        // The backgrounds are compared by constant state, because each getDrawable call gives its
        // own instance.
        assertEquals(activity.getResources().getDrawable(R.drawable.rc_item_top_list_selector).getConstantState(),
                row.getBackground().getConstantState());

        IMCloud.setGroupMembers("s1", java.util.Arrays.asList("1001", "1004"));
        sendText("1004", Conversation.ConversationType.GROUP, "s1", "lobby news");
        // The group row is titled with the group's name and sits at row 1, under Bob's pinned row.
        waitFor("group row named after the group", () -> "Lobby".equals(rowText(list(activity), 1, R.id.tv_item_title)));
    }

    /** Issue 12: signed in again, the modules answer as before: a location tap opens the map. */
    @Test
    public void signOutShowsTheLoginCheckerAgainAndSigningInAgainBringsTheModulesBack() {
        Activity activity = launch();
        signInFromLauncher("1002");
        waitFor("list shown", () -> list(activity) != null);
        // Signing out must bring back the checker, clear the member and disconnect IM.
        app.userLogout();
        idle();
        assertNotNull(loginChecker(activity));
        assertFalse(DDMemberManager.isLogin());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED,
                RongIMClient.getInstance().getCurrentConnectionStatus());

        // The location message is sent to 1002 while 1002 is signed out. It must still be there
        // after signing in again.
        IMCloud.send("1004", Conversation.ConversationType.PRIVATE, "1002", "RC:LBSMsg",
                LocationMessage.obtain(30.25, 120.5, "West Lake", null).encode());
        // This time the sign-in goes through SignInActivity itself: the checker is clicked, the id
        // is typed and "Sign in" is tapped. The launcher is paused and resumed around it, as in
        // signInFromLauncher.
        launcher.pause();
        loginChecker(activity).performClick();
        idle();
        Activity signIn = start(next(SignInActivity.class));
        find(signIn.getWindow().getDecorView(), EditText.class).setText("1002");
        tap(signIn, "Sign in");
        waitFor("1002 connected", () -> "1002".equals(RongIMClient.getInstance().getCurrentUserId()));
        launcher.resume();
        idle();
        record("map");
        DDUriController.openUri(activity, "alsavo://im_private/conversation?user_id=1004&title=null");
        Activity chat = startedActivity();
        waitFor("location row", () -> list(chat) != null && list(chat).getCount() == 1);
        ((ViewGroup) row(list(chat), 0, R.id.pcv_cvs_msg_content)).getChildAt(0).performClick();
        assertTrue(opened.toString(), opened.size() == 1 && opened.get(0).startsWith("alsavo://map/openmap?")
                && opened.get(0).contains("latitude=30.25"));
    }

    @Test
    public void kickedOfflineNotifiesAndShowsTheLoginChecker() {
        Activity activity = launch();
        signInFromLauncher("1001");
        waitFor("list shown", () -> list(activity) != null);
        // After clientOf("1001"), the test waits for the login checker to come back; this is the
        // kick the test is about.
        clientOf("1001");
        waitFor("login checker after the kick", () -> loginChecker(activity) != null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The kick posts notification 111. Its content intent opens the app's login URI, and the
        // member is signed out.
        android.app.Notification notification = Shadows.shadowOf(manager).getNotification(111);
        assertEquals("alsavo_string_552", Shadows.shadowOf(notification).getContentTitle().toString());
        assertEquals("alsavo_string_553", Shadows.shadowOf(notification).getContentText().toString());
        Intent login = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("alsavo://com.alsavo.app/login", login.getDataString());
        assertFalse(DDMemberManager.isLogin());
    }

    @Test
    public void conversationListActivityShowsTheListWithItsTitle() {
        signIn("1001");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.alsavo.app/conversationlist"));
        assertEquals(DDConversationListActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(DDConversationListActivity.class, intent).setup().get();
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "alsavo_string_633"));
        waitFor("list shown", () -> list(activity) != null);
    }
}
