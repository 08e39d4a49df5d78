/*
 * Supplies the letter-indexed contacts behaviour for ContactsAdapter. It puts the header items of
 * a HeaderStyle into the adapter's list, picks a view type for each group from the item's identity
 * and class, builds and binds the matching holders, and sends clicks either to the header style or
 * to the registered listeners. prepareData must run first, since it stores the shared list that
 * every other method reads. Contacts updates replace the previous batch in that list, header
 * updates go to the header style, and getPositionForSection maps an index character to a group
 * position.
 */
package com.alsavo.page.contacts.adapter.helper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.widget.IMSearchBar;
import com.alsavo.commons.constants.IMAvatarLoader;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.interfaces.SectionIndex;
import com.alsavo.imwidget.search.DDSearchContactsActivity;
import com.alsavo.imwidget.view.ContactsSubItem;
import com.alsavo.page.contacts.R;
import com.alsavo.page.contacts.adapter.ContactsAdapter;
import com.alsavo.page.contacts.header.NewFriendsItem;
import com.alsavo.page.contacts.header.expandable.ExpandableHeaderItem;
import com.alsavo.page.contacts.viewholder.GroupViewHolder;
import com.alsavo.page.contacts.viewholder.MyChildViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生通信录方式，按字母索引查找
 */
public class ContactsLogic implements AdapterLogic {
    private static final String TAG = "ContactsLogic";
    /**
     * View type 0, returned when none of these apply, stands for an ordinary contact row.
     */
    private static final int VIEW_TYPE_SEARCH_BAR = 1;
    private static final int VIEW_TYPE_CH_INDEX = 2;
    private static final int VIEW_TYPE_EXPAND_ARROW = 4;
    private static final int VIEW_TYPE_NEW_FRIENDS = 3;
    /**
     * The same list object the adapter owns: header items, the sentinel search-bar item once the
     * adapter inserts it, and the current contacts batch.
     */
    private List<ContactsItem> mItems;
    /**
     * Number of header items added in prepareData; the section search starts scanning at this
     * index.
     */
    private int mHeaderDataSize;
    private HeaderStyle mHeaderStyle;
    /**
     * True only for an ExpandableHeaderStyle, and only then do expandable header items get the
     * arrow view type.
     */
    private boolean mHeaderExpand = false;
    /**
     * Copy of the last contacts batch, kept so the next update can take exactly those items out of
     * the shared list.
     */
    private List<ContactsItem> mContactsData = new ArrayList<>();
    private OnSubItemClickedListener mOnSubItemClickedListener;
    private OnItemClickedListener mOnItemClickedListener;
    private OnItemLongClickedListener mOnItemLongClickedListener;

    public void setOnSubItemClickedListener(OnSubItemClickedListener listener) {
        this.mOnSubItemClickedListener = listener;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.mOnItemClickedListener = listener;
    }

    public void setOnItemLongClickedListener(OnItemLongClickedListener listener) {
        this.mOnItemLongClickedListener = listener;
    }

    public ContactsLogic(HeaderStyle headerStyle) {
        this.mHeaderStyle = headerStyle;
        mHeaderExpand = headerStyle instanceof ExpandableHeaderStyle;
    }

    @Override
    public void prepareData(List<ContactsItem> items) {
        // Header items go in first, so they lead the list ahead of any contacts added later.
        List<? extends ContactsItem> contactsItems = mHeaderStyle.providerHeaderData();
        items.addAll(contactsItems);
        mHeaderDataSize = contactsItems.size();
        this.mItems = items;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // The checks run in this order, so the first one that matches wins; for example, an
        // ExpandableHeaderItem under a SimpleHeaderStyle skips the arrow check and is typed by the
        // later tests.
        if (mItems.get(groupPosition) == ContactsAdapter.FAKE_SEARCH_BAR) {//checkIfAddSearchFakeData中添加的假数据
            return VIEW_TYPE_SEARCH_BAR;
        }
        if (mHeaderExpand && mItems.get(groupPosition) instanceof ExpandableHeaderItem)
            return VIEW_TYPE_EXPAND_ARROW;
        if (mItems.get(groupPosition) instanceof NewFriendsItem)
            return VIEW_TYPE_NEW_FRIENDS;
        // A non-zero section index marks a letter index row rather than a contact.
        if (mItems.get(groupPosition).getSectionIndex() != 0) {
            //是索引
            return VIEW_TYPE_CH_INDEX;
        }
        return 0;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CH_INDEX) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_character, parent, false);
            return new GroupViewHolder.CharacterViewHolder(itemView);
        }
        if (viewType == VIEW_TYPE_SEARCH_BAR) {
            // Tapping the search bar opens the search screen in contacts mode, using the parent's
            // context.
            View itemView = IMSearchBar.defaultInRV(parent.getContext());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DDSearchContactsActivity.move(parent.getContext(), DDSearchContactsActivity.SEARCH_TYPE_CONTACTS);
                }
            });
            return new GroupViewHolder.SearchBarViewHolder(itemView);
        }

        if (viewType == VIEW_TYPE_NEW_FRIENDS) {
            // Inflated without a parent, so the row gets no layout params from the layout file;
            // they are set here to full width and 55dp high.
            View itemView = View.inflate(parent.getContext(), R.layout.item_contacts_new_friends, null);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(55)));
            return new GroupViewHolder.NewFriendsVH(itemView);
        }

        if (viewType == VIEW_TYPE_EXPAND_ARROW) {
            View itemView = View.inflate(parent.getContext(), R.layout.item_contacts_expandable_arrow, null);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(55)));
            return new GroupViewHolder.ExpandableVH(itemView);
        }

        // Contact rows are inflated against the parent but still get a fixed 55dp height set in
        // code.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar_name, parent, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DDScreenUtils.dpToPx(55)));
        return new GroupViewHolder.ContactsGroupViewHolder(itemView);

    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        // Binding is chosen by the holder's class rather than by viewType; a search-bar holder
        // matches no branch and binds nothing.
        ContactsItem group = mItems.get(groupPosition);
        if (holder instanceof GroupViewHolder.ContactsGroupViewHolder) {
            final GroupViewHolder.ContactsGroupViewHolder contactsGroupViewHolder = GroupViewHolder.ContactsGroupViewHolder.class.cast(holder);
            contactsGroupViewHolder.name.setText(group.getShowName());
            // Items with a resource id are treated as header entries, and only their header style
            // handles the click. The listeners are cleared first because recycled views can carry
            // the click handlers of a contact row.
            if (group.resId > 0) {
                contactsGroupViewHolder.itemView.setOnClickListener(null);
                contactsGroupViewHolder.itemView.setOnLongClickListener(null);
                contactsGroupViewHolder.avatar.setImageDrawable(null);//清空数据
                contactsGroupViewHolder.avatar.setImageResource(group.resId);
                mHeaderStyle.consumeClickEvent(contactsGroupViewHolder.itemView, group);
            } else {
                // Contact avatars come from the item's avatar value through the avatar loader, and
                // the click handlers capture this group and position at bind time.
                IMAvatarLoader.loadInContacts(contactsGroupViewHolder.itemView.getContext(), group.avatar, contactsGroupViewHolder.avatar);
                handleItemClick(group, contactsGroupViewHolder.itemView, groupPosition);
                handleItemLongClick(group, contactsGroupViewHolder.itemView, groupPosition);
            }
        } else if (holder instanceof GroupViewHolder.CharacterViewHolder) {
            GroupViewHolder.CharacterViewHolder characterViewHolder = (GroupViewHolder.CharacterViewHolder) holder;
            // The index row shows the item's display name as its letter.
            characterViewHolder.charIndex.setText(group.getShowName());
        } else if (holder instanceof GroupViewHolder.NewFriendsVH) {
            GroupViewHolder.NewFriendsVH newFriendsVH = GroupViewHolder.NewFriendsVH.class.cast(holder);
            newFriendsVH.name.setText(group.getShowName());
            newFriendsVH.itemView.setOnClickListener(null);
            newFriendsVH.avatar.setImageDrawable(null);//清空数据
            newFriendsVH.avatar.setImageResource(group.resId);
            mHeaderStyle.consumeClickEvent(newFriendsVH.itemView, group);
            // This cast holds because NewFriendsVH is built only for the new-friends view type,
            // which is given only to NewFriendsItem.
            NewFriendsItem newFriendsItem = (NewFriendsItem) group;
            // The hint is shown only while the item reports new friends, and is hidden again when
            // a recycled view is rebound without them.
            newFriendsVH.hint.setVisibility(newFriendsItem.hasNewFriends ? View.VISIBLE : View.GONE);
        } else if (holder instanceof GroupViewHolder.ExpandableVH) {
            GroupViewHolder.ExpandableVH expandableVH = GroupViewHolder.ExpandableVH.class.cast(holder);
            expandableVH.name.setText(group.getShowName());
            expandableVH.itemView.setOnClickListener(null);
            expandableVH.avatar.setImageDrawable(null);//清空数据
            expandableVH.avatar.setImageResource(group.resId);
            mHeaderStyle.consumeClickEvent(expandableVH.itemView, group);
        }
    }

    /**
     * Every child uses the same layout and holder, whatever the view type.
     */
    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_contacts, parent, false);
        return new MyChildViewHolder.CommonChildViewHolder(child);
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, final int childPosition, int viewType) {
        ContactsSubItem child = (ContactsSubItem) mItems.get(groupPosition).children.get(childPosition);
        if (holder instanceof MyChildViewHolder.CommonChildViewHolder) {
            MyChildViewHolder.CommonChildViewHolder myViewHolder = MyChildViewHolder.CommonChildViewHolder.class.cast(holder);
            // The old image is cleared first so a recycled row does not show the previous child's
            // avatar while the new one loads.
            myViewHolder.avatar.setImageDrawable(null);
            handleSubItemClick(child, myViewHolder.itemView, childPosition);
            // A child is either a group entry, named and drawn from its group's name and icon, or
            // a contact entry, drawn from the contact's display name and avatar.
            if (child instanceof ContactsSubItem.SubItemForGroup) {
                ContactsSubItem.SubItemForGroup subItemForGroup = (ContactsSubItem.SubItemForGroup) child;
                myViewHolder.name.setText(subItemForGroup.imGroup.getName());
                IMAvatarLoader.loadInContacts(myViewHolder.itemView.getContext(), subItemForGroup.imGroup.getIcon(), myViewHolder.avatar);
            } else if (child instanceof ContactsSubItem.SubItemForContacts) {
                ContactsSubItem.SubItemForContacts subItemForContacts = (ContactsSubItem.SubItemForContacts) child;
                myViewHolder.name.setText(subItemForContacts.contactsItem.getShowName());
                IMAvatarLoader.loadInContacts(myViewHolder.itemView.getContext(), subItemForContacts.contactsItem.avatar, myViewHolder.avatar);
            }
        }
    }

    /**
     * Attaches a click handler only when a sub-item listener is set; the handler reports the child
     * index and item captured at bind time.
     */
    private void handleSubItemClick(final ContactsSubItem child, final View itemView, final int childPosition) {
        if (mOnSubItemClickedListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnSubItemClickedListener.onSubItemClick(itemView, childPosition, child);
                }
            });
        }
    }

    /**
     * The listener's return value is passed on as the long-click result, so returning true
     * consumes the press.
     */
    private void handleItemLongClick(final ContactsItem group, final View view, final int position) {
        if (mOnItemLongClickedListener != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return mOnItemLongClickedListener.onItemLongClick(v, position, group);
                }
            });
        }
    }

    private void handleItemClick(final ContactsItem contactsItem, final View view, final int position) {
        if (mOnItemClickedListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickedListener.onItemClick(v, position, contactsItem);
                }
            });
        }
    }

    @Override
    public int getPositionForSection(int firstChar) {
        // Scans linearly from the end of the header items and returns the first position whose
        // section index is positive and equal to firstChar; for example, an index row with section
        // index 65 at position 7 gives 7 for firstChar 65.
        for (int i = mHeaderDataSize; i < mItems.size(); i++) {//从头部数据后开始查找
            SectionIndex sec = mItems.get(i);
            if (sec.getSectionIndex() > 0 && sec.getSectionIndex() == firstChar) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void updateContactsData(List<ContactsItem> data) {
        // removeAll drops every element equal to one of the previous batch, then the new batch is
        // appended after whatever remains; for example, [H1, H2, A, B] updated with [A, C] becomes
        // [H1, H2, A, C].
        mItems.removeAll(mContactsData);
        mItems.addAll(data);

        // The batch is copied into this class's own list, so later edits to the caller's list do
        // not change what the next update removes.
        mContactsData.clear();
        mContactsData.addAll(data);
    }

    @Override
    public void updateHeaderData(List<ContactsSubItem> data) {
        // Header updates change only the header items themselves; the shared list is not touched
        // here.
        mHeaderStyle.updateHeaderData(data);
    }

    /**
     * Receives the child's index within its group, not a flat list position.
     */
    public interface OnSubItemClickedListener {
        void onSubItemClick(View view, int childIndex, ContactsSubItem subItem);
    }

    public interface OnItemClickedListener {
        void onItemClick(View view, int groupIndex, ContactsItem contactsItem);
    }

    public interface OnItemLongClickedListener {
        boolean onItemLongClick(View view, int groupIndex, ContactsItem contactsItem);
    }
}
