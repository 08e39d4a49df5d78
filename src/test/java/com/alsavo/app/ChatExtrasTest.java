/*
 * Robolectric tests that drive the chat app's extra features end to end through real view clicks.
 * They cover the chat detail switches and history clearing, the picture, camera and location
 * plugins on the "+" board, emoji spans, the complaint form, chat backgrounds, chat rooms, the sub
 * conversation list and offline push. Each test sets up users and chats with helpers inherited
 * from ChatTestBase, then checks started intents, toasts, or the messaging client's stored
 * conversations and messages. Activity results are never delivered automatically: answer passes
 * each one back by hand, innermost child first. Tests that write to shared storage call
 * alignStorage before they build any content Uri.
 */
package com.alsavo.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.alsavo.container.DDPageActivity;
import com.alsavo.dduri.DDUriController;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDChatBgActivity;
import com.alsavo.imwidget.activity.DDChatDetailActivity;
import com.alsavo.imwidget.activity.DDChatRoomDetailActivity;
import com.alsavo.imwidget.activity.DDComplaintActivity;
import com.alsavo.imwidget.activity.DDConversationActivity;
import com.alsavo.imwidget.activity.DDServiceDetailActivity;
import com.alsavo.imwidget.activity.DDSubConversationListActivity;
import com.alsavo.imwidget.view.EmojiconSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 4: chat settings and extras. */
public class ChatExtrasTest extends ChatTestBase {

    /**
     * Writes an 8×8 ARGB image as PNG and closes the stream, so callers can pass a fresh
     * FileOutputStream with no try block and still get a complete, decodable file on disk.
     */
    private static void picture(OutputStream out) throws IOException {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The plugins of the chat's "+" board, after opening it. */
    private static GridView board(Activity chat) {
        // The toggle is clicked only while the board is hidden, so repeated calls (tapPlugin calls
        // this on every tap) leave an open board open instead of clicking the toggle again.
        if (!chat.findViewById(io.rong.imkit.R.id.rc_ext_board).isShown()) {
            chat.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        }
        // The grid is searched for inside the board view, which is why the board is opened first.
        return find(chat.findViewById(io.rong.imkit.R.id.rc_ext_board), GridView.class);
    }

    private static void tapPlugin(Activity chat, int position) {
        GridView grid = board(chat);
        // Invokes the grid's listener directly with a null view and the position as the id; idle
        // then runs whatever the plugin queued, such as a permission request or a started intent.
        grid.getOnItemClickListener().onItemClick(grid, null, position, position);
        idle();
    }

    /** The next activity the app started, past permission requests. */
    private Intent nextStarted() {
        // Permission requests land in the started-activity queue as intents whose action ends in
        // REQUEST_PERMISSIONS, so these are skipped recursively; the result is the first other
        // intent, or null once the queue holds nothing else.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        return intent != null && intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS") ? nextStarted() : intent;
    }

    /** Answers the activity's request for a result. */
    private static void answer(Activity from, Intent request, int code, Intent data) {
        // The request must be the exact intent the activity started, so the shadow can match it to
        // its request code before calling onActivityResult.
        Shadows.shadowOf(from).receiveResult(request, code, data);
        idle();
    }

    private static void answer(Activity from, Activity child) {
        // Forwards whatever the child passed to setResult, with the child's own launching intent
        // as the request; the child must have set its result before this call.
        answer(from, child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
    }

    @Test
    public void chatDetailShowsAndSetsTheStateAndClearsTheHistory() {
        // Gives 1005 a conversation with Bob (user 1002) that the clear below can empty.
        sendText("1002", "1005", "to be cleared");
        waitForRow(listOf("1005"), "Bob");
        DDChatDetailActivity.move(launcher, "1002");
        Activity detail = startedActivity();
        waitFor("name", () -> shows(detail.getWindow().getDecorView(), "Bob"));
        detail.findViewById(R.id.sw_chat_detail_top).performClick();
        detail.findViewById(R.id.sw_chat_detail_msg_free).performClick();
        // Lets the pin and do-not-disturb calls reach the client before its stored conversations
        // are read.
        idle();
        Conversation c = null;
        // Keeps the last stored private conversation whose target is 1002.
        for (Conversation each : RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE)) {
            c = each.getTargetId().equals("1002") ? each : c;
        }
        assertTrue(c.isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, c.getNotificationStatus());
        // A newly opened detail screen has to read both settings back from the client, so checked
        // switches here show that the settings were stored, not just clicked.
        DDChatDetailActivity.move(launcher, "1002");
        Activity again = startedActivity();
        assertTrue(((Switch) again.findViewById(R.id.sw_chat_detail_top)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.sw_chat_detail_msg_free)).isChecked());

        again.findViewById(R.id.tv_chat_detail_clear_record).performClick();
        // Confirms the clear dialog with its positive button; the toast is compared as the literal
        // text the test expects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("alsavo_string_602", toast());
        // After clearing, the conversation has no last message and Bob's launcher row hides its
        // time.
        assertNull(last("1002"));
        assertFalse(shown(row(launcher, "Bob"), R.id.tv_item_time));

        again.findViewById(R.id.ll_chat_detail_user).performClick();
        // Tapping the user block is expected to open the profile URI for 1002, which logged
        // checks.
        assertTrue(logged("alsavo://user/user_info/?user_id=1002"));
        again.findViewById(R.id.img_chat_detail_add).performClick();
        idle();
        // Either outcome passes here: the toast, or any started activity.
        assertTrue("alsavo_string_613".equals(toast()) || Shadows.shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void plusBoardHasTheImageCameraAndLocationPlugins() {
        // Exactly three plugins in the order Pictures, Camera, Location; the positions 0, 1 and 2
        // used by later tests depend on this order.
        GridView grid = board(chatWith("1001", "1002"));
        assertEquals(3, grid.getCount());
        String[] titles = {"Pictures", "Camera", "Location"};
        for (int i = 0; i < 3; i++) {
            // Each tile is built from the adapter with no convert view, so the title comes from
            // the adapter's own data.
            TextView tile = (TextView) grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], tile.getText().toString());
        }
    }

    @Test
    public void pickedPictureIsPreviewedAndSentOnlyWithTheStoragePermission() throws Exception {
        // Storage is aligned before the file is written, so the public Pictures folder sits under
        // the external storage root that FileProvider maps.
        alignStorage();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // One PNG in Pictures; the picker's item 0 is expected to be this file.
        picture(new FileOutputStream(new File(dir, "beach.png")));
        Activity chat = chatWith("1002", "1003");
        // Without the permission, the first tap only requests READ_EXTERNAL_STORAGE and starts no
        // picker.
        tapPlugin(chat, 0);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, Shadows.shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(nextStarted());

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tapPlugin(chat, 0);
        Activity picker = start(nextStarted());
        // The picker's camera tile must hand the camera a content Uri as EXTRA_OUTPUT, which means
        // one built through FileProvider.
        picker.findViewById(io.rong.imkit.R.id.rc_picsel_camera).performClick();
        assertEquals("content", ((Uri) nextStarted().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        GridView pictures = find(picker.getWindow().getDecorView(), GridView.class);
        // A long click on item 0 opens the preview screen.
        pictures.getOnItemLongClickListener().onItemLongClick(pictures, null, 0, 0);
        Activity preview = start(nextStarted());
        assertEquals("io.rong.imkit.plugin.image.DDPicturePreviewActivity", preview.getClass().getName());
        // Results go innermost first: the preview's send result reaches the picker, which then
        // sets its own result for the chat. In the reverse order the picker would have nothing to
        // forward yet.
        preview.findViewById(io.rong.imkit.R.id.rc_send).performClick();
        answer(picker, preview);
        answer(chat, picker);
        // Waits for an ImageMessage to 1003 that has been sent; its local path ending in beach.png
        // ties it to the file written above.
        waitFor("image sent", () -> last("1003") != null && last("1003").getContent() instanceof ImageMessage
                && last("1003").getSentStatus() == Message.SentStatus.SENT);
        assertTrue(((ImageMessage) last("1003").getContent()).getLocalUri().getPath().endsWith("beach.png"));
    }

    /**
     * As on a device, the public Pictures folder is in the external storage. FileProvider keeps its
     * roots for the process; each test here has a storage folder of its own.
     */
    private static void alignStorage() throws Exception {
        // Sets the shadow's external storage to the parent of the public Pictures folder, so
        // Environment.getExternalStorageDirectory() plus "Pictures" is the same path as the public
        // folder.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider caches its path roots per authority in the static sCache map. Clearing it
        // by reflection makes the next call rebuild the roots from this test's storage folder
        // instead of reusing an earlier test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void cameraPhotoIsSentToTheChat() throws Exception {
        alignStorage();
        Activity chat = chatWith("1003", "1005");
        // The Camera plugin starts an intermediate activity, which in turn starts the capture
        // intent; that is why nextStarted is called twice.
        tapPlugin(chat, 1);
        Activity camera = start(nextStarted());
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Drops the last path segment, since only the folder under the provider's
        // external/Pictures root is fixed and the file name varies.
        assertEquals("content://com.alsavo.app/external/Pictures/", output.toString().replaceAll("[^/]*$", ""));
        // Writes the photo to the file the content Uri maps to, as a camera app would. RESULT_OK
        // then carries no data, because the output was already given through EXTRA_OUTPUT.
        picture(new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Pictures/" + output.getLastPathSegment())));
        answer(camera, capture, Activity.RESULT_OK, null);
        // The intermediate camera activity finishes once it has its result.
        assertTrue(camera.isFinishing());
        waitFor("photo sent", () -> last("1005") != null && last("1005").getContent() instanceof ImageMessage);
    }

    @Test
    public void locationIsAskedForThenItsFirstFixSent() {
        Activity chat = chatWith("1004", "1005");
        // Without location permissions the first tap only requests them and sends nothing.
        tapPlugin(chat, 2);
        assertNotNull(Shadows.shadowOf(chat).getLastRequestedPermission());
        assertNull(last("1005"));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the plugin's second tap finds a provider to listen on.
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tapPlugin(chat, 2);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        // simulateLocation delivers this fix to listeners registered on the manager; a message at
        // 30.25, 120.5 is expected to follow.
        Shadows.shadowOf(manager).simulateLocation(fix);
        waitFor("location sent", () -> last("1005") != null && last("1005").getContent() instanceof LocationMessage);
        assertEquals(30.25, ((LocationMessage) last("1005").getContent()).getLat(), 0);
        // The chat row shows the coordinates as "lat,lng".
        waitForRow(chat, "30.25,120.5");
    }

    @Test
    public void emojiWithADrawableShowsAsAnImage() {
        // Each emoji is a surrogate pair of two chars: the first starts at index 3 after "hi ",
        // and the second at index 6. Exactly one span starting at 3 means only the first emoji is
        // turned into an image.
        sendText("1005", "1002", "hi \uD83D\uDE00 \uD83E\uDD84");
        View row = waitForRow(listOf("1002"), "Erin");
        CharSequence text = ((TextView) row.findViewById(R.id.tv_item_chat_content)).getText();
        EmojiconSpan[] spans = ((Spanned) text).getSpans(0, text.length(), EmojiconSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, ((Spanned) text).getSpanStart(spans[0]));
    }

    @Test
    public void complaintNeedsAReasonAndADescriptionThenIsSent() {
        listOf("1001");
        DDComplaintActivity.move(launcher, "1002", null);
        Activity complaint = startedActivity();
        // Submitting with no reason chosen gives the first toast.
        complaint.findViewById(R.id.tv_submit).performClick();
        assertEquals("alsavo_string_482", toast());
        complaint.findViewById(R.id.cb_type1).performClick();
        complaint.findViewById(R.id.cb_type2).performClick();
        // Checking the second reason clears the first, so the reasons act as a single choice.
        assertFalse(((CheckBox) complaint.findViewById(R.id.cb_type1)).isChecked());
        complaint.findViewById(R.id.tv_submit).performClick();
        // A reason without a description gives the second toast.
        assertEquals("alsavo_string_483", toast());
        ((EditText) complaint.findViewById(R.id.et_detail_desc)).setText("spam");
        // After logout the server rejects the submit, and its error text is shown as the toast.
        app.userLogout();
        complaint.findViewById(R.id.tv_submit).performClick();
        waitFor("server error", () -> "not signed in".equals(toast()));
        signIn("1001");
        // Signed in again, the same form is accepted, and the screen finishes.
        complaint.findViewById(R.id.tv_submit).performClick();
        waitFor("sent", () -> "alsavo_string_292".equals(toast()));
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void chosenChatBackgroundIsShownBehindTheChat() throws Exception {
        listOf("1005");
        DDChatBgActivity.move(launcher, "Chat");
        Activity settings = startedActivity();
        settings.findViewById(R.id.rl_chat_bg_choice).performClick();
        Activity choice = startedActivity();
        GridView grid = find(choice.getWindow().getDecorView(), GridView.class);
        // Picking the first preset finishes the choice screen at once.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.fl_choice_default_pic).performClick();
        assertTrue(choice.isFinishing());
        Activity chat = chatWith("1005", "1001");
        // Drawables are compared by ConstantState, because every getDrawable call returns a new
        // object while the state of one resource is shared.
        Drawable.ConstantState preset = chat.getResources().getDrawable(R.drawable.dd_im_complaint).getConstantState();
        assertEquals(preset, chat.findViewById(R.id.im_fragment_container).getBackground().getConstantState());

        settings.findViewById(R.id.rl_chat_bg_album).performClick();
        Intent album = nextStarted();
        File pic = new File(app.getFilesDir(), "album.png");
        picture(new FileOutputStream(pic));
        // The album answer carries the picked path in a "pics" string list extra, which is the
        // form the settings screen is expected to read.
        answer(settings, album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pics",
                new java.util.ArrayList<>(java.util.Collections.singletonList(pic.getPath()))));
        Drawable shown = chatWith("1005", "1001").findViewById(R.id.im_fragment_container).getBackground();
        // The new background is a bitmap whose state differs from the preset's.
        assertTrue(shown instanceof BitmapDrawable && shown.getConstantState() != preset);

        // alignStorage is run again before the camera, so the content Uri resolves into this
        // test's storage folder.
        alignStorage();
        settings.findViewById(R.id.rl_chat_bg_camera).performClick();
        Intent capture = nextStarted();
        // The camera output for the background uses the fixed name chatbg.png.
        assertEquals("content://com.alsavo.app/external/Pictures/chatbg.png", capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        picture(new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Pictures/chatbg.png")));
        answer(settings, capture, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
        shown = chatWith("1005", "1001").findViewById(R.id.im_fragment_container).getBackground();
        assertTrue(shown instanceof BitmapDrawable && shown.getConstantState() != preset);
    }

    @Test
    public void chatRoomMembersTalkAndSigningOutShowsTheLoginChecker() {
        Activity room = open("1001", "alsavo://im_chatroom/conversation?recordId=r9", null);
        assertTrue(shows(room.getWindow().getDecorView(), "alsavo_string_658"));
        // The __is_fragment__=1 parameter makes openUri return a Fragment instead of starting an
        // activity; it is hosted in a bare FragmentActivity, and commitNow attaches it
        // synchronously.
        Fragment fragment = (Fragment) DDUriController.openUri(launcher, "alsavo://im_chatroom/conversation?recordId=r9&__is_fragment__=1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        // A second client, 1002, joins room r9 and speaks, so the hosted fragment has a message
        // from another member to show.
        RongIMClient bob = clientOf("1002");
        bob.joinChatRoom("r9", null);
        bob.sendMessage(Conversation.ConversationType.CHATROOM, "r9", TextMessage.obtain("hello room"), null, null, null);
        waitForRow(host, "hello room");
        send(host, "hi bob");
        // Bob's history counts his own message plus the reply from the host, two in all.
        waitFor("bob got it", () -> bob.getHistoryMessages(Conversation.ConversationType.CHATROOM, "r9").size() == 2);
        bob.disconnect();
        // The login checker is absent while signed in and appears only after logout.
        assertNull(loginChecker(host));
        app.userLogout();
        idle();
        assertNotNull(loginChecker(host));
    }

    @Test
    public void subConversationListIsTitledByTypeAndOpensTheChat() {
        sendText("1004", "1003", "in the sub list");
        // Starts the sub list for private chats from 1003's list; its title is expected to be the
        // type's string.
        RongIM.getInstance().startSubConversationList(listOf("1003"), Conversation.ConversationType.PRIVATE);
        Activity sub = startedActivity();
        assertTrue(sub instanceof DDSubConversationListActivity);
        assertTrue(shows(sub.getWindow().getDecorView(), "alsavo_string_6"));
        tapRow(sub, "Dave");
        assertTrue(startedActivity() instanceof DDConversationActivity);
    }

    @Test
    public void chatRoomAndServiceDetailsShowTheirOwnLayouts() {
        // Both detail screens are built directly, with no intent extras, and each shows its own
        // title.
        assertTrue(shows(Robolectric.buildActivity(DDChatRoomDetailActivity.class).setup().get().getWindow().getDecorView(), "Chat room details"));
        assertTrue(shows(Robolectric.buildActivity(DDServiceDetailActivity.class).setup().get().getWindow().getDecorView(), "Service details"));
    }

    @Test
    public void offlinePushReachesTheReceiverAndItsClickOpensTheConversationList() {
        // 1005 signs in and then out, so the message below reaches it as an offline push.
        signIn("1005");
        app.userLogout();
        idle();
        sendText("1001", "1005", "while away");
        idle();
        Intent arrived = null;
        // Keeps the last ARRIVED broadcast sent so far.
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (PushMessageReceiver.ACTION_ARRIVED.equals(i.getAction())) arrived = i;
        }
        assertNotNull(arrived);
        assertTrue(logged("onNotificationMessageArrived"));
        // Re-sends the arrived intent with its extras under ACTION_CLICKED, as a notification tap
        // would.
        app.sendBroadcast(new Intent(arrived).setAction(PushMessageReceiver.ACTION_CLICKED));
        idle();
        Activity list = startedActivity();
        assertTrue(list instanceof DDPageActivity);
        // The click opens the conversation list page through the "__uri__" extra.
        assertEquals("alsavo://im_base/notification/conversation", list.getIntent().getStringExtra("__uri__"));
    }
}
