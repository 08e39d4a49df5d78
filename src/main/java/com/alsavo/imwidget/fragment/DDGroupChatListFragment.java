/*
 * Lists the user's group chats in labelled sections, reading stored groups and the server list
 * together. onViewCreated builds both sources, and the server source also writes the parsed groups
 * into IMDB. Each emitted list goes through getArrangedGroupList, which sorts groups into type
 * buckets, puts a header entry before each non-empty bucket and keeps only the buckets named in
 * mTypes. The Adapter puts a search-bar row first and picks each row's kind from its position and
 * the header marker. Tapping a group shows a progress dialog and opens its conversation through
 * toGroup.
 */
package com.alsavo.imwidget.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavo.base.exception.DDException;
import com.alsavo.baseui.dialog.DDAlert;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.rest.IMApiHolder;
import com.alsavo.baseui.rest.IMApiService;
import com.alsavo.baseui.rx.DDRxUtils;
import com.alsavo.baseui.rx.ErrorRspConsumer;
import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.IMSearchBar;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.IMDB;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.dduri.callback.DDUriCallback;
import com.alsavo.imbase.context.DDIMContext;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.search.DDSearchContactsActivity;
import com.alsavo.imwidget.viewholder.IMAvatarNameVH;
import com.alsavo.network.RxUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @title 群CVS列表
 */
public class DDGroupChatListFragment extends IMActionBarFragment {
    private static final String TAG = "DDGroupChatListFragment";
    /**
     * Argument key for the list of group types to display.
     */
    public static String TYPE = "TYPE";
    private Adapter mAdapter;
    /**
     * Type names ("system", "join", "create") whose sections are shown; set once in onCreate.
     */
    private ArrayList<String> mTypes;

    public static DDGroupChatListFragment newInstance(ArrayList<String> types) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(TYPE, types);
        DDGroupChatListFragment fragment = new DDGroupChatListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be supplied through newInstance with a non-null list, because getArrangedGroupList
        // calls contains on it for every emission.
        mTypes = getArguments().getStringArrayList(TYPE);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_606));
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_group_chat_list, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new Adapter();
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle state) {
        IMApiService api = IMApiHolder.get();
        Flowable<List<IMGroup>> cache = IMDB.rxFindAllIMGroup();
        // The "all" list from the server is converted to a JSONObject, then parsed into IMGroup
        // objects.
        Flowable<List<IMGroup>> remote = api.getGroupList("all")
                .compose(DDRxUtils.response2JSONObject()).map(new Function<JSONObject, List<IMGroup>>() {
                    @Override
                    public List<IMGroup> apply(@NonNull JSONObject object) throws Exception {
                        List<IMGroup> imGroups = IMGroup.parseGroupsFromJson(object);
                        // The fetched groups are written into IMDB, so later cache reads include
                        // them.
                        IMDB.insertOrReplaceIMGroup(imGroups);
                        return imGroups;
                    }
                });

        // Both sources are subscribed at once, but the local list is emitted first and the remote
        // list second. The adapter therefore renders twice: cached groups immediately, then fresh
        // ones. Both end when the fragment is destroyed.
        Flowable.concatArrayEager(cache, remote)
                .map(new Function<List<IMGroup>, List<IMGroup>>() {
                    @Override
                    public List<IMGroup> apply(@NonNull List<IMGroup> groups) throws Exception {
                        // Arrangement runs again on each emission, so the cached list and the
                        // server list are each sectioned separately.
                        return getArrangedGroupList(groups);
                    }
                })
                .compose(RxUtil.<List<IMGroup>>scheduler())
                .compose(RxUtil.<List<IMGroup>>bindUntilDestroy(this))
                .subscribe(new Consumer<List<IMGroup>>() {
                    @Override
                    public void accept(@NonNull List<IMGroup> imGroups) throws Exception {
                        // replaceData does not notify the RecyclerView itself, so the full refresh
                        // here is what redraws the list.
                        mAdapter.replaceData(imGroups);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new ErrorRspConsumer());

    }

    /**
     * Example: groups [join A, create B, system C, join D, type "x" E] with mTypes
     * ["create","join"] give [join header, A, D, create header, B]. C is left out because "system"
     * is not requested, and E is dropped because its type matches no bucket.
     */
    private List<IMGroup> getArrangedGroupList(@NonNull List<IMGroup> groups) {
        List<IMGroup> system = new ArrayList<>();
        List<IMGroup> create = new ArrayList<>();
        List<IMGroup> join = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            IMGroup group = groups.get(i);
            if ("create".equals(group.type)) {
                create.add(group);
            } else if ("system".equals(group.type)) {
                system.add(group);
            } else if ("join".equals(group.type)) {
                join.add(group);
            }
        }
        // A header is an IMGroup whose groupId is Adapter.TYPE_TAG and whose name is the section
        // title; the adapter draws it as an index row.
        if (!system.isEmpty()) {
            IMGroup group = new IMGroup();
            group.name = getString(R.string.alsavo_string_607);
            group.groupId = Adapter.TYPE_TAG;
            system.add(0, group);
        }
        if (!create.isEmpty()) {
            IMGroup group = new IMGroup();
            group.name = getString(R.string.alsavo_string_608);
            group.groupId = Adapter.TYPE_TAG;
            create.add(0, group);
        }
        if (!join.isEmpty()) {
            IMGroup group = new IMGroup();
            group.name = getString(R.string.alsavo_string_332);
            group.groupId = Adapter.TYPE_TAG;
            join.add(0, group);
        }
        List<IMGroup> data = new ArrayList<>();
        // Sections always come out as system, join, create, whatever order mTypes lists them in.
        if (mTypes.contains("system")) {
            data.addAll(system);
        }
        if (mTypes.contains("join")) {
            data.addAll(join);
        }
        if (mTypes.contains("create")) {
            data.addAll(create);
        }
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the plain TextView built in onCreateViewHolder; the cast expects the item view itself
     * to be that TextView.
     */
    static class IndexVH extends RecyclerView.ViewHolder {
        TextView index;

        public IndexVH(View itemView) {
            super(itemView);
            this.index = (TextView) itemView;
        }
    }

    private void toGroup(IMGroup group) {
        final Dialog dialog = DDAlert.showAlertProgress(getContext(), getString(R.string.alsavo_string_609), false);
        // On success the dialog closes and the hosting activity finishes; on error the dialog
        // closes and a toast shows the message, if there is an error object.
        DDIMContext.startGroupCVS(getContext(), group.groupId, group.name, new DDUriCallback() {
            @Override
            public void success(Object data) {
                dialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void error(DDException error) {
                dialog.dismiss();
                if (error != null) {
                    DDToast.showToast(error.getMessage());
                }
            }
        });
    }

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View types are 1 for section headers and 2 for the search bar; group rows use the
         * default type from super, which is 0.
         */
        final int VIEW_TYPE_INDEX = 1;
        private static final int VIEW_TYPE_SEARCH_BAR = 2;
        public static final String TYPE_TAG = "INDEX";
        /**
         * Placeholder entry that fills position 0 so list positions line up with rows; only its
         * position matters.
         */
        private final IMGroup FAKE_FOR_SEARCH = new IMGroup();
        List<IMGroup> mIMGroups = new ArrayList<>();

        /**
         * An empty list leaves zero rows, so the search bar is hidden too; a list of n entries
         * gives n + 1 rows.
         */
        void replaceData(List<IMGroup> groups) {
            mIMGroups.clear();
            if (groups.isEmpty()) {
                return;
            }
            mIMGroups.add(FAKE_FOR_SEARCH);
            mIMGroups.addAll(groups);
        }


        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the search bar, matching the placeholder that replaceData puts
            // there.
            if (position == 0) {
                return VIEW_TYPE_SEARCH_BAR;
            }
            // Header entries are detected by their groupId being "INDEX", as set in
            // getArrangedGroupList.
            if (TextUtils.equals(Adapter.TYPE_TAG, mIMGroups.get(position).groupId)) {
                return VIEW_TYPE_INDEX;
            }
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_SEARCH_BAR) {
                return IMSearchBar.defaultSearchVH(parent.getContext());
            }
            if (viewType == VIEW_TYPE_INDEX) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextColor(Color.parseColor("#888888"));
                textView.setBackgroundColor(Color.parseColor("#f3f3f3"));
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(DDScreenUtils.dpToPx(10), 0, 0, 0);
                // Header rows are 36 dp tall, with a 10 dp left inset.
                textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(36)));
                return new IndexVH(textView);
            }
            View view = View.inflate(parent.getContext(), R.layout.item_avatar_name, null);
            // Group rows are 55 dp tall and full width.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(55)));
            return new IMAvatarNameVH(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every row looks up its entry, including the search-bar placeholder, whose entry is
            // not used.
            final IMGroup group = mIMGroups.get(position);
            if (holder instanceof IMAvatarNameVH) {
                IMAvatarNameVH vh = IMAvatarNameVH.class.cast(holder);
                // Group rows show the group's icon and name, and a click opens the conversation
                // through toGroup.
                IMAvatarLoader.load(getContext(), group.getIcon(), vh.avatar);
                vh.name.setText(group.name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 点击群聊，进入CVS
                         */
                        toGroup(group);
                    }
                });
            } else if (holder instanceof IndexVH) {
                IndexVH vh = IndexVH.class.cast(holder);
                vh.index.setText(group.name);
            } else if (holder instanceof IMSearchBar.SearchVH) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search row opens contact search limited to groups.
                        DDSearchContactsActivity.move(v.getContext(), DDSearchContactsActivity.SEARCH_TYPE_GROUP);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the search-bar placeholder whenever the list is non-empty.
            return mIMGroups.size();
        }

    }

}
