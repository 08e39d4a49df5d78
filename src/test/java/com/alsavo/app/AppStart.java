/*
 * Drives one scripted start under Robolectric from system properties, in a fixed order: message,
 * launch, sign-in, uri, settling, then output. An empty property skips its step.
 */
package com.alsavo.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.alsavo.container.DDPageActivity;
import com.alsavo.dduri.DDUriController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: mvn -q test -Dtest=AppStart -Dstart.user=ID [-Dstart.send=FROM:TEXT] [-Dstart.uri=URI].
 * Launches the app with the server stand-in, has FROM send TEXT to the user, signs the user in,
 * opens the uri, prints the visible screen and writes it to target/appstart.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws IOException {
        // Every media source reports a 180000 ms duration and no preparation delay, so players can
        // prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        String user = System.getProperty("start.user", "");
        String send = System.getProperty("start.send", "");
        String uri = System.getProperty("start.uri", "");
        if (!TextUtils.isEmpty(send) && !TextUtils.isEmpty(user)) {
            // Splits only at the first colon, so the text may itself contain colons: "u2:hi:
            // there" sends "hi: there" from u2.
            String[] parts = send.split(":", 2);
            sendText(parts[0], user, parts[1]);
        }
        ActivityController<DDPageActivity> launcher = Robolectric.buildActivity(DDPageActivity.class).setup();
        Activity shown = launcher.get();
        if (!TextUtils.isEmpty(user)) {
            // The launcher is paused during sign-in and resumed afterwards, so it goes through
            // onResume with the member signed in.
            launcher.pause();
            signIn(user);
            launcher.resume();
        }
        if (!TextUtils.isEmpty(uri)) {
            DDUriController.openUri(shown, uri);
            idle();
            // Only when opening the uri started an activity is that activity built and captured;
            // otherwise the launcher stays on screen.
            if (Shadows.shadowOf(app).peekNextStartedActivity() != null) {
                shown = startedActivity();
            }
        }
        // Idles for three wall-clock seconds so delayed posts and server answers can land before
        // capture.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        for (String line : screen(shown.getWindow().getDecorView())) {
            System.out.println(line);
        }
        View root = root(shown);
        // Drawn at the 1080 x 1920 size that root lays out to. The target directory must exist, or
        // FileOutputStream throws.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "appstart.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
