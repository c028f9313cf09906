/*
 * Stand-in for the 3D engine the app carries (the open-source "android-3D-model-viewer" classes
 * under model3D.*, which no served package provides). It replaces the engine's Object3DBuilder,
 * which parses a Wavefront .obj model and builds the GPU buffers of its parts. This one parses the
 * file for real (vertices, faces, groups) and builds nothing for a GPU; the callback interface is
 * the one the app's load callbacks implement.
 */
package com.lorvolin.chaincode.model3D.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class Object3DBuilder {

    /**
     * Told about a model once it is parsed (onLoadComplete), once it is ready to draw
     * (onBuildComplete), or that it could not be loaded (onLoadError).
     */
    public interface Callback {
        void onLoadComplete(List<Object3DData> datas);

        void onBuildComplete(List<Object3DData> datas);

        void onLoadError(Exception ex);
    }

    private Object3DBuilder() {
    }

    /**
     * Reads an .obj model. With byGroup each group or object ("g"/"o" lines) becomes its own part;
     * otherwise the whole file is one part. A file without any vertex is an error.
     */
    public static List<Object3DData> loadObj(InputStream in, boolean byGroup) throws IOException {
        List<Object3DData> parts = new ArrayList<>();
        Object3DData current = new Object3DData();
        parts.add(current);
        int vertices = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("v ")) {
                current.addVertex();
                vertices++;
            } else if (line.startsWith("f ")) {
                current.addFace();
            } else if (byGroup && (line.startsWith("g ") || line.startsWith("o "))) {
                if (current.getVertexCount() == 0 && current.getFaceCount() == 0) {
                    parts.remove(current);
                }
                current = new Object3DData();
                parts.add(current);
            }
        }
        if (vertices == 0) {
            throw new IOException("no vertex in model");
        }
        return parts;
    }
}
