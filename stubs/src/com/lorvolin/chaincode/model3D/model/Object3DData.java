/*
 * Stand-in for the 3D engine the app carries (the open-source "android-3D-model-viewer" classes
 * under model3D.*, which no served package provides). It replaces the engine's Object3DData, the
 * GPU-ready data of one model part; this one keeps only what the parser read from the .obj file.
 */
package com.lorvolin.chaincode.model3D.model;

/**
 * One part of a model as read from a Wavefront .obj file: how many vertices and faces it has.
 */
public class Object3DData {
    private int vertexCount;
    private int faceCount;

    public int getVertexCount() {
        return vertexCount;
    }

    public int getFaceCount() {
        return faceCount;
    }

    void addVertex() {
        vertexCount++;
    }

    void addFace() {
        faceCount++;
    }
}
