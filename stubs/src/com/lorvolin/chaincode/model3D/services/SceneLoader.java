/*
 * Stand-in for the 3D engine the app carries (the open-source "android-3D-model-viewer" classes
 * under model3D.*, which no served package provides). It replaces the engine's SceneLoader, which
 * holds the scene (objects, camera, lights) the renderer draws; this one holds the objects only.
 */
package com.lorvolin.chaincode.model3D.services;

import android.app.Activity;

import com.lorvolin.chaincode.model3D.model.Object3DData;

import java.util.ArrayList;
import java.util.List;

public class SceneLoader {
    private final Activity parent;
    private final List<Object3DData> objects = new ArrayList<>();

    public SceneLoader(Activity parent) {
        this.parent = parent;
    }

    public List<Object3DData> getObjects() {
        return objects;
    }
}
