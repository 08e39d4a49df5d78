/*
 * End-to-end tests of audio and style components on Robolectric. Each test starts from a fresh
 * MediaPlayMgr singleton and a shadow media player that reports a fixed duration, then opens pages
 * or builds components directly. Components are driven by clicks, and the shared player's state
 * and the ImageView resource ids are read back. until polls like waitFor but also advances the
 * main looper's clock, so animations and delayed posts can progress. row, track, resource and
 * button build test data or read internal fields that the assertions compare.
 */
package com.alsavo.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.audiodetail.R;
import com.alsavo.audiodetail.component.DDAudioViewComponent;
import com.alsavo.audiodetail.component.DDAudioViewStyle;
import com.alsavo.audiodetail.component.DDComponentAudioNew;
import com.alsavo.audiodetail.widget.BottomSheetPlayList;
import com.alsavo.audiodetail.widget.PlaybackView;
import com.alsavo.audiodetail.widget.RingProgressbar;
import com.alsavo.baseui.recyclerview.utils.ComponentBeanDiffCallback;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.baseui.widget.DDFrameLayout;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.commons.v3.attribute.DDBorder;
import com.alsavo.commons.v3.attribute.DDImageColor;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.style.DDComponentStyleConfigWidgetItem;
import com.alsavo.commons.v3.utils.DDBackgroundUtil;
import com.alsavo.stub.signin.SignInActivity;
import com.alsavo.videoplayer.MediaBean;
import com.alsavo.videoplayer.play.MediaPlayMgr;
import com.alsavo.widget.v3.DDButton;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The components of issue 9: audio list, audio view, playback indicator, play list, tasks, styles. */
public class ComponentsTest extends AppTestBase {
    private static final String AUDIO_PAGE = "alsavo://page?module_id=audio_list";

    @Before
    public void freshPlayer() {
        // Clearing the private static instance makes the next getInstance() build a new player, so
        // no source or playing state leaks between tests.
        ReflectionHelpers.setStaticField(MediaPlayMgr.class, "sInstance", null);
        // Every data source is reported with a duration of 60000 ms and no preparation delay, so
        // playback can start without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void audioListPlaysAndOpensTheDetail() throws Exception {
        MediaPlayMgr player = MediaPlayMgr.getInstance();
        Activity page = open(AUDIO_PAGE);
        View screen = page.getWindow().getDecorView();
        RecyclerView list = find(screen, RecyclerView.class);
        until("audio rows", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        TextView title = row.findViewById(R.id.song_name);
        ImageView play = row.findViewById(R.id.song_play);
        assertFalse(title.getText().toString().isEmpty());
        ImageView cover = row.findViewById(R.id.song_pic);
        // ImageView keeps mResource at 0 once an image is set as a drawable rather than a resource
        // id. Requiring 0 together with a non-null drawable waits until the served cover has
        // replaced any resource image.
        until("the served cover", () -> resource(cover) == 0 && cover.getDrawable() != null);
        cover.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.dd_detail_audio_play, resource(play));
        // The player's current URI is fetched over HTTP, and its bytes must equal the stub file,
        // which shows that the row's source is served from the stub data.
        try (okhttp3.Response track = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(player.getSource().uri).build()).execute()) {
            assertEquals(200, track.code());
            assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/data/files/a1.wav")), track.body().bytes()));
        }
        // A second tap on the same cover pauses the track, and the play button switches to its
        // stop drawable.
        cover.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.dd_detail_audio_stop, resource(play));
        record("audio");
        row.performClick();
        // The row tap's URI is read from opened after record("audio"). The detail URI must carry
        // the row's title and use_data_in_uri=1.
        Uri detail = Uri.parse(opened.get(0));
        assertEquals(title.getText().toString(), detail.getQueryParameter("title"));
        assertEquals("1", detail.getQueryParameter("use_data_in_uri"));
        // A standalone component receives two data sets in turn. Tapping the cover afterwards
        // plays b.mp3, so setData replaces the source, including when the new item has no
        // indexpic.
        DDComponentAudioNew audio = new DDComponentAudioNew(new DDViewContext(page), null, null);
        audio.setData(0, row(null, "{\"id\":\"1\",\"m3u8\":\"http://127.0.0.1/a.mp3\",\"indexpic\":{\"filename\":\"a.png\"}}").get(0));
        audio.setData(0, row(null, "{\"id\":\"2\",\"m3u8\":\"http://127.0.0.1/b.mp3\"}").get(0));
        audio.getView().findViewById(R.id.song_pic).performClick();
        assertEquals("http://127.0.0.1/b.mp3", player.getSource().uri);
    }

    @Test
    public void audioViewShowsProgressAndPauses() throws Exception {
        MediaPlayMgr player = MediaPlayMgr.getInstance();
        View screen = open(AUDIO_PAGE).getWindow().getDecorView();
        RingProgressbar ring = find(screen, RingProgressbar.class);
        // The play button is taken as the third child of the ring's parent, so this depends on
        // that layout's child order.
        ImageView button = (ImageView) ((ViewGroup) ring.getParent()).getChildAt(2);
        // taps until the view has its data and plays
        until("the audio view plays", () -> player.isPlaying() || button.performClick() && player.isPlaying());
        assertEquals(R.drawable.dd_icon_audioview_pause, resource(button));
        // Three simulated seconds of playback must have moved the ring's private mProgress above
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue((int) ReflectionHelpers.getField(ring, "mProgress") > 0);
        button.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.dd_icon_audioview_play, resource(button));
        // The mapping points the url field at the item's m3u8 key, so setData below feeds that key
        // to the player.
        DDAudioViewComponent view = new DDAudioViewComponent(new DDViewContext(ring.getContext()), null, DDComponentStyleBase.parse(JsonParser.parseString(
                "{\"circle_border_color\":\"#1e88e5\",\"circle_mask_color\":\"#33000000\",\"mapping\":{\"url\":\"m3u8\"}}").getAsJsonObject(), DDAudioViewStyle.class));
        ImageView play = (ImageView) ((ViewGroup) view.getView()).getChildAt(2);
        view.setData(0, row(null, "{\"id\":\"1\",\"m3u8\":\"http://127.0.0.1/a.mp3\"}").get(0));
        play.performClick();
        // New data arrives while a.mp3 plays. The player keeps a.mp3, and this view's button shows
        // the play icon rather than pause.
        view.setData(0, row(null, "{\"id\":\"2\",\"m3u8\":\"http://127.0.0.1/b.mp3\"}").get(0));
        assertEquals("http://127.0.0.1/a.mp3", player.getSource().uri);
        assertEquals(R.drawable.dd_icon_audioview_play, resource(play));
    }

    @Test
    public void playbackIndicatorFollowsThePlayer() {
        MediaPlayMgr player = MediaPlayMgr.getInstance();
        View screen = open(AUDIO_PAGE).getWindow().getDecorView();
        // The first ImageView whose drawable is an AnimationDrawable is taken as the indicator.
        ImageView indicator = (ImageView) find(screen, v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof AnimationDrawable);
        AnimationDrawable bars = (AnimationDrawable) indicator.getDrawable();
        // selected while its page shows: the page config's slide colour
        assertEquals(new PorterDuffColorFilter(0xff1e88e5, PorterDuff.Mode.SRC_ATOP), indicator.getColorFilter());
        // The animation follows the player directly: start runs the frames and pause stops them,
        // with no idling in between.
        player.setSource(track("a"));
        player.start();
        assertTrue(bars.isRunning());
        player.pause();
        assertFalse(bars.isRunning());
        record("audio");
        indicator.performClick();
        assertEquals("alsavo://audio", opened.get(0));
    }

    @Test
    public void playListSheetAndPlaybackBars() {
        MediaPlayMgr player = MediaPlayMgr.getInstance();
        // A bare Activity with an empty FrameLayout hosts the sheet, so no page config takes part.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BottomSheetPlayList sheet = new BottomSheetPlayList(activity, container);
        sheet.replaceData(Arrays.asList(track("a"), track("b")));
        // The text shown for play order 2 and the text after one tap are compared by resource,
        // without reading their meaning.
        sheet.initializedPlayOrder(2);
        TextView order = container.findViewById(R.id.tv_play_order);
        assertEquals(activity.getString(R.string.alsavo_string_573), order.getText().toString());
        order.performClick();
        assertEquals(activity.getString(R.string.alsavo_string_574), order.getText().toString());
        sheet.show();
        RecyclerView list = container.findViewById(R.id.recycler_view);
        until("the play list", () -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        // MediaBean equality with track("b") confirms that the second row of the list was the one
        // started.
        until("the tapped track plays", () -> track("b").equals(player.getSource()) && player.isPlaying());
        PlaybackView playback = new PlaybackView(activity);
        container.addView(playback);
        // UNSPECIFIED is passed as the whole spec, so the view picks its own width. For example,
        // if dp2px(2) is 2 and dp2px(4) is 4, it needs at least 4*2 + 3*4 = 20 px.
        playback.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // the four bars and three gaps fit
        assertTrue(playback.getMeasuredWidth() >= playback.dp2px(2) * 4 + playback.dp2px(4) * 3);
        playback.start(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int level = ReflectionHelpers.getField(playback, "mLevelNum");
        // After start(0) and 100 ms the private mLevelNum must read 2. stop then freezes it: 500
        // ms later it holds the same value.
        assertEquals(2, level);
        playback.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(level, (int) ReflectionHelpers.getField(playback, "mLevelNum"));
    }

    @Test
    public void taskCenterLeadsToLoginThenClaimsTheScore() throws Exception {
        // A guest's Go tap must lead to SignInActivity before anything else happens.
        View guest = open("alsavo://task_center/list").getWindow().getDecorView();
        until("tasks", () -> button(guest, "Go") != null);
        button(guest, "Go").performClick();
        next(SignInActivity.class);
        signIn("1005");
        // a contribution makes the "First contribution" task done
        IMApiHolder.get().createContent("news", "11", RequestBody.create(MediaType.parse("application/json"), "{\"title\":\"t\"}")).blockingFirst();
        View screen = open("alsavo://task_center/list").getWindow().getDecorView();
        until("a task to claim", () -> button(screen, "Claim") != null);
        // The score is read before Claim, and the wait ends only once it is higher and the button
        // reads Done.
        int score = DDMemberManager.getMember().getScore();
        button(screen, "Claim").performClick();
        until("the reward", () -> button(screen, "Done") != null && DDMemberManager.getMember().getScore() > score);
    }

    @Test
    public void stylesFramesAndRowChanges() throws Exception {
        DDListConfig config = new Gson().fromJson("{\"background\":{\"color\":\"#ff0000\"},\"item_padding_left\":4,"
                + "\"margins\":{\"left\":3,\"top\":5,\"right\":3,\"bottom\":5}}", DDListConfig.class);
        DDFrameLayout frame = new DDFrameLayout(app);
        frame.init(config);
        // The padding is expected to be 4 and the top margin 5, the same numbers as in the JSON,
        // so no scaling is expected here.
        frame.setMargin(config.margins, true);
        assertEquals(0xffff0000, ((ColorDrawable) frame.getBackground()).getColor());
        assertEquals(4, frame.getPaddingLeft());
        assertEquals(5, ((ViewGroup.MarginLayoutParams) frame.getLayoutParams()).topMargin);
        DDBorder border = new Gson().fromJson("{\"color\":\"#00ff00\",\"width\":2}", DDBorder.class);
        GradientDrawable button = (GradientDrawable) DDBackgroundUtil.getBackgroundDrawableSingle(
                new DDImageColor("#0000ff", "", false, "", "", false), border, 8);
        // The corner radius is the third argument (8), and the fill comes from the DDImageColor's
        // first field.
        assertEquals(8, button.getCornerRadius(), 0);
        assertEquals(0xff0000ff, button.getColor().getDefaultColor());
        DDComponentStyleConfigWidgetItem item = DDComponentStyleBase.parse(
                JsonParser.parseString("{\"input_text_size\":18}").getAsJsonObject(), DDComponentStyleConfigWidgetItem.class);
        assertEquals(18, item.textSize);
        // Only input_text_size is given in the JSON, so these two values are what parse leaves for
        // absent keys.
        assertTrue(item.statusTextIsVisiable);
        assertEquals("", item.enteredText);
        DDComponentConfig mapped = new Gson().fromJson("{\"mapping\":{\"title\":\"title\",\"indexpic\":\"cover.url\"}}", DDComponentConfig.class);
        ComponentBeanDiffCallback diff = new ComponentBeanDiffCallback();
        diff.setLists(row(mapped, "{\"id\":\"1\",\"title\":\"A\",\"cover\":{\"url\":\"x\"},\"m3u8\":\"u1\"}"),
                row(mapped, "{\"id\":\"1\",\"title\":\"B\",\"cover\":{\"url\":\"x\"},\"m3u8\":\"u2\"}"));
        // Both beans have id 1, so they count as the same item but with changed content. Title A→B
        // and m3u8 u1→u2 go into the payload. indexpic is mapped to cover.url, which is "x" on
        // both sides, so it stays out.
        assertTrue(diff.areItemsTheSame(0, 0));
        assertFalse(diff.areContentsTheSame(0, 0));
        Bundle payload = (Bundle) diff.getChangePayload(0, 0);
        assertEquals("B", payload.getString(ComponentBeanDiffCallback.KEY_TITLE));
        assertEquals("u2", payload.getString(ComponentBeanDiffCallback.KEY_M3U8));
        assertFalse(payload.containsKey(ComponentBeanDiffCallback.KEY_INDEXPIC));
        // One side has the mapping config and the other has none. Nothing is asserted:
        // getChangePayload only has to complete.
        diff.setLists(row(mapped, "{\"id\":\"1\",\"title\":\"A\"}"), row(null, "{\"id\":\"1\",\"title\":\"A\"}"));
        diff.getChangePayload(0, 0);
        // A DDImageColor with an empty colour string gives a white gradient.
        assertEquals(Color.WHITE, ((GradientDrawable) new DDImageColor("", "", false, "", "", false).getGradientDrawable(app)).getColor().getDefaultColor());
    }

    /** waitFor, letting the app's clock run (frames, delayed posts). */
    private static void until(String what, BooleanSupplier condition) {
        // Each poll first advances the main looper by 50 ms, then evaluates the condition, so a
        // wait also lets time-based work run.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static MediaBean track(String name) {
        return new MediaBean.Builder().id(name).title(name).mediaUri("http://127.0.0.1/" + name + ".mp3").build();
    }

    private static List<DDComponentBean> row(DDComponentConfig config, String json) throws Exception {
        // The config may be null, as in most calls. The item is parsed from JSON and wrapped in a
        // one-element list, the shape that setData and setLists take.
        DDComponentBean bean = new DDComponentBean(config);
        bean.item = new DDContentBean(new JSONObject(json));
        return Collections.singletonList(bean);
    }

    private static int resource(ImageView view) {
        // Reads ImageView's private resource id, which is 0 when the image was not set from a
        // resource.
        return ReflectionHelpers.getField(view, "mResource");
    }

    private static DDButton button(View root, String text) {
        // Matching needs the exact full text, and the first DDButton found in the tree wins.
        return (DDButton) find(root, v -> v instanceof DDButton && text.equals(((DDButton) v).getText().toString()));
    }
}
