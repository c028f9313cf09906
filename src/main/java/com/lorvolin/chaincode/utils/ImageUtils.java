package com.lorvolin.chaincode.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorvolin.chaincode.mine.headphoto.ImageFile;
import com.lorvolin.chaincode.mine.headphoto.TakePhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gallery pictures and cropping for the head photo.
 */
public class ImageUtils {

    /**
     * Size in pixels of the square the crop produces.
     */
    private static final int CROP_SIZE = 300;

    /**
     * The pictures of the device's media store, newest first, grouped by the name of the folder
     * they are in (for example "Camera"). Pictures whose file is gone are left out.
     */
    public static Map<String, List<ImageFile>> getPhotos(Context context) {
        Map<String, List<ImageFile>> map = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return map;
        }
        try {
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                File parent = file.getParentFile();
                String folderName = parent == null ? "" : parent.getName();
                List<ImageFile> list = map.get(folderName);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(folderName, list);
                }
                list.add(new ImageFile(path));
            }
        } finally {
            cursor.close();
        }
        return map;
    }

    /**
     * Opens the system crop screen on the picture at srcPath, square, writing a JPEG to outPath; the
     * result comes back to the activity as TakePhotoActivity.CROP_PHOTO.
     */
    public static void startCropPhoto(Activity activity, String srcPath, String outPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(srcPath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, TakePhotoActivity.CROP_PHOTO);
    }
}
