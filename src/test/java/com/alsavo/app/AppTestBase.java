package com.alsavo.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.base.context.DDApplication;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.dduri.DDUriController;
import com.alsavo.stub.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;

import static org.junit.Assert.fail;

/**
 * The app as a user has it: the server stand-in running, the app pointed at it; helpers to sign
 * in, follow started activities and read the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected DDApplication app;

    @Before
    public void startServer() {
        DDConfig.appConfig.appInfo.baseUrl = AppServer.start();
        app = DDApplication.getApp();
        DDMemberManager.clearAll();
    }

    @After
    public void signOut() {
        if (DDMemberManager.isLogin()) {
            app.userLogout();
        }
        idle();
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Signs the member in through the sign-in stand-in and waits until IM is connected. */
    protected void signIn(String userId) {
        DDUriController.openUri(app, "alsavo://com.alsavo.app/login?user_id=" + userId);
        waitFor(userId + " connected", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /** Creates and resumes the activity the app started last; fails when it started none. */
    protected Activity startedActivity() {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown views under root as "Class id text" lines, indented by depth. */
    protected static List<String> screen(View root) {
        List<String> lines = new ArrayList<>();
        collect(root, 0, lines);
        return lines;
    }

    private static void collect(View view, int depth, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                String name = view.getResources().getResourceEntryName(view.getId());
                line.append(" #").append(name);
            } catch (RuntimeException e) {
                // a generated id has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        lines.add(line.toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), depth + 1, lines);
            }
        }
    }

    /** Whether some shown text view under root has exactly this text. */
    protected static boolean shows(View root, String text) {
        for (String line : screen(root)) {
            if (line.endsWith(" \"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }
}
