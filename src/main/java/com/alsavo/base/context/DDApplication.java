/*
 * Starts the app by reading four raw JSON resources with Gson into DDConfig and the module tables.
 * It registers each module's uri handlers with DDUriController and creates each module context by
 * reflection. Module contexts are initialized once all are loaded, told of each sign-in, and on
 * sign-out told and then initialized again. Static fields hold the application and the current
 * activity, so the static helpers work only after onCreate has run.
 */
package com.alsavo.base.context;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.alsavo.base.log.DDLog;
import com.alsavo.baseui.context.DDUIApplication;
import com.alsavo.baseui.user.DDMemberManager;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v2.bean.DDMemberBean;
import com.alsavo.commons.v2.config.DDComponentConfig;
import com.alsavo.dduri.DDUriContext;
import com.alsavo.dduri.DDUriController;
import com.alsavo.module.sdk.base.DDModuleContext;
import com.alsavo.module.sdk.context.DDContext;
import com.alsavo.resources.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app: loads res/raw/aar (the modules, their contexts and uri hosts), res/raw/app_config,
 * res/raw/pages and res/raw/components, registers every host with DDUriController and inits every
 * module; tells the modules of sign-in and sign-out.
 */
public class DDApplication extends DDUIApplication {
    private static final String TAG = "DDApplication";
    /**
     * Set first in onCreate; getAppPackageName and the drawable helpers dereference it.
     */
    private static DDApplication sApp;
    /**
     * The last activity created or resumed; it becomes null once that activity is destroyed, and
     * it stays set while the activity is paused or stopped.
     */
    private static Activity sCurrentActivity;
    private final List<DDModuleContext> mModules = new ArrayList<>();
    /**
     * Holds the name of every res/raw/aar entry, even one with no context or uris, while mModules
     * gets a context only for entries that name a context class.
     */
    private final List<String> mModuleNames = new ArrayList<>();

    /** One entry of res/raw/aar. */
    static class Module {
        /**
         * Gson fills these by field name: context is a DDModuleContext class name, and uris maps
         * each host to a DDUriContext class name.
         */
        String name;
        String context;
        Map<String, String> uris;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        registerActivityLifecycleCallbacks(new ActivityTracker());
        DDConfig.appConfig = readRaw(R.raw.app_config, DDConfig.AppConfig.class);
        DDConfig.mPagesConfig = readRaw(R.raw.pages, DDConfig.PagesConfig.class);
        Map<String, DDComponentConfig> components = readRaw(R.raw.components, new TypeToken<Map<String, DDComponentConfig>>() {
        }.getType());
        DDConfig.componentList = new ArrayList<>();
        // Each component's id comes from its map key, so an entry keyed list gets the id list.
        for (Map.Entry<String, DDComponentConfig> component : components.entrySet()) {
            component.getValue().id = component.getKey();
            DDConfig.componentList.add(component.getValue());
        }
        List<Module> modules = readRaw(R.raw.aar, new TypeToken<List<Module>>() {
        }.getType());
        // A missing class or a failed no-argument instantiation stops startup with an
        // IllegalStateException; a class of the wrong type fails the cast with a
        // ClassCastException instead.
        try {
            for (Module module : modules) {
                mModuleNames.add(module.name);
                if (module.uris != null) {
                    for (Map.Entry<String, String> uri : module.uris.entrySet()) {
                        // Each host is registered with a new instance of the class its value
                        // names, which needs an accessible no-argument constructor.
                        DDUriController.register(uri.getKey(), (DDUriContext) Class.forName(uri.getValue()).newInstance());
                    }
                }
                if (module.context != null) {
                    mModules.add((DDModuleContext) Class.forName(module.context).newInstance());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("bad res/raw/aar", e);
        }
        // Runs after the loop, so during any init every host in the file is already registered.
        initModules();
        DDLog.i(TAG, "modules: ", mModuleNames);
    }

    private void initModules() {
        for (DDModuleContext module : mModules) {
            // Each module gets a fresh DDContext wrapping this application.
            module.init(new DDContext(this));
        }
    }

    /**
     * Reads a raw resource as UTF-8 JSON into the given type; an IO failure becomes an
     * IllegalStateException.
     */
    private <T> T readRaw(int id, Type type) {
        try (Reader reader = new InputStreamReader(getResources().openRawResource(id), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DDApplication getApp() {
        return sApp;
    }

    public static String getAppPackageName() {
        return sApp.getPackageName();
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * The drawable resource id (an Integer) of an image name of the configuration guid, null when
     * there is none; the framework's system icons are resources of the same names here.
     */
    public static Object getDrawableModel(String name, String guid, boolean systemIcon) {
        // getIdentifier gives 0 when the app package has no drawable of that name; guid and
        // systemIcon do not change the lookup.
        int id = sApp.getResources().getIdentifier(name, "drawable", sApp.getPackageName());
        return id == 0 ? null : id;
    }

    public static Drawable getDrawable(String name, String guid, boolean systemIcon) {
        Object id = getDrawableModel(name, guid, systemIcon);
        return id == null ? null : sApp.getResources().getDrawable((Integer) id, null);
    }

    public static Drawable getDrawable(String name, String guid) {
        return getDrawable(name, guid, false);
    }

    /** Whether a module of this name is part of the app. */
    public boolean hasModule(String name) {
        return mModuleNames.contains(name);
    }

    /** Keeps the signed-in member and tells every module. */
    public void userLogin(DDMemberBean member) {
        // The member is saved before any module hears of it, so DDMemberManager already holds it
        // during each userLogin.
        DDMemberManager.saveMember(member);
        for (DDModuleContext module : mModules) {
            module.userLogin(new DDContext(this), member);
        }
    }

    /** Tells every module, forgets the member, then inits every module again for the next sign-in. */
    public void userLogout() {
        // The member is read before clearAll, so modules get the member who is signing out.
        DDMemberBean member = DDMemberManager.getMember();
        for (DDModuleContext module : mModules) {
            module.userLogout(new DDContext(this), member);
        }
        DDMemberManager.clearAll();
        // Adds no modules: the same context instances receive init again.
        initModules();
    }

    /** Activity lifecycle callbacks that do nothing; override the ones needed. */
    public static class ActivityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Sets the current activity on create and resume, and clears it on destroy only when it is
     * that same activity, so destroying an older screen leaves a newer one in place.
     */
    private static class ActivityTracker extends ActivityCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (sCurrentActivity == activity) {
                sCurrentActivity = null;
            }
        }
    }
}
