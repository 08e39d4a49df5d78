package com.alsavo.imwidget.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.commons.db.IMDB;

/**
 * A group's detail screen: its name as the title.
 */
public class DDGroupDetailFragment extends IMActionBarFragment {

    public static DDGroupDetailFragment newInstance(String groupId) {
        DDGroupDetailFragment fragment = new DDGroupDetailFragment();
        Bundle args = new Bundle(1);
        args.putString("target_id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        IMGroup group = IMDB.findIMGroup(getArguments().getString("target_id"));
        if (group != null) {
            setTitle(group.name);
        }
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        return new FrameLayout(getContext());
    }
}
