/*
 * Lets the user pick or shoot a head photo, crop it and upload it. On creation a background thread
 * collects photos through ImageUtils.getPhotos as a map from folder name to files. MyHandler
 * receives that map on the main thread, fills the imageFileList shared with PhotoAdapter with the
 * Camera folder first, and gives FolderWindow one ImageFolder per entry. Tapping the camera tile
 * captures into tempImgFile, while tapping a photo or finishing a capture starts cropping into
 * cropFile; an OK CROP_PHOTO result uploads that file and returns the server's UserEntity. The
 * send button instead returns the checked photo's path as a "path" extra.
 */
package com.lorvolin.chaincode.mine.headphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.config.AppConstants;
import com.lorvolin.chaincode.config.SharedPrefsConfig;
import com.lorvolin.chaincode.net.RetrofitManager;
import com.lorvolin.chaincode.utils.DeviceInfoUtil;
import com.lorvolin.chaincode.utils.ImageUtils;
import com.lorvolin.chaincode.utils.ToastUtils;
import com.sina.weibo.sdk.utils.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TakePhotoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Serves as the camera request code and also as the result code set after a successful upload;
     * ShowImageActivity starts this screen with it.
     */
    public final static int TAKE_PHOTO = 102;

    public static final int CROP_PHOTO = 103;

    /**
     * Message code for the photo map posted from the loader thread.
     */
    private static final int GET_IMAGE = 110;

    /**
     * Request code whose OK result carries a "path" extra that is passed straight back to the
     * caller.
     */
    private static final int PREVIEW = 0;

    /**
     * Shared by reference with PhotoAdapter, so it is cleared and refilled in place; replacing the
     * object would leave the adapter showing the old list.
     */
    List<ImageFile> imageFileList;

    private ImageView image_back;

    private RelativeLayout toolBar;

    private LinearLayout folderLayout;

    PhotoAdapter photoAdapter;

    private GridView myGridView;

    /**
     * Where the camera writes its capture; it is kept across recreation through
     * onSaveInstanceState because the crop step needs its path when the TAKE_PHOTO result arrives.
     */
    private File tempImgFile;

    private File picFolder;
    TextView folderName;
    private List<ImageFolder> imageFolderList;
    FolderWindow folderWindow;
    TextView textView_send;
    /*预览*/
    TextView preViewText;
    private File cropFile;
    ProgressDialog uploadingDialog;
    private Disposable uploadDisposable;

    /**
     * Created on the main thread, so messages sent from the loader thread are handled there;
     * onDestroy drops any still pending.
     */
    final Handler handler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        // Restores the capture file saved before the activity was recreated, e.g. while the camera
        // app was in front.
        if (savedInstanceState != null && savedInstanceState.getString("tempImgFile") != null) {
            tempImgFile = new File(savedInstanceState.getString("tempImgFile"));
        }
        // initView must run first: initData uses the grid, send and preview views it looks up.
        initView();
        initData();
    }


    private void initData() {
        imageFileList = new ArrayList<>();
        photoAdapter = new PhotoAdapter(this, imageFileList);
        // Send and preview are enabled only while a photo is checked; the adapter reports -1 when
        // it is unchecked.
        photoAdapter.setOnImageSelectChangedListener(new PhotoAdapter.OnImageSelectChangedListener() {
            @Override
            public void onChange(int position) {
                if (position > 0) {
                    textView_send.setEnabled(true);
                    preViewText.setEnabled(true);
                } else {
                    textView_send.setEnabled(false);
                    preViewText.setEnabled(false);
                }
            }
        });
        myGridView.setAdapter(photoAdapter);
        // Every crop is written to crop.jpg in this directory, overwriting the previous one.
        picFolder = new File(AppConstants.getMediaLocalDirectoryPath());
        if (!picFolder.exists()) {
            picFolder.mkdirs();
        }
        cropFile = new File(picFolder, "crop.jpg");
        // Scanning for photos runs off the main thread, and the result reaches MyHandler as a
        // GET_IMAGE message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, List<ImageFile>> mapList = ImageUtils.getPhotos(TakePhotoActivity.this);
                Message message = new Message();
                message.what = GET_IMAGE;
                message.obj = mapList;
                handler.sendMessage(message);
            }
        }).start();
    }


    private void initView() {
        toolBar = (RelativeLayout) findViewById(R.id.my_toolbar);
        myGridView = (GridView) findViewById(R.id.image_selector);
        image_back = (ImageView) findViewById(R.id.back_img);

        textView_send = (TextView) findViewById(R.id.send);
        preViewText = (TextView) findViewById(R.id.preview_text);
        folderLayout = (LinearLayout) findViewById(R.id.folder_layout);
        folderName = (TextView) findViewById(R.id.folder_name);
        folderWindow = new FolderWindow(this);
        // Choosing a folder swaps the grid's contents for that folder's files in place and shows
        // the folder's name.
        folderWindow.setOnItemClickListener(new ImageFolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, List<ImageFile> files) {
                folderWindow.dismiss();
                imageFileList.clear();
                imageFileList.addAll(files);
                photoAdapter.notifyDataSetChanged();
                folderName.setText(name);
            }
        });
        myGridView.setOnItemClickListener(this);
        image_back.setOnClickListener(this);
        textView_send.setOnClickListener(this);
        folderLayout.setOnClickListener(this);
        preViewText.setOnClickListener(this);
    }


    /**
     * Flattens all folders into one list, putting the "Camera" entry at the front and the others
     * after it in the map's iteration order; e.g. {Screenshots: [a], Camera: [b, c]} gives [b, c,
     * a]. An empty map gives an empty list.
     */
    private List<ImageFile> subGroupOfImage(Map<String, List<ImageFile>> list) {
        List<ImageFile> listAll = new ArrayList<>();
        if (list.size() == 0) {
            return listAll;
        }
        for (Map.Entry<String, List<ImageFile>> stringListEntry : list.entrySet()) {
            List<ImageFile> lista = stringListEntry.getValue();
            if (stringListEntry.getKey().equals("Camera")) {
                listAll.addAll(0, lista);
            } else {
                listAll.addAll(lista);
            }
        }
        return listAll;
    }


    //转换成文件夹
    private List<ImageFolder> subGroupOfImageFolder(Map<String, List<ImageFile>> list) {
        List<ImageFolder> folderList = new ArrayList<>();
        if (list.size() == 0) {
            return folderList;
        }
        for (Map.Entry<String, List<ImageFile>> stringListEntry : list.entrySet()) {
            List<ImageFile> lista = stringListEntry.getValue();
            String folderNameString = (String) stringListEntry.getKey();
            ImageFolder folder = new ImageFolder();
            folder.setName(folderNameString);
            folder.setList(lista);
            folderList.add(folder);
        }
        return folderList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored and leave
        // the picker open.
        if (resultCode == RESULT_OK) {
            if (requestCode == PREVIEW) {
                if (data != null) {
                    String path = data.getStringExtra("path");
                    setResult(RESULT_OK, new Intent().putExtra("path", path));
                    finish();
                }
            } else if (requestCode == TAKE_PHOTO) {
                // After a capture, the crop reads tempImgFile and writes cropFile.
                ImageUtils.startCropPhoto(this, tempImgFile.getAbsolutePath(), cropFile.getAbsolutePath());
            } else if (requestCode == CROP_PHOTO) {
                // Any OK CROP_PHOTO result uploads whatever cropFile now holds.
                uploadImage(cropFile);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_layout:
                if (folderWindow.isShowing()) {
                    folderWindow.dismiss();
                } else {
                    folderWindow.showAsDropDown(toolBar);
                }
                break;
            case R.id.send:
                // getPosition is an adapter position, so the photo is at index position - 1; with
                // nothing checked it is -1 and send does nothing.
                if (photoAdapter.getPosition() > 0) {
                    String mPath = imageFileList.get(photoAdapter.getPosition() - 1).getPath();
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent.putExtra("path", mPath));
                    finish();
                }
                break;
            case R.id.back_img:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a GET_IMAGE message that is still queued, cancels an upload in flight and
        // dismisses its dialog, so neither reaches the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        if (uploadingDialog != null && uploadingDialog.isShowing()) {
            uploadingDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the camera tile. Any other position crops imageFileList.get(position - 1)
        // directly, without changing the check box selection.
        if (position == 0) {
            startCamera();
        } else if (position > 0) {
            ImageUtils.startCropPhoto(this,
                    imageFileList.get(position - 1).getPath(), cropFile.getAbsolutePath());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempImgFile != null) {
            outState.putString("tempImgFile", tempImgFile.getAbsolutePath());
        }
    }


    /*打开相机*/
    public void startCamera() {
        Intent take_photo_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can handle image capture.
        if (take_photo_intent.resolveActivity(getPackageManager()) != null) {
            // The capture goes to the media directory when external storage is mounted and to the
            // app cache directory otherwise; the same file name is reused for each capture.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                tempImgFile = new File(picFolder, "temp.jpgx");
            } else {
                tempImgFile = new File(getCacheDir(), "temp.jpgx");
            }
            if (!tempImgFile.exists()) {
                try {
                    tempImgFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.d("takePhoto", tempImgFile.getAbsolutePath());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImgFile));
            // Asks the camera app for portrait orientation through an intent extra.
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }


    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a destroyed activity alive; once the
         * activity is collected, the message is dropped.
         */
        private WeakReference<TakePhotoActivity> reference;

        public MyHandler(TakePhotoActivity takePhotoActivity) {
            reference = new WeakReference<>(takePhotoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            TakePhotoActivity activity = reference.get();
            if (activity != null) {
                if (msg.what == GET_IMAGE) {
                    // Refills the shared list in place so the adapter sees it, and hands the
                    // folders to FolderWindow before redrawing.
                    Map<String, List<ImageFile>> list = (Map<String, List<ImageFile>>) msg.obj;
                    imageFileList.clear();
                    imageFileList.addAll(subGroupOfImage(list));
                    imageFolderList = subGroupOfImageFolder(list);
                    folderWindow.bindFolder(imageFolderList);
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 上传头像
     */
    public void uploadImage(File file) {
        // The dialog stays up until the upload emits a result or fails.
        uploadingDialog = new ProgressDialog(this);
        uploadingDialog.setMessage(getString(R.string.uploading));
        uploadingDialog.show();
        UploadImageServcie servcie = RetrofitManager.getInstance().getRetrofit().create(UploadImageServcie.class);
        // Form parts: the user's unificationId, the device id and the image file sent as
        // image/jpeg under its own file name.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("unificationId", SharedPrefsConfig.getInstance().getPayUserId());
        //device id
        builder.addFormDataPart("deviceId", DeviceInfoUtil.getDeviceId());
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        builder.addFormDataPart("imageFile", file.getName(), body);
        // The request runs on the io scheduler and the callbacks run on the main thread, where the
        // dialog and activity calls are made.
        servcie.uploadImage(builder.build().parts())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel an upload still in flight.
                        uploadDisposable = d;
                    }

                    @Override
                    public void onNext(UserEntity entity) {
                        // Returns the server's UserEntity under result code TAKE_PHOTO;
                        // ShowImageActivity reads the "userEntity" extra from it.
                        if (uploadingDialog.isShowing()) {
                            uploadingDialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("userEntity", entity);
                        setResult(TAKE_PHOTO, intent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen stays open with a toast, so another photo can be
                        // chosen.
                        if (uploadingDialog.isShowing()) {
                            uploadingDialog.dismiss();
                        }
                        ToastUtils.showToast(R.string.upload_fail);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
