/*
 * Thin host screen that shows a titled action bar over a child DDSubConversationListFragment
 * placed in the container layout.
 */
package com.alsavo.imwidget.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.imwidget.R;

public class DDSubConversationListFragmentContainer extends IMActionBarFragment {

    private String mTitle;

    public static DDSubConversationListFragmentContainer newInstance(String title) {
        DDSubConversationListFragmentContainer fragment = new DDSubConversationListFragmentContainer();
        // Capacity 1 matches the single title entry.
        Bundle bundle = new Bundle(1);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DDSubConversationListFragmentContainer() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here; without them the title stays null.
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Runs from the base onCreateView, which comes after onCreate, so mTitle is already set.
        setTitle(mTitle);
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.im_fragment_container, null);
        // Uses the child fragment manager so the list's lifecycle follows this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.im_fragment_container, DDSubConversationListFragment.newInstance()).commit();
        return view;
    }
}
