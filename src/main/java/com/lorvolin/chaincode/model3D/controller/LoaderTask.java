package com.lorvolin.chaincode.model3D.controller;

import android.app.Activity;
import android.os.AsyncTask;

import com.lorvolin.chaincode.model3D.model.Object3DBuilder;
import com.lorvolin.chaincode.model3D.model.Object3DData;
import com.lorvolin.chaincode.model3D.util.ModelCryptUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Loads a model off the main thread. The .obj file on disk is encrypted (see
 * ModelCryptUtil.upZipCrypt2file), so it is decrypted through ModelCryptUtil before the engine
 * reads it. The result, or the error, goes to the callback on the main thread.
 */
public class LoaderTask extends AsyncTask<Void, Void, List<Object3DData>> {
    private final Activity parent;
    private final String objFilePath;
    /**
     * True loads every group of the file as its own part; false loads the file as one part.
     */
    private final boolean loadByGroup;
    private final Object3DBuilder.Callback callback;
    private Exception error;

    public LoaderTask(Activity parent, String objFilePath, boolean loadByGroup, Object3DBuilder.Callback callback) {
        this.parent = parent;
        this.objFilePath = objFilePath;
        this.loadByGroup = loadByGroup;
        this.callback = callback;
    }

    @Override
    protected List<Object3DData> doInBackground(Void... params) {
        InputStream inputStream = ModelCryptUtil.decyptModel(objFilePath);
        if (inputStream == null) {
            error = new FileNotFoundException(objFilePath);
            return null;
        }
        try {
            return Object3DBuilder.loadObj(inputStream, loadByGroup);
        } catch (IOException e) {
            error = e;
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(List<Object3DData> datas) {
        // A screen that is already gone gets no callback.
        if (parent.isDestroyed()) {
            return;
        }
        if (error != null) {
            callback.onLoadError(error);
            return;
        }
        callback.onLoadComplete(datas);
        callback.onBuildComplete(datas);
    }
}
