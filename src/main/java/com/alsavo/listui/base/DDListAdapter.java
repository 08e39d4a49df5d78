/*
 * Feeds a list component's JSON rows to a RecyclerView. A parser turns each row into a
 * DDComponentBean and supplies the item view for each view type, and each item view may give a
 * divider drawn below it. Call attach once, call setRows whenever data arrives, and call destroy
 * when the page goes away.
 */
package com.alsavo.listui.base;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.parse.base.DDBaseParser;
import com.alsavo.baseui.recyclerview.RecyclerDivider;
import com.alsavo.baseui.recyclerview.utils.ComponentBeanDiffCallback;
import com.alsavo.commons.v2.bean.DDComponentBean;
import com.alsavo.commons.v3.context.DDViewContext;
import com.alsavo.view.DDViewCmp;
import com.alsavo.view.DDViewGroup;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a list component: its parser's items of the data rows, in its parser's item views,
 * each with the divider the item view gives.
 */
public class DDListAdapter extends RecyclerView.Adapter<DDListAdapter.Holder> {
    private final DDViewContext mViewContext;
    private final DDViewGroup mParent;
    private final DDBaseParser mParser;
    /**
     * Every item view ever created, kept so destroy can release each one; recycled holders stay in
     * the list.
     */
    private final List<DDViewCmp> mItemViews = new ArrayList<>();
    /**
     * Replaced as a whole by setRows and never edited in place, so the diff can compare the old
     * and new lists.
     */
    private List<DDComponentBean> mItems = new ArrayList<>();

    public DDListAdapter(DDViewContext viewContext, DDViewGroup parent, DDBaseParser parser) {
        mViewContext = viewContext;
        mParent = parent;
        mParser = parser;
    }

    public void attach(RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(this);
        // Dividers come from each holder, so rows of different types can have different dividers
        // or none.
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerDivider divider = ((Holder) parent.getChildViewHolder(view)).divider;
                // Space is reserved only below the item; for example, a 2px divider gives a bottom
                // offset of 2.
                outRect.set(0, 0, 0, divider == null ? 0 : divider.getHeight());
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    RecyclerDivider divider = ((Holder) parent.getChildViewHolder(child)).divider;
                    if (divider != null) {
                        divider.draw(canvas, child);
                    }
                }
            }
        });
    }

    /** Shows the rows (the parsers here make DDComponentBeans); only changed rows are bound again. */
    public void setRows(JSONArray rows) {
        List<DDComponentBean> items = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // optJSONObject gives null for a row that is not an object, and that null is passed to
            // the parser.
            items.add((DDComponentBean) mParser._parseData(rows.optJSONObject(i), false, false));
        }
        // Only the rows that ComponentBeanDiffCallback reports as changed, added or removed get
        // notified.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new ComponentBeanDiffCallback().setLists(mItems, items));
        // The new list must be in place before dispatching, because the notifications make the
        // RecyclerView read from it.
        mItems = items;
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int position) {
        return mParser.getViewType(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null last argument gives the parser no row; the row's data arrives later in
        // onBindViewHolder.
        DDViewCmp itemView = (DDViewCmp) mParser._getItemView(mViewContext, mParent, viewType, null);
        mItemViews.add(itemView);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.view.setData(position, mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void destroy() {
        for (DDViewCmp itemView : mItemViews) {
            itemView.onDestroy();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final DDViewCmp view;
        final RecyclerDivider divider;

        Holder(DDViewCmp view) {
            super(view.getView());
            this.view = view;
            // Asked once per holder, so a holder keeps the same divider for every position it
            // shows.
            divider = view.provideDivider(new RecyclerDivider.Builder());
        }
    }
}
