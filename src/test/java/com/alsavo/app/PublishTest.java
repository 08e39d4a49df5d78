package com.alsavo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavo.app.publish.data.PublishActivity;
import com.alsavo.app.publish.data.SubmissionActivity;
import com.alsavo.app.publish.data.v2.ItemView;
import com.alsavo.base.http.v2.res.ArrayRCB;
import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.area.widget.WheelView;
import com.alsavo.baseui.listview.DataAdapter;
import com.alsavo.baseui.listview.ListViewLayout;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.commons.control.DDImagePickerActivity;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.publish.R;
import com.alsavo.stub.signin.SignInActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import io.rong.imkit.plugin.image.PictureSelectorActivity;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 8: the publish page and screen, opening, deleting and composing submissions. */
public class PublishTest extends AppTestBase {

    /**
     * The publish page and SubmissionActivity are both read through this, so each must hold a
     * ListViewLayout with this id. The cast is unchecked; an adapter of another bean type would
     * only fail later, when getItem is used.
     */
    private static DataAdapter<DDContentBean> adapter(Activity activity) {
        return (DataAdapter<DDContentBean>) ((ListViewLayout) activity.findViewById(R.id.submission_list)).getListView().getMyAdapter();
    }

    /**
     * Posts a "news" content under node "11" and waits until onSuccess sets the flag. onError is
     * empty, so a failed create never sets it, and the waitFor below is what notices.
     */
    private static void create(String title) throws Exception {
        // A one-element array, so the anonymous callback can write a value that the lambda in
        // waitFor reads.
        final boolean[] done = {false};
        DDContentsRest.create("news", "11", new JSONObject().put("title", title).put("content", "text"), new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                done[0] = true;
            }

            @Override
            public void onError(NetCode error) {
            }
        });
        waitFor("created " + title, () -> done[0]);
    }

    /**
     * Reads the first page (offset 0) of the member's contents. The tests rely on it coming newest
     * first, so index 0 is the last one created.
     */
    private static JSONObject newestOf(String memberId) {
        final JSONObject[] newest = {null};
        DDContentsRest.getContents(memberId, 0, new ArrayRCB<JSONObject>() {
            @Override
            public void onSuccess(ArrayList<JSONObject> list) {
                // An empty page gives an empty object, not null, because null here means "no
                // answer yet" to the wait. optString("id") on it then gives "".
                newest[0] = list.isEmpty() ? new JSONObject() : list.get(0);
            }

            @Override
            public void onError(NetCode error) {
            }
        });
        waitFor("contents", () -> newest[0] != null);
        return newest[0];
    }

    /** With more than a page of submissions, a refresh then a pull up at the end lists each once. */
    private static void loadsTheNextPage(Activity activity, String member) {
        // Twenty more posts on top of the one the caller created make more than one page, so a
        // second page exists to load.
        for (int i = 0; i < 20; i++) {
            api(member, "POST", "contents?model=news&node_id=11", "{\"title\":\"more\"}");
        }
        ((ListViewLayout) activity.findViewById(R.id.submission_list)).onRefresh();
        // Exactly 20 after the refresh shows the first page holds 20 rows. "more" at item 0 shows
        // the list is the fresh, newest-first one.
        waitFor("a page", () -> adapter(activity).getCount() == 20 && "more".equals(adapter(activity).getItem(0).getTitle()));
        // Position 20 is the last data row, because position 0 is the header.
        list(activity).setSelection(20);
        // Dragging upward, from y 600 to y 10, at the end of the list is the pull-up that asks for
        // the next page.
        list(activity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list(activity).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 10, 0));
        waitFor("the next page", () -> adapter(activity).getCount() > 20);
        // If the second page repeated any row of the first, the set of ids would come out smaller
        // than the count.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < adapter(activity).getCount(); i++) {
            ids.add(adapter(activity).getItem(i).id);
        }
        assertEquals(adapter(activity).getCount(), ids.size());
    }

    @Test
    public void signedOutThePublishButtonLeadsToLogin() {
        // Signed out, the add button shows the sign-in toast and moves to SignInActivity instead
        // of the compose screen. The list stays empty.
        Activity page = open("alsavo://publish");
        page.findViewById(R.id.submission_add).performClick();
        assertEquals(page.getString(R.string.publish_check_after_login), toast());
        next(SignInActivity.class);
        assertEquals(0, adapter(page).getCount());
    }

    @Test
    public void pageListsTheMembersSubmissionsNewestFirstWithStatusAndPullRefreshes() throws Exception {
        signIn("1004");
        create("first");
        Activity page = open("alsavo://publish");
        waitFor("rows", () -> adapter(page).getCount() > 0);
        int count = adapter(page).getCount();
        // the list's child 0 is its header
        assertEquals("first", rowText(list(page), 1, R.id.tv_title));
        // A freshly created submission shows this status text in its row.
        assertEquals("alsavo_string_752", rowText(list(page), 1, R.id.tv_status));
        // The submission has no picture, so the image area of its row is hidden.
        assertEquals(View.GONE, row(list(page), 1, R.id.img_layout).getVisibility());
        create("second");
        // Dragging downward, from y 10 to y 600, with the list at the top is the pull-to-refresh.
        list(page).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list(page).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 600, 0));
        // Exactly count + 1 shows the refresh replaces the rows rather than appending them. With
        // count 1, a refresh gives 2, while appending would give 3.
        waitFor("refreshed", () -> adapter(page).getCount() == count + 1);
        assertEquals("second", rowText(list(page), 1, R.id.tv_title));
        // The same ItemView is filled first with a cover and then without one, as a recycled row
        // is. The image area must go back to GONE rather than keep the previous cover.
        ItemView item = new ItemView(page);
        item.setData(0, new DDContentBean(new JSONObject("{\"indexpic\":{\"filename\":\"a.png\"}}")));
        item.setData(0, new DDContentBean(new JSONObject("{\"__attachments__\":{\"content\":{}}}")));
        assertEquals(View.GONE, ((View) item.iv_indexpic.getParent()).getVisibility());
        loadsTheNextPage(page, "1004");
    }

    @Test
    public void submissionScreenShowsTheListUnderItsTitleAndItsArrowCloses() throws Exception {
        signIn("1004");
        create("third");
        // SubmissionActivity is built directly, not through a URI, and must show its title and the
        // same list as the publish page.
        Activity screen = Robolectric.buildActivity(SubmissionActivity.class).setup().get();
        idle();
        assertTrue(shows(screen.getWindow().getDecorView(), "alsavo_string_817"));
        waitFor("rows", () -> adapter(screen).getCount() > 0);
        assertEquals("third", adapter(screen).getItem(0).getTitle());
        loadsTheNextPage(screen, "1004");
        // The test relies on the back arrow being the first touchable view in the decor view.
        screen.getWindow().getDecorView().getTouchables().get(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPublishedRowOpensTheDetailComponentAnyOtherThePublishWindowForItsId() throws Exception {
        record("component");
        signIn("1002");
        create("pending");
        Activity page = open("alsavo://publish");
        waitFor("rows", () -> adapter(page).getCount() > 0);
        ListView list = list(page);
        // Position 1 is the first data row. That row is the just-created, unpublished submission,
        // so the click starts the publish window for its id.
        list.performItemClick(null, 1, 0);
        Intent publish = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("alsavo://publish/?id=" + adapter(page).getItem(0).id, publish.getStringExtra("__uri__"));
        // A row with status "2" is appended; the test treats it as published. Its row is at
        // position getCount(), one past the last adapter index because of the header.
        adapter(page).appendData(Collections.singletonList(new DDContentBean(new JSONObject("{\"id\":\"77\",\"status\":\"2\"}"))));
        assertEquals("alsavo_string_753", rowText(list(page), adapter(page).getCount(), R.id.tv_status));
        // Clicking the published row opens the detail component with its id, recorded in opened,
        // instead of the publish window.
        list.performItemClick(null, adapter(page).getCount(), 0);
        assertEquals("alsavo://component/content_detail?id=77", opened.get(opened.size() - 1));
    }

    @Test
    public void longPressDeletesTheSubmissionAfterConfirming() throws Exception {
        signIn("1005");
        create("to delete");
        Activity page = open("alsavo://publish");
        waitFor("rows", () -> adapter(page).getCount() > 0);
        int count = adapter(page).getCount();
        String id = adapter(page).getItem(0).id;
        // The long-click listener is called directly, at position 1, the first data row. It must
        // show an AlertDialog, whose positive button confirms the delete.
        list(page).getOnItemLongClickListener().onItemLongClick(list(page), null, 1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("row gone", () -> adapter(page).getCount() == count - 1);
        assertEquals("alsavo_string_99", toast());
        // The deleted id must no longer be the member's newest on the server. When nothing is
        // left, newestOf gives an empty object whose id is "", which also passes.
        assertTrue(!id.equals(newestOf("1005").optString("id")));
    }

    @Test
    public void composePublishesTheSectionTitleContentAndImagesAndTheListShowsIt() throws Exception {
        File dir = Files.createTempDirectory("pics").toFile();
        // Three picture files: a PNG and a GIF that decode, and c.gif, which holds three bytes and
        // so does not decode.
        File png = new File(dir, "a.png"), gif = new File(dir, "b.gif"), broken = new File(dir, "c.gif");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // as on a device, a file that does not decode gives no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", gif);
        signIn("1003");
        Activity page = open("alsavo://publish");
        // Signed in, the add button starts the compose screen. It is built from that intent, so it
        // gets the same extras the page sends.
        page.findViewById(R.id.submission_add).performClick();
        Intent compose = Shadows.shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PublishActivity.class, compose).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        // The voice button gives only a toast.
        activity.findViewById(R.id.input_btn_voice).performClick();
        assertEquals("alsavo_string_770", toast());
        // Sending with an empty title, and then with a title and body but no section chosen, each
        // gives its own toast and publishes nothing.
        text(root, "alsavo_string_109").performClick();
        assertEquals("alsavo_string_651", toast());
        ((TextView) activity.findViewById(R.id.publish_title)).setText("hello");
        ((EditText) activity.findViewById(R.id.publish_content)).append("body");
        text(root, "alsavo_string_109").performClick();
        assertEquals("alsavo_string_771", toast());

        // The menu is clicked again on each poll until a dialog is showing, so the test does not
        // depend on how soon the first click can open it.
        waitFor("section dialog", () -> {
            activity.findViewById(R.id.input_menu_publish_info).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog sections = ShadowDialog.getLatestDialog();
        ((WheelView) sections.findViewById(R.id.section_main)).setCurrentItem(1);
        sections.findViewById(R.id.section_mine).performClick();
        idle();
        assertEquals("Life-Food", ((TextView) activity.findViewById(R.id.input_menu_publish_info)).getText().toString());

        // The compose screen asks the picker for at most 10 pictures.
        activity.findViewById(R.id.input_btn_pic).performClick();
        Intent picker = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(10, picker.getIntExtra("max", 0));
        // A picker built with max 1 hands the choice to PictureSelectorActivity. Of the two images
        // returned, only the PNG's path comes back, so the picker keeps at most max entries.
        Activity pickerActivity = Robolectric.buildActivity(DDImagePickerActivity.class, new Intent().putExtra("max", 1)).setup().get();
        Intent kit = Shadows.shadowOf(pickerActivity).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorActivity.class.getName(), kit.getComponent().getClassName());
        Shadows.shadowOf(pickerActivity).receiveResult(kit, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                PictureSelectorActivity.EXTRA_IMAGES, new ArrayList<>(Arrays.asList(Uri.fromFile(png), Uri.fromFile(gif)))));
        assertEquals(Collections.singletonList(png.getPath()), Shadows.shadowOf(pickerActivity).getResultIntent().getStringArrayListExtra("pics"));
        // The compose screen gets all three paths, including the one that does not decode.
        Shadows.shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pics",
                new ArrayList<>(Arrays.asList(png.getPath(), gif.getPath(), broken.getPath()))));

        text(root, "alsavo_string_109").performClick();
        waitFor("published", activity::isFinishing);
        assertEquals("alsavo_string_773", toast());
        // The upload bar ends at 100 and the screen finishes with RESULT_OK once the post is sent.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.send_upload_bar)).getProgress());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        JSONObject created = newestOf("1003");
        assertEquals("hello", created.getString("title"));
        assertEquals("21", created.getString("node_id"));
        // The pattern uses (?s) so that . also matches line breaks. The body text must come first,
        // then the pic_0 and pic_1 markers in that order. Only two pictures appear, because c.gif
        // gives no bitmap.
        assertTrue(created.getString("content"), created.getString("content").matches("(?s)body.*<!--pic_0-->.*<!--pic_1-->.*"));
        JSONObject pics = created.getJSONObject("__attachments__").getJSONObject("content");
        assertEquals(40, pics.getJSONObject("pic_0").getInt("width"));
        assertTrue(pics.getJSONObject("pic_1").getString("filename").endsWith(".temp"));
        // The cover is the first picture: indexpic names the same file as pic_0.
        assertEquals(pics.getJSONObject("pic_0").getString("filename"), created.getJSONObject("indexpic").getString("filename"));

        // Handing the compose result back to the publish page makes it reload. The new post then
        // heads the list with its image area shown.
        Shadows.shadowOf(page).receiveResult(compose, Activity.RESULT_OK, Shadows.shadowOf(activity).getResultIntent());
        waitFor("new row", () -> adapter(page).getCount() > 0 && "hello".equals(adapter(page).getItem(0).getTitle()));
        assertEquals(View.VISIBLE, row(list(page), 1, R.id.img_layout).getVisibility());
        // The cover loads after the row appears, so the test waits until it becomes a
        // BitmapDrawable.
        waitFor("cover", () -> ((android.widget.ImageView) row(list(page), 1, R.id.iv_indexpic)).getDrawable() instanceof BitmapDrawable);
    }
}
