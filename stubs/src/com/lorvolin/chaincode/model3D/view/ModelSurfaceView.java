/*
 * Stand-in for the 3D engine the app carries (the open-source "android-3D-model-viewer" classes
 * under model3D.*, which no served package provides). It replaces the engine's ModelSurfaceView,
 * the OpenGL view that renders the scene. This one is a plain View: it draws a placeholder (a
 * frame and the model's part, vertex and face counts) instead of the model, so it also runs
 * where no OpenGL is available.
 */
package com.lorvolin.chaincode.model3D.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvolin.chaincode.model3D.model.Object3DData;
import com.lorvolin.chaincode.model3D.services.SceneLoader;

import java.util.List;

public class ModelSurfaceView extends View {
    private SceneLoader scene;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ModelSurfaceView(Context context) {
        this(context, null);
    }

    public ModelSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2f);
        paint.setTextSize(14f * context.getResources().getDisplayMetrics().density);
    }

    public void setScene(SceneLoader scene) {
        this.scene = scene;
        invalidate();
    }

    /**
     * Shows the given parts. The view keeps the first model it gets for its scene: a later list,
     * or one without a scene, is refused (false).
     */
    public boolean setObject3dData(List<Object3DData> datas) {
        if (scene == null || datas == null || datas.isEmpty() || !scene.getObjects().isEmpty()) {
            return false;
        }
        scene.getObjects().addAll(datas);
        postInvalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scene == null || scene.getObjects().isEmpty()) {
            return;
        }
        int vertices = 0;
        int faces = 0;
        for (Object3DData data : scene.getObjects()) {
            vertices += data.getVertexCount();
            faces += data.getFaceCount();
        }
        float w = getWidth();
        float h = getHeight();
        float side = Math.min(w, h) / 3f;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(w / 2f - side, h / 2f - side, w / 2f + side, h / 2f + side, paint);
        canvas.drawLine(w / 2f - side, h / 2f - side, w / 2f + side, h / 2f + side, paint);
        canvas.drawLine(w / 2f + side, h / 2f - side, w / 2f - side, h / 2f + side, paint);
        paint.setStyle(Paint.Style.FILL);
        String text = scene.getObjects().size() + " / " + vertices + " / " + faces;
        canvas.drawText(text, (w - paint.measureText(text)) / 2f, h / 2f + side + paint.getTextSize() * 1.5f, paint);
    }
}
