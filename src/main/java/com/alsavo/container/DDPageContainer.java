/*
 * Builds its page in onCreateView and forwards start, resume, hidden, activity-result and destroy
 * callbacks to it. The page class comes from the arguments, but a module id found in the global
 * pages config replaces that class and also supplies a JSON config. The page is created by
 * reflection, given this fragment and initialised before its view is returned as the fragment's
 * view.
 */
package com.alsavo.container;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.v3.config.DDModuleConfig;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewGroup;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Constructor;

/**
 * Shows one DDPage: the class named by the "__page_class__" argument, or the page of the
 * "module_id" argument in res/raw/pages with its config, and passes it the fragment's lifecycle.
 */
public class DDPageContainer extends Fragment {
    private DDPage mPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Used as is when there is no module id, no pages map or no entry for the id.
        String pageClass = args.getString("__page_class__");
        JsonObject config = null;
        String moduleId = args.getString("module_id");
        if (!TextUtils.isEmpty(moduleId) && DDConfig.mPagesConfig.pages != null) {
            DDModuleConfig module = DDConfig.mPagesConfig.pages.get(moduleId);
            if (module != null) {
                // The module entry wins over __page_class__.
                pageClass = module.pageClass;
                config = module.config;
            }
        }
        mPage = newPage(pageClass, config);
        // setFragment comes before initPage, so the page has its fragment while it initialises.
        mPage.setFragment(this);
        mPage.initPage();
        return mPage.getView();
    }

    /** The page's (context, parent, config) constructor when it has a config, else (context, parent). */
    private DDPage newPage(String className, JsonObject config) {
        try {
            DDViewContext viewContext = new DDViewContext(getActivity());
            // Constructors are tried in getConstructors order and the first one of a matching
            // shape wins.
            for (Constructor<?> c : Class.forName(className).getConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                // With a config, any public three-argument constructor is taken, and Gson converts
                // the JSON config into whatever that constructor's third parameter type is.
                if (config != null && types.length == 3) {
                    return (DDPage) c.newInstance(viewContext, null, new Gson().fromJson(config, types[2]));
                }
                // Without a config, only a two-argument constructor whose second parameter is
                // DDViewGroup fits; the parent passed is null in both cases.
                if (config == null && types.length == 2 && types[1] == DDViewGroup.class) {
                    return (DDPage) c.newInstance(viewContext, null);
                }
            }
            // Reached when no public constructor fits, such as a page with only a three-argument
            // constructor opened without a module config.
            throw new IllegalArgumentException("no page constructor in " + className);
        } catch (ReflectiveOperationException e) {
            // An unknown or abstract class, or a constructor that throws, ends here as an
            // unchecked exception.
            throw new IllegalStateException("cannot build page " + className, e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateView having built mPage.
        mPage.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPage.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // mPage stays null until onCreateView has run.
        if (mPage != null) {
            mPage.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPage.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a page that was built is destroyed.
        if (mPage != null) {
            mPage.onDestroy();
        }
    }
}
