/*
 * Builds a vertical page from its config's component list, turning each JSON entry into a slot
 * whose style is parsed into the class named in res/raw/components. A slot holds either a list
 * adapter in a weighted frame or a single component view. Slots are built once, while the page
 * view is made, and kept in order; resume, hide and destroy walk the same slots. Data loads run on
 * every resume and write each response into the slot that asked for it.
 */
package com.alsavo.listui.page;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alsavo.base.http.v2.res.NetCode;
import com.alsavo.base.http.v2.res.ObjectRCB;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.baseui.rest.DDContentsRest;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.widget.DDFrameLayout;
import com.alsavo.commons.config.DDComponentCfg;
import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v2.bean.DDContentBean;
import com.alsavo.commons.v3.config.DDComponentStyleBase;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.event.OnEventSelecteChanged;
import com.alsavo.listui.base.DDListAdapter;
import com.alsavo.view.DDPage;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;
import com.google.gson.JsonObject;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the components its config lists. res/raw/components gives each type's style class and
 * either its parser (a list, in a DDFrameLayout of the style's "list" frame) or its view. On each
 * resume a component with a data source gets the source's rows from the server: a list shows
 * them, a view the first. Views that follow selection are selected while the page shows.
 */
public class DDPageComponents extends DDPage {
    /** Set by getPageView, which DDPage runs from its constructor. */
    private DDConfigPageComponents mConfig;
    /**
     * Must stay without an initializer: getPageView fills it during DDPage's constructor, and a
     * field initializer would run afterwards and wipe it.
     */
    private List<Slot> mSlots;

    /**
     * Exactly one of view and list is set, depending on whether the type's config names a parser.
     */
    private static class Slot {
        DDComponentStyleBase style;
        DDViewCmp view;
        DDListAdapter list;
    }

    public DDPageComponents(DDViewContext viewContext, DDViewGroup parent, DDConfigPageComponents config) {
        super(viewContext, parent, config);
    }

    @Override
    public void initPage() {
        super.initPage();
        initDefaultGlobalStyle();
        setActionBarTitle(mConfig.title);
    }

    @Override
    protected View getPageView(Context context) {
        mConfig = (DDConfigPageComponents) mViewConfig;
        mSlots = new ArrayList<>();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        for (JsonObject json : mConfig.components) {
            // The "type" member picks the config; an entry without it makes json.get return null,
            // and this line throws.
            DDComponentCfg cfg = DDComponentCfg.get(context, json.get("type").getAsString());
            Slot slot = new Slot();
            try {
                // A style class that is missing or not a DDComponentStyleBase stops the page from
                // being built; the missing case is rethrown as an IllegalStateException.
                slot.style = DDComponentStyleBase.parse(json, Class.forName(cfg.style).asSubclass(DDComponentStyleBase.class));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (cfg.parser != null) {
                slot.list = new DDListAdapter(mViewContext, this, (DDBaseParser) DDComponentCfg.newInstance(cfg.parser, slot.style));
                RecyclerView list = new RecyclerView(context);
                slot.list.attach(list);
                DDFrameLayout frame = new DDFrameLayout(context);
                frame.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Height 0 with weight 1 makes the lists share the height left after the views
                // equally; for example, two lists under a 200px view in a 1000px page get 400px
                // each.
                root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                DDListConfig frameConfig = slot.style.list;
                // The frame styling is optional; without a "list" style, the list fills a bare
                // frame.
                if (frameConfig != null) {
                    frame.init(frameConfig);
                    if (frameConfig.margins != null) {
                        frame.setMargin(frameConfig.margins, true);
                    }
                    frame.initOutLineHelper(frameConfig.border, frameConfig.corner, null, frame);
                }
            } else {
                // A view takes its natural height below the previous slot.
                slot.view = (DDViewCmp) DDComponentCfg.newInstance(cfg.view, mViewContext, this, slot.style);
                root.addView(slot.view.getView());
            }
            mSlots.add(slot);
        }
        return root;
    }

    @Override
    public void onResume() {
        for (Slot slot : mSlots) {
            // Resuming counts as selection; hiding and showing the page later toggle it through
            // onHiddenChanged.
            if (slot.view instanceof OnEventSelecteChanged) {
                ((OnEventSelecteChanged) slot.view).onSelected(true);
            }
            // With an empty or absent data source, nothing is requested and the component shows
            // only what its style gives.
            if (!TextUtils.isEmpty(slot.style.dataSource)) {
                load(slot);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        for (Slot slot : mSlots) {
            if (slot.view instanceof OnEventSelecteChanged) {
                ((OnEventSelecteChanged) slot.view).onSelected(!hidden);
            }
        }
    }

    private void load(final Slot slot) {
        DDContentsRest.request(IMApiHolder.get().dataSource(slot.style.dataSource), new ObjectRCB<JSONArray>() {
            @Override
            public void onSuccess(JSONArray rows) {
                // A list gets every row. A single view gets only the first row, wrapped in a bean
                // like the parser's but without an id. An empty response leaves the view as it
                // was.
                if (slot.list != null) {
                    slot.list.setRows(rows);
                } else if (rows.length() > 0) {
                    DDComponentBean bean = new DDComponentBean();
                    bean.item = new DDContentBean(rows.optJSONObject(0));
                    slot.view.setData(0, bean);
                }
            }

            @Override
            public void onError(NetCode error) {
                // A failure only shows the message; the slot keeps its previous data.
                DDToast.showToast(error.msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Each slot owns exactly one of the two, so this releases either the view or every item
        // view its list created.
        for (Slot slot : mSlots) {
            if (slot.view != null) {
                slot.view.onDestroy();
            } else {
                slot.list.destroy();
            }
        }
    }
}
