package io.rong.imkit.plugin.image;

/**
 * The app's picture preview: DDPictureSelectorActivity opens it in place of the kit's preview.
 */
public class DDPicturePreviewActivity extends PicturePreviewActivity {
}
