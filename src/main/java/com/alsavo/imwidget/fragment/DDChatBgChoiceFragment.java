/*
 * Offers a grid of built-in chat backgrounds. A tap saves the chosen drawable's resource entry
 * name through DDChatBgUtils and closes the host activity. getContentView inflates the layout and
 * injects the named views, then calls initUI; that order is needed because initUI uses the
 * injected gv_bg_choice. The cell size is computed once from the screen width and reused for every
 * cell.
 */
package com.alsavo.imwidget.fragment;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.alsavo.baseui.utils.DDScreenUtils;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.utils.DDChatBgUtils;

public class DDChatBgChoiceFragment extends IMActionBarFragment {

    /**
     * Drawable ids in grid order. The adapter's count, the images and every tap all read this
     * array, so each added entry adds one cell.
     */
    private int[] mBgDrawables = new int[]{
            R.drawable.dd_im_complaint,
            R.drawable.dd_im_complaint,
            R.drawable.dd_im_complaint,
            R.drawable.dd_im_complaint
    };

    @InjectByName
    private GridView gv_bg_choice;

    private View root;
    /**
     * Fixed cell size computed in initUI. mPicHeight is set equal to it, so the cells are square.
     */
    private int mPicWidth;
    private int mPicHeight;

    public static IMActionBarFragment newInstance() {
        return new DDChatBgChoiceFragment();
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.activity_ddchat_bg_choice, null, false);
        Injection.init(this, root);
        initUI();
        return root;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_680));
    }

    private void initUI() {
        // Subtracts two 10dp margins and two 4dp gaps from the screen width and splits the rest
        // into three columns. For example, a 1080px screen at 3px per dp gives (1080 - 60 - 24) /
        // 3 = 332px.
        mPicWidth = (int) ((DDScreenUtils.getWidthInPx() - DDScreenUtils.dpToPx(10) * 2 - DDScreenUtils.dpToPx(4) * 2) / 3f);
        mPicHeight = mPicWidth;
        BgChoiceAdapter adapter = new BgChoiceAdapter();
        gv_bg_choice.setAdapter(adapter);
    }

    public void saveAndNext(int resId) {
        // Saves the entry name rather than the numeric id, because the numeric value of a
        // generated resource id is assigned at build time.
        DDChatBgUtils.save(getActivity(), getResources().getResourceEntryName(resId));
        getActivity().finish();
    }

    class BgChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBgDrawables.length;
        }

        @Override
        public Object getItem(int position) {
            return mBgDrawables[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BgViewHolder viewHolder;
            // Only a fresh cell is inflated and has its child views cached. A recycled cell reuses
            // the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_ddchat_bg_choice_item, null, false);
                viewHolder = new BgViewHolder();
                viewHolder.fl_choice_default_pic = (FrameLayout) convertView.findViewById(R.id.fl_choice_default_pic);
                viewHolder.img_choice_default_pic = (ImageView) convertView.findViewById(R.id.img_choice_default_pic);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BgViewHolder) convertView.getTag();
            }
            viewHolder.img_choice_default_pic.setImageResource(mBgDrawables[position]);
            // Existing layout params are resized in place, and new ones are created only when none
            // are set. The size is applied on every bind, whether the cell is fresh or recycled.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) viewHolder.fl_choice_default_pic.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(mPicWidth, mPicHeight);
            } else {
                lp.width = mPicWidth;
                lp.height = mPicHeight;
            }
            viewHolder.fl_choice_default_pic.setLayoutParams(lp);
            // A new listener is set on each bind, so the captured position always matches the
            // drawable the recycled cell now shows.
            viewHolder.fl_choice_default_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAndNext(mBgDrawables[position]);
                }
            });
            return convertView;
        }

        class BgViewHolder {
            private FrameLayout fl_choice_default_pic;
            private ImageView img_choice_default_pic;
        }
    }
}
