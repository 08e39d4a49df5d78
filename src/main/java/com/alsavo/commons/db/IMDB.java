/*
 * Keeps IM beans as Gson JSON in tables keyed by their ids, all through put, query and first.
 * Writes run at once on the calling thread, while the rx methods query only when subscribed.
 * IMDaoSessionManager.init must have opened a database first. Bulk replaces of contacts and group
 * members each run in one transaction.
 */
package com.alsavo.commons.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsavo.commons.db.bean.ApplyAddFriendPush;
import com.alsavo.commons.db.bean.ContactsItem;
import com.alsavo.commons.db.bean.IMGroup;
import com.alsavo.commons.db.bean.IMGroupMember;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The signed-in user's IM data: contacts, groups, group members and friend requests, in the
 * database IMDaoSessionManager opened.
 */
public class IMDB {
    private static final Gson GSON = new Gson();

    /** Stores the bean as JSON after its key values, replacing the row with the same keys. */
    private static void put(String table, Object bean, String... keys) {
        // The arguments are the key values in order, then the JSON, which matches each table's
        // column order of keys first and json last. For group_member with two keys, marks becomes
        // "?,?,?" and args is [groupId, userId, json].
        Object[] args = new Object[keys.length + 1];
        System.arraycopy(keys, 0, args, 0, keys.length);
        args[keys.length] = GSON.toJson(bean);
        StringBuilder marks = new StringBuilder("?");
        for (int i = 0; i < keys.length; i++) {
            marks.append(",?");
        }
        // INSERT OR REPLACE drops any row with the same primary key before inserting, so writing a
        // bean again overwrites it.
        IMDaoSessionManager.db().execSQL("INSERT OR REPLACE INTO " + table + " VALUES(" + marks + ")", args);
    }

    /**
     * Parses column 0 of each row as JSON into type, in the order SQLite returns the rows; no rows
     * gives an empty list.
     */
    private static <T> List<T> query(Class<T> type, String sql, String... args) {
        List<T> list = new ArrayList<>();
        Cursor cursor = IMDaoSessionManager.db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(GSON.fromJson(cursor.getString(0), type));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> T first(Class<T> type, String sql, String... args) {
        List<T> list = query(type, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Runs the query only when subscribed, on the subscriber's thread, and emits one list, which
     * may be empty.
     */
    public static Flowable<List<ContactsItem>> localContacts() {
        return Flowable.fromCallable(new Callable<List<ContactsItem>>() {
            @Override
            public List<ContactsItem> call() {
                return query(ContactsItem.class, "SELECT json FROM contacts");
            }
        });
    }

    /** Replaces every stored contact with these. */
    public static void insertOrReplaceContacts(List<ContactsItem> items) {
        SQLiteDatabase db = IMDaoSessionManager.db();
        // The delete and the inserts share one transaction: if any put throws, the old contacts
        // stay. An empty list leaves the table empty, and two items with the same id leave only
        // the later one.
        db.beginTransaction();
        try {
            db.delete("contacts", null, null);
            for (ContactsItem item : items) {
                put("contacts", item, item.id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void deleteContacts(String id) {
        IMDaoSessionManager.db().delete("contacts", "id=?", new String[]{id});
    }

    public static void updateUserRemark(String id, String remark) {
        // Read, change, write back: the remark is changed in the stored JSON and saved under the
        // same id. An unknown id does nothing.
        ContactsItem item = first(ContactsItem.class, "SELECT json FROM contacts WHERE id=?", id);
        if (item != null) {
            item.remark = remark;
            put("contacts", item, id);
        }
    }

    public static IMGroup findIMGroup(String groupId) {
        return first(IMGroup.class, "SELECT json FROM im_group WHERE id=?", groupId);
    }

    /** Emits the stored group, or completes empty when there is none. */
    public static Flowable<IMGroup> rxFindIMGroup(final String groupId) {
        // Maybe is used because findIMGroup gives null for a missing group, which
        // Flowable.fromCallable would treat as an error; the Maybe completes empty instead.
        return Maybe.fromCallable(new Callable<IMGroup>() {
            @Override
            public IMGroup call() {
                return findIMGroup(groupId);
            }
        }).toFlowable();
    }

    public static Flowable<List<IMGroup>> rxFindAllIMGroup() {
        return Flowable.fromCallable(new Callable<List<IMGroup>>() {
            @Override
            public List<IMGroup> call() {
                return query(IMGroup.class, "SELECT json FROM im_group");
            }
        });
    }

    public static void insertOrReplaceIMGroup(IMGroup group) {
        put("im_group", group, group.groupId);
    }

    public static void insertOrReplaceIMGroup(List<IMGroup> groups) {
        for (IMGroup group : groups) {
            insertOrReplaceIMGroup(group);
        }
    }

    /** No screen of this app turns it off: group chats show the senders' names. */
    public static boolean needShowGroupNickName(String groupId) {
        return true;
    }

    public static IMGroupMember findMemberInGroup(String userId, String groupId) {
        // The arguments go group first, then user, to match the order in the WHERE clause.
        return first(IMGroupMember.class, "SELECT json FROM group_member WHERE group_id=? AND user_id=?", groupId, userId);
    }

    public static List<IMGroupMember> findMembersInGroup(String groupId) {
        return query(IMGroupMember.class, "SELECT json FROM group_member WHERE group_id=?", groupId);
    }

    public static Flowable<List<IMGroupMember>> rxFindMembersInGroup(final String groupId) {
        return Flowable.fromCallable(new Callable<List<IMGroupMember>>() {
            @Override
            public List<IMGroupMember> call() {
                return findMembersInGroup(groupId);
            }
        });
    }

    public static void insertOrReplaceIMGroupMember(IMGroupMember member) {
        // The key uses both ids, so the same user can have a row in each group.
        put("group_member", member, member.groupId, member.userId);
    }

    /** Replaces the stored members of the group with these. */
    public static void insertOrReplaceIMGroupMember(String groupId, List<IMGroupMember> members) {
        SQLiteDatabase db = IMDaoSessionManager.db();
        db.beginTransaction();
        try {
            db.delete("group_member", "group_id=?", new String[]{groupId});
            for (IMGroupMember member : members) {
                // The row key takes the groupId argument rather than the member's own field, so
                // these rows match the delete above. The stored JSON keeps the member's field as
                // given.
                put("group_member", member, groupId, member.userId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void insertOrReplaceApplyAddFriendPush(List<ApplyAddFriendPush> pushes) {
        for (ApplyAddFriendPush push : pushes) {
            put("friend_request", push, push.id);
        }
    }

    public static void markApplyAddFriendPushConsumed(ApplyAddFriendPush push) {
        // The caller's object is changed too, and is then stored over the row with its id.
        push.accepted = true;
        put("friend_request", push, push.id);
    }

    /**
     * Returns every stored request, accepted or not, in no set order.
     */
    public static Flowable<List<ApplyAddFriendPush>> rxFindAddFriendPushes() {
        return Flowable.fromCallable(new Callable<List<ApplyAddFriendPush>>() {
            @Override
            public List<ApplyAddFriendPush> call() {
                return query(ApplyAddFriendPush.class, "SELECT json FROM friend_request");
            }
        });
    }
}
