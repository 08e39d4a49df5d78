/*
 * Adapter logic for the checkable contact list: it builds letter-header and contact rows, keeps a
 * tick state per row and reports ticks through a callback. Items and their ContactsWrapper tick
 * states are kept in two lists of equal length indexed by position. A full update rebuilds both
 * with nothing ticked and records the wrappers as the source set; a search update reuses source
 * wrappers by object identity, so ticks made before a search still show in its results.
 */
package com.alsavo.page.contacts.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsavo.baseui.widget.DDImageView;
import com.alsavo.baseui.widget.DDTextView;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.interfaces.SectionIndex;
import com.alsavo.imwidget.viewholder.BaseVH;
import com.alsavo.page.contacts.R;

import java.util.ArrayList;
import java.util.List;

class CreateGroupLogic implements CreateGroupAdapterLogic {

    private static final String TAG = "CreateGroupLogic";

    /**
     * Rows whose section index is non-zero use this type and show a letter header; all others use
     * type 0, a checkable contact.
     */
    private static final int VIEW_TYPE_CH_INDEX = 1;
    private Context mContext;

    /**
     * The adapter's own list, given through prepareData and filled in place, so the adapter's item
     * count follows it.
     */
    private List<ContactsItem> mItems;
    private RecyclerView.Adapter mAdapter;

    private List<ContactsWrapper> mWrappers = new ArrayList<>();
    /**
     * Wrappers from the last full load; search updates look up tick states here.
     */
    private List<ContactsWrapper> mOriginSourceWrappers = new ArrayList<>();

    private final Drawable UNCHECKED_DRAWABLE;
    private final Drawable CHECKED_DRAWABLE;
    private final Drawable DISABLE_CHECK_DRAWABLE;

    /**
     * When true, contacts with inGroup set are drawn disabled and cannot be ticked.
     */
    private final boolean markChosen;

    public void setOnChooseContactsCallback(OnChooseContactsCallback onChooseContactsCallback) {
        mOnChooseContactsCallback = onChooseContactsCallback;
    }

    private OnChooseContactsCallback mOnChooseContactsCallback;

    public CreateGroupLogic(Context context, boolean markChosen) {
        this.mContext = context;
        this.markChosen = markChosen;
        this.CHECKED_DRAWABLE = ContextCompat.getDrawable(mContext, R.drawable.dd_im_selected);
        this.UNCHECKED_DRAWABLE = ContextCompat.getDrawable(mContext, R.drawable.dd_im_unselected);
        this.DISABLE_CHECK_DRAWABLE = ContextCompat.getDrawable(mContext, R.drawable.dd_im_disable_select);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void prepareData(List<ContactsItem> items) {
        this.mItems = items;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CH_INDEX) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_character, parent, false);
            return new CharacterVH(root);
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkable_contacts, parent, false);
        return new CheckableContactsVH(root);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, final int position) {
        // mItems and mWrappers have the same length after every update, so the same position is
        // valid in both.
        final ContactsItem contactsItem = mItems.get(position);
        final ContactsWrapper contactsWrapper = mWrappers.get(position);
        if (holder instanceof CheckableContactsVH) {
            CheckableContactsVH contactsVH = CheckableContactsVH.class.cast(holder);
            contactsVH.name.setText(contactsItem.getShowName());
            IMAvatarLoader.loadInContacts(mContext, contactsItem.avatar, contactsVH.avatar);
            if (markChosen && contactsItem.inGroup) {
                // The listener is cleared because holders are recycled, and a listener from an
                // earlier binding would otherwise stay on a disabled row.
                contactsVH.root.setOnClickListener(null);
                contactsVH.check.setBackground(DISABLE_CHECK_DRAWABLE);
                return;
            }
            boolean isChecked = contactsWrapper.isMarked();
            contactsVH.check.setBackground(isChecked ? CHECKED_DRAWABLE : UNCHECKED_DRAWABLE);
            contactsVH.root.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // The wrapper is shared with mOriginSourceWrappers
                                                 // when it came from the source set, so the tick also
                                                 // holds after switching between search and full
                                                 // lists.
                                                 contactsWrapper.reverseMarked();
                                                 // The position is the one captured at bind time;
                                                 // rebinding that row redraws the check icon from the
                                                 // new state.
                                                 mAdapter.notifyItemChanged(position);
                                                 if (mOnChooseContactsCallback != null) {
                                                     mOnChooseContactsCallback.onChooseContacts(contactsItem, contactsWrapper.isMarked());
                                                 }
                                             }
                                         }
            );
        } else if (holder instanceof CharacterVH) {
            ((CharacterVH) holder).charIndex.setText(contactsItem.getShowName());
        }
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < mItems.size(); i++) {
            SectionIndex index = mItems.get(i);
            // Only positive section indexes match, so a section of 0 always returns -1; for
            // example, asking for section 3 gives the first row whose index is 3, or -1 if there
            // is none.
            if (index.getSectionIndex() > 0 && index.getSectionIndex() == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void updateContactsData(List<ContactsItem> contactsItemList, boolean searchResult) {
        // Visible wrappers are always rebuilt; the source set is kept only for search updates, so
        // a full load drops every tick.
        mWrappers.clear();
        if (!searchResult) {
            mOriginSourceWrappers.clear();
        }
        mItems.clear();
        // Because mItems is cleared first, contactsItemList must be a different list from mItems,
        // or the update would empty it.
        mItems.addAll(contactsItemList);
        for (int i = 0; i < mItems.size(); i++) {
            ContactsItem origin = mItems.get(i);
            if (searchResult) {
                ContactsWrapper fromSource = fromOriginSource(origin);
                // A search result not in the last full load gets a fresh unticked wrapper that is
                // not added to the source set, so its tick lasts only until the next update.
                if (fromSource == null) fromSource = ContactsWrapper.makeDefault(origin);
                mWrappers.add(fromSource);
            } else {
                ContactsWrapper defaultContactsWrapper = ContactsWrapper.makeDefault(origin);
                mWrappers.add(defaultContactsWrapper);
                mOriginSourceWrappers.add(defaultContactsWrapper);
            }
        }
    }

    private ContactsWrapper fromOriginSource(ContactsItem origin) {
        for (int i = 0; i < mOriginSourceWrappers.size(); i++) {
            ContactsWrapper contactsWrapper = mOriginSourceWrappers.get(i);
            // Matching is by reference, not equals, so only the same ContactsItem objects as the
            // last full load find their wrapper.
            if (contactsWrapper.contactsItem == origin) {
                return mOriginSourceWrappers.get(i);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getSectionIndex() != 0 ? VIEW_TYPE_CH_INDEX : 0;
    }

    static class CheckableContactsVH extends BaseVH {

        public final DDImageView avatar;
        public final DDImageView check;
        public final RelativeLayout root;
        public final DDTextView name;

        public CheckableContactsVH(View itemView) {
            super(itemView);
            avatar = (DDImageView) itemView.findViewById(R.id.avatar);
            check = (DDImageView) itemView.findViewById(R.id.check);
            root = (RelativeLayout) itemView.findViewById(R.id.item_root);
            name = (DDTextView) itemView.findViewById(android.R.id.text1);
        }
    }

    public static class CharacterVH extends BaseVH {
        public DDTextView charIndex;

        public CharacterVH(View view) {
            super(view);
            charIndex = (DDTextView) view.findViewById(android.R.id.text1);
        }
    }

    /**
     * Pairs a contact with its tick state, so the state can outlive one adapter position.
     */
    static class ContactsWrapper {

        ContactsItem contactsItem;
        boolean marked;

        static ContactsWrapper makeDefault(ContactsItem contactsItem) {
            return make(contactsItem, false);
        }

        static ContactsWrapper make(ContactsItem contactsItem, boolean marked) {
            ContactsWrapper contactsWrapper = new ContactsWrapper();
            contactsWrapper.contactsItem = contactsItem;
            contactsWrapper.marked = marked;
            return contactsWrapper;
        }

        public void reverseMarked() {
            marked = !marked;
        }

        public boolean isMarked() {
            return marked;
        }

    }

    public interface OnChooseContactsCallback {
        void onChooseContacts(ContactsItem contactsItem, boolean isChecked);
    }
}
