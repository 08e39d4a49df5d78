package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM kit's input bar: emoticon toggle, text input, send button and "+" toggle;
 * below them a board showing the registered modules' emoticon tabs or plugins. In a group, typing
 * "@" asks the app's group members provider and puts the picked member's name in.
 */
public class RongExtension extends LinearLayout {
    /** Added to a plugin's request so that its result names the conversation. */
    public static final String EXTRA_CONVERSATION_TYPE = "rc_conversation_type";
    public static final String EXTRA_TARGET_ID = "rc_target_id";

    public interface IExtensionClickListener {
        void onSendToggleClick(View v, String text);

        void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

        void onPluginToggleClick(View v, ViewGroup extensionBoard);
    }

    private final EditText editText;
    private final ViewGroup board;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private IExtensionClickListener listener;
    private List<IPluginModule> plugins = new ArrayList<>();
    private int shown;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.rc_ext_extension_bar, this);
        editText = (EditText) findViewById(R.id.rc_edit_text);
        board = (ViewGroup) findViewById(R.id.rc_ext_board);
        findViewById(R.id.rc_send_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (text.trim().isEmpty()) return;
                editText.setText("");
                listener.onSendToggleClick(v, text);
            }
        });
        findViewById(R.id.rc_emoticon_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(R.id.rc_emoticon_toggle);
                listener.onEmoticonToggleClick(v, RongExtension.this);
            }
        });
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(R.id.rc_plugin_toggle);
                listener.onPluginToggleClick(v, RongExtension.this);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@') mention();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        conversationType = type;
        this.targetId = targetId;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public boolean isExtensionExpanded() {
        return board.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        board.setVisibility(GONE);
        board.removeAllViews();
        shown = 0;
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Starts the plugin's activity; its result comes back to the plugin's onActivityResult. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        intent.putExtra(EXTRA_CONVERSATION_TYPE, conversationType.getName()).putExtra(EXTRA_TARGET_ID, targetId);
        // A requestCode above 255 loses its high bits here, unlike the kit, which throws
        // IllegalArgumentException. The high byte holds the plugin's index plus one: plugin 2 with
        // code 5 gives (3 << 8) + 5 = 773.
        fragment.startActivityForResult(intent, ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff));
    }

    /** From the fragment's onActivityResult. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < plugins.size()) plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }

    private void toggle(int which) {
        if (shown == which) {
            collapseExtension();
            return;
        }
        board.removeAllViews();
        board.addView(which == R.id.rc_plugin_toggle ? pluginBoard() : emoticonBoard());
        board.setVisibility(VISIBLE);
        shown = which;
    }

    private View pluginBoard() {
        plugins = new ArrayList<>();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            plugins.addAll(module.getPluginModules(conversationType));
        }
        GridView grid = new GridView(getContext());
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter<IPluginModule>(getContext(), plugins) {
            @Override
            protected View newView(Context context, int position, ViewGroup group) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                return tv;
            }

            @Override
            protected void bindView(View v, int position, IPluginModule plugin) {
                ((TextView) v).setText(plugin.obtainTitle(v.getContext()));
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(v.getContext()), null, null);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                plugins.get(position).onClick(fragment, RongExtension.this);
            }
        });
        return grid;
    }

    private View emoticonBoard() {
        LinearLayout tabs = new LinearLayout(getContext());
        tabs.setOrientation(VERTICAL);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (IEmoticonTab tab : module.getEmoticonTabs()) {
                View pager = tab.obtainTabPager(getContext());
                if (pager instanceof AdapterView) {
                    ((AdapterView<?>) pager).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            editText.getText().insert(Math.max(editText.getSelectionStart(), 0), parent.getItemAtPosition(position).toString());
                        }
                    });
                }
                tabs.addView(pager);
            }
        }
        return tabs;
    }

    private void mention() {
        RongIM.IGroupMembersProvider provider = RongIM.getInstance().getGroupMembersProvider();
        if (conversationType != Conversation.ConversationType.GROUP || provider == null) return;
        provider.getGroupMembers(targetId, new RongIM.IGroupMemberCallback() {
            @Override
            public void onGetGroupMembersResult(final List<UserInfo> members) {
                if (members == null || members.isEmpty()) return;
                String[] names = new String[members.size()];
                for (int i = 0; i < names.length; i++) names[i] = members.get(i).getName();
                new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), members.get(which).getName() + " ");
                    }
                }).show();
            }
        });
    }
}
