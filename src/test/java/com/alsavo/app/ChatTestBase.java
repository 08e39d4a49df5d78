/*
 * Helpers that drive the chat screens as a signed-in member would. listOf sets up the page
 * activity, pauses it, signs in, then resumes and idles it, and caches it in launcher. open and
 * chatWith reuse that cached launcher to open URIs, so the member passed to them matters only
 * while launcher is still null. The row helpers work on the list's currently attached children.
 * send types into the IM input and taps send, last reads the RongIM private history, and logged
 * scans Robolectric's captured log.
 */
package com.alsavo.app;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsavo.container.DDPageActivity;
import com.alsavo.dduri.DDUriController;
import com.alsavo.dduri.callback.DDUriCallback;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** Chat screens as a member reaches them: launcher, chats, their rows. */
public abstract class ChatTestBase extends AppTestBase {

    /** The launcher (the conversation list) of the signed-in member. */
    protected Activity launcher;

    /**
     * The member is signed in only between pause and resume, so the resume and the idle that
     * follows are the first the page sees with that member. The result is also stored in launcher
     * for later open calls.
     */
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
        // Once launcher is set it is kept, so a second member's userId is ignored here; the URI is
        // always opened from the first launcher.
        launcher = launcher != null ? launcher : listOf(userId);
        DDUriController.openUri(launcher, uri, callback);
        return startedActivity();
    }

    protected Activity chatWith(String userId, String partner) {
        // The partner id is concatenated into the query as is, so it must not contain characters
        // such as & or =. The title parameter is the literal text "null".
        return open(userId, "alsavo://im_private/conversation?user_id=" + partner + "&title=null", null);
    }

    /** The shown row with this text, or null. */
    protected static View row(Activity activity, String text) {
        // Only the children currently attached to the ListView are searched, so a row scrolled off
        // screen is reported as null. The first match wins.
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
        // The adapter position and id come from the list itself, so performItemClick reaches the
        // same listener that a real tap on that row would reach.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    protected static boolean shown(View row, int id) {
        // The row must contain a view with this id, otherwise findViewById returns null and this
        // call throws.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(io.rong.imkit.R.id.rc_edit_text)).setText(text);
        chat.findViewById(io.rong.imkit.R.id.rc_send_toggle).performClick();
        idle();
    }

    /** The last message of the private chat with this member, or null. */
    protected static Message last(String target) {
        List<Message> history = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, target);
        // On an empty history this returns null. Otherwise it returns the final element of the
        // list the client hands back.
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    protected static boolean logged(String text) {
        // Matching is by substring over every captured entry, whatever its tag or level.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
