/*
 * Lets the user set a chat background in one of three ways: pick a built-in one in a separate
 * activity, choose a picture from the app's image picker, or take a photo with the system camera.
 * The picker and camera both return through onActivityResult, which tells them apart by
 * ALBUM_REQUEST and CAMERA_REQUEST. Both paths end in saveAndNext, which saves a file path through
 * DDChatBgUtils and finishes the host activity. A camera photo is first written to a fixed file,
 * then re-saved through getSmallBitmap under a timestamped name, and that second path is the one
 * stored.
 */
package com.alsavo.imwidget.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsavo.base.utils.DDBitmapUtils;
import com.alsavo.base.utils.DDFileUtils;
import com.alsavo.base.utils.DDStorageUtils;
import com.alsavo.baseui.dialog.DDToast;
import com.alsavo.baseui.utils.InjectByName;
import com.alsavo.baseui.utils.Injection;
import com.alsavo.commons.control.DDController;
import com.alsavo.imwidget.R;
import com.alsavo.imwidget.activity.DDChatBgChoiceActivity;
import com.alsavo.imwidget.utils.DDChatBgUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DDChatBgFragment extends IMActionBarFragment implements View.OnClickListener {

    @InjectByName
    private RelativeLayout rl_chat_bg_choice;

    @InjectByName
    private RelativeLayout rl_chat_bg_album;

    @InjectByName
    private RelativeLayout rl_chat_bg_camera;

    /**
     * Read from the arguments in onCreate and shown as left-hand action-bar text; a null title
     * shows as an empty string.
     */
    private String mTitle;


    /**
     * These request codes let onActivityResult tell picker results apart from camera results.
     */
    private final int ALBUM_REQUEST = 0x100;
    private final int CAMERA_REQUEST = 0x101;
    private View root;

    public static DDChatBgFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        DDChatBgFragment fragment = new DDChatBgFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString("title");
    }

    @NonNull
    @Override
    protected View getContentView(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.activity_ddchat_bg, null, false);
        Injection.init(this, root);
        initUI();
        return root;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle(getString(R.string.alsavo_string_543));
        addLeftText(mTitle != null ? mTitle : "");
    }

    private void initUI() {
        rl_chat_bg_choice.setOnClickListener(this);
        rl_chat_bg_album.setOnClickListener(this);
        rl_chat_bg_camera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_chat_bg_choice) {
            DDChatBgChoiceActivity.move(getActivity());
        } else if (v.getId() == R.id.rl_chat_bg_album) {
            // Passes 1 as the last argument. onActivityResult reads the result from the "pics"
            // list and uses only its first entry.
            DDController.goToImagePicker(getActivity(), ALBUM_REQUEST, 1);
        } else if (v.getId() == R.id.rl_chat_bg_camera) {
            // 启动系统相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定存储路径，这样就可以保存原图了
            intent.putExtra(MediaStore.EXTRA_OUTPUT, DDFileUtils.getUriFromFile(DDStorageUtils.getPicSaveFile(true, "chatbg.png")));
            // The grant flags let the camera app read and write the Uri given as the output
            // target.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, CAMERA_REQUEST);
            } catch (Exception e) {
                e.printStackTrace();
                DDToast.showToast(getActivity(), getString(R.string.alsavo_string_47));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is dropped without any message.
        if (resultCode != Activity.RESULT_OK) return;
        // 相机把照片写入指定路径时可能不返回 data
        if (data == null && requestCode != CAMERA_REQUEST) {
            return;
        }
        // The path stays empty on every failed branch, and an empty path leads to the error toast
        // at the end.
        String bgPath = "";
        if (requestCode == ALBUM_REQUEST) {
            ArrayList<String> pics = data.getStringArrayListExtra("pics");
            if (pics != null && pics.size() > 0) {
                bgPath = pics.get(0);
            }
        } else if (requestCode == CAMERA_REQUEST) {
            // Reads the capture file the camera wrote, then saves the bitmap from getSmallBitmap
            // to a new timestamped file. Any exception clears the path, so the error toast is
            // shown.
            File picSaveFile = DDStorageUtils.getPicSaveFile(false, "chatbg.png");
            try {
                bgPath = DDStorageUtils.getPicSaveFile(true, getCameraPicName()).getAbsolutePath();
                DDBitmapUtils.saveBitmap(DDBitmapUtils.getSmallBitmap(picSaveFile.getAbsolutePath()), bgPath);
            } catch (Exception e) {
                bgPath = "";
            }
        }
        if (!TextUtils.isEmpty(bgPath)) {
            saveAndNext(bgPath);
        } else {
            DDToast.showToast(getActivity(), getString(R.string.alsavo_string_544));
        }
    }

    /**
     * 获取相机照片文件名称
     */
    private String getCameraPicName() {
        return "chat_bg_" + getCurDateTime() + ".png";
    }

    /**
     * 获取当前日期时间字符串
     */
    private String getCurDateTime() {
        Date date = new Date();
        // Uses the device's default locale. The pattern gives date and time digits joined by one
        // underscore, down to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * The built-in choice screen saves a resource entry name, while this method saves an absolute
     * file path.
     */
    public void saveAndNext(String path) {
        DDChatBgUtils.save(getActivity(), path);
        getActivity().finish();
    }
}
