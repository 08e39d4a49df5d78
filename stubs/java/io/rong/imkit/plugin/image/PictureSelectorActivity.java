package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import io.rong.imkit.R;
import io.rong.imkit.widget.adapter.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the IM kit's picture picker: the image files of the public Pictures folder, newest
 * first. A tap selects, a long tap opens PicturePreviewActivity, the camera button calls
 * requestCamera(). The result (RESULT_OK) carries the picked uris in EXTRA_IMAGES besides the
 * request's own extras.
 */
public class PictureSelectorActivity extends Activity {
    public static final String EXTRA_IMAGES = "rc_images";
    private static final int REQUEST_PREVIEW = 0;
    private static final int REQUEST_CAMERA = 1;

    private Uri mTakePictureUri;
    private final List<File> files = new ArrayList<>();
    private final ArrayList<Uri> selected = new ArrayList<>();
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_picsel_activity);
        File[] all = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (File f : all == null ? new File[0] : all) {
            if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) files.add(f);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        final BaseAdapter<File> adapter = new BaseAdapter<File>(this, files) {
            @Override
            protected View newView(Context context, int position, ViewGroup group) {
                ImageView iv = new ImageView(context);
                int size = getResources().getDimensionPixelSize(R.dimen.rc_image_size);
                iv.setLayoutParams(new GridView.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setPadding(6, 6, 6, 6);
                return iv;
            }

            @Override
            protected void bindView(View v, int position, File file) {
                ((ImageView) v).setImageBitmap(decode(Uri.fromFile(file), 8));
                v.setBackgroundResource(selected.contains(Uri.fromFile(file)) ? R.drawable.rc_picsel_selected : 0);
            }
        };
        GridView grid = (GridView) findViewById(R.id.rc_gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.fromFile(files.get(position));
                if (!selected.remove(uri)) selected.add(uri);
                sendButton.setEnabled(!selected.isEmpty());
                adapter.notifyDataSetChanged();
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PictureSelectorActivity.this, PicturePreviewActivity.class);
                startActivityForResult(intent.putExtra(PicturePreviewActivity.EXTRA_IMAGE, Uri.fromFile(files.get(position))), REQUEST_PREVIEW);
                return true;
            }
        });
        sendButton = (Button) findViewById(R.id.rc_send);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        findViewById(R.id.rc_picsel_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCamera();
            }
        });
    }

    /** Takes a photo into mTakePictureUri; a successful one is the result. */
    protected void requestCamera() {
        mTakePictureUri = Uri.fromFile(new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg"));
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mTakePictureUri), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CAMERA) {
            finishWith(new ArrayList<>(Arrays.asList(mTakePictureUri)));
        } else if (requestCode == REQUEST_PREVIEW && data != null) {
            ArrayList<Uri> images = data.getParcelableArrayListExtra(EXTRA_IMAGES);
            finishWith(images);
        }
    }

    private void finishWith(ArrayList<Uri> images) {
        setResult(RESULT_OK, new Intent().putExtras(getIntent()).putParcelableArrayListExtra(EXTRA_IMAGES, images));
        finish();
    }

    /** The picture of a file uri, scaled down by sampleSize; null when it is not readable. */
    public static Bitmap decode(Uri uri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(uri.getPath(), options);
    }
}
