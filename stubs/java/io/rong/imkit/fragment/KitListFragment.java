package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.widget.adapter.BaseAdapter;

/**
 * Stand-in helper of the IM kit's list screens: on the kit's EventBus while alive; the layout's
 * rc_list shows the adapter of onResolveAdapter.
 */
abstract class KitListFragment<A extends BaseAdapter<?>> extends Fragment {
    A adapter;
    ListView listView;

    public abstract A onResolveAdapter(Context context);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    View inflate(LayoutInflater inflater, ViewGroup container, int layout) {
        View view = inflater.inflate(layout, container, false);
        listView = (ListView) view.findViewById(R.id.rc_list);
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
